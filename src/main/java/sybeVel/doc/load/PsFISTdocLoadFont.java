package sybeVel.doc.load;

import sybeVel.FISTcharEncoding;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTfontSpec;
import sybeVel.imaging.StdFISTfont;
import sybeVel.ps.pdf.FISTpdfFont;

/**
 * Font that a PDF/PostScript reader builds from a font spec and an encoding. The character set
 * is the one given by withCharacterSet, else the spec's.
 */
public class PsFISTdocLoadFont extends StdFISTfont
{
   private FISTfontCharacterSet charSet = null;

   protected void dispose()
   {
      charSet = null;
      super.dispose();
   }

   public FISTfontCharacterSet getCharSet()
   {
      if (charSet != null)
         return charSet;
      FISTfontSpec spec = getSpec();
      return (spec != null) ? spec.getCharacterSet() : null;
   }

   /** The program of the PDF font this font is built from, as its reader holds it. */
   public Object getFontProgram()
   {
      FISTfontSpec spec = getSpec();
      return (spec instanceof FISTpdfFont) ? ((FISTpdfFont) spec).getProgram() : null;
   }

   public PsFISTdocLoadFont withCharacterSet(FISTfontCharacterSet set)
   {
      charSet = set;
      reference(set);
      return this;
   }

   public PsFISTdocLoadFont(FISTfontSpec fontSpec, FISTcharEncoding charEncoding)
   {
      super(null, null);
      setSpec(fontSpec);
      setEncoding(charEncoding);
   }
}
