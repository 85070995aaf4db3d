/*
 * Creates an empty StdFISTpsCmap, registers it with the reader and binds it to the name cmap.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;
import sybeVel.ps.StdFISTpsCmap;

public class begincmap_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      StdFISTpsCmap map = new StdFISTpsCmap();
      decoder.addReference(map);
      decoder.defineName("cmap", map);
   }

}
