package net.sf.valtetec;

import net.sf.valtetec.gui.PluginConfigGUI;

/**
 * A plugin is found by the {@link PluginLoader PluginLoader} on the class path,
 * listed in <code>META-INF/services/net.sf.valtetec.Plugin</code>.
 */
public interface Plugin {

	/**
	 * Called once after loading, before any other method.
	 */
	public void init();

	public String getName();

	/**
	 * @return The page shown in the settings dialog, or null for none.
	 */
	public PluginConfigGUI getConfigGUI();

	/**
	 * Called on exit when the settings are saved.
	 */
	public void saveConfig();
}
