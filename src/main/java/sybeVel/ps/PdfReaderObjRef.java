package sybeVel.ps;

/**
 * An indirect reference such as "12 0 R".
 */
class PdfReaderObjRef {

  int number;
  int generation;

  PdfReaderObjRef() {
  } // end constructor
} // end class
