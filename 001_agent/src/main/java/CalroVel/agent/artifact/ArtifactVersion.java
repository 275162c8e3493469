/*
 * Describes one artifact version and writes it as an artifactVersion element under a root element
 * the caller supplies in a DOM document. toXml first checks the three required names and then
 * appends the wrapper to the root. It adds the required and optional child tags in a fixed order.
 * Last, it hands the wrapper to the held ArtifactFetchMethod, so the fetch-specific element
 * becomes the wrapper's final child. Nothing is validated until toXml runs, so the setters can
 * store values that later make toXml throw.
 */
package CalroVel.agent.artifact;

import CalroVel.agent.RAPluginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ArtifactVersion {
	
	
	// XML Format of the artifact Version.
	// Maps to artifactVersionType in the ArtifactPackage schema.
	private String name;
	/**
	 * Optional, like the two retrieval names: null and empty are treated the same and produce no
	 * element.
	 */
	private String description;
	private String artifactTypeName;
	private String artifactDefinitionName;
	private String retrievalAgentName;
	private String retrievalAgentGroupName;
	/**
	 * Both flags are always written, as the text true or false from String.valueOf.
	 */
	private boolean storeInRepository;
	private boolean validateMD5;
	/**
	 * Needed by toXml, which calls it without a null check; a null here gives a
	 * NullPointerException after the earlier child tags are already attached.
	 */
	private ArtifactFetchMethod artifactFetchMethod; 
	
	/**
	 * Stores the arguments as given; all checks are left to toXml.
	 */
	public ArtifactVersion(
			String name,
			String description,
			String artifactTypeName,
			String artifactDefinitionName,
			String retrievalAgentName,
			String retrievalAgentGroupName,
			boolean storeInRepository,
			boolean validateMD5,
			ArtifactFetchMethod artifactFetchMethod
			){
		
		super();
		this.name = name;
		this.description = description;
		this.artifactTypeName = artifactTypeName;
		this.artifactDefinitionName = artifactDefinitionName;
		this.retrievalAgentName = retrievalAgentName;
		this.retrievalAgentGroupName = retrievalAgentGroupName;
		this.storeInRepository = storeInRepository;
		this.validateMD5 = validateMD5;
		this.artifactFetchMethod = artifactFetchMethod;
	}
	
	/**
	 * FUNCTION: toXml 
	 * DESCRIPTION: Convert this object to XML object and appends this object to root element. 
	 * INPUT: doc - XML Document.
	 * 			rootElement - Root element on which the artifact version tag appends.
	 * RETURN: XML Document.
	 */
	public Document toXml(Document doc, Element rootElement) throws Exception{
		
		// Checking for necessary elements.
		if(	name == null || name.isEmpty() || 
				artifactTypeName == null || artifactTypeName.isEmpty() || 
				artifactDefinitionName == null || artifactDefinitionName.isEmpty())
		{
			// Thrown before any node is created, so a failed check leaves doc and rootElement
			// unchanged.
			throw new RAPluginException("Artifact version name or artifactTypeName or artifactDefinitionName can not be null or empty");
		}
		
		// Core tag for this class
		Element artifactVersion = doc.createElement(ArtifactConstants.ARTIFACT_VERSION);
		// The wrapper is attached to the root before its children are built, so an exception from
		// the fetch method's toXml leaves a partly filled artifactVersion element in the document.
		rootElement.appendChild(artifactVersion);
		
		// For name tag.
		Element nameElement = doc.createElement(ArtifactConstants.NAME);
		// Children are added in this fixed order: name, description, artifactTypeName,
		// artifactDefinitionName, the two retrieval names, storeInRepository, validateMD5, then
		// the fetch element; moving a block changes the order in the output.
		nameElement.appendChild(doc.createTextNode(name));
		artifactVersion.appendChild(nameElement);
		
		// For description tag.
		if(description != null && !description.isEmpty()){
		
			Element descriptionElement = doc.createElement(ArtifactConstants.DESCRIPTION);
			descriptionElement.appendChild(doc.createTextNode(description));
			artifactVersion.appendChild(descriptionElement);
		}
			
		
		// For ArtifactTypeName tag.
		Element artifactTypeNameElement = doc.createElement(ArtifactConstants.ARTIFACT_TYPE_NAME);
		artifactTypeNameElement.appendChild(doc.createTextNode(artifactTypeName));
		artifactVersion.appendChild(artifactTypeNameElement);
		
		// For ArtifactDefinitionName.
		Element artifactDefinitionNameElement = doc.createElement(ArtifactConstants.ARTIFACT_DEFINITION_NAME);
		artifactDefinitionNameElement.appendChild(doc.createTextNode(artifactDefinitionName));
		artifactVersion.appendChild(artifactDefinitionNameElement);
		
		// For retrievalAgentName.
		if(retrievalAgentName != null && !retrievalAgentName.isEmpty()){		
			Element retrievalAgentNameElement = doc.createElement(ArtifactConstants.RETRIEVAL_AGENT_NAME);
			retrievalAgentNameElement.appendChild(doc.createTextNode(retrievalAgentName));
			artifactVersion.appendChild(retrievalAgentNameElement);
		}
		
		// For retrievalAgentGroupName
		if(retrievalAgentGroupName != null && !retrievalAgentGroupName.isEmpty()){
			Element retrievalAgentGroupNameElement = doc.createElement(ArtifactConstants.RETRIEVAL_AGENTGROUP_NAME);
			retrievalAgentGroupNameElement.appendChild(doc.createTextNode(retrievalAgentGroupName));
			artifactVersion.appendChild(retrievalAgentGroupNameElement);	
		}
		
		// For storeInRepository
		Element storeInRepositoryElement = doc.createElement(ArtifactConstants.STORE_IN_REPOSITORY);
		// For example, storeInRepository false yields a storeInRepository element whose text is
		// false.
		storeInRepositoryElement.appendChild(doc.createTextNode(String.valueOf(storeInRepository)));
		artifactVersion.appendChild(storeInRepositoryElement);
		
		// For validateMD5
		Element validateMD5Element = doc.createElement(ArtifactConstants.VALIDATE_MD5);
		validateMD5Element.appendChild(doc.createTextNode(String.valueOf(validateMD5)));
		artifactVersion.appendChild(validateMD5Element);
		
		// For artifact fetch method.
		artifactFetchMethod.toXml(doc, artifactVersion);
		
		// Returns the same document it was given, which now holds the new element.
		return doc;
	}
	
	// GET & SET methods.
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getArtifactTypeName() {
		return artifactTypeName;
	}

	public void setArtifactTypeName(String artifactTypeName) {
		this.artifactTypeName = artifactTypeName;
	}

	public String getArtifactDefinitionName() {
		return artifactDefinitionName;
	}

	public void setArtifactDefinitionName(String artifactDefinitionName) {
		this.artifactDefinitionName = artifactDefinitionName;
	}

	public String getRetrievalAgentName() {
		return retrievalAgentName;
	}

	public void setRetrievalAgentName(String retrievalAgentName) {
		this.retrievalAgentName = retrievalAgentName;
	}

	public String getRetrievalAgentGroupName() {
		return retrievalAgentGroupName;
	}

	public void setRetrievalAgentGroupName(String retrievalAgentGroupName) {
		this.retrievalAgentGroupName = retrievalAgentGroupName;
	}

	public boolean isStoreInRepository() {
		return storeInRepository;
	}

	public void setStoreInRepository(boolean storeInRepository) {
		this.storeInRepository = storeInRepository;
	}

	public boolean isValidateMD5() {
		return validateMD5;
	}

	public void setValidateMD5(boolean validateMD5) {
		this.validateMD5 = validateMD5;
	}

	/**
	 * Returns the held fetch method object itself, so changes made through it show up in the next
	 * toXml call.
	 */
	public ArtifactFetchMethod getArtifactFetch() {
		return artifactFetchMethod;
	}

	/**
	 * Accepts null without complaint; the failure only appears when toXml reaches the fetch-method
	 * call.
	 */
	public void setArtifactFetch(ArtifactFetchMethod artifactFetch) {
		this.artifactFetchMethod = artifactFetch;
	}
	
	
	
	
	
}
