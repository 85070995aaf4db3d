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
	 * Sets current y position to y.
	 * @param y The y position.
	 */
	public void setCurrentY(double y) {
		currentY = y;
	}
	
	/**
	 * Gets current y position.
	 * @return The y position in the context.
	 */
	public double getCurrentY() {
		return currentY;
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
	 * Sets current text knockout flag.
	 * @param knockout The knockout flag to set.
	 */
	public void setKnockout(boolean knockout) {
		this.knockout = knockout;
	}

	/**
	 * Gets current text knockout flag.
	 * @return The knockout flag in the context.
	 */
	public boolean isKnockout() {
		return knockout;
	}
	
	/**
	 * Gets the current pending operation count and resets it to zero.
	 * @return The pending operation count in the context.
	 */
	public int takePendingOps() {
		int ops = pendingOps;
		pendingOps = 0;
		return ops;
	}	
	
	/**
	 * Sets the current pending operation count.
	 * @param ops The operation count to set.
	 */
	public void setPendingOps(int ops) {
		pendingOps = ops;
	}
	
	/**
	 * Gets the current pending operation count.
	 * @return The pending operation count in the context.
	 */
	public int getPendingOps() {
		return pendingOps;
	}

	/**
	 * Sets the current stroke adjustment flag.
	 * @param adjust The stroke adjustment flag.
	 */
	public void setStrokeAdjust(boolean adjust) {
		this.strokeAdjust = adjust;
	}
	
	/**
	 * Gets the current stroke adjustment flag.
	 * @return The stroke adjustment flag in the context.
	 */
	public boolean isStrokeAdjust() {
		return strokeAdjust;
	}
	
	/**
	 * Sets the current transfer function to func.
	 * @param func The functions to set.
	 */
	public void setTransferFunction(FISTpdfFunction func) {
		transferFunction = func;
		transferReset = false;
	}
	
	/**
	 * Gets the current transfer function.
	 * @return The function in the context.
	 */
	public FISTpdfFunction getTransferFunction() {
		return transferFunction;
	}
	
	/**
	 * Resets the transfer function to identity.
	 */
	public void resetTransfer() {
		transferReset = true;
		transferFunction = null;
	}
	
	/**
	 * Is the transfer function reset?
	 * @return True if the reset flag has been set.
	 */
	public boolean isTransferReset() {
		return transferReset;
	}
	
	/**
	 * Sets the transfer table to lut.
	 * @param lut The lookup table.
	 */
	public void setTransferTable(int[] lut) {
		transferTable = lut;
	}
	
	/**
	 * Gets the transfer table.
	 * @return The transfer table.
	 */
	public int[] getTransferTable() {
		return transferTable;
	}
	
	/**
	 * Sets the fill format and clears the transfer settings.
	 * @param format The fill colour component format.
	 */
	public void setFillFormat(int format) {
		super.setFillFormat(format);
		transferTable = null;
		transferFunction = null;
		transferReset = false;
	}
		
	/**
	 * Sets the current overprint function to func.
	 * @param func The function to set.
	 */
	public void setOverprintFunction(FISTpdfFunction func) {
		overprintFunction = func;
		overprintReset = false;
	}
	
	/**
	 * Gets the current overprint function.
	 * @return The function in the context.
	 */
	public FISTpdfFunction getOverprintFunction() {
		return overprintFunction;
	}
	
	/**
	 * Resets the overprint function to null.
	 */
	public void resetOverprint() {
		overprintReset = true;
		overprintFunction = null;
	}
	
	/**
	 * Is the overprint function reset?
	 * @return True if the reset flag has been set.
	 */
	public boolean isOverprintReset() {
		return overprintReset;
	}
	
	/**
	 * Sets the overprint table.
	 * @param lut The lookup table.
	 */
	public void setOverprintTable(int[] lut) {
		overprintTable = lut;
	}
	
	/**
	 * Gets the overprint table.
	 * @return The overprint table.
	 */
	public int[] getOverprintTable() {
		return overprintTable;
	}
	
	/**
	 * Sets the stroke format and clears the overprint settings.
	 * @param format The stroke colour component format.
	 */
	public void setStrokeFormat(int format) {
		super.setStrokeFormat(format);
		overprintTable = null;
		overprintReset = false;
		overprintFunction = null;
	}

	
	// current graphic operation position
	private double currentX = 0;
	private double currentY = 0;
	
	// current text font size
	private double fontSize = 0;
	
	// current text operation settings
	private int renderMode = 0;
	private boolean knockout = false;
	private int pendingOps = 0;
	private boolean strokeAdjust = false;
	
	// current transfer function
	private FISTpdfFunction transferFunction = null;
	private boolean transferReset = false;
	private int[] transferTable = null;
	
	// current overprint function
	private FISTpdfFunction overprintFunction = null; 
	private boolean overprintReset = false;
	private int[] overprintTable = null;
			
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
		currentY = imaging.getCurrentY();
		fontSize = imaging.getFontSize();
		renderMode = imaging.getRenderMode();
		knockout = imaging.isKnockout();
		pendingOps = imaging.getPendingOps();
		strokeAdjust = imaging.isStrokeAdjust();
		transferFunction = imaging.getTransferFunction();
		transferReset = imaging.isTransferReset();
		transferTable = imaging.getTransferTable();
		overprintFunction = imaging.getOverprintFunction();
		overprintReset = imaging.isOverprintReset();
		overprintTable = imaging.getOverprintTable();
	}
}
