package sybeVel.ui.awt;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * The FIST AWT UI Replace Color Image Filter.<p>
 * 
 * A replace color filter replaces pixels of a full color image with another color (defaultly reddish).
 */

class AwtFISTuiReplaceImageFilter extends RGBImageFilter {
	
	int replacement_rgb;
	int ref_rgb;
	
	/** Filter one pixel of a full color image. */
	public int filterRGB(final int x, final int y, final int rgb) {
		// Only the low 24 bits are compared and alpha is kept: 0x80A1A2A3 with ref 0xA1A2A3
		// becomes 0x80FF0000.
		if ((rgb & 0xffffff) == ref_rgb) {
			return(rgb & 0xff000000) | replacement_rgb;
		}
		return rgb;
	}
	
	/** Set the replacement RGB color. */
	public void setReplacementRgb(final int rgb) {
		replacement_rgb = rgb;
	}
	
	/**
	 * Construct with a given reference color.
	 */
	public AwtFISTuiReplaceImageFilter(final Color refColor) {
		// Alpha is masked off to match the 24-bit comparison in filterRGB.
		this(refColor.getRGB() & 0xffffff);
	}
	
	/**
	 * Construct a replacement filter replacing a grey color.
	 * The reference color is given by the 24 bit RGB value 0xA1A2A3.
	 */
	public AwtFISTuiReplaceImageFilter() {
		this(0xA1A2A3);
	}
	
	/** Construct a filter with the given 24 bit reference RGB value. */
	public AwtFISTuiReplaceImageFilter(final int refRgb) {
		replacement_rgb = 0xff0000;
		this.ref_rgb = refRgb;
		// The result ignores x and y, so palette entries can be filtered directly.
		super.canFilterIndexColorModel = true;
	}

}
