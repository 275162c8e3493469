// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.util;

public class PropertiesUtil {
    public static boolean isEmptyOrNull(String value) {
        return value == null || value.length() == 0;
    }
}
