package sybeVel.ps.pdf;

import java.util.Hashtable;

/**
 * A general interface for objects containing PDF streams.
 */
public interface FISTpdfStream {
	
	/**
	 * Whether this stream's data may be decrypted.
	 * @return False for a cross-reference stream, which is never encrypted.
	 */
	boolean canDecrypt();
	
	/**
	 * Gets the dictionary associated with this stream.
	 * @return The dictionary associated with this stream.
	 */
	Hashtable getDictionary();

}
