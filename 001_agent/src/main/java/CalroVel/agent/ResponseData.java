/*
 * Wraps one JSON reply object and its HTTP response, copying selected fields into immutable values
 * and deriving a single outcome code at construction. The constructor reads the JSON fields, then
 * calls acceptResponse, which needs both the response status and the parsed result already set.
 * Getters expose the copied values, and getReleaseStatusString and toString build readable
 * summaries.
 */
package CalroVel.agent;

import net.sf.json.JSONObject;

import org.apache.http.HttpResponse;

/**
 * 
 * This class represent the data we need to extract from the response.
 *
 */
public class ResponseData {
	
	private HttpResponse response;
	private String body;
	private final String description;
	private final String stage;
	private final String stageState;
	private final String releaseStatus;
	private final Long id;
	private final String envName;
	private final String result;
	private String nolioResult;
	private String releaseErrors;
	
	private static final String SERVER_ERROR = "SERVER_ERROR";
	private static final String GENERAL_ERROR = "GENERAL_ERROR";
	private static final String FLOW_STARTED = "FLOW_STARTED";
	

	//----------------------
	// CONSTRUCTORS
	//----------------------
	
	public ResponseData (JSONObject jsonObject , HttpResponse response) throws Exception {
		this.response = response;
		this.body = jsonObject.toString();
		// A missing id becomes -1; a present one must parse as a long, e.g. "42" gives 42, or
		// NumberFormatException is thrown.
		this.id = jsonObject.get("id") != null ? Long.parseLong(jsonObject.get("id").toString()): -1L;
		this.envName = jsonObject.get("envName") != null ? jsonObject.get("envName").toString() : null ;
		// description is read without a null check, so a reply lacking it fails construction.
		this.description = jsonObject.get("description").toString();
		this.result = jsonObject.get("result") != null ? jsonObject.getString("result") : null ;
		this.releaseStatus = jsonObject.get("releaseStatus") != null ? jsonObject.get("releaseStatus").toString() : null ;
		this.stage = jsonObject.get("stage") != null ? jsonObject.get("stage").toString() : null ;
		this.stageState = jsonObject.get("stageState") != null ? jsonObject.get("stageState").toString() : null ;
		this.releaseErrors = jsonObject.get("releaseErrors") != null ? jsonObject.get("releaseErrors").toString() : null ;
		
		// Must run last: it reads the response and result set above.
		acceptResponse();
	}
	
	private void acceptResponse() throws Exception {
		// Any status other than 200 wins over the JSON result: a 201 reply with result true still
		// yields SERVER_ERROR, 200 with "TRUE" yields FLOW_STARTED (matched case-insensitively),
		// and 200 with a missing or other result yields GENERAL_ERROR.
		if (this.response.getStatusLine().getStatusCode() != 200) {
			this.nolioResult = SERVER_ERROR;
		}
		else if (this.result != null && this.result.equalsIgnoreCase("true")) {
			this.nolioResult = FLOW_STARTED;
		}
		else {
			this.nolioResult = GENERAL_ERROR;
		}
	}
	
	//----------------------
	// GETTERS
	//----------------------		
	

	public String getDescription() {
		return this.description;
	}
	
	public String getBody() {
		return this.body;
	}
	public Long getId() {
		return this.id;
	}

	public String getEnvName() {
		return this.envName;
	}
	
	public String getReleaseStatus() {
		return this.releaseStatus;
	}

	public String getStage() {
		return this.stage;
	}
	
	public String getStageState() {
		return this.stageState;
	}	
	
	public String getResult() {
		return this.result;
	}
	
	public String getReleaseErrors() {
		return this.releaseErrors;
	}
	
	public String getNolioResult() {
		return this.nolioResult;
	}
	public HttpResponse getResponse() {
		return this.response;
	}
	
	/**
	 * Null stage or state print as the word null, e.g. "Current Stage: null, Current State: null,
	 * Description: x".
	 */
	public String getReleaseStatusString() {
		return "Current Stage: " 
			+ this.stage 
			+ ", "
			+ "Current State: " 
			+ this.stageState
			+ ", "
			+ "Description: "
			+ this.description;
	}
	
	
	//----------------------
	// TO STRING
	//----------------------
	
	@Override
	public String toString() {
		return "Result = " + this.result + ", Description = " + this.description;
	}

}
