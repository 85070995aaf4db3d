package sybeVel.decompress;

import sybeVel.FISTobj;

/**
 * Common reading interface over data from the source set by setSource.
 */
public interface FISTdecompressor extends FISTobj
{
	int read(byte[] data, int off, int len);
	int readUnsignedByte();
	void skip(int cnt);

	/**
	 * Sets the source for compressed data.
	 *
	 * @param source the data source
	 */
	void setSource(FISTdecompSource source);
}
