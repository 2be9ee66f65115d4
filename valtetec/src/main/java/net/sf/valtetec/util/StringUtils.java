/*
 * Scores how much two text strings share their words, as an integer percentage.
 */
package net.sf.valtetec.util;

public class StringUtils {
/**
 * Calculates percentage of how many words appear in both params in percent (0..100)
 * 
 */
  public static int percentageOfCommonWords(String seq1, String seq2) {
    
    if(seq1 == null || seq2 == null) {
      return 0;
    }
    // Lowercases, then turns -, :, ;, | and _ into spaces so they separate words. A dot stays but
    // gains a following space, splitting "a.b" into "a." and "b".
    seq1 = seq1.toLowerCase();
    seq2 = seq2.toLowerCase();
    seq1 = seq1.replaceAll("-", " ");
    seq2 = seq2.replaceAll("-", " ");
    seq1 = seq1.replaceAll(":", " ");
    seq2 = seq2.replaceAll(":", " ");
    seq1 = seq1.replaceAll(";", " ");
    seq2 = seq2.replaceAll(";", " ");
    seq1 = seq1.replaceAll("\\|", " ");
    seq2 = seq2.replaceAll("\\|", " ");
    seq1 = seq1.replaceAll("_", " ");
    seq2 = seq2.replaceAll("_", " ");
    seq1 = seq1.replaceAll("\\.", "\\. ");
    seq2 = seq2.replaceAll("\\.", "\\. ");
    
    seq1 = seq1.trim();
    seq2 = seq2.trim();
    
    String[] words1 = seq1.split(" ");
    String[] words2 = seq2.split(" ");
    
    String[] compare = null;
    String[] base = null;
    if(words1.length > words2.length) {
      base = words1;
      compare = words2;
    } else {
      base = words2;
      compare = words1;
    }
    // Scales the result by the shorter word count over the longer, so unequal lengths lower the
    // score.
    double loss = ((double)compare.length) / base.length;
    int same = 0;
    
    for(int i = 0;i < compare.length;i++) {
      if(contains(base, compare[i])) {
        same++;
      }
    }
    
    // Example: "a b" against "a b c d" matches both compared words, giving 100, and times a loss
    // of 0.5 yields 50. A repeated compared word counts each time it matches.
    same = (int)(same*100.0 / compare.length);
    same = (int)(same * loss);
    return same;
  }
  
  private static boolean contains(String[] sa, String search) {
    for(int i = 0;i < sa.length;i++) {
      if(sa[i].equals(search)) {
        return true;
      }
    }
    return false;
  }
}
