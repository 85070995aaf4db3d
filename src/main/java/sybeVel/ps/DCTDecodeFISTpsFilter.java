package sybeVel.ps;

import sybeVel.decompress.BlockFISTdecompressor;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.JpegFISTdecompressor;

/**
 * DCTDecode filter for compressed streams which uses JpegFISTdecompressor as
 * the implementation.
 */
public class DCTDecodeFISTpsFilter extends BaseDecompFISTpsFilter
{

	/**
	 * Returns null whenever the current decompressor is not a BlockFISTdecompressor, so callers
	 * must check before use.
	 */
	public BlockFISTdecompressor getBlockDecompressor()
	{
		FISTdecompressor decomp = getDecompressor();
		if(decomp instanceof BlockFISTdecompressor)
			return (BlockFISTdecompressor)decomp;
		else
			return null;
	}


	
	/**
	 * Creates the filter with a default JpegFISTdecompressor.
	 */
	public DCTDecodeFISTpsFilter()
	{
		// The decompressor is fixed at construction; only setDecompressor can swap it, which can
		// make getBlockDecompressor return null.
		JpegFISTdecompressor decomp = new JpegFISTdecompressor();

		setDecompressor(decomp);
	}

	
	
	

	/**
	 * Does nothing for this filter.
	 */
	public void applyFilter( FISTpsReader exec )
	{

	}

}
