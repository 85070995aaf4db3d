/*
 * Handles the endstream operator by finishing the object as endobj does.
 */
package sybeVel.ps;

class PdfReaderEndstreamOp 
  implements FISTpsOp {

  public void execute(FISTpsReader reader) {
    PdfReaderEndobjOp.endObject(reader);
  } // end method
}
