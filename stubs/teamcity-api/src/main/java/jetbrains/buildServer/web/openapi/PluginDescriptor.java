// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.web.openapi;

public interface PluginDescriptor {
    /** The path under which the server serves the plugin's buildServerResources file. */
    String getPluginResourcesPath(String relativePath);
}
