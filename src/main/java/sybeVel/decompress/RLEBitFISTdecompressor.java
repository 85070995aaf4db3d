package sybeVel.decompress;

/**
  * Decompressor to black & white rows.
  */

public interface RLEBitFISTdecompressor
extends FISTdecompressor {
  /** Decodes 'numRows' rows to the sink 'ccittSink'. */
  public void decodeRows (int numRows, RLEBitFISTdecompSink ccittSink);

}
