/*
 * Holds the character set and code page that ModcaFISTdocSaver's writers read.
 */
package sybeVel.doc.save;

class ModcaFISTdocSaverContext
{
  int code_page;
  int char_set;
}
