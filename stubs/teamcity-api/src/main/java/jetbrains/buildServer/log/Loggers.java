// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.log;

import com.intellij.openapi.diagnostic.DefaultLogger;
import com.intellij.openapi.diagnostic.Logger;

public class Loggers {
    public static final Logger SERVER = new PrintingLogger("jetbrains.buildServer.SERVER");
    public static final Logger AGENT = new PrintingLogger("jetbrains.buildServer.AGENT");

    /** The openapi jar's DefaultLogger drops info lines; these print them. */
    private static class PrintingLogger extends DefaultLogger {
        private final String category;

        PrintingLogger(String category) {
            super(category);
            this.category = category;
        }

        @Override
        public void info(String message) {
            System.out.println("[" + category + "] " + message);
        }
    }
}
