package sybeVel.ps;

import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.TiffLzwFISTdecompressor;

public class LZWDecodeFISTpsFilter
  extends BaseDecompFISTpsFilter {

  /** Stub */
  public void applyFilter(FISTpsReader reader) {
  } // end method


  /** Create a FISTpsReader filter that performs a TIFF-LZW-decode */
  public LZWDecodeFISTpsFilter() {
    setDecompressor((FISTdecompressor)new TiffLzwFISTdecompressor());
  } // end constructor

} // end class
