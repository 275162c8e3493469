/*
 * Checked exception carrying only a message; no constructor takes a cause.
 */
package CalroVel.agent;

public class RAPluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public RAPluginException(String string) {
		super(string);
	}

}
