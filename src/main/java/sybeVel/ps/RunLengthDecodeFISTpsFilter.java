package sybeVel.ps;

import java.util.Hashtable;

public class RunLengthDecodeFISTpsFilter
  extends BaseFISTpsFilter {

  private boolean eof = false;
  private int runValue;
  private int runCount;
  private int literalCount;


  /**
   * Read a byte from the source.
   * @return A byte as an integer, or -1 if at the EOF.
   */
  public int readByte() {
    if (eof) return -1;
    if ((literalCount <= 0) && (runCount <= 0)) readRunHeader();
    if (literalCount > 0) {
      --literalCount;
      return readSource();
    } else if (runCount > 0) {
      --runCount;
      return runValue;
    } // end else
    return -1;
  } // end method


  /** Stub! */
  public void applyFilter(FISTpsReader reader) {
    if (reader.getObjectAt(0) instanceof Hashtable) {
      Hashtable dict = (Hashtable)reader.popObject();
    } // end if
  } // end method


  /**
   * Header 0..127 starts a literal run of header+1 bytes (0 gives 1, 127 gives 128). Header
   * 129..255 repeats the next byte 257-header times (129 gives 128, 255 gives 2). Header 128 ends
   * the data.
   */
  private void readRunHeader() {
    int header = readSource();
    if (header < 0 || header == 128) {
      eof = true;
    } else if (header < 128) {
      literalCount = 1 + header;
    } else if (header > 128) {
      runCount = 257 - header;
      runValue = readSource();
    } // end else
  } // end method


  /**
   * Create a new RunlengthDecode-Reader.
   */
  public RunLengthDecodeFISTpsFilter() {
    literalCount = 0;
    runCount = 0;
  } // end constructor
}
