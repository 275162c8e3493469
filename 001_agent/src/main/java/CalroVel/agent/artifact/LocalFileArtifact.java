package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Local file fetch method; its only child is filePath.
 */
public class LocalFileArtifact extends ArtifactFetchMethod {

	// XML format of the LocalFileArtifact.
	// maps to LocalFileArtifact in the ArtifactPackage schema.
	private String filePath;
	
	// Constructor.
	public LocalFileArtifact(String filePath){
		
		// No check here; an empty path is accepted until toXml.
		super(ArtifactFetchType.LOCAL_FILE);
		this.filePath = filePath;
	}

	public void toXml(Document doc, Element artifactVersion) throws Exception {
		
		// Validation for necessary elements.
		if(filePath == null || filePath.isEmpty()){
			
			// filePath is the only required value; the check runs before the element is attached,
			// so a failure adds nothing.
			throw new RAPluginException("filePath can not be null or empty for LocalFileArtifact");
		}
		
		// Core element for LocalFileArtifact.
		Element localFileArtifact = doc.createElement(ArtifactConstants.LOCAL_FILE_ARTIFACT);
		artifactVersion.appendChild(localFileArtifact);
		// For filePath
		Element filePathElement = doc.createElement(ArtifactConstants.FILE_PATH);
		filePathElement.appendChild(doc.createTextNode(filePath));
		localFileArtifact.appendChild(filePathElement);
		
	}

	// GET & SET methods.
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	
}
