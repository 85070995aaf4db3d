/*
 * Declares the destination type that raster rendering writes to, with ten flag constants whose
 * values are distinct powers of two, so any set of them combines into one int mask by bitwise OR.
 */
package sybeVel.imaging;

/**
 * A destination for {@link sybeVel.imaging.FISTraster} rendering.
 */
public interface FISTrasterDest {

	public static final int FLAG_VALUE_1=1;

	public static final int FLAG_VALUE_2=2;

	public static final int FLAG_VALUE_4=4;

	public static final int FLAG_VALUE_8=8;

	public static final int FLAG_VALUE_16=16;

	public static final int FLAG_VALUE_32=32;

	public static final int FLAG_VALUE_64=64;

	public static final int FLAG_VALUE_128=128;

	public static final int FLAG_VALUE_256=256;

	/**
	 * 512 is bit 9, so all ten flags ORed together give the mask 1023.
	 */
	public static final int FLAG_VALUE_512=512;

}
