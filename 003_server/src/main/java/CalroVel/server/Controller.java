/*
 * Serves one plugin page. Once registered, the controller answers each request with a view
 * resolved from the plugin's resources path to CalroVel.jsp, and adds a single model entry "name"
 * set to "CalroVel" for the page to read.
 */
package CalroVel.server;

import com.intellij.openapi.diagnostic.Logger;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jetbrains.buildServer.controllers.BaseController;
import jetbrains.buildServer.web.openapi.PluginDescriptor;
import jetbrains.buildServer.web.openapi.WebControllerManager;

import org.springframework.web.servlet.ModelAndView;

public class Controller extends BaseController {
	private static Logger log = Logger.getInstance(Controller.class.getName());
	private PluginDescriptor myPluginDescriptor;

	public Controller(final PluginDescriptor pluginDescriptor, final WebControllerManager manager) {
		myPluginDescriptor = pluginDescriptor;
		// Registration here is what routes requests for "/CalroVel.html" to doHandle.
		manager.registerController("/CalroVel.html", this);
	}

	/**
	 * Leaves the plugin descriptor unset. doHandle reads that descriptor, so only the two-argument
	 * constructor yields a handler that can build its view.
	 */
	public Controller() {
	}

	@Override
	protected ModelAndView doHandle(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView(myPluginDescriptor.getPluginResourcesPath("CalroVel.jsp"));
		Map<String, Object> model = mv.getModel();
		model.put("name", "CalroVel");
		return mv;
	}
}
