// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.agent;

import jetbrains.buildServer.RunBuildException;

public interface AgentBuildRunner {
    BuildProcess createBuildProcess(AgentRunningBuild runningBuild, BuildRunnerContext context) throws RunBuildException;

    AgentBuildRunnerInfo getRunnerInfo();
}
