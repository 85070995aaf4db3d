/*
 * Collects font metrics handed in through protected put and set callbacks and serves them back
 * through the FISTfontSpec getters. Integer metrics are divided by unitsPerEm, so stored values
 * are fractions of the em. Strings are kept as given, and character names go into a
 * StdFISTfontCharacterSet. Several callbacks accept their arguments and store nothing.
 */
package sybeVel.ps.fonts;

import sybeVel.BaseFIST;
import sybeVel.FISTcharEncoding;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTfontSpec;
import sybeVel.imaging.StdFISTfontCharacterSet;

import java.util.Hashtable;

public class BasePsFontSpec extends BaseFIST implements FISTfontSpec {
   /**
    * Created on the first putNumber call; maps each key to a Double already scaled to em units.
    */
   private Hashtable numbers;
   private Hashtable strings;

   private StdFISTfontCharacterSet charSet;
   private double underlinePosition;
   private double underlineThickness;
   /**
    * Divisor for every scaled metric. Because it is a double, int/unitsPerEm is a floating
    * division, so an input of 250 stores 0.25 rather than 0.
    */
   private double unitsPerEm=1000;


   /**
    * Clears and drops both tables and the character set. putChar must not be called afterwards,
    * since charSet is then null.
    */
   protected void dispose() {
      charSet = null;
      if (numbers!=null) {
	  numbers.clear();
	  numbers = null;
      }
      if (strings!=null) {
	  strings.clear();
	  strings = null;
      }
      super.dispose();
   }


   public double getCharValue(double number) {
      return -1;
   }


   public String getStringValue(String key) {
      if (strings!=null)
         return (String)strings.get(key);
      else return null;
   }


   public double getKnownValue(int charCode) {
      return -1;
   }


   /**
    * Yields -1 when no number has been stored yet, when the key is absent, or when its value is
    * not a Number.
    */
   public double getNamedValue(String key) {
      if (numbers!=null) {
         Object o = numbers.get(key);
         if (o instanceof Number)
            return ((Number)o).doubleValue();
         else return -1;
      } else return -1;
   }

   public double getUnderlinePosition() { return underlinePosition; }
   public double getUnderlineThickness() { return underlineThickness; }

   // A PostScript font spec holds no size or spacing: -1, none specified.
   public double getSize() { return -1; }
   public double getSpacing() { return -1; }

   public FISTfontCharacterSet getCharacterSet() {
      return charSet;
   }

   public FISTcharEncoding getEncoding() {
      return null;
   }


   protected void putString(String type,
                            String string) {
      if (strings==null)
         strings = new Hashtable();
      strings.put(type, string);
   }


   protected void putRaw(String type,
                         String string,
                         int hex) {

   }


   protected void putBox(String type,
                         int x,
                         int y,
                         int width,
                         int height) {

   }


   protected void putNumber(String type,
                            int value) {
      if (numbers==null)
         numbers = new Hashtable();
      // Example: a value of 718 is stored as the Double 0.718 under the given key.
      numbers.put(type, new Double(value/unitsPerEm));
   }


   protected void putChar(int charNumber,
                          String charName) {
      charSet.setName(charNumber, charName);
   }

   protected void setFlags(int flags) { }
   protected void setItalicAngle(int italicAngle) { }
   protected void setUnderlinePosition(int underlinePos) { 
      // The sign is flipped, so an input of -100 becomes 0.1. Both underline values stay -1 until
      // their setters run.
      underlinePosition = -underlinePos/unitsPerEm;
   }
   protected void setUnderlineThickness(int underlineThickness) {
      this.underlineThickness=underlineThickness/unitsPerEm;
   }
   protected void setWeight(int weight) {}
   protected void setStrokeFlag(int strokeFlag) { }
   protected void endFont() { }
   protected void setRange(int low,
                           int hi) { }

   protected void setBounds(int left,
                            int top,
                            int right,
                            int bottom) { }


   protected static boolean containsName(String name,
                                         String key,
                                         String[] values) {
      // Checks name against key first, then against each entry of values. A null values array
      // checks only key, and key itself must be non-null.
      if (key.equals(name))
         return true;
      else if (values!=null) {
         for (int i=0; i<values.length; i++) {
            if (values[i].equals(name))
               return true;
         }
         return false;
      } else return false;
   }

   protected BasePsFontSpec() {
      underlineThickness = underlinePosition = -1;

      numbers = null;
      strings = null;

      charSet = new StdFISTfontCharacterSet();
   }

}
