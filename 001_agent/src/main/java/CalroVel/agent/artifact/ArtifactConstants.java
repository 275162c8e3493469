/*
 * Holds the element names the artifact classes pass to the DOM createElement calls when they build
 * an ArtifactPackage XML document. Changing a value renames that element in every toXml method
 * that uses it. The shared artifact version tags come first. Each fetch kind then has a wrapper
 * element name, followed by the names of its child elements.
 */
package CalroVel.agent.artifact;

public interface ArtifactConstants {

	public static final String PACKAGE = "package";
	public static final String XML_NS = "xmlns";
	public static final String XML_NS_VALUE = "http://www.example.org/ArtifactPackage";

	/**
	 * These are the child tag names written by ArtifactVersion.toXml, in the order listed here.
	 */
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	/**
	 * Names both the ArtifactVersion wrapper element and the version child that RepositoryArtifact
	 * writes inside its own element.
	 */
	public static final String ARTIFACT_VERSION = "artifactVersion";
	public static final String ARTIFACT_TYPE_NAME = "artifactTypeName";
	public static final String ARTIFACT_DEFINITION_NAME = "artifactDefinitionName";
	public static final String RETRIEVAL_AGENT_NAME = "retrievalAgentName";
	public static final String RETRIEVAL_AGENTGROUP_NAME = "retrievalAgentGroupName";
	public static final String STORE_IN_REPOSITORY = "storeInRepository";
	public static final String VALIDATE_MD5 = "validateMD5";
	
	/**
	 * Each constant ending in ARTIFACT is the wrapper element one fetch method writes under
	 * artifactVersion, and the constants after it name that wrapper's children.
	 */
	public static final String FTP_ARTIFACT = "FTPArtifact";
	/**
	 * FILE_PATH is reused by the FTP, local file and remote file fetch methods.
	 */
	public static final String FILE_PATH = "filePath";
	public static final String FTP_PORT = "ftpPort";
	public static final String HOSTNAME = "hostname";
	/**
	 * PASSWORD and USERNAME are shared by the FTP, HTTP, remote file and repository fetch methods.
	 */
	public static final String PASSWORD = "password";
	public static final String SECURED_CONN = "securedConn";
	public static final String TIMEOUT = "timeout";
	public static final String USERNAME = "username";
	
	public static final String HTTP_ARTIFACT = "HTTPArtifact";
	/**
	 * The HTTP, SVN and TFS file-name constants hold the same text, so each of them emits an
	 * element named artifactFileName.
	 */
	public static final String HTTP_ARTIFACT_FILE_NAME = "artifactFileName";
	public static final String URL = "url";
	
	public static final String LOCAL_FILE_ARTIFACT = "LocalFileArtifact";
	
	public static final String REMOTE_FILE_ARTIFACT = "RemoteFileArtifact";
	
	public static final String REPOSITORY_ARTIFACT = "RepositoryArtifact";
	public static final String ARTIFACT_ID = "artifactId";
	public static final String CLASSIFIER = "classifier";
	public static final String GROUP_ID = "groupId";
	public static final String REPOSITORY_URL = "repositoryUrl";
	public static final String TYPE = "type";
	
	public static final String SSH_ARTIFACT = "SSHArtifact";
	public static final String KEYSTORE_FILE = "keystoreFile";
	public static final String KEYSTORE_PASSWORD = "keystorePassword";
	public static final String SSH_PORT = "sshPort";
	
	public static final String SVN_ARTIFACT = "SVNArtifact";
	public static final String ALLOW_UNVERSIONED = "allowUnversioned";
	public static final String REVISION_NUMBER = "revisionNumber";
	public static final String SERVER_URL = "serverUrl";
	public static final String SVN_ARTIFACT_FILE_NAME = "artifactFileName";
	
	public static final String TFS_ARTIFACT = "TFSArtifact";
	public static final String COLLECTION_NAME = "collectionName";
	public static final String TARGET_ITEM = "targetItem";
	public static final String TFS_COMMANDLINE_PATH = "tfsCommandLinePath";
	public static final String TFS_URL = "tfsUrl";
	public static final String TFS_VERSION = "tfsVersion";
	public static final String TFS_ARTIFACT_FILE_NAME = "artifactFileName";
}
