/*
 * Caches rendered corner and button frame images, keyed by a string built from the styling
 * arguments. lookupObj finds or creates the entry for a key. It drops the entry's image when the
 * raster object, its size() revision or x, y differ from the previous request, and a get then
 * rebuilds the image lazily through AwtFISTuiUtils. destroy disposes every cached image and drops
 * both tables, which are recreated on the next get.
 */
package sybeVel.ui.awt;

import sybeVel.imaging.FISTraster;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

public class AwtFISTuiMeister {
	private Hashtable buttonCache = null;
	private Hashtable cornerCache = null;

	void destroy() {
		disposeCache(buttonCache);
		buttonCache = null;
		disposeCache(cornerCache);
		cornerCache = null;
	}

	private void disposeCache(Hashtable obj) {
		if (obj == null) {
			return;
		}
		AwtFISTuiMeisterObj value;
		Enumeration e = obj.elements();
		while (e.hasMoreElements()) {
			value = (AwtFISTuiMeisterObj) e.nextElement();
			if (value != null) {
				value.ras = null;
				if (value.img != null) {
					AwtFISTuiUtils.disposeImage(value.img);
					value.img = null;
				}
			}
		}
		obj.clear();
	}

	Image getCorner(FISTraster ras, int x, int y, double angle, Color color, int pad, int stubbiness, int fuzziness, double maxArc, boolean nice, boolean highlight) {
		if (cornerCache == null) {
			cornerCache = new Hashtable();
		}
		// Raster and x, y are not in the key, so one entry per style is reused and rebuilt when
		// they change. Example: angle 0.5, black, pad 2, stubbiness 3, fuzziness 4, maxArc 1.0,
		// nice true, highlight false gives "0.5,-16777216,2,3,4,1.0Ph".
		String descr = "" + +angle + "," + color.getRGB() + "," + pad + "," + stubbiness + "," + fuzziness + "," + maxArc + (nice ? "P" : "p") + (highlight ? "H" : "h");
		AwtFISTuiMeisterObj value = lookupObj(cornerCache, descr, ras, x, y);
		// lookupObj returns null only for a null table or key.
		if (value == null) {
			return null;
		}
		if (value.img == null) {
			value.img = AwtFISTuiUtils.createFrameImage(ras, x, y, angle, color, pad, stubbiness, fuzziness, maxArc, nice, highlight);
		}
		return value.img;
	}

	Image getButton(FISTraster ras, int x, int y, double angle, Color color, int pad, int stubbiness, boolean cornerTL, boolean cornerTR, boolean cornerBR, boolean cornerBL, boolean isDepressed, boolean isBullseye, boolean isHighlight) {
		if (buttonCache == null) {
			buttonCache = new Hashtable();
		}
		// Each flag becomes an upper- or lower-case letter, so every flag combination gets its own
		// entry.
		String descr = "" + +angle + "," + color.getRGB() + "," + pad + "," + stubbiness + "," + (cornerTL ? "T" : "t") + (cornerTR ? "L" : "l") + (cornerBR ? "B" : "b") + (cornerBL ? "R" : "r") + (isDepressed ? "P" : "p") + (isBullseye ? "K" : "k") + (isHighlight ? "H" : "h");
		AwtFISTuiMeisterObj value = lookupObj(buttonCache, descr, ras, x, y);
		if (value == null) {
			return null;
		}
		if (value.img == null) {
			value.img = AwtFISTuiUtils.createStyledFrameImage(ras, x, y, angle, color, pad, stubbiness, cornerTL, cornerTR, cornerBR, cornerBL, isDepressed, isBullseye, isHighlight);
		}
		return value.img;
	}

	// Returns the cache entry for the key, dropping its image when the raster, its revision or the size changed
	private AwtFISTuiMeisterObj lookupObj(Hashtable cache, String descr, FISTraster ras, int x, int y) {
		if (cache == null || descr == null) {
			return null;
		}
		// ras.size() serves as the revision, and a null raster counts as 0.
		int ras_rev = 0;
		if (ras != null) {
			ras_rev = ras.size();
		}
		AwtFISTuiMeisterObj value = (AwtFISTuiMeisterObj) cache.get(descr);
		if (value != null) {
			// The entry is kept and only its image is disposed, so the new image is built by the
			// caller.
			if (ras != value.ras || ras_rev != value.ras_rev || x != value.x || y != value.y) {
				if (value.img != null) {
					AwtFISTuiUtils.disposeImage(value.img);
					value.img = null;
				}
			}
		} else {
			value = new AwtFISTuiMeisterObj();
			cache.put(descr, value);
		}
		value.ras = ras;
		value.ras_rev = ras_rev;
		value.x = x;
		value.y = y;
		return value;
	}

	AwtFISTuiMeister() {
	}
}
