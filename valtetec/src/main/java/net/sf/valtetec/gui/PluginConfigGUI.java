package net.sf.valtetec.gui;

/**
 * A plugin's page in the settings dialog. Implementations are JComponents.
 */
public interface PluginConfigGUI {

	/**
	 * Shows the stored settings.
	 */
	public void loadProperties();

	/**
	 * Stores the shown settings.
	 */
	public void applyProperties();
}
