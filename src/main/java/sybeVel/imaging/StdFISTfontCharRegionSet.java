/*
 * Maps character keys to StdFISTfontChar records that addRegion builds from a region, a spacing
 * and an ascent, registering each through reference(). The set also keeps width and height,
 * reported by getAscent and getDescent, plus an aspect and a size derived from extents by
 * setExtents.
 */
package sybeVel.imaging;

import java.util.Hashtable;

public class StdFISTfontCharRegionSet extends BaseFISTimaging implements FISTfontCharRegionSet {
   private Hashtable regions;

   protected void dispose() {
      if (regions != null) {
         this.regions.clear();
         this.regions = null;
      }

      super.dispose();
   }

   public FISTfontChar getChar(String key) {
      return (FISTfontChar)this.regions.get(key);
   }

   private int width;
   public int getAscent() {
      return this.width;
   }

   private int height;
   public int getDescent() {
      return this.height;
   }

   private double aspect = 1.0;
   /**
    * Returns the aspect that setExtents derives, 1.0 until both extents have been positive.
    */
   public double getResolution() {
      return this.aspect;
   }

   private double minSide = 0.0;
   public double getMinSide() {
      return this.minSide;
   }

   /**
    * The region goes through setRegion so the new record references it; spacing and ascent land in
    * the record's spacing and ascent fields.
    */
   public void addRegion(String key, FISTregion region, double spacing, double ascent) {
      StdFISTfontChar fontChar = new StdFISTfontChar();
      fontChar.setRegion(region);
      fontChar.setSpacing(spacing);
      fontChar.setAscent(ascent);
      this.reference(fontChar);
      this.regions.put(key, fontChar);
   }

   public void setWidth(int value) {
      this.width = value;
   }

   public void setHeight(int value) {
      this.height = value;
   }

   /**
    * minSide takes the larger extent if either is positive, and aspect is extentY/extentX only
    * when both are: (4,2) gives minSide 4 and aspect 0.5, (0,3) gives minSide 3 and keeps the old
    * aspect, and two non-positive extents change nothing.
    */
   public void setExtents(double extentX, double extentY) {
      boolean bothPositive = false;
      if (extentX > 0.0D || extentY > 0.0D) {
         if (extentX > extentY) {
            this.minSide = extentX;
            bothPositive = extentY > 0.0D;
         } else {
            this.minSide = extentY;
            bothPositive = extentX > 0.0D;
         }
      }

      if (bothPositive) {
         this.aspect = extentY / extentX;
      }

   }

   public StdFISTfontCharRegionSet() {
      this.width = this.height = 0;
      this.regions = new Hashtable();
   }
}
