/*
 * Checks how the NolioRunType runner properties processor validates build step settings, by
 * feeding it maps of settings and comparing the property names and messages it reports. complete()
 * builds a baseline that passes validation. generating() adds settings that switch on generated
 * package XML, plus optional slot values. invalid() runs the processor and gathers its results
 * into a sorted map. Each test changes one baseline and checks which keys appear, so a failure
 * points at one rule of the processor.
 */
package CalroVel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jetbrains.buildServer.serverSide.InvalidProperty;

import org.junit.Test;

public class NolioRunTypePropertiesProcessorTest {

    /**
     * Holds every field that the empty-map test shows as always required, plus
     * Nolio.depStageToExecute. Each call returns a new HashMap, so a test that edits its copy
     * cannot affect another test.
     */
    private static Map<String, String> complete() {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("Nolio.hostName", "localhost");
        settings.put("Nolio.port", "8080");
        settings.put("Nolio.userName", "superuser");
        settings.put("Nolio.password", "suser");
        settings.put("Nolio.applicationName", "Shop");
        settings.put("Nolio.projectName", "Shop Project");
        settings.put("Nolio.templateCategoryName", "Web");
        settings.put("Nolio.templateName", "Shop Template");
        settings.put("Nolio.envName", "QA");
        settings.put("Nolio.depStageToExecute", "Full");
        return settings;
    }

    /** Invalid property name to its message, as the settings page shows them. */
    private static Map<String, String> invalid(Map<String, String> settings) {
        // A TreeMap sorts by property name, so keySet().toString() is alphabetical whatever order
        // the processor reports in; if one name were reported twice, only the last reason would
        // remain.
        Map<String, String> result = new TreeMap<String, String>();
        for (InvalidProperty property : new NolioRunType().getRunnerPropertiesProcessor().process(settings)) {
            result.put(property.getPropertyName(), property.getInvalidReason());
        }
        return result;
    }

    /**
     * Reads the varargs as name, value pairs over the baseline: generating("a", "1", "b", "2")
     * puts a=1 and b=2. An odd count throws ArrayIndexOutOfBoundsException at i + 1. With no
     * arguments, package generation is on but no artifact field is set.
     */
    private static Map<String, String> generating(String... slotSettings) {
        Map<String, String> settings = complete();
        settings.put("Nolio.addPackage", "true");
        settings.put("Nolio.packageXMLMethod", "generate");
        for (int i = 0; i < slotSettings.length; i += 2) {
            settings.put(slotSettings[i], slotSettings[i + 1]);
        }
        return settings;
    }

    @Test
    public void completeSettingsAreValid() {
        assertTrue(invalid(complete()).isEmpty());
    }

    @Test
    public void everyRequiredFieldIsReportedWithItsMessage() {
        // An empty map reports nine names, and Nolio.depStageToExecute is not among them, so a
        // missing stage is not flagged.
        Map<String, String> result = invalid(new HashMap<String, String>());
        assertEquals("[Nolio.applicationName, Nolio.envName, Nolio.hostName, Nolio.password, Nolio.port, "
                + "Nolio.projectName, Nolio.templateCategoryName, Nolio.templateName, Nolio.userName]",
                result.keySet().toString());
        assertEquals("Host Name must be specified.", result.get("Nolio.hostName"));
        assertEquals("Port must be specified.", result.get("Nolio.port"));
        assertEquals("Environment Name must be specified.", result.get("Nolio.envName"));
    }

    @Test
    public void portMustBeANumberInRange() {
        Map<String, String> settings = complete();
        // "80a" fails the number check; "70000" parses but is above 65535, so it gets the range
        // message instead. Only the port is reported because the rest of the baseline is valid.
        settings.put("Nolio.port", "80a");
        assertEquals("{Nolio.port=Port must be a number.}", invalid(settings).toString());
        settings.put("Nolio.port", "70000");
        assertEquals("{Nolio.port=Port must be a number between 0-65535.}", invalid(settings).toString());
    }

    @Test
    public void uploadMethodsNeedTheirXml() {
        Map<String, String> settings = complete();
        // With both flags on but no method chosen, only the removed host name is reported, so the
        // XML fields are demanded only when the method is "upload".
        settings.put("Nolio.addPackage", "true");
        settings.put("Nolio.updateManifest", "true");
        settings.remove("Nolio.hostName");
        assertEquals("[Nolio.hostName]", invalid(settings).keySet().toString());
        settings.put("Nolio.hostName", "localhost");
        settings.put("Nolio.packageXMLMethod", "upload");
        settings.put("Nolio.manifestXMLMethod", "upload");
        assertEquals("[Nolio.manifestXML, Nolio.packageXML]", invalid(settings).keySet().toString());
        settings.put("Nolio.packageXML", "<package/>");
        settings.put("Nolio.manifestXML", "<manifest/>");
        assertTrue(invalid(settings).isEmpty());
    }

    @Test
    public void generatedManifestNeedsTheListsThatAreSwitchedOn() {
        Map<String, String> settings = complete();
        settings.put("Nolio.updateManifest", "true");
        settings.put("Nolio.manifestXMLMethod", "generate");
        // A generated manifest with no list flags passes; each flag switched on then requires its
        // own list.
        assertTrue(invalid(settings).isEmpty());
        settings.put("Nolio.updatePropertiesValue", "true");
        settings.put("Nolio.updateParamValues", "true");
        assertEquals("[Nolio.paramValLists, Nolio.propValLists]", invalid(settings).keySet().toString());
    }

    @Test
    public void slotZeroIsAlwaysCheckedAndTheOthersOnlyOnTheirFlags() {
        // Slot zero's definition and type are required as soon as generation is on, even though no
        // slot flag is set.
        Map<String, String> settings = generating();
        assertEquals("[Nolio.artivactVersion0.artifactDef, Nolio.artivactVersion0.artifactType]",
                invalid(settings).keySet().toString());
        settings.put("Nolio.artivactVersion0.artifactDef", "shop-web");
        settings.put("Nolio.artivactVersion0.artifactType", "WAR");
        // Slot 3 holds a source while Nolio.4thArtifact is off, and nothing is reported; once the
        // flag is set, its source is reported as well, so "Default" counts as not chosen.
        settings.put("Nolio.artivactVersion3.artifactSource", "Default");
        assertTrue(invalid(settings).isEmpty());
        settings.put("Nolio.4thArtifact", "true");
        assertEquals("[Nolio.artivactVersion3.artifactDef, Nolio.artivactVersion3.artifactSource, "
                + "Nolio.artivactVersion3.artifactType]", invalid(settings).keySet().toString());
    }

    @Test
    public void retrievalAgentMustBeChosenWithItsName() {
        String agent = "Nolio.artivactVersion0.retrievalAgent";
        String[] typed = {"Nolio.artivactVersion0.artifactDef", "d", "Nolio.artivactVersion0.artifactType", "t"};
        Map<String, String> settings = generating(typed);
        // "Default" is rejected with its own message; "Agents" then needs agentName, and "Groups"
        // needs groupName. Setting groupName clears the last error.
        settings.put(agent, "Default");
        assertEquals("{" + agent + "=Artifact retrieval agent or agent group must be selected.}", invalid(settings).toString());
        settings.put(agent, "Agents");
        assertEquals("[Nolio.artivactVersion0.agentName]", invalid(settings).keySet().toString());
        settings.put(agent, "Groups");
        assertEquals("[Nolio.artivactVersion0.groupName]", invalid(settings).keySet().toString());
        settings.put("Nolio.artivactVersion0.groupName", "db-agents");
        assertTrue(invalid(settings).isEmpty());
    }

    @Test
    public void eachSourceRequiresItsOwnFields() {
        // Maps each artifact source to the slot-zero fields it must report when they are missing,
        // given without the prefix and in sorted order.
        Map<String, String> required = new TreeMap<String, String>();
        required.put("FTP", "[ftpFilePath, ftpHostName]");
        required.put("HTTP", "[httpFilePath, httpUrl]");
        required.put("SSH", "[sshFilePath, sshHostName]");
        required.put("SVN", "[svnFileName, svnRev, svnUrl]");
        required.put("LOCAL_FILE", "[localFilePath]");
        required.put("REMOTE_FILE", "[remoteFilePath]");
        required.put("REPOSITORY", "[repoArtifactVer, repoGroupId, repoType, repoUrl]");
        required.put("TFS", "[tfsArtifactName, tfsCmdLinePath, tfsCollName, tfsUrl]");
        for (Map.Entry<String, String> source : required.entrySet()) {
            Map<String, String> settings = generating("Nolio.artivactVersion0.artifactDef", "d",
                    "Nolio.artivactVersion0.artifactType", "t", "Nolio.artivactVersion0.artifactSource", source.getKey());
            // Strips the slot prefix so the sorted key list can be compared with the table's short
            // names; the source key is passed as the assertion message, so a failure names the
            // source.
            String keys = invalid(settings).keySet().toString().replace("Nolio.artivactVersion0.", "");
            assertEquals(source.getKey(), source.getValue(), keys);
        }
    }
}
