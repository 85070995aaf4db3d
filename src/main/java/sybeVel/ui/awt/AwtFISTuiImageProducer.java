/*
 * Serves a fixed int pixel buffer to AWT image consumers. startProduction registers the consumer
 * and then pushes dimensions, colour model, hints, all pixels and completion to every registered
 * consumer, not only the new one; requestTopDownLeftRightResend just repeats that. The pixel array
 * is kept as given, so changes to it appear in the next delivery.
 */
package sybeVel.ui.awt;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Vector;

public class AwtFISTuiImageProducer
implements ImageProducer {
    
    @Override
    public void requestTopDownLeftRightResend(final ImageConsumer ic) {
        this.startProduction(ic);
    }
    
    @Override
    public void startProduction(final ImageConsumer ic) {
        this.addConsumer(ic);
        this.deliverPixels();
    }
    
    @Override
    public void removeConsumer(final ImageConsumer ic) {
        this.consumers.removeElement(ic);
    }
    
    @Override
    public boolean isConsumer(final ImageConsumer ic) {
        return this.consumers.contains(ic);
    }
    
    @Override
    public void addConsumer(final ImageConsumer ic) {
        if (!this.consumers.contains(ic)) {
            this.consumers.addElement(ic);
        }
    }
    
    /**
     * Each phase goes to all consumers before the next begins, and looping from the end keeps the
     * index valid if a consumer removes itself during a callback. With no pixels or a non-positive
     * size, consumers get only a completion call with a different status.
     */
    private synchronized void deliverPixels() {
        
        if (this.colorModel == null) {
            // Built lazily on first delivery: a 32-bit direct colour model from the four masks
            // given.
            this.colorModel = new DirectColorModel(32, 16711680, 65280, 255, -16777216);
        }
        if ((this.pixels != null) && (this.width > 0) && (this.height > 0) && 
            (this.colorModel != null)) {
            
            for (int i = this.consumers.size() - 1; i >= 0; i--) {
                ((ImageConsumer) this.consumers.elementAt(i)).setDimensions(this.width, this.height);
            }
            for (int i = this.consumers.size() - 1; i >= 0; i--) {
                ((ImageConsumer) this.consumers.elementAt(i)).setColorModel(this.colorModel);
            }
            final int flags = 30;
            for (int i = this.consumers.size() - 1; i >= 0; i--) {
                ((ImageConsumer) this.consumers.elementAt(i)).setHints(flags);
            }
            // setPixels reads pixel (x, y) at offset + y * scanSize + x; with width 10, scanSize
            // 16 and offset 0, row 1 starts at index 16.
            for (int i = this.consumers.size() - 1; i >= 0; i--) {
                ((ImageConsumer) this.consumers.elementAt(i)).setPixels(0, 0, this.width, this.height, 
                                                                          this.colorModel, this.pixels, this.offset, this.scanSize);
            }
            for (int i = this.consumers.size() - 1; i >= 0; i--) {
                ((ImageConsumer) this.consumers.elementAt(i)).imageComplete(3);
            }
        } else {
            for (int i = this.consumers.size() - 1; i >= 0; i--) {
                ((ImageConsumer) this.consumers.elementAt(i)).imageComplete(1);
            }
        }
    }
    
    /**
     * Registered consumers, without duplicates.
     */
    private Vector consumers;
    private int[] pixels;
    private int width;
    private int height;
    private ColorModel colorModel;
    private int offset;
    private int scanSize;
    
    public AwtFISTuiImageProducer(final int[] pixels, final int offset, final int scanSize, final int width, final int height) {
        
        this.colorModel = null;
        this.consumers = new Vector();
        this.pixels = pixels;
        this.offset = offset;
        this.scanSize = scanSize;
        this.width = width;
        this.height = height;
    }
}
