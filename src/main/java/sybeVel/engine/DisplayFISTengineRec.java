/*
 * Holds display inputs as package-private fields with no methods: a transform, screen graphic,
 * display and image maps, quality, align, overlay arrays, layer filters and a raster-hiding flag,
 * with int fields named as revisions beside several.
 */
package sybeVel.engine;

import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransform;

import java.util.Hashtable;

class DisplayFISTengineRec {

   FISTrasterTransform xform;
   int screen_rev;
   FISTgraphic screen;
   int display_map_rev;
   FISTrasterMap display_map;
   int image_map_rev;
   FISTrasterMap image_map;
   int quality;
   int align;
   double [] ovl_opacities;
   int [] ovl_graphics_revs;
   FISTgraphic [] ovl_graphics;
   Hashtable layer_filters;
   boolean hide_rasters;

   int gr_rev;
   FISTgraphic gr;
   int ras_rev;
   FISTraster ras;
   int display_ras_rev;

};
