package sybeVel.ui.awt;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

class AwtFISTuiDisableImageFilter extends RGBImageFilter {

	int ref_r, ref_g, ref_b;

	public int filterRGB(int x, int y, int rgb) {
		// integer steps, e.g. channel 0 with reference 192 gives 0 + (192 / 3) * 2 = 128
		int r = (rgb & 0xff0000) >> 16;
		int g = (rgb & 0xff00) >> 8;
		int b = (rgb & 0xff);
		// move each channel two thirds of the way towards the reference colour, keeping alpha
		return (rgb & 0xff000000) | (r + (((ref_r - r) / 3) * 2)) << 16
				| (g + (((ref_g - g) / 3) * 2)) << 8
				| (b + (((ref_b - b) / 3) * 2));
	}

	public AwtFISTuiDisableImageFilter(Color color) {
		ref_r = color.getRed();
		ref_g = color.getGreen();
		ref_b = color.getBlue();
		// the result depends only on the colour, not on x or y, so palette entries can be filtered
		// directly
		canFilterIndexColorModel=true;
	}

}
