/*
 * Orders plugins by name, case-sensitively; both arguments must be Plugin instances or the casts
 * throw.
 */
package net.sf.valtetec.util;

import java.util.Comparator;

import net.sf.valtetec.Plugin;

public class PluginComparator implements Comparator {
  
  public int compare(Object o1, Object o2) {
    Plugin p1 = (Plugin)o1;
    Plugin p2 = (Plugin)o2;
    
    return p1.getName().compareTo(p2.getName());
  }
}
