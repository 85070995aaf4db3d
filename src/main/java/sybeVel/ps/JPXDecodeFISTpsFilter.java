package sybeVel.ps;

import sybeVel.decompress.BlockFISTdecompressor;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.JpxFISTdecompressor;

/**
 * The constructor always installs a JpxFISTdecompressor; callers fetch it back through
 * getBlockDecompressor.
 */
public class JPXDecodeFISTpsFilter
  extends BaseDecompFISTpsFilter {

  /**
   * Returns null when the installed decompressor is not a BlockFISTdecompressor, so callers must
   * check for null.
   */
  public BlockFISTdecompressor getBlockDecompressor() {
    FISTdecompressor fistDecompressor = getDecompressor();
    if (fistDecompressor instanceof BlockFISTdecompressor) {
      return (BlockFISTdecompressor)fistDecompressor;
    } else {
      return null;
    } // end else
  } // end method


  /** Stub */
  public void applyFilter(FISTpsReader reader) {
  } // end method


  /** Create a FISTpsReader filter that performs a JPX-decode */
  public JPXDecodeFISTpsFilter() {
    setDecompressor((FISTdecompressor)new JpxFISTdecompressor());
  } // end constructor
} // end class
