/*
 * Holds one public static constant, the name "CalroVel", the same text as
 * PluginConstants.RUNNER_TYPE.
 */
package CalroVel.common;

public class Util {
	
	public static final String NAME = "CalroVel";

}
