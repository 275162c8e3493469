// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.agent;

import java.util.Map;

public interface BuildParametersMap {
    Map<String, String> getAllParameters();

    Map<String, String> getEnvironmentVariables();

    Map<String, String> getSystemProperties();
}
