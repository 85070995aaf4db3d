/*
 * Renders a graphic into a destination raster, sized and placed by a transform, an optional source
 * rectangle, scale factors and an alignment code. Synchronized setters store the settings, and
 * most of them first release any pending asynchronous render, so that render does not go on under
 * changed settings. setup checks the inputs and computes the output rectangle; render and
 * tryRender can then paint a background colour there and pass everything to the drawTo, drawFast
 * or createPendingRender hooks. In this class those hooks draw nothing and return -1 or null.
 */
package sybeVel.imaging;

import java.util.Hashtable;

public class BaseFISTgraphicZoom extends BaseFISTimaging {

	private FISTrasterTransform transform;

	/**
	 * Handle from createPendingRender. It is held from a successful start in tryRender until the
	 * poll that ends it, releasePending or dispose.
	 */
	private Object pendingRender;

	private int align;

	private int clipHeight;

	private int clipWidth;

	private int clipY;

	private int clipX;

	/**
	 * Set by setClip; cleared by setSource and by a clip that covers the whole source. The clip
	 * fields are used only while it is set.
	 */
	private boolean clipActive;

	/**
	 * When true, render and tryRender write the background colour over the output rectangle before
	 * drawing.
	 */
	private boolean writeOutput;

	private FISTraster source;

	private Hashtable layerFilters;

	/**
	 * Set only by hideRasters and cleared by setGraphic; it is passed through to the draw hooks.
	 */
	private boolean fastPath;

	private boolean hasScale;

	private int srcWidth;

	private int srcHeight;

	private int srcY;

	private int srcX;

	/**
	 * When set, the source rectangle replaces the graphic's own left, top, width and height in
	 * setup, render and tryRender.
	 */
	private boolean hasSrcRect;

	private double scale;

	private FISTgraphic graphic;

	private int colorValue;

	private int colorFormat;

	/**
	 * Allocated once in the constructor and refilled by render, so the draw hooks get the same
	 * four-element array on every call.
	 */
	private int[] clipBuffer;

	/**
	 * Output rectangle written by setup and read by render, tryRender and getBounds; all 0 before
	 * setup first runs.
	 */
	private int outHeight;

	private int outWidth;

	private int offY;

	private int offX;

	private int rasterHeight;

	private int rasterWidth;

	private double scaleY;

	private double scaleX;

	private FISTinterpKernel kernel;

	/**
	 * Renders once, then clears the graphic so getBounds keeps the measured output rectangle. Both
	 * setGraphic calls also reset the source rect, scale factors, raster hiding and filters.
	 */
	public synchronized int measureTo(FISTgraphic graphic) {

		setGraphic(graphic);
		int i = renderTo();
		setGraphic((FISTgraphic) null);
		return i;
	}

	public synchronized int measureFast(FISTgraphic graphic) {

		setGraphic(graphic);
		int i = renderFast();
		setGraphic((FISTgraphic) null);
		return i;
	}

	/**
	 * Builds a new array each call, so callers may keep or change it.
	 */
	public synchronized int[] getBounds() {

		int[] rectan = new int[4];
		rectan[0] = offX;
		rectan[1] = offY;
		rectan[2] = outWidth;
		rectan[3] = outHeight;
		return rectan;
	}

	public synchronized void releasePendingState() {

		releasePending();
	}

	/**
	 * Asynchronous counterpart of renderTo, called repeatedly. True means a render was started or
	 * is still running; false means setup or the start failed, or the pending render has ended.
	 * The first call paints the background and starts the render, and later calls only poll.
	 */
	public synchronized boolean tryRender() {

		if (pendingRender == null) {
			if (!setup(graphic, scale, source, transform, kernel)) {
				return false;
			}
			if (writeOutput) {
				FISTrasterWriter writer = FISTrasterUtils.getWriter(source);
				if (writer != null) {
					if (clipActive) {
						writer = new ClippedFISTrasterWriter(writer, clipX, clipY,
								clipWidth, clipHeight);
					}
					reference(writer);
					writer.fillRect(offX, offY, outWidth, outHeight);
					writer.writeRectAlt(offX, offY, outWidth, outHeight,
							FISTimagingUtils.convert(colorFormat, colorValue,
									source.getChannels()));
					dereference(writer);
				}
			}
			int sx, sy, sw, sh;
			if (hasSrcRect) {
				sx = srcX;
				sy = srcY;
				sw = srcWidth;
				sh = srcHeight;
			} else {
				sx = graphic.getLeft();
				sy = graphic.getTop();
				sw = graphic.getWidth();
				sh = graphic.getHeight();
			}
			pendingRender = createPendingRender(graphic, scale, source,
					transform, align, sx, sy, sw, sh, hasScale, scaleX, scaleY,
					fastPath, layerFilters, rasterWidth, rasterHeight);
			if (pendingRender == null) {
				return false;
			}
			return true;
		}
		// A poll result of 0 means the render is still running; any other value ends it, and the
		// handle is dropped.
		if (pollObject(pendingRender) == 0) {
			return true;
		}
		pendingRender = null;
		return false;
	}

	/**
	 * Drops any pending render first; returns -1 when setup rejects the settings, else the drawTo
	 * result.
	 */
	public synchronized int renderTo() {

		releasePending();
		if (!setup(graphic, scale, source, transform, kernel)) {
			return -1;
		}
		return render(true, graphic, scale, source, transform);
	}

	public synchronized int renderFast() {

		releasePending();
		if (!setup(graphic, scale, source, transform, kernel)) {
			return -1;
		}
		return render(false, graphic, scale, source, transform);
	}

	public synchronized void setTransform(FISTrasterTransform transform) {

		releasePending();
		this.transform = transform;
	}

	public synchronized void setAlign(int align) {

		releasePending();
		this.align = align;
	}

	/**
	 * setSource turns the clip off, and the whole-source test reads the current source, so call
	 * this after setSource. With a 200 by 100 source, (0, 0, 200, 100) or (-5, -5, 210, 110)
	 * leaves the clip off, while (10, 0, 190, 100) turns it on.
	 */
	public synchronized void setClip(int clipX, int clipY, int clipWidth,
									 int clipHeight) {

		releasePending();
		// A clip that covers the whole source raster is not needed.
		if (source != null
				&& clipX <= 0 && clipY <= 0
				&& clipX + clipWidth >= source.getWidth() && clipY
				+ clipHeight >= source.getHeight()) {
			clipActive = false;
			return;
		}
		clipActive = true;
		this.clipX = clipX;
		this.clipY = clipY;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
	}

	public synchronized FISTraster getSource() {

		return source;
	}

	public synchronized void setSource(FISTraster source, boolean writeOutput) {

		releasePending();
		this.source = source;
		this.writeOutput = writeOutput;
		// A clip set for an earlier source no longer applies.
		clipActive = false;
	}

	/**
	 * Unlike most setters, this one and hideRasters leave a pending render running. hideRasters gives
	 * the rasterizer no raster zoom, so the graphic is drawn without its rasters.
	 */
	public synchronized void setLayerFilters(Hashtable layerFilters) {

		this.layerFilters = layerFilters;
	}

	public synchronized void hideRasters() {

		fastPath = true;
	}

	/**
	 * setup multiplies the image size by these factors and truncates, e.g. 301 wide at 0.5 gives
	 * 150; they stay in force until the next setGraphic.
	 */
	public synchronized void setScaleFactors(double scaleX, double scaleY) {

		releasePending();
		hasScale = true;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public synchronized void setSourceRect(int x, int y, int width, int height) {

		releasePending();
		hasSrcRect = true;
		srcX = x;
		srcY = y;
		srcWidth = width;
		srcHeight = height;
	}

	/**
	 * Resets the source rect, scale factors, raster hiding and layer filters, so those must be set
	 * after the graphic.
	 */
	public synchronized void setGraphic(FISTgraphic graphic, double scale) {

		releasePending();
		this.graphic = graphic;
		this.scale = scale;
		hasSrcRect = hasScale = fastPath = false;
		layerFilters = null;
	}

	public synchronized void setGraphic(FISTgraphic graphic) {

		setGraphic(graphic, 1.0);
	}

	public synchronized void setKernel(FISTinterpKernel kernel) {

		releasePending();
		this.kernel = kernel;
	}

	protected void dispose() {

		releasePending();
		kernel = null;
		graphic = null;
		layerFilters = null;
		source = null;
		transform = null;
		clipBuffer = null;
		super.dispose();
	}

	protected void releasePending() {

		if (pendingRender != null) {
			releaseObject(pendingRender);
			pendingRender = null;
		}
	}

	/**
	 * Takes the same inputs as drawTo except the clip array. This version returns null, which
	 * makes tryRender return false after setup.
	 */
	protected Object createPendingRender(FISTgraphic graphic, double scale,
										 FISTraster source, FISTrasterTransform transform, int align,
										 int srcX, int srcY, int srcWidth, int srcHeight, boolean hasScale,
										 double scaleX, double scaleY, boolean fastPath,
										 Hashtable layerFilters, int rasterWidth, int rasterHeight) {

		return null;
	}

	protected void releaseObject(Object pendingObj) {

	}

	/**
	 * 0 keeps tryRender polling; this version returns -1, which ends the render at the first poll.
	 */
	protected int pollObject(Object pendingObj) {

		return -1;
	}

	/**
	 * Relies on setup having just succeeded, since it uses the offsets and sizes setup stored.
	 */
	protected int render(boolean accurate, FISTgraphic graphic, double scale,
						 FISTraster source, FISTrasterTransform transform) {

		if (writeOutput) {
			FISTrasterWriter writer = FISTrasterUtils.getWriter(source);
			if (writer != null) {
				if (clipActive) {
					writer = new ClippedFISTrasterWriter(writer, clipX, clipY,
							clipWidth, clipHeight);
				}
				// The writer, wrapped when a clip is active, is referenced only for the two writes
				// and dereferenced right after.
				reference(writer);
				writer.fillRect(offX, offY, outWidth, outHeight);
				writer.writeRectAlt(offX, offY, outWidth, outHeight,
						FISTimagingUtils.convert(colorFormat, colorValue,
								source.getChannels()));
				dereference(writer);
			}
		}
		int sx, sy, sw, sh;
		if (hasSrcRect) {
			sx = srcX;
			sy = srcY;
			sw = srcWidth;
			sh = srcHeight;
		} else {
			sx = graphic.getLeft();
			sy = graphic.getTop();
			sw = graphic.getWidth();
			sh = graphic.getHeight();
		}
		// Null when no clip is active; otherwise the shared buffer filled with the current clip.
		int[] clip = null;
		if (clipActive) {
			clip = clipBuffer;
			clip[0] = clipX;
			clip[1] = clipY;
			clip[2] = clipWidth;
			clip[3] = clipHeight;
		}
		// accurate is true from renderTo and false from renderFast.
		if (accurate)
			return drawTo(graphic, scale, source, clip, transform, align, sx,
					sy, sw, sh, hasScale, scaleX, scaleY, fastPath,
					layerFilters, rasterWidth, rasterHeight);
		return drawFast(graphic, scale, source, clip, transform, align, sx, sy,
				sw, sh, hasScale, scaleX, scaleY, fastPath, layerFilters,
				rasterWidth, rasterHeight);
	}

	protected int drawTo(FISTgraphic graphic, double scale,
						 FISTraster source, int[] clipRect, FISTrasterTransform transform,
						 int align, int srcX, int srcY, int srcWidth, int srcHeight,
						 boolean hasScale, double scaleX, double scaleY, boolean fastPath,
						 Hashtable layerFilters, int rasterWidth, int rasterHeight) {

		return -1;
	}

	protected int drawFast(FISTgraphic graphic, double scale,
						   FISTraster source, int[] clipRect, FISTrasterTransform transform,
						   int align, int srcX, int srcY, int srcWidth, int srcHeight,
						   boolean hasScale, double scaleX, double scaleY, boolean fastPath,
						   Hashtable layerFilters, int rasterWidth, int rasterHeight) {

		return -1;
	}

	/**
	 * Checks the inputs and stores the raster size, output size and offsets for render, tryRender
	 * and getBounds. Here the scale argument is only checked to be positive.
	 */
	protected boolean setup(FISTgraphic graphic, double scale,
							FISTraster source, FISTrasterTransform transform,
							FISTinterpKernel kernel) {

		if (graphic == null || scale <= 0.0 || source == null) {
			printError("setup null");
			return false;
		}
		rasterWidth = source.getWidth();
		rasterHeight = source.getHeight();
		if (rasterWidth <= 0 || rasterHeight <= 0) {
			printError("setup empty");
			return false;
		}
		int imageWidth, imageHeight;
		if (hasSrcRect) {
			imageWidth = srcWidth;
			imageHeight = srcHeight;
		} else {
			imageWidth = graphic.getWidth();
			imageHeight = graphic.getHeight();
		}
		// Scaling comes before the rotation swap, so scaleX applies to the graphic's width even at
		// 90 or 270.
		if (hasScale) {
			imageWidth = (int) (imageWidth * scaleX);
			imageHeight = (int) (imageHeight * scaleY);
		}
		int rotation = 0;
		if (transform != null) {
			// The transform's getDepth value is read as degrees; at 90 or 270 the sizes swap, e.g.
			// 150 by 200 becomes 200 by 150.
			rotation = transform.getDepth();
		}
		switch (rotation) {
			case 90 :
			case 270 : {
				int tmp = imageWidth;
				imageWidth = imageHeight;
				imageHeight = tmp;
				break;
			}
			default :
				break;
		}
		// The transform scale is 16.16 fixed point; the output size is rounded up.
		int scaleTransform = (1 << 16);
		if (transform != null) {
			scaleTransform = transform.getResolution();
		}
		// Ceiling of the size divided by the 16.16 scale, computed in long so size << 16 cannot
		// overflow an int. For example, scale 131072 (2.0) turns 150 into 75 and 151 into 76.
		outWidth = (int) ((((long) imageWidth << 16) + scaleTransform - 1L) / scaleTransform);
		outHeight = (int) ((((long) imageHeight << 16) + scaleTransform - 1L) / scaleTransform);
		if (outWidth <= 0 || outHeight <= 0) {
			printError("setup empty out");
			return false;
		}
		int transformOffsetX = 0;
		int transformOffsetY = 0;
		if (transform != null) {
			transformOffsetX = transform.getOffsetX();
			transformOffsetY = transform.getOffsetY();
		}
		// Codes 2, 5 and 8 centre horizontally and 3, 6 and 9 align right; codes 4, 5 and 6 centre
		// vertically and 7, 8 and 9 align bottom. Other codes keep the transform offset. For
		// example, a 200-wide raster, a 150-wide output and code 5 add 25 to offX; an output wider
		// than the raster gives a negative shift.
		offX = transformOffsetX;
		offY = transformOffsetY;
		switch (align) {
			case 2 :
			case 5 :
			case 8 :
				offX += (rasterWidth - outWidth) / 2;
				break;
			case 3 :
			case 6 :
			case 9 :
				offX += rasterWidth - outWidth;
				break;
			default :
				break;
		}
		switch (align) {
			case 4 :
			case 5 :
			case 6 :
				offY += (rasterHeight - outHeight) / 2;
				break;
			case 7 :
			case 8 :
			case 9 :
				offY += rasterHeight - outHeight;
				break;
			default :
				break;
		}
		return true;
	}

	/**
	 * Defaults: align 1 (no shift), scale 1.0, no clip, no output writing, and a background value
	 * of 0x00ffffff in format 1.
	 */
	protected BaseFISTgraphicZoom() {

		colorFormat = 1;
		colorValue = 0x00ffffff;
		graphic = null;
		scale = 1.0;
		hasSrcRect = hasScale = fastPath = false;
		layerFilters = null;
		source = null;
		writeOutput = false;
		clipActive = false;
		align = 1;
		kernel = null;
		transform = null;
		pendingRender = null;
		clipBuffer = new int[4];
	}
}
