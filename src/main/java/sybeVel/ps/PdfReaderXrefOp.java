/*
 * Parses a classic cross-reference table. Each subsection header gives a first object number and a
 * count, and fixed-width entries follow it; entries marked 'n' are passed to PdfReader.putXref.
 * The xref operator runs this in scan mode, and it records the table's start as a pending trailer
 * only when a trailer keyword is reached.
 */
package sybeVel.ps;

class PdfReaderXrefOp
  implements FISTpsOp {

  public void execute(FISTpsReader reader) {
    // Steps back 5 characters from the current position to record where the table starts.
    int pos = reader.getPosition() - 5;
    boolean ok = readXrefTable(reader, true);
    if (ok) ((PdfReader)reader).setPendingTrailer(pos);
  } // end method


  public static boolean readXrefTable(FISTpsReader reader, boolean scan) {
    int startId;
    int count;
    int pos;
    int genNum;
    String line;
    int index;

    index = 0;
    boolean ok = false;
    // Discards the rest of the keyword line.
    readLine(reader);
    do {
      if ((line = readLine(reader)) == null) break;
      if (line.indexOf("trailer") >= 0) {
        ok = true;
        break;
      } // end if
      startId = 0;
      count = 0;
      line = line.trim();
      index = line.indexOf(' ');
      if (index > 0) {
        try {
          startId = Integer.parseInt(line.substring(0, index));
          count = Integer.parseInt(line.substring(index + 1).trim());
        } catch (NumberFormatException _ex) {
        } // end catch
      } // end if
      // Blank lines do not count as entries, so a header of "0 3" needs three non-empty lines. An
      // entry such as "0000000017 00000 n" gives offset 17 and generation 0.
      while (count > 0) {
        if ((line = readLine(reader)) == null) break;
        if (line.length() > 0) {
          try {
            pos = Integer.parseInt(line.substring(0, 10));
            genNum = Integer.parseInt(line.substring(11, 16));
            if (line.charAt(17) == 'n') {
              ((PdfReader)reader).putXref(startId, genNum, pos, scan);
            } // end if
          } catch (NumberFormatException _ex) {
          } // end catch
          startId++;
          count--;
        } // end if
      } // end while
    } while (true);
    return ok;
  } // end method


  /**
   * Returns the line without its CR, LF or CRLF ending, "" for an empty line, and null only at end
   * of input with nothing read. A line starting with "trailer" is cut right after those seven
   * characters, so what follows stays unread.
   */
  private static String readLine(FISTpsReader reader) {
    StringBuffer str;
    int c;
    boolean done;
    String xref;

    done = false;
    str = null;
    do {
      if ((c = reader.readCharacter()) < 0) {
        done = true;
        break;
      } // end if
      if (c == '\n') break;
      if (c == '\r') {
        c = reader.readCharacter();
        if (c != '\n') {
          reader.unreadCharacter(c);
        } // end if
        break;
      } // end if
      if (str == null) str = new StringBuffer();
      str.append((char)c);
      if (((str.length() == 7) && (str.charAt(0) == 't'))) {
        xref = new String(str);
        if (xref.equals("trailer")) {
          return xref;
        } // end if
      } // end if
    } while (true);
    if (str != null) return new String(str);
    if (done) return null;
    return "";
  } // end method
}
