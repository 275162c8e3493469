/*
 * Agent lifecycle listener that, when built with the event dispatcher, subscribes itself; the
 * no-argument constructor registers nothing.
 */
package CalroVel.agent;

import jetbrains.buildServer.agent.AgentLifeCycleAdapter;
import jetbrains.buildServer.agent.AgentLifeCycleListener;
import jetbrains.buildServer.util.EventDispatcher;

public class RAExtension extends AgentLifeCycleAdapter {

	public RAExtension(EventDispatcher<AgentLifeCycleListener> events) {

		events.addListener(this);
	}

	public RAExtension() {
		// Do_Nothing
	}

}
