package sybeVel.decompress;

/**
  * Receives the rows decoded by an RLEBitFISTdecompressor.
  */

public interface RLEBitFISTdecompSink {
  /** Write row number 'row' to the destination 'sink' with
    * 'changes' changing elements.
    * 
    * @param rowNum  the number of the row currently decoded.
    * @param changes The changes elements.
    * @param changesNum The number of changing elements*/
  public void writeRow (int rowNum, short[] changes, int changesNum);

}
