/*
 * Starts the whole program once through Main.main, with user.home pointed at a temporary folder,
 * and drives the menu and the settings dialog the way a user would. Clicks are queued with
 * invokeLater and return at once, so each step waits for the window or state it expects. Checks on
 * components run on the event thread through onEdt. All tests share the one running program and
 * Main's static properties, so a later test sees what an earlier one stored.
 */
package net.sf.valtetec.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.valtetec.Logger;
import net.sf.valtetec.MagicCookieBaker;
import net.sf.valtetec.Main;
import net.sf.valtetec.TestUtil;
import net.sf.valtetec.gui.settings.SettingsDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings dialog, the filename preview, the log viewer and the saved settings, through the
 * main window.
 */
public class MainGUITest {

	private static Logger logger = Logger.getLogger();

	@BeforeClass
	public static void start() throws Exception {
		TestUtil.home();
		// TestUtil.home() must run first, so user.home already names the temporary folder when the
		// program starts.
		Main.main(new String[0]);
	}

	private static String tr(String key) {
		return Main.getTranslation(key);
	}

	private static SettingsDialog openSettings() throws Exception {
		TestUtil.click(Main.getGUI().getJMenuBar(), tr("OPTIONS"));
		return (SettingsDialog) TestUtil.waitFor(SettingsDialog.class);
	}

	private static JTextField patternField(SettingsDialog dialog) {
		// The pattern field is found by its tooltip, the cookie help text that FilenamePanel sets.
		return (JTextField) TestUtil.find(dialog, kid -> kid instanceof JTextField
				&& MagicCookieBaker.getCookieText().equals(((JTextField) kid).getToolTipText()));
	}

	private static JComboBox levelCombo(SettingsDialog dialog) {
		// The level combo is the one whose first item is "OFF"; the tests use its item index as
		// the level number.
		return (JComboBox) TestUtil.find(dialog, kid -> kid instanceof JComboBox
				&& "OFF".equals(((JComboBox) kid).getItemAt(0)));
	}

	private static void close(SettingsDialog dialog, String button) throws Exception {
		TestUtil.click(dialog, tr(button));
		// The click only queues the action, so this waits until the dialog is really closed.
		TestUtil.waitUntil(() -> !dialog.isShowing());
	}

	@Test
	public void settingsDialogOkStoresAndCancelDrops() throws Exception {
		final SettingsDialog dialog = openSettings();
		TestUtil.onEdt(() -> {
			((JCheckBox) TestUtil.find(dialog, tr("SAVE_SETTINGS"))).setSelected(false);
			// Selecting index Logger.WARN is expected to store "3" as the "logging" property.
			levelCombo(dialog).setSelectedIndex(Logger.WARN);
			patternField(dialog).setText("%track %title");
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The buffer is put in place before OK, so log lines written after OK land in it. It is
		// restored in finally even if a step fails.
		System.setOut(new PrintStream(out, true));
		try {
			close(dialog, "OK");
			logger.info("below the threshold");
			logger.warn("above the threshold");
		} finally {
			System.setOut(stdout);
		}
		assertEquals("false", Main.getProperty("save_on_exit"));
		assertEquals("3", Main.getProperty("logging"));
		assertEquals("%track %title", Main.getProperty("pattern"));
		assertFalse(out.toString().contains("below the threshold"));
		assertTrue(out.toString().contains("above the threshold"));

		// The second dialog must show the stored values; Cancel must then drop the changed
		// checkbox, level and pattern.
		final SettingsDialog again = openSettings();
		TestUtil.onEdt(() -> {
			JCheckBox save = (JCheckBox) TestUtil.find(again, tr("SAVE_SETTINGS"));
			assertFalse(save.isSelected());
			save.setSelected(true);
			assertEquals(Logger.WARN, levelCombo(again).getSelectedIndex());
			levelCombo(again).setSelectedIndex(Logger.DEBUG);
			patternField(again).setText("dropped");
		});
		close(again, "CANCEL");
		assertEquals("false", Main.getProperty("save_on_exit"));
		assertEquals("3", Main.getProperty("logging"));
		assertEquals("%track %title", Main.getProperty("pattern"));
	}

	@Test
	public void filenamePreviewFollowsTyping() throws Exception {
		final SettingsDialog dialog = openSettings();
		TestUtil.onEdt(() -> {
			patternField(dialog).setText("%track - %title (%char_of_artist)");
			// The expected preview shows sample data: track "01", title "Title", and an artist
			// whose first letter is "a".
			assertNotNull(TestUtil.find(dialog, "01 - Title (a)"));
		});
		close(dialog, "CANCEL");
	}

	@Test
	public void logViewerShowsEarlierAndNewEntries() throws Exception {
		logger.info("logged before the viewer");
		TestUtil.click(Main.getGUI().getJMenuBar(), tr("LOG_VIEWER"));
		final LogViewer viewer = (LogViewer) TestUtil.waitFor(LogViewer.class);
		logger.warn("logged while it is open");
		// An empty task waits out the work already on the event queue, so the check below runs
		// after it.
		TestUtil.onEdt(() -> {});
		TestUtil.onEdt(() -> {
			String text = ((JTextArea) TestUtil.find(viewer, kid -> kid instanceof JTextArea)).getText();
			assertTrue(text.contains(" - logged before the viewer"));
			String name = String.format("%-50.50s", "net.sf.valtetec.gui.MainGUITest.logViewerShowsEarlierAndNewEntries");
			assertTrue(text.contains("WARN  " + name + " - logged while it is open"));
			viewer.dispose();
		});
	}

	@Test
	public void settingsSavedOnExitAreReadAtTheNextStart() throws Exception {
		// The first save has save_on_exit set to true and writes proxyHost. The second has it set
		// to false and must not overwrite the file, so a new Main reads back the first values.
		Main main = new Main();
		Main.setProperty("save_on_exit", "true");
		Main.setProperty("proxyHost", "proxy.example");
		main.saveSettings();
		Main.setProperty("save_on_exit", "false");
		Main.setProperty("proxyHost", "not saved");
		main.saveSettings();

		new Main();
		assertEquals("proxy.example", Main.getProperty("proxyHost"));
		assertEquals("true", Main.getProperty("save_on_exit"));
	}
}
