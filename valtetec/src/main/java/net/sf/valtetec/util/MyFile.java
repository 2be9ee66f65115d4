/*
 * Wraps a file path with the status icon and tooltip shown for it while renaming. The icon starts
 * as untouched, or as locked with a read-only tooltip when the file is not writable. setRenaming
 * switches to the animation, while setOK, setFailed and setMetaFailed set result icons with
 * matching tooltips. Sorting compares absolute paths.
 */
package net.sf.valtetec.util;

import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;

import net.sf.valtetec.ImageLoader;
import net.sf.valtetec.Main;
import net.sf.valtetec.gui.AnimatedIcon;
import net.sf.valtetec.gui.SplitPanel;

/**
 * A filehandler to add status infos.
 */
public class MyFile extends File {
  private ImageIcon icon = ImageLoader.getInstance().loadImage("images/untouched.gif");
  private String tooltip = null;
  private AnimatedIcon animation;
  
  /**
   * Creates a new instance of MyFile
   */
  public MyFile(File f) {
    super(f.getAbsolutePath());
    if(!f.canWrite()) {
      icon = ImageLoader.getInstance().loadImage("images/locked.gif");
      tooltip = Main.getTranslation("READONLY");
    }
    // The animation is built per file from the untouched image plus four active frames; the 10 and
    // SplitPanel.dirtable are passed straight to AnimatedIcon.
    animation = AnimatedIcon.getInstance(ImageLoader.getInstance().loadImage("images/untouched.gif").getImage(), 
      new Image[] {ImageLoader.getInstance().loadImage("images/Active1.png").getImage(), ImageLoader.getInstance().loadImage("images/Active2.png").getImage(), 
      ImageLoader.getInstance().loadImage("images/Active3.png").getImage(), ImageLoader.getInstance().loadImage("images/Active4.png").getImage()}, 10, SplitPanel.dirtable);    
  }
  
  /**
   * Shows just the name, not the full path, wherever the file is rendered as text.
   */
  public String toString() {
    return getName();
  }
  
  public String getSuffix() {
    // Searches the file's name only, so "/a.b/c" yields null. "x." yields an empty string, and
    // no dot at all yields null.
    String name = getName();
    int pos = name.lastIndexOf(".");
    if(pos < 0) {
      return null;
    }
    return name.substring(pos+1, name.length());
  }
  
  public ImageIcon getIcon() {
    return icon;
  }
  public void setIcon(ImageIcon icon) {
    this.icon = icon;
  }
  public void setRenaming() {
    this.icon = animation;
  }
  public void setFailed() {
    this.icon = ImageLoader.getInstance().loadImage("images/failed.gif");
    tooltip = Main.getTranslation("RENAME_FAILED");
  }
  public void setMetaFailed() {
    this.icon = ImageLoader.getInstance().loadImage("images/failed_meta.gif");
    tooltip = Main.getTranslation("META_FAILED");
  }
  public void setOK() {
    this.icon = ImageLoader.getInstance().loadImage("images/ok.gif");
    tooltip = Main.getTranslation("RENAME_OK");
  }
  public String getToolTip() {
    return tooltip;
  }
  
  public int compareTo(File f) {
    if(f instanceof MyFile) {
      // Compares the other path against this one, so the order is reversed: "/b" sorts before
      // "/a". Any argument that is not a MyFile makes this file sort first.
      return ((MyFile)f).getAbsolutePath().compareTo(getAbsolutePath());
    }
    return -1;
  }

}
