/*
 * Runs the TestArtifact and TestManifest main methods with System.out redirected to an in-memory
 * buffer, then checks that fixed fragments appear in what they print.
 */
package CalroVel.agent.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ManualDriversTest {

    private static String output(Runnable driver) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            driver.run();
        } finally {
            // Restored in finally so that later tests print normally even if a driver throws.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void testArtifactPrintsItsPackage() {
        String printed = output(new Runnable() {
            public void run() {
                TestArtifact.main(new String[0]);
            }
        });
        // The printed text doubles as the failure message, so a mismatch shows the whole output.
        assertTrue(printed, printed.contains("<name>Test Package</name>"));
        assertTrue(printed, printed.contains("<name>4.0</name>"));
        assertTrue(printed, printed.contains("<LocalFileArtifact><filePath>C:\\</filePath></LocalFileArtifact>"));
    }

    @Test
    public void testManifestPrintsItsManifest() {
        String printed = output(new Runnable() {
            public void run() {
                TestManifest.main(new String[0]);
            }
        });
        // These fragments contain adjacent elements, so they only match when no whitespace is
        // printed between elements.
        assertTrue(printed, printed.contains("<property name=\"prop1\">propval1</property><property name=\"prop2\">propval2</property>"));
        assertTrue(printed, printed.contains("<value templateProperty=\"false\">sampleuser</value><value templateProperty=\"true\">sampleuser1</value>"));
    }
}
