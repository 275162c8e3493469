/*
 * Runs a deployment plan on a remote release server as a TeamCity agent build step.
 * createBuildProcess resets the runner's fields and reads the raw step settings in initParameters.
 * It then returns a BuildProcess whose start resolves those settings through BuildVariableUtil in
 * prepareTheParameters, optionally generates package and manifest XML, sends one runDeploymentPlan
 * request and follows the returned deployments in processResponseData. The runner's fields are the
 * state shared by these phases, so they must run in that order: reset, init, prepare, generate,
 * send, poll. Every failure is recorded by setting exitCode to 1 and resultMessage, and waitFor
 * turns exitCode into the build status through getRunResult.
 */
package CalroVel.agent;

import CalroVel.agent.artifact.ArtifactFetchMethod;
import CalroVel.agent.artifact.ArtifactFetchMethodFactory;
import CalroVel.agent.artifact.ArtifactFetchType;
import CalroVel.agent.artifact.ArtifactPackageBuilder;
import CalroVel.agent.manifest.ManifestBuilder;
import CalroVel.agent.manifest.ParamValue;
import CalroVel.agent.manifest.StepEnum;
import CalroVel.common.PluginConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.AgentBuildRunner;
import jetbrains.buildServer.agent.AgentBuildRunnerInfo;
import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildAgentConfiguration;
import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.BuildProcess;
import jetbrains.buildServer.agent.BuildProgressLogger;
import jetbrains.buildServer.agent.BuildRunnerContext;

import org.apache.http.HttpException;
import org.jetbrains.annotations.NotNull;

/**
 * Enables running an RA deployment plan via the REST API.
 *
 */
public class RABuildRunner implements AgentBuildRunner {
	// common
	private int exitCode; // Process exit code.
	/**
	 * Holds the last error text, or the success text written by getRunResult; getRunResult logs it
	 * as an error whenever exitCode is not 0.
	 */
	private String resultMessage; // The status of the build - initializing,
	// running, finished (with a status)
	private boolean isFinish; // For the while loop calling isFinished().
	/**
	 * Raw settings read by initParameters. hostName and port go to the REST calls exactly as read,
	 * while the others are resolved into the matching fields ending in ToUse.
	 */
	private String hostName;
	private String port;
	private String user;
	private String password;
	private String application;
	private String projectName;
	private String templateCategoryName;
	private String deploymentPlanName;
	private String deploymentPlanDesc;
	private String deploymentName;
	private String deploymentDesc;
	private String buildName;
	private String templateName;
	private String environments;

	// Execution parameters
	private String depStageToExecute;
	/**
	 * Read from Nolio.useSSL; it is false when the setting is missing, since Boolean.valueOf(null)
	 * is false, and it is passed to every REST call.
	 */
	private boolean useSSL;

	// Package XML parameters
	private boolean addPackage;
	private String packageName;
	private String packageDesc;
	/**
	 * Set only when addPackage is true. The text "generate" builds the XML in start, and "upload"
	 * takes the XML from the Nolio.packageXML setting.
	 */
	private String packageXMLMethod;
	private String packageXML;

	// manifest parameters
	private String manifestXMLMethod;
	/**
	 * Set only when the manifest method is "upload"; in generate mode the manifest is built from
	 * the property and parameter lists instead.
	 */
	private String manifestXML;
	private boolean updateManifest;

	// Properties value update
	private boolean updatePropertiesValue;
	/**
	 * Comma separated name=value pairs, for example "a=1, b=2", turned into manifest properties in
	 * start.
	 */
	private String propValLists;

	// Parameter values update
	private boolean updateParamValues;
	/**
	 * Comma separated Stage/Step/Process/Type/Path=Value entries; the accepted format is what
	 * deploymentParamMessage logs.
	 */
	private String paramValLists;

	// Parameters for generating package xml
	private List<RAArtifactVersion> artifactVersions;
	/**
	 * Flags for the artifacts at index 1 to 4. Each flag is read on its own, so the third can be
	 * on while the second is off.
	 */
	private boolean secondArtifact;
	private boolean thirdArtifact;
	private boolean fourthArtifact;
	private boolean fifthArtifact;

	/**
	 * Kept as text. initParameters puts in "120" when the setting is missing or empty, and the
	 * resolved value is passed to runDeploymentPlan.
	 */
	private String timeout;

	private Map teamCityParameters;

	/**
	 * Values produced by BuildVariableUtil.injectTeamCityValues from the raw settings in
	 * prepareTheParameters; these are what the REST calls receive.
	 */
	private String userToUse;
	private String pwToUse;
	private String applicationToUse;
	private String templateNameToUse;
	private String environmentsToUse;
	private String artifactPackageToUse;
	private String packageXMLToUse;
	private String manifestXMLToUse;
	private String packageDescToUse;
	private String buildNameToUse;
	private String deploymentNameToUse;
	private String deploymentDescToUse;
	/**
	 * Set just before the request: an empty string for the Full stage, otherwise the raw
	 * depStageToExecute.
	 */
	private String deploymentStageToPerformToUse;
	private String deploymentPlanNameToUse;
	private String deploymentPlanDescToUse;
	private String deploymentTemplateNameToUse;
	private String projectNameToUse;
	private String templateCategoryNameToUse;
	/**
	 * Trimmed environment names taken from the comma separated environments setting; interrupt
	 * stops the deployment only on the first entry.
	 */
	private List<String> environmentList;
	private String propValListsToUse;
	private String paramValListsToUse;
	
	private String timeoutToUse;

	private String buildNum;
	/**
	 * When true, processResponseData does not poll and only checks that each deployment reported
	 * FLOW_STARTED.
	 */
	private boolean runAsync;

	/**
	 * Logger of the current build. It is set at the start of createBuildProcess, so every helper
	 * that logs must run after that point.
	 */
	BuildProgressLogger LOG;

	/**
	 * A RA plug-in run method. This method is called every time the build
	 * triggered.
	 *
	 * @param runningBuild
	 *            the provided RA build.
	 * @param context
	 *            the context
	 * @return the build process running the deployment plan.
	 * @throws RunBuildException
	 *             exception
	 */
	@NotNull
	public BuildProcess createBuildProcess(
			@NotNull AgentRunningBuild runningBuild,
			@NotNull final BuildRunnerContext context)
			throws RunBuildException {
		// The reset comes first because the same runner object serves each triggered build and
		// start reads these fields; without it, values from an earlier build would carry over.
		clearParameters();
		LOG = context.getBuild().getBuildLogger();
		LOG.message("Running a RA deployment plan for build "
				+ runningBuild.getBuildNumber());
		exitCode = 0;
		LOG.message("Getting the parameters from Teamcity server");
		// One BuildVariableUtil is shared by initParameters, which reads the settings through it,
		// and by start, which resolves references through it.
		final BuildVariableUtil buildVariableUtil = new BuildVariableUtil(
				runningBuild, context);

		// load the parameters in memory
		try {
			// An initialization failure is not thrown. It sets exitCode to 1, start then returns
			// at once, and the build fails through getRunResult.
			initParameters(buildVariableUtil);
		} catch (Exception e) {
			resultMessage = "Failed in initializing the parameters."
					+ e.getMessage();
			LOG.message(resultMessage);
			LOG.exception(e);
			exitCode = 1;
		}

		// All the real work happens inside start, which runs synchronously through the request and
		// the polling, so waitFor only has to read the stored result.
		return new BuildProcess() {
			// Interruption is not tracked, so this always reports false.
			public boolean isInterrupted() {
				return false;
			}

			// start sets isFinish to true on every return path, including the early ones.
			public boolean isFinished() {
				return isFinish;
			}

			// Sends a stop request for the current deployment name on the first environment in
			// environmentList only. Any error is logged and not rethrown.
			public void interrupt() {
				try {
					LOG.message("stopping release " + deploymentNameToUse);
					ResponseData responseDataStatus = RestClientInvoker
							.stopDeployment(hostName, port, userToUse,
									pwToUse, applicationToUse,
									environmentList.get(0),
									deploymentNameToUse, useSSL);
					LOG.message(responseDataStatus.getDescription()
							+ deploymentNameToUse);
				} catch (Exception e) {
					LOG.message("Error occurred in stopping deployment: \n"
							+ e.getMessage() + "\n" + e);
					LOG.exception(e);
				}
			}

			@NotNull
			public BuildFinishedStatus waitFor() throws RunBuildException {
				return getRunResult();
			}

			public void start() throws RunBuildException {
				// At this point exitCode can only be 1 if initParameters failed, because
				// createBuildProcess set it to 0 just before.
				if (exitCode == 1) {
					// failed in initialization stage itself
					isFinish = true;
					return;
				}

				List<ResponseData> responseData = null;
				// Get the parameters set to run-time values
				try {
					// Any exception here ends the build as failed before package generation or any
					// request.
					prepareTheParameters(buildVariableUtil);

				} catch (Exception e) {
					resultMessage = "Failed to prepare the parameters: \n"
							+ e.getMessage();
					LOG.message(resultMessage);
					LOG.exception(e);
					exitCode = 1;
					isFinish = true;
					return;
				}

				try {
					ArtifactPackageBuilder packBuilder;
					// Package XML is built here only in generate mode. In upload mode,
					// packageXMLToUse already holds the resolved uploaded XML from
					// prepareTheParameters.
					if (addPackage && packageXMLMethod.equalsIgnoreCase("generate")) 
					{
						if (artifactVersions != null && artifactVersions.size() > 0) {
							LOG.message("Generating artifact package XML for package "
									+ artifactPackageToUse);
							LOG.message("Found " + artifactVersions.size()
									+ " Artifact Versions.");
							packBuilder = new ArtifactPackageBuilder();
							packBuilder.setPackageName(artifactPackageToUse);
							packBuilder.setPackageDescription(packageDescToUse);

							// Each artifact's source type is compared, ignoring case, with the
							// name of each fetch type. If it matches none of them, artFetch stays
							// null and that artifact is left out of the package without an error.
							for (RAArtifactVersion artVersion : artifactVersions) 
							{
								String srcType = artVersion.getSourceType();
								LOG.message("Retrival Source is " + srcType);
								ArtifactFetchMethod artFetch = null;
								if (ArtifactFetchType.FTP.toString()
										.equalsIgnoreCase(srcType)) {
									LOG.message("Adding FTP Artifacts");

									// The argument order for each fetch type is fixed by
									// ArtifactFetchMethodFactory; keep these calls in step with it
									// when fields are added or reordered.
									artFetch = ArtifactFetchMethodFactory
											.getArtifact(ArtifactFetchType.FTP,
													artVersion
															.getFtpFilePath(),
													artVersion.getFtpPort(),
													artVersion
															.getFtpHostName(),
													artVersion
															.getFtpPassword(),
													artVersion
															.getFtpSecuredConn(),
													artVersion.getFtpTimeout(),
													artVersion
															.getFtpUserName());

								}
								if (ArtifactFetchType.HTTP.toString()
										.equalsIgnoreCase(srcType)) {
									LOG.message("Adding HTTP Artifacts");

									artFetch = ArtifactFetchMethodFactory
											.getArtifact(ArtifactFetchType.HTTP,
													artVersion
															.getHttpFilePath(),
													artVersion
															.getHttpPassword(),
													artVersion.getHttpUrl(),
													artVersion
															.getHttpUserName());
								}
								if (ArtifactFetchType.SSH.toString()
										.equalsIgnoreCase(srcType)) {
									LOG.message("Adding SSH Artifacts");
									artFetch = ArtifactFetchMethodFactory
											.getArtifact(ArtifactFetchType.SSH,
													artVersion
															.getSshFilePath(),
													artVersion
															.getSshHostName(),
													artVersion
															.getSshKeyStoreFilePath(),
													artVersion
															.getSshKeyStorePassword(),
													artVersion
															.getSshPassword(),
													artVersion.getSshPort(),
													artVersion
															.getSshUserName());
								}

								if (ArtifactFetchType.LOCAL_FILE.toString()
										.equalsIgnoreCase(srcType)) {
									LOG.message("Adding Local Artifacts");
									artFetch = ArtifactFetchMethodFactory
											.getArtifact(
													ArtifactFetchType.LOCAL_FILE,
													artVersion
															.getLocalFilePath());
								}
								if (ArtifactFetchType.REMOTE_FILE.toString()
										.equalsIgnoreCase(srcType)) {
									LOG.message("Adding Remote Artifacts");
									artFetch = ArtifactFetchMethodFactory
											.getArtifact(
													ArtifactFetchType.REMOTE_FILE,
													artVersion
															.getRemoteFilePath(),
													artVersion
															.getRemotePassword(),
													artVersion
															.getRemoteUserName());
								}

								if (ArtifactFetchType.SVN.toString()
										.equalsIgnoreCase(srcType)) {
									LOG.message("Adding SVN Artifacts");
									// The unrevisioned flag is turned into the text "true" or
									// "false" before it is passed on.
									artFetch = ArtifactFetchMethodFactory
											.getArtifact(
													ArtifactFetchType.SVN,
													Boolean.toString(artVersion
															.isSvnAllowUnrevisioned()),
													artVersion
															.getSvnFileName(),
													artVersion
															.getSvnPassword(),
													artVersion
															.getSvnRevisionNumber(),
													artVersion.getSvnUrl(),
													artVersion.getSvnUserName());
								}

								if (ArtifactFetchType.REPOSITORY.toString()
										.equalsIgnoreCase(srcType)) {
									LOG.message("Adding Repository Artifacts");
									artFetch = ArtifactFetchMethodFactory
											.getArtifact(
													ArtifactFetchType.REPOSITORY,
													artVersion
															.getRepoArtifactId(),
													artVersion
															.getRepoArtifactVersion(),
													artVersion
															.getRepoClassifier(),
													artVersion
															.getRepoGroupId(),
													artVersion
															.getRepoPassword(),
													artVersion
															.getRepositoryUrl(),
													artVersion.getRepoType(),
													artVersion
															.getRepoUserName());
								}

								if (ArtifactFetchType.TFS.toString()
										.equalsIgnoreCase(srcType)) {
									LOG.message("Adding TFS Artifacts");
									artFetch = ArtifactFetchMethodFactory
											.getArtifact(
													ArtifactFetchType.TFS,
													artVersion
															.getTfsArtifactFileName(),
													artVersion
															.getTfsCollectionName(),
													artVersion
															.getTfsPassword(),
													artVersion
															.getTfsTargetItem(),
													artVersion
															.getTfsCmdLinePath(),
													artVersion.getTfsUrl(),
													artVersion.getTfsVersion(),
													artVersion
															.getTfsUserName());
								}

								// Only artifacts with a recognised source reach the builder, and
								// they are added in the order they appear in artifactVersions.
								if (artFetch != null) {
									LOG.message("Adding Artifact Type: "
											+ artVersion.getArtifactType());
									LOG.message("Adding Artifact Definition: "
											+ artVersion.getArtifactDef());
									LOG.message("Adding Artifact Version: "
											+ artVersion.getArtifactVersion());
									LOG.message("Adding Agent Name: "
											+ artVersion.getAgentName());
									LOG.message("Adding Agent Group Name: "
											+ artVersion.getAgentGroupName());
									packBuilder.addArtifactVersion(
											artVersion.getArtifactVersion(),
											artVersion.getArtifactVersionDesc(),
											artVersion.getArtifactType(),
											artVersion.getArtifactDef(),
											artVersion.getAgentName(),
											artVersion.getAgentGroupName(),
											artVersion.isStoreInRepository(),
											artVersion.isValidateMD5(),
											artFetch);
								}
							}

							// generate the package xml

							packageXMLToUse = packBuilder.buildxml();
							LOG.message("Generated Package XML is "
									+ packageXMLToUse);
						}
					}

					// The manifest is built only when updateManifest is on in generate mode, and
					// only if at least one of the property or parameter updates is on. Otherwise
					// manifestXMLToUse keeps what prepareTheParameters set: the uploaded XML in
					// upload mode, and null otherwise.
					if (updateManifest
							&& manifestXMLMethod.equalsIgnoreCase("generate"))
					// generate the manifest xml

					{
						LOG.message("Generating release manifest XML");
						if (updatePropertiesValue || updateParamValues) 
						{
							// setting the properties and parameters is
							// required
							ManifestBuilder manBuilder = new ManifestBuilder();
							// The manifest is tied to the resolved build, plan and project names,
							// the same values that are sent in the request.
							manBuilder.setBuild(buildNameToUse);
							manBuilder.setDeploymentPlan(deploymentPlanNameToUse);
							manBuilder.setProject(projectNameToUse);

							if(updatePropertiesValue && propValListsToUse != null)// add the property
																// values 
							{
								// Example: "a=1, b=x=y" splits on commas into "a=1" and "b=x=y".
								// The split on "=" with limit 2 keeps any later equals signs in
								// the value, so b gets "x=y". A pair with no "=" or nothing after
								// it is skipped without a message.
								String[] propValArray = propValListsToUse.trim().split(",");
								if(propValArray != null && propValArray.length > 0)
								{
									for(String propVal : propValArray)
									{
										// parse the pair
										String[] propValPair = propVal.trim().split("=", 2);
										if(propValPair != null && propValPair.length > 1 && !propValPair[1].isEmpty())
										{
											String propertyName=	propValPair[0].trim();
											String propertyVal =propValPair[1].trim();
											LOG.message("Adding property " + propertyName + " property Value " + propertyVal);
											manBuilder.addProperty(propertyName,propertyVal);
										}
									}
								}
								
							}

							if(updateParamValues && paramValListsToUse != null)// add the parameter values
							{
								String[] paramValueArray = paramValListsToUse.trim().split(",");
								if(paramValueArray != null && paramValueArray.length > 0)
								{
									for(String paramValue : paramValueArray)
									{
										// parse the pair
										String[] paramValuePair = paramValue.trim().split("=", 2);
										// Unlike properties, a malformed parameter entry is
										// reported and the format help is logged, but the loop
										// still goes on with the next entry.
										if(paramValuePair != null && paramValuePair.length > 1 && !paramValuePair[1].isEmpty())
										{
											String paramNameString=	paramValuePair[0].trim();
											String paramValueString=	paramValuePair[1].trim();
											
											// The name is split into at most five parts, so any
											// further slashes stay in the path. For example,
											// "Deployment/step/Process 1/Application
											// Parameters/Dir/Param" gives stage Deployment, step
											// step, process Process 1, type Application Parameters
											// and path Dir/Param.
											String[] paramNameList = paramNameString.split("/",5);
											if(paramNameList != null && paramNameList.length >= 5)
											{
												String stageName = paramNameList[0].trim();
												String stepName = paramNameList[1].trim();
												String processName = paramNameList[2].trim();
												String paramType = paramNameList[3].trim();
												String paramName = paramNameList[4].trim();
												
												LOG.message("Adding step parameter for stage: " + stageName + " step: " + stepName + " process: " + processName + " Type: " + paramType + " param path:" + paramName);
												StepEnum stage = null;
												// Stage names are matched ignoring case. Any other
												// name leaves stage null, and it is passed to
												// addStep that way.
												if("initialization".equalsIgnoreCase(stageName))
												{
													stage = StepEnum.initialization;
												}
												else if("deployment".equalsIgnoreCase(stageName))
												{
													stage = StepEnum.deployment;
												}
												else if("Post-Deployment".equalsIgnoreCase(stageName))
												{
													stage = StepEnum.postdeployment;
												}
												List<ParamValue> paramValList = new ArrayList<ParamValue>();
												boolean isArrayVal = false;
												// Example: "(a: b:c)" loses its parentheses, is
												// split on colons and trimmed to a, b and c, and the
												// step is then flagged as an array with "true".
												if (paramValueString.startsWith("(") && paramValueString.endsWith(")")) //array value
												{
													isArrayVal  = true;
													String arrayValString = paramValueString.substring(1, paramValueString.length() -1);
													String[] paramValues = arrayValString.trim().split(":");
													
													for(String val: paramValues)
													{
														paramValList.add(new ParamValue(val.trim(), false));
													}
												
												}
												else if (paramValueString.startsWith("<templateProperty>"))//template property
												{
													// The prefix is removed and the rest is marked as a
													// template property reference, so
													// "<templateProperty>port" yields port.
													String value = paramValueString.substring("<templateProperty>".length());
													paramValList.add(new ParamValue(value, true));
												}
												else // normal string 
												{
													paramValList.add(new ParamValue(paramValueString, false));
												}
												manBuilder.addStep(stage, stepName, processName, paramType, paramName, paramValList, Boolean.toString(isArrayVal));
												
											}
											else
											{
												LOG.error("Wrongly specified deployment parameter: " + paramValue);
												deploymentParamMessage();
											}
										}
										else
										{
											LOG.error("Wrongly specified deployment parameter: " + paramValue);
											deploymentParamMessage();
										}
									}
									
								}
								else
								{
									// Reached only when split returns an empty array. For
									// String.split that happens when the trimmed list consists
									// only of commas, for example ",,".
									LOG.error("Wrongly specified deployment parameter list: " + paramValListsToUse);
									deploymentParamMessage();
								}
							}
							// generate the xml
							manifestXMLToUse = manBuilder.buildXml();
							LOG.message("Generated Manifest XML is "
									+ manifestXMLToUse);
						}
					}
					LOG.message("Generating HTTP RESTFul request");
					// The password is masked here, but the other values, including the whole
					// manifest XML, go to the build log as they are.
					LOG.message("With Parameters: Hostname: " + hostName
							+ ", Port: " + port + ", User: " + userToUse
							+ ", Password: ******" + ", Application: "
							+ applicationToUse + ", Project: "
							+ projectNameToUse + ", timeout: " + timeoutToUse
							+ ", Artifact Package Name: "
							+ artifactPackageToUse
							+ ", Artifact Package Desc: " + packageDescToUse
							+ ", Build: " + buildNameToUse
							+ ", Template Category: "
							+ templateCategoryNameToUse + ", Template: "
							+ templateNameToUse + ", Deployment Plan: "
							+ deploymentPlanNameToUse
							+ ", Deployment Plan Description: "
							+ deploymentPlanDescToUse + ", Deployment: "
							+ deploymentNameToUse + ", Deployment Description: "
							+ deploymentDescToUse
							+ ", Deployment Stage To Execute: "
							+ depStageToExecute + ", Manifest XML: "
							+ manifestXMLToUse + ", UseSSL: " + useSSL 
							+ ", Prop List: " + propValListsToUse + ", Param Value List: " + paramValListsToUse);
					for (String env : environmentList) {
						LOG.message("Environment: " + env);
					}
					// send deployment plan XML to RA

					// Now get the XML file instead of the Package Name while
					// creating deployment Plan

					artifactPackageToUse = "";

					// Full is sent as an empty stage string. Any other value, including one that
					// is not a known stage, is passed through unchanged.
					if (StageType.Full.getRestString().equalsIgnoreCase(
							depStageToExecute)) {
						deploymentStageToPerformToUse = "";
					} else {
						deploymentStageToPerformToUse = depStageToExecute;
					}
					// One request covers every environment in environmentList. It returns a list
					// of responses, each carrying an environment name and an id that the loop
					// below and the polling use.
					responseData = RestClientInvoker.runDeploymentPlan(
							hostName, port, userToUse, pwToUse,
							applicationToUse, artifactPackageToUse,
							packageXMLToUse, buildNameToUse,
							deploymentNameToUse, deploymentDescToUse,
							deploymentStageToPerformToUse,
							deploymentPlanNameToUse, deploymentPlanDescToUse,
							templateNameToUse, environmentList,
							manifestXMLToUse, projectNameToUse,
							templateCategoryNameToUse, useSSL, timeoutToUse);
				} catch (RunDeploymentPlanException e) {
					// Each failure to send ends start with exitCode 1 and isFinish true before any
					// polling takes place.
					resultMessage = e.getMessage();
					exitCode = 1;
					LOG.message(resultMessage);
					LOG.exception(e);
					isFinish = true;
					return;
				} catch (HttpException e) {
					resultMessage = "Http Error occurred while generating the request\n"
							+ e.getMessage();
					exitCode = 1;
					LOG.message(resultMessage);
					LOG.exception(e);
					isFinish = true;
					return;
				} catch (Exception e) {
					resultMessage = " Error occurred while generating the request: "
							+ e.getMessage();
					exitCode = 1;
					LOG.message(resultMessage);
					LOG.exception(e);
					isFinish = true;
					return;
				}

				// A null or empty response list is not treated as an error: exitCode stays 0 and
				// the build succeeds.
				if (responseData != null && !responseData.isEmpty()) {
					boolean failureFlag = false;
					List<ResponseData> failureList = new ArrayList<ResponseData>();
					for (ResponseData rocResponseData : responseData) {
						LOG.message("result is " + rocResponseData.getResult());
						LOG.message("description is "
								+ rocResponseData.getDescription());
						LOG.message("Env is " + rocResponseData.getEnvName());
						LOG.message("id is " + rocResponseData.getId());
						LOG.message("response body  is "
								+ rocResponseData.getBody());
						LOG.message("nolio result is "
								+ rocResponseData.getNolioResult());
						LOG.message("release status is "
								+ rocResponseData.getReleaseStatus());
						LOG.message("release error is "
								+ rocResponseData.getReleaseErrors());
						LOG.message("stage is " + rocResponseData.getStage());
						LOG.message("stage state  is "
								+ rocResponseData.getStageState());

						// SERVER_ERROR and GENERAL_ERROR responses count as failures and are taken
						// out of the list, so they are never polled.
						if (rocResponseData.getNolioResult().equals(
								"SERVER_ERROR")
								|| rocResponseData.getNolioResult().equals(
										"GENERAL_ERROR")) {
							resultMessage = "Error occurred while trying to run a Deployment Plan. \nReason:"
									+ rocResponseData.getDescription();
							LOG.message(resultMessage);
							failureFlag = true;
							// frame the error result
							failureList.add(rocResponseData);
						}
					}

					// processResponseData is called before failureFlag is checked, so the
					// remaining deployments are still followed to the end even when another
					// environment has already failed.
					responseData.removeAll(failureList);
					// check the result of successfull executions
					if (!processResponseData(responseData) || failureFlag) {
						isFinish = true;
						exitCode = 1;
					}

				}

				// Reached on success and after a failed poll alike; only exitCode tells the two
				// cases apart.
				isFinish = true;
			}
		};
	}

	/**
	 * Returns the result status,
	 * BuildFinishedStatus.FINISHED_SUCCESS if the build completed successfully,
	 * BuildFinishedStatus.FINISHED_FAILED if build failed.
	 *
	 * @return build running result.
	 */
	public BuildFinishedStatus getRunResult() {
		// Within this class, exitCode is only ever 0 or 1. Any value other than 0 fails the build
		// and logs the stored message as an error.
		if (exitCode != 0) {
			// finished with errors
			LOG.error(resultMessage);
			return BuildFinishedStatus.FINISHED_FAILED;
		} else {
			// finished normally
			resultMessage = "Process completed successfully";
			LOG.message(resultMessage);
			return BuildFinishedStatus.FINISHED_SUCCESS;
		}
	}

	/**
	 * Returns the runner info of this build runner.
	 */
	@NotNull
	public AgentBuildRunnerInfo getRunnerInfo() {

		return new AgentBuildRunnerInfo() {
			@NotNull
			public String getType() {
				// Fixed type string that identifies this runner.
				return "CalroVel";
			}

			public boolean canRun(@NotNull BuildAgentConfiguration agentConfiguration) {
				// Return true so this runner can be used on each build agent.
				return true;
			}
		};
	}

	/**
	 * Resolves each raw setting through injectTeamCityValues into its ToUse field, logs it, and
	 * then builds environmentList. hostName, port, useSSL and depStageToExecute are used as read.
	 * This must run after initParameters, which fills the raw fields.
	 */
	private void prepareTheParameters(BuildVariableUtil buildVariableUtil) throws IOException {
		// Setting the final values.
		userToUse = buildVariableUtil.injectTeamCityValues(user);
		LOG.message("User: " + userToUse + "; ");

		pwToUse = buildVariableUtil.injectTeamCityValues(password);
		LOG.message("Password was set; ");

		applicationToUse = buildVariableUtil.injectTeamCityValues(application);
		LOG.message("Application: " + applicationToUse + "; ");
		
		projectNameToUse = buildVariableUtil.injectTeamCityValues(projectName);
		LOG.message("Project: " + projectNameToUse + "; ");
		
		timeoutToUse = buildVariableUtil.injectTeamCityValues(timeout);
		LOG.message("timeout: " + timeoutToUse + "; ");
		
		buildNameToUse = buildVariableUtil.injectTeamCityValues(buildName);
		LOG.message("Build: " + buildNameToUse + "; ");

		templateCategoryNameToUse = buildVariableUtil
				.injectTeamCityValues(templateCategoryName);
		LOG.message("Template Category Name: " + templateCategoryNameToUse
				+ "; ");

		templateNameToUse = buildVariableUtil.injectTeamCityValues(templateName);
		LOG.message("Template Name: " + templateNameToUse + "; ");

		deploymentPlanNameToUse = buildVariableUtil
				.injectTeamCityValues(deploymentPlanName);
		LOG.message("Deployment Plan Name: " + deploymentPlanNameToUse + "; ");

		deploymentPlanDescToUse = buildVariableUtil
				.injectTeamCityValues(deploymentPlanDesc);
		LOG.message("Deployment Plan Description: " + deploymentPlanDescToUse
				+ "; ");

		deploymentNameToUse = buildVariableUtil
				.injectTeamCityValues(deploymentName);
		LOG.message("Deployment Name: " + deploymentNameToUse + "; ");

		deploymentDescToUse = buildVariableUtil
				.injectTeamCityValues(deploymentDesc);
		LOG.message("Deployment Description: " + deploymentDescToUse + "; ");

		environmentsToUse = buildVariableUtil.injectTeamCityValues(environments);
		LOG.message("Environments: " + environmentsToUse + "; ");

		// Upload mode takes the XML itself. Any other method resolves the package name and
		// description that start uses for generation.
		if (addPackage) {
			if (packageXMLMethod.equals("upload")) {
				packageXMLToUse = buildVariableUtil
						.injectTeamCityValues(packageXML);
				LOG.message("Uploaded Package XML: " + packageXMLToUse + "; ");
			} else {
				artifactPackageToUse = buildVariableUtil
						.injectTeamCityValues(packageName);
				LOG.message("Package Name: " + artifactPackageToUse + "; ");

				packageDescToUse = buildVariableUtil
						.injectTeamCityValues(packageDesc);
				LOG.message("Package Description: " + packageDescToUse + "; ");
			}

		}

		if (updateManifest) {
			if (manifestXMLMethod.equalsIgnoreCase("upload")) {
				manifestXMLToUse = buildVariableUtil
						.injectTeamCityValues(manifestXML);
				LOG.message("Uploaded Manifest XML: " + manifestXMLToUse + "; ");
			} else {
				// The property and parameter lists are resolved only in generate mode and only
				// when their flag is on. Otherwise their ToUse fields stay null, and start skips
				// them.
				if (updatePropertiesValue) {
					propValListsToUse = buildVariableUtil.injectTeamCityValues(propValLists);
					LOG.message("Property Value List: " + propValListsToUse + ";");
					
				}

				if (updateParamValues) {
					paramValListsToUse = buildVariableUtil.injectTeamCityValues(paramValLists);
					LOG.message("Parameter Value List: " + paramValListsToUse + ";");
					

				}
			}
		}

		environmentList = new ArrayList<String>();

		// Example: "dev, qa" gives dev and qa. An empty string gives a list with one empty name,
		// because String.split returns the whole input when there is no separator.
		String[] envs = environmentsToUse.split(",");
		for (String env : envs) {
			environmentList.add(env.trim());
		}

		LOG.message("Use SSL: " + useSSL + "; ");
		LOG.message("Run asynchronously: " + runAsync + "; ");
	}

	/**
	 * Reads each raw setting from the run parameters under its Nolio. key and fills in defaults.
	 * Names left unset get a ${build} placeholder, which prepareTheParameters later passes through
	 * injectTeamCityValues.
	 */
	private void initParameters(BuildVariableUtil buildVariableUtil)
			throws Exception {

		// get the parameters
		Map<String, String> runParameters = buildVariableUtil.getTeamCityParameters();

		// Getting the parameters from Teamcity
		LOG.message("Initializing parameters");
		hostName = runParameters.get("Nolio.hostName");
		port = runParameters.get("Nolio.port");
		user = runParameters.get("Nolio.userName");
		password = runParameters.get("Nolio.password");
		application = runParameters.get("Nolio.applicationName");
		projectName= runParameters.get("Nolio.projectName");

		timeout = runParameters.get("Nolio.TimeOut");
		if(timeout == null || timeout.isEmpty()) {
			timeout="120";
		} 
		
		// Only a missing key gets the default here; an empty value is kept as it is, unlike
		// timeout above.
		if (runParameters.get("Nolio.buildName") == null) {
			buildName = "Build-${build}";
		} else {
			buildName = runParameters.get("Nolio.buildName");
		}

		templateCategoryName = runParameters
				.get("Nolio.templateCategoryName");

		templateName = runParameters.get("Nolio.templateName");

		if (runParameters.get("Nolio.deploymentPlanName") == null) {
			deploymentPlanName = "DeploymentPlan-${build}";
		} else {
			deploymentPlanName = runParameters
					.get("Nolio.deploymentPlanName");
		}
		if (runParameters.get("Nolio.deploymentPlanDesc") == null) {
			deploymentPlanDesc = "";
		} else {
			deploymentPlanDesc = runParameters.get("Nolio.deploymentPlanDesc");
		}

		if (runParameters.get("Nolio.deploymentName") == null) {
			deploymentName = "Deployment-${build}";
		} else {
			deploymentName = runParameters.get("Nolio.deploymentName");
		}
		if (runParameters.get("Nolio.deploymentDesc") == null) {
			deploymentDesc = "";
		} else {
			deploymentDesc = runParameters.get("Nolio.deploymentDesc");
		}

		environments = runParameters.get("Nolio.envName");

		depStageToExecute = runParameters.get("Nolio.depStageToExecute");

		// Boolean.valueOf gives true only for the text "true" in any case, so a missing or other
		// value reads as off.
		addPackage = Boolean.valueOf(runParameters
				.get("Nolio.addPackage")).equals(Boolean.TRUE);
		
		secondArtifact = Boolean.valueOf(runParameters.
				get("Nolio.2ndArtifact")).equals(Boolean.TRUE);
		thirdArtifact = Boolean.valueOf(runParameters
				.get("Nolio.3rdArtifact")).equals(Boolean.TRUE);
		fourthArtifact = Boolean.valueOf(runParameters
				.get("Nolio.4thArtifact")).equals(Boolean.TRUE);
		fifthArtifact = Boolean.valueOf(runParameters
				.get("Nolio.5thArtifact")).equals(Boolean.TRUE);

		updateManifest = Boolean.valueOf(runParameters
				.get("Nolio.updateManifest")).equals(Boolean.TRUE);

		// Generate mode sets the name, the description and the artifact list, while upload mode
		// only reads the XML. The method text is compared ignoring case here.
		if (addPackage) {
			packageXMLMethod = runParameters.get("Nolio.packageXMLMethod");
			if (packageXMLMethod.equalsIgnoreCase("generate")) {
				if (runParameters.get("Nolio.packageName") == null) {
					packageName = "Package-${build}";
				} else {
					packageName = runParameters.get("Nolio.packageName");
				}
				if (runParameters.get("Nolio.packageDesc") == null) {
					packageDesc = "";
				} else {
					packageDesc = runParameters.get("Nolio.packageDesc");
				}

				// This must come after the artifact flags above are read, because it uses them to
				// decide which artifacts to load.
				initArtifactVersions(buildVariableUtil);
			} else {
				packageName = "";
				packageXML = runParameters.get("Nolio.packageXML");
			}
		} else {
			packageName = "";
			packageXML = "";
		}

		if (updateManifest) {
			manifestXMLMethod = runParameters.get("Nolio.manifestXMLMethod");
			if (manifestXMLMethod.equalsIgnoreCase("upload")) {
				manifestXML = runParameters.get("Nolio.manifestXML");
			} else {
				// The property and parameter flags are read only in generate mode, so in upload
				// mode both stay false from clearParameters.
				updatePropertiesValue = Boolean.valueOf(runParameters
						.get("Nolio.updatePropertiesValue")).equals(Boolean.TRUE);
				if (updatePropertiesValue) {
					propValLists = runParameters.get("Nolio.propValLists");
				}

				updateParamValues = Boolean.valueOf(runParameters
						.get("Nolio.updateParamValues")).equals(Boolean.TRUE);
				if (updateParamValues) {
					paramValLists = runParameters.get("Nolio.paramValLists");
				}

			}
		} else {
			manifestXML = "";
		}
		runAsync = Boolean.valueOf(runParameters.get("Nolio.runASync")).equals(
				Boolean.TRUE);
		useSSL = Boolean.valueOf(runParameters.get("Nolio.useSSL")).equals(
				Boolean.TRUE);

	}

	/**
	 * Resets the run state and the settings to empty values before each build. environmentList and
	 * artifactVersions are emptied in place rather than replaced.
	 */
	private void clearParameters() {
		exitCode = 0;
		resultMessage = "";
		isFinish = false;
		hostName = null;
		port = null;
		user = null;
		password = null;
		application = null;
		projectName=null;
		buildName = null;
		templateCategoryName = null;
		templateName = null;
		deploymentPlanName = null;
		deploymentPlanDesc = null;
		deploymentName = null;
		deploymentDesc = null;
		environments = null;
		depStageToExecute = null;
		useSSL = false;
		addPackage = false;
		packageName = null;
		packageXMLMethod = null;
		packageXML = null;
		manifestXMLMethod = null;
		manifestXML = null;
		packageDesc = null;
		updatePropertiesValue = false;
		propValLists = null;
		updateParamValues = false;
		paramValLists = null;
		secondArtifact = false;
		thirdArtifact = false;
		fourthArtifact = false;
		fifthArtifact = false;
		teamCityParameters = null;
		userToUse = null;
		pwToUse = null;
		applicationToUse = null;
		projectNameToUse=null;
		buildNameToUse = null;
		templateCategoryNameToUse = null;
		templateNameToUse = null;
		deploymentNameToUse = null;
		deploymentDescToUse = null;
		environmentsToUse = null;
		artifactPackageToUse = null;
		propValListsToUse = null;
		paramValListsToUse = null;
		packageXMLToUse = null;
		manifestXMLToUse=null;
		
		if(environmentList != null)
		{
			environmentList.clear();
		}
		
		if (artifactVersions != null) {
			artifactVersions.clear();
		}
		buildNum = null;
		runAsync = false;
	}

	/**
	 * Returns true only if every deployment passed in ends well. In the async or None case each
	 * must report FLOW_STARTED; otherwise each is polled with getReleaseStatus until it reaches
	 * its target stage or a final status. Any exception makes the result false.
	 */
	private boolean processResponseData(List<ResponseData> responses) {

		boolean retVal = true;
		try {
			// With async runs, or the stage None, nothing is polled. Each deployment
			// only has to report FLOW_STARTED.
			if (runAsync
					|| StageType.getValueByRestString(depStageToExecute) == StageType.None.getValue()) {
				// no need to check the remote deployment status
				for (ResponseData rocResponseData : responses) {
					LOG.message("Either deployment was executed asynchronously or none of the stages are selected for the deployment to run."
							+ "\nDeployment Current Result:"
							+ rocResponseData.getBody());
					if (!rocResponseData.getNolioResult().equals(
							"FLOW_STARTED")) {
						retVal = false;
					}
				}
				return retVal;
			}

			// check the status of the execution
			int sleepPeriod = PluginConstants.TEN_SECONDS_IN_MILLISECONDS;
			// Each round asks once about every deployment still in the list and removes those that
			// have finished. One in any other status is asked again in the next round, so the loop
			// ends only when the list is empty.
			while (!responses.isEmpty()) {
				// Removals are collected and applied after the loop, because removing from the
				// list while iterating over it would throw ConcurrentModificationException.
				List<ResponseData> toRemove = new ArrayList<ResponseData>();
				for (ResponseData rocResponseData : responses) {

					try {
						ResponseData responseDataStatus = RestClientInvoker
								.getReleaseStatus(hostName, port, userToUse,
										pwToUse, rocResponseData.getId(),
										useSSL);

						LOG.message("Status of deployment ["
								+ deploymentNameToUse
								+ "] on environment ["
								+ rocResponseData.getEnvName()
								+ "] : "
								+ responseDataStatus.getReleaseStatus()
								+ ". Stage Status: "
								+ responseDataStatus.getReleaseStatusString());

						// When a target stage is set (other than Full) and the reported stage
						// has reached or passed it, the deployment counts as done. It is dropped
						// without looking at its release status, so it never makes retVal false.
						if (StageType.getValueByRestString(depStageToExecute) != StageType.Full.getValue()
								&& StageType.getValueByRestString(responseDataStatus
										.getStage()) >= StageType
										.getValueByRestString(depStageToExecute)) {
							toRemove.add(rocResponseData);
							LOG.message("Status of deployment ["
									+ deploymentNameToUse
									+ "] on environment ["
									+ rocResponseData.getEnvName()
									+ "] : "
									+ responseDataStatus.getReleaseStatus()
									+ ". Stage Status: "
									+ responseDataStatus
											.getReleaseStatusString());
							continue;
						}

						// check for events
						if (responseDataStatus.getReleaseStatus().equals(
								"Succeeded")
								|| responseDataStatus.getReleaseStatus()
										.equals("Canceled")
								|| responseDataStatus.getReleaseStatus()
										.equals("Failed")) {
							// Canceled and Failed end polling just like Succeeded, but they make
							// the overall result false.
							if (!responseDataStatus.getReleaseStatus().equals(
									"Succeeded")) {
								retVal = false;
							}
							toRemove.add(rocResponseData);
							LOG.message("Status of deployment ["
									+ deploymentNameToUse
									+ "] on environment ["
									+ rocResponseData.getEnvName()
									+ "] : "
									+ responseDataStatus.getReleaseStatus()
									+ ". Stage Status: "
									+ responseDataStatus
											.getReleaseStatusString());

						}

					} catch (Exception e) {

						LOG.message("Error occurred in processing run Deployment Plan: \n"
								+ e.getMessage() + "\n" + e);
						LOG.exception(e);

						// A deployment whose status cannot be read is dropped and counted as
						// failed, so a failing status call does not keep the loop going.
						toRemove.add(rocResponseData);
						retVal = false;
					}
				}

				// remove the failures and deployments finished on the required
				// stage from the response list
				responses.removeAll(toRemove);

				// The wait grows by one step after each round while it is below MAX_SLEEP_PERIOD.
				// With a step s, the waits run s, 2s, 3s and so on. Because the check comes before
				// the addition, the last wait can pass the cap by less than one step.
				if (!responses.isEmpty()) {
					Thread.sleep(sleepPeriod);
					if (sleepPeriod < PluginConstants.MAX_SLEEP_PERIOD) {
						sleepPeriod += PluginConstants.TEN_SECONDS_IN_MILLISECONDS;
					}
				} else {
					if (retVal) {
						LOG.message("All deployments are executed successfully");
					} else {
						LOG
								.message("Observed failure in execution of some deployments");
					}

				}
			}

		} catch (Exception e) {
			LOG
					.message("Error occurred in processing run Deployment Plan: \n"
							+ e.getMessage() + "\n" + e);
			LOG.exception(e);

			// Also reached when Thread.sleep is interrupted. Any deployments still in the list are
			// then left unchecked, and the result is false.
			retVal = false;
		}
		return retVal;
	}

	// Initialize the artifact versions for later use
	
	private void initArtifactVersions(BuildVariableUtil buildVariableUtil) {
		// The first artifact is always loaded, and the others are added by index as their flags
		// allow. For example, with only the 3rd and 5th flags on, the list holds indexes 0, 2 and
		// 4.
		artifactVersions = new ArrayList<RAArtifactVersion>();
		artifactVersions.add(new RAArtifactVersion(buildVariableUtil, 0));
		if (secondArtifact) {
			artifactVersions.add(new RAArtifactVersion(buildVariableUtil, 1));
		}

		if (thirdArtifact) {
			artifactVersions.add(new RAArtifactVersion(buildVariableUtil, 2));
		}

		if (fourthArtifact) {
			artifactVersions.add(new RAArtifactVersion(buildVariableUtil, 3));
		}

		if (fifthArtifact) {
			artifactVersions.add(new RAArtifactVersion(buildVariableUtil, 4));
		}

	}
	
	/**
	 * Logs the expected parameter format as errors. start calls it for each malformed entry, so
	 * several bad entries repeat the whole help text.
	 */
	private void deploymentParamMessage()
	{
		LOG.error("To update deployment parameters provide comma separated list of parameters with following specification: ");
		LOG.error("Every parameter should be in the form of 'Stage Name/Step Name/Process Name/Parameter Type/Parameter Path = Parameter Value");
		LOG.error("Where Stage Name can be 'Initialization, Deployment, Post-Deployment'" );
		LOG.error("Step Name is the name of the step created on ROC template");
		LOG.error("Process Name is the name of the process assigned to the step");
			
		LOG.error("Parameter Type can be 'Application Parameters' for application type parameter or server type name for server type parameter");
		LOG.error("Parameter Path is the relative path of the parameter relative to parameter type name");
		LOG.error("Parameter Value is the value of the parameter to update.");
		LOG.error("If the value of the parameter is a template property name then prefix the value with '<templateProperty>', like '<templateProperty>propname'.");
		LOG.error("If the parameter value is of array type then specify colon separated values in paranthesis, like '(val1:val2:val3)'");
		LOG.error("Please note that all the names are case sensitive.");
		LOG.error("Example: Deployment/step/Process 1/Application Parameters/Param Dir/Param SubDir/Param=Param Value, Deployment/step/Process 1/JPetStore Server/Param Dir/Array Param=(Array Value1:Array Value2: Array Value3)");
	}
}
