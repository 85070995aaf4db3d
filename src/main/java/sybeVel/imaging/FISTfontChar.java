package sybeVel.imaging;

/**
 * Position, advance and metrics are doubles; the bounds come back as a FISTregion.
 */
public interface FISTfontChar
{
	double getX();

	double getY();

	FISTfontGlyph getGlyph();

	double getAdvance();

	FISTregion getBounds();

	double getWidth();

	double getHeight();

	double getAscent();

	double getDescent();
}
