/*
 * Logs a startup line with the server version. The constructor subscribes this adapter to the
 * server's event dispatcher and keeps the server, and serverStartup reads its full version for the
 * message.
 */
package CalroVel.server;

import jetbrains.buildServer.log.Loggers;
import jetbrains.buildServer.serverSide.BuildServerAdapter;
import jetbrains.buildServer.serverSide.BuildServerListener;
import jetbrains.buildServer.serverSide.SBuildServer;
import jetbrains.buildServer.util.EventDispatcher;

import org.jetbrains.annotations.NotNull;

public class ServerListener extends BuildServerAdapter {

  private SBuildServer myServer;

  public ServerListener(@NotNull EventDispatcher<BuildServerListener> dispatcher, SBuildServer server) {
    dispatcher.addListener(this);
    myServer = server;
  }

  /**
   * Leaves myServer null, which serverStartup needs set.
   */
  public ServerListener() {
 
  }

  @Override
  public void serverStartup() {
    Loggers.SERVER.info("Plugin 'CalroVel'. Is running on server version " + myServer.getFullServerVersion() + ".");
  }
}
