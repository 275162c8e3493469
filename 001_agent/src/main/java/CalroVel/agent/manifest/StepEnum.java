package CalroVel.agent.manifest;

/**
 * The release stages whose step parameters a manifest can set.
 */
public enum StepEnum {
	initialization, deployment, postdeployment
}
