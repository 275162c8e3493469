/*
 * Describes an HTTP source for an artifact and writes it as the HTTPArtifact element under an
 * artifactVersion element. The constructor only stores values; toXml requires a file name and a
 * URL and adds the credentials only when they are non-empty.
 */
package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HTTPArtifact extends ArtifactFetchMethod {

	// XML format of HTTPArtifact.
	// maps to HTTPArtifact in the ArtifactPackage schema.
	private String artifactFileName;
	private String password;
	private String url;
	private String username;
	
	// Constructor.
	public HTTPArtifact(
			String artifactFileName, 
			String password,
			String url,
			String username
			){
		
		super(ArtifactFetchType.HTTP);
		this.artifactFileName = artifactFileName;
		this.password = password;
		this.url = url;
		this.username = username;
	}

	/**
	 * Children come out in the order artifactFileName, password, url, username; password and
	 * username each appear only when non-null and non-empty.
	 */
	public void toXml(Document doc, Element artifactVersion) throws Exception {

		// Validation for necessary elements.
		if(artifactFileName == null || artifactFileName.isEmpty() || 
				url == null || url.isEmpty()){
			
			// Validation runs first, so nothing is appended when it fails.
			throw new RAPluginException("artifactFileName, url can not be null or empty for HTTPArtifact");
		}	
		
		// Core element for HTTPArtifact.
		Element httpArtifactElement = doc.createElement(ArtifactConstants.HTTP_ARTIFACT);
		artifactVersion.appendChild(httpArtifactElement);
					// For artifactFileName
					Element artifactFileNameElement = doc.createElement(ArtifactConstants.HTTP_ARTIFACT_FILE_NAME);
					// The tag text comes from HTTP_ARTIFACT_FILE_NAME, which has the same value as
					// the SVN and TFS file-name constants.
					artifactFileNameElement.appendChild(doc.createTextNode(artifactFileName));
					httpArtifactElement.appendChild(artifactFileNameElement);
					// For password
					if(password != null && !password.isEmpty()){
						// An empty password is treated like a missing one and produces no element.
						Element passwordElement = doc.createElement(ArtifactConstants.PASSWORD);
						passwordElement.appendChild(doc.createTextNode(password));
						httpArtifactElement.appendChild(passwordElement);
					}
					// For url
					Element urlElement = doc.createElement(ArtifactConstants.URL);
					urlElement.appendChild(doc.createTextNode(url));
					httpArtifactElement.appendChild(urlElement);
					// For username
					if(username != null && !username.isEmpty()){
						Element usernameElement = doc.createElement(ArtifactConstants.USERNAME);
						usernameElement.appendChild(doc.createTextNode(username));
						httpArtifactElement.appendChild(usernameElement);						
					}
		
		
	}
	
	// GET & SET methods.
	public String getArtifactFileName() {
		return artifactFileName;
	}

	/**
	 * Setters skip validation; clearing the file name or URL makes the next toXml throw.
	 */
	public void setArtifactFileName(String artifactFileName) {
		this.artifactFileName = artifactFileName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
}
