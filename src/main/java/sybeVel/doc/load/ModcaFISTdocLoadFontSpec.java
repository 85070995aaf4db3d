package sybeVel.doc.load;

import sybeVel.BaseFIST;
import sybeVel.FISTcharEncoding;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTfontSpec;

/**
  * The MODCA FISTfontSpec object.
  *
  */

class ModcaFISTdocLoadFontSpec
      extends BaseFIST
      implements FISTfontSpec
{

    /**
     * Multiplier applied to every size passed to toPoints.
     */
    private double value; // Size value
    /**
     * Only codes 1, 2 and 3 are recognised. Any other code makes toPoints return -1.
     */
    private int    unit ; // Unit

    /**
     * Scales the size by a value according to the unit.
     * @return The scaled size, or -1 for an unknown unit.
     */

    public double getCharValue(double value)
    { switch (unit)
           { case 1 :
                  return value * this.value / 72.0;
             case 2 :
                  return value * this.value / (10.0 * 72.0);
             case 3 :
                  return value * this.value / 1440.0; }
      return -1.0; }

    /**
     * Implements getStringValue.
     * @return The value.
     */

    public String getStringValue(String name)
    { return null; }

    /**
     * Implements getKnownValue.
     * @return The value.
     */

    public double getKnownValue(int id)
    { return -1.0; }

    /**
     * Implements getNamedValue.
     * @return The value.
     */

    public double getNamedValue(String name)
    { return -1.0; }

    /**
     * Implements getSize.
     * @return The value.
     */

    public double getSize()
    { return -1.0; }

    /**
     * Implements getSpacing.
     * @return The value.
     */

    public double getSpacing()
    { return -1.0; }

    /**
     * Implements getCharacterSet.
     * @return The set.
     */

    public FISTfontCharacterSet getCharacterSet()
    { return null; }

    /**
     * Implements getEncoding.
     * @return The encoding.
     */

    public FISTcharEncoding getEncoding()
    { return null; }

    // Lifecycle

    /**
     * Creates a ModcaFISTdocLoadFontSpec object.
     * @param unit The unit.
     * @param value The size.
     */

    ModcaFISTdocLoadFontSpec(int unit,
                             double value)
    { super();
      this.unit  = unit;
      this.value = value; }

}
