/*
 * Holds a trailer dictionary, which stays null until something assigns it.
 */
package sybeVel.ps;

import java.util.Hashtable;

class PdfReaderObjXrefTrailer {

  Hashtable dict;

  PdfReaderObjXrefTrailer() {
    dict = null;
  } // end constructor
}
