/*
 * Starts the application and keeps its settings and texts in static Properties that the whole
 * program shares. The constructor fills the defaults, loads the saved settings over them, then
 * loads the texts for the chosen language and sets up the logger. That order is needed because the
 * language and the logger both read settings. main creates the plugin loader before building the
 * window on the event dispatch thread, and saveSettings writes the settings and lets each plugin
 * save its own.
 */
package net.sf.valtetec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.swing.SwingUtilities;

import net.sf.valtetec.gui.MainGUI;

/**
 * Starts ValteTec and holds its settings and texts.
 */
public class Main {

	private static Logger logger = Logger.getLogger();
	private static Properties defaults = new Properties();
	/**
	 * Any key missing from the loaded file falls back to defaults. Properties.store writes only
	 * this table's own entries, so the defaults are not written to the file.
	 */
	private static Properties props = new Properties(defaults);
	/**
	 * getTranslation returns the key itself for a text that is missing here.
	 */
	private static Properties lang = new Properties();
	/**
	 * A system language other than these two falls back to "en"; for example, "fr" gives "en".
	 */
	private static ArrayList supportedLanguages = new ArrayList();
	private static MainGUI gui = null;
	private static PrintStream logStream = null;

	static {
		supportedLanguages.add("de");
		supportedLanguages.add("en");
	}

	/**
	 * Loads the settings and the texts and sets up the logger.
	 */
	public Main() {
		loadProperties();
		loadLanguage();
		initLogger();
	}

	public static void main(String[] args) throws Exception {
		final Main main = new Main();
		// Plugins are loaded and inited before the window exists. invokeAndWait makes sure gui is
		// set when main returns.
		PluginLoader.getInstance();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				gui = new MainGUI(main);
				gui.setVisible(true);
			}
		});
	}

	/**
	 * The settings file; the plugins keep theirs in the same folder.
	 */
	private static File getSettingsFile() {
		// The file is valtetec.props in the .valtetec folder under the user's home folder.
		return new File(System.getProperty("user.home") + File.separator + ".valtetec", "valtetec.props");
	}

	private void loadProperties() {
		String sysLang = Locale.getDefault().getLanguage();
		defaults.setProperty("lang", supportedLanguages.contains(sysLang) ? sysLang : "en");
		defaults.setProperty("save_on_exit", "true");
		defaults.setProperty("pluginmanager.url", "");
		defaults.setProperty("proxyHost", "");
		defaults.setProperty("proxyPort", "");
		defaults.setProperty("http.proxyUser", "");
		defaults.setProperty("http.proxyPassword", "");
		defaults.setProperty("proxyAuth", "false");
		defaults.setProperty("logfile", "");
		defaults.setProperty("logging", Integer.toString(Logger.INFO));
		defaults.setProperty("pattern", "%artist - %title");

		// Only the loaded values are cleared, so a second Main starts from the refilled defaults
		// plus the file.
		props.clear();
		File file = getSettingsFile();
		if (file.exists()) {
			try {
				FileInputStream stream = new FileInputStream(file);
				props.load(stream);
				stream.close();
			} catch (Exception e) {
				logger.warn("Couldn't load settings: " + e);
			}
		}
	}

	private void loadLanguage() {
		lang.clear();
		try {
			// An unknown language falls back to en.lang. If that text file is missing too,
			// load(null) throws, the error is logged and getTranslation returns bare keys.
			InputStream stream = Main.class.getResourceAsStream("lang/" + getProperty("lang") + ".lang");
			if (stream == null) {
				stream = Main.class.getResourceAsStream("lang/en.lang");
			}
			lang.load(stream);
			stream.close();
		} catch (Exception e) {
			logger.warn("Couldn't load language: " + e);
		}
	}

	/**
	 * Sets the log level and the log file from the settings.
	 */
	public void initLogger() {
		// A logging value that is not a number makes parseInt throw here, outside any catch.
		Logger.setLevel(Integer.parseInt(getProperty("logging")));
		// The old stream is closed only after the logger has moved to new output. If the log file
		// can't be opened, the log stays on System.out.
		PrintStream old = logStream;
		logStream = null;
		Logger.setOutputStream(System.out);
		if (!getProperty("logfile").equals("")) {
			try {
				logStream = new PrintStream(new FileOutputStream(getProperty("logfile"), true), true);
				Logger.setOutputStream(logStream);
			} catch (Exception e) {
				logger.warn("Couldn't open log file: " + e);
			}
		}
		if (old != null) {
			old.close();
		}
	}

	/**
	 * Writes the settings and those of each plugin, if they are to be saved on exit.
	 */
	public void saveSettings() {
		// Only the exact value "true" saves; any other value also skips the plugins' saveConfig.
		if (!getProperty("save_on_exit").equals("true")) {
			return;
		}
		File file = getSettingsFile();
		try {
			file.getParentFile().mkdirs();
			FileOutputStream stream = new FileOutputStream(file);
			props.store(stream, "ValteTec Properties");
			stream.close();
			logger.info("Saving settings: done");
		} catch (Exception e) {
			logger.error("Saving settings: failed\n\t" + e);
		}
		// Each plugin saves even when Main's own file could not be written.
		for (Enumeration en = PluginLoader.getInstance().getPlugins().elements(); en.hasMoreElements();) {
			((Plugin) en.nextElement()).saveConfig();
		}
	}

	public static String getProperty(String key) {
		return props.getProperty(key);
	}

	public static void setProperty(String key, String value) {
		props.setProperty(key, value);
	}

	public static String getTranslation(String key) {
		return lang.getProperty(key, key);
	}

	public static ArrayList getSupportedLanguages() {
		return supportedLanguages;
	}

	public static MainGUI getGUI() {
		return gui;
	}
}
