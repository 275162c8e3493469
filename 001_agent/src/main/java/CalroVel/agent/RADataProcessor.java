package CalroVel.agent;

import java.io.File;
import java.util.Map;

import jetbrains.buildServer.agent.CurrentBuildTracker;
import jetbrains.buildServer.agent.DataProcessor;
import jetbrains.buildServer.agent.DataProcessorContext;
import jetbrains.buildServer.agent.inspections.InspectionReporter;

import org.jetbrains.annotations.NotNull;

/**
 * Registered under the data key CalroVel; getId and getType must return the same key for the
 * processor to answer to it.
 */
public class RADataProcessor implements DataProcessor {

	public RADataProcessor(CurrentBuildTracker currentBuild,
			InspectionReporter reporter) {
	}

	public RADataProcessor() {

	}

	public String getId() {
		return "CalroVel";
	}

	public void processData(File file, Map<String, String> map)
			throws Exception {

	}

	@NotNull
	@Override
	public String getType() {
		return "CalroVel";
	}

	@Override
	public void processData(@NotNull DataProcessorContext context)
			throws Exception {

	}
}
