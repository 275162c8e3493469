/*
 * Fills a ManifestBuilder with a build, deployment plan, project, two properties and one
 * deployment step, then prints the XML from buildXml.
 */
package CalroVel.agent.test;

import CalroVel.agent.RAPluginException;
import CalroVel.agent.manifest.ManifestBuilder;
import CalroVel.agent.manifest.ParamValue;
import CalroVel.agent.manifest.StepEnum;

import java.util.ArrayList;
import java.util.List;

public class TestManifest {

	public static void main(String[] args) {
		try {
			ManifestBuilder builder = new ManifestBuilder();
			builder.setBuild("Build");
			builder.setDeploymentPlan("DeploymentPlan");
			builder.setProject("dep plan proj");
			builder.addProperty("prop1", "propval1");
			builder.addProperty("prop2", "propval2");
			// These two parameter values, one built with false and one with true, are passed
			// together to the single step.
			List<ParamValue> list = new ArrayList<ParamValue>();
			list.add(new ParamValue("sampleuser", false));
			list.add(new ParamValue("sampleuser1", true));
			builder.addStep(StepEnum.deployment, "step", "sampleuser", "string", "param", list, "true");
			String output = builder.buildXml();
			System.out.println("Output manifest XML : "+output);
		} catch (RAPluginException e) {
			e.printStackTrace();
		}


	}

}
