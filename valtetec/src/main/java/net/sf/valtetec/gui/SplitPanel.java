/*
 * Lists, on the left, the files of a chosen directory that some FilePlugin accepts, and shows, on
 * the right, the tags that plugin reads from the selected file. openDirectory fills the file
 * model, and valueChanged refills the tag model on each selection. renameFiles works through a
 * copy of the file rows on its own thread and writes each result back on the event thread.
 * getPlugin is shared by all three and picks the first plugin whose filter accepts the file; each
 * new SplitPanel replaces the static dirtable.
 */
package net.sf.valtetec.gui;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import net.sf.valtetec.DataSet;
import net.sf.valtetec.FilePlugin;
import net.sf.valtetec.Main;
import net.sf.valtetec.PluginLoader;
import net.sf.valtetec.util.FileChooser;
import net.sf.valtetec.util.MyFile;

/**
 * The files of the opened directory on the left, the tags of the selected one on the right.
 */
public class SplitPanel extends JSplitPane implements ListSelectionListener {

	/**
	 * The files that a plugin handles, one MyFile a row.
	 */
	public static JTable dirtable = null;
	/**
	 * Each row holds one MyFile, and the renderer in the constructor casts every cell to that
	 * type. Both models are Model, so no cell can be edited.
	 */
	private DefaultTableModel files = new Model(new Object[] {Main.getTranslation("FILENAME")});
	private DefaultTableModel tags = new Model(new Object[] {Main.getTranslation("TAG"), Main.getTranslation("VALUE")});

	public SplitPanel() {
		dirtable = new JTable(files);
		dirtable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
				super.getTableCellRendererComponent(table, value, selected, focus, row, column);
				// These casts mean the files model must hold only MyFile values.
				setIcon(((MyFile) value).getIcon());
				setToolTipText(((MyFile) value).getToolTip());
				return this;
			}
		});
		dirtable.getSelectionModel().addListSelectionListener(this);
		setLeftComponent(new JScrollPane(dirtable));
		setRightComponent(new JScrollPane(new JTable(tags)));
		setDividerLocation(400);
	}

	/**
	 * @return The plugin that handles the file, or null
	 */
	public static FilePlugin getPlugin(File file) {
		// Plugins are tried in the loader's order; entries that are not FilePlugins are skipped,
		// and the first accepting filter wins.
		for (Enumeration en = PluginLoader.getInstance().getPlugins().elements(); en.hasMoreElements();) {
			Object plugin = en.nextElement();
			if (plugin instanceof FilePlugin && ((FilePlugin) plugin).getFileFilter().accept(file)) {
				return (FilePlugin) plugin;
			}
		}
		return null;
	}

	/**
	 * Asks for a directory and lists its files.
	 */
	public void openDirectory() {
		FileChooser chooser = new FileChooser();
		File dir = chooser.getSelectedFile();
		// Only a chosen directory clears the list; with no selection the old rows stay.
		if (dir != null) {
			Main.setProperty("last", dir.getAbsolutePath());
			files.setRowCount(0);
			addFiles(dir, chooser.recursive());
		}
	}

	private void addFiles(File dir, boolean recursive) {
		File[] list = dir.listFiles();
		// listFiles gives null when dir is not a readable directory, and such a folder adds
		// nothing.
		if (list == null) {
			return;
		}
		// Sorting keeps the rows in name order within a folder. A subfolder's files are added
		// depth-first, at the place where the subfolder sorts.
		Arrays.sort(list);
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				if (recursive) {
					addFiles(list[i], true);
				}
			} else if (getPlugin(list[i]) != null) {
				files.addRow(new Object[] {new MyFile(list[i])});
			}
		}
	}

	/**
	 * Renames the listed files by the filename pattern, off the event thread.
	 */
	public void renameFiles() {
		final String pattern = Main.getProperty("pattern");
		// The rows are copied on the event thread before the worker starts, so the worker never
		// reads the table model.
		final Vector list = new Vector();
		for (int i = 0; i < files.getRowCount(); i++) {
			list.add(files.getValueAt(i, 0));
		}
		new Thread() {
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					final MyFile file = (MyFile) list.get(i);
					FilePlugin plugin = getPlugin(file);
					DataSet data = plugin.getMetaData(file);
					MyFile result = file;
					// A file whose tags can't be read is marked failed and goes back into its row
					// unchanged.
					if (data == null) {
						file.setFailed();
					} else {
						data.setRegex(pattern);
						file.setRenaming();
						dirtable.repaint();
						result = plugin.rename(file, data);
					}
					// row and done are final copies, so the Runnable can capture them.
					final int row = i;
					final MyFile done = result;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The result is written back only if the row still holds the same
							// MyFile, by identity. If a directory was opened meanwhile, the row is
							// gone or holds another file and is left alone.
							if (row < files.getRowCount() && files.getValueAt(row, 0) == file) {
								files.setValueAt(done, row, 0);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Shows the tags of the selected file.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// The tag table is cleared first, so it stays empty while a selection is adjusting, when
		// no row is selected, or when no tags can be read.
		tags.setRowCount(0);
		int row = dirtable.getSelectedRow();
		if (e.getValueIsAdjusting() || row < 0) {
			return;
		}
		MyFile file = (MyFile) files.getValueAt(row, 0);
		DataSet data = getPlugin(file).getMetaData(file);
		if (data == null) {
			return;
		}
		// The tag labels are fixed English text, unlike the translated column headers.
		String[][] rows = new String[][] {
			{"Title", data.getTitle()},
			{"Artist", data.getArtist()},
			{"Album", data.getAlbum()},
			{"Track", data.getTrack()},
			{"Year", data.getYear()},
			{"Genre", data.getGenre()},
			{"Comment", data.getComment()},
			{"Composer", data.getComposer()},
			{"Orig. Artist", data.getOrigArtist()},
			{"Copyright", data.getCopyright()},
			{"Encoded by", data.getEncodedBy()},
			{"URL", data.getUrl()}
		};
		for (int i = 0; i < rows.length; i++) {
			tags.addRow(rows[i]);
		}
	}

	/**
	 * A table model whose cells can't be edited.
	 */
	private static class Model extends DefaultTableModel {
		Model(Object[] columns) {
			// The model starts with zero rows; rows arrive only through addRow.
			super(columns, 0);
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}
}
