/*
 * Exercises the Mp3 plugin end to end. It starts the whole application once, takes the first
 * listed plugin, and drives it both through the main window's menus and dialogs and through direct
 * calls to getMetaData and rename. Each test writes its own small mp3 files into a fresh temporary
 * folder, each built from ID3v2 bytes, a few silent audio frames and an optional 128-byte ID3v1
 * tag. The plugin settings tagtype, readV1 and readV2 are static and shared, so setUp resets them
 * before every test. Main's own properties, such as pattern and lang, are not reset there.
 */
package net.sf.valtetec.plugins.Mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v24Tag;

import de.ueberdosis.mp3info.ID3Reader;
import de.ueberdosis.mp3info.id3v2.ID3V2Tag;
import net.sf.valtetec.DataSet;
import net.sf.valtetec.Main;
import net.sf.valtetec.PluginLoader;
import net.sf.valtetec.TestUtil;
import net.sf.valtetec.gui.SplitPanel;
import net.sf.valtetec.gui.settings.SettingsDialog;
import net.sf.valtetec.util.FileChooser;
import net.sf.valtetec.util.MyFile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Mp3 plugin as the PluginLoader gives it, on mp3 files written here.
 */
public class Mp3Test {

	/**
	 * Shared by every test; the cast assumes that the plugin at index 0 of the loader's list is
	 * the Mp3 plugin.
	 */
	private static Mp3 plugin;
	private File dir;

	@BeforeClass
	public static void start() throws Exception {
		TestUtil.home();
		// Starting the application loads the settings and texts, loads and inits the plugins, and
		// shows the main window that the menu-driven tests click through.
		Main.main(new String[0]);
		plugin = (Mp3) PluginLoader.getInstance().getPlugins().get(0);
	}

	@Before
	public void setUp() throws Exception {
		// Tagtype 3 writes both a v1 and a v2 tag, as the rename test checks; tests change these
		// values, so they are set again here.
		Mp3.setProperty("tagtype", "3");
		Mp3.setProperty("readV1", "true");
		Mp3.setProperty("readV2", "true");
		// A new folder per test keeps the files and renamed names of earlier tests from colliding.
		dir = Files.createTempDirectory(TestUtil.home().toPath(), "music").toFile();
	}

	private static String tr(String key) {
		return Main.getTranslation(key);
	}

	/**
	 * A few MPEG 1 layer 3 frames of silence, 128 kbit/s at 44.1 kHz.
	 */
	private static byte[] audio() {
		// Three frames of 417 bytes each: 144 * 128000 / 44100 is about 417.96, and a frame
		// without padding takes the whole-number part, so the audio is 1251 bytes in all.
		byte[] audio = new byte[3 * 417];
		for (int i = 0; i < audio.length; i += 417) {
			audio[i] = (byte) 0xFF;
			audio[i + 1] = (byte) 0xFB;
			audio[i + 2] = (byte) 0x90;
		}
		return audio;
	}

	/**
	 * The layout is the v2 bytes, then the audio, then the v1 tag's bytes at the very end; an
	 * empty v2 array or a null v1 leaves that tag out.
	 */
	private static File mp3(File file, byte[] v2, ID3v1Tag v1) throws Exception {
		// Needed for paths in subfolders such as "sub/b.mp3" or "2/in.mp3".
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(v2);
		out.write(audio());
		out.write(v1 == null ? new byte[0] : v1.toBytes());
		out.close();
		return file;
	}

	private static ID3v1Tag v1(String artist, String title) {
		ID3v1Tag tag = new ID3v1Tag();
		tag.setArtist(artist);
		tag.setTitle(title);
		// Genre index 13 reads back as "Pop" in the tests that read these files.
		tag.setGenre(13);
		return tag;
	}

	/**
	 * Column 0 holds each row's MyFile; an empty table also yields true, and the waits poll this
	 * until a rename pass has marked every row.
	 */
	private static boolean allRows(String tooltip) {
		JTable table = SplitPanel.dirtable;
		for (int i = 0; i < table.getRowCount(); i++) {
			if (!tooltip.equals(((MyFile) table.getValueAt(i, 0)).getToolTip())) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void directoryIsListedAndRenamedThroughTheMainWindow() throws Exception {
		// Only the two mp3 files are expected in the table, note.txt being filtered out, and b.mp3
		// shows only because subfolders are ticked in the chooser.
		File a = mp3(new File(dir, "a.mp3"), new byte[0], v1("Beatles", "Yesterday"));
		mp3(new File(dir, "sub/b.mp3"), new byte[0], v1("Beatles", "Help"));
		new File(dir, "note.txt").createNewFile();
		// With this pattern, a.mp3 is expected to become "Beatles - Yesterday.mp3".
		Main.setProperty("pattern", "%artist - %title");

		TestUtil.click(Main.getGUI().getJMenuBar(), tr("OPEN_DIR"));
		final FileChooser chooser = (FileChooser) TestUtil.waitFor(FileChooser.class);
		// Swing components are changed only on the event dispatch thread.
		TestUtil.onEdt(() -> {
			((JCheckBox) TestUtil.find(chooser, tr("SUBDIRS"))).setSelected(true);
			chooser.getFileChooser().setSelectedFile(dir);
			chooser.getFileChooser().approveSelection();
		});
		// The listing fills in asynchronously, so the test polls for the two rows instead of
		// reading the table at once.
		TestUtil.waitUntil(() -> SplitPanel.dirtable.getRowCount() == 2);
		assertEquals(dir.getAbsolutePath(), Main.getProperty("last"));
		TestUtil.onEdt(() -> {
			assertEquals("a.mp3", SplitPanel.dirtable.getValueAt(0, 0).toString());
			assertEquals("b.mp3", SplitPanel.dirtable.getValueAt(1, 0).toString());
			// Selecting row 0 fills the other table with that file's tags: row 0, column 1 holds
			// the title, and row 5 holds the genre, where v1 index 13 shows as "Pop".
			SplitPanel.dirtable.setRowSelectionInterval(0, 0);
			JTable tags = (JTable) TestUtil.find(Main.getGUI(), kid -> kid instanceof JTable && kid != SplitPanel.dirtable);
			assertEquals("Yesterday", tags.getValueAt(0, 1));
			assertEquals("Pop", tags.getValueAt(5, 1));
		});

		// Renaming covers every listed row, and the file in sub is renamed inside its own folder.
		TestUtil.click(Main.getGUI().getJMenuBar(), tr("RENAME"));
		TestUtil.waitUntil(() -> allRows(tr("RENAME_OK")));
		assertFalse(a.exists());
		assertTrue(new File(dir, "Beatles - Yesterday.mp3").exists());
		assertTrue(new File(dir, "sub/Beatles - Help.mp3").exists());

		// A file whose tags can't be read is marked failed and keeps its name.
		Mp3.setProperty("readV1", "false");
		// With both tag reads off, the second pass is expected to mark every row as failed and to
		// leave the names from the first pass.
		Mp3.setProperty("readV2", "false");
		TestUtil.click(Main.getGUI().getJMenuBar(), tr("RENAME"));
		TestUtil.waitUntil(() -> allRows(tr("RENAME_FAILED")));
		assertTrue(new File(dir, "Beatles - Yesterday.mp3").exists());
	}

	@Test
	public void bothTagsAreReadAndTheLongerValueWins() throws Exception {
		// The title exceeds the 30 characters a v1 title field can hold, so only the v2 copy is
		// whole. The artist and genre exist only in v1 and the track only in v2, so all four
		// asserts need both tags read and merged.
		ID3v24Tag v2 = new ID3v24Tag();
		v2.setTitle("A title longer than the thirty characters of v1");
		v2.setTrack("7");
		File file = mp3(new File(dir, "x.mp3"), v2.toBytes(), v1("Beatles", "A title longer than the thirty characters of v1"));

		DataSet data = plugin.getMetaData(file);
		assertEquals("A title longer than the thirty characters of v1", data.getTitle());
		assertEquals("Beatles", data.getArtist());
		assertEquals("Pop", data.getGenre());
		assertEquals("7", data.getTrack());

		// A file without a v1 tag is not left open.
		file = mp3(new File(dir, "y.mp3"), v2.toBytes(), null);
		// This counts the process's open file descriptors through /proc/self/fd, which works on
		// Linux only. Fifty reads must add fewer than ten, so a handle left open on each read
		// would fail the test.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			assertEquals("7", plugin.getMetaData(file).getTrack());
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	private static DataSet tags(String title, String genre) {
		// The regex "%artist - %title" with these values yields "Artist - Title.mp3".
		DataSet data = new DataSet();
		data.setArtist("Artist");
		data.setTitle(title);
		data.setTrack("5");
		data.setYear("2004");
		data.setGenre(genre);
		data.setRegex("%artist - %title");
		return data;
	}

	@Test
	public void renameWritesTheTagsTheSettingsAskFor() throws Exception {
		// By the asserts below, tagtype 0 writes no tag, 1 writes only v1, 2 only v2 and 3 both.
		for (int tagtype = 0; tagtype <= 3; tagtype++) {
			Mp3.setProperty("tagtype", Integer.toString(tagtype));
			File file = mp3(new File(dir, tagtype + "/in.mp3"), new byte[0], null);
			MyFile renamed = plugin.rename(new MyFile(file), tags("Title", "Pop"));

			assertEquals("Artist - Title.mp3", renamed.getName());
			assertEquals(tr("RENAME_OK"), renamed.getToolTip());
			// Reads back with the mp3info readers: v1 counts as present when the last 128 bytes
			// parse as a tag, and getLength is 0 when no v2 header starts the file.
			ID3Reader reader = new ID3Reader(renamed.getPath());
			RandomAccessFile raf = new RandomAccessFile(renamed, "r");
			boolean v1 = reader.readTag(raf) != null;
			int v2 = ID3V2Tag.getLength(raf);
			raf.close();
			assertEquals(tagtype == 1 || tagtype == 3, v1);
			assertEquals(tagtype >= 2, reader.getV2Tag() != null);
			// For tagtype 1 this is 0 + 1251 + 128 = 1379 bytes, proving that nothing beyond the
			// tags was added to or lost from the audio.
			assertEquals(v2 + audio().length + (v1 ? 128 : 0), renamed.length());
			// With tagtype 0 no tag is written, so there is nothing to read back.
			if (tagtype > 0) {
				DataSet data = plugin.getMetaData(renamed);
				assertEquals("Title", data.getTitle());
				assertEquals("Pop", data.getGenre());
				assertEquals("5", data.getTrack());
				assertEquals("2004", data.getYear());
			}
		}
		// A genre that v1 has no number for is none there, and kept as text in v2.
		File file = mp3(new File(dir, "in.mp3"), new byte[0], null);
		// The v1 genre byte is expected to read as no known genre, while the v2 tag keeps the full
		// text.
		MyFile renamed = plugin.rename(new MyFile(file), tags("Other", "Krautrock deluxe"));
		RandomAccessFile raf = new RandomAccessFile(renamed, "r");
		assertEquals("unknown", GenreList.getGenre(new ID3Reader(renamed.getPath()).readTag(raf).getGenre()));
		raf.close();
		assertEquals("Krautrock deluxe", plugin.getMetaData(renamed).getGenre());
	}

	@Test
	public void reservedCharactersBecomeDashesAndAFailedRenameIsMarked() throws Exception {
		File file = mp3(new File(dir, "in.mp3"), new byte[0], null);
		// Each of / : ? * " < > | and \ becomes "-", so the seven characters after "Live" turn
		// into seven dashes; the genre is empty here.
		MyFile renamed = plugin.rename(new MyFile(file), tags("AC/DC: Live?*\"<>|\\", ""));
		assertEquals("Artist - AC-DC- Live-------.mp3", renamed.getName());
		assertTrue(renamed.exists());

		// A folder holds the target name, so the rename must fail, and the returned file must
		// carry RENAME_FAILED while the file keeps its old name.
		File taken = new File(dir, "Artist - Taken.mp3");
		taken.mkdir();
		MyFile failed = plugin.rename(renamed, tags("Taken", ""));
		assertEquals(tr("RENAME_FAILED"), failed.getToolTip());
		assertTrue(renamed.exists());
	}

	@Test
	public void configPageLoadsAndAppliesAndIsSavedOnExit() throws Exception {
		// Starting from tagtype 2 makes the v2-only radio button selected and enabled when the
		// page loads.
		Mp3.setProperty("tagtype", "2");
		TestUtil.click(Main.getGUI().getJMenuBar(), tr("OPTIONS"));
		final SettingsDialog dialog = (SettingsDialog) TestUtil.waitFor(SettingsDialog.class);
		TestUtil.onEdt(() -> {
			JRadioButton v2 = (JRadioButton) TestUtil.find(dialog, Mp3.translate("ONLY_V2"));
			assertTrue(v2.isSelected() && v2.isEnabled());
			((JCheckBox) TestUtil.find(dialog, Mp3.translate("RENAME_TAGS"))).doClick();
			assertFalse(v2.isEnabled());
			((JCheckBox) TestUtil.find(dialog, Mp3.translate("READV1"))).setSelected(false);
		});
		TestUtil.click(dialog, tr("OK"));
		TestUtil.waitUntil(() -> !dialog.isShowing());
		assertEquals("0", Mp3.getProperty("tagtype"));
		assertEquals("false", Mp3.getProperty("readV1"));

		// saveSettings writes Main's settings and calls each plugin's saveConfig, since
		// save_on_exit defaults to "true". Setting tagtype to 3 and then calling init on a new Mp3
		// shows that init loads the saved values back, while readV2 keeps its untouched "true".
		new Main().saveSettings();
		Mp3.setProperty("tagtype", "3");
		new Mp3().init();
		assertEquals("0", Mp3.getProperty("tagtype"));
		assertEquals("false", Mp3.getProperty("readV1"));
		assertEquals("true", Mp3.getProperty("readV2"));
	}

	@Test
	public void germanTextsWhenLangIsDe() throws Exception {
		// The Mp3 texts follow Main's lang property when init runs; lang is set back to "en" so
		// later tests get English texts.
		Main.setProperty("lang", "de");
		new Mp3().init();
		assertEquals("beide", Mp3.translate("BOTH"));
		assertEquals("ID3 Version 2 Tags lesen", Mp3.translate("READV2"));
		Main.setProperty("lang", "en");
		new Mp3().init();
		assertEquals("both", Mp3.translate("BOTH"));
	}
}
