/*
 * Wraps a source FISTraster and passes its size, bands, aspect ratio, resolution, origin, data and
 * completion state straight through, while getSample runs each source sample through a
 * FISTrasterFilter. The channel counts are fixed at construction as the source's count and the
 * filter's output count for it, and both go to the filter with every pixel.
 */
package sybeVel.imaging;

import sybeVel.FISTposition;
import sybeVel.FISTresources;

public class BaseFilteredFISTraster extends BaseFISTimaging implements FISTraster {
    private FISTraster source;
    private FISTrasterFilter filter;
    private int sourceValue;
    private int outputValue;

    protected void dispose() {
        source = null;
        filter = null;
        super.dispose();
    }

    public boolean isDone() {
        return source.isDone();
    }

    public FISTposition getOrigin() {
        return source.getOrigin();
    }

    public Object getData() {
        return source.getData();
    }

    public int render(int x, int y, int width, int height, FISTrasterDest dest, int destX, int destY, FISTresources resources) {
        // The resources argument is dropped and the call goes to the seven-argument render.
        return render(x, y, width, height, dest, destX, destY);
    }

    public int render(int x, int y, int width, int height, FISTrasterDest dest, int destX, int destY) {
        return 0;
    }

    public int getDepth() {
        return 0;
    }

    public int getSample(int x, int y) {
        return applyFilter(source.getSample(x, y));
    }

    public int getBands() {
        return source.getBands();
    }

    public double getAspectRatio() {
        return source.getAspectRatio();
    }

    public double getResolution() {
        return source.getResolution();
    }

    public int getHeight() {
        return source.getHeight();
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getChannels() {
        return outputValue;
    }

    protected int applyFilter(int pixel) {
        // Passes the input channel count, the pixel and the output channel count, in that order.
        return filter.filterPixel(sourceValue, pixel, outputValue);
    }

    protected FISTraster getSource() {
        return source;
    }

    protected BaseFilteredFISTraster(FISTraster source, FISTrasterFilter filter) {
        // The source's channel count is read first, so the source must be non-null; the filter
        // decides the output count once here.
        this.sourceValue = source.getChannels();
        this.outputValue = filter.filterValue(sourceValue);
        this.source = source;
        this.filter = filter;
    }
}
