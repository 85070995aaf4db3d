/*
 * Holds a font's character set, glyph set, encoding and spec together with its name, weight, size
 * and leading. Each attached object is registered through reference() when set, and dispose drops
 * all of them before the base class. isComplete requires both the character set and the glyph set,
 * while family, region set and font program are always reported as null.
 */
package sybeVel.imaging;

import sybeVel.BaseFIST;
import sybeVel.FISTcharEncoding;

public class StdFISTfont extends BaseFIST implements FISTfont {
	private FISTfontCharacterSet charSet;
	private FISTfontCharGlyphSet glyphSet;
	private FISTcharEncoding encoding = null;
	private String name;
	private int leading;
	private int weight;
	private double size;
	private FISTfontSpec spec;

	protected void dispose() {
		charSet = null;
		glyphSet = null;
		encoding = null;
		name = null;
		spec = null;
		super.dispose();
	}// p()

	public FISTfontSpec getSpec() {
		return spec;
	}// getSpec

	public double getSize() {
		return size;
	}// getSize

	public int getWeight() {
		return weight;
	}// getWeight

	public int getLeading() {
		return leading;
	}// getLeading

	public FISTfontFamily getFamily() {
		return null;
	}// getFamily

	public String getName() {
		return name;
	}// getName

	public FISTfontCharGlyphSet getGlyphSet() {
		return glyphSet;
	}// getGlyphSet

	public FISTfontCharRegionSet getRegionSet() {
		return null;
	}// getRegionSet

	public FISTfontCharacterSet getCharSet() {
		return charSet;
	}// getCharSet

	/**
	 * Both sets come from the constructor, so a font built with either argument null is never
	 * complete.
	 */
	public boolean isComplete() {
		return getCharSet() != null && getGlyphSet() != null;
	}// isComplete

	public FISTcharEncoding getEncoding() {
		return encoding;
	}// getEncoding

	public Object getFontProgram() {
		return null;
	}// getFontProgram

	public void setSpec(FISTfontSpec spec) {
		this.spec = spec;
		reference(spec);
	}// setSpec

	public void setWeightAndSize(int weight, double size) {
		this.weight = weight;
		this.size = size;
	}// setWeightAndSize

	public void setLeading(int leading) {
		this.leading = leading;
	}// setLeading

	public void setName(String name) {
		this.name = name;
	}// setName

	public void setEncoding(FISTcharEncoding value) {
		encoding = value;
		reference(value);
	}// setEncoding

	/**
	 * Weight and leading start at -1 and size at 0.0 until setWeightAndSize and setLeading supply
	 * values.
	 */
	public StdFISTfont(FISTfontCharacterSet charSet, FISTfontCharGlyphSet glyphSet) {
		name = null;
		leading = -1;
		weight = -1;
		size = 0.0;
		spec = null;
		this.charSet = charSet;
		reference(charSet);
		this.glyphSet = glyphSet;
		reference(glyphSet);
	}// ctor chain
}// StdFISTfont
