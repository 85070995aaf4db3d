package sybeVel.ps;

/**
 * Handles "endobj". It stores the finished object under the number and generation that were pushed
 * before "obj".
 */
class PdfReaderEndobjOp
  implements FISTpsOp {

  public void execute(FISTpsReader reader) {
    endObject(reader);
  } // end method


  public static void endObject(FISTpsReader reader) {
    // Does nothing unless an object scan is in progress; endScan is then skipped too.
    if (!((PdfReader)reader).isScanning()) return;
    Object obj = reader.popObject();
    Object mark;
    if (obj instanceof PdfReaderObjMark) {
      // an empty object: the mark is directly on top
      mark = obj;
      obj = null;
    } else {
      mark = reader.popObject();
    } // end else
    // For "12 0 obj ... endobj" the stack holds 12, 0, mark and value, so the generation pops
    // before the number.
    if (mark instanceof PdfReaderObjMark) {
      int obj_gen = reader.popInt();
      int obj_num = reader.popInt();
      ((PdfReader)reader).putObj(obj_num, obj_gen, obj);
    } else {
      System.out.println("UNIMPL endobj: " + mark);
    } // end else
    ((PdfReader)reader).endScan();
  } // end method
}
