package sybeVel.imaging;

/**
 * Miscellaneous imaging utilities: pixel layouts of the supported color
 * models and conversions between them. There are very few safety checks
 * for bad values.
 */
public class FISTimagingUtils implements FISTimaging {
	// Color model conversion factors, as 16.16 fixed point.
	private static int crToBlueWeight = (int) (1.772 * 65536); // Cb to B factor
	private static int cbToGreenWeight = (int) (-.714136 * 65536); // Cr to G factor
	private static int crToGreenWeight = (int) (-.344136 * 65536); // Cb to G factor
	/**
	 * The cast truncates toward zero, so each factor loses its fraction: 1.402 * 65536 = 91881.47
	 * becomes 91881.
	 */
	private static int crToRedWeight = (int) (1.402 * 65536); // Cr to R factor
	/**
	 * After truncation the Cr weights sum to 1 (32768 - 27439 - 5328), and the Cb weights
	 * likewise, so a gray pixel gets 128 for both chroma values.
	 */
	private static int crBlueWeight = (int) (-.081312 * 65536); // B to Cr factor
	private static int crGreenWeight = (int) (-.418688 * 65536); // G to Cr factor
	private static int crRedWeight = (int) (.5 * 65536); // R to Cr factor
	private static int cbBlueWeight = (int) (.5 * 65536); // B to Cb factor
	private static int cbGreenWeight = (int) (-.331264 * 65536); // G to Cb factor
	private static int cbRedWeight = (int) (-.168736 * 65536); // R to Cb factor
	/**
	 * After truncation these sum to 65535 (7471 + 38469 + 19595), so white gives y = 4079 in the
	 * 12-bit form and 254 in the 8-bit form.
	 */
	private static int yBlueWeight = (int) (.114 * 65536); // B to Y factor
	private static int yGreenWeight = (int) (.587 * 65536); // G to Y factor
	private static int yRedWeight = (int) (.299 * 65536); // R to Y factor

	/**
	 * Bit shift of the channel identified by the given channel code.
	 */
	public static int channelShift(int channel) {
		// Unknown codes fall to 0, the same shift as codes 3, 22, 33 and 43.
		int shift = 0;
		switch (channel) {
		case 1:
		case 31:
		case 41:
			shift = 16;
			break;
		case 2:
		case 10:
		case 21:
		case 32:
		case 42:
			shift = 8;
			break;
		case 3:
		case 22:
		case 33:
		case 43:
			shift = 0;
			break;
		case 20:
			shift = 20;
			break;
		case 30:
		case 40:
			shift = 24;
			break;
		default:
			shift = 0;
			break;
		}
		return shift;
	}

	/**
	 * Shift for each component of a pixel in the indicated color model.
	 */
	public static int[] componentShifts(int model) {
		// Each call builds a new array, so callers may change it. Entries pair index by index with
		// componentSizes, and alpha comes last for models 11 and 51.
		int shifts[] = null;
		switch (model) {
		case 11:
			shifts = new int[4];
			shifts[0] = 16;
			shifts[1] = 8;
			shifts[2] = 0;
			shifts[3] = 24;
			break;

		case 2:
		case 60:
			shifts = new int[1];
			shifts[0] = 0;
			break;

		case 50:
			shifts = new int[3];
			shifts[0] = 10;
			shifts[1] = 5;
			shifts[2] = 0;
			break;

		case 51:
			shifts = new int[4];
			shifts[0] = 10;
			shifts[1] = 5;
			shifts[2] = 0;
			shifts[3] = 16;
			break;

		case 55:
			shifts = new int[3];
			shifts[0] = 11;
			shifts[1] = 5;
			shifts[2] = 0;
			break;

		case 101:
			shifts = new int[2];
			shifts[0] = 0;
			shifts[1] = 8;
			break;

		case 3:
			shifts = new int[3];
			shifts[0] = 16;
			shifts[1] = 8;
			shifts[2] = 0;
			break;

		case 4:
			shifts = new int[4];
			shifts[0] = 24;
			shifts[1] = 16;
			shifts[2] = 8;
			shifts[3] = 0;
			break;

		case 5:
			shifts = new int[3];
			shifts[0] = 24;
			shifts[1] = 16;
			shifts[2] = 8;
			break;

		case 100:
			shifts = new int[1];
			shifts[0] = 0;
			break;

		case 6:
			shifts = new int[4];
			shifts[0] = 24;
			shifts[1] = 16;
			shifts[2] = 8;
			shifts[3] = 0;
			break;

		default:
			shifts = new int[3];
			shifts[0] = 16;
			shifts[1] = 8;
			shifts[2] = 0;
			break;
		}
		return shifts;
	}

	/**
	 * Size of each component of a pixel in the indicated color model.
	 */
	public static int[] componentSizes(int model) {
		int sizes[] = null;
		switch (model) {
		case 4:
		case 6:
		case 11:
			sizes = new int[4];
			sizes[0] = sizes[1] = sizes[2] = sizes[3] = 8;
			break;

		case 2:
		case 60:
			sizes = new int[1];
			sizes[0] = 16;
			break;

		case 50:
			sizes = new int[3];
			sizes[0] = sizes[1] = sizes[2] = 5;
			break;

		case 51:
			sizes = new int[4];
			sizes[0] = sizes[1] = sizes[2] = 5;
			sizes[3] = 8;
			break;

		case 55:
			sizes = new int[3];
			sizes[0] = 5;
			sizes[1] = 6;
			sizes[2] = 5;
			break;

		case 101:
			sizes = new int[2];
			sizes[0] = sizes[1] = 8;
			break;

		case 3:
			sizes = new int[3];
			sizes[0] = 12;
			sizes[1] = sizes[2] = 8;
			break;

		case 5:
			sizes = new int[3];
			sizes[0] = sizes[1] = sizes[2] = 8;
			break;

		case 100:
			sizes = new int[1];
			sizes[0] = 8;
			break;

		default:
			sizes = new int[3];
			sizes[0] = sizes[1] = sizes[2] = 8;
			break;
		}
		return sizes;
	}

	/**
	 * Number of significant bits for the (sole) data element for the
	 * indicated color model.
	 */
	public static int bitDepth(int model) {
		// Counts up to the highest bit used, not the sum of sizes: model 51 has alpha in bits
		// 16..23, giving 24; model 3 gives 12 + 8 + 8 = 28.
		int depth = 0;
		switch (model) {
		case 100:
			depth = 8;
			break;

		case 50:
			depth = 15;
			break;

		case 2:
		case 55:
		case 60:
		case 101:
			depth = 16;
			break;

		case 51:
			depth = 24;
			break;

		case 3:
			depth = 28;
			break;

		case 4:
		case 5:
		case 6:
		case 11:
			depth = 32;
			break;

		default:
			depth = 24;
			break;
		}
		return depth;
	}

	/**
	 * True if the indicated model supports an alpha channel.
	 */
	public static boolean hasAlpha(int model) {
		return model == 11 || model == 51 || model == 101;
	}

	/**
	 * Mutates a color model's type to its corresponding transparent version.
	 */
	public static int toAlphaType(int model) {
		// Other models come back unchanged and may still lack alpha; check the result with
		// hasAlpha.
		switch (model) {
		case 1:
			return 11;
		case 50:
			return 51;
		case 100:
			return 101;
		default:
			return model;
		}
	}

	public static int zeroValue(int model) {
		return 0;
	}

	/**
	 * Lightens (or darkens) a pixel by an amount expressed as a relative
	 * percent increase (or decrease - if negative), as an integer.
	 *
	 * <p> The amount is a percentage of the distance the pixel must be
	 * moved (in y) to reach its fully "white" state, the extreme point
	 * of the y space.
	 */
	public static int lighten(int model, int pixel, int amount) {
		// Alpha is read first because the trip through model 3 drops it and packColor makes the
		// result opaque.
		int a = getAlpha(model, pixel);
		int ycc = convert(model, pixel, 3);
		int y = (ycc >> 16) & 0xFFF;
		// Moves y toward 0xFFF by the given percent: y = 1000, amount = 50 gives 1000 + 3095 * 50
		// / 100 = 2547. y stays within 0..0xFFF only for amount in -100..100.
		y += ((0xFFF - y) * amount) / 100;
		// Keeps Cb and Cr and replaces only the 12-bit y.
		ycc = (ycc & 0xFFFF) | (y << 16);
		pixel = convert(3, ycc, model);
		if (a >= 0)
			pixel = withAlpha(model, pixel, a);
		return pixel;
	}

	/**
	 * Darkens (or lightens) a pixel by an amount expressed as a relative
	 * percent decrease (or increase - if negative), as an integer.
	 * The amount is a percentage of the distance the pixel must be
	 * moved (in y) to reach its fully "black" state.
	 *
	 * @see #lighten
	 */
	public static int darken(int model, int pixel, int amount) {
		int a = getAlpha(model, pixel);
		int ycc = convert(model, pixel, 3);
		int y = (ycc >> 16) & 0xFFF;
		// y = 2000, amount = 25 gives 1500.
		y = (y * (100 - amount)) / 100;
		ycc = (ycc & 0xFFFF) | (y << 16);
		pixel = convert(3, ycc, model);
		if (a >= 0)
			pixel = withAlpha(model, pixel, a);
		return pixel;
	}

	private static int withAlpha(int model, int pixel, int a) {
		switch (model) {
		case 11:
			return (pixel & 0xFFFFFF) | (a << 24);
		case 101:
			return (pixel & 0xFF) | (a << 8);
		case 51:
			return (pixel & 0xFFFF) | (a << 16);
		default:
			return pixel;
		}
	}

	// Alpha of the pixel, or -1 if the model has no alpha channel.
	private static int getAlpha(int model, int pixel) {
		switch (model) {
		case 11:
			// The unsigned shift keeps 0..255 without a mask; a signed shift would make alpha from
			// 128 up negative, which callers read as no alpha.
			return pixel >>> 24;
		case 101:
			return (pixel >> 8) & 0xFF;
		case 51:
			return (pixel >> 16) & 0xFF;
		default:
			return -1;
		}
	}

	public static int invertedValue(int model, int pixel) {
		// Unless model is 2, the gray lands in the high byte with the low byte 0, so black gives
		// 0xFFFF and white 0x00FF.
		pixel = convert(model, pixel, 2);
		return (0xFFFF - (pixel & 0xFFFF));
	}

	/**
	 * Is px2 at least as near to px1 as to px3?
	 */
	public static boolean isNearer(int model, int px1, int px2, int px3) {
		int ycc2 = convert(model, px2, 3);
		int ycc1 = convert(model, px1, 3);
		int ycc3 = convert(model, px3, 3);
		int y2 = (ycc2 & 0xFFF0000) >> 16;
		int u2 = ((ycc2 & 0xFF00) >> 8) - 128;
		int v2 = (ycc2 & 0xFF) - 128;
		int y1 = (ycc1 & 0xFFF0000) >> 16;
		int u1 = ((ycc1 & 0xFF00) >> 8) - 128;
		int v1 = (ycc1 & 0xFF) - 128;
		int y3 = (ycc3 & 0xFFF0000) >> 16;
		int u3 = ((ycc3 & 0xFF00) >> 8) - 128;
		int v3 = (ycc3 & 0xFF) - 128;
		// Chroma differences weigh 8 times as much as differences in the 12-bit y. Ties count as
		// nearer.
		int d1 = abs(y2 - y1) + 8 * (abs(u2 - u1) + abs(v2 - v1));
		int d2 = abs(y2 - y3) + 8 * (abs(u2 - u3) + abs(v2 - v3));
		return d1 <= d2;
	}

	private static int abs(int i) {
		if (i < 0)
			return -i;
		else
			return i;
	}

	/**
	 * Does a given pixel represent a shade of gray?
	 */
	public static boolean isSameGray(int model, int pixel) {
		// True when the model-1 form has equal red, green and blue, since the model-100 trip
		// replaces them with their truncated average. Alpha plays no part.
		int rgb = convert(model, pixel, 1);
		int gray = convert(100, convert(model, pixel, 100), 1);
		return gray == rgb;
	}

	public static int convert(int fromModel, int pixel, int toModel) {
		// Same-model input is returned untouched, not normalized; an unknown source model also
		// returns the pixel as is.
		if (toModel == fromModel)
			return pixel;

		int r, g, b;

		switch (fromModel) {
		case 1:
			return packColor((pixel >> 16) & 0xff, (pixel >> 8) & 0xff,
					pixel & 0xff, toModel);

		case 2:
			return grayToPixel((pixel >> 8) & 0xff, toModel);

		case 3: {
			int y, cr, cb;
			// y is 16 times the 8-bit scale, so y << 12 gives its 8-bit value in 16.16 form.
			y = (pixel & 0xFFF0000) >> 16;
			cb = ((pixel & 0xFF00) >> 8) - 128;
			cr = (pixel & 0xFF) - 128;
			r = ((y << 12) + (crToRedWeight * cr)) >> 16;
			if (r < 0)
				r = 0;
			else if (r > 255)
				r = 255;
			g = ((y << 12) + (crToGreenWeight * cb) + (cbToGreenWeight * cr)) >> 16;
			if (g < 0)
				g = 0;
			else if (g > 255)
				g = 255;
			b = ((y << 12) + (crToBlueWeight * cb)) >> 16;
			if (b < 0)
				b = 0;
			else if (b > 255)
				b = 255;
			return packColor(r, g, b, toModel);
		}

		case 4:
		case 5:
			r = (pixel >> 24) & 0xff;
			g = (pixel & 0xff0000) >> 16;
			b = (pixel & 0xff00) >> 8;
			{
				// The low byte k is folded in as c + k - c * k / 255 before inverting: c = 100, k
				// = 51 gives 131, then 124.
				int k = pixel & 0xff;
				if (k != 0) {
					r -= (r * k) / 255;
					r += k;
					if (r < 0)
						r = 0;
					else if (r > 255)
						r = 255;
					g -= (g * k) / 255;
					g += k;
					if (g < 0)
						g = 0;
					else if (g > 255)
						g = 255;
					b -= (b * k) / 255;
					b += k;
					if (b < 0)
						b = 0;
					else if (b > 255)
						b = 255;
				}
			}
			r = 255 - r;
			g = 255 - g;
			b = 255 - b;
			return packColor(r, g, b, toModel);

		case 6: {
			int y, cr, cb, a;
			// Model 6 keeps an 8-bit y in the top byte, hence the unsigned shift and y << 16.
			y = (pixel & 0xFF000000) >>> 24;
			cb = ((pixel & 0xFF0000) >> 16) - 128;
			cr = ((pixel & 0xFF00) >> 8) - 128;
			a = pixel & 0xFF;
			r = ((y << 16) + (crToRedWeight * cr)) >> 16;
			if (r < 0)
				r = 0;
			else if (r > 255)
				r = 255;
			g = ((y << 16) + (crToGreenWeight * cb) + (cbToGreenWeight * cr)) >> 16;
			if (g < 0)
				g = 0;
			else if (g > 255)
				g = 255;
			b = ((y << 16) + (crToBlueWeight * cb)) >> 16;
			if (b < 0)
				b = 0;
			else if (b > 255)
				b = 255;
			// A nonzero low byte darkens each channel: r = 200, a = 128 gives 100.
			if (a != 0) {
				r -= (r * a) / 255;
				if (r < 0)
					r = 0;
				g -= (g * a) / 255;
				if (g < 0)
					g = 0;
				b -= (b * a) / 255;
				if (b < 0)
					b = 0;
			}
			return packColor(r, g, b, toModel);
		}

		case 11:
			return packPixel((pixel >> 24) & 0xff, (pixel >> 16) & 0xff,
					(pixel >> 8) & 0xff, pixel & 0xff, toModel);

		case 50:
			// Widening by a shift leaves the low bits 0, so full-scale 31 returns as 248, not 255.
			return packColor((pixel >> 7) & 0xf8, (pixel >> 2) & 0xf8,
					(pixel & 0x1f) << 3, toModel);

		case 51:
			return packPixel((pixel >> 16) & 0xff, (pixel >> 7) & 0xf8,
					(pixel >> 2) & 0xf8, ((pixel & 0x1f) << 3), toModel);

		case 55:
			return packColor((pixel >> 8) & 0xf8, (pixel >> 3) & 0xfc,
					(pixel & 0x1f) << 3, toModel);

		case 60:
			return grayToPixel((pixel >> 8) & 0xff, toModel);

		case 100:
			return grayToPixel(pixel & 0xff, toModel);

		case 101:
			return packComponents((pixel >> 8) & 0xff, pixel & 0xff, toModel);
		}
		return pixel;
	}

	public static int packComponents(int alpha, int g, int model) {
		switch (model) {
		case 11:
			return (g << 16) | (g << 8) | g | (alpha << 24);
		case 51:
			return ((g << 7) & 0x7c00) | ((g << 2) & 0x3e0) | (g >> 3)
					| (alpha << 16);
		case 101:
			return g | (alpha << 8);
		default:
			return grayToPixel(g, model);
		}
	}

	public static int grayToPixel(int g, int model) {
		switch (model) {
		case 1:
			return (g << 16) | (g << 8) | g;
		case 2:
			return (g << 8) | g;
		case 3:
			// Widens gray to 12 bits by repeating its top nibble: 255 gives 0xFFF and 128 gives
			// 0x808. Chroma is the neutral 0x80.
			return (g << 20) | ((g << 12) & 0xF0000) | 0x8080;
		case 4:
			return 255 - g;
		case 5: {
			int v = 255 - g;
			return (v << 24) | (v << 16) | (v << 8);
		}
		case 6:
			return (g << 24) | 0x808000;
		case 11:
			return 0xFF000000 | (g << 16) | (g << 8) | g;
		case 50:
			return ((g << 7) & 0x7C00) | ((g << 2) & 0x3E0) | (g >> 3);
		case 51:
			return 0xFF0000 | ((g << 7) & 0x7C00) | ((g << 2) & 0x3E0) | (g >> 3);
		case 55:
			return ((g << 8) & 0xf800) | ((g << 3) & 0x7e0) | (g >> 3);
		case 60:
			return (g << 8) | g;
		case 100:
			return g;
		case 101:
			return 0xFF00 | g;
		}
		return 0;
	}

	public static int packPixel(int alpha, int r, int g, int b, int model) {
		switch (model) {
		case 11:
			return (alpha << 24) | (r << 16) | (g << 8) | b;

		case 51:
			return ((r << 7) & 0x7c00) | ((g << 2) & 0x3e0) | (b >> 3)
					| (alpha << 16);
		case 101:
			return ((r + g + b) / 3) | (alpha << 8);

		default:
			return packColor(r, g, b, model);
		}
	}

	public static int packColor(int r, int g, int b, int model) {
		int v;
		switch (model) {
		case 1:
			return (r << 16) | (g << 8) | b;
		case 2:
			v = (r + g + b) / 3;
			return v << 8;

		case 3: {
			int y, cb, cr;
			// Shifting by 12 keeps four extra bits; for inputs in 0..255 y never exceeds 4079.
			y = (yRedWeight * r + yGreenWeight * g + yBlueWeight * b) >> 12;
			if (y < 0)
				y = 0;
			else if (y > 4095)
				y = 4095;
			cb = ((cbRedWeight * r + cbGreenWeight * g + cbBlueWeight * b) >> 16) + 128;
			if (cb < 0)
				cb = 0;
			else if (cb > 255)
				cb = 255;
			cr = ((crRedWeight * r + crGreenWeight * g + crBlueWeight * b) >> 16) + 128;
			if (cr < 0)
				cr = 0;
			else if (cr > 255)
				cr = 255;
			return (y << 16) | (cb << 8) | cr;
		}

		case 4:
		case 5:
			return ((255 - r) << 24) | ((255 - g) << 16) | ((255 - b) << 8);

		case 6: {
			int y, cr, cb;
			// The low byte stays 0, so decoding applies no darkening.
			y = (yRedWeight * r + yGreenWeight * g + yBlueWeight * b) >> 16;
			if (y < 0)
				y = 0;
			else if (y > 255)
				y = 255;
			cb = ((cbRedWeight * r + cbGreenWeight * g + cbBlueWeight * b) >> 16) + 128;
			if (cb < 0)
				cb = 0;
			else if (cb > 255)
				cb = 255;
			cr = ((crRedWeight * r + crGreenWeight * g + crBlueWeight * b) >> 16) + 128;
			if (cr < 0)
				cr = 0;
			else if (cr > 255)
				cr = 255;
			return (y << 24) | (cb << 16) | (cr << 8);
		}

		case 11:
			return 0xFF000000 | (r << 16) | (g << 8) | b;
		case 50:
			return ((r << 7) & 0x7c00) | ((g << 2) & 0x3e0) | (b >> 3);
		case 51:
			return 0xff0000 | ((r << 7) & 0x7c00) | ((g << 2) & 0x3e0) | (b >> 3);
		case 55:
			return ((r << 8) & 0xf800) | ((g << 3) & 0x7e0) | (b >> 3);

		case 60:
			return ((r + g + b) / 3) << 8;

		case 100:
			v = (r + g + b) / 3;
			return v;

		case 101:
			return 0xff00 | ((r + g + b) / 3);
		}
		return 0;
	}
}
