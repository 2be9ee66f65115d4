/*
 * Builds the main window: a File menu whose five items all report to actionPerformed, with a
 * SplitPanel as the content. The Exit item and the window's close button both end in exit(), so
 * settings are saved through Main before the JVM stops.
 */
package net.sf.valtetec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import net.sf.valtetec.Main;
import net.sf.valtetec.gui.settings.SettingsDialog;

/**
 * The main window.
 */
public class MainGUI extends JFrame implements ActionListener {

	private Main main;
	private SplitPanel splitPanel = new SplitPanel();
	private LogViewer logViewer = null;
	private JMenuItem miOpen = new JMenuItem(Main.getTranslation("OPEN_DIR"));
	private JMenuItem miRename = new JMenuItem(Main.getTranslation("RENAME"));
	private JMenuItem miSettings = new JMenuItem(Main.getTranslation("OPTIONS"));
	private JMenuItem miLog = new JMenuItem(Main.getTranslation("LOG_VIEWER"));
	private JMenuItem miExit = new JMenuItem(Main.getTranslation("EXIT"));

	public MainGUI(Main main) {
		super("ValteTec");
		this.main = main;
		JMenu menu = new JMenu(Main.getTranslation("FILE"));
		JMenuItem[] items = new JMenuItem[] {miOpen, miRename, miSettings, miLog, miExit};
		for (int i = 0; i < items.length; i++) {
			items[i].addActionListener(this);
			menu.add(items[i]);
		}
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		setJMenuBar(bar);
		getContentPane().add(splitPanel);
		// The frame itself does nothing on close; the listener below turns closing into exit(), so
		// settings are saved first.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		setSize(800, 600);
	}

	/**
	 * Dispatches by comparing the event source to each item by identity. A new item needs a branch
	 * here as well as a place in the constructor's array.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == miOpen) {
			splitPanel.openDirectory();
		} else if (e.getSource() == miRename) {
			splitPanel.renameFiles();
		} else if (e.getSource() == miSettings) {
			// A new settings dialog is built on every click and given the Main instance.
			new SettingsDialog(main);
		} else if (e.getSource() == miLog) {
			// The LogViewer is built on the first request and reused after that; later requests
			// only show it again.
			if (logViewer == null) {
				logViewer = new LogViewer();
			}
			logViewer.setVisible(true);
		} else if (e.getSource() == miExit) {
			exit();
		}
	}

	/**
	 * saveSettings has to come first, because System.exit does not return.
	 */
	private void exit() {
		main.saveSettings();
		System.exit(0);
	}
}
