/*
 * Builds an artifact package from a standalone main and prints its XML. A local-file fetch method
 * rooted at the C drive is created first, because the builder's one artifact version takes it as
 * its last argument.
 */
package CalroVel.agent.test;

import CalroVel.agent.artifact.ArtifactFetchMethod;
import CalroVel.agent.artifact.ArtifactFetchMethodFactory;
import CalroVel.agent.artifact.ArtifactFetchType;
import CalroVel.agent.artifact.ArtifactPackageBuilder;

public class TestArtifact {

	public static void main(String[] args) {
		try {
			ArtifactFetchMethod artifactFetch = ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.LOCAL_FILE, "C:\\");
			
			ArtifactPackageBuilder builder = new ArtifactPackageBuilder();
			builder.setPackageName("Test Package");
			builder.setPackageDescription("Testing package creation");
			builder.addArtifactVersion("4.0", "test4", "WAR", "Test", "buildhost01.example", "", true, false, artifactFetch);
			// The XML is built only after the name, description and version are set; any exception
			// on the way is caught and its stack trace printed.
			String output = builder.buildxml();
			System.out.println("output of Artifact Package XML :"+output);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
