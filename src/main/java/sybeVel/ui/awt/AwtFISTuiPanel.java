/*
 * Panel base class that adds margins, minimum and preferred size overrides, an extra-paint hook
 * and keyboard handling. Enter and Escape click the registered default and escape buttons. Arrow
 * keys move focus to the nearest focusable component in that direction, searching into child
 * panels and up through parents that allow it. When unset here, the language and the
 * default-button handling fall back to ancestor panels. Object watching goes through a peerable
 * created on first use; dispose releases it and tears down the child subtree, and change
 * notifications after that are dropped.
 */
package sybeVel.ui.awt;

import sybeVel.FISTlanguage;
import sybeVel.FISTobj;
import sybeVel.FISTpeer;
import sybeVel.LocalFISTenvironment;
import sybeVel.StdFISTpeerable;
import sybeVel.ui.FISTuiWheelDest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class AwtFISTuiPanel extends Panel implements FISTpeer {
    protected int initialX;
    protected int initialY;
    protected int minimumWidth;
    protected int minimumHeight;
    protected int preferredWidth;
    protected int preferredHeight;
    /**
     * Returned as-is by insets(), so it sets the inner border the layout leaves free. setMargin
     * replaces the object rather than changing it.
     */
    private Insets margin;
    /**
     * Called on each paint with paintArg passed back unchanged.
     */
    private AwtFISTuiPanelExtraPaint extraPaint;
    private int paintArg;
    /**
     * Cached answer of usesButtonType; buttonTypeChecked tells whether it has been filled.
     */
    private boolean buttonTypeFlag;
    private boolean buttonTypeChecked;
    /**
     * Set when super.paint throws NoSuchMethodError; from then on only the extra paint runs.
     */
    private boolean paintFailed;
    private AwtFISTuiWheel214 wheel;
    private AwtFISTuiButton defaultButton;
    private AwtFISTuiButton escapeButton;
    /**
     * Start of the ancestor search that getLanguage does when language is null.
     */
    private Component languageSource;
    private FISTlanguage language;
    /**
     * Children that disable() turned off, with null in the slots of children that were already
     * disabled. enable() turns back on only these.
     */
    private Component[] disabledChildren;
    /**
     * Read and written under this object's lock, together with peerable.
     */
    private boolean disposed;
    private StdFISTpeerable peerable;

    /**
     * -1 in a size or location field means no override.
     */
    public AwtFISTuiPanel() {
        minimumWidth = -1;
        minimumHeight = -1;
        initialX = -1;
        initialY = -1;
        preferredWidth = -1;
        preferredHeight = -1;
        margin = new Insets(0, 0, 0, 0);
        extraPaint = null;
        buttonTypeFlag = false;
        buttonTypeChecked = false;
        paintFailed = false;
        wheel = null;
        defaultButton = null;
        escapeButton = null;
        languageSource = null;
        language = null;
        disabledChildren = null;
        disposed = false;
        peerable = null;
    }

    /**
     * Runs once; later calls return at once. The flag and peerable are swapped under the lock, but
     * release runs outside it.
     */
    public void dispose() {
        StdFISTpeerable p;
        synchronized(this) {
            if (disposed)
                return;
            disposed = true;
            p = peerable;
            peerable = null;
        }
        if (p != null)
            p.release();
        margin = null;
        extraPaint = null;
        if (wheel != null) {
            wheel.detach();
            wheel = null;
        }
        defaultButton = null;
        escapeButton = null;
        languageSource = null;
        language = null;
        // Detaches from the parent first, then empties this panel. Children are always taken from
        // index 0 because remove shifts the rest down. Nested panels and canvases are disposed in
        // turn, so the whole subtree is torn down.
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }
        while (countComponents() > 0) {
            Component c = getComponent(0);
            remove(c);
            if (c instanceof AwtFISTuiCanvas) {
                ((AwtFISTuiCanvas) c).dispose();
            } else if (c instanceof AwtFISTuiPanel) {
                ((AwtFISTuiPanel) c).dispose();
            }
        }
        setLayout(null);
    }

    /**
     * Notifications that arrive after dispose are dropped. The check holds the lock, but onReceive
     * runs outside it.
     */
    public void objectChanged(FISTobj o) {
        synchronized(this) {
            if (disposed)
                return;
        }
        onReceive(o);
    }

    public void onStateChanged(boolean active, boolean top) {
    }

    /**
     * Walks the whole subtree: nested panels recurse and canvases get refreshIfNeeded. Other
     * components are not touched.
     */
    public void refreshLanguage() {
        Component[] c = getComponents();
        if (c != null) {
            for (int i=0; i<c.length; i++) {
                if (c[i] instanceof AwtFISTuiPanel) {
                    ((AwtFISTuiPanel) c[i]).refreshLanguage();
                } else if (c[i] instanceof AwtFISTuiCanvas) {
                    ((AwtFISTuiCanvas) c[i]).refreshIfNeeded();
                }
            }
        }
    }

    /**
     * Uses the nearest language found up the hierarchy. With none, or when it has no translation,
     * the literal is returned unchanged.
     */
    protected String translate(String literal) {
        return translateWith(literal, findLanguage());
    }

    protected String translateWith(String literal, FISTlanguage l) {
        if (l != null) {
            String tran = l.translate(literal);
            if (tran != null)
                return tran;
        }
        return literal;
    }

    /**
     * Asks each AwtFISTuiPanel from this one up through the parents. A language set on any
     * enclosing panel, or reached through that panel's language source, therefore applies here.
     */
    protected FISTlanguage findLanguage() {
        Component c = this;
        while (c != null) {
            if (c instanceof AwtFISTuiPanel) {
                FISTlanguage l = ((AwtFISTuiPanel) c).getLanguage();
                if (l != null)
                    return l;
            }
            c = c.getParent();
        }
        return null;
    }

    /**
     * Returns the panel's own language if set. Otherwise it walks from languageSource up its
     * parents and returns the first panel language found, or null if there is none. The fallback
     * is not cached, so a later change up there is seen.
     */
    public FISTlanguage getLanguage() {
        if (language==null) {
            Component c = languageSource;
            while (c != null) {
                if (c instanceof AwtFISTuiPanel) {
                    FISTlanguage l = ((AwtFISTuiPanel) c).getLanguage();
                    if (l != null)
                        return l;
                }
                c = c.getParent();
            }
        }
        return language;
    }

    /**
     * Refreshes the subtree only when the reference changes, so setting the same language again
     * does nothing.
     */
    public void setLanguage(FISTlanguage l) {
        if (l != language) {
            language = l;
            refreshLanguage();
        }
    }

    public void setLanguageSource(Component c) {
        // When no language is set here, it is looked up from this component's hierarchy
        languageSource = c;
    }

    /**
     * A panel without a default button forwards to the nearest ancestor panel, so the panel that
     * holds the default button handles focus from any nested button. The default's selected state
     * changes only when a different button gains focus.
     */
    public void onButtonFocusGained(Component c) {
        if (defaultButton==null) {
            Component p = getParent();
            while (p != null) {
                if (p instanceof AwtFISTuiPanel) {
                    ((AwtFISTuiPanel) p).onButtonFocusGained(c);
                    return;
                }
                p = p.getParent();
            }
        } else if (c instanceof AwtFISTuiButton && c != defaultButton) {
             defaultButton.setSelected(true);
       }
    }

    /**
     * Mirror of onButtonFocusGained. It clears the default button's selected state when a
     * different button loses focus.
     */
    public void onButtonFocusLost(Component c) {
        if (defaultButton==null) {
            Component p = getParent();
            while (p != null) {
                if (p instanceof AwtFISTuiPanel) {
                    ((AwtFISTuiPanel) p).onButtonFocusLost(c);
                    return;
                }
                p = p.getParent();
            }
        } else if (c instanceof AwtFISTuiButton && c != defaultButton) {
            defaultButton.setSelected(false);
        }
    }

    public void setEscapeButton(AwtFISTuiButton b) {
        escapeButton = b;
    }

    /**
     * Deselects the previous default before selecting the new one, so at most one button here
     * shows as the default. Passing null just clears it.
     */
    public void setDefaultButton(AwtFISTuiButton b) {
        if (defaultButton != null)
            defaultButton.setSelected(false);
        defaultButton = b;
        if (defaultButton != null)
            defaultButton.setSelected(true);
    }

    /**
     * Grows or shrinks by the deltas but never below minimumSize, and returns whether the size
     * changed. For a 200x100 panel with minimum 80x40, resizeBy(-150, 0) clamps the width to 80
     * and returns true. The same call on an 80x100 panel returns false.
     */
    public boolean resizeBy(int dx, int dy) {
        Dimension size = size();
        Dimension minSize = minimumSize();
        int nx;
        int ny;
        if (size != null) {
            nx = size.width + dx;
            ny = size.height + dy;
            if (minSize != null)
            {
                if (nx < minSize.width) nx = minSize.width;
                if (ny < minSize.height) ny = minSize.height;
            }
            if (nx != size.width || ny != size.height) {
                resize(nx, ny);
                return true;
            }
        }
        return false;
    }

    /**
     * Hook for subclasses, reached through objectChanged for watched objects until dispose.
     */
    protected void onReceive(FISTobj o) {
    }

    protected void unmonitorObj(FISTobj o) {
        StdFISTpeerable p = getPeerable();
        if (p != null)
            p.stopWatching(o);
    }

    /** Watches o: its changes reach onReceive until unmonitorObj. */
    protected void monitorObj(FISTobj o) {
        StdFISTpeerable p = getPeerable();
        if (p != null)
            p.startWatching(o);
    }

    protected void dereferenceObj(FISTobj o) {
        StdFISTpeerable p = getPeerable();
        if (p != null)
            p.dropReference(o);
    }

    protected void referenceObj(FISTobj o) {
        StdFISTpeerable p = getPeerable();
        if (p != null)
            p.takeReference(o);
    }

    /**
     * Created lazily and never after dispose, so monitorObj, unmonitorObj, referenceObj and
     * dereferenceObj do nothing once disposed.
     */
    protected synchronized StdFISTpeerable getPeerable() {
        if (peerable == null && !disposed)
            peerable = new StdFISTpeerable(this);
        return peerable;
    }

    /**
     * Detaches and forgets the wheel so that enableWheel can create a new one later.
     */
    protected void disposeWheel() {
        if (wheel != null) {
            wheel.detach();
            wheel = null;
        }
    }

    protected void enableWheel(FISTuiWheelDest dest) {
        // Created at most once, and only when LocalFISTenvironment.isVersionAtLeast(1.4) holds.
        if (wheel == null && LocalFISTenvironment.isVersionAtLeast(1.4)) {
            wheel = new AwtFISTuiWheel214(this, dest);
        }
    }

    /**
     * Reads the ui.button_type property once and caches whether it is set; later changes to the
     * property are not seen.
     */
    protected boolean usesButtonType() {
        if (!buttonTypeChecked) {
            buttonTypeFlag = LocalFISTenvironment.getProperty("ui.button_type")!=null;
            buttonTypeChecked = true;
        }
        return buttonTypeFlag;
    }

    public boolean handleEvent(Event evt) {
        // directions as a 3x3 grid: 1-3 upper row, 7-9 lower row, 1/4/7 left column, 3/6/9 right column
        int dir = -1;
        switch (evt.id) {
        case Event.KEY_PRESS:
        case Event.KEY_ACTION:
            switch (evt.key) {
            // Enter and Escape click the registered button and consume the key. Without a
            // registered button they fall through to normal handling.
            case Event.ENTER:
               if (defaultButton != null) {
                   defaultButton.doClick();
                   return true;
               }
               break;
            case Event.ESCAPE:
               if (escapeButton != null) {
                   escapeButton.doClick();
                   return true;
               }
               break;
            // Arrow keys map to cells 2, 8, 4 and 6 of the grid; any other key leaves dir at -1.
            case Event.UP:
               dir = 2;
               break;
            case Event.DOWN:
               dir = 8;
               break;
            case Event.LEFT:
               dir = 4;
               break;
            case Event.RIGHT:
               dir = 6;
               break;
            }
            break;
        }
        // Focus moves only when the key's target is a direct child of this panel. The key is then
        // consumed even if moveFocus finds nothing to focus.
        if (dir >= 0) {
            Component[] c = getComponents();
            if (c != null) {
                for (int i=0; i<c.length; i++) {
                    if (evt.target == c[i]) {
                        moveFocus(c[i], c, dir);
                        return true;
                    }
                }
            }
        }
        return super.handleEvent(evt);
    }

    /**
     * The extra paint is drawn first, so children painted by super.paint appear on top of it.
     */
    public void paint(Graphics g) {
        if (extraPaint != null) {
            Dimension ds = size();
            extraPaint.paintExtra(g, 0, 0, ds.width, ds.height, paintArg);
        }
        // If super.paint is missing at run time, the error is caught once and the call is skipped
        // on every later paint.
        if (!paintFailed) {
            try {
                super.paint(g);
            } catch (NoSuchMethodError e) {
                paintFailed = true;
            }
        }
    }

    /**
     * Layouts read this as the inner border, so a setMargin change shows in the spacing around
     * children after the next layout.
     */
    public Insets insets() {
        return margin;
    }

    public Dimension preferredSize() {
        return applyOverrides(super.preferredSize(), preferredWidth, preferredHeight);
    }

    public Dimension minimumSize() {
        return applyOverrides(super.minimumSize(), minimumWidth, minimumHeight);
    }

    /**
     * Each override can only raise a dimension: a value above the computed one replaces it, while
     * -1 or any smaller value keeps it. For a computed 100x50 with overrides 80x60 the result is a
     * new 100x60. When nothing is raised, the same Dimension object comes back. When the computed
     * size is null, both overrides must be non-negative to give a size.
     */
    private Dimension applyOverrides(Dimension d, int w, int h) {
        if (d != null) {
            int width = d.width;
            int height = d.height;
            if (w > width) {
                width = w;
                d = null;
            }
            if (h > height) {
                height = h;
                d = null;
            }
            if (d == null)
                d = new Dimension(width, height);
        } else if (w>=0 && h>=0)
            d = new Dimension(w, h);
        return d;
    }

    /**
     * Disables only the children that were enabled and remembers them. getComponents gives a fresh
     * array, so nulling the slots of already-disabled children does not affect the panel itself.
     */
    public void disable() {
        super.disable();
        disabledChildren = null;
        Component[] c = getComponents();
        if (c != null) {
            boolean anyChilds = false;
            for (int i=0; i<c.length; i++) {
                if (c[i].isEnabled()) {
                    anyChilds = true;
                    c[i].disable();
                } else {
                    c[i] = null;
                }
            }
            if (anyChilds)
                disabledChildren = c;
        }
        repaint();
    }

    /**
     * Clears the remembered list before using it, so a second enable leaves children alone.
     * Children that were disabled before disable() stay disabled.
     */
    public void enable() {
        super.enable();
        Component[] c = disabledChildren;
        disabledChildren = null;
        if (c != null) {
            for (int i=0; i<c.length; i++) {
                if (c[i] != null)
                    c[i].enable();
            }
        }
        repaint();
    }

    public void setExtraPaint(AwtFISTuiPanelExtraPaint ep, int arg) {
        extraPaint = ep;
        paintArg = arg;
    }

    public void setMargin(int top, int left, int bottom, int right) {
        margin = new Insets(top, left, bottom, right);
    }

    public void setPreferredSize(int w, int h) {
        preferredWidth = w;
        preferredHeight = h;
    }

    public void setInitialLocation(int x, int y) {
        initialX = x;
        initialY = y;
    }

    public void setMinimumSize(int w, int h) {
        minimumWidth = w;
        minimumHeight = h;
    }

    /**
     * The default false keeps focus moves within this panel's direct children. Subclasses return
     * true to let moves enter a child panel or, when the parent is asked, leave this panel.
     */
    protected boolean canTraverse(AwtFISTuiPanel other) {
        return false;
    }

    protected void postAction(int value) {
        new AwtFISTuiActionTask(this,Event.ACTION_EVENT,value).executeSync();
    }

    /**
     * Gathers candidates with bounds in this panel's coordinates: direct children other than from,
     * components inside child panels that canTraverse allows, and components reached through
     * parents that allow it. Each candidate gets a distance from directionalDistance, which is -1
     * when it is not in that direction.
     */
    protected void moveFocus(Component from, Component[] children, int dir) {
        Vector comps = new Vector();
        Vector rects = new Vector();
        for (int i=0; i<children.length; i++) {
            if (children[i] != null && children[i] != from) {
                if (children[i] instanceof AwtFISTuiPanel) {
                    if (canTraverse((AwtFISTuiPanel) children[i]))
                        collectChildren((AwtFISTuiPanel) children[i], 0, 0, comps, rects);
                } else {
                    comps.addElement(children[i]);
                    rects.addElement(children[i].bounds());
                }
            }
        }
        Container parent = getParent();
        if (parent instanceof AwtFISTuiPanel) {
            if (((AwtFISTuiPanel) parent).canTraverse(this))
                collectFromParent((AwtFISTuiPanel) parent, 0, 0, comps, rects);
        }
        if (comps.size()<=0)
            return;
        Rectangle fromRect = from.bounds();
        int[] dirList = new int[comps.size()];
        for (int i=0; i<dirList.length; i++) {
            dirList[i] = directionalDistance(fromRect, (Rectangle) rects.elementAt(i), dir);
        }
        // Picks the smallest remaining distance and tries each component at that distance in list
        // order; the first focusable one gets focus. Unfocusable ones are set to -1 and the loop
        // moves on to the next distance. The loop ends when none are left, so at most one focus
        // request is made.
        for (;;) {
            int minDir = -1;
            for (int i=0; i<dirList.length; i++) {
                if (dirList[i] >= 0) {
                    if (minDir < 0 || dirList[i] < minDir)
                        minDir = dirList[i];
                }
            }
            if (minDir < 0)
                break;
            for (int i=0; i<dirList.length; i++) {
                if (dirList[i] == minDir) {
                    Component comp = (Component) comps.elementAt(i);
                    if (comp!=null && AwtFISTuiUtils.isFocusable(comp)) {
                        comp.requestFocus();
                        return;
                    }
                    dirList[i] = -1;
                }
            }
        }
    }

    /**
     * Adds the parent's other children in this panel's coordinates; subtracting this panel's
     * location turns parent coordinates into local ones. With this panel at (20,30) in the parent,
     * a sibling at (5,5) is recorded at (-15,-25). The walk then climbs while each ancestor allows
     * traversal, and the offsets accumulate. The recursive call runs on panel, so location() there
     * is panel's own.
     */
    private void collectFromParent(AwtFISTuiPanel panel, int xoff, int yoff, Vector comps, Vector rects) {
        Component[] children = panel.getComponents();
        if (children == null)
            return;
        Point loc = location();
        if (loc != null) {
            xoff -= loc.x;
            yoff -= loc.y;
        }
        for (int i=0; i<children.length; i++) {
            if (children[i] != null && children[i] != this) {
                if (children[i] instanceof AwtFISTuiPanel) {
                    if (panel.canTraverse((AwtFISTuiPanel) children[i]))
                        panel.collectChildren((AwtFISTuiPanel) children[i], xoff, yoff, comps, rects);
                } else {
                    comps.addElement(children[i]);
                    Rectangle rect = children[i].bounds();
                    rect.translate(xoff, yoff);
                    rects.addElement(rect);
                }
            }
        }
        Container parent = panel.getParent();
        if (parent instanceof AwtFISTuiPanel) {
            if (((AwtFISTuiPanel) parent).canTraverse(panel))
                panel.collectFromParent((AwtFISTuiPanel) parent, xoff, yoff, comps, rects);
        }
    }

    /**
     * Adds the components inside a child panel, shifted by that panel's location so their bounds
     * match the caller's coordinates. Nested panels add their own location in turn.
     */
    private void collectChildren(AwtFISTuiPanel panel, int xoff, int yoff, Vector comps, Vector rects) {
        Component[] children = panel.getComponents();
        if (children == null)
            return;
        Point loc = panel.location();
        if (loc != null) {
            xoff += loc.x;
            yoff += loc.y;
        }
        for (int i=0; i<children.length; i++) {
            if (children[i] != null) {
                if (children[i] instanceof AwtFISTuiPanel) {
                    if (panel.canTraverse((AwtFISTuiPanel) children[i]))
                        panel.collectChildren((AwtFISTuiPanel) children[i], xoff, yoff, comps, rects);
                } else {
                    comps.addElement(children[i]);
                    Rectangle rect = children[i].bounds();
                    rect.translate(xoff, yoff);
                    rects.addElement(rect);
                }
            }
        }
    }

    /**
     * Distance between rectangle centres along the direction's axes, or -1 when the target lies
     * behind. Up and down use only the vertical gap, left and right only the horizontal gap, and
     * the corners add both. Moving right (6) from a centre at (10,10) to one at (40,15) gives 30;
     * to one at (5,15) it gives -1. A target level with the source on that axis gives 0, which
     * still counts as a candidate.
     */
    protected int directionalDistance(Rectangle r1, Rectangle r2, int dir) {
        if (r1 == null || r2 == null)
            return -1;
        int x1c = r1.x + r1.width / 2;
        int y1c = r1.y + r1.height / 2;
        int x2c = r2.x + r2.width / 2;
        int y2c = r2.y + r2.height / 2;
        int dist = 0;
        int diff = 0;
        switch (dir) {
        case 1:
        case 2:
        case 3:
            diff = y1c - y2c;
            break;
        case 7:
        case 8:
        case 9:
            diff = y2c - y1c;
            break;
        }
        if (diff < 0)
            return -1;
        dist += diff;
        diff = 0;
        switch (dir) {
        case 1:
        case 4:
        case 7:
            diff = x1c - x2c;
            break;
        case 3:
        case 6:
        case 9:
            diff = x2c - x1c;
            break;
        }
        if (diff < 0)
            return -1;
        dist += diff;
        return dist;
    }

    /**
     * Marks this panel invalid and has the parent revalidated so the new sizes get laid out. With
     * no parent, only the invalidation happens.
     */
    protected void revalidateTree() {
        AwtFISTuiUtils.invalidateComponent(this);
        Container parent = getParent();
        if (parent != null) {
            AwtFISTuiUtils.revalidate(parent);
        }
    }
}
