/*
 * Exposes one parsed Type 1 font dictionary as a Type1Font, answering each query by looking up a
 * named entry through the shared Type1FontReader. Rendering a glyph pulls the CharStrings
 * dictionary, plus the Subrs and OtherSubrs arrays from Private, and hands them to the reader's
 * charstring interpreter, which draws into the given destination.
 */
package sybeVel.ps;

import sybeVel.imaging.FISTfontCharacterSet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Type1FontReaderFont implements Type1Font {
   private Type1FontReader fontReader;
   private Hashtable fontDict;


   public void renderChar(String charName, Type1FontCharDest dest) {
      Hashtable charspace = fontReader.getDictionaryEntry(fontDict, "CharStrings");
      Hashtable privspace = fontReader.getDictionaryEntry(fontDict, "Private");
      // Without a CharStrings dictionary nothing is drawn. Without Private the charstring still
      // runs, with null subroutine arrays.
      if (charspace!=null) {
	 FISTpsArray subrs = null;
	 FISTpsArray otherSubrs = null;
	 if(privspace != null) {
	    subrs = fontReader.getArrayEntry(privspace, "Subrs");
	    otherSubrs = fontReader.getArrayEntry(privspace, "OtherSubrs");
	 }
	 fontReader.executeCharstring(1, charspace, charName, 4, null, subrs, otherSubrs, null, fontDict, dest);
      }
   }


   public String[] getCharNames() {
      Hashtable charspace = fontReader.getDictionaryEntry(fontDict, "CharStrings");
      // Returns null, not an empty array, both when CharStrings is missing and when it holds no
      // keys. The names come in Hashtable enumeration order, which is unspecified.
      if (charspace!=null) {
          Vector charVect = null;
          Enumeration keyVect = charspace.keys();
          String charName;
          while (keyVect.hasMoreElements()) {
	      if(charVect == null)
		  charVect = new Vector();
              charName = keyVect.nextElement().toString();	    	
	      charVect.addElement(charName);
          }
          if (charVect!=null) {
              String charNames[] = new String[charVect.size()];
              charVect.copyInto(charNames);
              charVect.removeAllElements();
              return charNames;
          } else return null;
      } else return null;
   }

   public FISTfontCharacterSet getEncoding() {
      Object encoding = fontReader.getEntry(fontDict, "Encoding");
      // An Encoding entry of any other type, or no entry at all, yields null.
      if(encoding instanceof FISTfontCharacterSet)
	  return (FISTfontCharacterSet)encoding;
      return null;
   }


   public int[] getFontBBox() {
      return fontReader.getIntArrayEntry(fontDict, "FontBBox");
   }


   public double[] getFontMatrix() {
      return fontReader.getDoubleArrayEntry(fontDict, "FontMatrix");
   }


   public int getUniqueId() {
      return fontReader.getIntEntry(fontDict, "UniqueID");
   }


   Type1FontReaderFont(Type1FontReader fontReader,
                       Hashtable fontDict) {
      this.fontReader = fontReader;
      this.fontDict = fontDict;
   }

}
