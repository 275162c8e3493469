// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.agent;

public interface BuildAgent {
}
