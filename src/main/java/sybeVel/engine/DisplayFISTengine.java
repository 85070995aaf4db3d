package sybeVel.engine;

import sybeVel.FISTobj;
import sybeVel.FISTresources;
import sybeVel.FISTsyncHold;
import sybeVel.FISTsysUtils;
import sybeVel.imaging.BaseFISTgraphicZoom;
import sybeVel.imaging.BaseFISTrasterZoom;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.FISTrasterWriter;
import sybeVel.imaging.StdFISTgraphicRasterizer;
import sybeVel.imaging.StdFISTgraphicZoom;

import java.util.Hashtable;

/**
 * Engine for displaying a graphic or raster.
 * <p>
 * The request must be a DisplayFISTengineRequest.  It names the raster
 * to draw into and, optionally, a source raster or a source graphic to
 * be zoomed into it, overlay graphics with their opacities, an image map,
 * a display map and a screen graphic drawn last.
 * <p>
 * A request is either rendered at once, or in steps kept in a
 * DisplayFISTengineBgRec.  The last rendering parameters are cached per
 * target raster, so that an unchanged request with a shifted transform
 * only redraws the uncovered areas.
 */
public class DisplayFISTengine extends BaseFISTengine 
{

  //  -------------------------------------------------------------

  protected void dispose()
  {
    resources = null;
    rasterZoom = null;
    graphicZoom = null;
    bgRasterZoom = null;
    bgGraphicZoom = null;
    rasterizer = null;
    
    currentRequest = null;
    // Releasing the pending record frees its pixel hold.
    if (pendingBgRec != null) {
      releaseBgRec(pendingBgRec);
      pendingBgRec = null;
    } // if (pendingBgRec != null)
    
    cachedRaster = null;
    cachedRec = null;
    clipRect = null;
        
    super.dispose();
  } // dispose

  //  -------------------------------------------------------------

  public void setDefaultQuality(int quality)
  {
    defaultQuality = quality;
  } // setDefaultQuality

  //  -------------------------------------------------------------
  //  -------------------------------------------------------------

  protected FISTengineResponse lookupResponse(FISTengineRequest req)
  {
    if (!(req instanceof DisplayFISTengineRequest)) {
      return null;
    } // if (!(req instanceof DisplayFISTengineRequest))
    
    DisplayFISTengineRequest disp_req = (DisplayFISTengineRequest)req;
    if (disp_req != currentRequest) {
      return null;
    } // if (disp_req != currentRequest)
    
    FISTengineResponse tmpResp = null;
    // The stepwise record is consumed here: the response carries its display raster, and its pixel
    // hold is released.
    if (pendingBgRec != null) {
      tmpResp = buildResponse(pendingBgRec);
      releaseBgRec(pendingBgRec);
      pendingBgRec = null;
    } // if (pendingBgRec != null)
    
    // Clearing currentRequest makes a later classifyRequest for the same object start a new
    // record.
    currentRequest = null;
    return tmpResp;
  } // lookupResponse

  //  ---------------------------------------------------------

  protected void onRequestFailed(FISTengineRequest req)
  {
    if (!(req instanceof DisplayFISTengineRequest)) {
      return;
    } // if (!(req instanceof DisplayFISTengineRequest))
    
    DisplayFISTengineRequest disp_req = (DisplayFISTengineRequest)req;
    if (disp_req != currentRequest) {
      return;
    } // if (disp_req != currentRequest)
    
    // A zoom still in progress is cancelled before the record is released.
    if (pendingBgRec != null) {
      flushZoom(pendingBgRec);
      releaseBgRec(pendingBgRec);
      pendingBgRec = null;
    } // if (pendingBgRec != null)
    
    currentRequest = null;
  } // onRequestFailed

  //  ---------------------------------------------------------

  protected int classifyRequest(FISTengineRequest req)
  {
    if (!(req instanceof DisplayFISTengineRequest)) {
      return -1;
    } // if (!(req instanceof DisplayFISTengineRequest))
    
    DisplayFISTengineRequest disp_req = (DisplayFISTengineRequest)req;
    
    // A different request object replaces any stepwise work in progress with a fresh record and
    // reports 2.
    if (disp_req != currentRequest) {
      if (pendingBgRec != null) {
        flushZoom(pendingBgRec);
        releaseBgRec(pendingBgRec);
      } // if (pendingBgRec != null)
      currentRequest = disp_req;
      pendingBgRec = createBgRec(currentRequest);
      return 2;
    } // if (disp_req != currentRequest)
    
    // createBgRec returns null for a request without a target raster, so such a request reports -1
    // from its second call on.
    if (pendingBgRec == null) {
      return -1;
    } // if (pendingBgRec == null)
    
    // The result is 2 while steps remain and 0 once the record has finished.
    if (advanceRec(pendingBgRec)) {
      return 2;
    } // if (advanceRec(pendingBgRec))
    
    return 0;
  } // classifyRequest

  //  ---------------------------------------------------------

  protected FISTengineResponse processRequest(FISTengineRequest req)
  {
    if (!(req instanceof DisplayFISTengineRequest)) {
      return null;
    } // if (!(req instanceof DisplayFISTengineRequest))

    DisplayFISTengineRequest disp_req = (DisplayFISTengineRequest)req;
    
    FISTraster tmpRas = disp_req.getRaster();
    if (tmpRas == null) {
      return null;
    } // if (tmpRas == null)
    
    int align = disp_req.getAlign();
    int quality = disp_req.getQuality();
    // The default is substituted before the cache comparison, so quality 0 and the default quality
    // count as the same request.
    if (quality == 0) {
      quality = defaultQuality;
    } // if (quality == 0)
    
    boolean changed = true;
    DisplayFISTengineRec rec = null;
    int ok;
    
    FISTraster ras = disp_req.getSourceRaster();
    FISTgraphic gr = disp_req.getSourceGraphic();
    boolean hide_rasters = disp_req.isHideRasters();
    Hashtable layer_filters = disp_req.getLayerFilters();
    FISTgraphic[] ovl_graphics = disp_req.getOverlays();
    double[] ovl_opacities = disp_req.getOpacities();

    FISTrasterTransform xform = disp_req.getTransform();
    FISTrasterMap image_map = disp_req.getImageMap();
    FISTrasterMap display_map = disp_req.getDisplayMap();
    FISTgraphic screen = disp_req.getGraphic();
    
    int[] clip = null;
    if ((ras != null) || (gr != null)) {
      
      // With no transform there is nothing to diff against. The cached record for this target is
      // dropped and the whole raster is redrawn.
      if (xform == null) {
        forgetCached(tmpRas);
      } // if (xform == null)
      else {
        int ras_rev = revisionOf(ras);
        int gr_rev = revisionOf(gr);
        int image_map_rev = revisionOf(image_map);
        int display_map_rev = revisionOf(display_map);
        int screen_rev = revisionOf(screen);
        
        // Taking the record removes it from the cache. It is stored again only after a successful
        // draw, so a failed draw forces a full redraw next time.
        rec = takeCachedRec(tmpRas);
        if (rec != null) {
          // A change in target pixels, source, overlays, maps, screen graphic, align or quality
          // forces a full redraw. Revisions come from revisionOf, so an object whose size()
          // changed counts as changed even when it is the same reference.
          changed = ((rec.display_ras_rev != revisionOf(tmpRas))
              || (rec.ras != ras)
              || (rec.ras_rev != ras_rev)
              || (rec.gr != gr)
              || (rec.gr_rev != gr_rev)
              || (rec.hide_rasters != hide_rasters)
              || !FISTsysUtils.equalTables(rec.layer_filters,layer_filters)
              || !FISTsysUtils.equalArrays(rec.ovl_graphics,ovl_graphics)
              || !sameRevisions(rec.ovl_graphics_revs,ovl_graphics)
              || !FISTsysUtils.equalArrays(rec.ovl_opacities,ovl_opacities)
              || (rec.align != align)
              || (rec.quality != quality)
              || (rec.image_map != image_map)
              || (rec.image_map_rev != image_map_rev)
              || (rec.display_map != display_map)
              || (rec.display_map_rev != display_map_rev)
              || (rec.screen != screen)
              || (rec.screen_rev != screen_rev));
          if (!changed) {
            FISTrasterTransform tmpXform = rec.xform;
            // Diffing against the last drawn transform yields the offsets used for scrolling. A
            // null result forces a full redraw.
            clip = xform.diff(tmpXform);
            changed = (clip == null);
          } // if (!changed)
          if (changed) {
            rec = null;
          } // if (changed)
        } // if (rec != null)
        
        if (rec == null) {          
          rec = new DisplayFISTengineRec();
          rec.ras = ras;
          rec.ras_rev = ras_rev;
          rec.gr = gr;
          rec.gr_rev = gr_rev;
          
          rec.hide_rasters = hide_rasters;
          rec.layer_filters = layer_filters;
          rec.ovl_graphics = ovl_graphics;
          rec.ovl_graphics_revs = revisionsOf(ovl_graphics);
          rec.ovl_opacities = ovl_opacities;
          
          rec.align = align;
          rec.quality = quality;
          rec.image_map = image_map;
          rec.image_map_rev = image_map_rev;
          rec.display_map = display_map;
          rec.display_map_rev = display_map_rev;
          rec.screen = screen;
          rec.screen_rev = screen_rev;
        } // if (rec == null)
        
        // The stored transform is always the one just drawn, so the next diff is measured from
        // this call.
        rec.xform = xform;
      } // if (xform == null ... else ...)
    
    } // if ((ras != null) || (gr != null))
    else {
      // Without a source the target is cleared and only the screen graphic is drawn, so a cached
      // record for it would no longer match its pixels.
      forgetCached(tmpRas);
    } // if ((ras != null) || (gr != null) ... else ...)
    
    // ok stays -1 when there is neither a source nor a screen graphic, and the request then yields
    // no response.
    ok = -1;
    
    if (ras != null) {
      ok = drawRasterZoomed(
        ras,
        ovl_graphics, ovl_opacities,
        xform, tmpRas, align, quality,
        image_map, display_map, 
        screen, clip);
    } // if (ras != null)
    else if (gr != null) {
      ok = drawGraphicZoomed(
        gr, hide_rasters, layer_filters,
        ovl_graphics, ovl_opacities,
        xform, tmpRas, align, quality,
        image_map, display_map, 
        screen, clip);
    } // if (gr != null ... else ...)
    else if (screen != null) {
      ok = drawGraphic(tmpRas, screen);
    } // else if (screen != null)
    
    if (ok < 0) {
      return null;
    } // if (ok < 0)
    
    // The target is marked before its revision is read, so display_ras_rev includes this draw. A
    // later mismatch means something else has written to the target.
    FISTrasterUtils.flushRaster(tmpRas);
    if (rec != null) {
      rec.display_ras_rev = revisionOf(tmpRas);
      cacheRec(tmpRas,rec);
    } // if (rec != null)
    
    DisplayFISTengineResponse tmpResp = newResponse(tmpRas);
    if (tmpResp instanceof DisplayFISTengineResponse) {
      // Only a drawing result of exactly 2 marks the response done.
      if (ok == 2) {
        tmpResp.markDone();
      } // if (ok == 2)
    } // if (tmpResp instanceof DisplayFISTengineResponse)

    return tmpResp;
  } // processRequest

  //  ---------------------------------------------------------

  protected boolean shouldDefer(FISTengineRequest req)
  {
    if (!(req instanceof DisplayFISTengineRequest)) {
      return false;
    } // if (!(req instanceof DisplayFISTengineRequest))
    
    if (((DisplayFISTengineRequest)req).isComplete()) {
      return true;
    } // if (((DisplayFISTengineRequest)req).isComplete())
    
    return false;
  } // shouldDefer

  //  ---------------------------------------------------------

  protected boolean isValidRequest(FISTengineRequest req)
  {
    if (!(req instanceof DisplayFISTengineRequest)) {
      return false;
    } // if (!(req instanceof DisplayFISTengineRequest))
    
    return true;
  } // isValidRequest

  //  ---------------------------------------------------------

  protected DisplayFISTengineResponse newResponse(FISTraster tmpRas)
  {
    return new DisplayFISTengineResponse(tmpRas);
  } // newResponse
  
  //  -----------------------------------------------
  //  -------- Methods for performing zooming --------
  //  -----------------------------------------------

  protected void releaseBgRec(DisplayFISTengineBgRec rec)
  {
    // The hold is released before the record's references are dropped.
    if (rec.display_ras_pixels_hold != null) {
      rec.display_ras_pixels_hold.release();
      rec.display_ras_pixels_hold = null;
    } // if (rec.display_ras_pixels_hold != null)
      
    rec.ras = null;
    rec.gr = null;
    rec.ovl_graphics = null;
    rec.ovl_opacities = null;
    
    rec.xform = null;
    rec.image_map = null;
    rec.display_map = null;
    rec.screen = null;
    
    rec.display_ras = null;
  } // releaseBgRec

  //  ---------------------------------------------------------

  protected FISTengineResponse buildResponse(DisplayFISTengineBgRec rec)
  {
    DisplayFISTengineResponse tmpResp = null;
    // The result is null when the record has no display raster.
    if (rec.display_ras != null) {
      FISTrasterUtils.flushRaster(rec.display_ras);             
      tmpResp = newResponse(rec.display_ras);
    } // if (rec.display_ras != null) 
    
    return tmpResp;
  } // buildResponse

  //  ---------------------------------------------------------
  
  protected void flushZoom(DisplayFISTengineBgRec rec)
  {
    boolean in_progress = false;
    // For a raster source, only the overlay render in stage 4 runs on bgGraphicZoom; stage 1 uses
    // bgRasterZoom and is not cancelled here. For a graphic source, both the main render in stage
    // 1 and the overlay render in stage 4 run on bgGraphicZoom.
    if (rec.ras != null) {
      switch (rec.stage) {
        case 4 : 
          in_progress = true;
      } // switch (rec.stage)
    } // if (rec.ras != null)
    else if (rec.gr != null) {
      switch (rec.stage) {
        case 1 :
        case 4 :
          in_progress = true;
      } // switch (rec.stage)
    } // if (rec.gr != null ... else ...)
    
    if (in_progress) {
      BaseFISTgraphicZoom tmpZoom = bgGraphicZoom;
      if (tmpZoom != null) {
        // Quality 1 renders in a single call, so nothing is left to cancel.
        if (rec.quality != 1) {
          tmpZoom.releasePendingState();
        } // if (rec.quality != 1)
      } // if (tmpZoom != null)
    } // if (in_progress)
  } // flushZoom

  //  ---------------------------------------------------------

  protected boolean advanceRec(DisplayFISTengineBgRec rec)
  {
    if (rec.ras != null) {
      return advanceRasterRec(rec);
    } // if (rec.ras != null)
    else if (rec.gr != null) {
      return advanceGraphicRec(rec);
    } // else if (rec.gr != null)
    else if (rec.screen != null) {
      forgetCached(rec.display_ras);
      drawGraphic(rec.display_ras, rec.screen);
    } // else if (rec.screen != null)
    
    return false;
  } // advanceRec
  
  //  ---------------------------------------------------------

  /**
   * Performs one step of a stepwise graphic zoom.  Returns true while
   * more steps are needed; leaving the switch releases the pixel hold.
   */
  protected boolean advanceGraphicRec(DisplayFISTengineBgRec rec)
  {
    StdFISTgraphicZoom tmpZoom = bgGraphicZoom; 
    if (tmpZoom == null) {
      return false;
    } // if (tmpZoom == null)
    
    double ovl_opacity;
        
    // The stages are 0 setup, 1 main render, 2 image map, 3 configure next overlay, 4 render
    // overlay, 5 display map and 6 screen graphic. Stage 100 marks done and -1 a failed overlay
    // setup; both land in the default branch. Cases 2 to 5 fall through when their item is absent,
    // each incrementing stage first, so stage always names the case being run.
    switch (rec.stage) {
      case 0 : {        
        
        tmpZoom.setGraphic(rec.gr);
        if (rec.hide_rasters) {
          tmpZoom.hideRasters();
        } // if (rec.hide_rasters)
        if (rec.layer_filters != null) {
          tmpZoom.setLayerFilters(rec.layer_filters);
        } // if (rec.layer_filters != null)
        tmpZoom.setSource(rec.display_ras, true);
        tmpZoom.setAlign(rec.align);
        tmpZoom.setTransform(rec.xform);
        
        rec.stage++;
        return true;
      }
      
      case 1 : {
        
        // Drawing in steps changes the target without the cache knowing. Its cached record is
        // dropped so the immediate path cannot scroll stale pixels.
        forgetCached(rec.display_ras);
        
        // The hold is taken once and kept across steps until the switch is left.
        if (rec.display_ras_pixels_hold == null) {
          rec.display_ras_pixels_hold
              = new FISTsyncHold(rec.display_ras.getData());
        } // if (rec.display_ras_pixels_hold == null)

        boolean zoomed = false;
        if (rec.quality == 1) {
          tmpZoom.renderFast();
          zoomed = true;
        } // if (rec.quality == 1)
        else if (!tmpZoom.tryRender()) {
          zoomed = true;
        } // if (rec.quality == 1 ... else ...)
        
        if (zoomed) {
          if ((rec.image_map == null)
              && (rec.ovl_graphics == null)
              && (rec.display_map == null)
              && (rec.screen == null)) {
            // With nothing else to draw, stage 100 and leaving the switch finish the record and
            // release the hold.
            rec.stage = 100;
            break;
          } // if (nothing left to draw)
          rec.stage++;
        } // if (zoomed)
        return true;
      }
      
      case 2 :
        
        rec.stage++;
        
        if (rec.image_map != null) {
          int[] region = tmpZoom.getBounds();
          if (region != null) {
            rec.image_map.copyRegion(rec.display_ras,
                region[0], region[1], region[2], region[3]);
          } // if (region != null)
          else {
            rec.image_map.copy(rec.display_ras);
          } // if (region != null ... else ...)
          
          if ((rec.ovl_graphics == null)
              && (rec.display_map == null)
              && (rec.screen == null)) {
            rec.stage = 100;
            break;
          } // if (nothing left to draw)
          return true;
        } // if (rec.image_map != null)
      
      case 3 :
        rec.stage++;
        if (rec.ovl_graphics != null) {
          
          while (rec.ovl_index < rec.ovl_graphics.length) {
            ovl_opacity = 1.;
            FISTgraphic tmpOvlGr = rec.ovl_graphics[rec.ovl_index];
            if (rec.ovl_opacities != null) {
              ovl_opacity = rec.ovl_opacities[rec.ovl_index];
            } // if (ovl_opacities != null)

            // The test !(x > 0.) also skips NaN opacities.
            if ((tmpOvlGr == null) || !(ovl_opacity > 0.)) {
              rec.ovl_index++;
              continue;
            } // if ((tmpOvlGr == null) || !(ovl_opacity > 0.))
              
            if (configureGraphicZoom(
                tmpZoom, rec.gr, tmpOvlGr, ovl_opacity,
                rec.xform, rec.display_ras, rec.align, rec.quality)) {
              return true;
            } // if (configureGraphicZoom(...))
            // A failed overlay setup ends the record, and the remaining overlays, display map and
            // screen graphic are not drawn.
            rec.stage = -1;
            break;
          } // while (rec.ovl_index < rec.ovl_graphics.length)
          
          if (rec.stage < 0) break;
          
        } // if (rec.ovl_graphics != null)
      
      case 4 : 
        if ((rec.ovl_graphics != null)
            && (rec.ovl_index < rec.ovl_graphics.length)) {

          if (rec.quality == 1) {
            tmpZoom.renderFast();
          } // if (quality == 1)
          else if (tmpZoom.tryRender()) {
            return true;
          } // if (quality == 1 ... else ...)
          
          // stage-- returns to 3 to configure the next overlay. With three overlays the stages run
          // 3,4,3,4,3,4 and then 5.
          if (++rec.ovl_index < rec.ovl_graphics.length) {
            rec.stage--;
            return true;
          } // if (++rec.ovl_index < rec.ovl_graphics.length)
          
          if ((rec.display_map == null)
              && (rec.screen == null)) {
            rec.stage = 100;
            break;
          } // if (nothing left to draw)
          rec.stage++;
          return true;
        } // if (overlay pending)
        // This is reached with no overlay pending, including when every overlay was skipped.
        rec.stage++;
      
      case 5 :
        rec.stage++;
        if (rec.display_map != null) {
          rec.display_map.copy(rec.display_ras);
          if (rec.screen == null) {
            rec.stage = 100;
            break;
          } // if (rec.screen == null)
          return true;
        } // if (rec.display_map != null)
      
      case 6 : {
        StdFISTgraphicRasterizer tmpRas = rasterizer;
        if ((rec.screen != null) && (tmpRas != null)) {
          tmpRas.setRaster(rec.display_ras);
          tmpRas.drawGraphic(rec.screen, 1., true);
        } // if ((rec.screen != null) && (tmpRas != null))
        rec.stage++;
      } break;
      
      default :
        break;
    } // switch (stage)
    
    if (rec.display_ras_pixels_hold != null) {
      rec.display_ras_pixels_hold.release();
      rec.display_ras_pixels_hold = null;
    } // if (rec.display_ras_pixels_hold != null)
    
    return false;
  } // advanceGraphicRec

  //  ---------------------------------------------------------

  /**
   * Performs one step of a stepwise raster zoom.  Returns true while
   * more steps are needed; leaving the switch releases the pixel hold.
   */
  protected boolean advanceRasterRec(DisplayFISTengineBgRec rec)
  {
    BaseFISTrasterZoom pluginRasZoom = bgRasterZoom; 
    if (pluginRasZoom == null) {
      return false;
    } // if (pluginRasZoom == null)
    
    StdFISTgraphicZoom pluginGrZoom = bgGraphicZoom; 
    
    double ovl_opacity;
        
    // The stage layout matches advanceGraphicRec. The main render uses bgRasterZoom; overlays use
    // bgGraphicZoom.
    switch (rec.stage) {
      case 0 : {
        
        pluginRasZoom.setInput(rec.ras);
        
        pluginRasZoom.setSource(rec.display_ras, true);
        pluginRasZoom.setAlign(rec.align);
        pluginRasZoom.setTransform(rec.xform);
        
        rec.stage++;
        return true;
      }
      
      case 1 : {
        forgetCached(rec.display_ras);
        
        if (rec.display_ras_pixels_hold == null) {
          rec.display_ras_pixels_hold
              = new FISTsyncHold(rec.display_ras.getData());
        } // if (rec.display_ras_pixels_hold == null)

        boolean zoomed = false;
        if (rec.quality == 1) {
          pluginRasZoom.renderScaled();
          zoomed = true;
        } // if (rec.quality == 1)
        else if (!pluginRasZoom.renderStep()) {
          zoomed = true;
        } // if (rec.quality == 1 ... else ...)
        
        if (zoomed) {
          if ((rec.image_map == null)
              && (rec.ovl_graphics == null)
              && (rec.display_map == null)
              && (rec.screen == null)) {
            rec.stage = 100;
            break;
          } // if (nothing left to draw)
          rec.stage++;
        } // if (zoomed)
        return true;
      }
      
      case 2 :
        
        rec.stage++;
        
        if (rec.image_map != null) {
          int[] region = pluginRasZoom.getSourceRect();
          if (region != null) {
            rec.image_map.copyRegion(rec.display_ras,
                region[0], region[1], region[2], region[3]);
          } // if (region != null)
          else {
            rec.image_map.copy(rec.display_ras);
          } // if (region != null ... else ...)
          
          if ((rec.ovl_graphics == null)
              && (rec.display_map == null)
              && (rec.screen == null)) {
            rec.stage = 100;
            break;
          } // if (nothing left to draw)
          return true;
        } // if (rec.image_map != null)
      
      case 3 :
        rec.stage++;
        // Without bgGraphicZoom the overlays are skipped, and case 4 moves on to stage 5.
        if ((rec.ovl_graphics != null) && (pluginGrZoom != null)) {
          
          while (rec.ovl_index < rec.ovl_graphics.length) {
            ovl_opacity = 1.;
            FISTgraphic tmpOvlGr = rec.ovl_graphics[rec.ovl_index];
            if (rec.ovl_opacities != null) {
              ovl_opacity = rec.ovl_opacities[rec.ovl_index];
            } // if (ovl_opacities != null)

            if ((tmpOvlGr == null) || !(ovl_opacity > 0.)) {
              rec.ovl_index++;
              continue;
            } // if ((tmpOvlGr == null) || !(ovl_opacity > 0.))
              
            if (configureRasterZoom(
                pluginGrZoom, rec.ras, tmpOvlGr, ovl_opacity,
                rec.xform, rec.display_ras, rec.align, rec.quality)) {
              return true;
            } // if (configureRasterZoom(...))
            rec.stage = -1;
            break;
          } // while (rec.ovl_index < rec.ovl_graphics.length)
          
          if (rec.stage < 0) break;
          
        } // if ((rec.ovl_graphics != null) && (pluginGrZoom != null))
      
      case 4 : 
        if ((rec.ovl_graphics != null)
            && (rec.ovl_index < rec.ovl_graphics.length)
            && (pluginGrZoom != null)) {

          if (rec.quality == 1) {
            pluginGrZoom.renderFast();
          } // if (quality == 1)
          else if (pluginGrZoom.tryRender()) {
            return true;
          } // if (quality == 1 ... else ...)
          
          if (++rec.ovl_index < rec.ovl_graphics.length) {
            rec.stage--;
            return true;
          } // if (++rec.ovl_index < rec.ovl_graphics.length)
          
          if ((rec.display_map == null)
              && (rec.screen == null)) {
            rec.stage = 100;
            break;
          } // if (nothing left to draw)
          rec.stage++;
          return true;
        } // if (overlay pending)
        rec.stage++;
      
      case 5 :
        rec.stage++;
        if (rec.display_map != null) {
          rec.display_map.copy(rec.display_ras);
          if (rec.screen == null) {
            rec.stage = 100;
            break;
          } // if (rec.screen == null)
          return true;
        } // if (rec.display_map != null)
      
      case 6 : {
        StdFISTgraphicRasterizer tmpRas = rasterizer;
        if ((rec.screen != null) && (tmpRas != null)) {
          tmpRas.setRaster(rec.display_ras);
          tmpRas.drawGraphic(rec.screen, 1., true);
        } // if ((rec.screen != null) && (tmpRas != null))
        rec.stage++;
      } break;
      
      default :
        break;
    } // switch (stage)
    
    if (rec.display_ras_pixels_hold != null) {
      rec.display_ras_pixels_hold.release();
      rec.display_ras_pixels_hold = null;
    } // if (rec.display_ras_pixels_hold != null)
    
    return false;
  } // advanceRasterRec

  //  ---------------------------------------------------------

  protected DisplayFISTengineBgRec createBgRec(DisplayFISTengineRequest req)
  {
    DisplayFISTengineBgRec rec = null;
    
    FISTraster tmpRas = req.getRaster();
    if (tmpRas == null) {
      return rec;
    } // if (tmpRas == null)
    
    rec = new DisplayFISTengineBgRec();
    rec.align = req.getAlign();
    rec.quality = req.getQuality();
    if (rec.quality == 0) {
      rec.quality = defaultQuality;
    } // if (rec.quality == 0)
    
    rec.ras = req.getSourceRaster();
    rec.gr = req.getSourceGraphic();
    
    rec.hide_rasters = req.isHideRasters();
    rec.layer_filters = req.getLayerFilters();
    rec.ovl_graphics = req.getOverlays();
    rec.ovl_opacities = req.getOpacities();
    
    rec.ovl_index = 0;
    rec.xform = req.getTransform();
    rec.image_map = req.getImageMap();
    rec.display_map = req.getDisplayMap();
    
    rec.screen = req.getGraphic();
    rec.display_ras = tmpRas;
    
    rec.stage = 0;
    
    return rec;
  } // createBgRec

  //  ---------------------------------------------------------

  protected int drawGraphic(FISTraster ras, FISTgraphic gr)
  {
    boolean done = false;
    boolean first = true;
    
    StdFISTgraphicRasterizer tmpRas = rasterizer;
    if (tmpRas != null) {
      if (ras != null) {
        // The pixel data is the monitor, as in the zoomed drawing paths.
        synchronized (ras.getData()) {
          FISTrasterWriter writer = FISTrasterUtils.getWriter(ras);
          if (writer != null) {
            reference(writer);
            // The whole target is cleared before the screen graphic is drawn.
            writer.fillRectAlt(0, 0, ras.getWidth(),
                ras.getHeight());
            dereference(writer);
            done = true;
          } // if (writer != null)

          if (gr != null) {
            tmpRas.setRaster(ras);
            tmpRas.drawGraphic(gr, 1., first);
          } // if (gr != null)
        } // synchronized (ras.getData())
      } // if (ras != null)
      
    } // if (tmpRas != null)
    
    // The method returns 1 when a writer was found and the target cleared, and -1 otherwise.
    return done ? 1 : -1;
  } // drawGraphic

  //  ---------------------------------------------------------

  protected int drawGraphicZoomed(
    FISTgraphic gr, boolean hide_rasters, Hashtable layer_filters,
    FISTgraphic[] ovl_graphics, double[] ovl_opacities,
    FISTrasterTransform xform, FISTraster ras, int align, int quality,
    FISTrasterMap image_map, FISTrasterMap display_map,
    FISTgraphic screen, int[] clip)
  {
    int ch = -1;
    boolean first = true;

    StdFISTgraphicZoom tmpZoom = graphicZoom;
    if ((tmpZoom != null) && (ras != null)) {

      synchronized (ras.getData()) {
        // Reuse the shifted pixels and redraw only the uncovered strips.
        if (clip != null) {
          // A screen graphic lies on top of the old pixels and would be shifted along with them,
          // so it forces a full redraw. A failed scroll forces one too. Because of the
          // short-circuit, the raster is not scrolled at all while a screen graphic is present.
          if ((screen != null)
            || !FISTrasterUtils.scroll(ras, clip[0], clip[1])) {
            clip = null;
          } // if ((screen != null) || !FISTrasterUtils.scroll(...))
        } // if (clip != null)
        
        int n_clipping_ra = 0;
        if (clip != null) {
          n_clipping_ra = countOffsets(clip);
        } // if (clip != null)
        
        int[] clip_ea = null;
        if (n_clipping_ra > 0) {
          clip_ea = clipRect;
        } // if (n_clipping_ra > 0)
        
        // With no strips the loop runs once, unclipped. Otherwise it runs once per strip, clipped
        // to that strip. clip_ea is the engine's single clipRect buffer and is overwritten for
        // each strip.
        int clIx = 0;
        do {
        
          tmpZoom.setGraphic(gr);
          if (hide_rasters) {
            tmpZoom.hideRasters();
          } // if (hide_rasters)
          if (layer_filters != null) {
            tmpZoom.setLayerFilters(layer_filters);
          } // if (layer_filters != null)
          tmpZoom.setSource(ras, first);
          tmpZoom.setAlign(align);
          tmpZoom.setTransform(xform);
          
          boolean clipped = false;
          if (clIx < n_clipping_ra) {
            clipped = computeClip(clip, clIx, 
              ras.getWidth(), ras.getHeight(), clip_ea);
            // An empty strip ends the loop. On the first pass this leaves ch at -1, so no screen
            // graphic is drawn and processRequest returns null without caching a record.
            if (!clipped) break;
            tmpZoom.setClip(clip_ea[0], clip_ea[1],
            clip_ea[2], clip_ea[3]);
          } // if (clIx < n_clipping_ra)
          
          if (quality == 1) {
            ch = tmpZoom.renderFast();
          } // if (quality == 1)
          else {
            ch = tmpZoom.renderTo();
          } // if (quality == 1 ... else ...)
          
          if (ch < 0) break;

          if (image_map != null) {
            int[] region = tmpZoom.getBounds();
            if (region != null) {
              image_map.copyRegion(ras, region[0], region[1], 
                region[2], region[3]);
            } // if (region != null)
            else {
              image_map.copy(ras);
            } // if (region != null ... else ...)
          } // if (image_map != null)

          if (ovl_graphics != null) {
            for (int jx = 0; jx < ovl_graphics.length; jx++) {
              FISTgraphic ovl_gr = ovl_graphics[jx];
              double ovl_opacity = 1.;
              if (ovl_opacities != null) {
                ovl_opacity = ovl_opacities[jx];
              } // if (ovl_opacities != null)
              
              if ((ovl_gr != null) && (ovl_opacity > 0.)) {
                boolean done = configureGraphicZoom(
                    tmpZoom, gr, ovl_gr, ovl_opacity,
                    xform, ras, align, quality);
                if (done) {

                  // The clip is set again after configureGraphicZoom, so the overlay is drawn only
                  // into the current strip.
                  if (clipped) {
                    tmpZoom.setClip(clip_ea[0],
                      clip_ea[1], clip_ea[2], clip_ea[3]);
                  } // if (clipped)

                  if (quality == 1) {
                    tmpZoom.renderFast();
                  } // if (quality == 1)
                  else {
                    tmpZoom.renderTo();
                  } // if (quality == 1 ... else ...)

                } // if (done)
              } // if ((ovl_gr != null) && (ovl_opacity > 0.))
            } // for (int jx = 0; jx < ovl_graphics.length; jx++)
          } // if (ovl_graphics != null)

          if (display_map != null) {
            if (clipped) {
              // Clipped passes copy only the strip; an unclipped pass copies the whole raster.
              display_map.copyRegion(ras,
                clip_ea[0], clip_ea[1], 
                clip_ea[2], clip_ea[3]);
            } // if (clipped)
            else {
              display_map.copy(ras);
            } // if (clipped) else
          } // if (display_map != null)

        } while (++clIx < n_clipping_ra);

        // The screen graphic is drawn once, after all strips, and only when rendering did not
        // fail.
        if ((ch >= 0)) {
          StdFISTgraphicRasterizer tmpRas = this.rasterizer;
          if (screen != null) {
            if (tmpRas != null) {
              tmpRas.setRaster(ras);
              tmpRas.drawGraphic(screen, 1., first);
            } // if (tmpRas != null)
          } // if (screen != null)
        } // if ((ch >= 0))
      } // synchronized (ras.getData())
    } // if ((tmpZoom != null) && (ras != null))
    
    return ch;
  } // drawGraphicZoomed

  //  ---------------------------------------------------------

  protected boolean configureGraphicZoom(StdFISTgraphicZoom tmpGrZoom,
      FISTgraphic src_gr, FISTgraphic ovl_gr, double ovl_opacity,
      FISTrasterTransform xform, FISTraster ras, int align, int quality)
  {
    boolean done = false;
    
    // If any input is missing or the opacity is not positive, this returns false without touching
    // the zoom.
    if ((tmpGrZoom != null)
        && (src_gr != null) && (ovl_gr != null)
        && !(ovl_opacity <= 0.) && (ras != null)) {

      // Align and transform are not set here; the zoom keeps those set for the main graphic. The
      // input rectangle comes from the source graphic's bounds.
      tmpGrZoom.setGraphic(ovl_gr, ovl_opacity);

      tmpGrZoom.setSourceRect(src_gr.getLeft(), src_gr.getTop(), 
        src_gr.getWidth(), src_gr.getHeight()); 

      tmpGrZoom.setSource(ras, false);

      done = true;
    } // if
    
    return done;
  } // configureGraphicZoom

  //  ---------------------------------------------------------

  protected int drawRasterZoomed(
    FISTraster src_ras,
    FISTgraphic[] ovl_graphics, double[] ovl_opacities,
    FISTrasterTransform xform, FISTraster ras, int align, int quality,
    FISTrasterMap image_map, FISTrasterMap display_map,
    FISTgraphic screen, int[] clip)
  {
    int ch = -1;
    boolean first = true;

    BaseFISTrasterZoom tmpZoom = rasterZoom;
    
    if ((tmpZoom != null) && (ras != null)) {

      synchronized (ras.getData()) {
        // Reuse the shifted pixels and redraw only the uncovered strips.
        if (clip != null) {
          // This follows the same rule as drawGraphicZoomed: a screen graphic or a failed scroll
          // gives a full, unclipped redraw.
          if ((screen != null)
            || !FISTrasterUtils.scroll(ras, clip[0], clip[1])) {
            clip = null;
          } // if ((screen != null) || !FISTrasterUtils.scroll(...))
        } // if (clip != null)
        
        int n_clipping_ra = 0;
        if (clip != null) {
          n_clipping_ra = countOffsets(clip);
        } // if (clip != null)
        
        int[] clip_ea = null;
        if (n_clipping_ra > 0) {
          clip_ea = clipRect;
        } // if (n_clipping_ra > 0)
        
        int clIx = 0;
        do {
        
          tmpZoom.setInput(src_ras);

          tmpZoom.setSource(ras, first);
          tmpZoom.setAlign(align);
          tmpZoom.setTransform(xform);
          
          boolean clipped = false;
          if (clIx < n_clipping_ra) {
            clipped = computeClip(clip, clIx, 
              ras.getWidth(), ras.getHeight(), clip_ea);
            // An empty strip ends the loop early; strips already drawn are kept.
            if (!clipped) break;
            tmpZoom.setClip(clip_ea[0], clip_ea[1],
            clip_ea[2], clip_ea[3]);
          } // if (clIx < n_clipping_ra)

          if (quality == 1) {
            ch = tmpZoom.renderScaled();
          } // if (quality == 1)
          else {
            ch = tmpZoom.renderStraight();
          } // if (quality == 1 ... else ...)
          
          // A failed render returns at once and skips the remaining strips and the screen graphic.
          if (ch < 0) return ch;

          if (image_map != null) {
            int[] region = tmpZoom.getSourceRect();
            if (region != null) {
              image_map.copyRegion(ras, region[0], region[1], 
                region[2], region[3]);
            } // if (region != null)
            else {
              image_map.copy(ras);
            } // if (region != null ... else ...)
          } // if (image_map != null)

          // Overlays on a raster source are drawn with the immediate graphic zoom. Without that
          // zoom they are skipped.
          StdFISTgraphicZoom graphicZoom = this.graphicZoom;

          if ((ovl_graphics != null)
              && (graphicZoom != null)) {
            for (int jx = 0; jx < ovl_graphics.length; jx++) {
              FISTgraphic ovl_gr = ovl_graphics[jx];

              double ovl_opacity = 1.;
              if (ovl_opacities != null) {
                ovl_opacity = ovl_opacities[jx];
              } // if (ovl_opacities != null)
              
              if ((ovl_gr != null) && (ovl_opacity > 0.)) {
                boolean done = configureRasterZoom(
                    graphicZoom, src_ras, ovl_gr, ovl_opacity,
                    xform, ras, align, quality);
                if (done) {

                  if (clipped) {
                    graphicZoom.setClip(clip_ea[0],
                      clip_ea[1], clip_ea[2], clip_ea[3]);
                  } // if (clipped)

                  if (quality == 1) {
                    graphicZoom.renderFast();
                  } // if (quality == 1)
                  else {
                    graphicZoom.renderTo();
                  } // if (quality == 1 ... else ...)

                } // if (done)
              } // if ((ovl_gr != null) && (ovl_opacity > 0.))
            } // for (int jx = 0; jx < ovl_graphics.length; jx++)
          } // if (ovl_graphics != null)

          if (display_map != null) {
            if (clipped) {
              display_map.copyRegion(ras,
                clip_ea[0], clip_ea[1], 
                clip_ea[2], clip_ea[3]);
            } // if (clipped)
            else {
              display_map.copy(ras);
            } // if (clipped) else
          } // if (display_map != null)

        } while (++clIx < n_clipping_ra);

        StdFISTgraphicRasterizer tmpRas = this.rasterizer;
        if (screen != null) {
          if (tmpRas != null) {
            tmpRas.setRaster(ras);
            tmpRas.drawGraphic(screen, 1., first);
          } // if (tmpRas != null)
        } // if (screen != null)
      } // synchronized (ras.getData())
    } // if ((tmpZoom != null) && (ras != null))
    
    return ch;
  } // drawRasterZoomed

  //  ---------------------------------------------------------

  protected boolean configureRasterZoom(StdFISTgraphicZoom tmpGrZoom,
      FISTraster src_ras, FISTgraphic ovl_gr, double ovl_opacity,
      FISTrasterTransform xform, FISTraster ras, int align, int quality)
  {
    boolean done = false;
    
    if ((tmpGrZoom != null)
        && (src_ras != null) && (ovl_gr != null)
        && !(ovl_opacity <= 0.) && (ras != null)) {

      tmpGrZoom.setGraphic(ovl_gr, ovl_opacity);

      // input:
      tmpGrZoom.setSourceRect(0, 0, src_ras.getWidth(), src_ras.getHeight());

      // calculate zoom:
      double inScanSize = src_ras.getAspectRatio();
      double outScanSize = ras.getAspectRatio();
      int wantedRot = 0;
      if (xform != null) {
        wantedRot = xform.getDepth();
      } // if (xform != null)

      // When getDepth() is 90 or 270, a positive source scale is inverted.
      switch (wantedRot) {
        case 90 :
        case 270 : {
          if (inScanSize > 0.) {
            if (inScanSize != 1.) {
              inScanSize = 1./inScanSize;
            } // if (inScanSize != 1.)
          } // if (inScanSize > 0.)
        } break;
      } // switch (wantedRot)

      // sc is the source scale divided by the target scale. Source 2 and target 4 give 0.5,
      // applied as setScale(1., 2.). Source 3 and target 1 give setScale(3., 1.). With getDepth()
      // 90, source 2 and target 1, the source becomes 0.5, so sc is 0.5.
      double sc = 0.;
      if ((inScanSize > 0.) && (outScanSize > 0.)) {
        if (outScanSize == 1.) {
          sc = inScanSize;
        } // if (outScanSize == 1.)
        else {
          sc = inScanSize/outScanSize;
        } // if (outScanSize == 1.) else
      } // if ((inScanSize > 0.) && (outScanSize > 0.))

      // When sc is exactly 1, or either scale is not positive, setScale is not called and the zoom
      // keeps whatever scale it already holds.
      if (sc > 0.) {
        if (sc < 1.) {
          tmpGrZoom.setScaleFactors(1., 1./sc);
        } // if (sc < 1.)
        else if (sc > 1.) {
          tmpGrZoom.setScaleFactors(sc, 1.);
        } // if (sc > 1.)
      } // if (sc > 0.)

      tmpGrZoom.setSource(ras, false);
      tmpGrZoom.setAlign(align);
      tmpGrZoom.setTransform(xform);

      done = true;
    } // if
    
    return done;
  } // configureRasterZoom

  //  ---------------------------------------------------------

  /**
   * Computes the index-th strip left uncovered after shifting the
   * raster by the offsets in rects.
   */
  private boolean computeClip(int[] rects, int index, 
      int outwd, int outht, int[] result)
  {
    boolean ok;

    int dx = rects[0];
    int dy = rects[1];
    
    int x0 = 0;
    int y0 = 0;
    int wd = -1;
    int ht = -1;
    // For a downward shift (dy > 0), strip 0 is the full-width band at the top, dy rows high.
    // Strip 1 is the column beside it, dx wide, on the left for dx > 0 or on the right for dx < 0,
    // covering the remaining outht - dy rows. Example: a 100x80 raster with dx = 10, dy = 5 gives
    // strip 0 = (0,0,100,5) and strip 1 = (0,5,10,75).
    if (dy > 0) {
      if (index == 0) {
          x0 = 0;
          y0 = 0;
          wd = outwd;
          ht = dy;
      } // if (index == 0)
      else if (index == 1) {
        if (dx > 0) {
          x0 = 0;
          y0 = dy;
          wd = dx;
          ht = outht - dy;
        } // if (dx > 0)
        else if (dx < 0) {
          x0 = outwd + dx;
          y0 = dy;
          wd = -dx;
          ht = outht - dy;
        } // if (dx < 0)
      } // if (index == 1)
    } // if (dy > 0)
    else if (dy < 0) {
      // For an upward shift (dy < 0), the full-width band lies at the bottom. It is strip 0 when
      // dx is 0, and strip 1 after the side column otherwise. Example: 100x80 with dx = -10, dy =
      // -5 gives strip 0 = (90,0,10,75) and strip 1 = (0,75,100,5).
      if (((index == 0) && (dx == 0)) || ((index == 1) && (dx != 0))) {
          x0 = 0;
          y0 = outht + dy;
          wd = outwd;
          ht = -dy;
      } // if (horizontal strip)
      else if (index == 0) {
        if (dx > 0) {
          x0 = 0;
          y0 = 0;
          wd = dx;
          ht = outht + dy;
        } // if (dx > 0)
        else if (dx < 0) {
          x0 = outwd + dx;
          y0 = 0;
          wd = -dx;
          ht = outht + dy;
        } // if (dx < 0)
      } // if (index == 0)
    } // if (dy < 0)
    else if (index == 0) {
      // With dy == 0 there is only one strip: a full-height column |dx| wide.
      if (dx > 0) {
        x0 = 0;
        y0 = 0;
        wd = dx;
        ht = outht;
      } // if (dx > 0)
      else if (dx < 0) {
        x0 = outwd + dx;
        y0 = 0;
        wd = -dx;
        ht = outht;
      } // if (dx < 0)
    } // if (index == 0)
    
    // A strip with no width or height yields false and leaves result untouched. This covers any
    // index past the last strip, and a side column when |dy| is at least the raster height.
    ok = (wd > 0) && (ht > 0);
    
    if (ok) {
      result[0] = x0;
      result[1] = y0;
      result[2] = wd;
      result[3] = ht;
    } // if (ok)
    
    return ok;
  } // computeClip

  //  ---------------------------------------------------------

  private int countOffsets(int[] rects)
  {
    // The count of nonzero offsets equals the number of strips computeClip yields. A purely
    // horizontal or vertical shift gives one strip; a diagonal shift gives two.
    int countOffsets = 0;
    
    if (rects != null) {
      if (rects[0] != 0) {
        countOffsets++;
      } // end if ([0] != 0)

      if (rects[1] != 0) {
        countOffsets++;
      } // end if ([1] != 0)
    } // if (rects != null)
    
    return countOffsets;
  } // countOffsets

  //  ---------------------------------------------------------

  /**
   * Drops the cached record if it belongs to the given raster.
   */
  
  private void forgetCached(FISTraster o)
  {
    if (o == cachedRaster) {
      cachedRaster = null;
      cachedRec = null;
    } // if (o == cachedRaster)
  } // forgetCached

  //  ---------------------------------------------------------
  
  private DisplayFISTengineRec takeCachedRec(FISTraster ras)
  {
    DisplayFISTengineRec rec = null;
    if (ras == cachedRaster) {
      rec = cachedRec;
      cachedRaster = null;
      cachedRec = null;
    } // if (ras == cachedRaster)
    return rec;
  } // takeCachedRec
  
  //  ---------------------------------------------------------
  
  private void cacheRec(FISTraster ras, DisplayFISTengineRec rec)
  {
    cachedRaster = ras;
    cachedRec = rec;
  } // cacheRec
  
  //  ---------------------------------------------------------
  
  private boolean sameRevisions(int[] revs, FISTobj[] values)
  {
    boolean same = false;
    // Two nulls match. A null against a non-null, or arrays of different lengths, do not.
    if (revs == null) {
      same = (values == null);
    } // if (revs == null)
    else if (values != null){ 
      if (values.length == revs.length) {
        same = true;
        for (int ix = 0; ix < revs.length; ix++) {
          if (revs[ix] != revisionOf(values[ix])) {
            same = false;
            break;
          } // if (revs[ix] != revisionOf(values[ix]))
        } // for (int ix = 0; ix < revs.length; ix++)
      } // if (values.length == revs.length)
    } // if (values != null)
    
    return same;
  } // sameRevisions
  
  //  ---------------------------------------------------------
  
  private int[] revisionsOf(FISTobj[] values)
  {
    int[] revs = null;
    if (values != null) {
      revs = new int[values.length];
      for (int ix = 0; ix < revs.length; ix++) { 
        revs[ix] = revisionOf(values[ix]);
      } // for (int ix = 0; ix < revs.length; ix++)
      
    } // if (values != null)
    
    return revs;
  } // revisionsOf

  //  ---------------------------------------------------------
  
  private int revisionOf(FISTobj value)
  {
    // size() serves as the change marker, and null gives -1.
    int rev = -1;
    if (value != null) {
      rev = value.size();
    } // if (value != null)
    
    return rev;
  } // revisionOf
  
  //  -------------------------------------------------------------

  public DisplayFISTengine()
  {
    super("DisplayFISTengine");
    
    this.pendingBgRec = null;
    this.cachedRaster = null;
    this.cachedRec = null;
    // These four entries, x, y, width and height, are reused for each clip strip.
    this.clipRect = new int[4];
    
    resources = new FISTresources();
    reference(resources);
    
    // Zoomers for requests rendered at once:
    rasterZoom = FISTrasterUtils.createZoom();
    reference(rasterZoom);
    
    graphicZoom = new StdFISTgraphicZoom();
    graphicZoom.setRasterZoom(rasterZoom);
    reference(graphicZoom);
    
    // Zoomers for requests rendered in steps:
    bgRasterZoom = FISTrasterUtils.createZoom();
    reference(bgRasterZoom);
    
    bgGraphicZoom = new StdFISTgraphicZoom();
    bgGraphicZoom.setRasterZoom(bgRasterZoom);
    reference(bgGraphicZoom);
    
    // Both raster zooms share the resources; the second delegates to the first:
    
    rasterZoom.setResources(resources);
    bgRasterZoom.setResources(resources);
    bgRasterZoom.setDelegate(rasterZoom);
    
    // This is used whenever a request gives quality 0.
    defaultQuality = 2;

    rasterizer = new StdFISTgraphicRasterizer();
    rasterizer.setZoom(rasterZoom);
    reference(rasterizer);
  } // constructor

  //  -------------------------------------------------------------
  
  private int[] clipRect;

  private StdFISTgraphicRasterizer rasterizer;
  
  private StdFISTgraphicZoom bgGraphicZoom;

  private BaseFISTrasterZoom bgRasterZoom;

  private FISTresources resources;
  
  private StdFISTgraphicZoom graphicZoom;
  private BaseFISTrasterZoom rasterZoom;
  
  // The request being worked on in steps, and its record:
  private DisplayFISTengineRequest currentRequest;
  private DisplayFISTengineBgRec pendingBgRec;
  
  private FISTraster cachedRaster;
  private DisplayFISTengineRec cachedRec;
  
  private int defaultQuality;

} // DisplayFISTengine
