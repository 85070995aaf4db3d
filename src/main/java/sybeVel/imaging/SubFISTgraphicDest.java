/*
 * Graphics destination that draws text, rasters and polygons onto a target destination. Around
 * each call it copies its own current point, colours and pattern into the target, then restores
 * the target's saved state afterwards. Text goes through a font renderer obtained for the
 * construction resolution, which is kept referenced and replaced when its render scale stops
 * matching. renderText walks the converted string with the pen kept as whole device pixels plus a
 * 16-bit fraction. Each glyph is drawn either as a region on the target or by letting its outline
 * draw into a nested destination. A font size other than 1.0 can be split off into a separate
 * scale applied to metrics and advances.
 */
package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTmatrixUtils;

class SubFISTgraphicDest extends BaseFISTgraphicDest
{
	private BaseFISTgraphicDest target;
	/**
	 * Render scale asked of the font renderer; zero or negative falls back to 96.
	 */
	private double resolution;
	/**
	 * When true, onSpacingChanged never splits off a separate font scale.
	 */
	private boolean fixedScale = false;
	private FISTfontRenderer fontRenderer;
	/**
	 * Used only while hasScale is set; onSpacingChanged sets both.
	 */
	private double fontScale;
	private boolean hasScale = false;
	
	protected void renderRaster(FISTraster raster, int x, int y,
			boolean use_xor, boolean binarize, double effluence)
	{
		// With a brush active, the brush colour and brush flag are copied into the target under
		// saved brush and raster state, and these are restored in reverse order after drawing.
		boolean saveBrush = this.getBrush();
		int ctype;
		if (saveBrush) {
			target.saveBrushState(-1);
			ctype = getBrushColorFormat();
			target.setFillColor(ctype, getBrushColorValue(ctype));
			target.saveRasterState(-1);
			target.setBrush(saveBrush);
		}
		target.saveBoundsState(-1);
		// The target draws at this destination's current point, including its fractional part.
		target.setCurrentPointFixed(getCurrentXDevice(), getCurrentXFrac(),
			getCurrentYDevice(), getCurrentYFrac());
		target.renderRaster(raster, x, y, use_xor, binarize, effluence);
		target.restoreBoundsState(-2);
		if (saveBrush) {
			target.restoreRasterState(-2);
			target.restoreBrushState(-2);
		}
	}
	
	protected double renderText(String text, FISTcharEncoding encoding, int angle90shifts,
													int mode, boolean isVerticalFlipped, double twistangle)
	{
		// Glyphs are drawn only when fill is true; otherwise the loop still runs, moving the pen
		// and totalling the spacing.
		boolean fill = (angle90shifts > 0 || mode > 0);
		target.saveBrushState(-1);
		if (fill)
		{
			int ctype;
			// A value of 1 takes the pen colour and pen pattern, and 2 takes the brush colour and
			// pattern; other positive values leave the target's saved fill unchanged.
			switch (angle90shifts) {
				case 1:
				{
					ctype = getPenColorFormat();
					target.setFillColor(ctype, getPenColor(ctype));
					int[] mask = getPenPatternMask();
					if (mask != null) target.setPatternMask(mask);
					else target.clearPatternMask();
					break;
				}
				case 2:
				{
					ctype = getBrushColorFormat();
					target.setFillColor(ctype, getBrushColorValue(ctype));
					int[] mask = getPatternMask();
					if (mask != null) target.setPatternMask(mask);
					else target.clearPatternMask();
					break;
				}
			}
		}
		int x = getCurrentXDevice();
		int y = getCurrentYDevice();
		int xfrac = getCurrentXFrac();
		int yfrac = getCurrentYFrac();
		ensureRenderer();
		FISTcharEncoding renderedencoding = fontRenderer.getEncoding();
		String truetext = convertEncoding(text, encoding, renderedencoding);
		double scale = 1.0;
		if (hasScale) {
			scale = this.fontScale;
		}
		// Right angles use the integer twist directly, and any other angle is split into a right
		// angle and a remainder; e.g. 100 gives 90 plus 10, and 350 gives 0 plus -10.
		int twistshifts = (int)twistangle;
		double adjangle = 0.0;
		if (twistangle != 0.0 && twistangle != 90.0 &&
			twistangle != 180.0 && twistangle != 270.0) {
			if (twistangle <= 45.0) {
				twistshifts = 0;
				adjangle = twistangle;
			}
			else if (twistangle <= 135.0) {
				twistshifts = 90;
				adjangle = twistangle - 90.0;
			}
			else if (twistangle <= 225.0) {
				twistshifts = 180;
				adjangle = twistangle - 180.0;
			}
			else if (twistangle <= 315.0) {
				twistshifts = 270;
				adjangle = twistangle - 270.0;
			}
			else if (twistangle <= 405.0) {
				twistshifts = 0;
				adjangle = twistangle - 360.0;
			}
		}
		// With the y axis flipped, the remaining rotation is mirrored.
		if (adjangle != 0 && isVerticalFlipped) {
			adjangle = -adjangle;
		}
		// sub-pixel positions are kept as 16-bit fractions
		if (xfrac < 0) {
			// A negative fraction borrows one whole pixel by adding 65536 * 16384, which is 2^30;
			// shifting right 14 bits then leaves a fraction in 0..65535.
			x--;
			xfrac += 65536 * 16384;
		}
		int xsubpos = xfrac >> 14;
		if (yfrac < 0) {
			y--;
			yfrac += 65536 * 16384;
		}
		int ysubpos = yfrac >> 14;
		// Em-based size and spacings are widened by the aspect ratio; otherwise they are used as
		// given.
		double xaspectratio = isFontSizeInEms() ? getAspectRatio() : 1.0;
		double charspace = getCharSpacing();
		if (isCharSpaceInEms()) {
			charspace *= getAspectRatio();
		}
		double wordspace = getWordSpacing();
		if (isWordSpaceInEms()) {
			wordspace *= getAspectRatio();
		}
		double extraspace = 0.0;
		double adv_x = 0.0;
		// The rise is applied as the vertical advance before the first character, so it shifts
		// every glyph that follows.
		double adv_y = -getRiseDistance();
		double x_scale = getHorizScale();
		int textlen = truetext.length();
		for (int i = 0; i < textlen; ++i)
		{
			// Each pass first moves the pen by the previous character's advance, converted to
			// 16.16 and turned by the twist; e.g. an advance of 1.5 adds 98304, which carries one
			// pixel into x and leaves 32768.
			int xplus = (int)(65536.0 * adv_x);
			int yplus = (int)(65536.0 * adv_y);
			if (isVerticalFlipped) {
				yplus = -yplus;
			}
			switch (twistshifts) {
				case 0:
					xsubpos += xplus;
					ysubpos += yplus;
					break;
				case 90:
					ysubpos += xplus;
					xsubpos -= yplus;
					break;
				case 180:
					xsubpos -= xplus;
					ysubpos -= yplus;
					break;
				case 270:
					ysubpos -= xplus;
					xsubpos += yplus;
					break;
			}
			// Carries whole pixels out of the fraction; the arithmetic shift and mask also handle
			// negatives, e.g. -1 moves x back one pixel and leaves 65535.
			if (xsubpos < 0 || xsubpos >= 65536) {
				x += (xsubpos >> 16);
				xsubpos &= 0xffff;
			}
			if (ysubpos < 0 || ysubpos >= 65536) {
				y += (ysubpos >> 16);
				ysubpos &= 0xffff;
			}
			char c = truetext.charAt(i);
			// A remaining angle asks the renderer for a rotated character; otherwise the plain
			// character is used.
			FISTfontChar fontchar = (adjangle != 0) ?
				fontRenderer.getCharScaled(c, adjangle) :
				fontRenderer.getChar(c);
			if (fontchar != null)
			{
				if (fill)
				{
					int x1 = x;
					int xsubpos1 = xsubpos;
					int y1 = y;
					int ysubpos1 = ysubpos;
					// Lead offsets move only this glyph's drawing position, not the pen.
					double offset_x = fontchar.getHLead();
					double offset_y = fontchar.getVLead();
					if (offset_x != 0.0 || offset_y != 0.0)
					{
						int offsetplus_x = (int)(65536.0 * offset_x);
						int offsetplus_y = (int)(65536.0 * offset_y);
						if (isVerticalFlipped) {
							offsetplus_y = -offsetplus_y;
						}
						switch (twistshifts) {
							case 0:
								xsubpos1 += offsetplus_x;
								ysubpos1 += offsetplus_y;
								break;
							case 90:
								ysubpos1 += offsetplus_x;
								xsubpos1 -= offsetplus_y;
								break;
							case 180:
								xsubpos1 -= offsetplus_x;
								ysubpos1 -= offsetplus_y;
								break;
							case 270:
								ysubpos1 -= offsetplus_x;
								xsubpos1 += offsetplus_y;
								break;
						}
					}
					if (xsubpos1 < 0 || xsubpos1 >= 65536) {
						x1 += (xsubpos1 >> 16);
						xsubpos1 &= 0xffff;
					}
					if (ysubpos1 < 0 || ysubpos1 >= 65536) {
						y1 += (ysubpos1 >> 16);
						ysubpos1 &= 0xffff;
					}
					FISTregion region = fontchar.getRegion();
					FISTfontGlyph fontglyph = fontchar.getGlyph();
					// When an outline also exists, a region scaled beyond ±1.0 (65536 in 16.16) is
					// dropped, so the outline is drawn instead.
					if (region != null && fontglyph != null) {
						int scale1024 = (int)(65536.0 * scale *
							fontchar.getRegionScale());
						if (scale1024 > 65536 || scale1024 < -65536)
							region = null;
					}
					if (region != null) {
						int width = (int)(65536.0 * scale *
							fontchar.getRegionScale());
						int height = width;
						if (twistshifts != 90 && twistshifts != 270) {
							width = (int)(width * xaspectratio * x_scale);
						}
						else {
							height = (int)(height * xaspectratio * x_scale);
						}
						target.renderRegionUnsupported(region, x1, xsubpos1, y1, ysubpos1, width, isVerticalFlipped, twistshifts);
					}
					else if (fontglyph != null)
					{
						// The nested destination stays referenced while drawing, and its matrix is
						// built as flip, then rotation by twist plus glyph rotation, then a scale
						// with the aspect ratio and horizontal scale folded into x.
						BaseFISTgraphicDest dest = createSubDest(angle90shifts);
						reference(dest);
						dest.setCurrentPointFixed(x1, xsubpos1, y1, ysubpos1);
						if (isVerticalFlipped) {
							dest.concatMatrix(FISTmatrixUtils.flipMatrix(false, isVerticalFlipped));
						}
						double glyphangle = fontchar.getGlyphRotation();
						if (twistshifts != 0 || glyphangle != 0.0) {
							dest.concatMatrix(FISTmatrixUtils.rotationMatrix(twistshifts + glyphangle));
						}
						double glyphscale = fontchar.getGlyphScale();
						glyphscale *= scale;
						dest.concatMatrix(FISTmatrixUtils.scaleMatrix(glyphscale * xaspectratio * x_scale, glyphscale));
						// Solid glyphs are drawn as a new path that is then stroked; other glyphs
						// draw themselves directly.
						if (fontglyph.isSolid() == true) {
							dest.newPath();
							fontglyph.draw(dest);
							dest.stroke();
						}
						else {
							fontglyph.draw(dest);
						}
						dereference(dest);
					}
				}
				// Advance for the next character: the scaled horizontal advance plus word spacing
				// for spaces or character spacing otherwise, all times the horizontal scale; a
				// missing character advances nothing.
				double char_adv = fontchar.getHAdvance() * scale * xaspectratio;
				if (isSpaceChar(c, renderedencoding)) {
					char_adv += wordspace;
					extraspace += wordspace;
				}
				else {
					char_adv += charspace;
					extraspace += charspace;
				}
				adv_x = char_adv * x_scale;
				adv_y = fontchar.getVAdvance() * scale;
			}
			else {
				adv_x = 0.0;
				adv_y = 0.0;
			}
		}
		target.restoreBrushState(-2);
		// The returned width is the renderer's string width, scaled the same way, plus the
		// accumulated spacing, all times the horizontal scale, whatever fill was.
		double result = (fontRenderer.stringWidth(truetext) * scale *
			xaspectratio + extraspace) * x_scale;
		return result;
	}
	
	protected double getDefaultFontHeight()
	{
		ensureRenderer();
		double result = fontRenderer.getHeight();
		if (hasScale) {
			result = result * fontScale;
		}
		return result;
	}
	
	protected double getDefaultFontAscent()
	{
		// Returns the same value as getDefaultFontHeight: the renderer height, times fontScale
		// when that is set.
		ensureRenderer();
		double result = fontRenderer.getHeight();
		if (hasScale) {
			result = result * fontScale;
		}
		return result;
	}

	protected boolean getGlyphMetrics(String text, FISTcharEncoding encoding,
		double[] metrics)
	{
		// Writes the width to metrics[0] and the height to metrics[1], and the height again to
		// metrics[2] when the array has room; it returns true every time.
		ensureRenderer();
		FISTcharEncoding renderedencoding = fontRenderer.getEncoding();
		String truetext = convertEncoding(text, encoding, renderedencoding);
		metrics[0] = fontRenderer.stringWidth(truetext);
		metrics[1] = fontRenderer.getHeight();
		if (hasScale) {
			metrics[0] = metrics[0] * fontScale;
			metrics[1] = metrics[1] * fontScale;
		}
		if (isFontSizeInEms()) {
			metrics[0] = metrics[0] * getAspectRatio();
		}
		double charspace = getCharSpacing();
		if (isCharSpaceInEms()) {
			charspace *= getAspectRatio();
		}
		double wordspace = getWordSpacing();
		if (isWordSpaceInEms()) {
			wordspace *= getAspectRatio();
		}
		int i;
		int l = truetext.length();
		for (i = 0; i < l; i++) {
			char c = truetext.charAt(i);
			// Every character, even one the font lacks, adds word spacing if it is a space and
			// character spacing otherwise.
			if (isSpaceChar(c, renderedencoding)) {
				metrics[0] += wordspace;
			}
			else {
				metrics[0] += charspace;
			}
		}
		metrics[0] = metrics[0] * getHorizScale();
		if (metrics.length >= 3) {
			metrics[2] = fontRenderer.getHeight();
			if (hasScale) {
				metrics[2] = metrics[2] * fontScale;
			}
		}
		return true;
	}
	
	protected void onFontSet(FISTfont font)
	{
		ensureRenderer();
		fontRenderer.setFont(font);
	}
	
	protected boolean supportsFont(FISTfont font)
	{
		return true;
	}
	
	protected void onFontSpecChanged(FISTfontSpec spec)
	{
		ensureRenderer();
		fontRenderer.setFontSpec(spec);
	}
	
	protected void onSpacingChanged(int kind, double arg,
		double value)
	{
		ensureRenderer();
		switch (kind) {
		default:
			// A value near 1.0, or a fixed scale, clears the separate scale; e.g. 2.0 stores
			// fontScale 2 and hands the renderer 1.0, leaving the scaling to this class.
			if (fixedScale || approxEquals(value, 1.0)) {
				hasScale = false;
			}
			else {
				hasScale = true;
				fontScale = value;
				value = 1.0;
			}
			switch (kind) {
				// kind 2 passes arg divided by 10, kind 3 divided by 20, kind 40 as a pixel size
				// times the uniform scale, and any other kind passes arg unchanged.
				case 2:
					fontRenderer.setOffset(arg / 10.0, value);
					break;
				case 3:
					fontRenderer.setOffset(arg / 20.0, value);
					break;
				case 40:
					fontRenderer.setPixelSize(getUniformScale() * arg *
						value, 1.0);
					break;
				default:
					fontRenderer.setOffset(arg, value);
					break;
			}
			break;
		}
	}
	
	protected void onFontFlagsChanged(int flags)
	{
		ensureRenderer();
		fontRenderer.setFaceIndex(flags);
	}
	
	protected void fillMultiPolygonUnsupported(int[][] data)
	{
		int ctype;
		// Fills use the brush colour and pattern, set on the target inside a saved brush state
		// that is restored after the fill.
		target.saveBrushState(-1);
		ctype = getBrushColorFormat();
		target.setFillColor(ctype, getBrushColorValue(ctype));
		int[] mask = getPatternMask();
		if (mask != null) target.setPatternMask(mask);
		else target.clearPatternMask();
		target.fillMultiPolygonUnsupported(data);
		target.restoreBrushState(-2);
	}

	protected void fillPolygonUnsupported(int[] data)
	{
		int ctype;
		// Same as the multi-polygon fill, for a single polygon.
		target.saveBrushState(-1);
		ctype = getBrushColorFormat();
		target.setFillColor(ctype, getBrushColorValue(ctype));
		int[] mask = getPatternMask();
		if (mask != null) target.setPatternMask(mask);
		else target.clearPatternMask();
		target.fillPolygonUnsupported(data);
		target.restoreBrushState(-2);
	}
	
	protected void onFontNameChanged(String name)
	{
		ensureRenderer();
		fontRenderer.setFaceName(name);
	}
	
	private void ensureRenderer()
	{
		// Keeps a referenced renderer for this resolution, or 96 when it is not positive; a held
		// renderer with a different render scale is dereferenced and replaced.
		double nonzerosize = resolution;
		if (nonzerosize <= 0.0) nonzerosize = 96.0;
		if (fontRenderer != null && fontRenderer.getRenderScale() != nonzerosize) {
			dereference(fontRenderer);
			fontRenderer = null;
		}
		if (fontRenderer == null) {
			fontRenderer = FISTrasterUtils.
				getFontRenderer(nonzerosize);
			reference(fontRenderer);
		}
	}
	
	protected void dispose() {
		target = null;
		super.dispose();
	}
	
	SubFISTgraphicDest(BaseFISTgraphicDest target, double resolution) {
		// With a null target, resolution, stroking and path recording are left unset.
		if ((this.target = target) == null) {
			return;
		}
		this.resolution = resolution;
		this.setStrokeEnabled(true);
		this.setRecordPath(true);
	}
}
