package com.evtetec.util;

import java.util.List;

/**
 * <code>com.evtetec.util</code><br />
 * <code>Sorter</code>
 */
public class Sorter {

  private Sorter() { }
  
  /**
   * Sorts the list in place by the case-insensitive string form of its elements.
   */
  public static void sortStringList(final List list) {
    // This is a bubble sort. It stops after the first pass with no swap, so a list that is already
    // sorted takes one pass.
    boolean finished = false;
    for(int i = 0; (i < list.size()) && (!finished);i++) {
      finished = true;
      for(int j = 1; j < list.size(); j++) {
        // Calling toString on a null element throws a NullPointerException. The list must also be
        // modifiable, because set is called on it.
        final String a = list.get(j - 1).toString();
        final String b = list.get(j).toString();
        if(a.compareToIgnoreCase(b) > 0) {
          finished = false;
          final Object temp = list.get(j - 1);
          list.set(j - 1, list.get(j));
          list.set(j, temp);
        }
      }
    }
  }
  
}
