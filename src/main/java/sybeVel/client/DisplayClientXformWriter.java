/*
 * Forwards each change of a display client's view transform to the transform writer the client
 * holds. The writer is looked up again on every call, so nothing happens while there is no client
 * or the client has no writer. setZoom is the only method that computes a value: it multiplies the
 * zoom by the client's pixel scale and passes the product on as a scale.
 */
package sybeVel.client;

import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;

/**
 * Writes the view transform of a display client: the display and the tools change the view
 * through it, and the client renders the changed view.
 */
public class DisplayClientXformWriter implements FISTrasterTransformWriter {

	/**
	 * May be null. Every method then does nothing: setZoom also ends in setScale, which finds no
	 * writer.
	 */
	private DisplayFISTclient client;

	public DisplayClientXformWriter(DisplayFISTclient client) {
		this.client = client;
	}

	/** The client's transform, or null without a client */
	private FISTrasterTransformWriter getWriter() {
		// Looked up on each call rather than kept in a field, so each call reaches whatever writer
		// the client holds at that moment.
		return (client != null) ? client.getTransformWriter() : null;
	}

	public void write(FISTrasterTransform trans) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.write(trans);
	}

	public void translate(int dx, int dy) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.translate(dx, dy);
	}

	public void scaleBy(double ratio) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.scaleBy(ratio);
	}

	public void rotateBy(int angle) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.rotateBy(angle);
	}

	/**
	 * The Y flag comes first here, and the pair is passed on in the same order.
	 */
	public void toggleFlip(boolean flipY, boolean flipX) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.toggleFlip(flipY, flipX);
	}

	public void setOffsetY(int offsetY) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setOffsetY(offsetY);
	}

	public void setOffsetX(int offsetX) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setOffsetX(offsetX);
	}

	public void setOffset(int dx, int dy) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setOffset(dx, dy);
	}

	public void setScale(double scale) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setScale(scale);
	}

	/** The percent times the client's pixel scale becomes the scale, as the zoom menu sets it */
	public void setZoom(double zoom) {
		// A pixel scale of zero or below counts as no pixel scale, and so does a missing client.
		double scale = (client != null) ? client.getPixelScale() : 0.0;
		// With zoom 2.0 and pixel scale 0.5 the scale becomes 1.0. With no usable pixel scale the
		// zoom of 2.0 becomes the scale as it is.
		setScale((scale > 0.0) ? zoom * scale : zoom);
	}

	public void setSkew(double skew) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setSkew(skew);
	}

	public void setRotation(int angle) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setRotation(angle);
	}

	public void setFlip(boolean flipY, boolean flipX) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setFlip(flipY, flipX);
	}

	public void clearRanges() {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.clearRanges();
	}

	public void clearYRangeIfSet() {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.clearYRangeIfSet();
	}

	/**
	 * The bounds are passed on without any check here, so their order is for the writer to handle.
	 */
	public void setYRange(int minY, int maxY) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setYRange(minY, maxY);
	}

	public void clearXRangeIfSet() {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.clearXRangeIfSet();
	}

	public void setXRange(int minX, int maxX) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setXRange(minX, maxX);
	}

	public void resetZoom() {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.resetZoom();
	}

	public void setZoomRange(double min, double max) {
		FISTrasterTransformWriter writer = getWriter();
		if (writer != null)
			writer.setZoomRange(min, max);
	}
}
