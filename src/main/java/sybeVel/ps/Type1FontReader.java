package sybeVel.ps;

import sybeVel.ByteFISTreader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Type1FontReader
  extends BaseFISTpsReader {

  private Hashtable fonts;
  private Hashtable fontDicts;
  private boolean loaded = false;


  @Override
  protected void dispose() {
    if (fonts != null) {
      fonts.clear();
      fonts = null;
    } // end if
    if (fontDicts != null) {
      fontDicts.clear();
      fontDicts = null;
    } // end if
    super.dispose();
  } // end method


  /**
   * Add an font descriptor dictionary referred by name.
   * @param name the name of this font descriptor dictionary
   * @param dict the font descriptor dictionary
   */
  public void defineFont(Object name, Hashtable dict) {
    // Keys are stored as toString() so that String lookups in getFontDict and getFont match.
    String nameStr = name.toString();
    fontDicts.put(nameStr, dict);
  } // end method


  /**
   * Skips the next PFB segment header when the font was read from a PFB file.
   */
  public void skipSegmentHeader() {
    // Only fonts that began with a 128 segment byte expect another header here. The marker plus
    // five more bytes are consumed.
    if (loaded) {
      ByteFISTreader reader = getReader();
      if (reader != null) {
        if (reader.readByte() == 128) {
          for (int i = 1; i < 6; i++) readByte();
        } else {
          System.out.println("NEED UNREAD!!!");
        } // end else
      } // end if
    } // end if
  } // end method


  /**
   * Get a named font descriptor dictionary if it exists.
   * @return A font dictionary, or null if no dictionary exists by that name.
   */
  public Hashtable getFontDict(String fontName) {
    return (Hashtable)fontDicts.get(fontName);
  } // end method


  /**
   * Retrieve a named font if it exists.
   * @return A Type1Font object, or null if none exists by that name.
   */
  public Type1Font getFont(String fontName) {
    // Font objects are created on first request and cached, so repeated calls return the same
    // instance.
    Type1Font	type1Font = (Type1Font)fonts.get(fontName);
    if (type1Font == null) {
      Hashtable	fontDict = (Hashtable)fontDicts.get(fontName);
      if (fontDict != null) {
        type1Font = new Type1FontReaderFont(this, fontDict);
        fonts.put(fontName, type1Font);
      } // end if
    } // end if
    return type1Font;
  } // end method


  /**
   * List the fonts stored on this reader.
   */
  public String[] getFontNames() {
    Vector v = null;
    Object key;
    for (Enumeration e = fontDicts.keys(); e.hasMoreElements(); ) {
      if (v == null) v = new Vector();
      key = e.nextElement();
      v.addElement(key);
    } // end for
    if (v != null) {
      String names[] = new String[v.size()];
      v.copyInto(names);
      v.removeAllElements();
      return names;
    } // end if
    // null, not an empty array, when no dictionaries were added.
    return null;
  } // end method


  protected void initSystemDict(Hashtable systemDict, Hashtable globalDict, Hashtable userDict, Hashtable errorDict) {
    super.initSystemDict(systemDict, globalDict, userDict, errorDict);
    // StandardEncoding is bound to a plain Object with no content.
    Object standardEncoding = new Object();
    systemDict.put("StandardEncoding", standardEncoding);
  } // end method


  /**
   * Create a new Type1FontReader that reads from the reader.
   */
  public Type1FontReader(ByteFISTreader source) {
    int segment_type;

    fontDicts = new Hashtable();
    fonts = new Hashtable();
    resetReader(source);
    // A first byte of 128 selects the segmented input form. Any other byte is passed to scanTokens
    // as the first character.
    segment_type = readByte();
    if (segment_type == 128) {
      // PFB segment header: skip the remaining header bytes
      for (int i = 1; i < 6; i++) readByte();
      loaded = true;
      scanPending();
    } else {
      scanTokens(segment_type);
    } // end else
    // The source is detached once parsing ends, so the reader is not used after construction.
    resetReader(null);
  } // end constructor
}
