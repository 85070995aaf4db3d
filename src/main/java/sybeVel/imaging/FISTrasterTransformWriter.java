package sybeVel.imaging;

/**
 * Collects flip, rotation, scale, offset, size and depth settings. write takes them from an
 * existing transform.
 */
public interface FISTrasterTransformWriter {
	public void write(FISTrasterTransform traster);

	public void setFlip(boolean flipX, boolean flipY);
	public void setRotation(int rotation);
	public void setScale(double scale);
	public void setScaleX(double scale);
	public void setScaleY(double scale);
	public void setScaleXY(double scaleX, double scaleY);
	public void setOffset(int x, int y);
	public void setOrigin(int width, int height);
	public void setDepth(int depth);
	public void setMaxValue(int maxval);
	public void setFlipped(boolean flipX, boolean flipY);
	public void setSize(int width, int height);
	public void setType(int type);

	public void beginWrite();
	public void setPosition(int x, int y);
	public void finishWrite();
	public void flushWrite();
	public void endWrite();
}
