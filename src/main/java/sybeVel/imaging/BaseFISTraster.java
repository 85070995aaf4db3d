/*
 * Holds a raster's shape numbers, scale settings and lazily built channel maps, and manages
 * references to its writer and to the raster whose pixels it shares. getWriter creates the writer
 * once through createWriter and references it, and linkSource references the new source after
 * dereferencing the old one. The resources given to the eight-argument render can be read through
 * getResources only while the seven-argument render runs; subclasses override that render, since
 * the base draws nothing and returns 0. dispose clears the shape, maps, writer, source and
 * resources and marks the raster done, which isDone then reports.
 */
package sybeVel.imaging;

import sybeVel.FISTposition;
import sybeVel.FISTresources;

public class BaseFISTraster extends BaseFISTimaging implements FISTraster {

    protected void dispose()
    {
        size = 0;
        mode = -1;
        depth = -1;
        userData = null;
        reverseMap = null;
        indexMap = null;
        resources = null;
        writer = null;
        source = null;
        disposed = true;
        super.dispose();
    }

    public void close()
    {
        // Clears no fields itself; teardown goes through the inherited release.
        release();
    }

    public synchronized FISTrasterWriter getWriter()
    {
        // Synchronized so that concurrent callers create and reference at most one writer. A null
        // from createWriter is not cached, so the next call tries again.
        if (writer == null) {
            writer = createWriter();
            if (writer != null) reference(writer);
        }
        return writer;
    }

    public boolean isDone()
    {
        return disposed;
    }

    public FISTposition getOrigin()
    {
        return new FISTposition(originX, originY);
    }

    public void setOrigin(int x, int y)
    {
        originX = x;
        originY = y;
    }

    private int originX, originY;

    public Object getData()
    {
        // With no user data set, the raster itself serves as the data object.
        Object result = userData != null ? userData : (Object) this;
        return result;
    }

    public int render(int areaX, int areaY, int areaWidth, int areaHeight, FISTrasterDest dest, int x, int y, FISTresources resources)
    {
        // The resources are held only while the inner render runs, so getResources returns null
        // before and after this call.
        this.resources = resources;
        int result = render(areaX, areaY, areaWidth, areaHeight, dest, x, y);
        this.resources = null;
        return result;
    }

    public int render(int areaX, int areaY, int areaWidth, int areaHeight, FISTrasterDest dest, int x, int y)
    {
        return 0;
    }

    /** Tells the monitors that the pixels are complete. */
    public void finish()
    {
        propagateChanges();
    }

    /** The sample depth code; 0 here, each pixel type answers its own. */
    public int getDepth()
    {
        return 0;
    }

    /** The channels' shifts and sizes, which the pixel kernels take beside each other. */
    protected int[] getIndexMap()
    {
        return getComponentShifts();
    }

    protected int[] getReverseMap()
    {
        return getComponentSizes();
    }

    /** Keeps the raster whose pixels this one shares alive while this one lives. */
    protected void linkSource(FISTraster parent)
    {
        // Linking the same raster again returns early, so it is not referenced twice. Otherwise
        // the old source is dereferenced before the new one is referenced, and passing null just
        // drops the link.
        if (parent == source)
            return;
        if (source != null)
            dereference(source);
        source = parent;
        if (source != null)
            reference(source);
    }

    /** True when the pixels belong to another raster. */
    protected boolean isIndirect()
    {
        return source != null;
    }

    /** Takes over the other raster's index maps and scale. */
    protected void copySettings(FISTraster other)
    {
        // The map arrays are assigned, not copied, so both rasters share them. From a raster of
        // another class only the aspect ratio and resolution are taken.
        if (other instanceof BaseFISTraster) {
            indexMap = ((BaseFISTraster) other).indexMap;
            reverseMap = ((BaseFISTraster) other).reverseMap;
        }
        if (other != null) {
            aspectRatio = other.getAspectRatio();
            resolution = other.getResolution();
        }
    }

    public int getSample(int x, int y)
    {
        return -1;
    }

    public int getBands()
    {
        return rotation;
    }

    public double getAspectRatio()
    {
        return aspectRatio;
    }

    public double getResolution()
    {
        return resolution;
    }

    public int getHeight()
    {
        return depth;
    }

    public int getWidth()
    {
        return mode;
    }

    public int getChannels()
    {
        return size;
    }

    protected FISTrasterWriter createWriter()
    {
        return null;
    }

    protected FISTresources getResources()
    {
        return resources;
    }

    protected int[] getComponentShifts()
    {
        // Built on first use from the channel count and cached. dispose or copySettings can
        // replace it.
        if (indexMap == null) {
            indexMap = FISTimagingUtils.componentShifts(size);
        }

        return indexMap;
    }

    protected int[] getComponentSizes()
    {
        if (reverseMap == null) {
            reverseMap = FISTimagingUtils.componentSizes(size);
        }

        return reverseMap;
    }

    protected void setBands(int value)
    {
        rotation = value;
    }

    protected void setAspectRatio(double value)
    {
        aspectRatio = value;
    }

    protected void setResolution(double value)
    {
        resolution = value;
    }

    protected void setUserData(Object data)
    {
        userData = data;
    }

    /**
     * size, mode and depth are what getChannels, getWidth and getHeight report. The channel maps
     * stay null until first requested, and aspect ratio starts at 1 with resolution 0.
     */
    protected BaseFISTraster(int size, int mode, int depth)
    {
        resolution = 0d;
        aspectRatio = 1d;
        rotation = 0;
        reverseMap = null;
        indexMap = null;
        resources = null;
        writer = null;
        this.size = size;
        this.mode = mode;
        this.depth = depth;
    }

    private FISTrasterWriter writer;
    private FISTraster source;
    /**
     * Set only by dispose and never reset.
     */
    private boolean disposed;
    private FISTresources resources;
    private int[] indexMap;
    private int[] reverseMap;
    /**
     * Returned by getBands, and copied into a writer built from this raster as the writer's
     * rotation.
     */
    protected int rotation;
    protected double aspectRatio;
    protected double resolution;
    private Object userData = null;
    protected int depth;
    protected int mode;
    protected int size;
}
