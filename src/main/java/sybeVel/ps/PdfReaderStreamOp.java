/*
 * Handles the stream operator. It reads a stream body into a buffer, sized by the dictionary
 * popped from the operand stack, and pushes the resulting stream. If the endstream keyword
 * follows, it finishes the object at once through the endobj logic. Streams whose Type is XRef are
 * marked as not decryptable and registered with the PdfReader.
 */
package sybeVel.ps;

import sybeVel.ByteFISTbuffer;

import java.util.Hashtable;

class PdfReaderStreamOp
  implements FISTpsOp {

  public void execute(FISTpsReader reader) {
    PdfReaderStream stream = new PdfReaderStream();
    reader.addReference(stream);
    int c = 0;
    // skip to the end of the "stream" line
    do {
      if ((c = reader.readCharacter()) == '\n') break;
      if (c < 0) break;
      if (c == '\r') {
        c = reader.readCharacter();
        if (c != '\n') {
          reader.unreadCharacter(c);
        }
        break;
      } // end if
    } while (true);
    // The dictionary must be on top once the line end is consumed; anything else produces a
    // diagnostic and a dictionary-less stream.
    Object obj = reader.popObject();
    if (obj instanceof Hashtable) {
      Hashtable dict = (Hashtable)obj;
      int len = reader.getIntEntry(dict, "Length");
      // A missing or non-positive Length leaves the stream without a buffer, and the copy stops
      // early at end of input.
      if (len > 0) {
        ByteFISTbuffer buffer = new ByteFISTbuffer();
        int i = 0;
        while (i < len) {
          c = reader.readCharacter();
          if (c < 0) break;
          buffer.putByte(c);
          i++;
        } // end while
        stream.setBuffer(buffer);
      } // end if
      stream.dict = dict;
      if ("XRef".equals(reader.getStringEntry(dict, "Type"))) {
        stream.can_decrypt = false;
        ((PdfReader)reader).addXrefStream(stream);
      } // end if
    } else {
      System.out.println("UNIMPL stream: " + obj);
    } // end else
    reader.pushOperand(stream);
    // Line breaks after the data are skipped before looking for endstream.
    do {
      if ((c = reader.readCharacter()) == '\n') continue;
      if (c == '\r') continue;
      break;
    } while (true);
    if (c == 'e') {
      char[] endstream = {'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};
      int i = 0;
      for (; i < endstream.length; i++) {
        if ((c = reader.readCharacter()) != endstream[i]) break;
      } // end for
      if (i >= endstream.length) {
        PdfReaderEndobjOp.endObject(reader);
      } else  {
        // On a partial match, the letters consumed plus the mismatching character go to
        // appendString; for example "end" followed by 'x' yields "endx".
        StringBuffer str = new StringBuffer();
        str.append('e');
        for (int j = 0; j < i; j++) {
          str.append(endstream[j]);
        } // end for
        str.append((char)c);
        reader.appendString(str);
      } // end else
    } else  {
      // Any first character other than 'e' is handed back through unreadCharacter.
      reader.unreadCharacter(c);
    } // end else
  } // end method
}
