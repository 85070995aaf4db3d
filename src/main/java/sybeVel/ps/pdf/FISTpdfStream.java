package sybeVel.ps.pdf;

import java.util.Hashtable;

/**
 * A general interface for objects containing PDF streams.
 */
public interface FISTpdfStream {
	
	/**
	 * Does this stream represent an inline image.
	 * @return True if the stream contains inline image data.
	 */
	boolean isInline();
	
	/**
	 * Gets the dictionary associated with this stream.
	 * @return The dictionary associated with this stream.
	 */
	Hashtable getDictionary();

}
