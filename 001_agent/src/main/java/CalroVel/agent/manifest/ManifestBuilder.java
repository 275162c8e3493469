/*
 * Collects manifest data and serializes it in buildXml, which checks its input first and then
 * builds a new DOM. The three header values are required, and every stored step must have a stage.
 * Both checks run before any element is created, so a failure produces no output. Each step
 * contributes exactly one param element. Steps that share a stage, step and process name end up
 * side by side under one nested path, found or created by namedChild.
 */
package CalroVel.agent.manifest;

import CalroVel.agent.RAPluginException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Collects the property values and step parameter values of a release and writes them as the
 * release manifest XML. Step parameters are grouped under their stage, step and process.
 */
public class ManifestBuilder {

	private String build;
	private String deploymentPlan;
	private String project;
	/**
	 * LinkedHashMap keeps first-insertion order for the property elements; adding a name again
	 * replaces its value but keeps its position.
	 */
	private Map<String, String> properties = new LinkedHashMap<String, String>();
	private List<Step> steps = new ArrayList<Step>();

	public void setBuild(String build) {
		this.build = build;
	}

	public void setDeploymentPlan(String deploymentPlan) {
		this.deploymentPlan = deploymentPlan;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public void addProperty(String name, String value) {
		properties.put(name, value);
	}

	public void addStep(StepEnum stage, String stepName, String processName, String paramType,
			String paramPath, List<ParamValue> values, String isArray) {
		// The caller's values list is held by reference, so changes made to it before buildXml
		// show up in the output.
		steps.add(new Step(stage, stepName, processName, paramType, paramPath, values, isArray));
	}

	public String buildXml() throws RAPluginException {
		if (build == null || build.isEmpty() || deploymentPlan == null || deploymentPlan.isEmpty()
				|| project == null || project.isEmpty()) {
			throw new RAPluginException("build, deploymentPlan, project can not be null or empty for the manifest");
		}
		// This pass guarantees the step.stage.name() call below cannot hit a null.
		for (Step step : steps) {
			if (step.stage == null) {
				throw new RAPluginException("Unknown stage for step " + step.stepName + ", parameter " + step.paramPath);
			}
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element manifest = doc.createElement("manifest");
			doc.appendChild(manifest);
			addText(doc, manifest, "build", build);
			addText(doc, manifest, "deploymentPlan", deploymentPlan);
			addText(doc, manifest, "project", project);

			for (Map.Entry<String, String> property : properties.entrySet()) {
				Element propertyElement = addText(doc, manifest, "property", property.getValue());
				propertyElement.setAttribute("name", property.getKey());
			}

			for (Step step : steps) {
				// For example, two deployment/Deploy/Copy steps reuse one stage, step and process
				// and add two params; a postdeployment step adds a second stage.
				Element stageElement = namedChild(doc, manifest, "stage", step.stage.name());
				Element stepElement = namedChild(doc, stageElement, "step", step.stepName);
				Element processElement = namedChild(doc, stepElement, "process", step.processName);
				Element paramElement = doc.createElement("param");
				paramElement.setAttribute("type", step.paramType);
				paramElement.setAttribute("path", step.paramPath);
				// isArray is copied as text, so any string passes through, not only true or false.
				paramElement.setAttribute("isArray", step.isArray);
				processElement.appendChild(paramElement);
				// Values are written in list order. An empty list leaves the param with no value
				// children, and a null list fails here and is rewrapped below.
				for (ParamValue value : step.values) {
					Element valueElement = addText(doc, paramElement, "value", value.getValue());
					valueElement.setAttribute("templateProperty", Boolean.toString(value.isTemplateProperty()));
				}
			}

			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			// Only the message of the original exception is carried over; it is not attached as
			// the cause.
			throw new RAPluginException("Error occurred while generating the manifest XML: " + e.getMessage());
		}
	}

	private static Element addText(Document doc, Element parent, String tag, String text) {
		Element element = doc.createElement(tag);
		element.appendChild(doc.createTextNode(text));
		parent.appendChild(element);
		return element;
	}

	// Returns the child with this tag and name attribute, adding it when there is none yet.
	private static Element namedChild(Document doc, Element parent, String tag, String name) {
		// Only direct children are scanned, and both tag and name must match, so a step named like
		// its stage is not confused with it.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tag.equals(node.getNodeName())
					&& name.equals(((Element) node).getAttribute("name"))) {
				return (Element) node;
			}
		}
		// New groups are appended at the end, so stages, steps and processes appear in the order
		// first seen.
		Element element = doc.createElement(tag);
		element.setAttribute("name", name);
		parent.appendChild(element);
		return element;
	}

	/**
	 * One parameter setting together with its stage, step and process coordinates.
	 */
	private static class Step {
		private final StepEnum stage;
		private final String stepName;
		private final String processName;
		private final String paramType;
		private final String paramPath;
		private final List<ParamValue> values;
		private final String isArray;

		Step(StepEnum stage, String stepName, String processName, String paramType, String paramPath,
				List<ParamValue> values, String isArray) {
			this.stage = stage;
			this.stepName = stepName;
			this.processName = processName;
			this.paramType = paramType;
			this.paramPath = paramPath;
			this.values = values;
			this.isArray = isArray;
		}
	}
}
