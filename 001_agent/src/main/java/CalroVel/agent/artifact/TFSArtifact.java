package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * TFS fetch method. Children go in alphabetical tag order: artifactFileName, collectionName,
 * password, targetItem, tfsCommandLinePath, tfsUrl, tfsVersion, username.
 */
public class TFSArtifact extends ArtifactFetchMethod {

	// XML format of TFSArtifact.
	// maps to TFSArtifactType in the ArtifactPackage schema.
	private String artifactFileName;
	private String collectionName;
	private String password;
	private String targetItem;
	private String tfsCommandLinePath;
	private String tfsUrl;
	private String tfsVersion;
	private String username;

	// Constructor.
	public TFSArtifact(
			String artifactFileName,
			String collectionName,
			String password,
			String targetItem,
			String tfsCommandLinePath,
			String tfsUrl,
			String tfsVersion,
			String username
			){

		// Values are stored as given; required fields are checked only in toXml.
		super(ArtifactFetchType.TFS);
		this.artifactFileName = artifactFileName;
		this.collectionName = collectionName;
		this.password = password;
		this.targetItem = targetItem;
		this.tfsCommandLinePath = tfsCommandLinePath;
		this.tfsUrl = tfsUrl;
		this.tfsVersion = tfsVersion;
		this.username = username;
	}

	public void toXml(Document doc, Element artifactVersion) throws Exception {

		// Validation for necessary elements.
		if(artifactFileName == null || artifactFileName.isEmpty() ||
				collectionName == null || collectionName.isEmpty() ||
				tfsCommandLinePath == null || tfsCommandLinePath.isEmpty() ||
				tfsUrl == null || tfsUrl.isEmpty()){

			// artifactFileName, collectionName, tfsCommandLinePath and tfsUrl are required; the
			// check runs before the element is attached, so a failure adds nothing.
			throw new RAPluginException("artifactFileName, collectionName, tfsCommandLinePath, tfsUrl can not be null or empty for TFSArtifact");
		}

		// Core element for TFSArtifact.
		Element tfsArtifact = doc.createElement(ArtifactConstants.TFS_ARTIFACT);
		artifactVersion.appendChild(tfsArtifact);
		// For artifactFileName
		Element artifactFileNameElement = doc.createElement(ArtifactConstants.TFS_ARTIFACT_FILE_NAME);
		artifactFileNameElement.appendChild(doc.createTextNode(artifactFileName));
		tfsArtifact.appendChild(artifactFileNameElement);
		// For collectionName
		Element collectionNameElement = doc.createElement(ArtifactConstants.COLLECTION_NAME);
		collectionNameElement.appendChild(doc.createTextNode(collectionName));
		tfsArtifact.appendChild(collectionNameElement);
		// For password
		if(password != null && !password.isEmpty()){
			Element passwordElement = doc.createElement(ArtifactConstants.PASSWORD);
			passwordElement.appendChild(doc.createTextNode(password));
			tfsArtifact.appendChild(passwordElement);
		}
		// For targetItem
		if(targetItem != null && !targetItem.isEmpty()){
			Element targetItemElement = doc.createElement(ArtifactConstants.TARGET_ITEM);
			targetItemElement.appendChild(doc.createTextNode(targetItem));
			tfsArtifact.appendChild(targetItemElement);
		}
		// For tfsCommandLinePath
		Element tfsCommandLinePathElement = doc.createElement(ArtifactConstants.TFS_COMMANDLINE_PATH);
		tfsCommandLinePathElement.appendChild(doc.createTextNode(tfsCommandLinePath));
		tfsArtifact.appendChild(tfsCommandLinePathElement);
		// For tfsUrl
		Element tfsUrlElement = doc.createElement(ArtifactConstants.TFS_URL);
		tfsUrlElement.appendChild(doc.createTextNode(tfsUrl));
		tfsArtifact.appendChild(tfsUrlElement);
		// For tfsVersion
		if(tfsVersion != null && !tfsVersion.isEmpty()){
			Element tfsVersionElement = doc.createElement(ArtifactConstants.TFS_VERSION);
			tfsVersionElement.appendChild(doc.createTextNode(tfsVersion));
			tfsArtifact.appendChild(tfsVersionElement);
		}
		// For username
		if(username != null && !username.isEmpty()){
			Element usernameElement = doc.createElement(ArtifactConstants.USERNAME);
			usernameElement.appendChild(doc.createTextNode(username));
			tfsArtifact.appendChild(usernameElement);
		}

	}

}
