/*
 * Holds a PDF stream's dictionary and data, which are readable either from a buffered copy or, for
 * an inline stream, straight from the PdfReader passed to open. The stream takes a reference on
 * its buffer through reference, and dispose drops the dictionary, buffer and reader.
 */
package sybeVel.ps;

import sybeVel.BaseFIST;
import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTreader;
import sybeVel.ps.pdf.FISTpdfStream;

import java.util.Hashtable;

class PdfReaderStream extends BaseFIST
  implements ByteFISTreader, FISTpdfStream {

  int obj_num;
  int obj_gen;
  boolean inline;
  Hashtable dict;
  ByteFISTbuffer buffer;
  private PdfReader reader;
  boolean can_decrypt;

  @Override
  protected void dispose() {
    dict = null;
    buffer = null;
    reader = null;
    super.dispose();
  } // end method


  public int readByte() {
    if (reader != null) {
      return reader.readCharacter();
    } // end if
    return -1;
  } // end method


  public boolean canDecrypt() {
    return can_decrypt;
  } // end method


  public Hashtable getDictionary() {
    return dict;
  } // end method


  /**
   * Buffered data takes precedence over inline reading; a stream with neither yields null, so
   * callers must check the result.
   */
  ByteFISTreader open(PdfReader pdfReader) {
    if (buffer != null) {
      return buffer.reader();
    } else if (inline) {
      reader = pdfReader;
      return this;
    } else {
      return null;
    } // end else
  } // end method


  void setBuffer(ByteFISTbuffer buffer) {
    this.buffer = buffer;
    reference(buffer);
  } // end method


  PdfReaderStream() {
    can_decrypt = true;
    buffer = null;
    inline = false;
    obj_num = -1;
    obj_gen = -1;
    reader = null;
  } // end constructor
}
