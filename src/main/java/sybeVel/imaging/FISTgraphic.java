package sybeVel.imaging;

/**
 * Blend mode, mode and type are separate int accessors; scale and opacity are doubles.
 */
public interface FISTgraphic extends FISTgraphicSource
{
	public double getScale();

	public boolean isVisible();

	public double getOpacity();

	public int getBlendMode();

	public int getMode();

	public int getFlags();

	public int getType();
}
