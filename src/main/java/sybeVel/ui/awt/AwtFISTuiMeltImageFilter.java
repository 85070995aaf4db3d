package sybeVel.ui.awt;

import java.awt.image.RGBImageFilter;

class AwtFISTuiMeltImageFilter extends RGBImageFilter {
	private int amount;

	// Blends each color channel toward light gray, keeping the given percentage of the original
	public int filterRGB(int x, int y, int rgb) {
		if (amount <= 0) {
			return 0;
		}
		int avg_r = 192;
		int avg_g = 192;
		int avg_b = 192;
		// Example: amount 50 and red 0 give (0-192)*50/100+192 = 96. Alpha is kept unchanged.
		return (rgb & 0xFF000000) | (((((rgb & 0x00FF0000) >> 16) - avg_r) * amount / 100 + avg_r) << 16) | ((((rgb & 0x0000FF00) >> 8) - avg_g) * amount / 100 + avg_g) << 8 | (((rgb & 0x000000FF) - avg_b) * amount / 100 + avg_b);
	}

	public AwtFISTuiMeltImageFilter(int amount) {
		this.amount = amount;
		// The result ignores x and y, so palette entries can be filtered directly.
		canFilterIndexColorModel = true;
	}
}
