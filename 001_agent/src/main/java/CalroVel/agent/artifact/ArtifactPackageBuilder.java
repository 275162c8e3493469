/*
 * A builder whose setters and addArtifactVersion only store values; all DOM work happens in
 * buildxml. Each call to buildxml starts a new Document from the current state, so it can be
 * called more than once. Each stored ArtifactVersion writes its own subtree into the shared
 * Document under the package element.
 */
package CalroVel.agent.artifact;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Collects the package name, description and artifact versions, and writes them as the artifact
 * package XML.
 */
public class ArtifactPackageBuilder {

	private String packageName;
	private String packageDescription;
	/**
	 * Insertion order here is the order of the artifactVersion elements in the output, and
	 * duplicates are kept.
	 */
	private List<ArtifactVersion> artifactVersions = new ArrayList<ArtifactVersion>();

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageDescription(String packageDescription) {
		this.packageDescription = packageDescription;
	}

	public void addArtifactVersion(
			String name,
			String description,
			String artifactTypeName,
			String artifactDefinitionName,
			String retrievalAgentName,
			String retrievalAgentGroupName,
			boolean storeInRepository,
			boolean validateMD5,
			ArtifactFetchMethod artifactFetchMethod) {
		// Nothing is checked when a version is added, so a bad value only shows up when buildxml
		// runs.
		artifactVersions.add(new ArtifactVersion(name, description, artifactTypeName, artifactDefinitionName,
				retrievalAgentName, retrievalAgentGroupName, storeInRepository, validateMD5, artifactFetchMethod));
	}

	/**
	 * Returns the package element with its name, its description when not empty, and each artifact
	 * version in the order added.
	 */
	public String buildxml() throws Exception {
		// Because the Document is built fresh here, two calls give independent output and the
		// builder's state is left as it was.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element packageElement = doc.createElement(ArtifactConstants.PACKAGE);
		packageElement.setAttribute(ArtifactConstants.XML_NS, ArtifactConstants.XML_NS_VALUE);
		doc.appendChild(packageElement);

		Element nameElement = doc.createElement(ArtifactConstants.NAME);
		nameElement.appendChild(doc.createTextNode(packageName));
		packageElement.appendChild(nameElement);

		// A null or empty description leaves the element out, so the first version then follows
		// name directly.
		if (packageDescription != null && !packageDescription.isEmpty()) {
			Element descriptionElement = doc.createElement(ArtifactConstants.DESCRIPTION);
			descriptionElement.appendChild(doc.createTextNode(packageDescription));
			packageElement.appendChild(descriptionElement);
		}

		for (ArtifactVersion artifactVersion : artifactVersions) {
			// Every version appends into the same doc; an exception from any one aborts the whole
			// call and no partial string is returned.
			artifactVersion.toXml(doc, packageElement);
		}

		StringWriter writer = new StringWriter();
		// The default identity transformer asks for no indentation, so elements follow each other
		// with no whitespace between them.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}

}
