/*
 * Loads the plugin's server and agent Spring descriptors outside a running TeamCity by giving them
 * the beans they look up, then drives the plugin through those beans. The constructor builds a
 * parent context holding the run type registry, plugin descriptor, controller manager, server
 * event dispatcher and build server, and loads the server descriptor as its child. It then fires
 * serverStartup and does the same for the agent descriptor and agentInitialized. validate, request
 * and runBuild read the runTypes, controllers and agent that this loading fills in. main reads a
 * properties file, splits it into runner and build parameters, validates, requests the plugin
 * page, runs the build and exits with a status code.
 */
package CalroVel.example;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jetbrains.buildServer.agent.AgentBuildRunner;
import jetbrains.buildServer.agent.AgentLifeCycleListener;
import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildAgent;
import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.BuildParametersMap;
import jetbrains.buildServer.agent.BuildProcess;
import jetbrains.buildServer.agent.BuildProgressLogger;
import jetbrains.buildServer.agent.BuildRunnerContext;
import jetbrains.buildServer.agent.CurrentBuildTracker;
import jetbrains.buildServer.agent.inspections.InspectionReporter;
import jetbrains.buildServer.controllers.BaseController;
import jetbrains.buildServer.serverSide.BuildServerListener;
import jetbrains.buildServer.serverSide.InvalidProperty;
import jetbrains.buildServer.serverSide.RunType;
import jetbrains.buildServer.serverSide.RunTypeRegistry;
import jetbrains.buildServer.serverSide.SBuildServer;
import jetbrains.buildServer.util.EventDispatcher;
import jetbrains.buildServer.web.openapi.PluginDescriptor;
import jetbrains.buildServer.web.openapi.WebControllerManager;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.web.servlet.ModelAndView;

/**
 * Plays TeamCity's part: hands the plugin what the server and the build agent hand it, loads its two
 * descriptors, fires start-up, validates a build step's settings, asks for the plugin page and runs
 * the step as an agent does.
 */
public class Example {
    /**
     * Filled when the server descriptor's beans call registerRunType while the child context
     * loads, keyed by getType(); a second run type with the same type replaces the first.
     */
    public final Map<String, RunType> runTypes = new HashMap<String, RunType>();
    /**
     * Keyed by the exact path given to registerController; request looks controllers up only by
     * that path.
     */
    public final Map<String, BaseController> controllers = new HashMap<String, BaseController>();
    /**
     * Kept so runBuild can find the AgentBuildRunner beans that the agent descriptor defines.
     */
    public final ClassPathXmlApplicationContext agent;
    /**
     * Synchronized because the stop thread in runBuild calls log from its own thread while the
     * build process also logs.
     */
    public final List<String> buildLog = Collections.synchronizedList(new ArrayList<String>());

    public Example() {
        // Registered below as the "serverEvents" bean, so plugin beans can add listeners during
        // loading; getMulticaster() then forwards each call to every listener.
        EventDispatcher<BuildServerListener> serverEvents = new EventDispatcher<BuildServerListener>(BuildServerListener.class);
        GenericApplicationContext server = new GenericApplicationContext();
        server.getBeanFactory().registerSingleton("runTypeRegistry", new RunTypeRegistry() {
            public void registerRunType(RunType runType) {
                runTypes.put(runType.getType(), runType);
            }
        });
        server.getBeanFactory().registerSingleton("pluginDescriptor", new PluginDescriptor() {
            public String getPluginResourcesPath(String relativePath) {
                return "/plugins/CalroVel/" + relativePath;
            }
        });
        server.getBeanFactory().registerSingleton("webControllerManager", new WebControllerManager() {
            public void registerController(String path, BaseController controller) {
                controllers.put(path, controller);
            }
        });
        server.getBeanFactory().registerSingleton("serverEvents", serverEvents);
        server.getBeanFactory().registerSingleton("buildServer", new SBuildServer() {
            public String getFullServerVersion() {
                return "example stand-in 1.0";
            }
        });
        // The parent is refreshed before the plugin descriptor is loaded as its child, so the
        // descriptor's beans can be resolved against these singletons.
        server.refresh();
        // The constructor loads and refreshes the child context; its beans register themselves
        // through the registry and controller manager above, so no reference needs to be kept.
        new ClassPathXmlApplicationContext(new String[] {"META-INF/build-server-plugin-CalroVel.xml"}, server);
        // Fired only after the descriptor has loaded, so listeners added during loading receive
        // serverStartup.
        serverEvents.getMulticaster().serverStartup();

        EventDispatcher<AgentLifeCycleListener> agentEvents = new EventDispatcher<AgentLifeCycleListener>(AgentLifeCycleListener.class);
        GenericApplicationContext host = new GenericApplicationContext();
        host.getBeanFactory().registerSingleton("agentEvents", agentEvents);
        host.getBeanFactory().registerSingleton("currentBuildTracker", new CurrentBuildTracker() { });
        host.getBeanFactory().registerSingleton("inspectionReporter", new InspectionReporter() { });
        host.refresh();
        // Kept in a field, unlike the server child, because runBuild needs its beans later.
        agent = new ClassPathXmlApplicationContext(new String[] {"META-INF/build-agent-plugin-CalroVel.xml"}, host);
        // Fired after the agent descriptor has loaded, for the same reason as serverStartup.
        agentEvents.getMulticaster().agentInitialized(new BuildAgent() { });
    }

    /** What the server's settings page reports: each invalid property with its message. */
    public Collection<InvalidProperty> validate(Map<String, String> runnerParameters) {
        // Requires that the server descriptor registered a run type of type "CalroVel"; its
        // processor returns every invalid property with its reason.
        return runTypes.get("CalroVel").getRunnerPropertiesProcessor().process(runnerParameters);
    }

    /** Asks the controller registered for the path, as the server does for a browser's GET. */
    public ModelAndView request(final String path) throws Exception {
        // One handler serves both proxies: getMethod gives "GET", getRequestURI gives the
        // requested path, boolean methods give false, int methods give 0 and every other method
        // gives null.
        InvocationHandler defaults = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getMethod")) {
                    return "GET";
                }
                if (method.getName().equals("getRequestURI")) {
                    return path;
                }
                return method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
            }
        };
        ClassLoader loader = getClass().getClassLoader();
        return controllers.get(path).handleRequest(
                (HttpServletRequest) Proxy.newProxyInstance(loader, new Class<?>[] {HttpServletRequest.class}, defaults),
                (HttpServletResponse) Proxy.newProxyInstance(loader, new Class<?>[] {HttpServletResponse.class}, defaults));
    }

    /**
     * Runs the build step with the runner of type CalroVel: createBuildProcess, start and waitFor.
     * With interruptAfterSeconds above 0, interrupt is called then, as TeamCity's Stop does.
     */
    public BuildFinishedStatus runBuild(final Map<String, String> runnerParameters, final Map<String, String> buildParameters,
            final String buildNumber, int interruptAfterSeconds) throws Exception {
        AgentBuildRunner runner = null;
        // Scans every AgentBuildRunner bean; if more than one has type "CalroVel", the last one
        // seen is used, and if none has it, runner stays null.
        for (AgentBuildRunner candidate : agent.getBeansOfType(AgentBuildRunner.class).values()) {
            if (candidate.getRunnerInfo().getType().equals("CalroVel")) {
                runner = candidate;
            }
        }
        // Routes the plugin's messages into buildLog, marking errors with "[error] " and
        // exceptions with "[exception] " so tests can search for them.
        final BuildProgressLogger logger = new BuildProgressLogger() {
            public void message(String message) {
                log(message);
            }

            public void error(String message) {
                log("[error] " + message);
            }

            public void exception(Throwable th) {
                log("[exception] " + th);
            }
        };
        final AgentRunningBuild build = new AgentRunningBuild() {
            // The build number the plugin reads, for example "7" in the tests, which later appears
            // as Package-7 and Build-7.
            public String getBuildNumber() {
                return buildNumber;
            }

            public BuildProgressLogger getBuildLogger() {
                return logger;
            }
        };
        final BuildParametersMap parameters = new BuildParametersMap() {
            // Hands back the caller's map as the build parameters; environment variables and
            // system properties are always empty.
            public Map<String, String> getAllParameters() {
                return buildParameters;
            }

            public Map<String, String> getEnvironmentVariables() {
                return Collections.emptyMap();
            }

            public Map<String, String> getSystemProperties() {
                return Collections.emptyMap();
            }
        };
        final BuildProcess process = runner.createBuildProcess(build, new BuildRunnerContext() {
            public AgentRunningBuild getBuild() {
                return build;
            }

            public BuildParametersMap getBuildParameters() {
                return parameters;
            }

            public Map<String, String> getRunnerParameters() {
                return runnerParameters;
            }
        });
        // A value of 0 or below means no stop is requested. The delay is computed in long, so 2
        // seconds becomes 2000 ms without int overflow.
        if (interruptAfterSeconds > 0) {
            final long delay = interruptAfterSeconds * 1000L;
            Thread stop = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(delay);
                        log("Stop requested");
                        process.interrupt();
                    } catch (InterruptedException ignored) {
                    }
                }
            };
            // A daemon thread does not keep the JVM alive when main calls System.exit or the tests
            // end.
            stop.setDaemon(true);
            stop.start();
        }
        // start begins the build and waitFor blocks until the process reports its finished status,
        // which is logged and returned.
        process.start();
        BuildFinishedStatus status = process.waitFor();
        log("Build finished: " + status);
        return status;
    }

    /**
     * Every line goes both to buildLog for tests and to standard output with a "[build] " prefix.
     */
    private void log(String line) {
        buildLog.add(line);
        System.out.println("[build] " + line);
    }

    /** Arguments: the settings file, the build number, and optionally seconds before Stop. */
    public static void main(String[] args) throws Exception {
        // Exit codes: 2 for a usage error, 1 for invalid settings or a build that does not finish
        // with FINISHED_SUCCESS, and 0 for success.
        if (args.length < 2) {
            System.err.println("usage: Example settings.properties buildNumber [interruptAfterSeconds]");
            System.exit(2);
        }
        Properties properties = new Properties();
        InputStream in = new FileInputStream(args[0]);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        Map<String, String> runnerParameters = new HashMap<String, String>();
        Map<String, String> buildParameters = new HashMap<String, String>();
        // Names starting with "Nolio." become runner parameters; every other property is passed on
        // as a build parameter.
        for (String name : properties.stringPropertyNames()) {
            (name.startsWith("Nolio.") ? runnerParameters : buildParameters).put(name, properties.getProperty(name));
        }

        Example teamCity = new Example();
        Collection<InvalidProperty> invalid = teamCity.validate(runnerParameters);
        for (InvalidProperty property : invalid) {
            System.out.println("Invalid setting " + property.getPropertyName() + ": " + property.getInvalidReason());
        }
        // All invalid settings are printed before exiting, so a single run lists every problem.
        if (!invalid.isEmpty()) {
            System.exit(1);
        }
        ModelAndView page = teamCity.request("/CalroVel.html");
        System.out.println("/CalroVel.html -> view " + page.getViewName() + ", model " + page.getModel());

        // The optional third argument is parsed with Integer.parseInt, so a non-numeric value
        // throws NumberFormatException before the build starts.
        BuildFinishedStatus status = teamCity.runBuild(runnerParameters, buildParameters, args[1],
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.exit(status == BuildFinishedStatus.FINISHED_SUCCESS ? 0 : 1);
    }
}
