package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTmatrixUtils;

import java.util.Hashtable;

/**
 * Renders FISTgraphic content into a FISTraster, optionally clipped.
 * @see sybeVel.imaging.FISTraster
 */
public class StdFISTgraphicRasterizer
   extends BaseFISTgraphicDest
{
   /**
    * Ends any active step first, so the saved destination state is written back while the
    * destinations are still set. Then every held object is dropped.
    */
   protected void dispose()
   {
      endStep();
      zoom = null;
      raster = null;
      writer = null;
      outRegion = null;
      patternDest = null;
      imageDest = null;
      pixelFuncDest = null;
      compositeDest = null;
      clipRaster = null;
      clipDest = null;
      filterMap = null;
      fontRenderer = null;
      super.dispose();
   }
   
   /**
    * Draws a region filled from a raster prepared by the zoom. The position is the current point,
    * split into whole device pixels and a fraction.
    */
   protected void renderRegionWithRaster(FISTregion tregion, int horiz, int vert,boolean horiz_merge,boolean vert_merge,double rotation,FISTraster rast) {
       useModeThree();
       int i = getCurrentXDevice();
       int j = getCurrentYDevice();
       int x_frac = getCurrentXFrac();
       int y_frac = getCurrentYFrac();
       int deg = (int) rotation;
       // Reduce the 30-bit fractions to 16 bits.
       if (x_frac < 0) {
          // A negative fraction borrows one whole pixel, so the fraction lies in [0, 2^30) before
          // the shift. For example -268435456 (-0.25) becomes 805306368, which the shift turns
          // into 49152 (0.75), with i one lower.
          i--;
          x_frac += 1073741824;
       }
       x_frac >>= 14;
       if (y_frac < 0) {
          j--;
          y_frac += 1073741824;
       }
       y_frac >>= 14;
       int right = tregion.getRight();
       int left = tregion.getLeft();
       // Returns before the divisions below can divide by zero; empty or negative sizes draw
       // nothing.
       if (horiz <= 0 || vert <= 0 || right <= 0 || left <= 0)
          return;
       // Scale factors in 16.16 fixed point.
       int xscale = horiz * 65536 / right;
       // For example horiz 200 over right 100 gives 131072, i.e. 2.0. The product fits an int only
       // while horiz and vert stay below 32768.
       int yscale = vert * 65536 / left;
       // The region takes its scales along the device's x and y: at 90 and 270 its rows run
       // along the device's y, so the two change places.
       if (deg == 90 || deg == 270) {xscale = yscale; yscale = horiz * 65536 / right;}
       BaseFISTrasterZoom zoom = getZoom();
       if (zoom == null)
          return;
       FISTregionDest dest = null;
       int x_shift = 0;
       int y_shift = 0;
       dest = outRegion;
       // With a cropped clip raster, device coordinates are shifted by the negative crop origin so
       // they land inside the cropped raster.
       if (clipDest != null) {
          dest = clipDest;
          x_shift += clipOffsetX;
          y_shift += clipOffsetY;
       }
       // A null prepared raster means nothing is drawn.
       FISTraster prepRaster = zoom.prepareOutput(rast, raster);
       if (prepRaster == null)
          return;

       // Exactly 1.0 in both axes takes the whole-pixel path, where the fraction is used only for
       // rounding.
       if (xscale == 65536 && yscale == 65536) {
          // Round to the nearest whole pixel.
          if (x_frac >= 0x8000)
             i++;
          if (y_frac >= 0x8000)
             j++;
          // deg is the rotation truncated to whole degrees. Anything other than an unflipped 0
          // goes through the rotated fill.
          if (deg == 0 && !vert_merge)
             tregion.drawAtPlain(dest, i + x_shift, j + y_shift, prepRaster);
          else
             tregion.drawAt(dest, i + x_shift, j + y_shift, prepRaster,vert_merge,deg);
       }
       else
          tregion.drawTransformed(dest, i + x_shift, j + y_shift, x_frac, y_frac,
                     xscale, yscale, prepRaster,vert_merge,deg);
       
   }
   
   /**
    * Fills the region with the brush colour at the current point. Before that, the brush pattern,
    * image, pixel function and opacity are installed, each only if not already active.
    */
   protected void renderRegion(FISTregion tregion, int horiz, int vert,
                                   boolean horiz_merge, boolean vert_merge, double rotation)
   {
       ensurePatternTwo();
       ensureRasterTwo();
       usePixelFunc();
       useModeTwo();
       int i = getCurrentXDevice();
       int j = getCurrentYDevice();
       int x_frac = getCurrentXFrac();
       int y_frac = getCurrentYFrac();
       int deg = (int) rotation;
       // Reduce the 30-bit fractions to 16 bits.
       if (x_frac < 0) {
          i--;
          x_frac += 1073741824;
       }
       x_frac >>= 14;
       if (y_frac < 0) {
          j--;
          y_frac += 1073741824;
       }
       y_frac >>= 14;
       int right = tregion.getRight();
       int left = tregion.getLeft();
       // Same guard as in renderRegionWithRaster: zero or negative sizes draw nothing and avoid
       // the divisions.
       if (horiz <= 0 || vert <= 0 || right <= 0 || left <= 0)
          return;
       // Scale factors in 16.16 fixed point.
       int xscale = horiz * 65536 / right;
       int yscale = vert * 65536 / left;
       if (deg == 90 || deg == 270) {xscale = yscale; yscale = horiz * 65536 / right;}
       FISTregionDest dest = null;
       int x_shift = 0;
       int y_shift = 0;
       dest = outRegion;
       if (clipDest != null) {
          dest = clipDest;
          x_shift += clipOffsetX;
          y_shift += clipOffsetY;
       }
       if (xscale == 65536 && yscale == 65536) {
          // Round to the nearest whole pixel.
          if (x_frac >= 0x8000)
             i++;
          if (y_frac >= 0x8000)
             j++;
          if (deg == 0 && !vert_merge)
             tregion.fillColor(dest, i + x_shift, j + y_shift, brushColor);
          else
             tregion.fillColorRotated(dest, i + x_shift, j + y_shift, brushColor,vert_merge,deg);
       }
       else
          tregion.fillColorScaled(dest, i + x_shift, j + y_shift, x_frac, y_frac,
                     xscale, yscale, brushColor, vert_merge, deg);
   }

   /**
    * Draws a raster scaled into a horiz by vert box at the current point through the zoom. Rotated
    * or flipped output is placed by its rotated bounding box.
    */
   protected void renderRaster(FISTraster rast, int horiz, int vert,
                                   boolean horiz_merge, boolean vert_merge, double rotation)
   {
       useModeThree();
       int bounds_x_offset = 0;
       int bounds_y_offset = 0;
       int raw_width;
       int raw_height;
       if (rotation == 0.0 && !vert_merge) {
          raw_width = horiz;
          raw_height = vert;
       }
       else {
          // The bounds come back as width, height, and the x and y offset of the rotated box. Null
          // means there is nothing to draw.
          int[] plot = computeRotatedBounds(horiz, vert, 0, 0, vert_merge, rotation);
          if (plot == null)
             return;
          raw_width = plot[0];
          raw_height = plot[1];
          bounds_x_offset = plot[2];
          bounds_y_offset = plot[3];
       }
       if (raw_width <= 0 || raw_height <= 0)
          return;


       int max_width = horiz;
       int max_height=  vert;
       StdFISTrasterTransform transform = new StdFISTrasterTransform();
       transform.setFlip(false, vert_merge);
       transform.setAngle(rotation);
       transform.resetZoom();
       double xscale = (double) max_width / rast.getWidth();
       double yscale = (double) max_height / rast.getHeight();
       double aspect_ratio = 0.0;
       // The aspect ratio must be taken before xscale is reduced to the smaller factor below.
       // Otherwise the stretch is lost whenever yscale is the smaller one.
       if (horiz_merge) {
          // Stretch the image: allow the aspect ratio to change.
          if (xscale != yscale)
             aspect_ratio = xscale / yscale;
       }
       // The uniform scale is the smaller factor, so the image fits the box. For example a 100x100
       // raster drawn into 200x100 gives 2.0 and 1.0, a scale of 100 (per cent) and, with
       // horiz_merge, an aspect ratio of 2.0.
       if (yscale < xscale)
          xscale = yscale;
       transform.setScale(xscale * 100.0);
       transform.setOffset(getCurrentXDevice() + bounds_x_offset,
                           getCurrentYDevice() + bounds_y_offset);
       BaseFISTrasterZoom zoom = getZoom();
       if (zoom != null) {
          boolean used_alternate_input = false;
          if (getBrush()) {
             // try to apply a brush
             FISTraster trasterb_alternate = FISTrasterUtils.filterRaster(rast, new StdFISTgraphicRasterizerRF(channels, brushColor));
             // A null result keeps the original raster.
             if (trasterb_alternate != null) {
                rast = trasterb_alternate;
                used_alternate_input = true;
             }
          }
          FISTregion clip_region = getClipRegion();
          FISTraster dest_raster = raster;
          boolean used_alternate_dest = false;
          // Only a clip region that is not a plain rectangle crops the destination; a null crop
          // keeps the full raster.
          if (clip_region != null && !clip_region.isRect()) {
             // try to apply a clip region
             FISTraster trasterb_alternate = FISTrasterUtils.cropToRegion(dest_raster, clip_region);
             if (trasterb_alternate != null) {
                dest_raster = trasterb_alternate;
                used_alternate_dest = true;
             }
          }
          zoom.setInput(rast);
          zoom.setSource(dest_raster, false);
          zoom.setAlign(1);
          zoom.setTransform(transform);
          if (aspect_ratio > 0.0)
             zoom.setScale(aspect_ratio);
          if (clip_region != null)
             zoom.setClip(clip_region.getBottom(), clip_region.getTop(), clip_region.getRight(), clip_region.getLeft());
          // Skipping the blend uses the scaled render, whose result can ask for a retry; blending
          // uses the straight render.
          if (skipBlend) {
             // 2 means the render was blocked and has to be retried.
             if (zoom.renderScaled() == 2)
                retryNeeded = true;
          }
          else
             zoom.renderStraight();
          // Only rasters created here are refreshed after the render.
          if (used_alternate_input)
             rast.release();
          if (used_alternate_dest)
             dest_raster.release();
       }
   }
   
   /**
    * Draws text warped into the quadrilateral given by its bottom-left, bottom-right, top-right
    * and top-left corners. The text is first laid out in an upright bit raster, then mapped onto
    * the corners.
    */
   protected void renderGlyphQuad(String str, FISTcharEncoding encoding,
                                      int irequestedBL_X, int irequestedBL_Y, 
                                      int irequestedBR_X, int irequestedBR_Y, 
                                      int irequestedTR_X, int irequestedTR_Y, 
                                      int irequestedTL_X, int irequestedTL_Y)
   {
      // Use pattern and raster one.
      ensurePatternOne();
      ensureRasterOne();
      clearPixelFunc();
      useModeOne();
      // Baseline vector.
      int delta_ST = irequestedBR_X - irequestedBL_X;
      int delta_TS = irequestedBR_Y - irequestedBL_Y;
      if (delta_ST == 0 && delta_TS == 0)
         return;
      // Length of the baseline.
      int STb_len_IRT = toDeviceUnits(Math.sqrt(delta_ST*delta_ST+delta_TS*delta_TS));
      // Distance of pixel (0,0) from the baseline.
      int Sm_dist = 0 - irequestedBL_X;
      int Tm_dist = 0 - irequestedBL_Y;
      double dotProduct = Sm_dist*delta_ST + Tm_dist*delta_TS;
      // Each distance uses the point-to-line formula sqrt(|v|^2 - (v.d)^2/|d|^2). For example BL
      // (0,10) and BR (10,20) give d (10,10), v (0,-10) and v.d -100, so the distance is sqrt(100
      // - 10000/200) = 7.07 before conversion to device units.
      int Sm_TPB = toDeviceUnits(Math.sqrt((Sm_dist*Sm_dist)+(Tm_dist*Tm_dist) - (dotProduct*dotProduct/(delta_ST*delta_ST+delta_TS*delta_TS))));
      // Distance of the top right corner from the baseline.
      int St_dist = irequestedTR_X - irequestedBL_X;
      int Tt_dist = irequestedTR_Y - irequestedBL_Y;
      double topDotProduct = St_dist*delta_ST + Tt_dist*delta_TS;
      int St_TPT = toDeviceUnits(Math.sqrt((St_dist*St_dist)+(Tt_dist*Tt_dist) - (topDotProduct*topDotProduct/(delta_ST*delta_ST+delta_TS*delta_TS))));
      // Distance of pixel (0,0) from the top edge.
      int topDelta_ST = irequestedTR_X - irequestedTL_X;
      int topDelta_TS = irequestedTR_Y - irequestedTL_Y;
      int Sm_topDist = 0 - irequestedTL_X;
      int Tm_topDist = 0 - irequestedTL_Y;
      double originDotProduct = Sm_topDist*topDelta_ST + Tm_topDist*topDelta_TS;
      int Sm_TPT = toDeviceUnits(Math.sqrt((Sm_topDist*Sm_topDist)+(Tm_topDist*Tm_topDist) - (originDotProduct*originDotProduct/(topDelta_ST*topDelta_ST+topDelta_TS*topDelta_TS))));
      ensureFontRenderer();
      String tcharsb = convertEncoding(str, encoding, fontRenderer.getEncoding());

      // The size is chosen to fit the measured distances and the baseline length. Zero or less
      // means the text cannot fit, and nothing is drawn.
      int font_size_px = fontRenderer.renderString(Sm_TPT, Sm_TPB, tcharsb, STb_len_IRT, St_TPT);
      if (font_size_px <= 0)
         return;
      fontRenderer.setPixelSize(font_size_px, 1.0);
      // The raster is the full baseline length wide and St_TPT high; glyphs sit on row Sm_TPT.
      StdBitFISTraster view_raster = new StdBitFISTraster(STb_len_IRT, St_TPT);
      double currentX = 0.0;
      for (int s = 0; s < tcharsb.length();s++) {
         FISTfontChar font_char = null;
         if (font_char == null)
            font_char = fontRenderer.getChar(tcharsb.charAt(s));
         if (font_char != null) {
            if (font_char.getRegion() != null) {
               // Adding 0.5 rounds the non-negative pen position to the nearest pixel.
               font_char.getRegion().fillColor(view_raster,(int) (currentX + 0.5),Sm_TPT,penColor);
            }
            currentX += font_char.getHAdvance();
         }
      }
      // Rounds the used width up; for example 12.3 gives 13.
      int tx_width = (int) currentX;
      if (currentX > tx_width)
         tx_width++;
      // Trim the raster to the width actually used.
      if (tx_width < STb_len_IRT)
         view_raster = new StdBitFISTraster(view_raster, 0, 0, tx_width, St_TPT);
      
      // The corners are passed as top-left, top-right, bottom-left, bottom-right, an order
      // different from this method's parameters.
      WarpFISTregion view_region = new WarpFISTregion(view_raster,
         irequestedTL_X,
         irequestedTL_Y,
         irequestedTR_X,
         irequestedTR_Y,
         irequestedBL_X,
         irequestedBL_Y,
         irequestedBR_X,
         irequestedBR_Y);
      view_raster.release();
      view_region.fillColor(outRegion,getCurrentXDevice(),getCurrentYDevice(),penColor);
      view_region.release();
   }
   
   /**
    * Draws text at the current point and returns its advance width. When opt_glyph_mode and
    * opt_glyph_color are both zero or less, nothing is painted but the width is still measured.
    * Mode 1 paints with the pen colour, mode 2 with the brush colour, and any other painting mode
    * uses colour -1.
    */
   protected double renderText(String str, FISTcharEncoding encoding,
      int opt_glyph_mode,int opt_glyph_color, boolean horiz_merge, double rotation)
   {
      boolean isPainting = (opt_glyph_mode > 0 || opt_glyph_color > 0);
      // Use only when isPainting true;
      int the_color=-1;
      if (isPainting)
         switch (opt_glyph_mode) {
            default: break;
            case 1: {
               ensurePatternOne();
               ensureRasterOne();
               clearPixelFunc();
               useModeOne();
               the_color = penColor;
            }
            break;
            case 2: {
               ensurePatternTwo();
               ensureRasterTwo();
               usePixelFunc();
               useModeTwo();
               the_color = brushColor;
            }
            break;
         }
      int i = getCurrentXDevice();
      int j = getCurrentYDevice();
      int x_frac = getCurrentXFrac();
      int y_frac = getCurrentYFrac();
      ensureFontRenderer();
      FISTcharEncoding dest_enc = fontRenderer.getEncoding();
      String tchars = convertEncoding(str, encoding, dest_enc);
      double font_scale = 1.0;
      if (fontScaled)
         font_scale = fontScale;
      int deg = (int) rotation;
      double requested_remainder = 0.0;
      // Split the rotation into a multiple of 90 degrees and a remainder.
      if (rotation == 0.0) {
         requested_remainder = 0.0;
         deg = 0;
      }
      else if (rotation == 90.0) {
         requested_remainder = 0.0;
         deg = 90;
      }
      else if (rotation == 180.0) {
         requested_remainder = 0.0;
         deg = 180;
      }
      else if (rotation == 270.0) {
         requested_remainder = 0.0;
         deg = 270;
      }
      else {
         // A rotation off the quarter turns is split into the nearest quarter turn plus a
         // remainder. For example 100 gives deg 90 with remainder 10, and 350 gives deg 0 with
         // remainder -10.
         if (rotation <= 45.0) {
            requested_remainder = rotation;
            deg = 0;
         }
         else if (rotation <= 135.0) {
            requested_remainder = rotation - 90.0;
            deg = 90;
         }
         else if (rotation <= 225.0) {
            requested_remainder = rotation - 180.0;
            deg = 180;
         }
         else if (rotation <= 315.0) {
            requested_remainder = rotation - 270.0;
            deg = 270;
         }
         else if (rotation <= 405.0) {
            requested_remainder = rotation - 360.0;
            deg = 0;
         }
      }
      // A flip mirrors one axis, so the remaining rotation turns the other way.
      if (requested_remainder != 0.0 && horiz_merge)
         requested_remainder = -requested_remainder;
      // Reduce the 30-bit fractions to 16 bits.
      if (x_frac < 0) {
         i--;
         x_frac += 1073741824;
      }
      x_frac >>= 14;
      if (y_frac < 0) {
         j--;
         y_frac += 1073741824;
      }
      y_frac >>= 14;
      FISTregionDest dest = null;
      int x_shift = 0;
      int y_shift = 0;
      dest = outRegion;
      if (clipDest != null) {
         dest = clipDest;
         x_shift += clipOffsetX;
         y_shift += clipOffsetY;
      }
      double s = 1.0;
      if (isFontSizeInEms())
         s = getAspectRatio();
      double charSpacing = getCharSpacing();
      if (isCharSpaceInEms())
         charSpacing*= getAspectRatio();
      double wordSpacing = getWordSpacing();
      if (isWordSpaceInEms())
         wordSpacing*= getAspectRatio();
      double horiz_scale = getHorizScale();
      double sum_dist = 0.0;
      double currentX = 0.0;
      // Each pass adds the previous character's advance to the running position. The first pass
      // adds only the rise, so the rise is applied once for the whole string.
      double currentY = -getRiseDistance();
      for (int idx = 0; idx < tchars.length();idx++) {
         // Advance from the previous character, in 16.16 fixed point.
         int subpixel_x = (int) (currentX * 65536.0);
         int subpixel_y = (int) (currentY * 65536.0);
         if (horiz_merge)
            subpixel_y = -subpixel_y;
         // The advance is turned by the quarter turn: at 90 degrees, x advances move along the y
         // axis and y offsets move x the other way.
         switch (deg) {
            case 0:
               x_frac+=subpixel_x;
               y_frac+=subpixel_y;
            break;
            case 90:
               y_frac+=subpixel_x;
               x_frac-=subpixel_y;
            break;
            case 180:
               x_frac-=subpixel_x;
               y_frac-=subpixel_y;
            break;
            case 270:
               y_frac-=subpixel_x;
               x_frac+=subpixel_y;
            break;
            default:
            break;
         }
         // Carries whole pixels out of the 16-bit fraction. The shift is arithmetic, so a fraction
         // of -16384 carries -1 and leaves 49152: one pixel back plus 0.75.
         if (x_frac < 0 || x_frac >= 65536) {
            i+= (x_frac >> 16);
            x_frac&= 0xffff;
         }
         if (y_frac < 0 || y_frac >= 65536) {
            j+= (y_frac >> 16);
            y_frac&= 0xffff;
         }
         char char_num = tchars.charAt(idx);
         FISTfontChar font_char;
         // Remainder angles use a pre-rotated glyph; quarter turns are applied when filling.
         if (requested_remainder != 0.0)
            font_char = fontRenderer.getCharScaled(char_num, requested_remainder);
         else
            font_char = fontRenderer.getChar(char_num);
         if (font_char != null) {
            if (isPainting) {
               int glyph_x = i;
               int glyph_x_frac = x_frac;
               int glyph_y = j;
               int glyph_y_frac = y_frac;
               double fontX_shift = font_char.getHLead();
               double fontY_shift = font_char.getVLead();
               // The glyph's own offset is turned the same way as the advance, but it moves only
               // this glyph's position, not the running one.
               if (fontX_shift != 0.0 || fontY_shift != 0.0) {
                  int support_h_frac = (int) (fontX_shift * 65536.0);
                  int support_v_frac = (int) (fontY_shift * 65536.0);
                  if (horiz_merge)
                     support_v_frac = -support_v_frac;
                  switch (deg) {
                     case 0:
                        glyph_x_frac+=support_h_frac;
                        glyph_y_frac+=support_v_frac;
                     break;
                     case 90:
                        glyph_y_frac+=support_h_frac;
                        glyph_x_frac-=support_v_frac;
                     break;
                     case 180:
                        glyph_x_frac-=support_h_frac;
                        glyph_y_frac-=support_v_frac;
                     break;
                     case 270:
                        glyph_y_frac-=support_h_frac;
                        glyph_x_frac+=support_v_frac;
                     break;
                     default:
                     break;
                  }
               }
               if (glyph_x_frac < 0 || glyph_x_frac >= 65536) {
                  glyph_x+= (glyph_x_frac >> 16);
                  glyph_x_frac&= 0xffff;
               }
               if (glyph_y_frac < 0 || glyph_y_frac >= 65536) {
                  glyph_y+= (glyph_y_frac >> 16);
                  glyph_y_frac&= 0xffff;
               }
               FISTregion view_region = font_char.getRegion();
               FISTfontGlyph view_glyph = font_char.getGlyph();
               if (view_region != null && view_glyph != null) {
                  // Prefer the outline glyph when the bitmap would be enlarged.
                  int handled_font_scale = (int) (65536.0 * font_scale * font_char.getRegionScale());
                  if (handled_font_scale > 65536 || handled_font_scale < -65536)
                     view_region = null;
               }
               if (view_region != null) {
                  int xscale = (int) (65536.0 * font_scale * font_char.getRegionScale());
                  int yscale = xscale;
                  // The horizontal scale stretches the baseline axis, which is y at 90 and 270
                  // degrees.
                  if (deg != 90 && deg != 270)
                     xscale = (int) (xscale * s * horiz_scale);
                  else
                     yscale = (int) (yscale * s * horiz_scale);
                  if (xscale == 65536 && yscale == 65536) {
                     // Round to the nearest whole pixel.
                     if (glyph_x_frac >= 32768)
                        glyph_x++;
                     if (glyph_y_frac >= 32768)
                        glyph_y++;
                     if (deg == 0 && !horiz_merge)
                        view_region.fillColor(dest, x_shift + glyph_x, y_shift + glyph_y, the_color);
                     else
                        view_region.fillColorRotated(dest, x_shift + glyph_x, y_shift + glyph_y, the_color, horiz_merge, deg);
                  }
                  else
                     view_region.fillColorScaled(dest, x_shift + glyph_x, y_shift + glyph_y,
                        glyph_x_frac, glyph_y_frac, xscale, yscale, the_color, horiz_merge, deg);
               }
               else if (view_glyph != null) {
                  // Draw the outline glyph through a transformed sub-destination.
                  BaseFISTgraphicDest sub_dest = createSubDest(opt_glyph_mode);
                  // The sub-destination is referenced for the duration of the draw and released
                  // afterwards.
                  reference(sub_dest);
                  sub_dest.setCurrentPointFixed(glyph_x, glyph_x_frac, glyph_y, glyph_y_frac);
                  // Matrices are concatenated as flip, then rotation, then scale. Changing this
                  // order changes where the outline lands.
                  if (horiz_merge)
                     sub_dest.concatMatrix(FISTmatrixUtils.flipMatrix(false, horiz_merge));
                  double extra_rotation = font_char.getGlyphRotation();
                  if (deg != 0 || extra_rotation != 0.0)
                     sub_dest.concatMatrix(FISTmatrixUtils.rotationMatrix(deg + extra_rotation));
                  double tscale = font_scale * font_char.getGlyphScale();
                  sub_dest.concatMatrix(FISTmatrixUtils.scaleMatrix(tscale * s * horiz_scale, tscale));
                  // Path glyphs are collected into a cleared path and stroked in one go.
                  if (view_glyph.isSolid()) {
                     sub_dest.newPath();
                     view_glyph.draw(sub_dest);
                     sub_dest.stroke();
                  }
                  else
                     view_glyph.draw(sub_dest);
                  dereference(sub_dest);
               }
            }
            // Spacing is added after the font scale, so it is multiplied only by the horizontal
            // scale. sum_dist collects the spacing for the returned width.
            double true_pitc = font_char.getHAdvance() * font_scale * s;
            double pitc;
            if (isSpaceChar(char_num, dest_enc)) {
               pitc = true_pitc + wordSpacing;
               sum_dist+= wordSpacing;
            }
            else {
               pitc = true_pitc + charSpacing;
               sum_dist+= charSpacing;
            }
            currentX = pitc * horiz_scale;
            currentY = font_char.getVAdvance() * font_scale;
         }
         else {
            // A character missing from the font advances nothing.
            currentX = 0.0;
            currentY = 0.0;
         }
      }
      // This is the same formula as in getGlyphMetrics, so measured and drawn widths agree. Rise
      // and vertical advances are not included.
      return (fontRenderer.stringWidth(tchars) * font_scale * s + sum_dist) * horiz_scale;
   }
   
   
   protected double getDefaultFontHeight()
   {
      ensureFontRenderer();
      double result = fontRenderer.getHeight();
      if (fontScaled)
         result*= fontScale;
      return result;
   }
   
   protected double getDefaultFontAscent()
   {
      ensureFontRenderer();
      double result = fontRenderer.getHeight();
      if (fontScaled)
         result*= fontScale;
      return result;
   }
   
   /**
    * Fills metrics[0] with the width and metrics[1] with the height, and metrics[2] with the
    * ascent when the array has room; the array needs at least two entries. Only the width takes
    * the em aspect ratio and spacing. Always returns true.
    */
   protected boolean getGlyphMetrics(String str, FISTcharEncoding encoding, double[] metrics)
   {
      ensureFontRenderer();
      FISTcharEncoding dest_enc = fontRenderer.getEncoding();
      String tchars = convertEncoding(str, encoding, dest_enc);
      metrics[0] = fontRenderer.stringWidth(tchars);
      metrics[1] = fontRenderer.getHeight();
      if (fontScaled) {
         metrics[0]*= fontScale;
         metrics[1]*= fontScale;
      }
      if (isFontSizeInEms())
         metrics[0]*= getAspectRatio();
      double charSpacing = getCharSpacing();
      if (isCharSpaceInEms())
         charSpacing*= getAspectRatio();
      double wordSpacing = getWordSpacing();
      if (isWordSpaceInEms())
         wordSpacing*= getAspectRatio();
      for(int i = 0;i < tchars.length();i++) {
         char charCode = tchars.charAt(i);
         if (isSpaceChar(charCode, dest_enc))
            metrics[0]+= wordSpacing;
         else
            metrics[0]+= charSpacing;
      }
      double horiz_scale = getHorizScale();
      metrics[0]*= horiz_scale;
      if (metrics.length >= 3) {
         metrics[2] = fontRenderer.getHeight();
         if (fontScaled)
            metrics[2]*= fontScale;
      }
      return true;
   }
   
   protected void onFontSet(FISTfont new_font)
   {
      ensureFontRenderer();
      fontRenderer.setFont(new_font);
   }
   
   protected boolean supportsFont(FISTfont requested_font)
   {
      return true;
   }
   
   protected void onFontSpecChanged(FISTfontSpec new_font_spec)
   {
      ensureFontRenderer();
      fontRenderer.setFontSpec(new_font_spec);
   }
   
   /**
    * Every idx reaches the outer default. Unless scaling is disabled, a y scale not near 1.0 is
    * moved into fontScale and the renderer gets 1.0. For example dy 2.0 sets fontScale to 2.0
    * while the renderer keeps dy 1.0.
    */
   protected void onSpacingChanged(int idx, double dx, double dy)
   {
      ensureFontRenderer();
      switch (idx) {
          default: {
             if (scalingDisabled || nearlyEqual(dy, 1.0))
                fontScaled = false;
             else {
                fontScaled = true;
                fontScale = dy;
                dy = 1.0;
             }
             switch (idx) {
                default:
                   fontRenderer.setOffset(dx, dy);
                break;
                // idx 2 and 3 divide dx by 10 and 20; idx 40 sets a uniform size in device pixels
                // instead.
                case 2:
                   fontRenderer.setOffset(dx / 10.0, dy);
                break;
                case 3:
                   fontRenderer.setOffset(dx / 20.0, dy);
                break;
                case 40:
                   fontRenderer.setPixelSize(getUniformScale()*dx*dy, 1.0);
                break;
             }
          }
      }
   }
   
   protected void onFontStyleChanged(int new_value)
   {
      ensureFontRenderer();
      fontRenderer.setFaceIndex(new_value);
   }
   
   protected void onFontNameChanged(String new_name)
   {
      ensureFontRenderer();
      fontRenderer.setFaceName(new_name);
   }
   
   protected void renderRegionUnsupported(FISTregion tregion, int horiz, int vert,
                                               int right, int left, int feature, boolean horiz_merge, double rotation)
   {
      ensurePatternTwo();
      ensureRasterTwo();
      usePixelFunc();
      useModeTwo();
      int x_shift = horiz;
      int y_shift = right;
      int hj = vert;
      int hw = left;
      int groove = feature;
      int half = feature;
      int deg = (int) rotation;
      FISTregionDest dest = null;
      dest = outRegion;
      if (clipDest != null) {
         dest = clipDest;
         x_shift += clipOffsetX;
         y_shift += clipOffsetY;
      }
      tregion.fillColorScaled(dest, x_shift, y_shift, hj, hw, groove, half, brushColor, horiz_merge, deg);
   }
   
   /**
    * All rings go into one region and are filled together. With no region, nothing is drawn.
    */
   protected void fillMultiPolygonUnsupported(int[][] points)
   {
      ensurePatternTwo();
      ensureRasterTwo();
      usePixelFunc();
      useModeTwo();
      PolyFISTregion tregion = createPolyRegion();
      if (tregion != null) {
         for(int i = 0;i < points.length;i++)
            tregion.setPolygon(points[i]);
         tregion.fillColor(outRegion, 0, 0, brushColor);
         tregion.release();
      }
   }
   
   protected void fillPolygonUnsupported(int[] points)
   {
      ensurePatternTwo();
      ensureRasterTwo();
      usePixelFunc();
      useModeTwo();
      PolyFISTregion tregion = createPolyRegion();
      if (tregion != null) {
         tregion.setPolygon(points);
         tregion.fillColor(outRegion, 0, 0, brushColor);
         tregion.release();
      }
   }
   
   /**
    * Endpoints are included. For example (0,0) to (4,2) writes x 0 at y 0, x 1..2 at y 1 and x
    * 3..4 at y 2, one rectangle per run. Equal endpoints write a single pixel.
    */
   protected void drawLineUnsupported(int x0, int y0, int x1, int y1)
   {
      ensurePatternOne();
      ensureRasterOne();
      clearPixelFunc();
      useModeOne();
      // A pen that rounds to more than a pixel fills the rectangle of its width around the line,
      // reaching half the width past each end, so that lines meeting at a corner close it. A
      // polygon covers its edges' pixels, so they lie half a pixel less than half the width out.
      double half = (getScaledLineWidth() - 1) / 2;
      if (half >= 0.25) {
         double len = Math.sqrt((double) (x1 - x0)*(x1 - x0) + (double) (y1 - y0)*(y1 - y0));
         double ux = (len > 0) ? (x1 - x0)*half/len : half;
         double uy = (len > 0) ? (y1 - y0)*half/len : 0;
         PolyFISTregion tregion = createPolyRegion();
         tregion.setPolygon(new int[] {(int) Math.round(x0 - ux + uy), (int) Math.round(y0 - uy - ux),
            (int) Math.round(x1 + ux + uy), (int) Math.round(y1 + uy - ux), (int) Math.round(x1 + ux - uy),
            (int) Math.round(y1 + uy + ux), (int) Math.round(x0 - ux - uy), (int) Math.round(y0 - uy + ux)});
         tregion.fillColor(outRegion, 0, 0, penColor);
         tregion.release();
         return;
      }
      // A line stops at the clip, as fills do: within the cropped raster's rectangle.
      FISTrasterWriter writer = (clipRaster == null) ? this.writer
         : new ClippedFISTrasterWriter(this.writer, -clipOffsetX, -clipOffsetY, clipRaster.getWidth(), clipRaster.getHeight());
      reference(writer);
      int x1Delta = x1 - x0;
      int y1Delta = y1 - y0;
      // Bresenham, writing each straight run as one rectangle.
      if (Math.abs(x1Delta) >= Math.abs(y1Delta)) {
         // Swaps the endpoints so the loop always runs toward larger x.
         if (x1Delta < 0) {
            int t = x1;
            x1 = x0;
            x0 = t;
            x1Delta = -x1Delta;
            t = y1;
            y1 = y0;
            y0 = t;
            y1Delta = -y1Delta;
         }
         int ystep;
         int xx = x0;
         int yy = y0;
         if (y1Delta > 0)
            ystep = 1;
         else {
            y1Delta = -y1Delta;
            ystep = -1;
         }
         int err = 2*y1Delta - x1Delta;
         int len = 0;
         while (xx <= x1) {
            len++;
            if (err < 0) {
               err+= 2*y1Delta;
            }
            else {
               writer.writeRectAlt(xx-len+1, yy, len, 1, penColor);
               len = 0;
               err+= 2*(y1Delta - x1Delta);
               yy+= ystep;
            }
            xx++;
         }
         // Writes the last run when the loop ends partway through one.
         if (len > 0)
            writer.writeRectAlt(x1-len+1, yy, len, 1, penColor);
      }
      else {
         if (y1Delta < 0) {
            int t = y1;
            y1 = y0;
            y0 = t;
            y1Delta = -y1Delta;
            t = x1;
            x1 = x0;
            x0 = t;
            x1Delta = -x1Delta;
         }
         int xstep;
         int xx = x0;
         int yy = y0;
         if (x1Delta > 0)
            xstep = 1;
         else {
            x1Delta = -x1Delta;
            xstep = -1;
         }
         int err = 2*x1Delta - y1Delta;
         int len = 0;
         while (yy <= y1) {
            len++;
            if (err < 0)
               err+= 2*x1Delta;
            else {
               writer.writeRectAlt(xx, yy-len+1, 1, len, penColor);
               len = 0;
               err+= 2*(x1Delta - y1Delta);
               xx+= xstep;
            }
            yy++;
         }
         if (len > 0)
            writer.writeRectAlt(xx, y1-len+1, 1, len, penColor);
      }
      dereference(writer);
   }
   
   /**
    * Resetting a mode to 0 forgets what is installed on the destination. The matching useMode,
    * usePixelFunc, ensureRaster or ensurePattern call then reapplies it on the next draw.
    */
   protected void onStateChanged(int selector)
   {
      switch(selector) {
         default: break;
         case 7: {
            opacityMode = 0;
            break;
         }
         case 99: {
            // Pick the first filter mapped to one of the referenced objects.
            if (filterMap != null) {
               // use_filter stays null when there are no references or none maps to a filter.
               FISTgraphicFilter use_filter = null;
               Object refs[] = getRefObjects();
               if (refs != null) {
                  for(int i = 0;i < refs.length;i++) {
                     use_filter = (FISTgraphicFilter) filterMap.get(refs[i]);
                     if (use_filter != null)
                        break;
                  }
               }
               setGraphicFilter(use_filter);
            }
            break;
         }
         case 2: {
            // Clip region: render through a cropped raster unless the clip covers the whole raster.
            if (clipRaster != null) {
               // Any previous crop is released first, so an absent or rectangular clip leaves no
               // crop in place.
               dereference(clipRaster);
               clipRaster = null;
               clipDest = null;
            }
            FISTregion tregion = getClipRegion();
            if (tregion != null && !tregion.isEmpty()) {
               int clip_left = tregion.getBottom();
               int clip_top = tregion.getTop();
               int hjp = tregion.getRight();
               int hwp = tregion.getLeft();
               if (raster != null) {
                  int horiz = raster.getWidth();
                  int vert = raster.getHeight();
                  if (clip_left > 0 || clip_top > 0 || clip_left+hjp < horiz || clip_top+hwp < vert) {
                     clipRaster = FISTrasterUtils.extractRect(raster, clip_left, clip_top, hjp, hwp);
                     if (clipRaster != null) {
                        reference(clipRaster);
                        clipDest = FISTrasterUtils.getRegionDest(clipRaster);
                        // Negative offsets map raster coordinates into the crop; with clip_left
                        // 10, a point at x 15 lands at x 5.
                        clipOffsetX = -clip_left;
                        clipOffsetY = -clip_top;
                     }
                  }
               }
            }
            break;
         }
         case 54: {
            if (opacityMode == 3)
               opacityMode = 0;
            break;
         }
         case 35: {
            if (opacityMode == 2)
               opacityMode = 0;
            break;
         }
         case 32: {
            // The rendered brush image is dropped. ensureRasterTwo renders it again from the new
            // graphic the next time brush drawing needs it.
            if (rasterTwo != null) {
               dereference(rasterTwo);
               rasterTwo = null;
            }
            graphicTwo = getBrushImage();
            rasterTwoScale = getBrushImageScale();
            if (rasterMode == 2)
               rasterMode = 0;
            break;
         }
         case 34: {
            if (patternMode == 2)
               patternMode = 0;
            break;
         }
         case 15: {
            if (opacityMode == 1)
               opacityMode = 0;
            break;
         }
         case 12: {
            if (rasterOne != null) {
               dereference(rasterOne);
               rasterOne = null;
            }
            graphicOne = getPenImage();
            rasterOneScale = getPenImageScale();
            if (rasterMode == 1)
               rasterMode = 0;
            break;
         }
         case 14: {
            if (patternMode == 1)
               patternMode = 0;
            break;
         }
         case 6: {
            if (compositeDest != null)
               compositeDest.setCompositeMode(getCompositeMode());
            break;
         }
         case 31: {
            brushColor = getBrushColorValue(channels);
            break;
         }
         case 33: {
            pixelFunc = getPixelFunc(channels);
            if (pixelFuncMode == 2)
               pixelFuncMode = 0;
            break;
         }
         case 11: {
            penColor = getPenColor(channels);
            break;
         }
      }
   }
   
   /**
    * Create (i.e. get) an internal font renderer for this rasterizer's current DPI
    */
   private void ensureFontRenderer()
   {
      // A dpi of zero or less falls back to 96.
      double dpi_req = dpi;
      if (dpi_req <= 0.0) {
         dpi_req= 96.0;
      }
      // A renderer made for another dpi is released and replaced.
      if (fontRenderer != null && fontRenderer.getRenderScale() != dpi_req) {
         dereference(fontRenderer);
         fontRenderer = null;
      }
      if (fontRenderer == null) {
         fontRenderer = FISTrasterUtils.getFontRenderer(dpi_req);
         reference(fontRenderer);
      }
   }
   
   /**
    * Switch rendering into "Mode III": composite opacity for raster drawing.
    */
   private void useModeThree()
   {
      // Opacity is only set when the mode changes. onStateChanged resets opacityMode so that a
      // changed opacity is applied.
      if (opacityMode != 3) {
         setTransformScale(getOpacity2()*getCompositeOpacity());
         opacityMode = 3;
      }
   }
   
   /**
    * Switch rendering into "Mode II": composite opacity for brush drawing.
    */
   private void useModeTwo()
   {
      if (opacityMode != 2) {
         setTransformScale(getBrushOpacity()*getCompositeOpacity());
         opacityMode = 2;
      }
   }
   
   /**
    * Switch rendering into "Mode I": composite opacity for pen drawing.
    */
   private void useModeOne()
   {
      if (opacityMode != 1) {
         setTransformScale(getPenOpacity()*getCompositeOpacity());
         opacityMode = 1;
      }
   }
   
   /** Set the opacity on the composite destination, if there is one. */
   private void setTransformScale(double opacity)
   {
      if (compositeDest != null)
         compositeDest.setOpacity(opacity);
   }
   
   /** Install the brush pixel function on the destination. */
   private void usePixelFunc()
   {
      if (pixelFuncMode != 2) {
         if (pixelFuncDest != null)
            pixelFuncDest.setPixelFunc(pixelFunc);
         pixelFuncMode = 2;
      }
   }
   
   /** Remove any pixel function from the destination. */
   private void clearPixelFunc()
   {
      if (pixelFuncMode != 1) {
         if (pixelFuncDest != null)
            pixelFuncDest.setPixelFunc(null);
         pixelFuncMode = 1;
      }
   }
   
   /**
    * Install the brush image raster on the destination, rendering it first if needed.
    */
   private void ensureRasterTwo()
   {
      // rasterTwo is rendered once and kept until onStateChanged drops it. Without a graphic, null
      // is written to the image destination.
      if (rasterMode != 2) {
         if (rasterTwo == null && graphicTwo != null)
            rasterTwo = renderGraphic(graphicTwo, rasterTwoScale);
         if (imageDest != null)
            imageDest.writeRaster(rasterTwo, offsetX, offsetY);
         rasterMode = 2;
      }
   }
   
   /**
    * Install the pen image raster on the destination, rendering it first if needed.
    */
   private void ensureRasterOne()
   {
      if (rasterMode != 1) {
         if (rasterOne == null && graphicOne != null)
            rasterOne = renderGraphic(graphicOne, rasterOneScale);
         if (imageDest != null)
            imageDest.writeRaster(rasterOne, offsetX, offsetY);
         rasterMode = 1;
      }
   }
   
   /**
    * Create an internal raster which is similar to our internal raster (but possibly
    * a different size), and render the given graphic into it.
    * @param graphic the graphic to render
    * @param scale the scale at which to render
    * @return a new raster containing the rendering of the graphic, or null
    */
   private FISTraster renderGraphic(FISTgraphic graphic, double scale)
   {
      // The returned raster carries one reference for the caller. Its size is the graphic size
      // times int_scale; for example 20x10 with int_scale 2 gives 40x20. Returns null when the
      // size is not positive or no raster is set.
      if (graphic != null) {
         int gwidth = graphic.getWidth();
         int gheight = graphic.getHeight();
         int int_scale = toDeviceUnits(scale);
         int width = gwidth*int_scale;
         int height = gheight*int_scale;
         if (width > 0 && height > 0 && raster != null) {
            FISTraster result = FISTrasterUtils.resampleRaster(raster, raster.getChannels(), width, height);
            reference(result);
            // A nested rasterizer shares this zoom and draws into the new raster.
            StdFISTgraphicRasterizer rasterizer = new StdFISTgraphicRasterizer();
            rasterizer.setZoom(zoom);
            rasterizer.setRaster(result);
            if (int_scale > 1)
               rasterizer.concatGlobalMatrix(FISTmatrixUtils.scaleMatrix(int_scale, int_scale));
            rasterizer.drawGraphic(graphic, 1.0, false);
            rasterizer.release();
            return result;
         }
      }
      return null;
   }
   
   /**
    * Install the brush stipple pattern on the destination.
    */
   private void ensurePatternTwo()
   {
      if (patternMode != 2) {
         if (patternDest != null) {
            int[] pattern = getMask();
            if (pattern != null)
               patternDest.setPattern(pattern);
            else
               patternDest.flush();
         }
         patternMode = 2;
      }
   }
   
   /**
    * Install the pen stipple pattern on the destination.
    */
   private void ensurePatternOne()
   {
      if (patternMode != 1) {
         if (patternDest != null) {
            int[] pattern = getMaskOne();
            if (pattern != null)
               patternDest.setPattern(pattern);
            else
               patternDest.flush();
         }
         patternMode = 1;
      }
   }
   
   public void clearStep()
   {
      if (stepSource != null)
         endStep();
   }
   
   /**
    * Run one step of the current step source.
    * @return -1 if no step is active, 0 if more steps remain,
    * 2 if a retry is needed, else 1
    */
   public int checkStep()
   {
      if (stepSource == null)
         return -1;
      // true from step means more steps remain. Otherwise the step ends and the saved destination
      // state is restored.
      if (stepSource.nextStep(result, this))
         return 0;
      endStep();
      return (retryNeeded ? 2 : 1);
   }
   
   /**
    * Starts stepped drawing. A graphic that cannot step is drawn at once, and drawGraphic's result
    * (1 or 2) is returned. A stepped graphic returns 0 and is advanced with checkStep, and its
    * destination state is saved into fields for endStep.
    */
   public int beginGraphic(FISTgraphic graphic, double opacity, boolean do_blend)
   {
      // Any previous step should already have been ended.
      if (stepSource != null)
         endStep();
      if (!(graphic instanceof StepFISTgraphicSource))
         return drawGraphic(graphic, opacity, do_blend);
      stepSource = (StepFISTgraphicSource) graphic;
      skipBlend = !do_blend;
      retryNeeded = false;
      savedPattern = null;
      if (patternDest != null)
         savedPattern = patternDest.getPattern();
      savedRaster = null;
      savedRasterX = 0;
      savedRasterY = 0;
      if (imageDest != null) {
         savedRaster = imageDest.getRaster();
         savedRasterX = imageDest.getRasterX();
         savedRasterY = imageDest.getRasterY();
      }
      savedPixelFunc = null;
      if (pixelFuncDest != null)
         savedPixelFunc = pixelFuncDest.getPixelFunc();
      savedCompositeMode = 0;
      savedCompositeOpacity = 0.0;
      if (compositeDest != null) {
         savedCompositeMode = compositeDest.getCompositeMode();
         savedCompositeOpacity = compositeDest.getOpacity();
      }
      restoreGlobalStateAt(-1);
      if (opacity < 1.0)
         scaleGlobalOpacity(opacity);
      result = stepSource.createStep();
      return 0;
   }
   
   /**
    * Draws the whole graphic and returns 2 if a render asked for a retry, else 1. The
    * destination's pattern, image, pixel function and composite settings are saved first and put
    * back afterwards.
    */
   public int drawGraphic(FISTgraphic graphic, double opacity, boolean do_blend)
   {
      // Any previous step should already have been ended.
      if (stepSource != null)
         endStep();
      skipBlend = !do_blend;
      retryNeeded = false;
      int[] saved_pattern = null;
      if (patternDest != null)
         saved_pattern = patternDest.getPattern();
      FISTraster saved_raster = null;
      int saved_raster_y = 0;
      int saved_raster_x = 0;
      if (imageDest != null) {
         saved_raster = imageDest.getRaster();
         saved_raster_x = imageDest.getRasterX();
         saved_raster_y = imageDest.getRasterY();
      }
      FISTpixelFunc saved_pixel_func = null;
      if (pixelFuncDest != null)
         saved_pixel_func = pixelFuncDest.getPixelFunc();
      int saved_composite_mode = 0;
      double saved_composite_opacity = 0.0;
      if (compositeDest != null) {
         saved_composite_mode = compositeDest.getCompositeMode();
         saved_composite_opacity = compositeDest.getOpacity();
      }
      try {
         restoreGlobalStateAt(-1);
         if (opacity < 1.0)
            scaleGlobalOpacity(opacity);
         graphic.draw(this);
         restoreGlobalState(-2);
      } finally {
         // Restore the destination state, even if drawing failed.
         if (patternDest != null) {
            if (saved_pattern != null)
               patternDest.setPattern(saved_pattern);
            else
               patternDest.flush();
         }
         if (imageDest != null)
            imageDest.writeRaster(saved_raster, saved_raster_x, saved_raster_y);
         if (pixelFuncDest != null)
            pixelFuncDest.setPixelFunc(saved_pixel_func);
         if (compositeDest != null) {
            compositeDest.setCompositeMode(saved_composite_mode);
            compositeDest.setOpacity(saved_composite_opacity);
         }
      }
      return (retryNeeded ? 2 : 1);
   }
   
   /**
    * Set the filter map to use for graphic filters.
    * @param map a collection mapping referenced objects to graphic filters
    */
   public void setFilterMap(Hashtable map)
   {
      filterMap = map;
   }
   
   /**
    * Set the x and y offset passed along with pen and brush image rasters.
    */
   public void setOffset(int x, int y)
   {
      offsetX = x;
      offsetY = y;
   }
   
   /**
    * Set the x, y, width, and height to clip at.
    */
   public void setClipArea(int x, int y, int width, int height)
   {
      setClipRect(x, y, width, height);
   }
   
   /**
    * Set the raster this rasterizer will use.
    * @param raster the raster this rasterizer will use
    */
   public void setRaster(FISTraster raster)
   {
      // raster must not be null, because its channels, scale and size are read. Any active step
      // ends and any crop is released before switching. The clip is reset to the whole raster.
      if (stepSource != null)
         endStep();
      dereference(this.raster);
      dereference(writer);
      if (clipRaster != null) {
         dereference(clipRaster);
         clipRaster = null;
         clipDest = null;
      }
      this.raster = raster;
      channels = this.raster.getChannels();
      writer = FISTrasterUtils.getWriter(this.raster);
      outRegion = FISTrasterUtils.getRegionDest(this.raster);
      if (writer == null) {
         if (outRegion == null) {
            printError("rasterizer NO WRITER OR REGION");
         }
         else {
            printError("rasterizer NO WRITER");
         }
      }
      else if (outRegion == null) {
         printError("rasterizer NO REGION");
      }
      dpi = this.raster.getResolution();
      patternDest = FISTrasterUtils.getPatternDest(this.raster);
      imageDest = FISTrasterUtils.getImageDest(this.raster);
      pixelFuncDest = FISTrasterUtils.getPixelFuncDest(this.raster);
      compositeDest = FISTrasterUtils.getCompositeDest(this.raster);
      reference(this.raster);
      reference(writer);
      setDpi(dpi);
      setClipRect(0, 0, raster.getWidth(), raster.getHeight());
   }
   
   /**
    * Set the zoom this rasterizer will use for resampling.
    */
   public void setZoom(BaseFISTrasterZoom zoom)
   {
      // Referencing the new zoom before releasing the old one keeps it alive when the same zoom is
      // set again.
      reference(zoom);
      dereference(this.zoom);
      this.zoom = zoom;
   }
   
   /**
    * Hands the result back to the step source, then restores the global and destination state
    * saved by beginGraphic.
    */
   protected void endStep()
   {
      if (stepSource != null) {
         stepSource.releaseStep(result);
         result = null;
         restoreGlobalState(-2);
         if (patternDest != null) {
            if (savedPattern != null)
               patternDest.setPattern(savedPattern);
            else
               patternDest.flush();
         }
         if (imageDest != null)
            imageDest.writeRaster(savedRaster, savedRasterX, savedRasterY);
         if (pixelFuncDest != null)
            pixelFuncDest.setPixelFunc(savedPixelFunc);
         if (compositeDest != null) {
            compositeDest.setCompositeMode(savedCompositeMode);
            compositeDest.setOpacity(savedCompositeOpacity);
         }
         stepSource = null;
      }
   }
   
   protected BaseFISTrasterZoom getZoom()
   {
      return zoom;
   }
   
   /** Create a rasterizer with no raster set. */
   public StdFISTgraphicRasterizer()
   {
      raster = null;
      clipRaster = null;
      clipDest = null;
      offsetX = 0;
      offsetY = 0;
      filterMap = null;
      skipBlend = false;
      retryNeeded = false;
      result = null;
      penColor = 0;
      graphicOne = null;
      rasterOne = null;
      brushColor = 0;
      graphicTwo = null;
      rasterTwo = null;
      pixelFunc = null;
      patternMode = 0;
      rasterMode = 0;
      pixelFuncMode = 0;
      opacityMode = 0;
      scalingDisabled = false;
      fontScaled = false;
      setStrokeEnabled(true);
      setRecordPath(true);
      setDashed(true);
   }
    
   /** The extra font scale applied on top of the font renderer's size. */
   private double fontScale;
   /** If true, fontScale is applied to font metrics and glyphs. */
   private boolean fontScaled;
   /** If true, the font scale is always passed straight to the font renderer. */
   private boolean scalingDisabled;
   /** The font renderer used to render text. */
   private FISTfontRenderer fontRenderer;
   /** The opacity mode in use.  See the <code>useModeX()</code> methods. */
   private int opacityMode;
   /** The pixel func mode in use.  See <code>usePixelFunc()</code> and <code>clearPixelFunc()</code>. */
   private int pixelFuncMode;
   /** The raster mode in use.  See the <code>ensureRasterX()</code> methods. */
   private int rasterMode;
   /** The pattern mode in use.  See the <code>ensurePatternX()</code> methods. */
   private int patternMode;
   /** The brush pixel func. */
   private FISTpixelFunc pixelFunc;
   /**
    * The rendered brush image.
    * @see #rasterOne
    */
   private FISTraster rasterTwo;
   /** The scale at which to create Raster Two. */
   private double rasterTwoScale;
   /** The graphic which is rendered into Raster Two. */
   private FISTgraphic graphicTwo;
   /** The color used for brush drawing. */
   private int brushColor;
   /**
    * The rendered pen image.
    * @see #rasterTwo
    */
   private FISTraster rasterOne;
   /** The scale at which to create Raster One. */
   private double rasterOneScale;
   /** The graphic which is rendered into Raster One. */
   private FISTgraphic graphicOne;
   /** The color used for pen drawing. */
   private int penColor;
   /** The source for single step rasterization. */
   private StepFISTgraphicSource stepSource;
   /** The state object passed to the step source on each step. */
   private Object result;
   /** Saved composite opacity, restored after stepping ends. */
   private double savedCompositeOpacity;
   /** Saved composite mode, restored after stepping ends. */
   private int savedCompositeMode;
   /** The saved pixel function from the pixel function destination. */
   private FISTpixelFunc savedPixelFunc;
   /** The saved image width from the image destination. */
   private int savedRasterY;
   /** The saved image height from the image destination. */
   private int savedRasterX;
   /** The saved image raster from the image destination, restored after stepping ends. */
   private FISTraster savedRaster;
   /**
    * The saved pattern from the pattern destination, restored after stepping ends.
    * Null if the pattern destination had no pattern.
    */
   private int[] savedPattern;
   /** If true, the last rendering was blocked and should be retried. */
   private boolean retryNeeded;
   /** If true, then the blend is being skipped. */
   private boolean skipBlend;
   /** The filter map to apply to all graphic filter references. */
   private Hashtable filterMap;
   /** The Y offset passed with image rasters. */
   private int offsetY;
   /** The X offset passed with image rasters. */
   private int offsetX;
   /** The Y offset at which the clip raster is offset. */
   private int clipOffsetY;
   /** The X offset at which the clip raster is offset. */
   private int clipOffsetX;
   /** The region dest of the clip raster. */
   private FISTregionDest clipDest;
   /** The clipped raster used for rendering. */
   private FISTraster clipRaster;
   /** The composite method interface used to set the composite mode and alpha. */
   private FISTcompositeDest compositeDest;
   /** The pixel function method interface used to set the pixel function. */
   private FISTpixelFuncDest pixelFuncDest;
   /** The image method interface used to set the image. */
   private FISTimageDest imageDest;
   /** The pattern method interface used to access the pattern. */
   private FISTpatternDest patternDest;
   /** The dpi (obtained from the raster) */
   private double dpi;
   /** The region dest method interface of the raster. */
   private FISTregionDest outRegion;
   /** The writer method interface of the raster. */
   private FISTrasterWriter writer;
   /** The number of channels in our raster. */
   private int channels;
   /** The raster rendered to. */
   private FISTraster raster;
   /** The zoom for raster rendering. */
   private BaseFISTrasterZoom zoom = null;
}
