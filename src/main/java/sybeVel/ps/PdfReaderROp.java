/*
 * Pops generation, then number, since generation is on top, and pushes them as one reference.
 */
package sybeVel.ps;

class PdfReaderROp
  implements FISTpsOp {

  public void execute(FISTpsReader reader) {
    PdfReaderObjRef objRef = new PdfReaderObjRef();
    objRef.generation = reader.popInt();
    objRef.number = reader.popInt();
    reader.pushOperand(objRef);
  } // end method
}
