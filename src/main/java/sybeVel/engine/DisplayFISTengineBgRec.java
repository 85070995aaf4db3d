/*
 * A package-private holder of fields with no methods: an int stage, screen and other graphics,
 * rasters and maps, a transform, a quality level, layer filters, and overlay graphics with
 * opacities and an index.
 */
package sybeVel.engine;

import sybeVel.FISTsyncHold;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransform;

import java.util.Hashtable;

class DisplayFISTengineBgRec
{
   int stage;
   FISTgraphic screen;
   int align;
   FISTraster ras,display_ras;
   FISTsyncHold display_ras_pixels_hold;
   FISTrasterMap image_map,display_map;
   FISTrasterTransform xform;
   boolean hide_rasters;
   int quality;
   Hashtable layer_filters;
   FISTgraphic gr;
   FISTgraphic[] ovl_graphics;
   double[] ovl_opacities;
   int ovl_index;
}
