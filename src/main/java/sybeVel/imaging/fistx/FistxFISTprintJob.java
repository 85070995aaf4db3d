/*
 * Adapts the imaging library's graphic destination to an FISTX print job: it creates the device
 * job on demand, takes each page's vector print surface from that job, and turns drawing, text,
 * font and raster requests into calls on that surface. Job settings go through ensureJob and page
 * drawing through ensureSurface, and both create their object on first need. nextPage and endJob
 * drop the surface, so the following page fetches a new one. Many features are gated by the
 * environment version cached in getVersion, and by capabilities that ensureSurface reads from each
 * surface it obtains. Rasters either let the surface scale them in one call, or are scaled or
 * rotated in bands sized by chunkHeight or chunkWidth and drawn band by band in device pixels.
 */
package sybeVel.imaging.fistx;

import sybeVel.SettingsLoader;
import sybeVel.FISTcharEncoding;
import sybeVel.FISTobj;
import sybeVel.FISTranges;
import sybeVel.imaging.BaseFISTgraphicDest;
import sybeVel.imaging.BaseFISTrasterZoom;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.ByteFISTraster;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTprintJob;
import sybeVel.imaging.FISTprintJobDest;
import sybeVel.imaging.FISTprintJobInfo;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterOp;
import sybeVel.imaging.FISTrasterPipeline;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.FISTtiledSource;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.Rotate180FISTrasterOp;
import sybeVel.imaging.Rotate270FISTrasterOp;
import sybeVel.imaging.Rotate90FISTrasterOp;
import sybeVel.imaging.ShortFISTraster;
import sybeVel.imaging.StdFISTrasterTransform;

import fistx.FISTXenvironment;
import fistx.device.XMonoPrintJob;
import fistx.device.XjobFactory;
import fistx.print.XColorPrintSurface;
import fistx.print.XMonoPrintSurface;
import fistx.print.XMonoVectorPrintSurface;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds one device job and at most one current page surface; the protected render, fill, draw and
 * on...Changed methods translate each drawing request into surface calls.
 */
public class FistxFISTprintJob extends BaseFISTgraphicDest implements FISTprintJob {
    
    /**
     * Created by ensureJob; it stays null when the factory returns no XMonoPrintJob, and the job
     * getters then return null, -1 or false.
     */
    private XMonoPrintJob printJob = null;
    private FISTranges pageRanges = null;
    /**
     * Current page surface, set by ensureSurface only when the job yields a vector surface and
     * cleared by releaseSurface; the text, font and line methods use it without a null check, so
     * they need a prior successful ensureSurface.
     */
    private XMonoVectorPrintSurface printSurface = null;
    private double horizontalDpi;
    private double verticalDpi;
    /**
     * Both values are filled by ensureSurface from the surface's two resolutions: the larger DPI,
     * and vertical DPI divided by horizontal DPI, or 1 when the two are equal.
     */
    private double maxDpi = 0.0;
    private double dpiRatio = 0.0;
    private int pageWidth = 0;
    private int pageHeight = 0;
    /**
     * -1 marks the version as not yet read; getVersion replaces it with the environment's value on
     * first use.
     */
    private double version = -1;
    /**
     * Read once in the constructor; when set, ensureSurface turns ink blending on for the whole
     * colour surface, and the fill methods then skip their per-fill blending.
     */
    private boolean blendInks;
    /**
     * Allows the surface-scaled raster path in renderRaster, and selects renderScaled over
     * renderStraight for banded zooming.
     */
    private boolean fastPrinting;
    private BaseFISTrasterZoom rasterZoom = null;
    private boolean canScale;
    /**
     * Lower-cased face names from the surface, loaded at most once by onFontNameChanged; a null
     * name in the surface's list becomes an empty string.
     */
    private String[] fontFaces = null;
    private boolean fontFacesLoaded = false;
    /**
     * Maps a requested face name to the name sent to the surface; seeded with each surface face
     * under its own spelling, then extended with each resolved or unmatched request.
     */
    private Hashtable fontNameCache = null;
    /**
     * Pixmap formats the colour surface accepts, fetched once by resolvePixmapFormat; the loaded
     * flag stays set even when the list comes back null.
     */
    private int[] pixmapFormats = null;
    private boolean pixmapFormatsLoaded = false;
    /**
     * Current font size, style bits and face; applyFont sends all three together whenever one of
     * them changes.
     */
    private double fontSize;
    private int fontStyle;
    private String fontName;
    /**
     * Surface colour format; 0 skips pen and brush colour updates as well as per-fill ink
     * blending.
     */
    private int colorFormat;
    /**
     * True only from version 1.5, when the surface reports compositing; it gates the composite
     * mode and opacity updates.
     */
    private boolean canComposite;
    /**
     * Mirrors the base pen state so moveToUnsupported can choose between lineTo and moveTo.
     */
    private boolean penDown;

    /**
     * Drops the references to job, surface, ranges and zoomer without ending the job, and clears
     * the face cache before the base class disposes.
     */
    protected void dispose() {
        this.printJob = null;
        this.pageRanges = null;
        this.printSurface = null;
        this.rasterZoom = null;
        this.fontFaces = null;
        if (this.fontNameCache != null) {
            this.fontNameCache.clear();
            this.fontNameCache = null;
        }
        this.fontName = null;
        super.dispose();
    }
    
    /**
     * The surface is released before the job ends; with no job, nothing is sent.
     */
    public void endJob() {
        this.releaseSurface();
        if (this.printJob != null) {
            this.printJob.end();
        }
    }

    /**
     * Order matters: the surface is dropped and the drawing state reset before the job advances,
     * so the next getGraphicDest or page query fetches the new page's surface through
     * ensureSurface.
     */
    public void nextPage() {
        this.releaseSurface();
        this.resetGraphicState();
        this.resetState();
        if (this.printJob != null) {
            this.printJob.nextPage();
        }
    }
    
    public String[] getPageErrors() {
        // Page errors exist only from version 1.9; an older environment or a missing job gives
        // null.
        if (this.printJob != null && this.getVersion() >= 1.9) {
            return this.printJob.getPageErrors();
        }
        return null;
    }
    
    public FISTgraphicDest getGraphicDest() {
        // Returns this object only when a vector surface could be obtained; a null result means
        // there is nothing to draw on.
        this.ensureSurface();
        if (this.printSurface != null) {
            return this;
        }
        return null;
    }
    
    public boolean isCollated() {
        this.ensureSurface();
        return this.canComposite;
    }
    
    /**
     * Page sizes are in the grid normalised by ensureSurface, where one unit matches the finer
     * resolution, not in raw surface pixels.
     */
    public int getPageHeight() {
        this.ensureSurface();
        return this.pageHeight;
    }

    public int getPageWidth() {
        this.ensureSurface();
        return this.pageWidth;
    }
    
    public double getMarginLeft() {
        this.ensureSurface();
        return this.dpiRatio;
    }

    /**
     * The larger of the two surface resolutions, as computed in ensureSurface.
     */
    public double getResolution() {
        this.ensureSurface();
        return this.maxDpi;
    }

    public boolean isLandscape() {
        if (this.printJob != null) {
            return this.printJob.getUseSelectionPages();
        }
        return false;
    }

    public int getLastPage() {
        if (this.printJob != null) {
            return this.printJob.getToPage();
        }
        return -1;
    }

    public int getFromPage() {
        if (this.printJob != null) {
            return this.printJob.getFromPage();
        }
        return -1;
    }

    /**
     * The destination is accepted and ignored; nothing is stored.
     */
    public void setDestination(FISTprintJobDest destination) {
    }

    public boolean isDuplex() {
        return false;
    }

    public FISTranges getRanges() {
        return this.pageRanges;
    }

    public int getPageCount() {
        // Copy counts need version 1.6; older environments and a missing job give -1.
        if (this.printJob != null && this.getVersion() >= 1.6) {
            return this.printJob.getNumCopies();
        }
        return -1;
    }

    public String getErrorMessage() {
        // Setup errors need version 1.8; otherwise the result is null.
        if (this.printJob != null && this.getVersion() >= 1.8) {
            return this.printJob.getSetupError();
        }
        return null;
    }

    public boolean setupJob() {
        // The job is created first if needed; false means there is no job or the job's setup call
        // returned false.
        this.ensureJob();
        if (this.printJob != null) {
            return this.printJob.setup();
        }
        return false;
    }

    public boolean showPrintDialog() {
        return this.setupJob();
    }

    public void setLandscape() {
        // Orientation code 2 goes through setOrientation, which has an effect only from version
        // 2.1.
        this.setOrientation(2);
    }

    public void suppressPrintDialog() {
        // Dialog suppression needs version 2.0 and is skipped without notice before that.
        this.ensureJob();
        if (this.printJob != null && this.getVersion() >= 2.0) {
            this.printJob.setNoDialogs();
        }
    }
    
    public void setOrientation(int orientation) {
        this.ensureJob();
        if (this.printJob != null && this.getVersion() >= 2.1) {
            this.printJob.setPageOrientation(orientation);
        }
    }

    public void setRanges(FISTranges ranges) {
        // The ranges are referenced so they outlive the caller's handle; pageRanges is read back
        // only by getRanges and is never passed to the device job here.
        this.pageRanges = ranges;
        this.reference(ranges);
    }

    public void setCopies(int copies) {
        this.ensureJob();
        if (this.printJob != null && this.getVersion() >= 1.6) {
            this.printJob.setNumCopies(copies);
        }
    }

    public void setCollated(boolean collated) {
        this.ensureJob();
        if (this.printJob != null) {
            this.printJob.setHaveSelection(collated);
        }
    }

    public void setLastPage(int lastPage) {
        this.ensureJob();
        if (this.printJob != null) {
            this.printJob.setMaxPages(lastPage);
        }
    }

    public void setDocumentName(String name) {
        this.ensureJob();
        if (this.printJob != null) {
            this.printJob.setJobName(name);
        }
    }

    public FISTprintJobInfo getJobInfo() {
        // The version is formatted with Java's default double-to-string rules, so 2.1 becomes
        // "2.1".
        return new FISTprintJobInfo("FISTX", "" + this.getVersion());
    }

    protected void renderRaster(FISTraster img, int destWidth, 
                                int destHeight, boolean preserveAspectRatio,
                                boolean clip, double rotation) {
        // The fast path needs the fast-printing flag, a right-angle rotation and a surface that
        // can scale; if tryDrawRotated declines, the banded path below still draws the image.
        boolean fastAllowed = this.fastPrinting;
        if (fastAllowed && (rotation == 0 || rotation == 90 || rotation == 180
                            || rotation == 270) && this.canScale) {
            if (this.tryDrawRotated(img, destWidth, destHeight, (int)rotation)) {
                return;
            }
        }
        
        int originX = 0;
        int originY = 0;
        int scaledWidth, scaledHeight, offsetX, offsetY;
        if (rotation == 0) {
            scaledWidth = destWidth;
            scaledHeight = destHeight;
            offsetX = 0;
            offsetY = 0;
        } else {
            // computeRotatedBounds supplies {width, height, offsetX, offsetY} for the rotated
            // drawing, or null, which ends the call without drawing.
            int[] rotInfo = this.computeRotatedBounds(destWidth, destHeight, originX, originY, clip, rotation);
            if (rotInfo == null) {
                return;
            }
            scaledWidth = rotInfo[0];
            scaledHeight = rotInfo[1];
            offsetX = rotInfo[2];
            offsetY = rotInfo[3];
        }
        
        if (scaledWidth > 0 && scaledHeight > 0) {
            // Banding keeps the intermediate raster small: scaledImage is only scaledWidth by
            // blockHeight, and each loop pass renders one band of the scaled output into it.
            int blockHeight = this.chunkHeight(img, scaledWidth, scaledHeight);
            // The buffer uses the pixmap format the surface accepts, which may be 1 rather than
            // the image's channel count.
            FISTraster scaledImage = FISTrasterUtils.scaleRaster(img, this.resolvePixmapFormat(img.getChannels()), scaledWidth,
                                                            blockHeight, this.maxDpi, this.dpiRatio);
            if (scaledImage != null) {
                this.reference(scaledImage);
                
                boolean zoomScaled = this.fastPrinting;
                StdFISTrasterTransform zoomXform = new StdFISTrasterTransform();
                zoomXform.setAngle(rotation);
                zoomXform.resetZoom();
                // The zoom uses one uniform factor, the smaller axis ratio, as a percentage: a
                // 200x100 image into 400x300 gives min(2.0, 3.0) = 2.0, so setScale(200).
                double scaleValue = (double)destWidth / (double)img.getWidth();
                double heightScale = (double)destHeight / (double)img.getHeight();
                if (heightScale < scaleValue) {
                    scaleValue = heightScale;
                }
                zoomXform.setScale(scaleValue * (double)100);
                BaseFISTrasterZoom zoomer = this.getRasterZoom();
                if (zoomer != null) {
                    zoomer.setInput(img);
                    zoomer.setSource(scaledImage, true);
                    zoomer.setAlign(1);
                    zoomer.setTransform((FISTrasterTransform)zoomXform);
                    int h = 0;
                    // Each pass shifts the transform up by h, so the zoomer renders the scaled
                    // rows from h onward into the band buffer; the last band is shortened, so 300
                    // rows in 128-row bands give 128, 128 and 44.
                    while (h < scaledHeight) {
                        if (h + blockHeight > scaledHeight) {
                            blockHeight = scaledHeight - h;
                        }
                        zoomXform.setOffset(0, -h);
                        if (zoomScaled)
                            zoomer.renderScaled();
                        else
                            zoomer.renderStraight();
                        // Only blockHeight rows are drawn, so a short last band does not print the
                        // unused rows of the buffer; the offsets from computeRotatedBounds apply
                        // to every band.
                        this.drawRaster(scaledImage, this.getCurrentXDevice() + offsetX, 
                                   this.getCurrentYDevice() + offsetY + h,
                                    blockHeight);
                        h += blockHeight;
                    }
                }
                // Releases the band buffer referenced after scaleRaster.
                this.dereference(scaledImage);
            }
        }
    }
    
    private boolean tryDrawRotated(FISTraster img, int destWidth, 
                                   int destHeight, int rotation) {
        // Returns false only for a null image, a non-positive height or a failed resample, so
        // renderRaster can fall back; once drawing starts, the result is true.
        if (img == null) {
            return false;
        }
        int channels = img.getChannels();
        int srcW = img.getWidth();
        int srcH = img.getHeight();
        if (srcH <= 0) {
            return false;
        }
        int x = this.getCurrentXDevice();
        int y = this.getCurrentYDevice();
        
        int formatMode = this.resolvePixmapFormat(channels);
        int blockHeight;
        // Direct path: rotation 0, a pixmap format equal to the channel count and a raster that
        // exposes its backing array let the surface scale the whole image in one call.
        if (formatMode == channels && rotation == 0 
            && ((img instanceof BitFISTraster && ((BitFISTraster)img).getInts() != null) 
                || (img instanceof ByteFISTraster && ((ByteFISTraster)img).getBytes() != null)
                || (img instanceof IntFISTraster && ((IntFISTraster)img).intBuffer() != null))) {
            // The surface can scale the raster directly
            this.drawScaledRaster(img, x, y, srcW, srcH, destWidth, destHeight);
            return true;
        }

        int targetW;
        int h;
        // For quarter turns the rotated image is srcH wide and srcW tall, so targetW, the row
        // count h and the destination sizes trade places, and bands are cut with chunkWidth along
        // the source width.
        if (rotation == 90 || rotation == 270) {
            targetW = srcH;
            int temp = destWidth;
            destWidth = destHeight;
            destHeight = temp;
            h = srcW;
            blockHeight = this.chunkWidth(img, srcW, srcH);
        } else {
            targetW = srcW;
            h = srcH;
            blockHeight = this.chunkHeight(img, srcW, srcH);
        }

        // rotImage holds one band, targetW wide and blockHeight rows, in the surface's accepted
        // format; it is reused for every band.
        FISTraster rotImage = FISTrasterUtils.resampleRaster(img, formatMode, targetW, blockHeight);
        if (rotImage == null) {
            return false;
        }
        this.reference(rotImage);
        FISTrasterPipeline imagePipe = new FISTrasterPipeline();
        this.reference(imagePipe);
        // Each rotation moves the drawing origin back by the swapped destination width, height or
        // both; for a 90-degree turn at x=1000 with destWidth 300, drawing starts at x=700.
        switch (rotation) {
            case 90:
                imagePipe.addOp((FISTrasterOp)new Rotate90FISTrasterOp());
                x -= destWidth;
                break;
            case 180:
                imagePipe.addOp((FISTrasterOp)new Rotate180FISTrasterOp());
                x -= destWidth;
                y -= destHeight;
                break;
            case 270:
                imagePipe.addOp((FISTrasterOp)new Rotate270FISTrasterOp());
                y -= destHeight;
                break;
        }
        
        int blockOffs = 0;
        while (blockOffs < h) {
            if (blockOffs + blockHeight > h) {
                blockHeight = h - blockOffs;
            }
            // applyAt runs the pipeline on the source with a vertical offset of -blockOffs,
            // filling rotImage with the rotated rows that start at blockOffs.
            imagePipe.applyAt(img, rotImage , 0, -blockOffs);
            // Band heights on the page use integer division and may round down: h=300,
            // blockHeight=128 and destHeight=100 give 42, 42 and 14, a total of 98.
            int blockDestHeight = (blockHeight * destHeight) / h;
            this.drawScaledRaster(rotImage, x, y, 
                                  targetW, blockHeight, destWidth,
                                  blockDestHeight);
            y += blockDestHeight;
            blockOffs += blockHeight;
        }
        // Both helpers were referenced for the length of the band loop and are released together.
        this.dereference((FISTobj)imagePipe);
        this.dereference(rotImage);
        return true;
    }

    /**
     * Band height: the tile height of a tiled source, or 128, raised when
     * imaging.printing_chunk_bytes allows more rows of this width, then capped at the image
     * height.
     */
    private int chunkHeight(FISTraster raster, int width, int height) {
        int tileH = 128;
        if (raster instanceof FISTtiledSource && ((FISTtiledSource)raster).isTiled()) {
            tileH = ((FISTtiledSource)raster).getTileHeight();
        }
        int chunkBytes = this.getIntProperty("imaging.printing_chunk_bytes", -1);
        if (chunkBytes > 0 && width > 0) {
            int multiply = 1;
            int divide = 1;
            // Bytes become pixels by the raster's element size: times 8 for bit rasters, divided
            // by 2 for short rasters and by 4 for int rasters; other rasters count one byte per
            // pixel.
            if (raster instanceof BitFISTraster) {
                multiply *= 8;
            } else if (raster instanceof ShortFISTraster) {
                divide *= 2;
            } else if (raster instanceof IntFISTraster) {
                divide *= 4;
            }
            
            // With a budget of 65536 bytes and width 1000, a bit raster gives 524288 / 1000 = 524
            // rows, while an int raster gives 16384 / 1000 = 16, so the 128 stays.
            int adjusted = (chunkBytes * multiply / divide) / width;
            if (adjusted > tileH) {
                tileH = adjusted;
            }
        }
        // A height below the tile height, including 0, becomes the result, so a small image is
        // handled in a single band.
        if (height < tileH) {
            tileH = height;
        }
        return tileH;
    }

    /**
     * Same rule as chunkHeight along the other axis: tile width or 128, widened by the byte budget
     * divided by the height, capped at the width; tryDrawRotated uses it as the band size for
     * quarter turns.
     */
    private int chunkWidth(FISTraster raster, int width, int height) {
        int tileW = 128;
        if (raster instanceof FISTtiledSource && ((FISTtiledSource)raster).isTiled()) {
            tileW = ((FISTtiledSource)raster).getTileWidth();
        }
        int chunkBytes = this.getIntProperty("imaging.printing_chunk_bytes", -1);
        if (chunkBytes > 0 && height > 0) {
            int multiply = 1;
            int divide = 1;
            if (raster instanceof BitFISTraster) {
                multiply *= 8;
            } else if (raster instanceof ShortFISTraster) {
                divide *= 2;
            } else if (raster instanceof IntFISTraster) {
                divide *= 4;
            }

            int adjusted = (chunkBytes * multiply / divide) / height;
            if (adjusted > tileW) {
                tileW = adjusted;
            }
        }
        if (width < tileW) {
            tileW = width;
        }
        return tileW;
    }

    /**
     * Bit rasters go to the mono scaled-bitmap call; byte and int rasters go to scaled pixmaps
     * only on a colour surface that supports pixmaps. Any other raster, or one without a backing
     * array, draws nothing.
     */
    private void drawScaledRaster(FISTraster raster, int x, int y, int srcWidth,
                                  int srcHeight, int destWidth, int destHeight) {
        if (raster == null) {
            return;
        }
        int numChannels = raster.getChannels();
        if (raster instanceof BitFISTraster) {
            int[] bits = ((BitFISTraster)raster).getInts();
            if (bits != null) {
                ((XMonoPrintSurface)this.printSurface).drawScaledBitmap(x, y, srcWidth, srcHeight,
                                                    bits, ((BitFISTraster)raster).getWordOffset(),
                                                    ((BitFISTraster)raster).getLineStride(),
                                                    destWidth, destHeight);
            }
        } else if (raster instanceof ByteFISTraster) {
            byte[] pixels = ((ByteFISTraster)raster).getBytes();
            if (pixels != null && this.printSurface instanceof XColorPrintSurface && 
                ((XColorPrintSurface)this.printSurface).getSurfaceSupportsPixmaps()) {
                ((XColorPrintSurface)this.printSurface).drawScaledPixmap(numChannels, x, y, srcWidth, srcHeight,
                                                    pixels, ((ByteFISTraster)raster).getOffset(),
                                                    ((ByteFISTraster)raster).getLineStride(),
                                                    null, destWidth, destHeight );
            }
        } else if (raster instanceof IntFISTraster) {
            int[] pixels = ((IntFISTraster)raster).intBuffer();
            if (pixels != null && this.printSurface instanceof XColorPrintSurface &&
                ((XColorPrintSurface)this.printSurface).getSurfaceSupportsPixmaps()) {
                ((XColorPrintSurface)this.printSurface).drawScaledPixmap(numChannels, x, y, srcWidth, srcHeight, pixels, 
                                                     ((IntFISTraster)raster).offset(),
                                                     ((IntFISTraster)raster).lineIncr(), 
                                                     destWidth, destHeight );
            }
        }
    }

    /**
     * Unscaled version of drawScaledRaster: the width comes from the raster and the height from
     * the caller, so only the filled rows of a band buffer are drawn.
     */
    private void drawRaster(FISTraster raster, int x, int y, int height) {
        if (raster == null) {
            return;
        }
        int numChannels = raster.getChannels();
        int width = raster.getWidth();
        if (raster instanceof BitFISTraster) {
            int[] bits = ((BitFISTraster)raster).getInts();
            if (bits != null) {
                ((XMonoPrintSurface)this.printSurface).drawBitmap(x, y, width, height,
                                                    bits, ((BitFISTraster)raster).getWordOffset(),
                                                    ((BitFISTraster)raster).getLineStride());
            }
        } else if (raster instanceof ByteFISTraster) {
            byte[] pixels = ((ByteFISTraster)raster).getBytes();
            if (pixels != null && this.printSurface instanceof XColorPrintSurface &&
                ((XColorPrintSurface)this.printSurface).getSurfaceSupportsPixmaps()) {
                ((XColorPrintSurface)this.printSurface).drawPixmap(numChannels, x, y, width, height, 
                                                     pixels, ((ByteFISTraster)raster).getOffset(),
                                                     ((ByteFISTraster)raster).getLineStride(), null);
            }
        } else if (raster instanceof IntFISTraster) {
            int[] pixels = ((IntFISTraster)raster).intBuffer();
            if (pixels != null && this.printSurface instanceof XColorPrintSurface &&
                ((XColorPrintSurface)this.printSurface).getSurfaceSupportsPixmaps()) {
                ((XColorPrintSurface)this.printSurface).drawPixmap(numChannels, x, y, width, height, 
                                                     pixels, ((IntFISTraster)raster).offset(),
                                                     ((IntFISTraster)raster).lineIncr());
            }
        }
    }

    /**
     * Returns the requested format when the surface lists it; otherwise 1 if 1 appears in the
     * list, else the request unchanged. With the list {1, 4}, a request for 3 gives 1 and a
     * request for 4 gives 4.
     */
    private int resolvePixmapFormat(int format) {
        if (this.pixmapFormatsLoaded) {
            if (this.pixmapFormats != null) {
                boolean foundFormat = false;
                boolean hasGrayscale = false;
                int count = this.pixmapFormats.length;
                for (int i = 0; i < count; ++i) {
                    int compareFormat = this.pixmapFormats[i];
                    if (compareFormat == format) {
                        foundFormat = true;
                        break;
                    }
                    if (compareFormat == 1) {
                        hasGrayscale = true;
                    }
                }
                if (!foundFormat && hasGrayscale) {
                    format = 1;
                }
            }
        } else {
            // The flag is set first, so the list is fetched at most once per object, even across
            // pages; if the surface is missing or is not a colour surface at that moment, the list
            // stays null and every later request comes back unchanged.
            this.pixmapFormatsLoaded = true;
            if (this.printSurface instanceof XColorPrintSurface) {
                this.pixmapFormats = ((XColorPrintSurface)this.printSurface).getSurfacePixmapFormats();
                if (this.pixmapFormats != null) {
                    boolean foundFormat = false;
                    boolean hasGrayscale = false;
                    int count = this.pixmapFormats.length;
                    for (int i = 0; i < count; ++i) {
                        int compareFormat = this.pixmapFormats[i];
                        if (compareFormat == format) {
                            foundFormat = true;
                            break;
                        }
                        if (compareFormat == 1) {
                            hasGrayscale = true;
                        }
                    }
                    if (!foundFormat && hasGrayscale) {
                        format = 1;
                    }
                }
            }
        }
        return format;
    }

    /**
     * Glyph quads draw nothing on this destination; the surface receives text only through
     * renderText.
     */
    protected void renderGlyphQuad(String glyph, FISTcharEncoding encoding, int x0, int y0,
                              int x1, int y1, int x2, int y2, int x3, int y3) {
    }
    
    protected double renderText(String text, FISTcharEncoding encoding, int startIndex, int endIndex, boolean vertical, double advance) {
        
        // Only draw when a start or end index is given:
        boolean draw = !(startIndex <= 0 && endIndex <= 0);
        // Text is converted from its encoding before both drawing and measuring, so the returned
        // width matches the printed string.
        text = this.convertEncoding(text, encoding, (FISTcharEncoding)null);
        if (draw) {
            this.printSurface.textDraw(text, this.getCurrentXDevice(), this.getCurrentYDevice(), false, advance);
        }
        // The width is measured after any drawing and returned even when nothing was drawn; slot 0
        // holds the width and slot 1 the height, and a failed measurement gives 0.
        double[] charInfo = new double[2];
        if (this.printSurface.textGetDimensions(text, charInfo) == true) {
            return charInfo[0];
        }
        return 0.0;
    }

    protected double getDefaultFontHeight() {
        double[] charInfo = new double[2];
        // The height comes from measuring the sample "Wy"; 0 when the surface cannot measure it.
        if (this.printSurface.textGetDimensions("Wy", charInfo) == true) {
            return charInfo[1];
        }
        return 0.0;
    }

    protected double getDefaultFontAscent() {
        double[] charInfo = new double[3];
        if (this.printSurface.textGetDimensions("Wy", charInfo) == true) {
            // The ascent is estimated as four fifths of the measured height and written to slot 2,
            // so a height of 20 gives 16.
            charInfo[2] = (charInfo[1] * (double)4) / (double)5;
            return charInfo[2];
        }
        return 0.0;
    }

    protected boolean getGlyphMetrics(String glyph, FISTcharEncoding encoding, double[] metrics) {
        glyph = this.convertEncoding(glyph, encoding, (FISTcharEncoding)null);
        boolean result = this.printSurface.textGetDimensions(glyph, metrics);
        // Slot 2 is filled only when the caller's array has room for it, using the same
        // four-fifths estimate.
        if (result == true && metrics.length >= 3) {
            metrics[2] = (metrics[1] * (double)4) / (double)5;
        }
        return result;
    }

    /**
     * Size is spacing times scale, with spacing divided by 10 for type 2 and by 20 for type 3, so
     * spacing 240 at scale 0.5 with type 3 gives 6; the font is resent only when the size changes.
     */
    protected void onSpacingChanged(int type, double spacing, double scale) {
        double newSize;
        switch (type) {
        case 2:
            newSize = (spacing / 10.0) * scale;
            break;
        case 3:
            newSize = (spacing / 20.0) * scale;
            break;
        default:
            newSize = spacing * scale;
            break;
        }
        if (newSize != this.fontSize) {
            this.fontSize = newSize;
            this.applyFont();
        }
    }

    protected void onFontStyleChanged(int style) {
        // An unchanged style sends nothing; applyFont decodes the bits.
        if (style != this.fontStyle) {
            this.fontStyle = style;
            this.applyFont();
        }
    }

    /**
     * Resolves a requested face to one the surface knows, then resends the font if the result
     * differs; a null request skips resolution and sets the name to null.
     */
    protected void onFontNameChanged(String faceName) {
        if (faceName != null) {
            if (this.fontFaces != null) {
            } else {
                if (this.fontFacesLoaded == true) {
                } else {
                    // The flag is set before the lookup, so a surface that returns no list leaves
                    // names unresolved for the rest of this object's life.
                    this.fontFacesLoaded = true;
                    Vector faces = this.printSurface.enumFontFaces();
                    if (faces == null) {
                    } else {
                        this.fontFaces = new String[faces.size()];
                        this.fontNameCache = new Hashtable();
                        for (int i = 0; i < this.fontFaces.length; ++i) {
                            String str = (String)faces.elementAt(i);
                            if (str != null) {
                                // Lower-cased copies feed matchFontFace, while the cache keys the
                                // surface's exact spelling, so an exact request hits without
                                // matching.
                                this.fontFaces[i] = str.toLowerCase();
                                this.fontNameCache.put(str, str);
                            } else {
                                this.fontFaces[i] = "";
                            }
                        }
                    }
                }
            }
            if (this.fontFaces != null) {
                // Unknown names are matched once and cached, including misses, which map to
                // themselves.
                String cachedName = (String)this.fontNameCache.get(faceName);
                if (cachedName == null) {
                    cachedName = this.matchFontFace(faceName, this.fontFaces);
                    if (cachedName == null) {
                        cachedName = faceName;
                    }
                    this.fontNameCache.put(faceName, cachedName);
                }
                faceName = cachedName;
            }
        }
        // The names are compared by reference; a cached name comes back as the same string object,
        // so repeating a request does not resend the font.
        if (faceName != this.fontName) {
            this.fontName = faceName;
            this.applyFont();
        }
    }

    /**
     * Style bits: 1 bold, 2 italic, 4 underline and 8 strikeout; the surface takes strikeout only
     * from version 1.61, so older environments drop that bit.
     */
    private void applyFont() {
        boolean bold = (this.fontStyle & 1) != 0;
        boolean italic = (this.fontStyle & 2) != 0;
        boolean underline = (this.fontStyle & 4) != 0;
        boolean strikeout = (this.fontStyle & 8) != 0;
        if (this.getVersion() >= 1.61) {
            this.printSurface.textFont(this.fontName, bold, italic, underline, strikeout, this.fontSize);
        } else {
            this.printSurface.textFont(this.fontName, bold, italic, underline, this.fontSize);
        }
    }

    protected void fillMultiPolygonUnsupported(int[][] loops) {
        // Per-fill blending is needed only when global blending is off, the surface has a colour
        // format and the composite mode is 1; it is switched off again after the fill.
        boolean blend = false;
        if (!this.blendInks) {
            if (this.colorFormat != 0) {
                if (this.getCompositeMode() == 1) {
                    blend = true;
                }
            }
        }

        if (blend) {
            this.printSurface.blendInks(true);
        }
        // With path support, all loops go into one path and are filled by a single fillPath;
        // otherwise each non-null loop is filled on its own.
        if (this.printSurface.getSurfaceSupportsPaths()) {
            this.printSurface.beginPath();
                for (int l = 0; l < loops.length; ++l) {
                    int[] points = loops[l];
                    if (points != null) {
                        this.printSurface.fillPoly(points);
                    }
                }
            this.printSurface.endPath();
            this.printSurface.fillPath();
        } else {
            for (int l = 0; l < loops.length; ++l) {
                int[] points = loops[l];
                if (points != null) {
                    this.printSurface.fillPoly(points);
                }
            }
        }
        if (blend) {
            this.printSurface.blendInks(false);
        }
    }

    protected void fillPolygonUnsupported(int[] points) {
        // Same blending rule as fillMultiPolygonUnsupported, applied to a single polygon.
        boolean blend = false;
        if (!this.blendInks) {
            if (this.colorFormat != 0) {
                if (this.getCompositeMode() == 1) {
                    blend = true;
                }
            }
        }
        if (blend) {
            this.printSurface.blendInks(true);
        }
        this.printSurface.fillPoly(points);
        if (blend) {
            this.printSurface.blendInks(false);
        }
    }

    protected void drawLineUnsupported(int x1, int y1, int x2, int y2) {
            // Draws the line with the current pen by moving to the start and tracing to the end.
            this.printSurface.moveTo(x1, y1);
            this.printSurface.lineTo(x2, y2);
    }

    /**
     * The pen width the surface draws for a line width in device pixels: a line thinner than one
     * printer dot (a width of 0 asks for the thinnest line) is drawn one dot wide.
     */
    protected double scaleLineWidth(double width) {
        return (width < 1.0) ? 1.0 : width;
    }

    public void setPenDown() {
        super.setPenDown();
        this.penDown = true;
    }

    public void setPenUp() {
        super.setPenUp();
        this.penDown = false;
    }

    protected void moveToUnsupported(int x, int y) {
            // While the pen is down, a move traces a line, so path segments reach the surface as
            // drawn lines.
            if (this.penDown) {
                this.printSurface.lineTo(x, y);
            } else {
                this.printSurface.moveTo(x, y);
            }
    }
    
    protected void onStateChanged(int state) {
        // State code 11 sets the pen colour, 31 the brush colour, 13 the line width, 6 the
        // composite mode and 7 the composite opacity; other codes are ignored. Colour changes need
        // a non-zero colour format, and composite changes need canComposite.
        switch (state) {
        case 11:
            if (this.colorFormat != 0) {
                this.printSurface.penColor(this.getPenColor(this.colorFormat));
            }
            break;
        case 31:
            if (this.colorFormat != 0) {
                this.printSurface.brushColor(this.getBrushColorValue(this.colorFormat));
            }
            break;
        case 13:
            // Scale the line width
            this.printSurface.penWidth(this.scaleLineWidth(this.getScaledLineWidth()));
            break;
        case 6:
            if (this.canComposite) {
                int mode = this.getCompositeMode();
                switch (mode) {
                // Composite mode 3 is sent as mode 1; every other mode passes through unchanged.
                case 3:
                    mode = 1;
                    break;
                default:
                }
                ((XMonoPrintSurface)this.printSurface).setSurfaceCompositeMode(mode);
            }
            break;
        case 7:
            if (this.canComposite) {
                ((XMonoPrintSurface)this.printSurface).setSurfaceCompositeOpacity(this.getCompositeOpacity());
            }
            break;
        default:
        }
    }

    /**
     * faces holds lower-cased names. "timesroman" maps to the first face containing both "times"
     * and "roman"; "courier" maps to the shortest face containing "courier", the earliest on a
     * tie, so {"courier new", "courier"} gives "courier". Any other name, or no match, gives null.
     */
    protected String matchFontFace(String faceName, String[] faces) {
        if (faceName.equalsIgnoreCase("timesroman")) {
            for (int i = 0; i < faces.length; ++i) {
                if (faces[i].indexOf("times") >= 0) {
                    if (faces[i].indexOf("roman") >= 0) {
                        return faces[i];
                    }
                }
            }
            return null;
        } else if (faceName.equalsIgnoreCase("courier")) {
            int best = -1;
            int bestLength = -1;
            for (int i = 0; i < faces.length; ++i) {
                if (faces[i].indexOf("courier") >= 0) {
                    int faceLength = faces[i].length();
                    if (best < 0 || faceLength < bestLength) {
                        best = i;
                        bestLength = faceLength;
                    }
                }
            }
            if (best >= 0) {
                return faces[best];
            }
            return null;
        }
        return null;
    }

    /**
     * Created on first use and referenced once; the same zoomer serves every later raster, with
     * its input, source and transform set again on each call.
     */
    protected BaseFISTrasterZoom getRasterZoom() {
        if (this.rasterZoom == null) {
            this.rasterZoom = FISTrasterUtils.createZoom();
            this.reference(this.rasterZoom);
        }
        return this.rasterZoom;
    }

    /**
     * Only forgets the surface; the capabilities and page sizes read from it stay until the next
     * ensureSurface overwrites them.
     */
    protected void releaseSurface() {
        if (this.printSurface == null) {
            return;
        }
        this.printSurface = null;
    }

    /**
     * Does nothing without a job or when the job's surface is not a vector surface, which leaves
     * printSurface null.
     */
    protected void ensureSurface() {
        if (this.printSurface != null) {
            return;
        }

        if (this.printJob == null) {
            return;
        }

        XMonoPrintSurface surface = this.printJob.getPrintSurface();
        if (surface == null) {
        } else {
            if (!(surface instanceof XMonoVectorPrintSurface)) {
            } else {
                this.printSurface = (XMonoVectorPrintSurface)surface;
                this.horizontalDpi = ((XMonoPrintSurface)this.printSurface).getSurfaceHorizontalDPI();
                this.verticalDpi = ((XMonoPrintSurface)this.printSurface).getSurfaceVerticalDPI();
                this.colorFormat = this.printSurface.getSurfaceColorFormat();
                this.canComposite = false;
                // Compositing is queried only from version 1.5 and scaling only from 1.7; earlier
                // versions keep both false.
                if (this.getVersion() >= 1.5) {
                    this.canComposite = ((XMonoPrintSurface)this.printSurface).getSurfaceCanComposite();
                }
                this.canScale = false;
                if (this.getVersion() >= 1.7) {
                    this.canScale = ((XMonoPrintSurface)this.printSurface).getSurfaceCanScale();
                }
                // Global blending is switched on once for each surface obtained, and only for
                // colour surfaces.
                if (this.colorFormat != 0) {
                    if (this.blendInks) {
                        this.printSurface.blendInks(true);
                    }
                }
                int iWidth = ((XMonoPrintSurface)this.printSurface).getSurfaceWidth();
                int iHeight = ((XMonoPrintSurface)this.printSurface).getSurfaceHeight();
                // Units are normalised to the finer resolution: with 300 horizontal and 600
                // vertical DPI, maxDpi is 600, dpiRatio 2 and the page width doubles; with 600 by
                // 300, dpiRatio is 0.5 and the page height doubles.
                if (this.horizontalDpi < this.verticalDpi) {
                    this.maxDpi = this.verticalDpi;
                    this.dpiRatio = this.verticalDpi / this.horizontalDpi;
                    this.pageWidth = (int)(((double)iWidth * this.verticalDpi) / this.horizontalDpi);
                    this.pageHeight = (int)iHeight;
                } else if (this.horizontalDpi > this.verticalDpi) {
                    this.maxDpi = this.horizontalDpi;
                    this.dpiRatio = this.verticalDpi / this.horizontalDpi;
                    this.pageWidth = (int)iWidth;
                    this.pageHeight = (int)(((double)iHeight * this.horizontalDpi) / this.verticalDpi);
                } else {
                    this.maxDpi = this.horizontalDpi;
                    this.dpiRatio = 1;
                    this.pageWidth = (int)iWidth;
                    this.pageHeight = (int)iHeight;
                }
                // The base class receives the larger resolution as its DPI.
                this.setDpi(this.maxDpi);
            }
        }
    }

    protected void ensureJob() {
        if (this.printJob != null) {
            return;
        }
        // From version 1.8 the environment is registered before the job is created: 1.81 and later
        // pass the shared SettingsLoader, while versions from 1.8 up to 1.81 pass this object.
        double version = this.getVersion();
        if (version >= 1.8) {
            SettingsLoader loader = null;
            if (version >= 1.81) {
                loader = SettingsLoader.getInstance();
            }
            Object envSettings = this;
            if (loader != null) {
                envSettings = loader;
            }
            FISTXenvironment.defaultRegister(envSettings);
        }
        
        // A result of any other type is discarded, leaving printJob null so the next call tries
        // again.
        Object job = XjobFactory.createJob(1, 3);
        if (job != null && job instanceof XMonoPrintJob) {
            this.printJob = (XMonoPrintJob)job;
        }
    }

    protected double getVersion() {
        // Any negative value, including a negative version from the environment, causes a new
        // lookup on the next call.
        if (this.version < (double)0) {
            this.version = FISTXenvironment.getDefault().getVersion();
        }
        return this.version;
    }

    /**
     * Resets the transform, clip and current path for each new page, as nextPage requires.
     */
    private void resetGraphicState() {
        this.resetTransform();
        this.resetClip();
        this.newPath();
    }

    /**
     * Drawing flags for a new job or page: stroke off, path recording and tracking on.
     */
    protected void resetState() {
        this.setStrokeEnabled(false);
        this.setRecordPath(true);
        this.setTracking(true);
    }
    
    /**
     * Both settings flags are read once here, so later setting changes do not affect this object;
     * resetState sets the same drawing flags as each new page.
     */
    public FistxFISTprintJob() {
        super();
        this.printJob = null;
        this.pageRanges = null;
        this.printSurface = null;
        this.maxDpi = 0.0;
        this.dpiRatio = 0.0;
        this.pageWidth = 0;
        this.pageHeight = 0;
        this.rasterZoom = null;
        this.fontFaces = null;
        this.fontFacesLoaded = false;
        this.fontNameCache = null;
        this.pixmapFormats = null;
        this.pixmapFormatsLoaded = false;
        this.blendInks = this.getFlag("imaging.blend_printing_inks");
        this.fastPrinting = this.getFlag("imaging.fast_printing");
        this.resetState();
    }
}
