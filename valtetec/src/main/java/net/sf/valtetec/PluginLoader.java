/*
 * Builds a single loader on the first getInstance call. It finds each Plugin through
 * ServiceLoader, calls init on it before adding it, and sorts the list with PluginComparator.
 * getPlugins returns the shared Vector itself.
 */
package net.sf.valtetec;

import java.util.Collections;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

import net.sf.valtetec.util.PluginComparator;

/**
 * Finds the plugins on the class path, initialises each once and keeps them
 * ordered by name.
 */
public class PluginLoader {

	private static Logger logger = Logger.getLogger();
	private static PluginLoader instance = null;
	private Vector plugins = new Vector();

	private PluginLoader() {
		for (Iterator it = ServiceLoader.load(Plugin.class).iterator(); it.hasNext();) {
			Plugin plugin = (Plugin) it.next();
			plugin.init();
			plugins.add(plugin);
			logger.info("Plugin loaded: " + plugin.getName());
		}
		// The list is sorted after all plugins are loaded, so an index such as 0 refers to this
		// sorted order.
		Collections.sort(plugins, new PluginComparator());
	}

	public static synchronized PluginLoader getInstance() {
		if (instance == null) {
			instance = new PluginLoader();
		}
		return instance;
	}

	public Vector getPlugins() {
		return plugins;
	}
}
