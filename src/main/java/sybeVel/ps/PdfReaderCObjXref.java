/*
 * Records an object number and index, plus an initially false scan-tried flag.
 */
package sybeVel.ps;

class PdfReaderCObjXref {

  boolean tried_scan;
  int obj_num;
  int obj_index;

  PdfReaderCObjXref() {
    tried_scan = false;
  } // end constructor
}
