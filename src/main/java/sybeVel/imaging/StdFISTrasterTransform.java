/*
 * Each public setter hands its input to a private update helper, which clamps it, writes the
 * fields and returns whether anything changed; propagateChanges from BaseFIST runs only on a true
 * result. A range counts as set only while its min is at most its max, so the initial pairs mean
 * "no range" and no clamping. The stored percent scale also gives an integer resolution, and a
 * scale change that alters that resolution rescales the offset and may widen the ranges. write
 * copies another transform field by field, and diff and matches compare against one.
 */
package sybeVel.imaging;

import sybeVel.BaseFIST;
import sybeVel.FISTgeomUtils;

/**
 * Holds a view transform made of an offset, a scale in percent, a skew, a quarter-turn rotation,
 * two flip flags, optional X and Y offset ranges and an optional zoom range. Each setter changes
 * state through an update helper that reports whether anything changed, and propagateChanges runs only when
 * it did.
 */
public class StdFISTrasterTransform extends BaseFIST implements FISTrasterTransformWriter
												,FISTrasterTransform {
	
	//Variable declaration
	private int     offsetY;
	private int     offsetX;
	private double  scale;
	private double  skew;
	private int     rotation;
	private boolean flipY;
	private boolean flipX;
	private int     maxY;
	private int     minY;
	private int     maxX;
	private int     minX;
	
	private double maxZoom;
	private double minZoom; 
	
	{
		// A min above its max marks the zoom range as unset, so hasZoomRange is false and
		// updateScale does not clamp.
		minZoom = 200;
		maxZoom = 50;
		minX = 0;
		// maxX of -1 below minX of 0 marks the X range as unset; Y uses the same pair below.
		maxX = -1;
		minY = 0;
		maxY = -1;
		flipX = false;
		flipY = false;
		rotation = 0;
		skew = 0.0;
		// A scale of 100 makes getResolution return 65536.
		scale = 100;
		offsetX = 0;
		offsetY = 0;
	}
	
	//Method declaration
	@Override
	public void write(FISTrasterTransform trans) {
		if(trans==null) 
            return;
        // Ranges are applied before the offset so the copied offset is clamped to the copied
        // ranges. Scale runs with trim off and before the offset, so the offset it rescales is
        // then replaced by the source's own offset. One propagateChanges covers every change.
        int updated = 0;
        // The source's upper X bound is read through getHeight and its upper Y bound through
        // getWidth, because this class returns maxX and maxY from those getters.
        if(trans.hasXRange()) {
            if(updateXRange(trans.getMinX(), trans.getHeight()))
                updated = 1;
        } else if(clearXRange())
            updated = 1;
        if(trans.hasYRange()) {
            if(updateYRange(trans.getMinY(), trans.getWidth()))
                updated = 1;
        } else if(clearYRange())
            updated = 1;
        // The source's flipX and flipY come back from isRotated and isFlipped, and updateFlip's
        // crossed parameters store them as flipX and flipY again.
        if(updateFlip(trans.isRotated(), trans.isFlipped()))
            updated = 1;
        // getDepth returns the rotation, which applyRotation reduces into 0..359.
        if(applyRotation(trans.getDepth()))
            updated = 1;
        if(updateSkew(trans.getSkew()))
            updated = 1;
        // A source skew outside -45..45 is rejected by updateSkew, so the current skew stays.
        if(updateScale(trans.getScale(), false))
            updated = 1;
        if(updateOffset(trans.getOffsetX(), trans.getOffsetY()))
            updated = 1;
        if(updated != 0) 
        	propagateChanges();
	}

	@Override
	public void translate(int dx, int dy) {
		// The new offset is clamped by any set ranges, so the move can be shorter than dx, dy.
		setOffset(offsetX + dx, offsetY + dy);	
	}

	@Override
	public void scaleBy(double ratio) {
		// ratio is a percent too: scale 100 with ratio 150 gives 150, and ratio 100 leaves the
		// scale unchanged.
		setScale(scale * ratio / 100.0);
	}

	@Override
	public void rotateBy(int angle) {
		setRotation(rotation + angle);
	}

	@Override
	public void toggleFlip(boolean flipY, boolean flipX) {
		// Through setFlip's crossed parameters, argument flipY toggles the field flipX and
		// argument flipX toggles the field flipY.
		setFlip(this.flipX ^ flipY, this.flipY ^ flipX);
	}

	@Override
	public void setOffsetY(int offsetY) {
		// The current X offset is passed back unchanged, so only Y moves, subject to clamping.
		setOffset(offsetX, offsetY);
	}

	@Override
	public void setOffsetX(int offsetX) {
		setOffset(offsetX, offsetY);
	}

	@Override
	public void setOffset(int dx, int dy) {
		if(updateOffset(dx, dy)) 
            propagateChanges();
	}

	@Override
	public void setScale(double scale) {
		 // trim is true here, so a scale increase that lowers the resolution may also widen the X
		 // and Y ranges.
		 if(updateScale(scale, true)) 
	            propagateChanges();
	}

	/** Without a display there is no pixel scale: the zoom is the scale */
	public void setZoom(double zoom) {
		setScale(zoom);
	}

	@Override
	public void setSkew(double skew) {
		if(updateSkew(skew)) 
            propagateChanges();
	}

	@Override
	public void setRotation(int angle) {
		// Negative or large angles are reduced into 0..359 first, so -90 and 270 count as the same
		// rotation.
		if(applyRotation(angle)) 
            propagateChanges();
	}

	@Override
	public void setFlip(boolean flipY, boolean flipX) {
		if(updateFlip(flipY, flipX)) 
            propagateChanges();
	}

	@Override
	public void clearRanges() {
		// Both clears always run, so one propagateChanges covers a change to either range.
		boolean changed = false;
        if(clearXRange()) 
            changed = true;
        if(clearYRange()) 
            changed = true;
        if(changed) 
            propagateChanges();
	}

	@Override
	public void clearYRangeIfSet() {
		if(clearYRange()) 
            propagateChanges();
	}

	@Override
	public void setYRange(int minY, int maxY) {
		 if(updateYRange(minY, maxY)) 
	            propagateChanges();
	}

	@Override
	public void clearXRangeIfSet() {
		if(clearXRange()) 
            propagateChanges();
	}

	@Override
	public void setXRange(int minX, int maxX) {
		if(updateXRange(minX, maxX)) 
            propagateChanges();
	}

	@Override
	public void resetZoom() {
		 if(resetZoomRange()) 
	            propagateChanges();
	}

	@Override
	public void setZoomRange(double min, double max) {
		if(updateZoomRange(min, max)) 
            propagateChanges();
	}

	@Override
	public int[] diff(FISTrasterTransform trans) {
		// Offsets are only comparable when flips, rotation, skew and resolution all agree;
		// otherwise the result is null.
		if(trans==null || trans.isRotated()!=flipX || trans.isFlipped()!=flipY || trans.getDepth()!=rotation || 
                trans.getSkew()!=skew || trans.getResolution()!=getResolution()) 
            return null;
        int startX = offsetX - trans.getOffsetX();
        int startY = offsetY - trans.getOffsetY();
        // An offset of (10, 5) against a source at (4, 5) gives {6, 0}; equal offsets also give
        // null.
        return (startX == 0 && startY == 0) ? null : new int[] {
            startX, startY
        };
	}

	@Override
	public boolean matches(FISTrasterTransform trans, boolean inflate) {
		if(trans==null || trans.isRotated()!=flipX || trans.isFlipped()!=flipY || trans.getDepth()!=rotation || 
                trans.getSkew()!=skew || trans.getResolution()!=getResolution()) 
            return false;
        // With inflate false only the non-offset properties must agree; with inflate true both
        // offsets must be equal as well.
        return !inflate || trans.getOffsetX()==offsetX && trans.getOffsetY()==offsetY;
	}

	@Override
	public int getWidth() {
		// Returns -1 while no Y range is set.
		return maxY;
	}
	
	@Override
	public boolean hasYRange() {
		return minY <= maxY;
	}

	@Override
	public int getHeight() {
		// Returns -1 while no X range is set.
		return maxX;
	}


	@Override
	public boolean hasXRange() {
		return minX <= maxX;
	}

	@Override
	public double getMaxZoom() {
		return maxZoom;
	}

	@Override
	public double getMinZoom() {
		return minZoom;
	}

	@Override
	public boolean hasZoomRange() {
		return minZoom <= maxZoom;
	}

	@Override
	public int getOffsetY() {
		return offsetY;
	}

	@Override
	public int getOffsetX() {
		return offsetX;
	}

	@Override
	public int getResolution() {
		// The division is truncated to int: scale 100 gives 65536, 200 gives 32768 and 50 gives
		// 131072, so a larger scale means a lower resolution.
		return (int)(6553600.0/scale);
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public double getSkew() {
		return skew;
	}

	@Override
	/** The rotation in degrees, a multiple of 90. */
	public int getRotation() {
		return rotation;
	}

	public int getDepth() {
		// Returns the same value as getRotation.
		return rotation;
	}

	@Override
	public boolean isFlipped() {
		return flipY;
	}

	@Override
	public boolean isRotated() {
		return flipX;
	}

	@Override
	public int getMinY() {
		return minY;
	}

	@Override
	public int getMinX() {
		return minX;
	}

	// Splits the angle into a quarter-turn rotation and a skew of at most 45 degrees
	public void setAngle(double angle) {
		// Traced for values in 0..360: 100 gives rotation 90 and skew 10, 330 gives rotation 0 and
		// skew -30, and 135 goes to 180 with skew -45. setRotation and setSkew each notify on
		// their own, so one call can propagate twice.
		double normalized = FISTgeomUtils.normalizeAngle(angle);
		if(normalized <= 45.0) {
			setRotation(0);
			setSkew(normalized - 0.0);
		} else if(normalized < 135.0) {
			setRotation(90);
			setSkew(normalized - 90.0);
		} else if(normalized <= 225.0) {
			setRotation(180);
			setSkew(normalized - 180.0);
		} else if(normalized < 315.0) {
			setRotation(270);
			setSkew(normalized - 270.0);
		} else {
			setRotation(0);
			setSkew(normalized - 360.0);
		}
	}

	private boolean updateFlip(boolean flipY, boolean flipX) {
		 // The parameters are crossed: parameter flipY is compared with and stored into field
		 // flipX, and parameter flipX into field flipY.
		 if(flipY == this.flipX && flipX == this.flipY) 
	            return false;
	        this.flipX = flipY;
	        this.flipY = flipX;
	        return true;
	}
	
	private boolean updateSkew(double skew) {
		// Values outside -45..45 are rejected rather than clamped and report no change.
		if(skew < -45 || skew > 45) 
            return false;
        if(skew != this.skew) {
            this.skew = skew;
            return true;
        } else
            return false;
	}

	private boolean applyRotation(int rotation) {
		if(rotation < 0) {
            // -90 becomes (360 - 90) % 360 = 270, -360 becomes 0, and 450 becomes 90. Values are
            // not rounded to multiples of 90.
            rotation = (360 - -rotation % 360) % 360;
        } else
        if(rotation >= 360)
            rotation %= 360;
        if(rotation != this.rotation) {
            this.rotation = rotation;
            return true;
        } else {
            return false;
        }
	}

	private boolean updateScale(double scale, boolean trim) {
		// Clamping happens only while a zoom range is set; the initial pair 200/50 skips it.
		if(!(maxZoom < minZoom)) {
            if(scale < minZoom)
                scale = minZoom;
            else
            if(scale > maxZoom)
                scale = maxZoom;
        }
        if(scale != this.scale) {
            // The truncated resolution may not change for a small scale step; then the offset and
            // ranges are left alone, but true is still returned.
            int oldResolution = getResolution();
            this.scale = scale;
            int updatedResolution = getResolution();
            if(updatedResolution != oldResolution) {
                // This happens only when the resolution falls, that is when the scale grows. Each
                // bound is multiplied by old/new and kept only if that moves min down or max up.
                // From 100 to 200 the ratio is 2, so minX 10 stays and maxX 100 becomes 200.
                if(trim && oldResolution > updatedResolution) {
                    if(maxX >= minX) {
                        int v = (minX * oldResolution) / updatedResolution;
                        if(v < minX)
                            minX = v;
                        int u = (maxX * oldResolution) / updatedResolution;
                        if(u > maxX)
                            maxX = u;
                    }
                    if(maxY >= minY) {
                        int v = (minY * oldResolution) / updatedResolution;
                        if(v < minY)
                            minY = v;
                        int u = (maxY * oldResolution) / updatedResolution;
                        if(u > maxY)
                            maxY = u;
                    }
                }
                // The offset is rescaled by the same ratio and then clamped, so offsetX 30 becomes
                // 60 above. The product is an int and wraps past Integer.MAX_VALUE; an offset of
                // 20000 times 131072 already does.
                updateOffset((offsetX * oldResolution) / updatedResolution, (offsetY * oldResolution) / updatedResolution);
            }
            return true;
        } else {
            return false;
        }
	}

	private boolean updateOffset(int dx, int dy) {
		// Each axis is clamped only when its range is set. Each else binds to the inner if, so the
		// max test runs only when the value is not below min.
		if(maxX >= minX)
            if(dx < minX)
                dx = minX;
            else
            if(dx > maxX)
                dx = maxX;
        if(maxY >= minY)
            if(dy < minY)
                dy = minY;
            else
            if(dy > maxY)
                dy = maxY;
        if(this.offsetX != dx || this.offsetY != dy) {
            this.offsetX = dx;
            this.offsetY = dy;
            return true;
        } else {
            return false;
        }
	}

	private boolean updateYRange(int minY, int maxY) {
		// The pair is stored as given, without ordering it. The offset is clamped directly rather
		// than through updateOffset; if minY exceeds maxY the offset is still pulled up to minY
		// when it is below it.
		if(minY == this.minY && maxY == this.maxY) {
            return false;
        } else {
            this.minY = minY;
            this.maxY = maxY;
            if(offsetY < this.minY)
                offsetY = this.minY;
            else
            if(offsetY > this.maxY)
                offsetY = this.maxY;
            return true;
        }
	}

	private boolean clearYRange() {
		// An unset range reports no change, so no propagation follows. The offset keeps its
		// clamped value.
		if(maxY < minY) {
            return false;
        } else {
            minY = 0;
            maxY = -1;
            return true;
        }
	}

	private boolean updateXRange(int minX, int maxX) {
		// Same as updateYRange for the X bounds and offsetX.
		if(minX == this.minX && maxX == this.maxX) {
            return false;
        } else {
            this.minX = minX;
            this.maxX = maxX;
            if(offsetX < this.minX)
                offsetX = this.minX;
            else if(offsetX > this.maxX)
                offsetX = this.maxX;
            return true;
        }		
	}

	private boolean clearXRange() {
		if(maxX < minX) {
            return false;
        } else {
            minX = 0;
            maxX = -1;
            return true;
        }
	}

	private boolean updateZoomRange(double minZoom, double maxZoom) {
		if(minZoom == this.minZoom && maxZoom == this.maxZoom) {
            return false;
        } else {
            this.minZoom = minZoom;
            this.maxZoom = maxZoom;
            // The scale field is clamped directly, so unlike updateScale the offset and ranges are
            // not rescaled for the new resolution.
            if(scale < this.minZoom)
                scale = this.minZoom;
            else if(scale > this.maxZoom)
                scale = this.maxZoom;
            return true;
        }
	}

	private boolean resetZoomRange() {
		// Restores the unset 200/50 pair and leaves the current scale as it is.
		if(maxZoom < minZoom) {
            return false;
        } else {
            minZoom = 200;
            maxZoom = 50;
            return true;
        }
	}


	//Constructor
	public StdFISTrasterTransform(FISTrasterTransform trans) {
		super();
		// write may call propagateChanges while the object is still being constructed, whenever
		// the source differs from the defaults.
		if(trans!=null) write(trans);
	}

	public StdFISTrasterTransform() {
		// All fields keep the initializer values: no ranges, no zoom range, scale 100 and a zero
		// offset.
		super();
	}



}
