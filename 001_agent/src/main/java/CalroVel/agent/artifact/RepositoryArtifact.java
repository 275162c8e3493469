/*
 * Describes an artifact held in a repository, found by group, id, version, classifier and type,
 * and writes it as the RepositoryArtifact element under an artifactVersion element. The
 * constructor only stores strings. toXml enforces the four required values, then writes the
 * optional ones when they are non-empty.
 */
package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RepositoryArtifact extends ArtifactFetchMethod {
	
	// XML format of RepositoryArtifact
	// maps to RepositoryArtifactType in the ArtifactPackage schema
	private String artifactId;
	/**
	 * The version text of the repository artifact, not an ArtifactVersion object; toXml writes it
	 * as a child element that is also named artifactVersion.
	 */
	private String artifactVersion;
	private String classifier;
	private String groupId;
	private String password;
	private String repositoryUrl;
	private String type;
	private String username;
	
	// Constructor.
	public RepositoryArtifact(
			String artifactId,
			String artifactVersion,
			String classifier,
			String groupId,
			String password,
			String repositoryUrl,
			String type,
			String username
			){
		
		super(ArtifactFetchType.REPOSITORY);
		this.artifactId = artifactId;
		this.artifactVersion = artifactVersion;
		this.classifier = classifier;
		this.groupId = groupId;
		this.password = password;
		this.repositoryUrl = repositoryUrl;
		this.type = type;
		this.username = username;
	}

	/**
	 * The parameter is named artifactVersionRoot so that it does not hide the artifactVersion
	 * field used below.
	 */
	public void toXml(Document doc, Element artifactVersionRoot) throws Exception {

		// Validation for necessary elements.
		if(artifactVersion == null || artifactVersion.isEmpty() || 
				groupId == null || groupId.isEmpty() ||
				repositoryUrl == null || repositoryUrl.isEmpty() ||
				type == null || type.isEmpty()
				 ){
			
			// artifactId and classifier are not part of this check; either may be null or empty,
			// and it is then left out.
			throw new RAPluginException("artifactVersion, groupId, repositoryUrl, type can not be null or empty for RepositoryArtifact");
		}
		
		// Core element.
		Element repositoryArtifact = doc.createElement(ArtifactConstants.REPOSITORY_ARTIFACT);
		// Children follow the order artifactId, artifactVersion, classifier, groupId, password,
		// repositoryUrl, type, username.
		artifactVersionRoot.appendChild(repositoryArtifact);
		// For artifactId
		if(artifactId != null && !artifactId.isEmpty()){
			Element artifactIdElement = doc.createElement(ArtifactConstants.ARTIFACT_ID);
			artifactIdElement.appendChild(doc.createTextNode(artifactId));
			repositoryArtifact.appendChild(artifactIdElement);
		}
		// For artifactVersion
		Element artifactVersionElement = doc.createElement(ArtifactConstants.ARTIFACT_VERSION);
		// Uses the same ARTIFACT_VERSION tag as the outer wrapper, so the output nests an
		// artifactVersion element inside RepositoryArtifact, which is itself inside
		// artifactVersion.
		artifactVersionElement.appendChild(doc.createTextNode(artifactVersion));
		repositoryArtifact.appendChild(artifactVersionElement);
		
		// For classifier
		if(classifier != null && !classifier.isEmpty()){
			Element classifierElement = doc.createElement(ArtifactConstants.CLASSIFIER);
			classifierElement.appendChild(doc.createTextNode(classifier));
			repositoryArtifact.appendChild(classifierElement);
		}
		// For groupId
		Element groupIdElement = doc.createElement(ArtifactConstants.GROUP_ID);
		groupIdElement.appendChild(doc.createTextNode(groupId));
		repositoryArtifact.appendChild(groupIdElement);
		// For password
		if(password != null && !password.isEmpty()){
			Element passwordElement = doc.createElement(ArtifactConstants.PASSWORD);
			passwordElement.appendChild(doc.createTextNode(password));
			repositoryArtifact.appendChild(passwordElement);
		}
		// For repositoryUrl
		Element repositoryUrlElement = doc.createElement(ArtifactConstants.REPOSITORY_URL);
		repositoryUrlElement.appendChild(doc.createTextNode(repositoryUrl));
		repositoryArtifact.appendChild(repositoryUrlElement);
		// For type
		Element typeElement = doc.createElement(ArtifactConstants.TYPE);
		typeElement.appendChild(doc.createTextNode(type));
		repositoryArtifact.appendChild(typeElement);
		// For username
		if(username != null && !username.isEmpty()){
			Element usernameElement = doc.createElement(ArtifactConstants.USERNAME);
			usernameElement.appendChild(doc.createTextNode(username));
			repositoryArtifact.appendChild(usernameElement);
		}
		
	}
	
}
