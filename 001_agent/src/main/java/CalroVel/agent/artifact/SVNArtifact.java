package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SVN fetch method. Children go in alphabetical tag order: allowUnversioned, artifactFileName,
 * password, revisionNumber, serverUrl, username.
 */
public class SVNArtifact extends ArtifactFetchMethod {

	// XML format of SVNArtifact.
	// maps to SVNArtifactType in the ArtifactPackage schema.
	private String allowUnversioned;
	private String artifactFileName;
	private String password;
	private String revisionNumber;
	private String serverUrl;
	private String username;

	// Constructor.
	public SVNArtifact(
			String allowUnversioned,
			String artifactFileName,
			String password,
			String revisionNumber,
			String serverUrl,
			String username
			){

		// Values are stored as given; required fields are checked only in toXml.
		super(ArtifactFetchType.SVN);
		this.allowUnversioned = allowUnversioned;
		this.artifactFileName = artifactFileName;
		this.password = password;
		this.revisionNumber = revisionNumber;
		this.serverUrl = serverUrl;
		this.username = username;
	}

	public void toXml(Document doc, Element artifactVersion) throws Exception {

		// Validation for necessary elements.
		if(artifactFileName == null || artifactFileName.isEmpty() ||
				revisionNumber == null || revisionNumber.isEmpty() ||
				serverUrl == null || serverUrl.isEmpty()){

			// artifactFileName, revisionNumber and serverUrl are required; the check runs before
			// the element is attached, so a failure adds nothing.
			throw new RAPluginException("artifactFileName, revisionNumber, serverUrl can not be null or empty for SVNArtifact");
		}

		// Core element for SVNArtifact.
		Element svnArtifact = doc.createElement(ArtifactConstants.SVN_ARTIFACT);
		artifactVersion.appendChild(svnArtifact);
		// For allowUnversioned
		if(allowUnversioned != null && !allowUnversioned.isEmpty()){
			Element allowUnversionedElement = doc.createElement(ArtifactConstants.ALLOW_UNVERSIONED);
			allowUnversionedElement.appendChild(doc.createTextNode(allowUnversioned));
			svnArtifact.appendChild(allowUnversionedElement);
		}
		// For artifactFileName
		Element artifactFileNameElement = doc.createElement(ArtifactConstants.SVN_ARTIFACT_FILE_NAME);
		artifactFileNameElement.appendChild(doc.createTextNode(artifactFileName));
		svnArtifact.appendChild(artifactFileNameElement);
		// For password
		if(password != null && !password.isEmpty()){
			Element passwordElement = doc.createElement(ArtifactConstants.PASSWORD);
			passwordElement.appendChild(doc.createTextNode(password));
			svnArtifact.appendChild(passwordElement);
		}
		// For revisionNumber
		Element revisionNumberElement = doc.createElement(ArtifactConstants.REVISION_NUMBER);
		revisionNumberElement.appendChild(doc.createTextNode(revisionNumber));
		svnArtifact.appendChild(revisionNumberElement);
		// For serverUrl
		Element serverUrlElement = doc.createElement(ArtifactConstants.SERVER_URL);
		serverUrlElement.appendChild(doc.createTextNode(serverUrl));
		svnArtifact.appendChild(serverUrlElement);
		// For username
		if(username != null && !username.isEmpty()){
			Element usernameElement = doc.createElement(ArtifactConstants.USERNAME);
			usernameElement.appendChild(doc.createTextNode(username));
			svnArtifact.appendChild(usernameElement);
		}

	}

}
