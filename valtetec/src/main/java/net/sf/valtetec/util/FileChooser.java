/*
 * Shows a modal directory picker with a subdirectory option, opening at the last remembered
 * directory or at the user's home. The constructor builds and shows the dialog. Because the dialog
 * is modal, setVisible blocks until actionPerformed disposes it. Callers therefore read
 * getSelectedFile and recursive after the constructor returns.
 */
package net.sf.valtetec.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import net.sf.valtetec.Logger;
import net.sf.valtetec.Main;

public class FileChooser extends JDialog implements ActionListener {
  
  private Logger logger = Logger.getLogger();
  
  private JFileChooser chooser;
  private JPanel panel = new JPanel();
  private File selectedFile = null;
  private JCheckBox recursive = new JCheckBox(Main.getTranslation("SUBDIRS"));
  
  public FileChooser() {
    super(Main.getGUI(), Main.getTranslation("SELECT_DIR"), true);
    getContentPane().setLayout(new BorderLayout());

    panel.setBorder(BorderFactory.createTitledBorder(Main.getTranslation("OPTIONS")));
    panel.setLayout(new FlowLayout());
    panel.add(recursive);

    String dir = Main.getProperty("last");
    if(dir != null) {
      File start = new File(dir);
      try {
        // Walks up to the nearest existing ancestor. If none exists, getParentFile ends at null
        // and the next exists() call throws, so control lands in the catch that falls back to
        // home.
        while (!start.exists()) {
          start = start.getParentFile();
        }
        dir = start.getAbsolutePath();
      } catch (Exception e) {
        logger.warn("Couldn't find directory " + dir);
        dir = System.getProperty("user.home");
      }
    } else {
      dir = System.getProperty("user.home");
    }

    chooser = new JFileChooser(dir);
    // Only directories can be picked, so an approved selection names a directory.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.addActionListener(this);
    
    getContentPane().add(chooser, BorderLayout.CENTER);
    getContentPane().add(panel, BorderLayout.SOUTH);
    setSize(500,350);
    setVisible(true);
  }
  
  public void actionPerformed(ActionEvent e) {
    // Any other command, such as cancel, leaves the selection null.
    if(e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
      selectedFile = chooser.getSelectedFile();
    } else {
      selectedFile = null;
    }
    // Disposing ends the modal wait in setVisible and lets the constructor return to its caller.
    dispose();
  }
  
  public JFileChooser getFileChooser() {
    return chooser;
  }
  
  public File getSelectedFile() {
    return selectedFile;
  }
  public boolean recursive() {
    return recursive.isSelected();
  }
}
