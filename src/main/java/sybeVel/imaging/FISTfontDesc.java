/*
 * Describes a font by three flags: serif, monospaced and bold.
 */
package sybeVel.imaging;

public interface FISTfontDesc
{
	boolean isSerif();

	boolean isMonospaced();

	boolean isBold();
}
