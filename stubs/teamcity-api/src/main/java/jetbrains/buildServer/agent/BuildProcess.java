// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.agent;

import jetbrains.buildServer.RunBuildException;

/**
 * The agent calls start, then waitFor for the result; interrupt comes from another thread when the
 * build is stopped.
 */
public interface BuildProcess {
    void start() throws RunBuildException;

    boolean isInterrupted();

    boolean isFinished();

    void interrupt();

    BuildFinishedStatus waitFor() throws RunBuildException;
}
