package CalroVel.server;

import java.util.Map;

import jetbrains.buildServer.serverSide.PropertiesProcessor;
import jetbrains.buildServer.serverSide.RunType;
import jetbrains.buildServer.serverSide.RunTypeRegistry;
import jetbrains.buildServer.web.openapi.PluginDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Runner type registered with the registry on construction; its type id "CalroVel" ties stored
 * runner settings to this class.
 */
public class NolioRunType extends RunType{
  private PluginDescriptor myPluginDescriptor;

  public NolioRunType(final RunTypeRegistry runTypeRegistry, final PluginDescriptor pluginDescriptor) {
    myPluginDescriptor = pluginDescriptor;
    runTypeRegistry.registerRunType(this);
  }
   
  public NolioRunType() {

  }

     @NotNull
  public String getType() {
        return "CalroVel";
 }

 public String getDisplayName() {
    return "Run RA Deployment";
 }

  public String getDescription() {
    return "CA Release Automation Run Deployment";
  }

  /**
   * A new processor per call; it validates the settings saved from the edit page.
   */
  public PropertiesProcessor getRunnerPropertiesProcessor() {
	    return new NolioRunTypePropertiesProcessor();
	  }  

  /**
   * Edit and view pages are plugin JSPs, resolved against the plugin's resources path.
   */
  public String getEditRunnerParamsJspFilePath() {
    return myPluginDescriptor.getPluginResourcesPath("editNolioRunParams.jsp");
  }

  public String getViewRunnerParamsJspFilePath() {
    return myPluginDescriptor.getPluginResourcesPath("viewNolioRunParams.jsp");
  }

  public Map<String, String> getDefaultRunnerProperties() {
    return null;
  }
}
