package CalroVel.agent.manifest;

/**
 * One value of a step parameter. A template property value names a template property instead of
 * being a literal.
 */
public class ParamValue {

	private final String value;
	private final boolean templateProperty;

	public ParamValue(String value, boolean templateProperty) {
		this.value = value;
		this.templateProperty = templateProperty;
	}

	public String getValue() {
		return value;
	}

	public boolean isTemplateProperty() {
		return templateProperty;
	}
}
