package sybeVel.imaging;

/** @see StdFISTfontCharacterSet.
	@private
	*/
class StdFISTfontCharacterSetChar
{
	/**
	 * Name and flag bits of a char whose code is outside 0-255.
	 */
	String 	name;
	int		flags;
}
