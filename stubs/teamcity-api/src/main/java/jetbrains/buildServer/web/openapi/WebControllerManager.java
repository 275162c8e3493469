// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.web.openapi;

import jetbrains.buildServer.controllers.BaseController;

public interface WebControllerManager {
    void registerController(String path, BaseController controller);
}
