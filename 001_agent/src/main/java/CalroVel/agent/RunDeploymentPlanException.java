package CalroVel.agent;

/**
 * This Exception is thrown when there are problems occurred during the Rest Call process
 *
 */
public class RunDeploymentPlanException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances compatible while the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new RunDeploymentPlan exception.
	 */
	public RunDeploymentPlanException() {
    }

	/**
	 * Instantiates a new RunDeploymentPlan exception.
	 * 
	 * @param message
	 *            the message
	 */
	public RunDeploymentPlanException(String message) {
        // checkResponseCode uses this for 401 and 404 only, so callers can tell credential or
        // address problems apart from other HTTP errors.
        super(message);
    }

	/**
	 * Instantiates a new RunDeploymentPlan exception.
	 * 
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public RunDeploymentPlanException(String message, Throwable cause) {
        super(message, cause);
    }

	/**
	 * Instantiates a new RunDeploymentPlan exception.
	 * 
	 * @param cause
	 *            the cause
	 */
	public RunDeploymentPlanException(Throwable cause) {
        super(cause);
    }

	/**
	 * Instantiates a new RunDeploymentPlan exception.
	 * 
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 * @param enableSuppression
	 *            the enable suppression
	 * @param writableStackTrace
	 *            the writable stack trace
	 */
	protected RunDeploymentPlanException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // Protected, so only subclasses can turn off suppression or stack-trace capture.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
