/*
 * Tests ManifestBuilder by parsing its output and querying it with XPath. The helper builder()
 * sets the three required header values, so each test only adds properties and steps. Together the
 * tests cover how steps are grouped, property name attributes, template-property flags, value
 * order for an array parameter, and rejection of a step with no stage.
 */
package CalroVel.agent.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import CalroVel.agent.RAPluginException;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ManifestBuilderTest {

    private static ManifestBuilder builder() {
        ManifestBuilder builder = new ManifestBuilder();
        builder.setBuild("Build-7");
        builder.setDeploymentPlan("Plan-7");
        builder.setProject("Shop");
        return builder;
    }

    /**
     * Each call runs buildXml again and parses the result. evaluate returns the string value, so a
     * count comes back as text such as "2", and a node set gives the text of its first node.
     */
    private static String eval(ManifestBuilder builder, String path) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(builder.buildXml())));
        XPath xpath = XPathFactory.newInstance().newXPath();
        return xpath.evaluate(path, doc);
    }

    @Test
    public void propertiesAndStepsOnTwoStages() throws Exception {
        ManifestBuilder builder = builder();
        builder.addProperty("db.host", "db01");
        builder.addProperty("db.port", "5432");
        builder.addStep(StepEnum.deployment, "Deploy", "Copy", "Application Parameters", "Dir/Target",
                Arrays.asList(new ParamValue("/opt/shop", false)), "false");
        builder.addStep(StepEnum.deployment, "Deploy", "Copy", "Web Server", "Port",
                Arrays.asList(new ParamValue("8080", false)), "false");
        builder.addStep(StepEnum.postdeployment, "Verify", "Smoke", "Application Parameters", "Url",
                Arrays.asList(new ParamValue("shop.url", true)), "false");

        assertEquals("Build-7|Plan-7|Shop", eval(builder, "concat(/manifest/build, '|', /manifest/deploymentPlan, '|', /manifest/project)"));
        assertEquals("db01 5432", eval(builder, "concat(//property[@name='db.host'], ' ', //property[@name='db.port'])"));
        // Two stages, because both deployment steps share one stage element and postdeployment
        // adds the second.
        assertEquals("2", eval(builder, "count(/manifest/stage)"));
        // Both deployment parameters sit under one merged Deploy/Copy path rather than in
        // duplicate branches.
        assertEquals("2", eval(builder, "count(/manifest/stage[@name='deployment']/step[@name='Deploy']/process[@name='Copy']/param)"));
        assertEquals("/opt/shop", eval(builder, "//stage[@name='deployment']//param[@path='Dir/Target' and @type='Application Parameters' and @isArray='false']/value[@templateProperty='false']"));
        // There is no templateProperty filter here; only one param matches, so its single value is
        // returned.
        assertEquals("8080", eval(builder, "//param[@type='Web Server' and @path='Port']/value"));
        // A ParamValue created with true is written as templateProperty="true".
        assertEquals("shop.url", eval(builder, "/manifest/stage[@name='postdeployment']/step[@name='Verify']/process[@name='Smoke']/param[@path='Url']/value[@templateProperty='true']"));
    }

    @Test
    public void anArrayParameterKeepsEveryValueInOrder() throws Exception {
        ManifestBuilder builder = builder();
        builder.addStep(StepEnum.initialization, "Prepare", "Hosts", "Application Parameters", "Hosts",
                Arrays.asList(new ParamValue("web01", false), new ParamValue("web02", false), new ParamValue("web03", false)), "true");
        assertEquals("true", eval(builder, "//param/@isArray"));
        // value[1..3] are positions among the children of the single param, so the result shows
        // that list order is preserved.
        assertEquals("web01,web02,web03", eval(builder, "concat(//value[1], ',', //value[2], ',', //value[3])"));
    }

    @Test
    public void aStepWithoutAStageThrows() {
        ManifestBuilder builder = builder();
        // addStep accepts a null stage; only buildXml rejects it.
        builder.addStep(null, "Deploy", "Copy", "Application Parameters", "Dir", Arrays.asList(new ParamValue("x", false)), "false");
        try {
            builder.buildXml();
            fail();
        } catch (RAPluginException expected) {
        }
    }
}
