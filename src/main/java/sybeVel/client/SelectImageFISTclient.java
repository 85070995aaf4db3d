package sybeVel.client;

import sybeVel.FISTobj;
import sybeVel.FISTresources;
import sybeVel.FISTselection;
import sybeVel.FISTsystemUI;
import sybeVel.LocalFISTenvironment;
import sybeVel.engine.BaseFISTengine;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DisplayFISTengineRequest;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.BaseFISTrasterZoom;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterGraphicUtils;
import sybeVel.imaging.FISTrasterPipeline;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.Rotate180FISTrasterOp;
import sybeVel.imaging.Rotate270FISTrasterOp;
import sybeVel.imaging.Rotate90FISTrasterOp;
import sybeVel.imaging.StdFISTgraphicZoom;
import sybeVel.imaging.StdFISTrasterTransform;

/**
This client will select an image from the DisplayFISTclient
and export the image so that the caller may use
it elsewhere.
@see sybeVel.client.DisplayFISTclient
@see sybeVel.imaging.FISTraster
@see sybeVel.imaging.FISTgraphic
**/
public class SelectImageFISTclient extends BaseSelectFISTclient
{
    /**
     * Holds x, y, width, height as read by the crop methods and setBounds. It is null when the
     * selection had neither a raster nor a graphic source.
     */
    private int[] selectionRect; // Only valid if using raster or graphic

    private FISTgraphic graphic;
    /**
     * onSelectionChanged sets graphic only when no raster was found, so at most one of the two is
     * non-null and the raster wins.
     */
    private FISTraster raster; // Either graphic or raster will be valid

    private boolean useScale; // If true, use the selection's scale when cropping

    private DisplayFISTengine engine=null; // Optional engine used for rendering

    /* dispose() */
    protected void dispose()
    {
        engine=null;
        raster=null;
        graphic=null;

        super.dispose();
    } /* dispose() */

    /**
    Returns the selection image as a FISTraster object.
    @see sybeVel.imaging.FISTraster
    **/
    public synchronized FISTraster getSelectionImage()
    {
        // Return the image of what was selected.
        FISTselection sel = getSelection();
        // sel.getCount() is passed on as the rotation argument. The crop methods move the crop
        // origin only for 90, 180 and 270.
        if (sel!=null)
        {   int selCnt = sel.getCount();
            double selScale = sel.getScale();
            if (raster!=null)
                return cropAndRotateRaster(raster,
                            selectionRect, selCnt, selScale);
            else if (graphic!=null)
                return cropAndRotateGraphic(graphic,
                            selectionRect, selCnt, selScale);
        }

        return null;
    } /* getSelectionImage() */

    /**
    Sets whether or not to use the scale from the selection
    during the cropping process.
    @param tf if true, the FISTraster may be scaled during
              the cropping process.
    @see sybeVel.FISTselection
    **/
    public synchronized void setUseScale(boolean tf)
    {
        useScale = tf;
    } /* setUseScale() */

    /**
    Sets the display engine that will be used during the
    crop and rotate process. If no engine is set, the
    client does the rendering itself.
    @param engine the engine that renders the selection image
    @see sybeVel.FISTselection
    **/
    public synchronized void setEngine(DisplayFISTengine engine)
    {
        // If the engine is unchanged, it is not released and held again.
        if (engine==this.engine)
            return;

        // Let go of the previous engine.
        if (this.engine!=null)
            dereference((FISTobj)this.engine);

        this.engine = engine;

        // Keep hold of the new engine.
        reference(this.engine);
    } /* setEngine() */

    /* shouldNotifyChange()
    Passes the selection image to the system UI. */
    protected boolean shouldNotifyChange()
    {
        // Returns true only when a system UI exists and a raster was produced. The raster is held
        // before it goes to the UI and listeners.
        FISTselection sel = getSelection();
        if (sel!=null)
        {   int selCnt = sel.getCount();
            double selScale = sel.getScale();
            FISTsystemUI sysUI = LocalFISTenvironment.getSystemUI();
            if (sysUI!=null)
            {   FISTraster rast = null;
                if (raster!=null)
                    rast = cropAndRotateRaster(raster,
                                selectionRect, selCnt, selScale);
                else if (graphic!=null)
                    rast = cropAndRotateGraphic(graphic,
                                selectionRect, selCnt, selScale);

                if (rast!=null)
                {   // Set this raster to the SystemUI
                    reference(rast);
                    sysUI.setClipboardImage(rast);

                    notifyListeners(rast);
                    return true;
                }
            }
        }

        return false;
    } /* shouldNotifyChange() */

    protected void onSelectionChanged(FISTselection sel)
    {
        /* Our selection is a pseudo-selection of the
           currently selected DisplayFISTclient's
           raster source or graphic source. */
        raster = getRasterFromSelection(sel);
        graphic = (raster==null)? getGraphicFromSelection(sel): null;

        // Update the selection bounds
        FISTselection selection = getSelection();
        if (selection!=null)
        {   int[] row=null;
            // Bounds are read only when a source exists. Otherwise selectionRect becomes null, the
            // selection is invalidated, and both crop methods return null.
            if (raster!=null || graphic!=null)
                row = sel.getBounds();

            selectionRect = row;
            if (row!=null)
                selection.setBounds(row[0], row[1], row[2], row[3]);
            else selection.clear();

            // Commit the selection.
            if (sel.isCommitted()) selection.commit();
        }
    } /* onSelectionChanged() */

    /* cropAndRotateGraphic() */
    protected FISTraster cropAndRotateGraphic(FISTgraphic graphic, int[] row,
        int rotation, double scale)
    {
        if (graphic==null || row==null) return null;

        // Need to crop out the row
        int gfxWidth = graphic.getWidth();
        int gfxHeight = graphic.getHeight();
        // Clamps the rectangle to the graphic. Example: row {-10, 5, 50, 400} on a 100x300 graphic
        // gives x 0, width 40, y 5, height 295. A width or height of 0 or less returns null.
        int cropX = row[0]; if (cropX<0) cropX = 0;
        int cropY = row[1]; if (cropY<0) cropY = 0;
        int cropWidth = row[2];
        int cropHeight = row[3];

        // Make sure all the values are within range.
        if (row[0]<0) cropWidth += row[0];
        if (row[1]<0) cropHeight += row[1];
        if ((cropX+cropWidth)>gfxWidth) cropWidth = gfxWidth-cropX;
        if ((cropY+cropHeight)>gfxHeight) cropHeight = gfxHeight-cropY;
        if (cropWidth<=0 || cropHeight<=0) return null;

        // Set up the crop/rotate transform.
        switch(rotation)
        {   case 90:
                int tmp = cropX;
                // Moves the crop origin into the rotated frame. With height 300, cropY 5 and
                // cropHeight 295, cropX = 300-(5+295-1) = 1.
                cropX = gfxHeight-(cropY+cropHeight-1);
                cropY = tmp;
                break;

            case 180:
                cropX = gfxWidth-(cropX+cropWidth-1);
                cropY = gfxHeight-(cropY+cropHeight-1);
                break;

            case 270:
                tmp = cropY;
                cropY = gfxWidth-(cropX+cropWidth-1);
                cropX = tmp;
                break;
        }

        StdFISTrasterTransform transform =
            new StdFISTrasterTransform();
        transform.setRotation(rotation);
        transform.translate(-cropX, -cropY);

        double zoomFactor;
        // scale is a percentage and is honoured only when 0 < scale < 100, so it only shrinks.
        // Otherwise the page/doc width ratio applies when the page is narrower, else 1.
        if (useScale && scale>0 && scale<100.0d)
            zoomFactor = scale/100.0d;
        else
        {   double docWidth = graphic.getWidth();
            double pgWidth = graphic.getWidth();
            if (pgWidth>0 && pgWidth<docWidth)
                zoomFactor = pgWidth/docWidth;
            else zoomFactor = 1.0d;
        }

        if (zoomFactor!=1.0d)
        {   double zoomWidth = ((double)cropWidth)*zoomFactor;

            // Rounds up so a fractional pixel is kept: 45 x 0.5 = 22.5 becomes 23.
            cropWidth = (int)zoomWidth;
            if (zoomWidth>cropWidth) cropWidth++;
            zoomWidth = ((double)cropHeight)*zoomFactor;

            cropHeight = (int)zoomWidth;
            if (zoomWidth>cropHeight) cropHeight++;

            // The transform takes a percentage, hence the factor x 100.
            transform.setScale(zoomFactor*100.0d);
        }

        // Swap crop width/height if necessary
        switch(rotation)
        {   case 90:
            case 270:
                // The swap comes after scaling so the output raster has the rotated orientation.
                int tmp = cropWidth;
                cropWidth = cropHeight;
                cropHeight = tmp;
                break;
        }

        FISTraster outputRaster = FISTrasterGraphicUtils.
                createRasterFromGraphic(graphic, cropWidth, cropHeight, 0);
        if (outputRaster==null) return null;

        // Rendering is bracketed by retain() and releaseWithoutDispose(1): the raster is held through the render
        // and the count is given back without disposing it. No return may be added between them.
        outputRaster.retain();

        // Render either through the engine or directly.
        BaseFISTengine useEngine = this.engine;

        FISTengineTicket ticket;
        FISTobj response;
        StdFISTgraphicZoom graphicZoom=null;
        FISTresources resources=null;
        // Without an engine, a graphic zoom renders. Resources are created only when the graphic
        // uses rasters and a raster zoom is available.
        if (useEngine==null)
        {   // Performing the operation ourselves
            reference(graphicZoom = new StdFISTgraphicZoom());
            if (graphic.usesRasters())
            {
                // We'll need a FISTresources object for the FISTrasterZoom
                BaseFISTrasterZoom rasterZoom =
                    FISTrasterUtils.createZoom();
                if (rasterZoom!=null)
                {
                    reference(resources = new FISTresources());
                    rasterZoom.setResources(resources);
                    graphicZoom.setRasterZoom(rasterZoom);
                }
            }
            graphicZoom.setGraphic(graphic);
            graphicZoom.setSource(outputRaster, true);
            graphicZoom.setTransform((FISTrasterTransform)transform);
        }

        if (useEngine!=null)
        {   DisplayFISTengineRequest req = new DisplayFISTengineRequest(
                                graphic, transform, outputRaster);
            req.setQuality(2);
            // If enqueue returns null, the output raster is returned as created, without
            // rendering.
            ticket = useEngine.enqueue(req);
            if (ticket!=null)
            {   response = useEngine.getResponse(ticket);
                if (response!=null) response.release();
            }
        }
        else
            graphicZoom.renderTo();

        // These releases balance the holds taken above. The output raster is not released because
        // it is returned.
        if (resources!=null)
            dereference((FISTobj)resources);
        if (graphicZoom!=null)
            dereference((FISTobj)graphicZoom);

        outputRaster.releaseWithoutDispose(1);
        return outputRaster;
    } /* cropAndRotateGraphic() */

    /* cropAndRotateRaster() */
    protected FISTraster cropAndRotateRaster(FISTraster rast, int[] row,
        int rotation, double scale)
    {
        if (rast==null || row==null) return null;

        int width = rast.getWidth();
        int height = rast.getHeight();

        // Same clamping as the graphic path, against the raster's size.
        int cropX = row[0]; if (cropX<0) cropX = 0;
        int cropY = row[1]; if (cropY<0) cropY = 0;
        int cropWidth = row[2];
        int cropHeight = row[3];

        // Make sure all the values are within range.
        if (row[0]<0) cropWidth += row[0];
        if (row[1]<0) cropHeight += row[1];
        if ((cropX+cropWidth)>width) cropWidth = width-cropX;
        if ((cropY+cropHeight)>height) cropHeight = height-cropY;
        if (cropWidth<=0 || cropHeight<=0) return null;

        // Set up the crop/rotate transform.
        int transformedX = cropX;
        int transformedY = cropY;

        switch(rotation)
        {   case 0:
                break;

            case 90:
                int tmp = transformedX;
                transformedX = height-(transformedY+cropHeight-1);
                transformedY = tmp;
                break;

            case 180:
                transformedX = width-(transformedX+cropWidth-1);
                transformedY = height-(transformedY+cropHeight-1);
                break;

            case 270:
                tmp = transformedY;
                transformedY = width-(transformedX+cropWidth-1);
                transformedX = tmp;
                break;
        }

        // Swap crop width/height if necessary
        switch(rotation)
        {   case 90:
            case 270:
                int tmp = cropWidth;
                cropWidth = cropHeight;
                cropHeight = tmp;
                break;
        }

        FISTraster outputRaster;
        // Is there scaling?
        if (useScale && scale>0 && scale<100.0d)
        {
            // The scaled path runs only with useScale and 0 < scale < 100. Here scale goes to
            // setScale unchanged as a percentage.
            StdFISTrasterTransform transform =
                new StdFISTrasterTransform();
            transform.setRotation(rotation);
            transform.translate(-transformedX, -transformedY);

            // Rounds up: 45 x 50 / 100 = 22.5 gives 23 pixels.
            double zoomWidth = (double)cropWidth * scale / 100.0d;
            int outputWidth = (int)zoomWidth;
            if (zoomWidth>outputWidth) outputWidth++;
            zoomWidth = (double)cropHeight * scale / 100.0d;
            int outputHeight = (int)zoomWidth;
            if (zoomWidth>outputHeight) outputHeight++;

            transform.setScale(scale);
            // Channel values 2 and 100 get output type 100; every other value gets type 1.
            int outputType = 1;
            switch(rast.getChannels())
            {   case 2:
                case 100:
                    outputType=100;
                    break;
            }
            outputRaster = FISTrasterUtils.createRaster(
                                outputType, outputWidth, outputHeight);
            if (outputRaster==null)
                return null;
            else outputRaster.retain();

            // Without an engine, a raster zoom object does the scaling.
            BaseFISTrasterZoom rasterZoom = null;

            FISTengineTicket ticket;
            FISTobj response;

            // Render either through the engine or directly.
            FISTresources resources=null;
            BaseFISTengine useEngine = this.engine;

            if (useEngine==null)
            {   reference(rasterZoom = FISTrasterUtils.createZoom());
                if (rasterZoom!=null)
                {
                    reference(resources = new FISTresources());
                    rasterZoom.setResources(resources);

                    rasterZoom.setInput(rast);
                    rasterZoom.setSource(outputRaster, true);
                    rasterZoom.setTransform(transform);
                }
            }

            if (useEngine!=null)
            {   DisplayFISTengineRequest req = new DisplayFISTengineRequest(
                                    rast, transform, outputRaster);
                req.setQuality(2);
                ticket = useEngine.enqueue(req);
                if (ticket!=null)
                {   response = useEngine.getResponse(ticket);
                    if (response!=null) response.release();
                }
            }
            else if (rasterZoom!=null)
                rasterZoom.renderStraight();

            if (resources!=null)
                dereference((FISTobj)resources);
            if (rasterZoom!=null)
                dereference((FISTobj)rasterZoom);

            outputRaster.releaseWithoutDispose(1);
        }

        // Are we only rotating?
        else if (rotation!=0)
        {
            // Straight crop and rotate
            FISTraster cropRaster = FISTrasterUtils.resampleRasterChannels(rast, cropWidth, cropHeight);
            // The compatible raster is created with the already swapped width and height.
            if (cropRaster==null) return null;

            // Rotate the cropped area into the crop raster.
            FISTrasterPipeline pipeline = new FISTrasterPipeline();
            reference(pipeline);

            // Add the rotate operation to the pipeline
            switch(rotation)
            {   case 90:
                    pipeline.addOp(new Rotate90FISTrasterOp());
                    break;

                case 180:
                    pipeline.addOp(new Rotate180FISTrasterOp());
                    break;

                case 270:
                    pipeline.addOp(new Rotate270FISTrasterOp());
                    break;
            }

            // The source is offset by the rotated crop origin so the rotated area lands at 0,0 in
            // cropRaster.
            pipeline.applyAt(rast, cropRaster, -transformedX, -transformedY);
            dereference((FISTobj)pipeline);

            outputRaster = cropRaster;
        }

        // Just cropping
        else
            outputRaster = FISTrasterUtils.extractRect(rast, transformedX,
                                            transformedY, cropWidth, cropHeight);

        return outputRaster;
    } /* cropAndRotateRaster() */

    protected FISTgraphic getGraphicFromSelection(FISTselection sel)
    {
        Object selData = sel.getData();

        // The data may be the graphic itself or a DisplayFISTclient whose graphic source is used.
        // Anything else gives null. sel must be non-null.
        if (selData instanceof FISTgraphic)
            return (FISTgraphic)selData;
        else if (selData instanceof DisplayFISTclient)
        {
            FISTgraphic graphicSource =
                ((DisplayFISTclient)selData).getGraphicSource();
            if (graphicSource!=null)
                return graphicSource;
        }
        return null;
    } /* getGraphicFromSelection() */

    protected FISTraster getRasterFromSelection(FISTselection sel)
    {
        Object selData = sel.getData();

        // The data may be the raster itself or a DisplayFISTclient whose raster is used. Anything
        // else gives null.
        if (selData instanceof FISTraster)
            return (FISTraster)selData;
        else if (selData instanceof DisplayFISTclient)
        {
            FISTraster rasterSource =
                ((DisplayFISTclient)selData).getRaster();
            if (rasterSource!=null)
                return rasterSource;
        }
        return null;
    } /* getRasterFromSelection() */

    /* SelectImageFISTclient() */
    public SelectImageFISTclient()
    {
        super();
        // Off by default, so rasters are cropped at full size until setUseScale(true). Graphics
        // may still shrink by the page/doc width ratio.
        useScale = false;
    } /* SelectImageFISTclient() */

} /* SelectImageFISTclient */
