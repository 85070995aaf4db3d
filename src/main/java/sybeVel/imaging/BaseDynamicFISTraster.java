/*
 * Presents either a source raster or a recorded graphic as a raster whose reported size and aspect
 * ratio follow a rotation setting, with quarter turns swapping width and height. obtainRaster
 * keeps one cached destination raster, replaces it when a request is larger, and redraws it
 * through renderInto on each call that gets a raster. renderInto rotates the source raster through
 * a pipeline, or sends the graphic to a display engine when one is set, or else draws it with a
 * lazily built graphic zoom that shares this object's transform. Changing the rotation updates
 * that transform and drops the cache.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;
import sybeVel.engine.BaseFISTengine;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DisplayFISTengineRequest;
import sybeVel.engine.FISTengineTicket;

import java.util.Enumeration;
import java.util.Hashtable;

public class BaseDynamicFISTraster extends BaseFISTraster implements DynamicFISTraster
{
  /**
   * The value is the rotation in degrees. A change is pushed into the transform if one exists and
   * drops the cached raster, whose content depends on it.
   */
  public void setPriority(int priority)
  {
    if (priority != this.rotation)
    {
      this.rotation = priority;
      if (this.transform != null)
        this.transform.setRotation(this.rotation);
      invalidate();
    }
  }

  public int getPriority()
  {
    return this.rotation;
  }

  // A quarter turn swaps width and height.
  public int getHeight()
  {
    switch (this.rotation)
    {
    case 90:
    case 270:
      return super.getWidth();
    case 180:
    default:
      return super.getHeight();
    }
  }

  public int getWidth()
  {
    switch (this.rotation)
    {
    case 90:
    case 270:
      return super.getHeight();
    case 180:
    default:
      return super.getWidth();
    }
  }

  /**
   * For quarter turns the ratio is inverted, e.g. 2.0 becomes 0.5; a ratio of zero or less is
   * returned unchanged instead of being divided.
   */
  public double getAspectRatio()
  {
    switch (this.rotation)
    {
    case 90:
    case 270:
      double scaleX = super.getAspectRatio();
      if (scaleX > 0.0D)
        scaleX = 1.0D / scaleX;
      return scaleX;
    case 180:
    default:
      return super.getAspectRatio();
    }
  }

  @Override
  protected void dispose()
  {
    this.sourceRaster = null;
    this.graphic = null;
    this.layerFilters = null;
    this.rasterZoom = null;
    this.engine = null;
    this.graphicZoom = null;
    this.transform = null;
    this.cachedRaster = null;
    super.dispose();
  }

  /**
   * This version supplies no raster, so lookupRaster and then obtainRaster return null.
   */
  protected FISTraster createScaledRaster(int w, int h, double scaleX, double scaleY)
  {
    return null;
  }

  /**
   * Returns the cached raster itself with the area at origin (x, y) drawn into it. For example, a
   * 100 by 80 cache serves a 90 by 80 request, while a 120 by 80 request replaces it.
   */
  protected FISTraster obtainRaster(int x, int y, int width, int height)
  {
    // The cached raster is reused unless it is too small for the request.
    if (this.cachedRaster != null)
      if ((this.cachedRaster.getWidth() < width) || (this.cachedRaster.getHeight() < height))
      {
        dereference(this.cachedRaster);
        this.cachedRaster = null;
      }

    if (this.cachedRaster == null)
    {
      this.cachedRaster = lookupRaster(width, height);
      if (this.cachedRaster == null)
        return null;
      // This reference is balanced by the dereference in invalidate or when a larger request
      // replaces the raster.
      reference(this.cachedRaster);
    }

    // Drawing runs even when the cache is reused, so the content follows the current source,
    // rotation and origin.
    renderInto(x, y, this.cachedRaster);
    return this.cachedRaster;
  }

  /** Drops the rendered output, so the next request renders again. */
  protected void invalidate()
  {
    if (this.cachedRaster != null)
    {
      dereference(this.cachedRaster);
      this.cachedRaster = null;
    }
  }

  protected FISTraster lookupRaster(int w, int h)
  {
    return createScaledRaster(w, h, super.resolution, super.aspectRatio);
  }

  /**
   * The first two arguments are the origin of the wanted area; they are negated into offsets so
   * that point lands at the top-left of dst. The source raster is used before the graphic, and
   * with neither nothing is drawn.
   */
  protected void renderInto(int w, int h, FISTraster dst)
  {
    if (this.sourceRaster != null)
    {
      FISTrasterPipeline pipeline = new FISTrasterPipeline();
      reference(pipeline);
      switch (this.rotation)
      {
      case 90:
        pipeline.addOp(new Rotate90FISTrasterOp());
        break;
      case 180:
        pipeline.addOp(new Rotate180FISTrasterOp());
        break;
      case 270:
        pipeline.addOp(new Rotate270FISTrasterOp());
        break;
      }
      
      pipeline.applyAt(this.sourceRaster, dst, -w, -h);
      dereference(pipeline);
    }
    else if (this.graphic != null)
    {
      // The transform is built once, with the current rotation; later rotation changes reach it
      // through setPriority, and its offset is reset on every call.
      if (this.transform == null)
      {
        this.transform = new StdFISTrasterTransform();
        this.transform.setRotation(this.rotation);
        double graphicW = this.graphic.getScale();
        double graphicH = this.graphic.getScale();
        if ((graphicW > 0.0D) && (graphicH > 0.0D) && 
          (graphicH != graphicW))
          this.transform.setScale(graphicH * 100.0D / graphicW);
      }
      this.transform.setOffset(-w, -h);

      BaseFISTengine engineObj = this.engine;
      if (engineObj != null)
      {
        DisplayFISTengineRequest request = new DisplayFISTengineRequest(this.graphic, this.transform, dst);
        if (this.layerFilters != null)
        {
          // Each table entry is copied into the request under its own key; a value that is not a
          // FISTgraphicFilter makes the cast throw.
          Enumeration enumeration = this.layerFilters.keys();
          while (enumeration.hasMoreElements())
          {
            Object key = enumeration.nextElement();
            request.putLayerFilter(key, (FISTgraphicFilter)this.layerFilters.get(key));
          }
        }
        request.setQuality(2);
        // The response is fetched right after enqueuing and released without being read.
        FISTengineTicket ticket = engineObj.enqueue(request);
        if (ticket != null)
        {
          FISTobj response = engineObj.getResponse(ticket);
          if (response != null)
            response.release();
        }
      }
      else
      {
        // The zoom is built once and keeps the raster zoom, filter table and transform it was
        // given then. setSourceRect and setLayerFilters follow setGraphic because setGraphic
        // resets them.
        if (this.graphicZoom == null)
        {
          this.graphicZoom = new StdFISTgraphicZoom();
          if (this.rasterZoom != null)
            this.graphicZoom.setRasterZoom(this.rasterZoom);
          reference(this.graphicZoom);
          this.graphicZoom.setGraphic(this.graphic);
          this.graphicZoom.setSourceRect(this.graphic.getLeft(), this.graphic.getTop(), this.graphic.getWidth(), this.graphic.getHeight());
          if (this.layerFilters != null)
            this.graphicZoom.setLayerFilters(this.layerFilters);
          this.graphicZoom.setTransform(this.transform);
        }
        this.graphicZoom.setSource(dst, true);
        this.graphicZoom.renderTo();
      }
    }
  }

  /**
   * The new engine is referenced before the old one is dereferenced, so passing the engine already
   * held never dereferences it first.
   */
  public void setEngine(DisplayFISTengine engine)
  {
    reference(engine);
    dereference(this.engine);
    this.engine = engine;
  }

  public void setRasterZoom(BaseFISTrasterZoom zoom)
  {
    reference(zoom);
    dereference(this.rasterZoom);
    this.rasterZoom = zoom;
  }

  public void setLayerFilters(Hashtable layerFilters)
  {
    this.layerFilters = layerFilters;
  }

  private static int scaleCount(FISTgraphic graphic, int count)
  {
    double graphicW = graphic.getScale();
    double graphicH = graphic.getScale();
    if ((graphicW > 0.0D) && (graphicH > 0.0D) && 
      (graphicH != graphicW))
    {
      double dcount = count * graphicH / graphicW;
      count = (int)dcount;
      if (dcount > count)
        count++;
    }
    return count;
  }

  /**
   * Sizes the raster from the graphic's width and height through scaleCount, takes the resolution
   * from the graphic's scale, and holds one reference to the graphic.
   */
  protected BaseDynamicFISTraster(int depth, FISTgraphic graphic)
  {
    super(depth, scaleCount(graphic, graphic.getWidth()), scaleCount(graphic, graphic.getHeight()));
    this.graphic = null;
    this.layerFilters = null;
    this.rasterZoom = null;
    this.engine = null;
    this.graphicZoom = null;
    this.transform = null;
    this.rotation = 0;
    this.cachedRaster = null;
    double graphicW = graphic.getScale();
    double graphicH = graphic.getScale();
    if ((graphicW > 0.0D) && (graphicH > 0.0D) && 
      (graphicH != graphicW))
      graphicW = graphicH;
    setResolution(graphicW);
    this.graphic = graphic;
    reference(this.graphic);
  }

  protected BaseDynamicFISTraster(FISTraster sourceRaster)
  {
    super(sourceRaster.getChannels(), sourceRaster.getWidth(), sourceRaster.getHeight());
    this.graphic = null;
    this.layerFilters = null;
    this.rasterZoom = null;
    this.engine = null;
    this.graphicZoom = null;
    this.transform = null;
    this.rotation = 0;
    this.cachedRaster = null;
    setResolution(sourceRaster.getResolution());
    setAspectRatio(sourceRaster.getAspectRatio());
    this.sourceRaster = sourceRaster;
    reference(this.sourceRaster);
  }

  /**
   * Each constructor sets exactly one of sourceRaster and graphic.
   */
  private FISTraster sourceRaster = null;
  private FISTgraphic graphic;
  private Hashtable layerFilters;
  private BaseFISTrasterZoom rasterZoom;
  private DisplayFISTengine engine;
  private StdFISTgraphicZoom graphicZoom;
  private StdFISTrasterTransform transform;
  private int rotation;
  private FISTraster cachedRaster;
}
