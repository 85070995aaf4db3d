/*
 * Describes one display job: a constructor fixes the target raster and either a source graphic, a
 * source raster or neither, and chained setters then add maps, quality, align, overlays and layer
 * filters. Each object stored this way is passed to the inherited reference method. The overlay
 * list grows in step with a list of opacities. Array getters return new arrays. dispose clears all
 * fields before handing off to the base class.
 */
package sybeVel.engine;

import sybeVel.DoubleFISTvector;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.StdFISTrasterTransform;

import java.util.Hashtable;
import java.util.Vector;

public class DisplayFISTengineRequest extends BaseFISTengineRequest {

   /**
    * Drops all references held by this request.
    */
   protected void dispose() {

      this.sourceRaster = null;
      this.sourceGraphic = null;

      this.layerFilters = null;

      // The null check covers requests that never had an overlay added, since the Vector is only
      // created by addOverlay.
      if (this.overlays != null) {
         this.overlays.removeAllElements();
         this.overlays = null;
      }
      this.opacities = null;

      this.transform = null;

      this.raster = null;
      this.imageMap = null;
      this.displayMap = null;
      this.graphic = null;

      // Runs last, after every field of this class has been cleared.
      super.dispose();
   }

   /**
    * False after each constructor; only markComplete changes it, and nothing sets it back.
    */
   private boolean complete;

   private FISTgraphic graphic;
   private FISTrasterMap displayMap;
   private FISTrasterMap imageMap;
   private int quality;
   private int align;
   private FISTraster raster;
   private FISTrasterTransform transform;
   /**
    * Grows only in addOverlay, together with overlays, so opacity i belongs to overlay i.
    */
   private DoubleFISTvector opacities;
   private Vector overlays;
   private Hashtable layerFilters;
   private boolean hideRasters = false;

   /**
    * At most one of these two is set by a constructor; the raster-only constructor leaves both
    * null.
    */
   private FISTgraphic sourceGraphic;
   private FISTraster sourceRaster;

   public boolean isComplete() {
      return this.complete;
   }

   public FISTgraphic getGraphic() {
      return this.graphic;
   }

   public FISTrasterMap getDisplayMap() {
      return this.displayMap;
   }

   public FISTrasterMap getImageMap() {
      return this.imageMap;
   }

   public int getQuality() {
      return this.quality;
   }

   public int getAlign() {
      return this.align;
   }

   public FISTraster getRaster() {
      return this.raster;
   }

   public FISTrasterTransform getTransform() {
      return this.transform;
   }

   /**
    * Builds a new primitive array each call, so changes to it never reach the stored list; null if
    * no overlay was ever added.
    */
   public double [] getOpacities() {
      double [] result;
      if (this.opacities != null) {
         result = new double [ this.opacities.size() ];
         this.opacities.copyTo(result);
      } else
         result = null;
      return result;
   }

   /**
    * The array is new, but its elements are the same graphic objects that were added; null if no
    * overlay was ever added.
    */
   public FISTgraphic [] getOverlays() {
      FISTgraphic [] result;
      if (this.overlays != null) {
         result = new FISTgraphic [ this.overlays.size() ];
         this.overlays.copyInto(result);
      } else
         result = null;
      return result;
   }

   /**
    * Returns the stored table itself, not a copy, or null if no filter was put.
    */
   public Hashtable getLayerFilters() {
      return this.layerFilters;
   }

   public boolean isHideRasters() {
      return this.hideRasters;
   }

   /**
    * Forwards to setPriority and returns this request, so the call can chain.
    */
   public DisplayFISTengineRequest withPriority(int prio) {
      this.setPriority(prio);
      return this;
   }

   /**
    * One-way flag that returns this request so it can end a call chain.
    */
   public DisplayFISTengineRequest markComplete() {
      this.complete = true;
      return(this);
   }

   /**
    * A repeat call replaces the stored graphic; each value passed is handed to reference.
    */
   public DisplayFISTengineRequest setGraphic(FISTgraphic gr) {
      this.graphic = gr;
      reference(this.graphic);
      return this;
   }

   public DisplayFISTengineRequest setDisplayMap(FISTrasterMap map) {
      this.displayMap = map;
      reference(this.displayMap);
      return this;
   }

   public DisplayFISTengineRequest setImageMap(FISTrasterMap map) {
      this.imageMap = map;
      reference(this.imageMap);
      return this;
   }

   public DisplayFISTengineRequest setQuality(int quality) {
      this.quality = quality;
      return this;
   }

   public DisplayFISTengineRequest setAlign(int align) {
      this.align = align;
      return this;
   }

   /**
    * Both lists are created on the first call, and the opacity list is referenced once, when
    * created. The same graphic may be added twice. Example: addOverlay(a, 0.5) then addOverlay(b,
    * 1.0) gives overlays [a, b] and opacities [0.5, 1.0].
    */
   public DisplayFISTengineRequest addOverlay(FISTgraphic gr, double opacity) {
      if (this.overlays == null) this.overlays = new Vector();
      if (this.opacities == null) {
         this.opacities = new DoubleFISTvector();
         reference(this.opacities);
      }
      this.overlays.addElement(gr);
      this.opacities.add(opacity);
      reference(gr);
      return this;
   }

   /**
    * A second filter for an equal key replaces the first in the table, and Hashtable rejects a
    * null key or null filter with a NullPointerException.
    */
   public DisplayFISTengineRequest putLayerFilter(Object layer_key, FISTgraphicFilter filter) {
      if (this.layerFilters == null) this.layerFilters = new Hashtable();
      this.layerFilters.put(layer_key, filter);
      reference(filter);
      return this;

   }

   /**
    * One-way flag read through isHideRasters; it starts false from the field initializer.
    */
   public DisplayFISTengineRequest hideRasters() {
      this.hideRasters = true;
      return this;
   }

   public FISTgraphic getSourceGraphic() {
      return this.sourceGraphic;
   }

   public FISTraster getSourceRaster() {
      return this.sourceRaster;
   }

   public static final int MODE_MULTI = 2;
   public static final int MODE_SINGLE = 1;
   public static final int MODE_NONE = 0;


/**
 * Request for a source graphic, drawn through a copy of the given transform
 * into the given raster.
 */ 
   public DisplayFISTengineRequest(FISTgraphic source, FISTrasterTransform transform, FISTraster dest) {
      super();

      // Defaults shared by all three constructors: quality 0, align 1, and no maps, graphic,
      // filters or overlays.
      this.layerFilters = null;
      this.overlays = null;
      this.opacities = null;
      this.quality = 0;
      this.align = 1;

      this.imageMap = null;
      this.displayMap = null;
      this.graphic = null;
      this.complete = false;
      this.sourceRaster = null;
      this.sourceGraphic = null;

      this.sourceGraphic = source;
      // The stored and referenced transform is a new StdFISTrasterTransform built from the
      // argument, not the caller's object.
      this.transform = (new StdFISTrasterTransform(transform));
      this.raster = dest;
      // The source, transform and destination are each passed to reference.
      reference(this.sourceGraphic);
      reference(this.transform);
      reference(this.raster);
   }

/** 
 * Request for a source raster, drawn through a copy of the given transform
 * into the given raster.
 */ 
   public DisplayFISTengineRequest(FISTraster source, FISTrasterTransform transform, FISTraster dest) {
      super();

      this.layerFilters = null;
      this.overlays = null;
      this.opacities = null;
      this.quality = 0;
      this.align = 1;

      this.imageMap = null;
      this.displayMap = null;
      this.graphic = null;
      this.complete = false;

      // Only the raster source is set here, so getSourceGraphic returns null for such a request.
      this.sourceRaster = source;
      this.sourceGraphic = null;
      this.transform = (new StdFISTrasterTransform(transform));
      this.raster = dest;
      reference(this.sourceRaster);
      reference(this.transform);
      reference(this.raster);
   }

/** 
 * Request with only a raster, without source or transform.
 */ 
   public DisplayFISTengineRequest(FISTraster in) {
      super();

      this.layerFilters = null;
      this.overlays = null;
      this.opacities = null;
      this.quality = 0;
      this.align = 1;

      this.imageMap = null;
      this.displayMap = null;
      this.graphic = null;
      this.complete = false;

      this.sourceGraphic = null;
      this.sourceRaster = null;
      // No transform is built, so getTransform returns null, and only the raster gets referenced.
      this.transform = null;
      this.raster = in;

      reference(this.raster);
   }

}
