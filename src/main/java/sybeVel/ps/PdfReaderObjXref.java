/*
 * Records an object's file offset and an initially false scan-tried flag.
 */
package sybeVel.ps;

class PdfReaderObjXref {

  boolean tried_scan;
  int file_offset;

  PdfReaderObjXref() {
    tried_scan = false;
  } // end constructor
}
