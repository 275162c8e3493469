/*
 * Runs the plugin end to end through Example against an RAServer that is started once for the
 * whole class, and checks what reaches that server and the build log. The Example instance and the
 * RAServer are static and shared by every test. run() validates the settings and clears buildLog
 * before each build, so log() shows only the current run, and the last entry of plans() is the
 * most recent deployment request. Some tests instead use their own HTTP server or an RAServer with
 * a generated keystore, to exercise error messages and SSL.
 */
package CalroVel.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jetbrains.buildServer.agent.AgentBuildRunner;
import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.serverSide.RunType;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.web.servlet.ModelAndView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import raserver.RAServer;

public class ExampleTest {
    private static Example teamCity;
    private static String startupLog;
    private static RAServer ra;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // The user name and password given here match those in settings(), which
        // aWrongPasswordFailsTheBuild relies on. The two nulls take the place that the SSL test
        // fills with a keystore path and its password.
        ra = new RAServer(0, "superuser", "suser", null, null);
        ra.start();
        // Standard output is captured while Example loads, so the start-up listeners' messages can
        // be checked later. The finally block restores it even if loading throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            teamCity = new Example();
        } finally {
            System.setOut(out);
        }
        startupLog = printed.toString();
    }

    @AfterClass
    public static void stop() {
        ra.stop();
    }

    /**
     * Builds settings that pass validation. envName lists two environments, which the synchronous
     * test expects to be polled separately.
     */
    private static Map<String, String> settings(int port) {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("Nolio.hostName", "localhost");
        settings.put("Nolio.port", Integer.toString(port));
        settings.put("Nolio.userName", "superuser");
        settings.put("Nolio.password", "suser");
        settings.put("Nolio.applicationName", "Shop");
        settings.put("Nolio.projectName", "Shop Project");
        settings.put("Nolio.templateCategoryName", "Web");
        settings.put("Nolio.templateName", "Shop Template");
        settings.put("Nolio.envName", "QA, Staging");
        settings.put("Nolio.depStageToExecute", "Full");
        settings.put("Nolio.TimeOut", "30");
        return settings;
    }

    /**
     * Asserts validity first, so a settings mistake fails here rather than as a failed build.
     * Build number "7" is why later checks expect Package-7, Build-7 and Deployment-7.
     */
    private BuildFinishedStatus run(Map<String, String> settings, Map<String, String> parameters, int interruptAfter) throws Exception {
        assertTrue(teamCity.validate(settings).isEmpty());
        teamCity.buildLog.clear();
        return teamCity.runBuild(settings, parameters, "7", interruptAfter);
    }

    private static String log() {
        return teamCity.buildLog.toString();
    }

    @Test
    public void descriptorsRegisterThePluginAndBothListenersLog() throws Exception {
        RunType runType = teamCity.runTypes.get("CalroVel");
        assertEquals("Run RA Deployment", runType.getDisplayName());
        assertEquals("/plugins/CalroVel/editNolioRunParams.jsp", runType.getEditRunnerParamsJspFilePath());
        assertEquals("/plugins/CalroVel/viewNolioRunParams.jsp", runType.getViewRunnerParamsJspFilePath());
        ModelAndView page = teamCity.request("/CalroVel.html");
        assertEquals("/plugins/CalroVel/CalroVel.jsp", page.getViewName());
        assertEquals("CalroVel", page.getModel().get("name"));
        assertEquals("CalroVel", teamCity.agent.getBean(AgentBuildRunner.class).getRunnerInfo().getType());
        // Both messages come from the listeners that fired while the constructor ran, so they can
        // only be read from startupLog.
        assertTrue(startupLog, startupLog.contains("Plugin 'CalroVel'. Is running on server version example stand-in 1.0."));
        assertTrue(startupLog, startupLog.contains("Plugin 'CalroVel is running."));
    }

    @Test
    public void synchronousRunPollsEveryEnvironmentUntilSucceeded() throws Exception {
        // The synchronous run succeeds only after each of the two environments reaches Succeeded
        // in the log.
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run(settings(ra.getPort()), new HashMap<String, String>(), 0));
        assertTrue(log(), log().contains("on environment [QA] : Succeeded"));
        assertTrue(log(), log().contains("on environment [Staging] : Succeeded"));
        assertTrue(log(), log().contains("response body  is {\"id\":"));
    }

    @Test
    public void reachingTheChosenStageEndsPolling() throws Exception {
        Map<String, String> settings = settings(ra.getPort());
        // Stage "Initialization" ends polling once QA reports Running, with no Succeeded line; the
        // last plan shows this stage was sent to the server.
        settings.put("Nolio.depStageToExecute", "Initialization");
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run(settings, new HashMap<String, String>(), 0));
        assertTrue(log(), log().contains("on environment [QA] : Running"));
        assertFalse(log(), log().contains("Succeeded"));
        assertEquals("Initialization", ra.plans().get(ra.plans().size() - 1).getString("deploymentStageToPerform"));
    }

    @Test
    public void asynchronousRunDoesNotQueryTheStatus() throws Exception {
        Map<String, String> settings = settings(ra.getPort());
        // Asynchronous runs send the plan and finish without any "Status of deployment" polling.
        settings.put("Nolio.runASync", "true");
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run(settings, new HashMap<String, String>(), 0));
        assertFalse(log(), log().contains("Status of deployment"));
    }

    @Test
    public void generatedPackageAndManifestReachTheServerWithTheirValues() throws Exception {
        Map<String, String> settings = settings(ra.getPort());
        settings.put("Nolio.runASync", "true");
        settings.put("Nolio.addPackage", "true");
        settings.put("Nolio.packageXMLMethod", "generate");
        settings.put("Nolio.artivactVersion0.artifactType", "WAR");
        settings.put("Nolio.artivactVersion0.artifactDef", "shop-web");
        settings.put("Nolio.artivactVersion0.artifactSource", "LOCAL_FILE");
        settings.put("Nolio.artivactVersion0.localFilePath", "/builds/shop.war");
        settings.put("Nolio.2ndArtifact", "true");
        settings.put("Nolio.artivactVersion1.artifactType", "ZIP");
        settings.put("Nolio.artivactVersion1.artifactDef", "shop-docs");
        settings.put("Nolio.artivactVersion1.artifactSource", "REMOTE_FILE");
        // ${build} takes the build number, so this path reaches the server as /drops/shop-7.zip,
        // and slot 2's version "db-${build}" becomes db-7.
        settings.put("Nolio.artivactVersion1.remoteFilePath", "/drops/shop-${build}.zip");
        settings.put("Nolio.3rdArtifact", "true");
        settings.put("Nolio.artivactVersion2.artifactType", "SQL");
        settings.put("Nolio.artivactVersion2.artifactDef", "shop-db");
        settings.put("Nolio.artivactVersion2.artifactVersion", "db-${build}");
        settings.put("Nolio.artivactVersion2.retrievalAgent", "Groups");
        settings.put("Nolio.artivactVersion2.groupName", "db-agents");
        settings.put("Nolio.artivactVersion2.artifactSource", "FTP");
        settings.put("Nolio.artivactVersion2.ftpHostName", "ftp.shop");
        settings.put("Nolio.artivactVersion2.ftpFilePath", "/pub/schema.sql");
        settings.put("Nolio.artivactVersion2.ftpPort", "2121");
        settings.put("Nolio.updateManifest", "true");
        settings.put("Nolio.manifestXMLMethod", "generate");
        settings.put("Nolio.updatePropertiesValue", "true");
        // The list entries are split at ", " and each entry at its first "=", so
        // "db.options=ssl=true" becomes name db.options with value ssl=true, as checked below.
        settings.put("Nolio.propValLists", "db.host=db01, db.port=5432, db.options=ssl=true");
        settings.put("Nolio.updateParamValues", "true");
        // The asserts below show each path read as stage/step/process/type/parameter path:
        // "Deployment" gives stage "deployment", "Post-Deployment" gives "postdeployment", and
        // "(web01:web02)" becomes an array parameter with two values.
        settings.put("Nolio.paramValLists", "Deployment/Deploy/Copy/Application Parameters/Dir/Target=/opt/shop?mode=a, "
                + "Post-Deployment/Verify/Smoke/Application Parameters/Hosts=(web01:web02)");
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run(settings, new HashMap<String, String>(), 0));

        JSONObject plan = ra.plans().get(ra.plans().size() - 1);
        String pack = plan.getString("artifactPackageAsXML");
        assertTrue(pack, pack.contains("<name>Package-7</name>"));
        assertTrue(pack, pack.contains("<artifactDefinitionName>shop-web</artifactDefinitionName><storeInRepository>false</storeInRepository>"
                + "<validateMD5>false</validateMD5><LocalFileArtifact><filePath>/builds/shop.war</filePath></LocalFileArtifact>"));
        assertTrue(pack, pack.contains("<RemoteFileArtifact><filePath>/drops/shop-7.zip</filePath></RemoteFileArtifact>"));
        assertTrue(pack, pack.contains("<name>db-7</name><artifactTypeName>SQL</artifactTypeName><artifactDefinitionName>shop-db</artifactDefinitionName>"
                + "<retrievalAgentGroupName>db-agents</retrievalAgentGroupName>"));
        assertTrue(pack, pack.contains("<FTPArtifact><filePath>/pub/schema.sql</filePath><ftpPort>2121</ftpPort><hostname>ftp.shop</hostname></FTPArtifact>"));
        String manifest = plan.getString("manifest");
        assertTrue(manifest, manifest.contains("<build>Build-7</build><deploymentPlan>DeploymentPlan-7</deploymentPlan><project>Shop Project</project>"));
        assertTrue(manifest, manifest.contains("<property name=\"db.host\">db01</property><property name=\"db.port\">5432</property><property name=\"db.options\">ssl=true</property>"));
        assertTrue(manifest, manifest.contains("<stage name=\"deployment\"><step name=\"Deploy\"><process name=\"Copy\">"
                + "<param isArray=\"false\" path=\"Dir/Target\" type=\"Application Parameters\"><value templateProperty=\"false\">/opt/shop?mode=a</value>"));
        assertTrue(manifest, manifest.contains("<stage name=\"postdeployment\"><step name=\"Verify\"><process name=\"Smoke\"><param isArray=\"true\" "
                + "path=\"Hosts\" type=\"Application Parameters\"><value templateProperty=\"false\">web01</value><value templateProperty=\"false\">web02</value>"));
    }

    @Test
    public void placeholdersInTheSettingsReachTheRequest() throws Exception {
        Map<String, String> settings = settings(ra.getPort());
        settings.put("Nolio.runASync", "true");
        // ${build} and ${branch} are replaced from the build number and parameters, and the
        // unknown ${no.such} is left as written. envName resolves to QA, giving a one-element
        // environments array.
        settings.put("Nolio.deploymentName", "Deployment-${build}-${branch}");
        settings.put("Nolio.deploymentDesc", "from ${branch} ${no.such}");
        settings.put("Nolio.envName", "${target.env}");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("branch", "feature");
        parameters.put("target.env", "QA");
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run(settings, parameters, 0));
        JSONObject plan = ra.plans().get(ra.plans().size() - 1);
        assertEquals("Deployment-7-feature", plan.getString("deployment"));
        assertEquals("from feature ${no.such}", plan.getString("deploymentDescription"));
        assertEquals("Build-7", plan.getString("build"));
        assertEquals("[\"QA\"]", plan.getJSONArray("environments").toString());
    }

    @Test
    public void aWrongPasswordFailsTheBuild() throws Exception {
        Map<String, String> settings = settings(ra.getPort());
        settings.put("Nolio.password", "wrong");
        // A password the server rejects fails the build with the login message instead of a
        // connection error.
        assertEquals(BuildFinishedStatus.FINISHED_FAILED, run(settings, new HashMap<String, String>(), 0));
        assertTrue(log(), log().contains("[error] Could Not Login to Nolio, Check the credentials (User Name & Password)"));
    }

    @Test
    public void aRefusedDeploymentFailsTheBuildWithTheServersDescription() throws Exception {
        Map<String, String> settings = settings(ra.getPort());
        settings.put("Nolio.addPackage", "true");
        settings.put("Nolio.packageXMLMethod", "upload");
        // The uploaded XML is malformed, so the server refuses the plan, and its reason is passed
        // through into the build's error line.
        settings.put("Nolio.packageXML", "<package><name>broken</package>");
        assertEquals(BuildFinishedStatus.FINISHED_FAILED, run(settings, new HashMap<String, String>(), 0));
        assertTrue(log(), log().contains("[error] Error occurred while trying to run a Deployment Plan. \nReason:Field artifactPackageAsXML is not well-formed XML"));
    }

    @Test
    public void otherHttpErrorsGiveTheirOwnMessages() throws Exception {
        // A one-element array lets the handler read the status the test changes between runs.
        // Sending -1 as the length means no response body.
        final int[] status = {404};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(status[0], -1);
                exchange.close();
            }
        });
        server.start();
        try {
            Map<String, String> settings = settings(server.getAddress().getPort());
            assertEquals(BuildFinishedStatus.FINISHED_FAILED, run(settings, new HashMap<String, String>(), 0));
            // A 404 gives the host-and-port message, while the 503 run below gives the generic
            // HTTP error with the response's status line.
            assertTrue(log(), log().contains("[error] Could Not Connect to/Find the Server, Check the configuration (Host Name & Port)"));
            status[0] = 503;
            assertEquals(BuildFinishedStatus.FINISHED_FAILED, run(settings, new HashMap<String, String>(), 0));
            assertTrue(log(), log().contains("[error] Http Error occurred while generating the request\n"
                    + "Error Occurred connecting to nolio, the http response is: HTTP/1.1 503 Service Unavailable"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void stoppingTheBuildStopsTheRelease() throws Exception {
        Map<String, String> settings = settings(ra.getPort());
        settings.put("Nolio.envName", "QA");
        // With a single environment and interrupt after 2 seconds, the build is stopped while
        // polling, the release is canceled and the build fails.
        assertEquals(BuildFinishedStatus.FINISHED_FAILED, run(settings, new HashMap<String, String>(), 2));
        assertTrue(log(), log().contains("Canceled release Deployment-7"));
        assertTrue(log(), log().contains("on environment [QA] : Canceled"));
    }

    @Test
    public void useSslTalksHttpsToAServerTheJvmTrusts() throws Exception {
        File keystore = new File(folder.getRoot(), "ra.p12");
        // keytool creates an RSA key pair in a PKCS12 file under the temporary folder, named for
        // localhost in both CN and SAN, so HTTPS to host "localhost" matches the certificate.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ra",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        RAServer https = new RAServer(0, "superuser", "suser", keystore.getPath(), "changeit");
        https.start();
        // Points the JVM's default trust store at the same keystore, so its certificate is
        // trusted; the finally block clears both properties and stops the server.
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        try {
            Map<String, String> settings = settings(https.getPort());
            settings.put("Nolio.useSSL", "true");
            settings.put("Nolio.runASync", "true");
            assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run(settings, new HashMap<String, String>(), 0));
            List<JSONObject> plans = https.plans();
            // This server is separate from the shared one, so exactly one plan proves the request
            // arrived over HTTPS.
            assertEquals(1, plans.size());
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            https.stop();
        }
    }
}
