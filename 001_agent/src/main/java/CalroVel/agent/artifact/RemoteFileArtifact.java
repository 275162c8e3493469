/*
 * Describes a remote file source and writes it as a RemoteFileArtifact element under an
 * artifactVersion element. Only the file path is required; toXml adds the optional password and
 * username children when they are non-empty.
 */
package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RemoteFileArtifact extends ArtifactFetchMethod {

		// XML format of RemoteFileArtifact
		// maps to RemoteFileArtifactType in the ArtifactPackage schema.
		private String filePath;
		private String password;
		private String username;
		
		// Constructor.
		public RemoteFileArtifact(
				String filePath,
				String password,
				String username
				)
		{
			
			super(ArtifactFetchType.REMOTE_FILE);
			this.filePath = filePath;
			this.password = password;
			this.username = username;
		}

		/**
		 * Output order is filePath, then password, then username; each optional child is skipped
		 * when null or empty.
		 */
		public void toXml(Document doc, Element artifactVersion) throws Exception {

			// Validation for necessary elements.
			if(filePath == null || filePath.isEmpty()){
				
				// Throws before appending, so a missing path leaves the parent element untouched.
				throw new RAPluginException("filePath can not be null or empty for RemoteFileArtifact");
			}	
			
			// Core element for RemoteFileArtifact.
			Element remoteFileArtifact = doc.createElement(ArtifactConstants.REMOTE_FILE_ARTIFACT);
			artifactVersion.appendChild(remoteFileArtifact);
			// For filePath
			Element filePathElement = doc.createElement(ArtifactConstants.FILE_PATH);
			filePathElement.appendChild(doc.createTextNode(filePath));
			remoteFileArtifact.appendChild(filePathElement);
			// For password
			if(password != null && !password.isEmpty()){
				Element passwordElement = doc.createElement(ArtifactConstants.PASSWORD);
				passwordElement.appendChild(doc.createTextNode(password));
				remoteFileArtifact.appendChild(passwordElement);
			}
			// For username
			if(username != null && !username.isEmpty()){
				Element usernameElement = doc.createElement(ArtifactConstants.USERNAME);
				usernameElement.appendChild(doc.createTextNode(username));
				remoteFileArtifact.appendChild(usernameElement);
			}
			
		}

		// GET & SET methods.
		public String getFilePath() {
			return filePath;
		}

		/**
		 * No check here; a null or empty path is only caught when toXml runs.
		 */
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
		
}
