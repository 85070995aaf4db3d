package sybeVel.ps;

import sybeVel.imaging.FISTfontCharacterSet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Wraps one font dictionary of a Type1CFontReader.
 */
class Type1CFontReaderFont
  implements Type1Font {

  private Type1CFontReader reader;
  private Hashtable charFontDicts;
  private Hashtable fontDict;


  /**
   * Renders a named character to the destination.
   * @param charName the name of the character
   * @param consumer the destination of the rendering commands
   */
  public void renderChar(String charName, Type1FontCharDest consumer) {
    Hashtable privateDict;

    // Nothing is rendered when the font has no CharStrings.
    Hashtable charStrings = reader.getDictionaryEntry(fontDict, "CharStrings");
    Hashtable charPrivate;

    privateDict = reader.getDictionaryEntry(fontDict, "Private");
    if (charStrings != null) {
      if (charFontDicts != null) {
        // A per-character font dictionary with its own Private dictionary overrides the font's
        // Private dictionary for that character.
        Hashtable charFontDict = reader.getDictionaryEntry(charFontDicts, charName);
        if (charFontDict != null) {
          charPrivate = reader.getDictionaryEntry(charFontDict, "Private");
          if (charPrivate != null) privateDict = charPrivate;
        } // end if
      } // end if
      FISTpsArray subrs = null;
      FISTpsArray otherSubrs = null;
      double[] widths = null;
      if (privateDict != null) {
        subrs = reader.getArrayEntry(privateDict, "Subrs");
        otherSubrs = reader.getArrayEntry(privateDict, "OtherSubrs");
        double defaultWidthX = reader.getNumberEntry(privateDict, "defaultWidthX");
        double nominalWidthX = reader.getNumberEntry(privateDict, "nominalWidthX");
        // widths stays null unless defaultWidthX or nominalWidthX is non-zero. They go into slots
        // 0 and 2.
        if ((defaultWidthX != 0.0) || (nominalWidthX != 0.0)) {
          widths = new double[4];
          widths[0] = defaultWidthX;
          widths[2] = nominalWidthX;
        } // end if
      } // end if
      int mode = 2;
      int lenIV = -1;
      int globalSubrCount = reader.getGlobalSubrCount();
      reader.executeCharstring(mode, charStrings, charName, lenIV, globalSubrCount, subrs,
      otherSubrs, widths, fontDict, consumer);

    } // end if
  } // end method


  /**
   * Extracts the character names from the font's CharStrings dictionary.
   * @return an array of names, or null if there are none
   */
  public String[] getCharNames() {
    Hashtable charStrings = reader.getDictionaryEntry(fontDict, "CharStrings");
    if (charStrings != null) {
      Vector v = null;
      // Character names are the CharStrings keys, in Hashtable order.
      for (Enumeration e = charStrings.keys(); e.hasMoreElements(); ) {
        if (v == null) v = new Vector();
        v.addElement(e.nextElement().toString());
      } // end for
      if (v != null) {
        String encs[] = new String[v.size()];
        v.copyInto(encs);
        v.removeAllElements();
        return encs;
      } else {
        // null, not an empty array, when CharStrings has no keys.
        return null;
      } // end else
    } else {
      return null;
    } // end else
  } // end method


  /**
   * Retrieves the internal encoding of this embedded font.
   * @return the encoding, or null if the font has none.
   */
  public FISTfontCharacterSet getEncoding() {
    Object encObj = reader.findResource(fontDict, "Encoding");
    // Any Encoding value that is not a FISTfontCharacterSet yields null.
    if (encObj instanceof FISTfontCharacterSet) return (FISTfontCharacterSet)encObj;
    return null;
  } // end method


  /**
   * Extracts the font bounding box from the font's FontBBox dictionary entry.
   * @return an int array representing the bounding box
   */
  public int[] getFontBBox() {
    return reader.getIntArrayEntry(fontDict, "FontBBox");
  } // end method


  /**
   * Extracts the font matrix from the font's FontMatrix dictionary entry.
   * @return a double array representing the matrix
   */
  public double[] getFontMatrix() {
    return reader.getDoubleArrayEntry(fontDict, "FontMatrix");
  } // end method


  /**
   * Extracts the unique font identifier from the font's UniqueID dictionary entry.
   * @return the integer unique ID
   */
  public int getUniqueId() {
    return reader.getIntEntry(fontDict, "UniqueID");
  } // end method


  /**
   * A font described by a font dictionary of a Type1CFontReader.
   */
  Type1CFontReaderFont(Type1CFontReader reader, Hashtable fontDict) {
    this.reader = reader;
    this.fontDict = fontDict;
    // CharsFontDicts is looked up once, here, so later changes to fontDict are not seen.
    charFontDicts = this.reader.getDictionaryEntry(this.fontDict, "CharsFontDicts");
  } // end constructor
} // end class
