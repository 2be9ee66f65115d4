/*
 * Extends the file filter contract with a suffix and a description for display.
 */
package net.sf.valtetec.util;

import java.io.File;
import java.io.FileFilter;

public interface ExtendedFileFilter extends FileFilter {
  
  public boolean accept(File f);
  public String getSuffix();
  public String getDescription();
  
}
