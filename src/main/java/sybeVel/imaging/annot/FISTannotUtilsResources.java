/*
 * Builds font families on demand from a SharedFISTfonts source and caches them by name;
 * renderScaled creates one instance per call.
 */
package sybeVel.imaging.annot;

import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.StdFISTfontFamily;

import java.util.Hashtable;

class FISTannotUtilsResources implements FISTannotResources
{
    private SharedFISTfonts fonts;
    /**
     * Created on the first successful lookup. Names with no regular font are never cached, so they
     * are looked up again on each request.
     */
    private Hashtable cache = null;

    public FISTfontFamily getFamily(String name)
    {
	if (name == null)
	    return null;
	if (cache != null)
	{
	    FISTfontFamily prev = (FISTfontFamily) cache.get(name);
	    if (prev != null)
		return prev;
	}
	FISTfont regFont = null, italFont = null;
	FISTfont boldFont = null, boldItalFont = null;
	if (fonts != null)
	{
	    // Style codes 0 to 3 are passed for regular, italic, bold and bold italic, matching the
	    // setters below; the other styles are requested only when a regular font exists.
	    regFont = fonts.getFont(null, name, false, 0);
	    if (regFont != null)
	    {
		italFont = fonts.getFont(null, name, false, 1);
		boldFont = fonts.getFont(null, name, false, 2);
		boldItalFont = fonts.getFont(null, name, false, 3);
	    }
	}
	if (regFont == null)
	    return null;
	StdFISTfontFamily family = new StdFISTfontFamily(true, regFont);
	if (italFont != null)
	    family.setItalic(italFont);
	if (boldFont != null)
	    family.setBold(boldFont);
	if (boldItalFont != null)
	    family.setBoldItalic(boldItalFont);
	if (cache == null)
	    cache = new Hashtable();
	cache.put(name, family);
	return family;
    }

    FISTannotUtilsResources(SharedFISTfonts fonts)
    {
	this.fonts = fonts;
    }
}
