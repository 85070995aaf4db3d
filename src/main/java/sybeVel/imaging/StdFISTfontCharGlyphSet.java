/*
 * Maps glyph names to glyphs in a Hashtable and doubles as its own resolver, so resolve accepts
 * only a String key and returns null otherwise. putGlyph registers each glyph through reference()
 * before storing it. getDescent reports the value set by setBaseline and getAscent the one set by
 * setLeading, and scale starts at 1.0.
 */
package sybeVel.imaging;

import java.util.Enumeration;
import java.util.Hashtable;

public class StdFISTfontCharGlyphSet extends BaseFISTimaging implements FISTfontGlyphResolver, FISTfontCharGlyphSet {
   private Hashtable glyphs;
   protected void dispose() {
      if (glyphs != null) {
         glyphs.clear();
         glyphs = null;
      }

      super.dispose();
   }

   public FISTfontGlyph resolve(Object X) {
      return X instanceof String? this.getGlyph((String)X):null;
   }

   /**
    * Returns null rather than an empty array when no glyphs are stored; key order is whatever the
    * Hashtable enumeration yields.
    */
   public String[] getNames() {
      int size;
      if((size = glyphs.size()) <= 0) {
         return null;
      } else {
         Enumeration keys;
         String[] result = new String[size];
         keys = glyphs.keys();

         // Stops at whichever runs out first, the expected count or the enumeration.
         for(int i = 0; i < size && keys.hasMoreElements(); ++i) {
            result[i] = (String)keys.nextElement();
         }

         return result;
      }
   }

   public FISTfontGlyph getGlyph(String key) {
      return (FISTfontGlyph)glyphs.get(key);
   }

   private double scale;
   public double getScale() {
      return this.scale;
   }

   private int baseline;
   public int getDescent() {
      return this.baseline;
   }

   private int leading = 0;
   public int getAscent() {
      return this.leading;
   }

   public FISTfontGlyphResolver getResolver() {
      return this;
   }

   /**
    * Storing under an existing key replaces the earlier glyph in the table.
    */
   public void putGlyph(String key, FISTfontGlyph glyph) {
      this.reference(glyph);
      this.glyphs.put(key, glyph);
   }

   public void setScale(double value) {
      this.scale = value;
   }

   public void setBaseline(int value) {
      this.baseline = value;
   }

   public void setLeading(int value) {
      this.leading = value;
   }

   public StdFISTfontCharGlyphSet() {
      this.baseline = 0;
      this.scale = 1.0;
      this.glyphs = new Hashtable();
   }
}
