package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SSH fetch method. The port arrives as a string and is parsed once in the constructor; children
 * are written in alphabetical tag order.
 */
public class SSHArtifact extends ArtifactFetchMethod {

	// XML format of the SSHArtifact.
	// maps to SSHArtifactType in the ArtifactPackage schema.
	private String filePath;
	private String hostname;
	private String keystoreFile;
	private String keystorePassword;
	private String password;
	private int sshPort;
	private String username;

	/**
	 * A null or empty sshPort leaves the field at 0, which toXml treats as absent.
	 */
	public SSHArtifact(
			String filePath,
			String hostname,
			String keystoreFile,
			String keystorePassword,
			String password,
			String sshPort,
			String username
			) throws Exception{

		super(ArtifactFetchType.SSH);
		this.filePath = filePath;
		this.hostname = hostname;
		this.keystoreFile = keystoreFile;
		this.keystorePassword = keystorePassword;
		this.password = password;

		// Checking for integer value for sshPort
		if(sshPort != null && !sshPort.isEmpty()){
			try{
				this.sshPort = Integer.parseInt(sshPort);
			}catch(NumberFormatException nFE){
				throw new Exception("sshPort should be valid integer");
			}
		}

		this.username = username;

	}

	public void toXml(Document doc, Element artifactVersion) throws Exception {

		// Validation for necessary elements.
		if(filePath == null || filePath.isEmpty() ||
				hostname == null || hostname.isEmpty()){

			// filePath and hostname are required; the check runs before the SSHArtifact element is
			// attached, so a failure adds nothing.
			throw new RAPluginException("filePath, hostname can not be null or empty for SSHArtifact");
		}

		// Core element for SSHArtifact
		Element sshArtifact = doc.createElement(ArtifactConstants.SSH_ARTIFACT);
		artifactVersion.appendChild(sshArtifact);

		// For filePath.
		Element filePathElement = doc.createElement(ArtifactConstants.FILE_PATH);
		filePathElement.appendChild(doc.createTextNode(filePath));
		sshArtifact.appendChild(filePathElement);

		// For hostname
		Element hostnameElement = doc.createElement(ArtifactConstants.HOSTNAME);
		hostnameElement.appendChild(doc.createTextNode(hostname));
		sshArtifact.appendChild(hostnameElement);

		// For keystoreFile
		if(keystoreFile != null && !keystoreFile.isEmpty()){
			Element keystoreFileElement = doc.createElement(ArtifactConstants.KEYSTORE_FILE);
			keystoreFileElement.appendChild(doc.createTextNode(keystoreFile));
			sshArtifact.appendChild(keystoreFileElement);
		}

		// For keystorePassword
		if(keystorePassword != null && !keystorePassword.isEmpty()){
			Element keystorePasswordElement = doc.createElement(ArtifactConstants.KEYSTORE_PASSWORD);
			keystorePasswordElement.appendChild(doc.createTextNode(keystorePassword));
			sshArtifact.appendChild(keystorePasswordElement);
		}

		// For password
		if(password != null && !password.isEmpty()){
			Element passwordElement = doc.createElement(ArtifactConstants.PASSWORD);
			passwordElement.appendChild(doc.createTextNode(password));
			sshArtifact.appendChild(passwordElement);
		}

		// For sshPort
		if(sshPort > 0 && sshPort < 65536){
			// Only ports 1 to 65535 are written, as for FTPArtifact.
			Element sshPortElement = doc.createElement(ArtifactConstants.SSH_PORT);
			sshPortElement.appendChild(doc.createTextNode(String.valueOf(sshPort)));
			sshArtifact.appendChild(sshPortElement);
		}

		// For username
		if(username != null && !username.isEmpty()){
			Element usernameElement = doc.createElement(ArtifactConstants.USERNAME);
			usernameElement.appendChild(doc.createTextNode(username));
			sshArtifact.appendChild(usernameElement);
		}

	}

}
