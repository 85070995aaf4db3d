/*
 * A canvas-drawn AWT button that shows an optional icon and an optional label, tracks hover, press
 * and focus state, and fires an action. computeSize measures the icon and the label and caches
 * their sizes in fields that update later reads to place them, so sizing has to run before
 * painting for the placement to be right. handleEvent sets the armed, pressed and focused flags
 * and repaints. update reads those flags together with the style to draw a frame image or a
 * hand-drawn bevel, then the content. Keyboard activation and doClick go through press, which
 * starts run on a new thread to fire the action and clear the pressed state.
 */
package sybeVel.ui.awt;

import sybeVel.LocalFISTenvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public class AwtFISTuiButton extends AwtFISTuiExtCanvas implements Runnable {

  /**
   * Set when a non-focusable button receives focus, from AwtFISTuiUtils.findComponent; focus is
   * handed back to it on mouse up, and it is cleared on lost focus.
   */
  private Component savedFocus;
  
  // Tracking state 

  protected boolean pressed;
  /**
   * Hover state, set on mouse enter and cleared on exit or release; pressed is set by mouse down
   * or press and cleared by mouse up, exit or run.
   */
  private boolean armed;
  private boolean focused;

  // Metrics for layout & painting

  private int frame2;
  /**
   * Cached by computeSize and read by update for placement; they stay zero until the button has
   * been sized.
   */
  private int labelHeight;
  private int labelWidth;
  private int iconHeight;
  private int iconWidth;

  // Component state

  private boolean active = true;
  private boolean selected;
  private boolean toggled;
  private boolean useHoverText;
  private String hoverText;
  private boolean focusable;

  // Display options

  private int style = STYLE_PLAIN;
  private boolean labelFirst;
  private boolean iconFirst = true;
  private boolean fillLabel;
  // Label position relative to the icon: 4 left, 6 right, otherwise below
  private int layout;

  // Display parameters

  private int frameCounter = 2;
  private int hoverOffset = 1;
  private int pressedOffset = 0;

  // Visual content

  private AwtFISTuiIcon icon;
  private AwtFISTuiLabel label;

  private Color highlightColor = null;
  private Color faceColor = null;

  /**
   * The two border styles draw a separator on the top or the bottom edge and use fixed light and
   * dark bevel colours.
   */
  public static final int STYLE_BORDER_TOP = 11;
  public static final int STYLE_BORDER_BOTTOM = 10;
  public static final int STYLE_FILLED = 3;
  public static final int STYLE_PLAIN = 2;
  public static final int STYLE_NONE = 1;

  @Override
  public void dispose() {
    // The icon and label are disposed and dropped before the superclass, so getLabelComponent
    // returns null afterwards.
    pressed = false;
    faceColor = null;
    if (icon != null) {
      icon.dispose();
      icon = null;
    }
    if (label != null) {
      label.dispose();
      label = null;
    }
    hoverText = null;
    super.dispose();
  }

  public void run() {
    // The thread started by press runs this. pressed is checked again, so if a mouse exit cleared
    // it in the meantime nothing fires; zero means no modifiers.
    if (pressed) {
      if (active) {
        fireAction(0);
      }
      armed = false;
      pressed = false;
      repaint();
    }
  }

  public String getLabel() {
    // While toggled, with hover text enabled and set, the hover text replaces the superclass
    // label.
    return (toggled && useHoverText && hoverText != null) ? hoverText : super
        .getLabel();
  }

  protected boolean isDeferred() {
    return label != null && label.isDeferred();
  }

  @Override
  public Dimension minimumSize() {
    return computeSize();
  }

  @Override
  public Dimension preferredSize() {
    return computeSize();
  }

  private Dimension computeSize() {
    int w = 0;
    int h = 0;

    // The icon counts only when iconFirst is set or there is no label. The label counts when
    // fillLabel or labelFirst is set or there is no icon. The same rule is repeated in update.
    boolean ico = icon != null && (iconFirst || label == null);
    boolean lbl = label != null && (fillLabel || labelFirst || icon == null);
    if (ico) {
      Dimension in = icon.preferredSize();
      iconWidth = in.width;
      iconHeight = in.height;
      w = iconWidth;
      h = iconHeight;
    }
    if (lbl) {
      Dimension ll = label.sizeForLanguage(findLanguage());
      labelWidth = ll.width;
      labelHeight = ll.height;
      // A 16x16 icon with a 40x12 label gives 40x28 for the default layout (stacked) and 56x16 for
      // layouts 4 and 6 (side by side).
      switch (layout) {
      case 4:
      case 6:
        w += labelWidth;
        if (labelHeight > h)
          h = labelHeight;
        break;
      default:
        if (labelWidth > w)
          w = labelWidth;
        h += labelHeight;
        break;
      }
    }
    // The superclass preferred size acts as a floor.
    if (super.prefWidth > w) {
      w = super.prefWidth;
    }
    if (super.prefHeight > h) {
      h = super.prefHeight;
    }
    // When both parts show and the result is taller than wide, the width is raised to the height,
    // so 20x28 becomes 28x28.
    if (ico && lbl && w < h) {
      w = h;
    }
    return new Dimension(w, h);
  }

  public boolean isFocusTraversable() {
    return focusable && active;
  }

  public boolean handleEvent(Event e) {
    // Mouse events are consumed. Focus and key events return false unless an activation key was
    // handled, so they pass on to the container.
    boolean done = true;

    switch (e.id) {
    case Event.MOUSE_EXIT:
      resetCursorState();
      // Clearing pressed on exit means run, after press, finds it false and fires nothing.
      if (pressed || armed) {
        pressed = false;
        armed = false;
        repaint();
      }
      break;

    case Event.MOUSE_ENTER:
      if (active
          && (style != STYLE_FILLED || hoverOffset > 0)) {
        armed = true;
        repaint();
      }
      showLabelAt(e.x, e.y);
      break;

    case Event.MOUSE_DRAG:
      break;

    case Event.MOUSE_DOWN:
      resetCursorState();
      beforePress();
      // The popup trigger takes priority. Inactive buttons ignore the press, but beforePress still
      // runs first.
      if (handlePopupTrigger(e)) {
        ;
      } else if (!active) {
        ;
      } else {
        pressed = true;
        repaint();
        onMouseDown(e.x, e.y);
      }
      break;

    case Event.MOUSE_UP:
      if (showPopupMenu(e)) {
        ;
      } else if (!active) {
        ;
      } else {
        // The action fires only if the release lands inside the bounds and canPress allows it; the
        // event modifiers are passed on.
        if (inside(e.x, e.y) && canPress()) {
          fireAction(e.modifiers);
        }
        armed = false;
        pressed = false;
        repaint();
      }
      if (savedFocus != null) {
        savedFocus.requestFocus();
        savedFocus = null;
      }
      break;

    case Event.MOUSE_MOVE:
      showLabelAt(e.x, e.y);
      break;

    case Event.KEY_PRESS:
    case Event.KEY_ACTION:
      done = false;
      // With the defaults, only Enter or Space activates, and only on a focusable, active button.
      if (active && focusable && isActivationKey(e.key)) {
        press();
        done = true;
      }
      break;

    case Event.GOT_FOCUS:
      done = false;
      if (e.target == this) {
        // A focusable button takes focus and unregisters from the panel; otherwise it remembers
        // the component to hand focus back to on mouse up.
        if (focusable) {
          focused = true;
          unregisterFromPanel();
          repaint();
        } else {
          savedFocus = AwtFISTuiUtils.findComponent(this);
        }
      }
      break;

    case Event.LOST_FOCUS:
      done = false;
      savedFocus = null;
      if (e.target == this && focusable) {
        focused = false;
        registerWithPanel();
        repaint();
      }
      break;

    default:
      done = false;
      break;
    }
    return done;
  }

  @Override
  public void update(Graphics g) {
    // paint delegates here. The whole area is overdrawn, so the background is never cleared first.
    Dimension d = size();
    if (d == null)
      return;

    int w = d.width;
    int h = d.height;
    Color face = faceColor;
    if (face == null)
      face = getBackground();
    if (face == null)
      face = Color.gray;

    Color hl = highlightColor;
    if (hl == null)
      hl = face;

    g.setColor(face);

    // Start setting up fill

    boolean partialFill = false;

    // While hovered, a button with hover text is drawn untoggled

    boolean tg = toggled;
    if (useHoverText && armed) {
      tg = false;
    }

    // Raised look when neither pressed nor toggled; the sunken look swaps the bevel colours and
    // shifts the content one pixel right.
    boolean highlight1 = !pressed && !tg;

    int clr1 = 1;
    int clr2 = 1;
    int clr3 = 1;
    int clr4 = 1;

    Color lt = null;
    Color dk = null;

    // FILLED always fills flat, and PLAIN fills flat only when idle. The border styles mark their
    // edge 0 (omitted, when toggled) or 2 (separator) and ignore toggled for the raised look. Any
    // other style draws a full bevel.
    switch (style) {
    case STYLE_FILLED:
      partialFill = true;
      break;
    case STYLE_PLAIN:
      partialFill = !armed && !pressed && !tg;
      break;
    case STYLE_BORDER_BOTTOM:
    case STYLE_BORDER_TOP:
      if (style == STYLE_BORDER_TOP) {
        clr1 = tg ? 0 : 2;
      } else {
        clr3 = tg ? 0 : 2;
      }
      highlight1 = !pressed;
      if (armed || pressed || tg) {
        lt = Color.white;
        dk = Color.black;
      } else {
        lt = new Color(184, 184, 184);
        dk = new Color(102, 102, 102);
      }
      break;
    }

    if (!partialFill) {
      Image offScr = null;
      // A frame image is requested only when hasButtonTypeSet is true; a null image falls back to
      // the hand-drawn bevel.
      if (hasButtonTypeSet()) {
        offScr = AwtFISTuiUtils.getStyledFrameImage(hl, face, w, h, clr1 == 1,
            clr2 == 1, clr3 == 1, clr4 == 1, !highlight1, selected || focused,
            armed);
      }
      if (offScr != null) {
        g.drawImage(offScr, 0, 0, null);
        if (clr1 == 2) {
          g.setColor(Color.gray);
          g.drawLine(0, 0, w - 2, 0);
        }
        if (clr3 == 2) {
          g.setColor(Color.gray);
          g.drawLine(0, h - 1, w - 1, h - 1);
        }
      } else {
        // Left and top edges take the light colour when raised, and right and bottom the dark one,
        // swapped when sunken. Edge value 2 draws the top black or the bottom white starting at
        // x=0, value 1 starts at x=1, and 0 skips the edge.
        g.fillRect(0, 0, w, h);
        if (lt == null) {
          lt = face.brighter();
        }
        if (dk == null) {
          dk = face.darker();
        }
        g.setColor(highlight1 ? lt : dk);
        g.drawLine(0, 0, 0, h - 1);
        if (clr1 != 0) {
          int base = 0;
          if (clr1 == 2) {
            base = 0;
            g.setColor(Color.black);
          } else {
            base = 1;
          }
          g.drawLine(base, 0, w - 2, 0);
        }

        g.setColor(highlight1 ? dk : lt);
        g.drawLine(w - 1, 0, w - 1, h - 2);

        if (clr3 != 0) {
          int base = 0;
          if (clr3 == 2) {
            base = 0;
            g.setColor(Color.white);
          } else {
            base = 1;
          }
          g.drawLine(base, h - 1, w - 1, h - 1);
        }
      }
    } else {
      g.fillRect(0, 0, w, h);
    }

    // Content

    boolean enabled = active && isEnabled();
    // Keeps the smallest non-negative repaint delay reported by the icon or the label; -1 means
    // none.
    int delay = -1;

    AwtFISTuiIcon ic = icon;
    AwtFISTuiLabel lb = label;

    boolean ico = ic != null && (iconFirst || lb == null);
    boolean lbl = lb != null && (fillLabel || labelFirst || ic == null);

    if (ico) {
      // With setStateOffsets(true, true), frameCounter is 3, so frame 2 pressed gives 2*3+2 = 8.
      int offset = frame2 * frameCounter;
      if (pressed || tg) {
        offset += pressedOffset;
      } else if (armed) {
        offset += hoverOffset;
      }
      int y = 0;
      int x = 0;
      // Centred by default. With a label, layout 4 pushes the icon right, layout 6 puts it at the
      // left, and any other layout moves it to the top.
      x = (w - iconWidth) / 2;
      y = (h - iconHeight) / 2;
      if (lbl) {
        switch (layout) {
        case 4:
          x = w - iconWidth;
          break;
        case 6:
          x = 0;
          break;
        default:
          y = 0;
          break;
        }
      }
      if (highlight1 == false)
        x++;

      int id = ic.drawAnimated(g, x, y, iconWidth, iconHeight,
          offset, enabled, true, face, this);
      if (id >= 0 && (delay < 0 || id < delay)) {
        delay = id;
      }
    }

    if (lbl) {
      int x = 0;
      int y = 0;
      // The label goes left of the icon for layout 4, right of it for layout 6, and below it
      // otherwise.
      x = (w - labelWidth) / 2;
      y = (h - labelHeight) / 2;
      if (ico) {
        switch (layout) {
        case 4:
          x = 0;
          break;
        case 6:
          x = iconWidth;
          break;
        default:
          y = iconHeight;
          break;
        }
      }
      Color c;
      // Black text when raised; white text, shifted one pixel like the icon, when sunken.
      if (highlight1) {
        c = Color.black;
      } else {
        c = Color.white;
        x++;
      }
      int id = lb.drawText(g, x, y, labelWidth,
          labelHeight, enabled, true, c, findLanguage());

      if (focused && style == STYLE_FILLED) {
        // XOR mode lets the focus border be drawn over the label without choosing a contrasting
        // colour.
        g.setXORMode(face);
        lb.drawBorder(g, x, y, labelWidth, labelHeight);
        g.setPaintMode();
      }
      if (id >= 0 && (delay < 0 || id < delay)) {
        delay = id;
      }
    }

    // A pending delay schedules another repaint, which keeps animated content moving.
    if (delay >= 0) {
      AwtFISTuiUtils.repaintDelayed(this, delay);
    }
  }

  public void paint(Graphics g) {
    update(g);
  }

  protected AwtFISTuiLabel getLabelComponent() {
    return label;
  }

  // When a button is triggered, it is marked pressed and a thread is
  // started that fires the action associated with it.
  //
  protected void press() {
    pressed = true;
    repaint();
    // The action fires off the event thread; run clears pressed afterwards.
    LocalFISTenvironment.newThread(this).start();
  }

  protected boolean isActivationKey(int key) {
    return key == '\n' || key == ' ';
  }

  /**
   * A hook checked only on mouse release; press, keys and doClick do not consult it.
   */
  protected boolean canPress() {
    return true;
  }

  protected void onMouseDown(int x, int y) {
  }

  protected void beforePress() {
  }

  protected Component getFocusTarget() {
    // Prefers the saved focus owner and otherwise looks one up from this component.
    return savedFocus != null ? savedFocus : AwtFISTuiUtils.findComponent(this);
  }

  public void doClick() {
    // Inactive buttons ignore programmatic clicks, as they ignore mouse and key input.
    if (active) {
      press();
    }
  }

  public void setSelected(boolean selected) {
    if (selected != this.selected) {
      this.selected = selected;
      repaint();
    }
  }

  public void setLabelCaption(String text) {
    if (label != null) {
      label.setTranslatedText(text);
    }
  }

  public void setLabelAltText(String text) {
    if (label != null) {
      label.setLiteralText(text);
    }
  }

  public String getLabelText() {
    return label != null ? label.getText() : null;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    if (active != this.active) {
      this.active = active;
      repaint();
    }
  }

  public void setHoverText(String hoverText) {
    this.hoverText = hoverText;
  }

  public void setUseHoverText(boolean useHoverText) {
    this.useHoverText = useHoverText;
  }

  public boolean isToggled() {
    return toggled;
  }

  public void setToggled(boolean toggled) {
    if (toggled != this.toggled) {
      this.toggled = toggled;
      repaint();
    }
  }

  public int getFrame() {
    return frame2;
  }

  public void setFrame(int iconFrame) {
    if (iconFrame != frame2) {
      frame2 = iconFrame;
      repaint();
    }
  }

  public void setStateOffsets(boolean hover, boolean press) {
    // Frames are numbered from 1. Both true gives hover 1, press 2 and frameCounter 3; only press
    // gives press 1 and frameCounter 2.
    frameCounter = 1;
    if (hover) {
      hoverOffset = frameCounter++;
    } else {
      hoverOffset = 0;
    }
    if (press) {
      pressedOffset = frameCounter++;
    } else {
      pressedOffset = 0;
    }
  }

  public void setLabelFirst(boolean labelFirst) {
    this.labelFirst = labelFirst;
  }

  public void setIconFirst(boolean iconFirst) {
    this.iconFirst = iconFirst;
  }

  /**
   * These style setters do not repaint; the change shows on the next paint.
   */
  public void setStyleAndFace(int style, Color face,
      Color highlightColor) {
    this.style = style;
    this.faceColor = face;
    this.highlightColor = highlightColor;
  }

  public void setStyle(int style, Color face) {
    this.style = style;
    this.faceColor = face;
  }

  public void setHighlightColor(Color highlightColor) {
    this.highlightColor = highlightColor;
  }

  public void setFaceColor(Color face) {
    this.faceColor = face;
  }

  public void setStyle(int style) {
    this.style = style;
  }

  public void resetLabel() {
    if (label != null) {
      label.clearLines();
    }
  }

  /** Sizes the label for this text as well, as a line that is measured but not drawn. */
  public void addLabelLine(String text) {
    if (label != null) {
      label.addLine(text);
    }
  }

  public void setLabelText(String text) {
    if (label != null) {
      label.setPlainText(text);
    }
  }

  public void setLabelTextMode(String text, boolean translate) {
    if (label != null) {
      if (translate) {
        label.setTranslatedText(text);
      } else {
        label.setLiteralText(text);
      }
    }
  }

  public void setIconFrame(int frameNo) {
    // Ignored without an icon. It repaints even when setFrame already did, or when the frame is
    // unchanged.
    if (icon != null) {
      setFrame(frameNo);
      repaint();
    }
  }

  public void setIcon(AwtFISTuiIcon icon) {
    // The old icon is disposed even if it is the same object that is passed in again.
    if (this.icon != null) {
      this.icon.dispose();
    }
    this.icon = icon;
    if (this.icon != null) {
      this.icon.setRepaintTarget(this);
    }
    repaint();
  }

  public AwtFISTuiButton withFocusable() {
    this.focusable = true;
    return this;
  }
  
  public AwtFISTuiButton withText(String text) {
	setLabel(text);
	return this;
  }

  public AwtFISTuiButton(AwtFISTuiIcon icon, String text, int layout) {
    // fillLabel is false, so with an icon present the label is laid out and drawn only once
    // labelFirst is set.
    this(icon, (new AwtFISTuiLabel(text, true)).setPadding(4, 4, 4, 4),
        layout, false);
  }

  public AwtFISTuiButton(AwtFISTuiIcon icon, String text) {
    // Layout 8 takes the default branch, which stacks the label below the icon.
    this(icon, text, 8);
  }

  public AwtFISTuiButton(String text) {
    // Alignment 5 and STYLE_NONE, drawn with a full bevel.
    this(new AwtFISTuiLabel(text, true).withAlignment(5)
        .setPadding(4, 4, 4, 4));
    this.setStyle(STYLE_NONE);
  }

  public AwtFISTuiButton(AwtFISTuiIcon icon, AwtFISTuiLabel label,
      int layout, boolean fillLabel) {
    this.icon = icon;
    this.label = label;
    this.layout = layout;
    this.fillLabel = fillLabel;
    if (this.icon != null) {
      this.icon.setRepaintTarget(this);
    }
    if (this.label != null) {
      this.label.setRepaintTarget(this);
    }
  }

  public AwtFISTuiButton(AwtFISTuiLabel label) {
    // fillLabel is true, so the label always counts; without an icon, layout 5 leaves it centred.
    this(null, label,
        5, true);
  }

  public AwtFISTuiButton(AwtFISTuiIcon icon2) {
    // No label; layout 8 matters only if a label is added later.
    this(icon2, null, 8, false);
    this.icon = icon2;
  }
}
