/*
 * Checks the logger's static settings: the level threshold, the output stream, the line format,
 * and the archive with its observers. It also checks that Main.initLogger writes to a log file and
 * appends to it. These settings are static, so reset() puts INFO and System.out back after each
 * test.
 */
package net.sf.valtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class LoggerTest {

	private Logger logger = Logger.getLogger();

	@After
	public void reset() {
		Logger.setLevel(Logger.INFO);
		Logger.setOutputStream(System.out);
	}

	@Test
	public void thresholdFormatArchiveAndObserver() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Logger.setOutputStream(new PrintStream(out, true));
		Logger.setLevel(Logger.WARN);
		final Vector seen = new Vector();
		// The observer receives both entries, including the INFO one below the WARN threshold, so
		// the archive records every call whatever the output level.
		LoggingArchive.addObserver(obj -> seen.add(obj));

		logger.info("quiet");
		logger.warn("loud");

		// %-50.50s pads or cuts the name to exactly 50 characters; this 60-character name loses
		// its last 10.
		String name = String.format("%-50.50s", "net.sf.valtetec.LoggerTest.thresholdFormatArchiveAndObserver");
		assertEquals("WARN  " + name + " - loud" + System.lineSeparator(), out.toString());
		assertEquals(2, seen.size());
		LogEntry quiet = (LogEntry) seen.get(0);
		assertEquals("quiet", quiet.getObject());
		assertEquals(Logger.INFO, quiet.getLevel());
		Vector log = LoggingArchive.getLog();
		assertEquals(seen.get(1), log.get(log.size() - 1));

		Logger.setLevel(Logger.OFF);
		out.reset();
		logger.warn("off");
		assertEquals("", out.toString());
	}

	@Test
	public void mainWritesToTheLogFileAndAppends() throws Exception {
		TestUtil.home();
		Main main = new Main();
		File file = new File(TestUtil.home(), "log.txt");
		Main.setProperty("logfile", file.getPath());
		Main.setProperty("logging", Integer.toString(Logger.DEBUG));
		main.initLogger();
		logger.debug("first");
		// A second initLogger with the same file keeps "first", so the file is appended to, not
		// overwritten.
		main.initLogger();
		logger.info("second");
		// After the logfile property is set to empty, initLogger stops the file output.
		Main.setProperty("logfile", "");
		main.initLogger();
		logger.info("not in file");

		String text = new String(Files.readAllBytes(file.toPath()));
		assertTrue(text.contains(" - first"));
		assertTrue(text.contains(" - second"));
		assertFalse(text.contains("not in file"));
	}
}
