// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.agent;

import java.util.Map;

public interface BuildRunnerContext {
    AgentRunningBuild getBuild();

    BuildParametersMap getBuildParameters();

    Map<String, String> getRunnerParameters();
}
