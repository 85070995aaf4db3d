/*
 * Arranges a viewer container in nested border regions. Outer side panels and bars are laid out
 * first, each taking a strip from the remaining rectangle, then the inner viewer bars, and the
 * first visible center viewer fills what is left. addLayoutComponent sorts components into region
 * lists by name; a name carrying -nvstretch also marks the stretched component, which takes the
 * inner area whenever no inner viewer component is visible. calcSize supplies both minimum and
 * preferred sizes by adding side widths and bar heights around the center.
 */
package sybeVel.ui.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

public class AwtFISTuiViewerLayout implements LayoutManager {

    /**
     * Set by a name containing -nvstretch; a later such name replaces it, and removing the
     * component clears it.
     */
    private Component stretchedComponent;
    private Vector viewerCenterItems = new Vector();
    private Vector viewerTopItems;
    private Vector viewerBottomItems;
    private Vector viewerLeftItems;
    private Vector viewerRightItems;

    private Vector topItems;
    private Vector bottomItems;
    private Vector leftItems;
    private Vector rightItems;
    private Vector panelLeftItems;
    /**
     * Components named hidden are recorded only so removal finds them; layout and sizing never
     * read this list.
     */
    private Vector hiddenItems;

    public Component getStretchedComponent() {
        return stretchedComponent;
    }

    /**
     * Each region shrinks the free rectangle (curX, curY, width, height) in a fixed order:
     * panel_left, top, bottom, left, right, then the viewer regions likewise. In 400x300 with no
     * insets, a 20-high top item gets 400x20, then a 50-wide left item gets 50x280 at y 20.
     */
    public void layoutContainer(Container parent) {
        synchronized (AwtFISTuiUtils.getTreeLock(parent)) {
            int top, bottom, left, right;
            Insets insets = parent.insets();
            top = insets.top;
            left = insets.left;
            bottom = insets.bottom;
            right = insets.right;
            Dimension size = parent.size();

            int width = size.width - left - right;
            int curX = left;
            int height = size.height - top - bottom;
            int curY = top;

            int i;
            // True makes getLayoutSize return preferred sizes, so components get their preferred
            // thickness.
            boolean minimal = true;
            // Stretch mode holds when no inner viewer list, center included, has a visible
            // component; the stretched component is then skipped in the outer regions and given
            // the remaining area.
            boolean stretch = isEmptyVisible(viewerCenterItems) && isEmptyVisible(viewerTopItems) &&
                    isEmptyVisible(viewerBottomItems) && isEmptyVisible(viewerLeftItems) &&
                    isEmptyVisible(viewerRightItems);

            Component stretch2 = null;
            if (stretch)
                stretch2 = stretchedComponent;

            // Panel-left items come before the top bars, so they run the full inner height and the
            // top bars start to their right.
            for (i = 0; i < panelLeftItems.size(); i++) {
                Object obj = panelLeftItems.elementAt(i);
                Dimension viewerSize = getLayoutSize(obj, minimal);
                if (viewerSize != null && obj != stretch2) {
                    ((Component) obj).reshape(curX, curY, viewerSize.width, height);
                    curX += viewerSize.width;
                    width -= viewerSize.width;
                }
            }

            for (i = 0; i < topItems.size(); i++) {
                Object obj = topItems.elementAt(i);
                Dimension viewerSize = getLayoutSize(obj, minimal);
                if (viewerSize != null && obj != stretch2) {
                    ((Component) obj).reshape(curX, curY, width, viewerSize.height);
                    curY += viewerSize.height;
                    height -= viewerSize.height;
                }
            }
            // height shrinks before placement, so each bottom item sits on the bottom edge of what
            // remains and later ones stack above earlier ones.
            for (i = 0; i < bottomItems.size(); i++) {
                Object obj = bottomItems.elementAt(i);
                Dimension viewerSize = getLayoutSize(obj, minimal);
                if (viewerSize != null && obj != stretch2) {
                    height -= viewerSize.height;
                    ((Component) obj).reshape(curX, curY + height, width, viewerSize.height);
                }
            }
            for (i = 0; i < leftItems.size(); i++) {
                Object obj = leftItems.elementAt(i);
                Dimension viewerSize = getLayoutSize(obj, minimal);
                if (viewerSize != null && obj != stretch2) {
                    ((Component) obj).reshape(curX, curY, viewerSize.width, height);
                    curX += viewerSize.width;
                    width -= viewerSize.width;
                }
            }
            // Right items work the same way, so the first right item is outermost; rightright
            // inserts at index 0 for that reason.
            for (i = 0; i < rightItems.size(); i++) {
                Object obj = rightItems.elementAt(i);
                Dimension viewerSize = getLayoutSize(obj, minimal);
                if (viewerSize != null && obj != stretch2) {
                    width -= viewerSize.width;
                    ((Component) obj).reshape(curX + width, curY, viewerSize.width, height);
                }
            }
            if (!stretch) {
                for (i = 0; i < viewerTopItems.size(); i++) {
                    Object obj = viewerTopItems.elementAt(i);
                    Dimension viewerSize = getLayoutSize(obj, minimal);
                    if (viewerSize != null) {
                        ((Component) obj).reshape(curX, curY, width, viewerSize.height);
                        curY += viewerSize.height;
                        height -= viewerSize.height;
                    }
                }
                for (i = 0; i < viewerBottomItems.size(); i++) {
                    Object obj = viewerBottomItems.elementAt(i);
                    Dimension viewerSize = getLayoutSize(obj, minimal);
                    if (viewerSize != null) {
                        height -= viewerSize.height;
                        ((Component) obj).reshape(curX, curY + height, width, viewerSize.height);
                    }
                }
                for (i = 0; i < viewerLeftItems.size(); i++) {
                    Object obj = viewerLeftItems.elementAt(i);
                    Dimension viewerSize = getLayoutSize(obj, minimal);
                    if (viewerSize != null) {
                        ((Component) obj).reshape(curX, curY, viewerSize.width, height);
                        curX += viewerSize.width;
                        width -= viewerSize.width;
                    }
                }
                for (i = 0; i < viewerRightItems.size(); i++) {
                    Object obj = viewerRightItems.elementAt(i);
                    Dimension viewerSize = getLayoutSize(obj, minimal);
                    if (viewerSize != null) {
                        width -= viewerSize.width;
                        ((Component) obj).reshape(curX + width, curY, viewerSize.width, height);
                    }
                }
            } else if (width > 0 && height > 0 && stretch2 != null) {
                stretch2.reshape(curX, curY, width, height);
                return;
            }
            // Only the first visible center item is placed; other center items keep their old
            // bounds.
            if (width > 0 && height > 0) {
                for (i = 0; i < viewerCenterItems.size(); i++) {
                    Component obj = (Component) viewerCenterItems.elementAt(i);
                    if (obj.isVisible()) {
                        obj.reshape(curX, curY, width, height);
                        return;
                    }
                }
            }
        }
    }

    /**
     * True when no element is a visible Component; an empty list counts as empty.
     */
    private boolean isEmptyVisible(Vector vector) {
        for (int i = 0; i < vector.size(); i++) {
            Object obj = vector.elementAt(i);
            if (obj instanceof Component && ((Component) obj).isVisible())
                return false;
        }

        return true;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return calcSize(parent, false);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return calcSize(parent, true);
    }

    /**
     * Side regions add their widths and keep the tallest height; bars add heights and keep the
     * widest width, working outward from the viewer. Center 200x100 and viewer_left 30x80 give
     * 230x100; a 150x20 top item then gives 230x120.
     */
    private Dimension calcSize(Container parent, boolean minimal) {
        synchronized (AwtFISTuiUtils.getTreeLock(parent)) {
            int top, bottom, left, right;
            Insets insets = parent.insets();
            top = insets.top;
            left = insets.left;
            bottom = insets.bottom;
            right = insets.right;

            int width = 0;
            int height = 0;

            int i;
            for (i = 0; i < viewerRightItems.size(); i++) {
                Dimension objSize = getLayoutSize(viewerRightItems.elementAt(i), minimal);
                if (objSize != null) {
                    width += objSize.width;
                    if (objSize.height > height) {
                        height = objSize.height;
                    }
                }
            }

            for (i = 0; i < viewerLeftItems.size(); i++) {
                Dimension objSize = getLayoutSize(viewerLeftItems.elementAt(i), minimal);
                if (objSize != null) {
                    width += objSize.width;
                    if (objSize.height > height)
                        height = objSize.height;
                }
            }

            // Only the first visible center item counts, as in layoutContainer.
            for (i = 0; i < viewerCenterItems.size(); i++) {
                Dimension objSize = getLayoutSize(viewerCenterItems.elementAt(i), minimal);
                if (objSize != null) {
                    width += objSize.width;
                    if (objSize.height > height)
                        height = objSize.height;
                    break;
                }
            }

            for (i = 0; i < viewerTopItems.size(); i++) {
                Dimension objSize = getLayoutSize(viewerTopItems.elementAt(i), minimal);
                if (objSize != null) {
                    if (objSize.width > width)
                        width = objSize.width;
                    height += objSize.height;
                }
            }
            for (i = 0; i < viewerBottomItems.size(); i++) {
                Dimension objSize = getLayoutSize(viewerBottomItems.elementAt(i), minimal);
                if (objSize != null) {
                    if (objSize.width > width)
                        width = objSize.width;
                    height += objSize.height;
                }
            }
            for (i = 0; i < leftItems.size(); i++) {
                Dimension objSize = getLayoutSize(leftItems.elementAt(i), minimal);
                if (objSize != null) {
                    width += objSize.width;
                    if (objSize.height > height)
                        height = objSize.height;
                }
            }
            for (i = 0; i < rightItems.size(); i++) {
                Dimension objSize = getLayoutSize(rightItems.elementAt(i), minimal);
                if (objSize != null) {
                    width += objSize.width;
                    if (objSize.height > height)
                        height = objSize.height;
                }
            }
            for (i = 0; i < bottomItems.size(); i++) {
                Dimension objSize = getLayoutSize(bottomItems.elementAt(i), minimal);
                if (objSize != null) {
                    if (objSize.width > width)
                        width = objSize.width;
                    height += objSize.height;
                }
            }
            for (i = 0; i < topItems.size(); i++) {
                Dimension objSize = getLayoutSize(topItems.elementAt(i), minimal);
                if (objSize != null) {
                    if (objSize.width > width)
                        width = objSize.width;
                    height += objSize.height;
                }
            }
            for (i = 0; i < panelLeftItems.size(); i++) {
                Dimension objSize = getLayoutSize(panelLeftItems.elementAt(i), minimal);
                if (objSize != null) {
                    width += objSize.width;
                    if (objSize.height > height)
                        height = objSize.height;
                }
            }

            return new Dimension(width + left + right, height + top + bottom);
        }
    }

    /**
     * Null means not a visible Component, and callers skip it; true selects preferredSize, false
     * minimumSize.
     */
    private Dimension getLayoutSize(Object obj, boolean minimal) {
        if (obj instanceof Component) {
            Component component = (Component) obj;
            if (component.isVisible())
                if (minimal)
                    return component.preferredSize();
                else
                    return component.minimumSize();
        }
        return null;
    }

    public void removeLayoutComponent(Component component) {
        // The && chain stops at the first list whose removeElement succeeds, so the component
        // leaves only that list; the result is discarded.
        if (!viewerCenterItems.removeElement(component) && !viewerBottomItems.removeElement(component) && !viewerTopItems.removeElement(component) && !viewerLeftItems.removeElement(component) && !viewerRightItems.removeElement(component) && !topItems.removeElement(component) && !bottomItems.removeElement(component) && !leftItems.removeElement(component) && !rightItems.removeElement(component) && !panelLeftItems.removeElement(component) && hiddenItems.removeElement(component));
        if (component == stretchedComponent)
            stretchedComponent = null;
    }

    /**
     * Names match case-insensitively after the 10-character -nvstretch marker is cut at its first
     * occurrence: Top-NVStretch becomes top and sets stretchedComponent. Null arguments and
     * unknown names leave the component untracked, so it is never placed; adding again appends a
     * second entry.
     */
    public void addLayoutComponent(String s, Component component) {
        if (component == null)
            return;
        if (s == null)
            return;
        s = s.toLowerCase();
        int idx = s.indexOf("-nvstretch");
        if (idx >= 0) {
            stretchedComponent = component;
            s = s.substring(0, idx) + s.substring(idx + 10);
        }
        if (s.equals("viewer"))
            viewerCenterItems.addElement(component);
        else if (s.equals("viewer_top"))
            viewerTopItems.addElement(component);
        else if (s.equals("viewer_bottom"))
            viewerBottomItems.addElement(component);
        else if (s.equals("viewer_left"))
            viewerLeftItems.addElement(component);
        else if (s.equals("viewer_right"))
            viewerRightItems.addElement(component);
        else if (s.equals("top"))
            topItems.addElement(component);
        else if (s.equals("bottom"))
            bottomItems.addElement(component);
        else if (s.equals("left"))
            leftItems.addElement(component);
        else if (s.equals("right"))
            rightItems.addElement(component);
        else if (s.equals("rightright"))
            rightItems.insertElementAt(component, 0);
        else if (s.equals("panel_left"))
            panelLeftItems.addElement(component);
        else if (s.equals("hidden")) {
            hiddenItems.addElement(component);
        }
    }

    public AwtFISTuiViewerLayout() {
        viewerTopItems = new Vector();
        viewerBottomItems = new Vector();
        viewerLeftItems = new Vector();
        viewerRightItems = new Vector();
        topItems = new Vector();
        bottomItems = new Vector();
        leftItems = new Vector();
        rightItems = new Vector();
        panelLeftItems = new Vector();
        hiddenItems = new Vector();
        stretchedComponent = null;
    }
}
