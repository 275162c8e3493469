/*
 * Describes an FTP source for an artifact and writes it as the FTPArtifact element inside an
 * artifactVersion element. The constructor takes every value as a string and parses port and
 * timeout into ints at once, so a bad number stops construction. toXml later checks the required
 * file path and host, then emits each optional child only when it holds a usable value.
 * ArtifactVersion.toXml reaches this method through the ArtifactFetchMethod type.
 */
package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FTPArtifact extends ArtifactFetchMethod {

	// XML format of the FTPArtifact.
	// maps to FTPArtifactType in the ArtifactPackage schema.
	private String filePath;
	/**
	 * Zero means not given: the constructor leaves the int default when the string is null or
	 * empty.
	 */
	private int ftpPort;
	private String hostname;
	private String password;
	/**
	 * Kept as raw text and written verbatim; it is not parsed or checked.
	 */
	private String securedConn;
	/**
	 * Zero means not given, as with ftpPort.
	 */
	private int timeout;
	private String username;
	
	public FTPArtifact(
			String filePath, 
			String ftpPort,
			String hostname,
			String password,
			String securedConn,
			String timeout,
			String username
			) throws Exception{
		
		super(ArtifactFetchType.FTP);
		this.filePath = filePath;
		
		// Checking for integer value for ftpPort
		if(ftpPort != null && !ftpPort.isEmpty()){
			try{
				this.ftpPort = Integer.parseInt(ftpPort);
			}catch(NumberFormatException nFE){
				// A plain Exception rather than RAPluginException, so a caller that catches only
				// the latter will not catch this one.
				throw new Exception("ftpPort should be valid integer");
			}
		}
		this.hostname = hostname;
		this.password = password;
		this.securedConn = securedConn;
		
		// Checking for integer value for timeout
		if(timeout != null && !timeout.isEmpty()){
			try{
				this.timeout = Integer.parseInt(timeout);
			}catch(NumberFormatException nFE){
				throw new Exception("timeout should be valid integer");
			}
		}
		
		this.username = username;
		
	}

	public void toXml(Document doc, Element artifactVersion) throws Exception {
		
		// Validation for necessary elements.
		if(filePath == null || filePath.isEmpty() || 
				hostname == null || hostname.isEmpty()){
			
			// Checked before anything is appended, so a failure adds nothing to artifactVersion.
			throw new RAPluginException("filePath, hostname can not be null or empty for FTPArtifact");
		}
		
		// Core element for FTPArtifact
		Element ftpArtifact = doc.createElement(ArtifactConstants.FTP_ARTIFACT);
		artifactVersion.appendChild(ftpArtifact);
		
		// For filePath.
		Element filePathElement = doc.createElement(ArtifactConstants.FILE_PATH);
		filePathElement.appendChild(doc.createTextNode(filePath));
		ftpArtifact.appendChild(filePathElement);
		
		// For ftpPort
		if(ftpPort > 0 && ftpPort < 65536){
			Element ftpPortElement = doc.createElement(ArtifactConstants.FTP_PORT);
			ftpPortElement.appendChild(doc.createTextNode(String.valueOf(ftpPort)));
			ftpArtifact.appendChild(ftpPortElement);
		}
		
		// For hostname
		Element hostnameElement = doc.createElement(ArtifactConstants.HOSTNAME);
		hostnameElement.appendChild(doc.createTextNode(hostname));
		ftpArtifact.appendChild(hostnameElement);
		
		// For password
		if(password != null && !password.isEmpty()){
			Element passwordElement = doc.createElement(ArtifactConstants.PASSWORD);
			passwordElement.appendChild(doc.createTextNode(password));
			ftpArtifact.appendChild(passwordElement);
		}
		
		// For securedConn
		if(securedConn != null && !securedConn.isEmpty()){
			Element securedConnElement = doc.createElement(ArtifactConstants.SECURED_CONN);
			securedConnElement.appendChild(doc.createTextNode(securedConn));
			ftpArtifact.appendChild(securedConnElement);
		}
		
		// For timeout
		if(timeout > 0){
			Element timeoutElement = doc.createElement(ArtifactConstants.TIMEOUT);
			timeoutElement.appendChild(doc.createTextNode(String.valueOf(timeout)));
			ftpArtifact.appendChild(timeoutElement);
		}
		
		// For username
		if(username != null && !username.isEmpty()){
			Element usernameElement = doc.createElement(ArtifactConstants.USERNAME);
			usernameElement.appendChild(doc.createTextNode(username));
			ftpArtifact.appendChild(usernameElement);
		}
		
	}

	// GET & SET methods.
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFtpPort() {
		return ftpPort;
	}

	/**
	 * No range check here; an out-of-range port is only dropped when toXml runs.
	 */
	public void setFtpPort(int ftpPort) {
		this.ftpPort = ftpPort;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSecuredConn() {
		return securedConn;
	}

	public void setSecuredConn(String securedConn) {
		this.securedConn = securedConn;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	
	
}
