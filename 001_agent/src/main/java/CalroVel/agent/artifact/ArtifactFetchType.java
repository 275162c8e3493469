/*
 * Names the fetch kinds; each fetch method subclass passes one of them to the ArtifactFetchMethod
 * constructor.
 */
package CalroVel.agent.artifact;

public enum ArtifactFetchType {
	FTP, HTTP, SSH, SVN, LOCAL_FILE, REMOTE_FILE, REPOSITORY, TFS
}
