package sybeVel.ps;

/**
 * A marker with no content, placed by "obj" and checked for by endObject.
 */
class PdfReaderObjMark {

  PdfReaderObjMark() {
  } // end constructor
} // end class
