package sybeVel.ps;

import java.util.Hashtable;

/**
 * Handles "startxref". It reads the decimal offset on the next line and passes it, with any
 * trailer dictionary found, to readTrailer.
 */
class PdfReaderStartxrefOp
  implements FISTpsOp {

  public void execute(FISTpsReader reader) {
    int c;
    boolean gotNum;
    Hashtable xrefDict;
    int pos;
    Object xrefObj;

    pos = 0;
    xrefDict = null;
    xrefObj = null;
    if (reader.getOperandCount() > 0) xrefObj = reader.popObject();
    if (xrefObj instanceof Hashtable) xrefDict = (Hashtable)xrefObj;
    // skip to the end of the current line
    do {
      c = reader.readCharacter();
      if ((c == '\n') || (c < 0)) break;
      if (c == '\r') {
        c = reader.readCharacter();
        if (c != '\n') {
          // The character after a lone CR is handed back through unreadCharacter.
          reader.unreadCharacter(c);
        }
        break;
      } // end if
    } while (true);
    gotNum = false;
    do {
      c = reader.readCharacter();
      // Spaces before the first digit are skipped. A space after a digit, or any other non-digit,
      // ends the number. "  1234\n" gives 1234.
      if (((c < 48) || (c > 57))) {
        if (c != 32) {
          break;
        }
        if (gotNum) break;
      } else  {
        gotNum = true;
        pos = 10 * pos + c - 48;
      }
    } while (true);
    ((PdfReader)reader).readTrailer(xrefDict, pos);
  } // end method
}
