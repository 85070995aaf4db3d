package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.FISTpsImaging;

/**
 * PDF imaging context.
 */
public class FISTpdfImaging extends FISTpsImaging {
	
	/**
	 * Move current point in x direction by delta.
	 * @param delta The distance to move.
	 */
	public void advanceCurrentX(double delta) {
		currentX += delta;
	}
	
	/**
	 * Sets current point in x direction to x.
	 * @param x The x position.
	 */
	public void setCurrentX(double x) {
		currentX = x;
	}
	
	/**
	 * Gets current x position.
	 * @return The x position in the context.
	 */
	public double getCurrentX() {
		return currentX;
	}
	
	/**
	 * Sets current text leading.
	 * @param leading The leading.
	 */
	public void setLeading(double leading) {
		this.leading = leading;
	}
	
	/**
	 * Gets current text leading.
	 * @return The leading in the context.
	 */
	public double getLeading() {
		return leading;
	}
	
	/**
	 * Sets current text font size.
	 * @param fontSize The font size.
	 */
	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}
	
	/**
	 * Gets current text font size.
	 * @return The font size in the context.
	 */
	public double getFontSize() {
		return fontSize;
	}
	
	/**
	 * Shows text according to the render mode.
	 * @param sink The destination for the text.
	 * @param s The string to show.
	 */
	public void showText(FISTgraphicDest sink, String s) {
		if (sink != null && s != null) {
			switch (renderMode) {
				case 0:
					sink.fillText(s, true);
					break;
				case 1:
					sink.strokeText(s, true);
					break;
				case 2:
					sink.fillStrokeText(s, true);
					break;
				case 3:
					sink.invisibleText(s, true);
					break;
				case 4:
					sink.fillText(s, true);
					sink.clipText(s, true);
					break;
				case 5:
					sink.strokeText(s, true);
					sink.clipText(s, true);
					break;
				case 6:
					sink.fillStrokeText(s, true);
					sink.clipText(s, true);
					break;
				case 7:
					sink.clipText(s, true);
					break;
			}
		}
	}
	
	/**
	 * Sets current text render mode.
	 * @param mode The render mode to set.
	 */
	public void setRenderMode(int mode) {
		renderMode = mode;
	}
	
	/**
	 * Gets current text render mode.
	 * @return The render mode in the context.
	 */
	public int getRenderMode() {
		return renderMode;
	}

	/**
	 * Sets whether a text object (BT to ET) is open.
	 * @param inTextObject The flag to set.
	 */
	public void setInTextObject(boolean inTextObject) {
		this.inTextObject = inTextObject;
	}

	/**
	 * Is a text object (BT to ET) open?
	 * @return The flag in the context.
	 */
	public boolean isInTextObject() {
		return inTextObject;
	}
	
	/**
	 * Gets the pending clip mode and resets it to zero.
	 * @return The pending clip mode in the context.
	 */
	public int takePendingClip() {
		int mode = pendingClip;
		pendingClip = 0;
		return mode;
	}	
	
	/**
	 * Sets the pending clip mode (1 from W, 2 from W*).
	 * @param mode The clip mode to set.
	 */
	public void setPendingClip(int mode) {
		pendingClip = mode;
	}
	
	/**
	 * Gets the pending clip mode.
	 * @return The pending clip mode in the context.
	 */
	public int getPendingClip() {
		return pendingClip;
	}

	/**
	 * Sets whether the next path segment starts a subpath (true right after m).
	 * @param subpathStart The flag to set.
	 */
	public void setSubpathStart(boolean subpathStart) {
		this.subpathStart = subpathStart;
	}
	
	/**
	 * Does the next path segment start a subpath?
	 * @return The flag in the context.
	 */
	public boolean isSubpathStart() {
		return subpathStart;
	}
	
	/**
	 * Sets the fill colour space's tint function to func.
	 * @param func The function to set.
	 */
	public void setFillTintFunction(FISTpdfFunction func) {
		fillTintFunction = func;
		fillPatternSpace = false;
	}
	
	/**
	 * Gets the fill colour space's tint function.
	 * @return The function in the context.
	 */
	public FISTpdfFunction getFillTintFunction() {
		return fillTintFunction;
	}
	
	/**
	 * Marks the fill colour space as a pattern space and drops its tint function.
	 */
	public void setFillPatternSpace() {
		fillPatternSpace = true;
		fillTintFunction = null;
	}
	
	/**
	 * Is the fill colour space a pattern space?
	 * @return True if the pattern flag has been set.
	 */
	public boolean isFillPatternSpace() {
		return fillPatternSpace;
	}
	
	/**
	 * Sets the fill colour space's lookup table to lut.
	 * @param lut The lookup table.
	 */
	public void setFillLookupTable(int[] lut) {
		fillLookupTable = lut;
	}
	
	/**
	 * Gets the fill colour space's lookup table.
	 * @return The lookup table.
	 */
	public int[] getFillLookupTable() {
		return fillLookupTable;
	}
	
	/**
	 * Sets the fill format and clears the fill colour space settings.
	 * @param format The fill colour component format.
	 */
	public void setFillFormat(int format) {
		super.setFillFormat(format);
		fillLookupTable = null;
		fillTintFunction = null;
		fillPatternSpace = false;
	}
		
	/**
	 * Sets the stroke colour space's tint function to func.
	 * @param func The function to set.
	 */
	public void setStrokeTintFunction(FISTpdfFunction func) {
		strokeTintFunction = func;
		strokePatternSpace = false;
	}
	
	/**
	 * Gets the stroke colour space's tint function.
	 * @return The function in the context.
	 */
	public FISTpdfFunction getStrokeTintFunction() {
		return strokeTintFunction;
	}
	
	/**
	 * Marks the stroke colour space as a pattern space and drops its tint function.
	 */
	public void setStrokePatternSpace() {
		strokePatternSpace = true;
		strokeTintFunction = null;
	}
	
	/**
	 * Is the stroke colour space a pattern space?
	 * @return True if the pattern flag has been set.
	 */
	public boolean isStrokePatternSpace() {
		return strokePatternSpace;
	}
	
	/**
	 * Sets the stroke colour space's lookup table.
	 * @param lut The lookup table.
	 */
	public void setStrokeLookupTable(int[] lut) {
		strokeLookupTable = lut;
	}
	
	/**
	 * Gets the stroke colour space's lookup table.
	 * @return The lookup table.
	 */
	public int[] getStrokeLookupTable() {
		return strokeLookupTable;
	}
	
	/**
	 * Sets the stroke format and clears the stroke colour space settings.
	 * @param format The stroke colour component format.
	 */
	public void setStrokeFormat(int format) {
		super.setStrokeFormat(format);
		strokeLookupTable = null;
		strokePatternSpace = false;
		strokeTintFunction = null;
	}

	
	// current graphic operation position
	private double currentX = 0;
	private double leading = 0;
	
	// current text font size
	private double fontSize = 0;
	
	// current text operation settings
	private int renderMode = 0;
	private boolean inTextObject = false;
	private int pendingClip = 0;
	private boolean subpathStart = false;
	
	// current fill colour space
	private FISTpdfFunction fillTintFunction = null;
	private boolean fillPatternSpace = false;
	private int[] fillLookupTable = null;
	
	// current stroke colour space
	private FISTpdfFunction strokeTintFunction = null; 
	private boolean strokePatternSpace = false;
	private int[] strokeLookupTable = null;
			
	/**
	 * Creates an initial imaging context.
	 */
	public FISTpdfImaging() {
		super();
	}
	
	/**
	 * Creates a clone of another imaging context.
	 */
	public FISTpdfImaging(FISTpdfImaging imaging) {
		super(imaging);
		currentX = imaging.getCurrentX();
		leading = imaging.getLeading();
		fontSize = imaging.getFontSize();
		renderMode = imaging.getRenderMode();
		inTextObject = imaging.isInTextObject();
		pendingClip = imaging.getPendingClip();
		subpathStart = imaging.isSubpathStart();
		fillTintFunction = imaging.getFillTintFunction();
		fillPatternSpace = imaging.isFillPatternSpace();
		fillLookupTable = imaging.getFillLookupTable();
		strokeTintFunction = imaging.getStrokeTintFunction();
		strokePatternSpace = imaging.isStrokePatternSpace();
		strokeLookupTable = imaging.getStrokeLookupTable();
	}
}
