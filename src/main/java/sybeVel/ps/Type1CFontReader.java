package sybeVel.ps;

import java.util.Hashtable;

/**
 * The reader of a CFF (Type 1C) font program that a Type1CFontReaderFont reads its font dictionary
 * through: the dictionary lookups of every reader, the number of the program's global subroutines
 * and a Type 2 charstring run. The viewer reads no CFF program, so a reader holds no global
 * subroutines.
 */
public class Type1CFontReader
  extends BaseFISTpsReader {


  /**
   * The number of global subroutines of the font program: none, as no program is read.
   */
  public int getGlobalSubrCount() {
    return 0;
  } // end method


  /**
   * Runs a Type 2 charstring of the dictionary with the global subroutines of this font program,
   * of which there are count (none here).
   */
  public void executeCharstring(int mode, Hashtable charStrings, String glyphName, int lenIV,
      int count, FISTpsArray subrs, FISTpsArray otherSubrs, double[] widths, Hashtable fontDict,
      FISTpsCharstringDest dest) {
    executeCharstring(mode, charStrings, glyphName, lenIV, null, subrs, otherSubrs, widths,
      fontDict, dest);
  } // end method
}
