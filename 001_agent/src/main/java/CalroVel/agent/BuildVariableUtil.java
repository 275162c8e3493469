/*
 * Merges the build's runner parameters, build parameters, environment variables and system
 * properties into one map, keeps the build number and build logger, and expands ${name}
 * placeholders in strings from that map. The constructor fills all state once;
 * injectTeamCityValues then reads the map and build number without changing them.
 */
package CalroVel.agent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildParametersMap;
import jetbrains.buildServer.agent.BuildProgressLogger;
import jetbrains.buildServer.agent.BuildRunnerContext;

public class BuildVariableUtil {
    private Map<String, String> teamCityParameters;
    private AgentRunningBuild runningBuild;
    private BuildRunnerContext context;
    private String buildNum;
    private BuildProgressLogger LOG;

    /**
     * Collects runner parameters, build parameters, environment variables and
     * system properties of the build into one map.
     * @param runningBuild
     * @param context
     */

    BuildVariableUtil(AgentRunningBuild runningBuild, BuildRunnerContext context) {
        this.runningBuild = runningBuild;
        this.context = context;
        BuildParametersMap buildParametersMap = context.getBuildParameters();
        // Later putAll calls overwrite earlier ones on duplicate keys, so system properties win
        // over environment variables, which win over build parameters and then runner parameters.
        teamCityParameters = new HashMap<String, String>();
        teamCityParameters.putAll(context.getRunnerParameters());
        teamCityParameters.putAll(buildParametersMap.getAllParameters());
        teamCityParameters.putAll(buildParametersMap.getEnvironmentVariables());
        teamCityParameters.putAll(buildParametersMap.getSystemProperties());
        buildNum = runningBuild.getBuildNumber();
        LOG = context.getBuild().getBuildLogger();
    }
    public Map<String, String> getTeamCityParameters() {
        return teamCityParameters;
    }

    public AgentRunningBuild getRunningBuild() {
        return runningBuild;
    }

    public BuildRunnerContext getContext() {
        return context;
    }

    public String getBuildNum() {
        return buildNum;
    }

    public BuildProgressLogger getLOG() {
        return LOG;
    }

    public String injectTeamCityValues(final String parameterValue) {
        /**
         * Takes in string value, replaces ${build} with the build number and
         * ${any_string_within_brackets} with the matching TeamCity parameter.
         * If the parameter does not exist, leaves the placeholder alone.
         * @return --> params with TeamCity values injected
         */
        StringBuffer result = new StringBuffer();
        // Matches ${ followed by one or more non-brace characters and then }, so an empty ${} is
        // never matched.
        String regex = "\\$\\{[^\\}]+\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(parameterValue);

        while (matcher.find()) {
            String group = matcher.group();
            String paramName = group.substring(2, group.length() - 1);

            // ${build} always takes the build number, even when the map also holds a key named
            // build.
            if("${build}".equals(group)) {
                matcher.appendReplacement(result, Matcher.quoteReplacement(buildNum));
            } else {
                String value = teamCityParameters.get(paramName);
                // When the name is missing nothing is appended, so the unmatched placeholder is
                // copied unchanged by the next appendReplacement or appendTail; for example with
                // build 42 and ver=1.0, v${ver}-${build}-${x} becomes v1.0-42-${x}.
                if (value != null) {
                    matcher.appendReplacement(result, Matcher.quoteReplacement(value));
                }
            }
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
