/*
 * Hosts a panel as a child window that is either laid inline on top of a parent container, with
 * its own bevel, title bar and close button, or placed in a separate frame. A caller sets title,
 * content, active component and dock target, then calls open or install; install builds the
 * layout, and attachToParent sizes and places the window. While inline, handleEvent turns mouse
 * presses and drags into moves or edge resizes by hit-testing a thin border and a 20-pixel title
 * strip. Closing goes through notifyClosed, which lets the active component keep the window alive,
 * and dispose and detach undo whichever attachment mode is in effect.
 */
package sybeVel.ui.awt;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
* A FIST window, shown either inside its parent container or in its own frame.
*/

public class AwtFISTuiWindow extends AwtFISTuiPanel {
  /**
   * In move mode these two hold the window's starting location rather than its size; in resize
   * mode they hold the size at the press.
   */
  private int startHeight;
  private int startWidth;
  /**
   * Pointer position at the press in parent coordinates (event point plus window location), so
   * later drags compare against a fixed origin even as the window itself moves.
   */
  private int dragStartY;
  private int dragStartX;
  /**
   * Drag mode chosen on press: 0 none, 1 move, 2 to 5 the SE, SW, NE and NW corners, 6 to 9 the W,
   * E, N and S edges.
   */
  private int resizeEdge;
  private AwtFISTuiButton closeButton;
  private AwtFISTuiButton maxButton;
  private AwtFISTuiButton minButton;
  private AwtFISTuiButton dockButton;
  private AwtFISTuiFrame frame;
  private Container parent;
  private Container content;
  /**
   * When set before install, the window goes into its own frame and gets no inline title bar.
   */
  private boolean framed;
  private boolean movable;
  private boolean resizable;
  /**
   * Set while docked; it swaps the bevel colours in paint and makes detach remove the window from
   * the dock container.
   */
  private boolean sunken;
  /**
   * When set, move and resize follow every MOUSE_DRAG; when clear, they are applied once on
   * MOUSE_UP.
   */
  private boolean altDrag;
  private Container dockContainer;
  private String dockLocation;
  private String title;
  private Component activeComponent = null;
  private static String defaultTitle = "NetBrand FIST";

  public boolean resizeBy(int dw, int dh) {
    boolean bReturn = super.resizeBy(dw, dh);
    // Revalidates only when the superclass reports a change, so a no-op resize triggers no
    // relayout.
    if (bReturn) AwtFISTuiUtils.revalidate(this);
    return bReturn;
  }

  public void paint(Graphics g) {
    super.paint(g);
    // The two-pixel bevel is drawn only while attached; raised has white top and left edges with
    // black bottom and right, and sunken swaps the colours.
    if (parent != null) {
      Dimension size = size();
      g.setColor(sunken ? Color.black : Color.white);
      g.drawLine(0, size.height - 1, 0, 0);
      g.drawLine(0, 0, size.width - 1, 0);
      g.drawLine(1, size.height - 1, 1, 1);
      g.drawLine(1, 1, size.width - 1, 1);
      g.setColor(sunken ? Color.white : Color.black);
      g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
      g.drawLine(size.width - 1, size.height - 1, size.width - 1, 0);
      g.drawLine(1, size.height - 2, size.width - 2, size.height - 2);
      g.drawLine(size.width - 2, size.height - 2, size.width - 2, 1);
    }
  }

  public Insets insets() {
    // These two-pixel insets match the bevel drawn in paint, so children never cover it; framed
    // windows use the superclass insets.
    if ((parent != null) && (frame == null))
      return new Insets(2, 2, 2, 2);
    else
      return super.insets();
  }

  public boolean handleEvent(Event event) {
    boolean processed = false;
    boolean fire = false;
    // Inline, every event counts as handled unless a branch resets processed, so only unhandled
    // events reach handleExtraEvent and then the superclass.
    if ((parent != null) && (frame == null)) {
      processed = true;
      if (event.id == Event.ACTION_EVENT) {
        if (event.target == closeButton) {
          fire = true;
        } else if ((event.target == minButton) || (event.target == dockButton)) {
          // consumed without further action
        } else if (activeComponent != null) {
          // Other actions go to the active component and count as handled only if it handles them.
          processed = activeComponent.handleEvent(event);
        } else {
          processed = false;
        }
      } else if (event.id == Event.MOUSE_MOVE) {
        if (resizable) {
          Dimension size = size();
          // An edge is the outer 4 pixels, and each corner reaches 16 pixels along either edge or
          // fills an 8 by 8 square; in a 300 by 200 window the point 297,190 is the SE corner. The
          // press test below must use the same zones.
          if (((event.x >= (size.width - 4)) && (event.y >= (size.height - 16))) ||
              ((event.y >= (size.height - 4)) && (event.x >= (size.width - 16))) ||
              ((event.x >= (size.width - 8)) && (event.y >= (size.height - 8)))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
          } else if (((event.x < 4) && (event.y >= (size.height - 16))) ||
              ((event.y >= (size.height - 4)) && (event.x < 16)) ||
              ((event.x < 8) && (event.y >= (size.height - 8)))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
          } else if (((event.x >= (size.width - 4)) && (event.y < 16)) ||
              ((event.y < 4) && (event.x >= (size.width - 16))) ||
              ((event.x >= (size.width - 8)) && (event.y < 8))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
          } else if (((event.x < 4) && (event.y < 16)) ||
              ((event.y < 4) && (event.x < 16)) ||
              ((event.x < 8) && (event.y < 8))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
          } else if (event.x < 4) {
            setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
          } else if (event.x >= (size.width - 4)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
          } else if (event.y < 4) {
            setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
          } else if (event.y >= (size.height - 4)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
          } else {
            setCursor(Cursor.getDefaultCursor());
          }
        }
      } else if (event.id == Event.MOUSE_EXIT) {
        if (resizable) {
          setCursor(Cursor.getDefaultCursor());
        }
      } else if (event.id == Event.MOUSE_DOWN) {
        // Pressing raises the window among its siblings before any drag begins.
        bringToFrontOf(parent);
        Point pos = location();
        dragStartX = event.x + pos.x;
        dragStartY = event.y + pos.y;
        Dimension size = size();
        resizeEdge = 0;
        if (resizable) {
          if (((event.x >= (size.width - 4)) && (event.y >= (size.height - 16))) ||
              ((event.y >= (size.height - 4)) && (event.x >= (size.width - 16))) ||
              ((event.x >= (size.width - 8)) && (event.y >= (size.height - 8)))) {
            resizeEdge = 2;
          } else if (((event.x < 4) && (event.y >= (size.height - 16))) ||
              ((event.y >= (size.height - 4)) && (event.x < 16)) ||
              ((event.x < 8) && (event.y >= (size.height - 8)))) {
            resizeEdge = 3;
          } else if (((event.x >= (size.width - 4)) && (event.y < 16)) ||
              ((event.y < 4) && (event.x >= (size.width - 16))) ||
              ((event.x >= (size.width - 8)) && (event.y < 8))) {
            resizeEdge = 4;
          } else if (((event.x < 4) && (event.y < 16)) ||
              ((event.y < 4) && (event.x < 16)) ||
              ((event.x < 8) && (event.y < 8))) {
            resizeEdge = 5;
          } else if (event.x < 4) {
            resizeEdge = 6;
          } else if (event.x >= (size.width - 4)) {
            resizeEdge = 7;
          } else if (event.y < 4) {
            resizeEdge = 8;
          } else if (event.y >= (size.height - 4)) {
            resizeEdge = 9;
          }
          startWidth = size.width;
          startHeight = size.height;
        }
        // Only a press in the top 20 pixels that hit no resize zone starts a move.
        if ((resizeEdge == 0) && movable && (event.y < 20)) {
          resizeEdge = 1;
          startWidth = pos.x;
          startHeight = pos.y;
        }
      } else if (event.id == (altDrag ? Event.MOUSE_DRAG : Event.MOUSE_UP)) {
        if (dragStartX >= 0) {
          Point pos = location();
          // The drag point is turned into parent coordinates so the deltas stay right after the
          // window has moved.
          event.x += pos.x;
          event.y += pos.y;
          int dx = event.x - dragStartX;
          int dy = event.y - dragStartY;
          Dimension size = size();
          Dimension psize = parent.size();
          boolean flipH = false;
          boolean flipV = false;
          // Corner 2 (SE) takes no branch, so both deltas grow width and height directly; left and
          // top drags negate their delta and set a flip flag so the opposite edge stays put.
          switch (resizeEdge) {
            case 1:
            { // move
              int newX = startWidth + dx;
              int newY = startHeight + dy;
              // The right edge is kept at x 32 or more and the left edge at most 32 from the
              // parent's right; the top stays at most 32 above the parent's bottom, and a top
              // below 12 is pinned to 12, e.g. newY 5 becomes 12.
              if ((newX + size.width) < 32)
                newX = 32 - size.width;
              else if (newX > (psize.width - 32))
                newX = psize.width - 32;
              if ((newY + 20) < 32)
                newY = 12;
              else if (newY > (psize.height - 32))
                newY = psize.height - 32;
              move(newX, newY);
            }
              break;
            case 3:
              dx = -dx;
              flipH = true;
              break;
            case 4:
              dy = -dy;
              flipV = true;
              break;
            case 5:
              dx = -dx;
              dy = -dy;
              flipH = flipV = true;
              break;
            case 6:
              // dx minus twice dx is minus dx, so dragging the west edge 5 pixels left (dx -5)
              // widens the window by 5.
              dx += -(dx << 1);
              flipH = true;
              dy = 0;
              break;
            case 7:
              dy = 0;
              break;
            case 8:
              dx = 0;
              dy = -dy;
              flipV = true;
              break;
            case 9:
              dx = 0;
              break;
          }
          if (resizeEdge > 1) {
            int newWidth = startWidth + dx;
            int newHeight = startHeight + dy;
            // The minimum size is applied first and the parent-less-64 cap after it, so the cap
            // wins when the two conflict.
            Dimension minSize = minimumSize();
            if (minSize != null) {
              if (newWidth < minSize.width) {
                newWidth = minSize.width;
              }
              if (newHeight < minSize.height) {
                newHeight = minSize.height;
              }
            }
            if (newWidth > (psize.width - 64)) {
              newWidth = psize.width - 64;
            }
            if (newHeight > (psize.height - 64)) {
              newHeight = psize.height - 64;
            }
            if ((newWidth != size.width) || (newHeight != size.height)) {
              if (!flipH && !flipV) {
                resize(newWidth, newHeight);
              } else {
                // For flipped edges the origin shifts by the size change; widening from 200 to 250
                // by the west edge moves x left by 50 so the east edge stays fixed.
                int newX = pos.x;
                if (flipH) {
                  newX += size.width - newWidth;
                }
                int newY = pos.y;
                if (flipV) {
                  newY += size.height - newHeight;
                }
                reshape(newX, newY, newWidth, newHeight);
              }
              AwtFISTuiUtils.revalidate(this);
            }
          }
        }
      } else {
        processed = false;
      }
    } else if (event.id == Event.WINDOW_DESTROY) {
      // Framed, only a destroy event from its own frame closes the window; everything else falls
      // through.
      if ((frame != null) && (event.target == frame)) {
        fire = true;
        processed = true;
      }
    }
    // notifyClosed may dispose the window, so it runs only after the event branches have finished.
    if (fire) {
      notifyClosed();
    }
    if (!processed) {
      processed = handleExtraEvent(event);
      if (!processed) {
        processed = super.handleEvent(event);
      }
    }
    return processed;
  }

  public void bringToFront() {
    // Framed windows raise their frame; inline ones are reordered within the parent.
    if (frame != null) {
      frame.toFront();
    } else if (parent != null) {
      bringToFrontOf(parent);
    }
  }

  public void dispose() {
    if (content != null) {
      // Panel content is disposed in turn; any other container is only removed from this window.
      if (content instanceof AwtFISTuiPanel) {
        ((AwtFISTuiPanel) content).dispose();
      } else {
        remove(content);
      }
      content = null;
    }
    // Detach runs before super.dispose so the window first leaves its parent, frame or dock.
    detach();
    closeButton = null;
    maxButton = null;
    minButton = null;
    dockButton = null;
    super.dispose();
  }

  protected void detach() {
    // One mode applies: docked windows leave the dock container, framed ones dispose their frame,
    // inline ones leave the parent; parent is cleared in every case so install can attach again.
    if (sunken) {
      if (dockContainer != null) {
        dockContainer.remove(this);
        AwtFISTuiUtils.revalidate(dockContainer);
      }
      sunken = false;
    } else if (framed) {
      if (frame != null) {
        frame.dispose();
        frame = null;
      }
    } else if (parent != null) {
      parent.remove(this);
      parent.repaint();
    }
    parent = null;
  }

  /**
   * Shows the window in the window of its active component without waiting; closing it then
   * reaches that component as a window-destroy event.
   */
  public boolean open() {
    // Returns false when there is no active component or no window or applet above it.
    return attachToComponent(activeComponent);
  }

  public boolean attachToComponent(Component target) {
    Container cw = findWindowAncestor(target);
    return attachTo(target, cw, true);
  }

  protected boolean attachTo(Component target, Container cw, boolean addit) {
    if (cw != null) {
      // Only the first target becomes the active component; with addit false the target and
      // language source are recorded but nothing is installed.
      if (activeComponent == null)
        activeComponent = target;
      setLanguageSource(target);
      return addit ? install(cw) : true;
    } else {
      return false;
    }
  }

  protected Container findWindowAncestor(Component target) {
    Component current = target;
    Color btg = getBackground();
    // without an own background, take the one of the nearest ancestor
    boolean inherit = (btg == null);
    Container cw = null;
    while (current != null) {
      Color testColor;
      // The walk stops at the first Window or Applet, so nested targets resolve to the nearest
      // one.
      if ((current instanceof Window) || (current instanceof Applet)) {
        cw = (Container) current;
        break;
      } else if (inherit) {
        testColor = current.getBackground();
        if ((testColor != null) && (btg == null)) {
          // Only the first non-null background is kept, so the nearest one below the window
          // wins. The background is applied even when no window is found.
          btg = testColor;
        }
      }
      current = current.getParent();
    }
    if (inherit && (btg != null)) {
      setBackground(btg);
    }
    return cw;
  }

  public Dimension findWindowSize(Component target) {
    Component current = target;
    while (current != null) {
      if ((current instanceof Window) || (current instanceof Applet)) {
        // Returns null when the target is null or sits in no window or applet.
        return ((Container) current).size();
      }
      current = current.getParent();
    }
    return null;
  }

  public boolean install(Container in) {
    // An already attached window is left as it is and reported as installed.
    if (parent != null)
      return true;
    if (in == null)
      return false;
    setLayout(new BorderLayout());
    // Inline windows get a navy title bar with the bold title, a Dock button only when a dock
    // target is set, and a Close button that handleEvent turns into a close.
    if (!framed) {
      AwtFISTuiHorizToolbar tb = new AwtFISTuiHorizToolbar();
      Color fg1 = new Color(0, 0, 128);
      tb.setBackground(fg1);
      tb.setMargin(0, 3, 0, 3);
      tb.setMinHeight(18);
      tb.setAlignment(21);
      tb.setGap(4);
      tb.addFixed(new AwtFISTuiLabel("<B>" + title + "</B>", true, Color.white));
      if (dockContainer != null) {
        dockButton = new AwtFISTuiButton(new AwtFISTuiIcon("dockdoc"));
        dockButton.setStyleAndFace(1, Color.lightGray, fg1);
        dockButton.withText("Dock");
        tb.addWithPendingGap(dockButton);
      }
      closeButton = new AwtFISTuiButton(new AwtFISTuiIcon("closedoc").setPadding(2, 2, 2, 2));
      closeButton.setStyleAndFace(1, Color.lightGray, fg1);
      closeButton.withText("Close");
      tb.addGapped(closeButton);
      add("North", tb);
    }
    // buildContent runs only if no content was set, or fetched through getContent, beforehand.
    if (content == null) {
      buildContent();
    }
    if (content != null) {
      add("Center", content);
    }
    return attachToParent(in);
  }

  protected boolean attachToParent(Container in) {
    if ((in != null) && (parent == null)) {
      parent = in;
      if (framed) {
        frame = new AwtFISTuiFrame(title);
        frame.setBackground(Color.lightGray);
        frame.add("Center", this);
        frame.pack();
      } else {
        parent.add(this, 0);
      }
      // Width and height start at -1 so the preferred size is taken; if it is missing or, inline,
      // exceeds the parent less 64 pixels, the parent less 64 is used instead.
      int width = -1;
      int height = -1;
      Dimension psize = parent.size();
      Dimension tsize = null;
      if (frame != null) {
        tsize = frame.preferredSize();
      } else {
        tsize = preferredSize();
      }
      if (tsize != null) {
        if (width <= 0)
          width = tsize.width;
        if (height <= 0)
          height = tsize.height;
      }
      if ((width <= 0) || (!framed && (width > (psize.width - 64)))) {
        width = psize.width - 64;
      }
      if ((height <= 0) || (!framed && (height > (psize.height - 64)))) {
        height = psize.height - 64;
      }
      // The frame is centred on screen, e.g. screen 1024 by 768 and window 400 by 300 give
      // 312,234; a window larger than the screen is pinned at 0,0.
      if (framed) {
        frame.resize(width, height);
        int x = 150;
        int y = 100;
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screen = tk.getScreenSize();
        if (screen != null) {
          x = (screen.width - width) / 2;
          y = (screen.height - height) / 2;
          if ((x + width) > screen.width) {
            x = screen.width - width;
          }
          if ((y + height) > screen.height) {
            y = screen.height - height;
          }
        }
        if (x < 0)
          x = 0;
        if (y < 0)
          y = 0;
        frame.move(x, y);
        frame.show();
        frame.attachTo(this);
      } else {
        int x;
        int y;
        // When both initialX and initialY are non-negative they serve as the x,y origin.
        // Otherwise the window is centred, e.g. parent 800x600 and window 400x300 give 200,150.
        if ((super.initialX >= 0) && (super.initialY >= 0)) {
          x = super.initialX;
          y = super.initialY;
        } else {
          x = (psize.width - width) / 2;
          y = (psize.height - height) / 2;
        }
        reshape(x, y, width, height);
        AwtFISTuiUtils.revalidate(this);
      }
      requestFocus();
      return true;
    }
    return false;
  }

  public Container getContent() {
    // Lazily creates an empty panel, which also keeps install from calling buildContent.
    if (content == null)
      content = new AwtFISTuiPanel();
    return content;
  }

  public void setContent(Container c) {
    // Takes effect only before install, which is where content is added to the centre.
    content = c;
  }

  public void setDockTarget(Container target, String location) {
    // Read by install to add the Dock button and by detach to leave the dock.
    dockContainer = target;
    dockLocation = location;
  }

  /**
   * Set the title of the window. This will be the text displayed on the window bar.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Set the main component for which this is a child window.
   */
  public void setActiveComponent(Component c) {
    activeComponent = c;
  }

  /**
   * Set the default title for AwtFISTuiWindows.
   */
  public static void setDefaultTitle(String defaultTitle) {
    AwtFISTuiWindow.defaultTitle = defaultTitle;
  }

  /**
   * Handle an extra event if necessary.
   */
  protected boolean handleExtraEvent(Event event) {
    return false;
  }

  protected boolean isPersistent() {
    return false;
  }

  protected void buildContent() {
  }

  protected void notifyClosed() {
    // Persistent windows ignore close requests entirely.
    if (!isPersistent()) {
      boolean killed = false;
      if (activeComponent != null) {
        Event event = new Event(this, Event.WINDOW_DESTROY, null);
        // If the active component handles the destroy event, it takes over and the window is not
        // disposed here.
        if (activeComponent.handleEvent(event))
          killed = true;
      }
      if (!killed) {
        dispose();
      }
    }
  }

  private void bringToFrontOf(Container parent) {
    if (parent == null)
      return;
    // Index 0 is the top of the AWT z-order, so the window is moved there unless already first.
    int kids = parent.countComponents();
    if (kids > 0) {
      Component c = parent.getComponent(0);
      if (c != this) {
        parent.remove(this);
        parent.add(this, 0);
      }
    }
  }

  public AwtFISTuiWindow(String title, Component c) {
    this(title);
    setActiveComponent(c);
  }

  public AwtFISTuiWindow(String title) {
    this();
    setTitle(title);
  }

  public AwtFISTuiWindow(boolean framed) {
    // The title is copied from the shared default at construction, so later setDefaultTitle calls
    // affect only new windows.
    title = defaultTitle;
    movable = true;
    resizable = true;
    dockContainer = null;
    sunken = false;
    this.framed = framed;
    altDrag = false;
  }

  public AwtFISTuiWindow() {
    this(false);
  }
}
