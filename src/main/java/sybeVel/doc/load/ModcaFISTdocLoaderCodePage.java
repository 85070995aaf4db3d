package sybeVel.doc.load;

import sybeVel.imaging.StdFISTfontCharacterSet;

/**
  * The code page context.
  */

class ModcaFISTdocLoaderCodePage
{

    /**
     * Both fields are null until assigned by the code that fills this context.
     */
    String               name; // Code page name
    StdFISTfontCharacterSet char_set; // Character set

    /**
     * Creates a ModcaFISTdocLoaderCodePage object.
     */

    ModcaFISTdocLoaderCodePage()
    { super();
      name     = null;
      char_set = null; }
     

}
