/*
 * Renders a document page, or a nested parts view, into a new StdFISTgraphic. It walks the parts
 * with their placements, resolves links to their targets, and sizes, rotates, anchors and scales
 * each raster or picture before drawing it inside its own saved graphics state. renderParts
 * recurses into nested parts views, and scanLinks walks the same tree without drawing. Both report
 * through an optional boolean array: index 0 means a link was seen, and index 1, when present,
 * means a link had no target. getPartDimension and getPartScale read the size and scale of a
 * single image or picture part.
 */
package sybeVel.doc;

import sybeVel.FISTdimension;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.StdFISTgraphic;

public class FISTdocViewUtils
{
   public static FISTgraphic renderPage
      (FISTdocViewPage page, boolean[] problems)
   {
      if (page == null) return null;
      // The page's scale, size and clip flag become the drawing's scale, page box and clip
      // rectangle.
      return renderParts(page, page.getScale(),
         page.getSize(), page.isClipped(), problems);
   }

////////////////////////////////////////////////////////////////////////

   public static FISTgraphic renderPage(FISTdocViewPage page)
   { return renderPage(page, null); }

////////////////////////////////////////////////////////////////////////

   public static boolean hasLinks(FISTdocViewPage page, boolean[] result)
   {
      if (page == null) return false;
      // The answer is left in result, which must be non-null with at least one element. Index 1 is
      // filled only when the array has two or more entries.
      return scanLinks(page, result);
   }


   public static FISTdimension getPartDimension(FISTdocPart part)
   {
      // A link part is not followed here, so it gives null, as does any part without a raster or
      // graphic.
      if (part instanceof FISTdocImage) {
         FISTraster raster = ((FISTdocImage) part).getRaster();
         if (raster != null)
            return new FISTdimension(raster.getWidth(), raster.getHeight());
      } else
      if (part instanceof FISTdocPicture) {
         FISTgraphic graphic = ((FISTdocPicture) part).getGraphic();
         if (graphic != null)
            return new FISTdimension(graphic.getWidth(), graphic.getHeight());
      }
      return null;
   }


   public static double getPartScale(FISTdocPart part)
   {
      if (part instanceof FISTdocImage) {
         FISTraster raster = ((FISTdocImage) part).getRaster();
         if (raster != null)
            return raster.getResolution();
      } else
      if (part instanceof FISTdocPicture) {
         FISTgraphic graphic = ((FISTdocPicture) part).getGraphic();
         if (graphic != null)
            return graphic.getScale();
      }
      // 0.0 stands for no known scale, the same value renderParts treats as unset.
      return 0.0;
   }

////////////////////////////////////////////////////////////////////////

   private static FISTgraphic renderParts
      (Object pj, double pscale, FISTdimension pdim,
         boolean clip, boolean[] result)
   {
      boolean has_links = false, link_errs = false;

      // -1 marks an unknown page size. That turns off clipping and corner marking below, and the
      // -1 is still handed to the resolve calls.
      int width = -1, height = -1;
      if (pdim != null) {
         width = pdim.getWidth();
         height = pdim.getHeight();
      }

      StdFISTgraphic graphic = new StdFISTgraphic();
      graphic.beginPage();

      if (pscale > 0.0)
         graphic.setScale(pscale);

      // Marking the far corner and then the origin spans the whole page box. Without a size, only
      // the origin is marked.
      if (width > 0 && height > 0) {
         if (clip)
            graphic.setClipRect(0, 0, width, height);
         graphic.moveTo(width - 1, height - 1);
         graphic.markPoint();
      }

      graphic.moveTo(0, 0);
      graphic.markPoint();

      // pj must be a FISTdocViewPage or a FISTdocPartsView; anything else fails the cast.
      int partCount = (pj instanceof FISTdocViewPage) ?
         ((FISTdocViewPage) pj).getPartCount() :
         ((FISTdocPartsView) pj).getPartCount();

      for (int i = 0; i < partCount; i++) {
         FISTdocPart part = (pj instanceof FISTdocViewPage) ?
            ((FISTdocViewPage) pj).getPart(i) :
            ((FISTdocPartsView) pj).getPart(i);
         FISTdocViewPlacement placement =
            (pj instanceof FISTdocViewPage) ?
            ((FISTdocViewPage) pj).getPlacement(i) :
            ((FISTdocPartsView) pj).getPlacement(i);

         FISTposition pos = null;
         FISTdimension dim = null;

         int rotation = 0, compositeMode = 0;
         Object data = null;

         // Fed to setAlpha below, so a part without a placement draws at opacity 1.0.
         double opacity = 1.0;

         // Without a placement, a part keeps rotation 0 and composite mode 0, with no position,
         // size or content object.
         if (placement != null) {
            pos = placement.getPosition();
            dim = placement.getSize();
            rotation = placement.getRotation();
            compositeMode = placement.getCompositeMode();
            opacity = placement.getOpacity();
            data = placement.getContent();
         }

         // has_links is set for every link, resolved or not. An unresolved link leaves part null,
         // so none of the type checks below match and the part draws nothing.
         if (part instanceof FISTdocLink) {
            FISTdocLink link = (FISTdocLink) part;
            has_links = true;
            FISTdocPart targ_part = link.getTarget();
            if (targ_part != null)
               part = targ_part;
            else {
               System.out.println("UNLINKED PART ref_type=" +
                  link.getTargetType() + " ref_name=" +
                  link.getTargetName());
               part = null;
               link_errs = true;
            }
         }

         FISTraster raster = null;
         FISTgraphic pic = null;

         if (part instanceof FISTdocImage) {
            raster = ((FISTdocImage) part).getRaster();
         } else
         if (part instanceof FISTdocPicture) {
            pic = ((FISTdocPicture) part).getGraphic();
         } else
         if (part instanceof FISTdocPartsView) {
            // The nested view is drawn at the same page scale, unclipped, with this placement's
            // size as its page box.
            pic = renderParts((FISTdocPartsView) part,
               pscale, dim, false, result);
            // The recursive call overwrites result with its own flags, so they are folded in here
            // before this level writes its totals at the end.
            if (result != null) {
               if (result[0])
                  has_links = true;
               if (result.length >= 2 && result[1])
                  link_errs = true;
            }
         }

         // possibile 'pic' == null perché raster != null
         int x = 0, y = 0, w = -1, h = -1;
         double scale = 0.0;
         double f = 1.0;

         // Only rasters carry an aspect ratio. Pictures keep f at 1.0 and supply an origin through
         // left and top.
         if (raster != null) {
            w = raster.getWidth();
            h = raster.getHeight();
            scale = raster.getResolution();
            f = raster.getAspectRatio();
         } else
         if (pic != null) {
            x = pic.getLeft();
            y = pic.getTop();
            w = pic.getWidth();
            h = pic.getHeight();
            scale = pic.getScale();
         }

         // Parts with no usable width or height, including null or unresolved ones, draw nothing.
         if (w > 0 && h > 0) {
            if (dim != null && dim.isUnset())
               dim = null;

            if (f > 0.0) {
               // f below 1 stretches the height and f above 1 widens the part: a 100 by 100 raster
               // with f 0.5 becomes 100 by 200, and with f 2 it becomes 200 by 100.
               if (f < 1)
                  h = (int) (h / f);
               else
               if (f > 1)
                  w = (int) (w * f);
            }

            // Each part starts with the black pen and fill its own drawing starts with.
            graphic.setPenColor(1, 0);
            graphic.setFillColor(1, 0);

            graphic.setBlendMode(compositeMode);
            graphic.setAlpha(opacity);

            // determina i fattori di scala e traslazione
            //
            double scalex = 1.0;
            double scaley = 1.0;

            double tx = 0.0;
            double ty = 0.0;

            int nrot = rotation;

            // scalex and scaley form the part's box on the page. With both scales known, a part
            // 300 wide at scale 300 on a page at scale 72 gets a box 72 wide.
            if (dim != null) {
               scalex = dim.resolveWidth(w, h, nrot, width, height);
               scaley = dim.resolveHeight(w, h, nrot, width, height);
            }
            else
            if (scale > 0.0 && pscale > 0.0) {
               scalex = w * pscale / scale;
               scaley = h * pscale / scale;
            } else {
               scalex = w;
               scaley = h;
            }

            if (scalex <= 0.0 || scaley <= 0.0)
               continue;

            // verifica la rotazione dell'immagine
            //
            if (nrot != 0) {
               // At 90 and 270 the box's width and height swap. Each quarter turn shifts the
               // origin by the box's pre-swap height or width, and 180 shifts by both. Any other
               // angle gets no shift or swap but is still passed to rotationMatrix.
               boolean swapxy = false;

               switch (nrot) {
               case 90  : tx += scaley; swapxy = true; break;
               case 180 : tx += scalex; ty += scaley; break;
               case 270 : ty += scalex; swapxy = true; break;
               }

               if (swapxy) {
                  double tmp = scalex;
                  scalex = scaley;
                  scaley = tmp;
               }
            }

            // The offset code picks an anchor on a three by three grid. Codes 2, 5 and 8 centre
            // the box horizontally, and 3, 6 and 9 align its right edge. Codes 4 to 6 centre it
            // vertically, and 7 to 9 align its bottom. Any other code keeps the top-left corner.
            // For a 200 by 100 box with offset 5, the origin moves back by 100 and 50.
            if (pos != null) {
               tx += pos.resolveX(1, width, pscale);
               ty += pos.resolveY(1, height, pscale);

               // rif. orizzontale
               //
               switch (pos.getOffset()) {
               case 2 :
               case 5 :
               case 8 :
                  tx -= scalex / 2;
                  break;

               case 3 :
               case 6 :
               case 9 :
                  tx -= scalex;
                  break;
               }

               // rif. verticale
               //
               switch (pos.getOffset()) {
               case 4 :
               case 5 :
               case 6 :
                  ty -= scaley / 2;
                  break;

               case 7 :
               case 8 :
               case 9 :
                  ty -= scaley;
                  break;
               }
            }

            // Transforms are concatenated as translate, scale, rotate, then shift by the picture
            // origin. Reordering them moves or distorts the part. They hold for this part only.
            graphic.saveState(-1);
            if (tx != 0 || ty != 0)
               graphic.concatMatrix(FISTmatrixUtils.translationMatrix(tx, ty));

            if (dim != null) {
               // The smaller of the two ratios is used on both axes, so the part keeps its
               // proportions and fits the box. A 100 by 50 part in a 200 by 200 box gives ratios 2
               // and 4 and scales by 2.
               double fact = dim.resolveWidth(w, h, nrot, width, height) / (double) w;
               double fah = dim.resolveHeight(w, h, nrot, width, height) / (double) h;

               if (fah < fact)
                  fact = fah;

               // The factor then grows by the part scale over the page scale, for example by
               // 300/72 for a part at 300 on a page at 72.
               if (scale > 0.0 && pscale > 0.0)
                  fact *= (scale / pscale);

               graphic.concatMatrix(FISTmatrixUtils.scaleMatrix(fact, fact));
            }
            else
            if (scale > 0.0 && pscale > 0.0 && scale != pscale)
               // A part at its own scale, such as an overlay's, fills the box worked out above.
               graphic.concatMatrix(FISTmatrixUtils.scaleMatrix(pscale / scale, pscale / scale));

            if (nrot != 0)
               graphic.concatMatrix(FISTmatrixUtils.rotationMatrix(nrot));

            // Shifting by the picture's left and top, and then moving to them, puts the picture's
            // own origin at the box origin.
            if (x != 0 || y != 0)
               graphic.concatMatrix(FISTmatrixUtils.translationMatrix(-x, -y));

            graphic.moveTo(x, y);

            // The placement's content object brackets this part's drawing in beginObject and
            // endObject.
            if (data != null)
               graphic.beginObject(data);

            // rende l'immagine/grafica vera e propria
            //
            if (raster != null)
               graphic.drawRaster(raster);
            if (pic != null)
               pic.draw((FISTgraphicDest) graphic);

            if (data != null)
               graphic.endObject(data);

            // The colour resets and restoreState undo this part's settings, so the next part
            // starts from the state saved above.
            graphic.resetStrokeColor(-2);
            graphic.resetFillColor(-2);
            graphic.restoreState(-2);
         }
      }

      graphic.endPage();

      if (result != null) {
         result[0] = has_links;
         if (result.length >= 2)
            result[1] = link_errs;
      }

      return graphic;
   }


   /**
    * Walks the parts as renderParts does, without drawing. result is overwritten by each nested
    * call and then by this level's totals, so it must be non-null.
    */
   private static boolean scanLinks(Object po, boolean[] result)
   {
      boolean has_links = false, link_errs = false;

      int partCount = (po instanceof FISTdocViewPage) ?
         ((FISTdocViewPage) po).getPartCount() :
         ((FISTdocPartsView) po).getPartCount();

      for (int i = 0; i < partCount; i++) {
         FISTdocPart part = (po instanceof FISTdocViewPage) ?
            ((FISTdocViewPage) po).getPart(i) :
            ((FISTdocPartsView) po).getPart(i);

         if (part instanceof FISTdocLink) {
            FISTdocLink link = (FISTdocLink) part;
            has_links = true;
            FISTdocPart targ_part = link.getTarget();
            if (targ_part != null)
               part = targ_part;
            else {
               System.out.println("UNLINKED PART ref_type=" +
                  link.getTargetType() + " ref_name=" +
                  link.getTargetName());
               part = null;
               link_errs = true;
            }
         } else
         if (part instanceof FISTdocPartsView)
            if (scanLinks((FISTdocPartsView) part, result)) {
               if (result[0])
                  has_links = true;
               if (result.length >= 2 && result[1])
                  link_errs = true;
            }
      }

      result[0] = has_links;
      if (result.length >= 2)
         result[1] = link_errs;

      return true;
   }

////////////////////////////////////////////////////////////////////////
}
