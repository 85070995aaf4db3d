/*
 * Pushes an object mark, then switches the PdfReader into scanning mode.
 */
package sybeVel.ps;

class PdfReaderObjOp
  implements FISTpsOp {

  public void execute(FISTpsReader reader) {
    reader.pushOperand(new PdfReaderObjMark());
    ((PdfReader)reader).beginScan();
  } // end method
}
