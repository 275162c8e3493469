/*
 * Registers itself with the agent life-cycle dispatcher on construction and logs an info line to
 * the agent log once the agent initializes.
 */
package CalroVel.agent;

import jetbrains.buildServer.agent.AgentLifeCycleAdapter;
import jetbrains.buildServer.agent.AgentLifeCycleListener;
import jetbrains.buildServer.agent.BuildAgent;
import jetbrains.buildServer.log.Loggers;
import jetbrains.buildServer.util.EventDispatcher;

import org.jetbrains.annotations.NotNull;

public class AgentListener extends AgentLifeCycleAdapter {
    /**
     * Subscribing here means events arrive only once this constructor has run.
     */
    public AgentListener(@NotNull final EventDispatcher<AgentLifeCycleListener> events) {
        events.addListener(this);
    }

    @Override
    public void agentInitialized(@NotNull BuildAgent agent) {
        Loggers.AGENT.info("Plugin \'CalroVel is running.");
    }
}
