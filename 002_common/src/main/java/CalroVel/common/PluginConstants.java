/*
 * Gathers the constants shared by the plugin code: the runner's type, display name and
 * description, a set of setting keys whose values all begin with "Nolio.", timing values in
 * milliseconds, and short status and method words. Because this is an interface, every field is
 * implicitly public, static and final, so any class can read these names directly.
 */
package CalroVel.common;

public interface PluginConstants {
    /**
     * Holds the same text as Util.NAME.
     */
    String RUNNER_TYPE = "CalroVel";
    String RUNNER_DISPLAY_NAME = "Run RA Deployment";
    String RUNNER_DESCRIPTION = "CA Release Automation Run Deployment";

    /**
     * Each key from here down is a distinct string, so no two settings collide.
     */
    String SETTINGS_NOLIO_HOST_NAME = "Nolio.hostName";
    String SETTINGS_NOLIO_PORT = "Nolio.port";
    String SETTINGS_NOLIO_USER_NAME = "Nolio.userName";
    String SETTINGS_NOLIO_PASSWORD = "Nolio.password";
    String SETTINGS_NOLIO_APPLICATION_NAME = "Nolio.applicationName";
    String SETTINGS_NOLIO_PROJECT_NAME = "Nolio.projectName";
    String SETTINGS_NOLIO_TEMPLATE_CATEGORY_NAME = "Nolio.templateCategoryName";
    String SETTINGS_NOLIO_TEMPLATE_NAME = "Nolio.templateName";
    String SETTINGS_NOLIO_DEPLOYMENT_PLAN_NAME = "Nolio.deploymentPlanName";
    String SETTINGS_NOLIO_DEPLOYMENT_PLAN_DESC = "Nolio.deploymentPlanDesc";
    String SETTINGS_NOLIO_DEPLOYMENT_NAME = "Nolio.deploymentName";
    String SETTINGS_NOLIO_DEPLOYMENT_DESC = "Nolio.deploymentDesc";
    String SETTINGS_NOLIO_BUILD_NAME = "Nolio.buildName";
    String SETTINGS_NOLIO_ENV_NAME = "Nolio.envName";
    String SETTINGS_NOLIO_STAGE_TO_EXECUTE = "Nolio.depStageToExecute";

    String SETTINGS_NOLIO_USE_SSL = "Nolio.useSSL";
    String SETTINGS_NOLIO_RUN_A_SYNC = "Nolio.runASync";

    String SETTINGS_NOLIO_ADD_PACKAGE = "Nolio.addPackage";
    String SETTINGS_NOLIO_UPDATE_MANIFEST = "Nolio.updateManifest";
    String SETTINGS_NOLIO_PACKAGE_XML_METHOD = "Nolio.packageXMLMethod";
    String SETTINGS_NOLIO_PACKAGE_XML = "Nolio.packageXML";
    String SETTINGS_NOLIO_MANIFEST_XML_METHOD = "Nolio.manifestXMLMethod";
    String SETTINGS_NOLIO_MANIFEST_XML = "Nolio.manifestXML";
    String SETTINGS_NOLIO_PACKAGE_NAME = "Nolio.packageName";

    String SETTINGS_NOLIO_UPDATE_PROP_VALUE = "Nolio.updatePropertiesValue";
    String SETTINGS_NOLIO_PROP_VAL_LIST = "Nolio.propValLists";

    String SETTINGS_NOLIO_UPDATE_PARAM_VALS = "Nolio.updateParamValues";
    String SETTINGS_NOLIO_PARAM_VAL_LIST = "Nolio.paramValLists";

    String SETTINGS_NOLIO_CREATE_PACKAGE = "Nolio.createPackage";
    String SETTINGS_NOLIO_PACKAGE_DESC = "Nolio.packageDesc";
    String SETTINGS_NOLIO_PACKAGE_ARTIFACT_VERSION = "Nolio.artivactVersion";
    String SETTINGS_NOLIO_2ND_ARTIFACT_VERSION = "Nolio.2ndArtifact";
    String SETTINGS_NOLIO_3RD_ARTIFACT_VERSION = "Nolio.3rdArtifact";
    String SETTINGS_NOLIO_4TH_ARTIFACT_VERSION = "Nolio.4thArtifact";
    String SETTINGS_NOLIO_5TH_ARTIFACT_VERSION = "Nolio.5thArtifact";

    String SETTINGS_TIME_OUT = "Nolio.TimeOut";
    /**
     * This is plain literal text, dollar sign and braces included; Java performs no substitution
     * on it.
     */
    String BUILD_NUM = "${build}";
    /**
     * This refers forward to TEN_SECONDS_IN_MILLISECONDS by its qualified name, which is legal
     * because both are constant expressions: 10000 * 3 = 30000 ms, or 30 seconds.
     */
    int MAX_SLEEP_PERIOD = (PluginConstants.TEN_SECONDS_IN_MILLISECONDS * 3);

    /**
     * 10000 ms is 10 seconds.
     */
    int TEN_SECONDS_IN_MILLISECONDS = 10000;

    // dso - deployment server output
    String SERVER_ERROR = "SERVER_ERROR";
    String GENERAL_ERROR = "GENERAL_ERROR";
    String FLOW_STARTED = "FLOW_STARTED";
    /**
     * Unlike the upper-case codes above, these three outcome words are capitalised, so an exact
     * string comparison against them must match that case.
     */
    String SUCCEEDED = "Succeeded";
    String FAILED = "Failed";
    String CANCELED = "Canceled";
    String UPLOAD = "upload";
    String GENERATE = "generate";
}
