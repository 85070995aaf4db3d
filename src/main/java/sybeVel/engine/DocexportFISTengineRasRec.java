/*
 * Userdata paired with each exported raster: page rectangle, spec and flags from newRasRec, plus
 * annotation objects built lazily by onRasterStrip.
 */
package sybeVel.engine;

import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.StdFISTgraphicZoom;
import sybeVel.imaging.StdFISTrasterTransform;

class DocexportFISTengineRasRec
{
int ras_x, ras_y, ras_w, ras_h;
FISTdocViewableSpec spec;
boolean use_views;
boolean burn_annots;
FISTgraphic annots_gr;
StdFISTgraphicZoom gr_zoom;
StdFISTrasterTransform gr_xform;
}
