/*
 * Draws an image centred inside padding, using either the base image or a 1-based alternate. It
 * can fade the image in and out over repeated update calls, gray it out when disabled, or swap a
 * colour through one shared replace filter. paint clears the background and calls update, which
 * calls drawAnimated. When drawAnimated returns a non-negative value, update schedules another
 * repaint through AwtFISTuiUtils.repaintDelayed, so each animation step is one repaint. Fade
 * frames come from melt filters and are cached per alpha, while the disabled image is cached
 * against the source it was made from.
 */
package sybeVel.ui.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.util.Vector;

public class AwtFISTuiIcon extends AwtFISTuiCanvas {
    /**
     * Source of the cached disabledImage; a different source forces a rebuild.
     */
    private Image lastSourceImage;
    /**
     * True when disabledImage was made here by the disable filter and so is released here; false
     * for images from AwtFISTuiUtils.disableImage.
     */
    private boolean disabledOwned;
    private Image disabledImage;
    /**
     * Alternate index each cached melt frame was built from, parallel to meltFrames.
     */
    private int[] meltKeys;
    /**
     * Fade frames indexed by alpha; null after dispose, when one-off frames are used instead.
     */
    private Image[] meltFrames;
    /**
     * One-off fade frame, released at the start of the next drawAnimated call.
     */
    private Image pendingFrame;
    /**
     * Current fade level, stepped by 10 between 0 and 100.
     */
    private int meltStep;
    /**
     * 0 start, 1 fading in, 2 fading out or idle when FLAG_REVERSE is clear, -2 stopped with
     * nothing drawn.
     */
    private int animState;
    private int padRight;
    private int padBottom;
    private int padLeft;
    private int padTop;
    private AwtFISTuiReplaceImageFilter replaceFilter;
    private Image baseImage;
    private Vector alternateImages = null;
    /**
     * -1 until computeImageSize reads a size; drawAnimated then asks the image itself.
     */
    private int imageHeight;
    private int imageWidth;
    private int animFlags;
    /**
     * The literals tested in drawAnimated and paint match these flag values.
     */
    public static final int FLAG_ANIMATE_ON_PAINT = 32768;
    public static final int FLAG_RESET_AT_END = 16384;
    public static final int FLAG_REVERSE = 2;
    public static final int FLAG_FORWARD = 1;
    public static final int FLAG_NONE = 0;

    /**
     * Drops every image reference and clears each melt slot before the superclass disposes.
     */
    @Override
    public void dispose() {
        this.baseImage = null;
        if (this.alternateImages != null) {
            this.alternateImages.removeAllElements();
            this.alternateImages = null;
        }
        this.replaceFilter = null;
        this.pendingFrame = null;
        if (this.meltFrames != null) {
            for (int i = 0; i < this.meltFrames.length; ++i) {
                this.meltFrames[i] = null;
            }
            this.meltFrames = null;
        }
        this.meltKeys = null;
        this.disabledImage = null;
        this.lastSourceImage = null;
        super.dispose();
    }

    public void setAnimFlags(int flags) {
        this.animFlags = flags;
    }

    /**
     * The first call wraps the base image and each non-null alternate in a filtered image sharing
     * one replace filter, so it needs a base image. Later calls only change that filter's colour
     * and flush the images so they are produced again with it. The first call skips the flush
     * because the wrapped images are new.
     */
    public void setReplaceColor(int rgb) {
        int i;
        boolean newFilter = true;
        if (this.replaceFilter == null) {
            this.replaceFilter = new AwtFISTuiReplaceImageFilter();
            this.baseImage = this.createImage(new FilteredImageSource(this.baseImage.getSource(), this.replaceFilter));
            if (this.alternateImages != null) {
                for (i = 0; i < this.alternateImages.size(); ++i) {
                    Image before;
                    Image img = before = (Image)this.alternateImages.elementAt(i);
                    if (before == null) continue;
                    this.alternateImages.setElementAt(this.createImage(new FilteredImageSource(img.getSource(), this.replaceFilter)), i);
                }
            }
            newFilter = false;
        }
        this.replaceFilter.setReplacementRgb(rgb);
        if (newFilter) {
            this.baseImage.flush();
            if (this.alternateImages != null) {
                for (i = 0; i < this.alternateImages.size(); ++i) {
                    Image before;
                    Image img = before = (Image)this.alternateImages.elementAt(i);
                    if (before == null) continue;
                    img.flush();
                }
            }
        }
    }

    /**
     * Uses the padded image size when known, otherwise the superclass size.
     */
    @Override
    public Dimension minimumSize() {
        Dimension size = this.computeImageSize();
        if (size != null) {
            return size;
        }
        return super.minimumSize();
    }

    @Override
    public Dimension preferredSize() {
        Dimension size = this.computeImageSize();
        if (size != null) {
            return size;
        }
        return super.preferredSize();
    }

    /**
     * Reads the size with a null observer and stores it for drawAnimated; returns null while
     * either dimension is unknown or zero. Example: a 16 by 16 image with padding 2 on every side
     * gives 20 by 20.
     */
    private Dimension computeImageSize() {
        Image img = this.baseImage;
        if (img != null) {
            this.imageWidth = img.getWidth(null);
            this.imageHeight = img.getHeight(null);
            if (this.imageWidth > 0 && this.imageHeight > 0) {
                return new Dimension(this.imageWidth + this.padLeft + this.padRight, this.imageHeight + this.padTop + this.padBottom);
            }
        }
        return null;
    }

    /**
     * Draws across the whole component with no alternate and with the background as disabled
     * colour; a result of -1 schedules nothing.
     */
    @Override
    public void update(Graphics g) {
        Dimension size = this.size();
        int rem = this.drawAnimated(g, 0, 0, size.width, size.height, 0, this.isEnabled(), false, this.getBackground(), this);
        if (rem >= 0) {
            AwtFISTuiUtils.repaintDelayed(this, rem);
        }
    }

    /**
     * altImage 0, or one out of range, selects the base image. Returns 100 when another animation
     * frame is due and -1 otherwise, leaving the repaint to the caller.
     */
    public int drawAnimated(Graphics g, int x, int y, int width, int height, int altImage, boolean enabled, boolean skipClear, Color disabledColor, ImageObserver observer) {
        Image img;
        int imgWidth;
        int imgHeight;
        int rem = -1;
        // The previous call's one-off frame is released only now, after it has been drawn.
        if (this.pendingFrame != null) {
            this.releaseImage(this.pendingFrame);
            this.pendingFrame = null;
        }
        // The stopped state draws nothing, not even the base image.
        if (this.animState == -2) {
            return rem;
        }
        int alpha = -1;
        img = null;
        imgWidth = -1;
        imgHeight = -1;
        // altImage 1 is element 0; a null entry falls back to the base image.
        if (altImage > 0 && this.alternateImages != null && altImage <= this.alternateImages.size()) {
            img = (Image)this.alternateImages.elementAt(altImage - 1);
        }
        if (img == null) {
            img = this.baseImage;
            // Only the base image has cached dimensions; an alternate keeps -1 so its size is read
            // with the observer below.
            imgWidth = this.imageWidth;
            imgHeight = this.imageHeight;
        }
        if (img == null) {
            return rem;
        }
        if (imgWidth < 0) {
            imgWidth = img.getWidth(observer);
        }
        if (imgHeight < 0) {
            imgHeight = img.getHeight(observer);
        }
        // Nothing is drawn until the image reports a positive size.
        if (imgWidth <= 0 || imgHeight <= 0) {
            return rem;
        }
        // Advance the fade-in / fade-out animation by one step.
        animation: for (int stage = this.animState >= 0 ? this.animState : 3; stage < 3; ++stage) {
            switch (stage) {
                case 0: {
                    this.animState = 1;
                    this.meltStep = (this.animFlags & 1) != 0 ? 0 : 100;
                }
                case 1: {
                    // Without FLAG_FORWARD stage 1 is skipped; stage 0 set meltStep to 100, so a
                    // fade-out starts from full.
                    if ((this.animFlags & 1) == 0) continue animation;
                    if (this.meltStep < 100) {
                        alpha = this.meltStep;
                        rem = 100;
                        this.meltStep += 10;
                        break animation;
                    }
                    this.animState = 2;
                }
                case 2: {
                    // Without FLAG_REVERSE the loop ends with alpha -1, so the full image is
                    // drawn, no repaint is requested and the state stays 2.
                    if ((this.animFlags & 2) == 0) continue animation;
                    if (this.meltStep > 0) {
                        alpha = this.meltStep;
                        rem = 100;
                        this.meltStep -= 10;
                        break animation;
                    }
                    if ((this.animFlags & 16384) != 0) {
                        rem = 100;
                        this.animState = 0;
                    } else {
                        this.animState = -2;
                    }
                    alpha = 0;
                    break animation;
                }
            }
        }
        // alpha 0 is a blank frame: the background is cleared unless skipClear is set and no image
        // is drawn; alpha 100 or -1 draws the unfiltered image.
        if (enabled) {
            if (alpha == 0) {
                if (!skipClear) {
                    this.clearBackground(g);
                }
                img = null;
            } else if (alpha > 0 && alpha < 100) {
                if (this.meltFrames != null) {
                    // A cached frame is reused only if it was melted from the same alternate
                    // index; otherwise it is released and rebuilt.
                    if (this.meltFrames[alpha] != null && altImage != this.meltKeys[alpha]) {
                        this.releaseImage(this.meltFrames[alpha]);
                        this.meltFrames[alpha] = null;
                    }
                    if (this.meltFrames[alpha] == null) {
                        this.meltFrames[alpha] = this.createImage(new FilteredImageSource(img.getSource(), new AwtFISTuiMeltImageFilter(alpha)));
                        this.meltKeys[alpha] = altImage;
                    }
                    img = this.meltFrames[alpha];
                } else {
                    this.pendingFrame = (this.createImage(new FilteredImageSource(img.getSource(), new AwtFISTuiMeltImageFilter(alpha))));
                    img = this.pendingFrame;
                }
            }
        } else {
            // When disabled the fade alpha is ignored. The gray image is rebuilt whenever the
            // chosen source changes, and the old one is released only if this object created it.
            if (this.disabledImage != null && img != this.lastSourceImage) {
                if (this.disabledOwned) {
                    this.releaseImage(this.disabledImage);
                }
                this.disabledImage = null;
            }
            if (this.disabledImage == null) {
                // A null disabledColor defaults to light gray.
                if (disabledColor == null) {
                    disabledColor = Color.lightGray;
                }
                // AwtFISTuiUtils.disableImage is tried first; a null result falls back to building
                // the image with a disable filter.
                this.disabledImage = AwtFISTuiUtils.disableImage(img, disabledColor);
                this.disabledOwned = false;
                if (this.disabledImage == null) {
                    this.disabledImage = this.createImage(new FilteredImageSource(img.getSource(), new AwtFISTuiDisableImageFilter(disabledColor)));
                    this.disabledOwned = true;
                }
                this.lastSourceImage = img;
            }
            img = this.disabledImage;
        }
        if (img != null) {
            int imgX = x + this.padLeft;
            // Centres inside the padded box. Example: width 40, padLeft and padRight 2, a 16-wide
            // image gives imgX = x + 2 + 10 = x + 12.
            imgX += (width - this.padLeft - this.padRight - imgWidth) / 2;
            int imgY = y + this.padTop;
            imgY += (height - this.padTop - this.padBottom - imgHeight) / 2;
            g.drawImage(img, imgX, imgY, observer);
        }
        return rem;
    }

    /**
     * With FLAG_ANIMATE_ON_PAINT each full paint restarts the animation from state 0, even after
     * it stopped at -2.
     */
    @Override
    public void paint(Graphics g) {
        this.clearBackground(g);
        if ((this.animFlags & 32768) != 0) {
            this.animState = 0;
        }
        this.update(g);
    }

    /**
     * Appends, so alternate indices follow the order of calls, starting at 1.
     */
    public void addAlternateImage(Image img) {
        if (this.alternateImages == null) {
            this.alternateImages = new Vector();
        }
        this.alternateImages.addElement(img);
    }

    /**
     * Padding adds to the reported size and shrinks the centring box; the arguments run top, left,
     * bottom, right.
     */
    public AwtFISTuiIcon setPadding(int pTop, int pLeft, int pBottom, int pRight) {
        this.padTop = pTop;
        this.padLeft = pLeft;
        this.padBottom = pBottom;
        this.padRight = pRight;
        return this;
    }

    /**
     * The first name gives the base image and alternate 1, its H variant, and each further name
     * adds two alternates, plain then H. Example: names a and b give a H, b and b H at indices 1
     * to 3.
     */
    public AwtFISTuiIcon(String[] baseName) {
        this(AwtFISTuiUtils.getNamedImage(baseName[0] + ".gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName[0] + "H.gif"));
        for (int i = 1; i < baseName.length; ++i) {
            this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName[i] + ".gif"));
            this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName[i] + "H.gif"));
        }
    }

    /**
     * Alternates 1 to 6 are the base H variant, then plain and H for the pressed name, then plain
     * and H for the disabled name.
     */
    public AwtFISTuiIcon(String baseName, String pressedName, String disabledName) {
        this(AwtFISTuiUtils.getNamedImage(baseName + ".gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName + "H.gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(pressedName + ".gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(pressedName + "H.gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(disabledName + ".gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(disabledName + "H.gif"));
    }

    public AwtFISTuiIcon(String baseName, String pressedName) {
        this(AwtFISTuiUtils.getNamedImage(baseName + ".gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName + "H.gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(pressedName + ".gif"));
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(pressedName + "H.gif"));
    }

    /**
     * Alternate indices shift with the flags: with highlight and pressed both true there are five,
     * base H and P, then disabled plain, H and P; with both false, only the disabled image, at
     * index 1.
     */
    public AwtFISTuiIcon(String baseName, String disabledName, boolean highlight, boolean pressed) {
        this(AwtFISTuiUtils.getNamedImage(baseName + ".gif"));
        if (highlight) {
            this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName + "H.gif"));
        }
        if (pressed) {
            this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName + "P.gif"));
        }
        this.addAlternateImage(AwtFISTuiUtils.getNamedImage(disabledName + ".gif"));
        if (highlight) {
            this.addAlternateImage(AwtFISTuiUtils.getNamedImage(disabledName + "H.gif"));
        }
        if (pressed) {
            this.addAlternateImage(AwtFISTuiUtils.getNamedImage(disabledName + "P.gif"));
        }
    }

    public AwtFISTuiIcon(String baseName, boolean highlight, boolean pressed) {
        this(AwtFISTuiUtils.getNamedImage(baseName + ".gif"));
        if (highlight) {
            this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName + "H.gif"));
        }
        if (pressed) {
            this.addAlternateImage(AwtFISTuiUtils.getNamedImage(baseName + "P.gif"));
        }
    }

    /**
     * Base image plus its H variant as alternate 1.
     */
    public AwtFISTuiIcon(String baseName) {
        this(baseName, true, false);
    }

    /**
     * images[0] is the base and images[i] becomes alternate i; anims sets the animation flags.
     */
    public AwtFISTuiIcon(Image[] images, int anims) {
        this(images[0], anims);
        for (int i = 1; i < images.length; ++i) {
            this.addAlternateImage(images[i]);
        }
    }

    public AwtFISTuiIcon(Image[] images) {
        this(images, 0);
    }

    /**
     * Allocates 100 melt slots so every alpha from 0 to 99 has a cache entry; animation begins in
     * state 0 and sizes stay -1 until measured.
     */
    public AwtFISTuiIcon(Image img, int anims) {
        this.replaceFilter = null;
        this.padLeft = this.padTop = this.padRight = this.padBottom = 0;
        this.animState = 0;
        this.pendingFrame = null;
        this.meltFrames = new Image[100];
        this.meltKeys = new int[100];
        this.disabledImage = null;
        this.lastSourceImage = null;
        this.baseImage = img;
        this.imageHeight = this.imageWidth = -1;
        this.animFlags = anims;
    }

    public AwtFISTuiIcon(Image img) {
        this(img, 0);
    }

}
