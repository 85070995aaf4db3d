/*
 * Cache entry pairing a loaded font with its spec, validate flag and style.
 */
package sybeVel.imaging;

class SharedFISTfontsF
{
   int style;
   FISTfont font;
   boolean validate;
   FISTfontSpec spec;

   SharedFISTfontsF()
   {
      super();
   }
}
