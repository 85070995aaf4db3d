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

    public double toPoints(double value)
    { switch (unit)
           { case 1 :
                  return value * this.value / 72.0;
             case 2 :
                  return value * this.value / (10.0 * 72.0);
             case 3 :
                  return value * this.value / 1440.0; }
      return -1.0; }

    /**
     * Implements getStringProperty.
     * @return The value.
     */

    public String getStringProperty(String name)
    { return null; }

    /**
     * Implements getNumericProperty.
     * @return The value.
     */

    public double getNumericProperty(int id)
    { return -1.0; }

    /**
     * Implements getNamedNumericProperty.
     * @return The value.
     */

    public double getNamedNumericProperty(String name)
    { return -1.0; }

    /**
     * Implements getAscent.
     * @return The value.
     */

    public double getAscent()
    { return -1.0; }

    /**
     * Implements getDescent.
     * @return The value.
     */

    public double getDescent()
    { return -1.0; }

    /**
     * Implements getCharSetSpec.
     * @return The set.
     */

    public FISTfontCharacterSet getCharSetSpec()
    { return null; }

    /**
     * Implements getEncodingSpec.
     * @return The encoding.
     */

    public FISTcharEncoding getEncodingSpec()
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
