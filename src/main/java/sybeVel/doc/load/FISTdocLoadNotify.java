/*
 * Callback handed, through onLoaded, the loader and the document it produced.
 */
package sybeVel.doc.load;

import sybeVel.doc.FISTdoc;

public interface FISTdocLoadNotify
{
   public void onLoaded
   (
      FISTdocLoader loader,
      FISTdoc doc
   );
}
