package CalroVel.agent.artifact;

/**
 * Builds the fetch method for a type from values given in the order of its constructor, which for
 * every type is the alphabetical order of its tags.
 */
public class ArtifactFetchMethodFactory {

	public static ArtifactFetchMethod getArtifact(ArtifactFetchType type, String... values) throws Exception {
		switch (type) {
		case FTP:
			return new FTPArtifact(values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
		case HTTP:
			return new HTTPArtifact(values[0], values[1], values[2], values[3]);
		case SSH:
			return new SSHArtifact(values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
		case SVN:
			return new SVNArtifact(values[0], values[1], values[2], values[3], values[4], values[5]);
		case LOCAL_FILE:
			return new LocalFileArtifact(values[0]);
		case REMOTE_FILE:
			return new RemoteFileArtifact(values[0], values[1], values[2]);
		case REPOSITORY:
			return new RepositoryArtifact(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]);
		case TFS:
			return new TFSArtifact(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]);
		default:
			return null;
		}
	}

}
