/*
 * Base AWT canvas for the UI widgets, supplying the shared plumbing that subclasses draw and react
 * with. It lazily creates a StdFISTpeerable peer. On dispose it releases that peer, disposes every
 * image it created, drops cached fonts and removes itself from its parent. Drawing helpers cover
 * an XOR rubber band clamped to a region, four lazily built font styles, tooltips, background
 * clearing and clip tests. Sizing honours preferred, minimum and maximum hints, where 0 means
 * unset, and repaints can be redirected to another canvas through onChildChanged.
 */
package sybeVel.ui.awt;

import sybeVel.BaseFIST;
import sybeVel.FISTlanguage;
import sybeVel.FISTobj;
import sybeVel.FISTpeer;
import sybeVel.LocalFISTenvironment;
import sybeVel.StdFISTpeerable;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.awt.AwtFISTrasterImageProducer;
import sybeVel.ui.FISTuiHelp;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Vector;

public class AwtFISTuiCanvas extends Canvas implements FISTpeer, ImageObserver {

  /**
   * Created lazily by getPeerable and set to null for good by dispose.
   */
  private StdFISTpeerable peer;

  /**
   * Fixed corner of the rubber band; curX/curY is the moving corner.
   */
  private int anchorX, anchorY;
  /**
   * True once the band has been XOR-drawn, so the next draw must first erase it by drawing it
   * again.
   */
  private boolean dirty;
  private int curX, curY;
  /**
   * Region the moving corner is clamped into; an extent of 0 or less turns clamping off on that
   * axis.
   */
  private int originX, originY, extentX, extentY;
  private Color outlineColor, xorColor;

  /**
   * When set, repaint forwards to this canvas's onChildChanged instead of repainting here.
   */
  private AwtFISTuiCanvas repaintTarget;
  /**
   * State for checkDoubleClick: the count of clicks at one point, plus the time and point of the
   * last click.
   */
  private int clickCount;
  private long lastClickTime;
  private int lastClickX, lastClickY;

  /**
   * Cached nearest Frame ancestor, found by setCursorType.
   */
  private Frame frame;
  /**
   * -123 means no cursor has been set by this canvas.
   */
  private int cursorType;

  /**
   * Built together by ensureFonts; a null plainFont marks the whole set for rebuilding.
   */
  private FontMetrics plainMetrics, italicMetrics, boldMetrics, boldItalicMetrics;
  private Font plainFont, italicFont, boldFont, boldItalicFont;
  private int fontSize;
  private String fontName;

  /**
   * Cached result of the property lookup in hasButtonTypeSet, valid once buttonTypeChecked is
   * true.
   */
  private boolean hasButtonType;
  private boolean buttonTypeChecked;

  private boolean disposed;
  private boolean notifyFocus;
  /**
   * Images created through this canvas, disposed in dispose.
   */
  private Vector images;
  /**
   * Size hints; 0 means no limit or no preference.
   */
  private int maxHeight, maxWidth;
  protected int prefHeight, prefWidth;
  private int minHeight, minWidth = 0;
  private boolean highlighted;
  private FISTuiHelp help;
  /**
   * Point of the last tooltip request and the id of the showing tooltip, -1 when none.
   */
  private int lastX, lastY, tooltipId;
  private String label;

  /**
   * The disposed check takes the lock so it sees a concurrent dispose, but the handler itself runs
   * outside the lock.
   */
  public void objectChanged(final FISTobj obj) {
    synchronized (this) {
      if (this.disposed) return;
    }
    this.handleObject(obj);
  }

  public void dispose() {
    BaseFIST oldPeer;
    // The flag and the peer are swapped under the lock, so a second call returns early and
    // getPeerable can no longer create a new peer; release runs outside the lock.
    synchronized (this) {
      if (this.disposed) return;
      this.disposed = true;
      oldPeer = this.peer;
      this.peer = null;
    }
    if (oldPeer != null) {
      oldPeer.release();
    }
    this.releaseImages();
    this.fontName = null;
    this.plainFont = null;
    this.plainMetrics = null;
    this.boldFont = null;
    this.boldMetrics = null;
    this.italicFont = null;
    this.italicMetrics = null;
    this.boldItalicFont = null;
    this.boldItalicMetrics = null;
    this.frame = null;
    this.repaintTarget = null;
    this.xorColor = this.outlineColor = null;
    this.label = null;
    this.help = null;
    // Removing from the parent comes last, after the canvas's resources are dropped.
    final Container parent = this.getParent();
    if (parent != null) parent.remove(this);
  }

  /**
   * ALLBITS or FRAMEBITS means a complete image or frame has arrived: the hook runs, the canvas
   * repaints and false stops further updates for this image; ERROR also stops them.
   */
  public boolean imageUpdate(final Image img, final int infoflags, final int x, final int y, final int w, final int h) {
    boolean acceptMore = true;
    if (0 != (infoflags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS))) {
      this.onImageLoaded(img);
      this.repaint();
      acceptMore = false;
    }
    if (0 != (infoflags & ImageObserver.ERROR)) {
      acceptMore = false;
    }
    return acceptMore;
  }

  /**
   * Hook for subclasses, called on each completed image or frame; empty here.
   */
  protected void onImageLoaded(final Image img) {
  }

  protected void handleObject(final FISTobj obj) {
  }

  /**
   * This and the next three hooks forward to the peer from getPeerable, which creates it on demand
   * and gives null after dispose.
   */
  protected void notifyAdded(final FISTobj obj) {
    final StdFISTpeerable peer = this.getPeerable();
    if (peer != null) peer.stopWatching(obj);
  }

  protected void notifyRemoved(final FISTobj obj) {
    final StdFISTpeerable peer = this.getPeerable();
    if (peer != null) peer.startWatching(obj);
  }

  protected void notifyChanged(final FISTobj obj) {
    final StdFISTpeerable peer = this.getPeerable();
    if (peer != null) peer.dropReference(obj);
  }

  protected void notifyUpdated(final FISTobj obj) {
    final StdFISTpeerable peer = this.getPeerable();
    if (peer != null) peer.takeReference(obj);
  }

  /**
   * Creates the peer on first use; after dispose it returns null instead of creating a new one.
   */
  protected synchronized StdFISTpeerable getPeerable() {
    if ((this.peer == null) && !this.disposed) {
      this.peer = new StdFISTpeerable(this);
    }
    return this.peer;
  }

  /**
   * A no-op unless a subclass makes isDeferred return true.
   */
  public void refreshIfNeeded() {
    if (this.isDeferred()) this.repaint();
  }

  protected boolean isDeferred() {
    return false;
  }

  /**
   * Only the nearest enclosing AwtFISTuiPanel is told; outer panels are skipped.
   */
  protected void registerWithPanel() {
    Component parent = this.getParent();
    while (parent != null) {
      if (parent instanceof AwtFISTuiPanel) {
        ((AwtFISTuiPanel) parent).onButtonFocusGained(this);
        break;
      }
      parent = parent.getParent();
    }
  }

  protected void unregisterFromPanel() {
    Component parent = this.getParent();
    while (parent != null) {
      if (parent instanceof AwtFISTuiPanel) {
        ((AwtFISTuiPanel) parent).onButtonFocusLost(this);
        break;
      }
      parent = parent.getParent();
    }
  }

  /**
   * Forgetting the last point makes the next showTooltip call act even at the same coordinates.
   */
  protected void resetCursorState() {
    this.lastX = this.lastY = -1;
    if (this.tooltipId >= 0) {
      AwtFISTuiUtils.cancelTooltip(this.tooltipId);
      this.tooltipId = -1;
    }
  }

  protected void showLabelAt(final int x, final int y) {
    this.showTooltip(null, x, y, this.localize(this.getLabel()));
  }

  /**
   * Repeated calls at the same point are ignored; otherwise any showing tooltip is cancelled
   * first, and null text only cancels.
   */
  protected void showTooltip(final Rectangle bounds, final int x, final int y, final String text) {
    if ((x == this.lastX) && (y == this.lastY)) return;
    this.lastX = x;
    this.lastY = y;
    if (this.tooltipId >= 0) {
      AwtFISTuiUtils.cancelTooltip(this.tooltipId);
      this.tooltipId = -1;
    }
    if (text != null) {
      this.tooltipId = AwtFISTuiUtils.showTooltip(this, bounds, x, y, text);
    }
  }

  protected String localize(final String s) {
    return this.translate(s, this.findLanguage());
  }

  /**
   * Falls back to the untranslated string when there is no language or it has no translation.
   */
  protected String translate(final String s, final FISTlanguage lang) {
    if (lang != null) {
      final String translated = lang.translate(s);
      if (translated != null) return translated;
    }
    return s;
  }

  /**
   * Walks outward through every enclosing panel and takes the first non-null language, so a panel
   * without one defers to outer panels.
   */
  protected FISTlanguage findLanguage() {
    Component parent = this.getParent();
    while (parent != null) {
      if (parent instanceof AwtFISTuiPanel) {
        final FISTlanguage lang = ((AwtFISTuiPanel) parent).getLanguage();
        if (lang != null) return lang;
      }
      parent = parent.getParent();
    }
    return null;
  }

  /**
   * Returns parent's bounds in this canvas's coordinates via the nearest common ancestor:
   * childX/childY sum the offsets from this canvas up to that ancestor, parentX/parentY those from
   * parent's container up to it. Example: this at (10,5) and parent with bounds (100,40,20,20) in
   * the same container give (90,35,20,20). Returns null when no common ancestor is found.
   */
  protected Rectangle boundsRelativeTo(final Component parent) {
    if (parent == null) return null;
    int childX = this.location().x;
    int childY = this.location().y;
    final Rectangle childBounds = parent.bounds();
    if (childBounds == null) return null;
    Component child = this.getParent();
    while (child != null) {
      int parentX = 0;
      int parentY = 0;
      Component next = parent.getParent();
      while (next != null) {
        if (next == child) {
          childBounds.translate(parentX - childX, parentY - childY);
          return childBounds;
        }
        parentX += next.location().x;
        parentY += next.location().y;
        next = next.getParent();
      }
      childX += child.location().x;
      childY += child.location().y;
      child = child.getParent();
    }
    return null;
  }

  /**
   * When the band is on screen, draws it once more in XOR, which erases it, and returns its x, y,
   * width and height.
   */
  protected int[] getRubberBandRect() {
    if (this.dirty) {
      final Graphics gc = this.getGraphics();
      final int[] rect = this.paintRubberBand(gc, true);
      if (gc != null) gc.dispose();
      return rect;
    } else {
      return null;
    }
  }

  protected int[] rubberBandFor(final Graphics gc) {
    if (this.dirty) {
      return this.paintRubberBand(gc, true);
    } else {
      return null;
    }
  }

  /**
   * Only computes the bounds, since no Graphics is passed, after clamping the start point.
   */
  protected int[] startRubberBand(final int x, final int y) {
    this.clampPoint(x, y);
    return this.paintRubberBand(null, true);
  }

  protected void moveRubberBand(final int x, final int y) {
    final Graphics gc = this.getGraphics();
    this.drawRubberBand(gc, x, y);
    if (gc != null) gc.dispose();
  }

  /**
   * The old band is erased by XOR-drawing it again before the corner moves, then the new band is
   * drawn, leaving one outline on screen.
   */
  protected void drawRubberBand(final Graphics gc, final int x, final int y) {
    if (this.dirty) this.paintRubberBand(gc, false);
    this.clampPoint(x, y);
    this.paintRubberBand(gc, false);
    this.dirty = true;
  }

  /**
   * Clamps into [origin, origin+extent-1] on each axis with a positive extent and stores the
   * result as the moving corner; with origin 0 and extent 100, x=150 becomes 99 and x=-3 becomes
   * 0.
   */
  private void clampPoint(int x, int y) {
    if (this.extentX > 0) {
      if (x < this.originX) {
        x = this.originX;
      } else if (x >= this.originX + this.extentX) {
        x = this.originX + this.extentX - 1;
      }
    }
    if (this.extentY > 0) {
      if (y < this.originY) {
        y = this.originY;
      } else if (y >= this.originY + this.extentY) {
        y = this.originY + this.extentY - 1;
      }
    }
    this.curX = x;
    this.curY = y;
  }

  /**
   * A -1 extent turns clamping off on both axes.
   */
  protected void resetRubberBand(final int startX, final int startY) {
    this.setRubberBandBounds(0, 0, -1, -1, startX, startY);
  }

  protected void setRubberBandBounds(final int startX, final int startY, final int width, final int height, final int x, final int y) {
    this.originX = startX;
    this.originY = startY;
    this.extentX = width;
    this.extentY = height;
    this.anchorX = x;
    this.anchorY = y;
    this.dirty = false;
  }

  /**
   * Normalises the two corners into a top-left corner and size, counting both end pixels: anchor
   * (10,10) and corner (4,20) give x=4, y=10, w=7, h=11. Draws in XOR when gc is non-null and
   * returns the bounds when compute is true.
   */
  private int[] paintRubberBand(final Graphics gc, final boolean compute) {
    int x, y, w, h;
    if (this.anchorX < this.curX) {
      x = this.anchorX;
      w = this.curX - this.anchorX + 1;
    } else {
      x = this.curX;
      w = this.anchorX - this.curX + 1;
    }
    if (this.anchorY < this.curY) {
      y = this.anchorY;
      h = this.curY - this.anchorY + 1;
    } else {
      y = this.curY;
      h = this.anchorY - this.curY + 1;
    }
    if (!((w <= 0) || (h <= 0))) {
      if (gc != null) {
        // XOR mode makes a second draw of the same rectangle restore the pixels underneath, which
        // is how the band is erased.
        gc.setXORMode(this.xorColor);
        gc.setColor(this.outlineColor);
        gc.drawRect(x, y, w, h);
        gc.setPaintMode();
      }
      if (compute) {
        final int[] rect = new int[4];
        rect[0] = x;
        rect[1] = y;
        rect[2] = w;
        rect[3] = h;
        return rect;
      }
    }
    return null;
  }

  /**
   * Rounds away from zero to the next whole number: 2.1 gives 3, -2.1 gives -3, 2.0 stays 2.
   */
  protected int roundToInt(final double d) {
    int i = (int) d;
    if (d < 0.0) {
      if (d < i) i--;
    } else if (d > i) {
      i++;
    }
    return i;
  }

  protected void releaseImage(final Image image) {
    this.forgetImage(image);
    AwtFISTuiUtils.disposeImage(image);
  }

  /**
   * Calls super.createImage so the overridden createImage does not track the image a second time;
   * when no image is made, the producer is released here.
   */
  protected Image createImageFromRaster(final FISTraster raster) {
    final AwtFISTrasterImageProducer producer = new AwtFISTrasterImageProducer(raster);
    final Image img = super.createImage(producer);
    if (img != null) {
      this.trackImage(img);
      AwtFISTuiUtils.registerImage(img);
    } else {
      producer.release();
    }
    return img;
  }

  protected void fireAction(final int actionId) {
    // Runs the action task synchronously with event id 1001 and the given action id.
    final AwtFISTuiActionTask task = new AwtFISTuiActionTask(this, 1001, actionId);
    task.executeSync();
  }

  /**
   * Default response when a child has set this canvas as its repaint target: repaint, which may
   * itself forward further.
   */
  protected void onChildChanged(final AwtFISTuiCanvas comp) {
    this.repaint();
  }

  protected void setRepaintTarget(final AwtFISTuiCanvas comp) {
    this.repaintTarget = comp;
  }

  /**
   * Counts clicks at the same point less than 350 ms apart and returns true when numClicks is
   * reached, then restarts from 0. With numClicks 2, a first click gives count 1 and false; a
   * second at the same spot 200 ms later gives 2, returns true and resets. A click elsewhere sets
   * the count back to 1.
   */
  protected boolean checkDoubleClick(final int x, final int y, final int numClicks) {
    boolean isDoubleClick = false;
    final long clickTime = System.currentTimeMillis();
    if ((x == this.lastClickX) && (y == this.lastClickY) && ((clickTime - this.lastClickTime) < 350)) {
      this.clickCount++;
      if (this.clickCount >= numClicks) {
        this.clickCount = 0;
        isDoubleClick = true;
      }
    } else {
      this.clickCount = 1;
    }
    this.lastClickX = x;
    this.lastClickY = y;
    this.lastClickTime = clickTime;
    return isDoubleClick;
  }

  protected boolean hasCursorType() {
    return this.cursorType != -123;
  }

  /**
   * Restores the frame cursor only if this canvas had set one.
   */
  protected void resetCursor() {
    if (this.cursorType != -123) {
      if (this.frame != null) {
        this.frame.setCursor(0);
      }
      this.cursorType = -123;
    }
  }

  /**
   * The frame is looked up once and cached; with no Frame ancestor, cursorType stays unchanged, so
   * a later call tries again.
   */
  protected void setCursorType(final int type) {
    if (type == this.cursorType) return;
    if (this.frame == null) {
      Component parent = this.getParent();
      while (parent != null) {
        if (parent instanceof Frame) {
          this.frame = (Frame) parent;
          break;
        }
        parent = parent.getParent();
      }
    }
    if (this.frame != null) {
      this.frame.setCursor(type);
      this.cursorType = type;
    }
  }

  /**
   * Clearing plainFont makes ensureFonts rebuild all four styles with the new name; returns true
   * only when the name changed.
   */
  protected boolean setFontName(final String name) {
    if ((name != null) && !name.equals(this.fontName)) {
      this.fontName = name;
      this.plainFont = null;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Integer division by 12: size 12 gives 1, 30 gives 2, and anything below 12 gives 0.
   */
  protected int getFontPadding() {
    return this.fontSize / 12;
  }

  protected int getFontSpacing() {
    return (this.fontSize / 12);
  }

  protected int getLineHeight() {
    this.ensureFonts();
    return this.lineHeight;
  }

  protected int getAscent() {
    this.ensureFonts();
    return this.ascent;
  }

  protected void setFontFor(final Graphics gc, final boolean bold, final boolean italic) {
    this.ensureFonts();
    if (bold) {
      gc.setFont(italic ? this.boldItalicFont : this.boldFont);
    } else if (italic) {
      gc.setFont(this.italicFont);
    } else {
      gc.setFont(this.plainFont);
    }
  }

  protected FontMetrics getMetricsFor(final boolean bold, final boolean italic) {
    this.ensureFonts();
    if (bold) {
      return italic ? this.boldItalicMetrics : this.boldMetrics;
    } else if (italic) {
      return this.italicMetrics;
    } else {
      return this.plainMetrics;
    }
  }

  protected Font getFontFor(final boolean bold, final boolean italic) {
    this.ensureFonts();
    if (bold) {
      return italic ? this.boldItalicFont : this.boldFont;
    } else if (italic) {
      return this.italicFont;
    } else {
      return this.plainFont;
    }
  }

  /**
   * Builds plain, bold, italic and bold-italic fonts with their metrics in one go; ascent and
   * lineHeight come from the plain metrics.
   */
  private void ensureFonts() {
    if (this.plainFont == null) {
      this.plainFont = new Font(this.fontName, Font.PLAIN, this.fontSize);
      this.plainMetrics = this.getFontMetrics(this.plainFont);
      this.boldFont = new Font(this.fontName, Font.BOLD, this.fontSize);
      this.boldMetrics = this.getFontMetrics(this.boldFont);
      this.italicFont = new Font(this.fontName, Font.ITALIC, this.fontSize);
      this.italicMetrics = this.getFontMetrics(this.italicFont);
      this.boldItalicFont = new Font(this.fontName, Font.ITALIC | Font.BOLD, this.fontSize);
      this.boldItalicMetrics = this.getFontMetrics(this.boldItalicFont);

      this.ascent = this.plainMetrics.getAscent();
      this.lineHeight = this.plainMetrics.getHeight();
    }
  }

  protected void setFontSize(final int fontSize) {
    this.fontSize = fontSize;
  }

  protected void setFont(final String name, final int fontSize) {
    this.fontName = name;
    this.fontSize = fontSize;
  }

  protected void clearBackground(final Graphics gc) {
    final Dimension dim = this.size();
    if (dim != null) {
      this.clearRect(gc, 0, 0, dim.width, dim.height);
    }
  }

  protected void clearArea(final Graphics gc, final Rectangle rect) {
    if (rect != null) {
      this.clearRect(gc, rect.x, rect.y, rect.width, rect.height);
    }
  }

  protected void clearRect(final Graphics gc, final int x, final int y, final int w, final int h) {
    gc.clearRect(x, y, w, h);
  }

  /**
   * True when gc's clip rectangle does not fully contain the given rectangle; no gc or no clip
   * means false.
   */
  protected boolean isClipped(final Graphics gc, final int x, final int y, final int w, final int h) {
    if (gc != null) {
      final Rectangle clip = gc.getClipRect();
      if (clip != null) {
        if ((clip.x > x) || (clip.y > y) || (clip.x + clip.width < x + w) || (clip.y + clip.height < y + h)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Plain-font ascent and height, filled by ensureFonts.
   */
  private int lineHeight, ascent;

  /**
   * The environment property is read on the first call only and cached.
   */
  protected boolean hasButtonTypeSet() {
    if (!this.buttonTypeChecked) {
      this.hasButtonType = (LocalFISTenvironment.getProperty("ui.button_type") != null);
      this.buttonTypeChecked = true;
    }
    return this.hasButtonType;
  }

  protected void setNotifyFocus(final boolean flag) {
    this.notifyFocus = flag;
  }

  /**
   * Forwarding to repaintTarget lets another canvas handle the redraw through its onChildChanged.
   */
  public void repaint() {
    if (this.repaintTarget != null) {
      this.repaintTarget.onChildChanged(this);
    } else {
      super.repaint();
    }
  }

  /**
   * onLayout runs first so subclasses can set size hints. Both preferred values above 0 win;
   * otherwise, with any min or max set, the AWT preference is adjusted; with no hints it is
   * returned as is. Max is applied after min, so max wins a conflict: no preference, min width 50,
   * max height 30 and an AWT size of 40x60 give 50x30.
   */
  public Dimension preferredSize() {
    this.onLayout();
    int w = 0;
    int h = 0;
    if ((this.prefWidth > 0) && (this.prefHeight > 0)) {
      w = this.prefWidth;
      h = this.prefHeight;
    } else if ((this.minWidth > 0) || (this.minHeight > 0) || (this.maxWidth > 0) || (this.maxHeight > 0)) {
      final Dimension dim = super.preferredSize();
      if (dim != null) {
        w = dim.width;
        h = dim.height;
      }
    } else {
      return super.preferredSize();
    }
    if ((this.minWidth > 0) && (w < this.minWidth)) {
      w = this.minWidth;
    }
    if ((this.minHeight > 0) && (h < this.minHeight)) {
      h = this.minHeight;
    }
    if ((this.maxWidth > 0) && (w > this.maxWidth)) {
      w = this.maxWidth;
    }
    if ((this.maxHeight > 0) && (h > this.maxHeight)) {
      h = this.maxHeight;
    }
    return new Dimension(w, h);
  }

  /**
   * Either minimum above 0 returns both values, the other possibly 0.
   */
  public Dimension minimumSize() {
    this.onLayout();
    if ((this.minWidth > 0) || (this.minHeight > 0)) {
      return new Dimension(this.minWidth, this.minHeight);
    } else {
      return super.minimumSize();
    }
  }

  protected void onLayout() {
  }

  // dummy
  protected void onFocusGained() {
  }

  /**
   * With notifyFocus, the canvas losing focus is passed to AwtFISTuiUtils.registerComponent.
   * gotFocus below asks findComponent for a component and, if that is another canvas, calls its
   * onFocusGained.
   */
  public boolean lostFocus(final Event evt, final Object what) {
    if (this.notifyFocus) {
      AwtFISTuiUtils.registerComponent(this);
    }
    return super.lostFocus(evt, what);
  }

  public boolean gotFocus(final Event evt, final Object what) {
    if (this.notifyFocus) {
      final Component prev = AwtFISTuiUtils.findComponent(this);
      if ((prev != this) && (prev instanceof AwtFISTuiCanvas)) {
        ((AwtFISTuiCanvas) prev).onFocusGained();
      }
    }
    return super.gotFocus(evt, what);
  }

  /**
   * Both overrides repaint so the enabled look updates at once.
   */
  public void disable() {
    super.disable();
    this.repaint();
  }

  public void enable() {
    super.enable();
    this.repaint();
  }

  public Image createImage(final ImageProducer producer) {
    final Image img = super.createImage(producer);
    if (img != null) {
      this.trackImage(img);
      AwtFISTuiUtils.registerImage(img);
    }
    return img;
  }

  /**
   * Disposes every tracked image and empties the list; the list itself is kept.
   */
  private void releaseImages() {
    if (this.images != null) {
      for (int i = 0; i < this.images.size(); i++) {
        final Image img = (Image) this.images.elementAt(i);
        if (img != null) AwtFISTuiUtils.disposeImage(img);
      }
      this.images.removeAllElements();
    }
  }

  private void forgetImage(final Image image) {
    if (this.images != null) {
      this.images.removeElement(image);
    }
  }

  /**
   * The list is created on the first tracked image.
   */
  private void trackImage(final Image image) {
    if (this.images == null) this.images = new Vector();
    this.images.addElement(image);
  }

  public boolean isHighlighted() {
    return this.highlighted;
  }

  public void setHighlighted(final boolean flag) {
    this.highlighted = flag;
  }

  public FISTuiHelp getHelp() {
    return this.help;
  }

  public void setHelp(final FISTuiHelp help) {
    this.help = help;
  }

  public String getLabel() {
    return this.label;
  }

  public void setLabel(final String text) {
    this.label = text;
  }

  public void setMaxSize(final int maxWidth, final int maxHeight) {
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
  }

  public void setMaxHeight(final int value) {
    this.maxHeight = value;
  }

  public void setMaxWidth(final int value) {
    this.maxWidth = value;
  }

  public void setPrefSize(final int prefWidth, final int prefHeight) {
    this.prefWidth = prefWidth;
    this.prefHeight = prefHeight;
  }

  public void setMinSize(final int minWidth, final int minHeight) {
    this.minWidth = minWidth;
    this.minHeight = minHeight;
  }

  public void setMinHeight(final int value) {
    this.minHeight = value;
  }

  public void setMinWidth(final int value) {
    this.minWidth = value;
  }

  /**
   * Defaults: Dialog at size 12, blue XOR colour with a red outline, no cursor (-123), no tooltip
   * (-1) and no size hints.
   */
  public AwtFISTuiCanvas() {
    this.minHeight = 0;
    this.prefWidth = 0;
    this.prefHeight = 0;
    this.maxWidth = 0;
    this.maxHeight = 0;
    this.images = null;
    this.notifyFocus = false;
    this.hasButtonType = false;
    this.buttonTypeChecked = false;
    this.fontName = "Dialog";
    this.fontSize = 12;
    this.plainFont = null;
    this.boldFont = null;
    this.italicFont = null;
    this.boldItalicFont = null;
    this.lineHeight = 0;
    this.cursorType = -123;
    this.frame = null;
    this.lastClickTime = 0L;
    this.repaintTarget = null;
    this.xorColor = Color.blue;
    this.outlineColor = Color.red;
    this.label = null;
    this.tooltipId = -1;
    this.lastX = -1;
    this.lastY = -1;
    this.help = null;
    this.highlighted = false;
    this.disposed = false;
    this.peer = null;
  }
}
