/*
 * Font source that builds fonts from a description, or from a name with a bold flag and size, and
 * lists the available font names.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface SystemFISTfonts extends FISTobj
{
	FISTfont createFontByDesc(FISTfontSpec fontspec, FISTfontDesc fontdesc, int size);
	
	FISTfont createFontByName(FISTfontSpec fontspec, String fontname, boolean bold, int size);
	
	String[] listFontNames();
}
