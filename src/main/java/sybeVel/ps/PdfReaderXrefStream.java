/*
 * Pairs a PdfReaderStream with a read flag, both left at Java defaults.
 */
package sybeVel.ps;

class PdfReaderXrefStream {

  PdfReaderStream stream;
  boolean read;
}
