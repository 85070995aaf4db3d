package sybeVel.doc.load;

import sybeVel.FISTcharEncoding;
import sybeVel.doc.BaseFISTdocResource;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontCharGlyphSet;
import sybeVel.imaging.FISTfontCharRegionSet;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTfontSpec;

/**
  * This ModcaFISTdocLoadFont object implements the basic FISTfont solution
  * enhanced to handle MODCA data streams.
  *
  * <p> Characteristics that are not set on this font are taken from
  * the referenced font.
  *
  */

public class ModcaFISTdocLoadFont
     extends BaseFISTdocResource
     implements FISTfont
{

     /**
      * Nothing here inherits from the referenced font; getSpec returns only the spec set on this
      * font, or null.
      */
     private FISTfontSpec spec         ; // Spec information
     private double      size          ; // Font size
     /**
      * A height of -1 marks the local metrics as unset. getSize and getHeight then fall back to
      * the referenced font.
      */
     private int         height        ; // Font height
     /**
      * Width is checked on its own, so it can be unset while height is set.
      */
     private int         width         ; // Font width
     private FISTfontFamily family      ; // Font family
     private String      name          ; // Font name
     private int         typeface      ; // Typeface
     private double      horizontalScale ; // Horizontal scale
     private double      verticalScale ; // Vertical scale
     private String      regionSetName ; // Region set name
     private String      charSetName   ; // Character set name
     private String      fontRef       ; // Font reference
     /**
      * Not inherited from the referenced font; getEncoding returns null until setEncoding is
      * called.
      */
     private FISTcharEncoding encoding = null; // Character encoding

    /**
     * Releases the references held by this font.
     */

    protected void dispose()
    { encoding = null;
      // Only references are dropped here; scalar metrics keep their values.
      fontRef  = charSetName = regionSetName = name = null;
      family   = null;
      spec     = null;
      super.dispose(); }

    /**
     * Implements getSpec.
     * @return The spec object.
     */

    public FISTfontSpec getSpec()
    { return spec; }

    /**
     * Implements getSize.
     * @return The size value.
     */

    public double getSize()
    { if (height >= 0) return size;
      // The reference is looked up on every call rather than cached.
      FISTfont ref = findReferencedFont();
      if (ref != null) return ref.getSize();
      return 0.0; }

    /**
     * Implements getWeight.
     * @return The height value.
     */

    public int getWeight()
    { if (height >= 0) return height;
      FISTfont ref = findReferencedFont();
      if (ref != null) return ref.getWeight();
      return -1; }

    /**
     * Implements getLeading.
     * @return The width value.
     */

    public int getLeading()
    { if (width >= 0) return width;
      FISTfont ref = findReferencedFont();
      if (ref != null) return ref.getLeading();
      return -1; }

    /**
     * Implements getFamily.
     * @return The family.
     */

    public FISTfontFamily getFamily()
    { if (family != null) return family;
      FISTfont ref = findReferencedFont();
      if (ref != null) return ref.getFamily();
      return null; }

    /**
     * Implements getName.
     * @return The name of the font.
     */

    public String getName()
    { if (name != null) return name;
      FISTfont ref = findReferencedFont();
      if (ref != null) return ref.getName();
      return null; }

    /**
     * Implements getGlyphSet.
     * @return The set.
     */

    public FISTfontCharGlyphSet getGlyphSet()
    { return null; }

    /**
     * Implements getRegionSet.
     * @return The set.
     */

    public FISTfontCharRegionSet getRegionSet()
    { Object objects[] = collectValues(regionSetName);
      if (objects != null)
         { for (int i = 0; i < objects.length; i++)
                 { if (objects[i] instanceof FISTfontCharRegionSet)
                          return (FISTfontCharRegionSet)objects[i]; }}
      FISTfont ref = findReferencedFont();
      if (ref != null) return ref.getRegionSet();
      return null; }

    /**
     * Implements getCharSet.
     * @return The set.
     */

    public FISTfontCharacterSet getCharSet()
    { Object objects[] = collectValues(charSetName);
      if (objects != null)
         { for (int i = 0; i < objects.length; i++)
                 { if (objects[i] instanceof FISTfontCharacterSet)
                          return (FISTfontCharacterSet)objects[i]; }}
      FISTfont ref = findReferencedFont();
      if (ref != null) return ref.getCharSet();
      return null; }

    /**
     * Implements isComplete.
     * @return The test.
     */

    public boolean isComplete()
    { return getCharSet() != null && getRegionSet() != null; }

    /**
     * Implements getEncoding.
     * @return The encoding.
     */

    public FISTcharEncoding getEncoding()
    { return encoding; }

    /** MO:DCA fonts carry no font program. */
    public Object getFontProgram()
    { return null; }

    // Setting

    /**
     * Sets the font's spec.
     * @param unit The unit.
     * @param px The size.
     */

    public void setSpec(int unit,
                        double px)
    { reference(spec = new ModcaFISTdocLoadFontSpec(unit, px)); }

    /**
     * Sets the font's metrics.
     * @param value The font name.
     * @param family The font family.
     * @param width The width.
     * @param height The height.
     * @param size The size.
     */

    public void setFont(String value,
                        FISTfontFamily family,
                        int width,
                        int height,
                        double size)
    { name = value;
      this.family = family; reference(family);
      this.width = width; this.height = height; this.size = size; }

    /**
     * Sets the font's typeface.
     * @param typeface The typeface.
     */

    public void setTypeface(int typeface)
    { this.typeface = typeface; }

    /**
     * Sets the font's horizontal scale.
     * @param value The value.
     */

    public void setHorizontalScale(double value)
    { this.horizontalScale = value; }

    /**
     * Sets the font's vertical scale.
     * @param value The value.
     */

    public void setVerticalScale(double value)
    { this.verticalScale = value; }

    /**
     * Sets the font's region set name.
     * @param value The value.
     */

    public void setRegionSetName(String value)
    { regionSetName = value; addName(regionSetName); }

    /**
     * Sets the font's character set name.
     * @param value The value.
     */

    public void setCharSetName(String value)
    { charSetName = value; addName(charSetName); }

    /**
     * Sets an alternate font's name.
     * @param value The value.
     */

    public void setFontRef(String value)
    { fontRef = value; addName(fontRef); }

    /**
     * Sets the encoding.
     * @param encoding The encoding.
     */

    public void setEncoding(FISTcharEncoding encoding)
    { reference(encoding);
      FISTcharEncoding e = this.encoding;
      this.encoding = encoding;
      dereference(e); }

    // Resolution

    private FISTfont findReferencedFont()
    { Object objects[] = collectValues(fontRef);
      if (objects != null)
         { for (int i = 0; i < objects.length; i++)
                 { if (objects[i] instanceof FISTfont)
                          return (FISTfont)objects[i]; }
           return null; }
      return null; }

     /**
      * Creates a ModcaFISTdocLoadFont object.
      */

     public ModcaFISTdocLoadFont()
     { super();
       // -1 marks both metrics as unset, so every getter falls back until setFont supplies values.
       height = width = -1;
       family         = null;
       name           =
       regionSetName  =
       charSetName    =
       fontRef        = null;
       verticalScale   =
       horizontalScale = 0.0;
       typeface        = 0;
       size           = 0.0;
       spec           = null;
       encoding       = null; }

}
