/*
 * A window that lists the log. The constructor appends every archived entry, then registers as an
 * observer so later entries arrive through updateObserver. updateObserver hands each entry to the
 * event dispatch thread, so the text area is changed only there.
 */
package net.sf.valtetec.gui;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.sf.valtetec.LogEntry;
import net.sf.valtetec.LogObserver;
import net.sf.valtetec.Logger;
import net.sf.valtetec.LoggingArchive;
import net.sf.valtetec.Main;

/**
 * Shows every logged entry, and each new one as it comes.
 */
public class LogViewer extends JFrame implements LogObserver {

	private JTextArea text = new JTextArea();

	public LogViewer() {
		super(Main.getTranslation("LOG_VIEWER"));
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text));
		Vector log = LoggingArchive.getLog();
		for (int i = 0; i < log.size(); i++) {
			append((LogEntry) log.get(i));
		}
		LoggingArchive.addObserver(this);
		setSize(700, 400);
	}

	private void append(LogEntry entry) {
		// Each line is the level's name from Logger.levelname, then the source, " - " and the
		// logged object; the entry's level is used as the index into levelname.
		text.append(Logger.levelname[entry.getLevel()] + " " + entry.getSource() + " - " + entry.getObject() + "\n");
	}

	/**
	 * Must not log: the archive would call it again.
	 */
	public void updateObserver(final Object obj) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				append((LogEntry) obj);
			}
		});
	}
}
