/*
 * Carries the outcome of a display job: an optional raster, passed to the inherited reference when
 * given, and a done flag that starts false and is set once by markDone.
 */
package sybeVel.engine;

import sybeVel.imaging.FISTraster;

public class DisplayFISTengineResponse extends BaseFISTengineResponse {

   /**
    * Drops the reference to the raster.
    */
   protected void dispose() {
      this.raster = null;
      super.dispose();
   }

   private boolean done;
   private FISTraster raster;

   public boolean isDone() {
      return this.done;
   }

   public FISTraster getRaster() {
      return this.raster;
   }

   public void markDone() {
      this.done = true;
   }

   /**
    * Leaves the raster null and references nothing, so getRaster returns null.
    */
   protected DisplayFISTengineResponse() {
      super();
      this.done = false;
   }

   public DisplayFISTengineResponse(FISTraster raster) {
      super(); 
      this.done = false;
      this.raster = raster;
      reference(this.raster);
   }
};
