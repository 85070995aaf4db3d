package sybeVel.doc.load;

import sybeVel.imaging.FISTfont;

/**
  * The coded font context.
  */

class ModcaFISTdocLoaderCodedFont
{

    /**
     * Numeric fields start at -1, the same not-set value that the triplet decoder returns for
     * character set, code page, typeface and width.
     */
    int                  char_set; // character set number (-1)
    int                  code_page; // code page (-1)
    int                  font_typeface; // typeface (-1)
    int                  font_width; // font width (-1)
    FISTfont           font; // font

    /**
     * Creates a ModcaFISTdocLoaderCodedFont object.
     */

    ModcaFISTdocLoaderCodedFont()
    { super();
      char_set      =
      code_page     =
      font_typeface =
      font_width    = -1;
      font          = null; }
     

}
