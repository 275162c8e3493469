package CalroVel.agent.artifact;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for each fetch method. Subclass toXml writes a fixed tag and never reads artifactFetchType,
 * so changing it through the setter does not change the output.
 */
public abstract class ArtifactFetchMethod {

	// Constructor.
	public ArtifactFetchMethod(ArtifactFetchType artifactFetchType) {
		super();
		this.artifactFetchType = artifactFetchType;
	}

	// Type of the artifact fetch method.
	// Enum: FTP, HTTP, LOCAL_FILE, REMOTE_FILE, REPOSITORY, SSH, SVN, TFS
	private ArtifactFetchType artifactFetchType = null;

	// GET and SET methods.
	public ArtifactFetchType getArtifactFetchType() {
		return artifactFetchType;
	}

	public void setArtifactFetchType(ArtifactFetchType artifactFetchType) {
		this.artifactFetchType = artifactFetchType;
	}

	/**
	 * FUNCTION: toXml DESCRIPTION: Convert this object to XML object and appends this object to root element. INPUT: doc - XML Document. rootElement - Artifact
	 * version element on which the fetch method tag appends. RETURN: Nothing will return.
	 */
	abstract public void toXml(Document doc, Element rootElement) throws Exception;

}
