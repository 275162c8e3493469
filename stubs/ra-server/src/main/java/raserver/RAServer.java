// Stand-in for the RA server (the release automation server that runs deployment plans on its own
// agents; it is not rebuilt). It serves the three REST calls the plugin makes and keeps the releases
// it starts in memory: each answer is computed from the request and those releases.
package raserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs no deployment: each environment in an accepted plan becomes an in-memory release whose
 * status is scripted. The first status query for a release answers Running; every later query
 * answers Succeeded and moves its stage straight to the requested stage, or to Post-Deployment
 * when none was given. Once a stop request matches the release's application, release name and
 * environment, every query answers Canceled.
 */
public class RAServer {
    private static final String[] REQUIRED = {"application", "build", "deployment", "deploymentPlan",
            "deploymentTemplate", "project", "templateCategory"};

    private final HttpServer server;
    private final String authorization;
    private final Map<Long, Release> releases = new LinkedHashMap<Long, Release>();
    private final List<JSONObject> plans = new ArrayList<JSONObject>();
    private long nextId = 1;

    /** Listens on localhost; with a keystore (else null) it serves HTTPS. */
    public RAServer(int port, String user, String password, String keystore, String keystorePassword) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (keystore == null) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(keystore)) {
                keyStore.load(in, keystorePassword.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, keystorePassword.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                respond(exchange);
            }
        });
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3 && args.length != 5) {
            System.err.println("usage: RAServer port user password [keystore keystorePassword]");
            System.exit(2);
        }
        RAServer server = new RAServer(Integer.parseInt(args[0]), args[1], args[2],
                args.length == 5 ? args[3] : null, args.length == 5 ? args[4] : null);
        server.start();
        System.out.println("RA server stand-in listening on " + (args.length == 5 ? "https" : "http")
                + "://localhost:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The deployment plan requests it accepted, in order. */
    public synchronized List<JSONObject> plans() {
        return new ArrayList<JSONObject>(plans);
    }

    private void respond(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            int status = 200;
            JSONObject answer;
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                answer = refuse("Unauthorized");
            } else if (path.equals("/datamanagement/a/api/v3/run-deployment-plan")) {
                answer = runDeploymentPlan(JSONObject.fromObject(body));
            } else if (path.equals("/datamanagement/a/api/v2/release-status")) {
                answer = releaseStatus(JSONObject.fromObject(body));
            } else if (path.equals("/datamanagement/a/api/v4/stop-release")) {
                answer = stopRelease(JSONObject.fromObject(body));
            } else {
                status = 404;
                answer = refuse("Not found: " + path);
            }
            System.out.println(exchange.getRequestMethod() + " " + path + " " + body + " -> " + status + " " + answer);
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private synchronized JSONObject runDeploymentPlan(JSONObject plan) {
        for (String field : REQUIRED) {
            if (plan.optString(field).isEmpty()) {
                return refuse("Field " + field + " must not be empty");
            }
        }
        JSONArray environments = plan.optJSONArray("environments");
        if (environments == null || environments.isEmpty()) {
            return refuse("At least one environment must be given");
        }
        for (String field : new String[] {"artifactPackageAsXML", "manifest"}) {
            if (plan.has(field) && !wellFormed(plan.getString(field))) {
                return refuse("Field " + field + " is not well-formed XML");
            }
        }
        String stage = plan.optString("deploymentStageToPerform");
        JSONArray results = new JSONArray();
        for (Object environment : environments) {
            Release release = new Release(nextId++, plan.getString("application"), plan.getString("deployment"),
                    environment.toString(), stage.isEmpty() ? "Post-Deployment" : stage);
            releases.put(release.id, release);
            JSONObject result = new JSONObject();
            result.element("id", release.id);
            result.element("envName", release.environment);
            result.element("result", "true");
            result.element("description", "Deployment plan " + plan.getString("deploymentPlan") + " started release "
                    + release.deployment + " on environment " + release.environment);
            results.add(result);
        }
        plans.add(plan);
        JSONObject answer = new JSONObject();
        answer.element("result", true);
        answer.element("deploymentResults", results);
        return answer;
    }

    private synchronized JSONObject releaseStatus(JSONObject query) {
        Release release = releases.get(query.optLong("releaseId", -1));
        if (release == null) {
            return refuse("No release with id " + query.opt("releaseId"));
        }
        String status;
        if (release.canceled) {
            status = "Canceled";
        } else if (release.queries++ == 0) {
            status = "Running";
        } else {
            status = "Succeeded";
            release.stage = release.targetStage;
        }
        JSONObject answer = new JSONObject();
        answer.element("result", "true");
        answer.element("releaseStatus", status);
        answer.element("stage", release.stage);
        answer.element("stageState", status);
        answer.element("description", "Release " + release.deployment + " on environment " + release.environment
                + " is " + status + " at stage " + release.stage);
        return answer;
    }

    private synchronized JSONObject stopRelease(JSONObject stop) {
        int stopped = 0;
        for (Release release : releases.values()) {
            if (release.application.equals(stop.optString("application"))
                    && release.deployment.equals(stop.optString("release"))
                    && release.environment.equals(stop.optString("environment"))) {
                release.canceled = true;
                stopped++;
            }
        }
        if (stopped == 0) {
            return refuse("No release " + stop.optString("release") + " of application " + stop.optString("application")
                    + " on environment " + stop.optString("environment"));
        }
        JSONObject answer = new JSONObject();
        answer.element("result", "true");
        // The plugin logs this text followed by the release name.
        answer.element("description", "Canceled release ");
        return answer;
    }

    private static JSONObject refuse(String description) {
        JSONObject answer = new JSONObject();
        answer.element("result", false);
        answer.element("description", description);
        return answer;
    }

    private static boolean wellFormed(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            builder.parse(new InputSource(new StringReader(xml)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static class Release {
        final long id;
        final String application;
        final String deployment;
        final String environment;
        final String targetStage;
        String stage = "Initialization";
        int queries;
        boolean canceled;

        Release(long id, String application, String deployment, String environment, String targetStage) {
            this.id = id;
            this.application = application;
            this.deployment = deployment;
            this.environment = environment;
            this.targetStage = targetStage;
        }
    }
}
