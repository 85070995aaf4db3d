package sybeVel.ps;

import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.ZlibFISTdecompressor;

/**
 * FlateDecode filter, which uses ZlibFISTdecompressor as the implementation.
 */
public class FlateDecodeFISTpsFilter extends BaseDecompFISTpsFilter
{

	
	
	/**
	 * Creates a FlateDecodeFISTpsFilter.
	 * @param nowrap decompression mode passed to the ZlibFISTdecompressor
	 * @see ZlibFISTdecompressor#ZlibFISTdecompressor(boolean)
	 */
	public FlateDecodeFISTpsFilter( boolean nowrap )
	{
		// nowrap is passed through unchanged; this filter does not interpret it.
		ZlibFISTdecompressor decomp = new ZlibFISTdecompressor( nowrap );
		
		setDecompressor(decomp);
	}

	
	

	/**
	 * Does nothing for this filter.
	 */
	public void applyFilter( FISTpsReader exec )
	{

	}

}
