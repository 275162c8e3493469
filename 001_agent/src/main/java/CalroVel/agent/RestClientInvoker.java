/*
 * Client for three POST endpoints of a remote deployment server: start a deployment plan, read a
 * release status, and stop a release. Each public method follows the same order: initiateHttpPost
 * builds the URL, setAuthentication adds a Basic header, a setBody helper attaches a JSON entity,
 * configTrustManager builds a fresh client, the request executes, and the client's connection
 * manager is shut down in a finally block before the body is parsed. Replies become ResponseData
 * objects that all hold the same HttpResponse. Every method is static and no state is kept between
 * calls.
 */
package CalroVel.agent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.SSLContext;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RestClientInvoker {
	
	// The Rest urls
	private static final String RUN_DEPLOYMENT_PLAN_URL = "/datamanagement/a/api/v3/run-deployment-plan";
	/**
	 * Paths are appended directly after host and port, so each must start with a slash.
	 */
	private static final String GET_RELEASE_STATUS_URL = "/datamanagement/a/api/v2/release-status";
	private static final String STOP_RELEASE = "/datamanagement/a/api/v4/stop-release";
	
	//----------------------
	// Run Release Public Methods
	//----------------------
	
	/**
	 * The method execute the run deployment plan REST call
	 * @throws Exception
	 */
	public static List<ResponseData> runDeploymentPlan (String hostName, String port, String user, String password, 
			String application, String artifactPackage, String artifactPackageAsXML, 
			String build,
            String deploymentName, String deploymentDescription,
            String deploymentStageToPerform,
            String deploymentPlanName, String deploymentPlanDescription, String deploymentTemplateName,
            List<String> environments,
            String manifest,
            String project, String templateCategory, boolean useSSL, String timeout) throws Exception {
		
		String body = null;
		HttpPost localPost = initiateHttpPost(RUN_DEPLOYMENT_PLAN_URL, hostName, port, useSSL);
		localPost.setHeader("Content-Type", "text/html");
		setAuthentication(localPost, user, password);
		
		//set the values in the body
		setBodyRunDeploymentPlan (localPost, 
				application, artifactPackage,
				artifactPackageAsXML, build,
				deploymentName, deploymentDescription,
				deploymentStageToPerform, deploymentPlanName, deploymentPlanDescription, deploymentTemplateName,
				environments, manifest, project, templateCategory);

		// A new client is built for every call, so no connection is reused between requests.
		HttpClient httpCli = configTrustManager(port, useSSL);
		// timeout is a string of seconds converted to milliseconds, e.g. "30" gives 30000 ms; a
		// non-numeric value throws NumberFormatException before any request is sent.
		setTimeOut(httpCli, new Integer(timeout));
		
		HttpResponse httpResponse;
		try {
			httpResponse = httpCli.execute(localPost);
			// Only this method rejects non-2xx statuses before reading the body, so such errors
			// surface as exceptions rather than as ResponseData.
			checkResponseCode(httpResponse);
			HttpEntity resEntity = httpResponse.getEntity();

			if(resEntity != null) {
				try {
					body = EntityUtils.toString(resEntity);
				} catch (IOException e) {
					throw new Exception("Error occurred in interpreting the response: " + e.getMessage(),e);
				}
			}
		} finally {
			// Closes the client's connection, whether or not the reply was read.
			httpCli.getConnectionManager().shutdown();
		}
		
		// An absent or empty reply body returns null, not an empty list, so callers must check for
		// null.
		if (body == null || body.isEmpty() ) { return null; } 
		
		List<ResponseData> responses = new ArrayList<ResponseData>();
		JSONObject jsonObject = (JSONObject) JSONSerializer.toJSON(body);
		// The top-level result must be a JSON boolean; true yields one ResponseData per object in
		// deploymentResults, while false wraps the whole reply as a single entry whose nolioResult
		// reflects the failure.
		if ( (Boolean)jsonObject.get("result") ) {
			JSONArray jsonObjects = (JSONArray) jsonObject.get("deploymentResults");
			if( jsonObjects != null && !jsonObjects.isEmpty()) {
				for (Object jsonObj : jsonObjects) {
					// Array entries that are not objects are skipped, so the list may be shorter
					// than the array or even empty.
					if (jsonObj instanceof JSONObject){
						responses.add(new ResponseData((JSONObject)jsonObj, httpResponse));
					}
				}
			}
		} 
		else {
			responses.add(new ResponseData(jsonObject, httpResponse));
		}
		return responses;
		
	}
	
	private static void checkResponseCode(HttpResponse httpResponse) throws HttpException, RunDeploymentPlanException {
		// Accepts 200 through 299; e.g. 401 and 404 map to RunDeploymentPlanException with a
		// configuration hint, while 500 or a 3xx redirect becomes an HttpException carrying the
		// status line.
		if(httpResponse.getStatusLine().getStatusCode() > 299 || httpResponse.getStatusLine().getStatusCode() < 200) {
			switch(httpResponse.getStatusLine().getStatusCode()) {
			case 401:
				throw new RunDeploymentPlanException("Could Not Login to Nolio, Check the credentials (User Name & Password)");
			case 404: 
				throw new RunDeploymentPlanException("Could Not Connect to/Find the Server, Check the configuration (Host Name & Port)");
			default:
				throw new HttpException("Error Occurred connecting to nolio, the http response is: " + httpResponse.getStatusLine());
			}	
		}
	}	
	
	private static void setTimeOut(HttpClient httpCli, int timeout) {
		HttpParams params = httpCli.getParams();
		// Connection and socket read timeouts get the same value in milliseconds.
		HttpConnectionParams.setConnectionTimeout(params, timeout*1000);
		HttpConnectionParams.setSoTimeout(params, timeout*1000);	
	}
	private static void setBodyRunDeploymentPlan (HttpPost localPost, 
				String application, String artifactPackage,
				String artifactPackageAsXML, String build,
	                  String deploymentName, String deploymentDescription,
	                  String deploymentStageToPerform,
	                  String deploymentPlanName, String deploymentPlanDescription, String deploymentTemplateName,
	                  List<String> environments,
	                  String manifest,
	                  String project, String templateCategory) throws Exception {
		JSONObject json = new JSONObject();
		// Required fields (application, build, deployment, plan, template, project, category) are
		// trimmed without null checks, so each must be non-null.
		json.element("application", application.trim());
		
		// Optional fields are sent only when non-null and non-empty; emptiness is tested before
		// trimming, so a value of only spaces is sent as an empty string.
		if(artifactPackage != null && !artifactPackage.isEmpty()) {
			json.element("artifactPackage", artifactPackage.trim());
		}
		if(artifactPackageAsXML != null && !artifactPackageAsXML.isEmpty()) {
			json.element("artifactPackageAsXML", artifactPackageAsXML.trim());
		}
		
		json.element("build", build.trim());
		json.element("deployment", deploymentName.trim());
		
		if(deploymentDescription != null && !deploymentDescription.isEmpty()) {
			json.element("deploymentDescription", deploymentDescription.trim());
		}
		
		if(deploymentStageToPerform != null && !deploymentStageToPerform.isEmpty()) {
			json.element("deploymentStageToPerform", deploymentStageToPerform.trim());
		}

		json.element("deploymentPlan", deploymentPlanName.trim());
		
		if(deploymentPlanDescription != null && !deploymentPlanDescription.isEmpty()) {
			json.element("deploymentPlanDescription", deploymentPlanDescription.trim());
		}
		
		json.element("deploymentTemplate", deploymentTemplateName.trim());
	
		if(manifest != null && !manifest.isEmpty()) {
			json.element("manifest", manifest.trim());
		}	
		json.element("project", project.trim());
		json.element("templateCategory", templateCategory.trim());
		
		// The environments list is added to the json as a JSONArray
		if(environments != null) {
			// A null list omits the key entirely, while an empty list sends an empty array.
			JSONArray environmentsToUse = new JSONArray();
			
			for (String environment: environments) {
				environmentsToUse.add(environment);
			}
			json.element("environments", environmentsToUse);
		}
		
		StringEntity se;
		try {
			// The entity is encoded as UTF-8 so non-ASCII names survive; an unsupported encoding
			// is rethrown with its cause kept.
			se = new StringEntity(json.toString(), "application/json", "UTF-8");
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			localPost.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("Error occurred while parsing to a json object:\n" + e.getMessage(),e);
		}
	}	

	private static void setAuthentication (HttpPost localPost, 
			String user, 
			String password) throws IllegalArgumentException {

		// Credentials are joined as user:password and Base64-encoded using the JVM's default
		// charset, so non-ASCII characters depend on that default.
		String credentials = user+":"+password;
		String authEncoded = Base64.getEncoder().encodeToString(credentials.getBytes());
		localPost.setHeader("Authorization", "Basic "+ authEncoded);
	}
	
	private static HttpPost initiateHttpPost (String url, String hostName, String port, boolean useSSL) throws IllegalArgumentException, URISyntaxException {
		String address = new StringBuilder(useSSL ? "https://" : "http://")
			.append(hostName)
			.append(":").append(port)
			.append(url)
			.toString();
		if (address == null) {
			throw new IllegalArgumentException("URI is null");
		}
		try {
			final URI targetURI = new URI(address);
			if(targetURI.getScheme() == null) {									
				throw new IllegalArgumentException("Invalid URI given [" + address + "].  URI must contain Scheme (http/https/..)");
			}
			return new HttpPost(targetURI.toString());
		} catch (Throwable e) { 									
			throw new IllegalArgumentException("Incorrect URI given [" + address + "], " + e.getMessage(),e);
		}

	}
	
	// Set the Config of the httpClient(Trust Manager if needed: (Https)
	private static HttpClient configTrustManager (final String port, boolean useSSL) throws KeyManagementException, NoSuchAlgorithmException {
		// Plain HTTP uses a default client with no custom scheme registry.
		if(!useSSL) {
			return new DefaultHttpClient();
		}

		SSLContext sslcontext = null;
		try {
			sslcontext = SSLContext.getInstance("SSL");
		} catch (NoSuchAlgorithmException e) {
			throw new NoSuchAlgorithmException(e);
		}

		try {
			// Null key and trust managers make the context fall back to the JVM defaults, so the
			// server certificate must chain to the default trust store.
			sslcontext.init(null, null, new SecureRandom());
		} catch (KeyManagementException e) {
			throw new KeyManagementException(e);
		}

		// Host names are checked against the certificate with the browser-compatible verifier.
		SSLSocketFactory sf = new SSLSocketFactory(sslcontext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		// Only https is registered, bound to the configured port; port must parse as an integer or
		// NumberFormatException is thrown.
		Scheme httpsScheme = new Scheme("https", Integer.parseInt(port), sf);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(httpsScheme);
		// A single-connection manager fits the one request each client makes before it is shut
		// down.
		ClientConnectionManager cm = new SingleClientConnManager(schemeRegistry);
		return new DefaultHttpClient(cm);
	}
	
	//----------------------
	// Get Release Status
	//----------------------
	
	private static void setBodyReleaseStatus (HttpPost localPost, long releaseId) throws Exception {
		JSONObject json = new JSONObject();
		// The body carries only the numeric releaseId.
		json.element("releaseId", releaseId);

		StringEntity se = null;
		try {
			// Uses the entity's default charset; the body holds only an ASCII key and a number, so
			// encoding does not matter here.
			se = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e) {
			throw new Exception("Error occurred while parsing to a json object: \n" + e.getMessage());
		}
		se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		localPost.setEntity(se);
	}
	
	/**
	 * The method execute the getReleaseStatus REST call
	 * @throws Exception 
	 */
	public static ResponseData getReleaseStatus (String hostName, String port, String user,
	                                             String password,
	                                             long releaseId,
			                                     boolean useSSL)
	throws Exception {
		String body = null;
		
		HttpPost localPost = initiateHttpPost(GET_RELEASE_STATUS_URL, hostName, port, useSSL);
		localPost.setHeader("Content-Type", "text/html");
		setAuthentication(localPost, user, password);
		
		//set the values in the body
		setBodyReleaseStatus(localPost, releaseId);
		
		// No timeout is set here, so the client's defaults apply.
		HttpClient httpCli = configTrustManager(port, useSSL);
		
		HttpResponse httpResponse;
		try {
			httpResponse = httpCli.execute(localPost);
			// The status code is not checked before parsing; ResponseData marks any non-200 reply
			// as SERVER_ERROR instead.
			HttpEntity resEntity = httpResponse.getEntity();

			if(resEntity != null) {
				try {
					body = EntityUtils.toString(resEntity);
				} catch (IOException e) {
					throw new Exception("Error occurred in interpreting the response: " + e.getMessage(),e);
				}
			}
		} finally {
			httpCli.getConnectionManager().shutdown();
		}
		
		// The body must parse as a JSON object; a JSON array reply makes the cast throw
		// ClassCastException.
		JSONObject jsonObject = (JSONObject) JSONSerializer.toJSON(body);
		return new ResponseData(jsonObject, httpResponse);
	}	
	
	public static ResponseData stopDeployment (String hostName, String port, String user, String password, 
			String appName, String envName, String releaseName,
			                                   boolean useSSL) throws Exception {
		
		String body = null;
		// Stop requests use the same URL building, authentication and SSL handling as the other
		// calls.
		HttpPost localPost = initiateHttpPost(STOP_RELEASE, hostName, port, useSSL);
		localPost.setHeader("Content-Type", "text/html");
		setAuthentication(localPost, user, password);
		
		//set the values in the body
		setBodyStopRelease (localPost, releaseName, appName, envName);

		HttpClient httpCli = configTrustManager (port, useSSL);
		HttpResponse httpResponse;
		try {
			httpResponse = httpCli.execute(localPost);

			HttpEntity resEntity = httpResponse.getEntity();

			if(resEntity != null) {
				try {
					body = EntityUtils.toString(resEntity);
				} catch (IOException e) {
					throw new Exception("Error occurred in interpreting the response: " + e.getMessage(),e);
				}
			}
		} finally {
			httpCli.getConnectionManager().shutdown();
		}
		
		// As with getReleaseStatus, both success and failure come back as ResponseData rather than
		// exceptions, unless the body is not a JSON object.
		JSONObject jsonObject = (JSONObject) JSONSerializer.toJSON(body);
		return new ResponseData(jsonObject, httpResponse);
		
	}
	
	private static void setBodyStopRelease (HttpPost localPost, String releaseName, String appName, String envName) throws Exception {
		JSONObject json = new JSONObject();
		// Application, release and environment names are trimmed and must be non-null.
		json.element("application", appName.trim());
		json.element("release", releaseName.trim());
		json.element("environment", envName.trim());
		
		StringEntity se = null;
		try {
			// UTF-8 entity like the run-plan body; the content type is then set again explicitly.
			se = new StringEntity(json.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new Exception("Error occurred while parsing to a json object: \n" + e.getMessage());
		}
		se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		localPost.setEntity(se);
		
	}

}
