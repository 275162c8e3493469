// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.agent;

public interface BuildProgressLogger {
    void message(String message);

    void error(String message);

    void exception(Throwable th);
}
