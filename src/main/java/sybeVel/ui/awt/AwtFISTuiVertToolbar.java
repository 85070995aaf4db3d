/*
 * Lays out a panel as a vertical toolbar, with the panel acting as its own layout manager. The add
 * methods record each component in role lists (top items, grid items, gapped, fillers, expandable)
 * and add it to the panel. layoutContainer reads those lists: top items are stacked and centred at
 * the top, an optional header is centred at the bottom, and the rest fill a row-major grid that
 * wraps into a further set of columns when it reaches the bottom. The minimum and preferred size
 * methods repeat the grid measurement, and setRelayoutPending lets them drop the content width
 * when everything measured can stretch.
 */
package sybeVel.ui.awt;

import sybeVel.ui.FISTuiTool;
import sybeVel.ui.FISTuiToolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

public class AwtFISTuiVertToolbar extends AwtFISTuiPanel implements LayoutManager, FISTuiToolbar {

    /**
     * Components stacked at the top in insertion order, each centred horizontally at its preferred
     * size.
     */
    private Vector topItems;
    /**
     * Grid items in row-major order: element i sits in row i / columns and column i % columns, so
     * with 2 columns element 3 is row 1, column 1.
     */
    private Vector items;
    /**
     * Subset of items whose row gets an extra gap above it; the gap counts once per row however
     * many gapped items the row holds.
     */
    private Vector gapped;
    /**
     * Subset of items whose height becomes the free vertical space; their preferred height never
     * counts toward a row's measured height.
     */
    private Vector fillers;
    /**
     * Items widened to their column width, or to the rest of the row when in the last column; only
     * grid items are checked against this list.
     */
    private Vector expandable;
    /**
     * Lower bound applied to the widths returned by minimumLayoutSize and preferredLayoutSize.
     */
    private int minWidth = 0;
    // tens digit: vertical alignment, units digit: horizontal alignment
    private int alignment = 0;
    /**
     * Pixels placed after the top items, above the header and above each gapped row.
     */
    private int gap = 8;
    /**
     * Number of grid columns; it must be at least 1, since every row loop steps by it and it sizes
     * the columnWidth arrays.
     */
    private int columns = 1;
    /**
     * When set, the size methods start resizeAll as true and addTool may revalidate.
     */
    private boolean relayoutPending = false;

    private Component headerComponent;

    public void layoutContainer(Container parent) {

        // All three layout methods synchronize on the lock AwtFISTuiUtils returns for the parent,
        // so they do not interleave for one parent.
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
            int curY = top;

            // The header is placed first so bottom grows by its height plus gap, keeping the grid
            // above it: height 300, bottom inset 4 and a 20-high header put the header at y 276
            // and make bottom 32.
            if (headerComponent != null && headerComponent.isVisible()) {
                Dimension headSize = headerComponent.preferredSize();
                bottom += headSize.height;
                headerComponent.reshape(curX + (width - headSize.width) / 2, size.height - bottom, headSize.width, headSize.height);
                bottom += gap;
            }

            for (int i = 0; i < topItems.size(); i++) {
                Component comp = (Component) topItems.elementAt(i);
                if (comp.isVisible()) {
                    Dimension itemSize = comp.preferredSize();
                    comp.reshape(curX + (width - itemSize.width) / 2, curY, itemSize.width, itemSize.height);
                    curY += itemSize.height;
                }
            }
            // The gap after the top items is added only if some visible top item moved curY.
            if (curY != top)
                curY += gap;
            int columnWidth[] = new int[columns];
            int numFillers = 0;
            int totalHeight = 0;

            // Measuring pass: totalHeight sums each row's tallest non-filler plus one gap for a
            // row with a visible gapped item. Two columns with a 40x20, b 30x10, c 50x15 give
            // columnWidth [50, 30] and totalHeight 20 + 15 = 35.
            for (int i = 0; i < items.size(); i += columns) {
                int maxHeightOfRow = 0;
                boolean hasGap = false;
                for (int colIndex = 0; colIndex < columns && i + colIndex < items.size(); colIndex++) {
                    Component comp = (Component) items.elementAt(i + colIndex);

                    if (comp.isVisible()) {
                        Dimension itemSize = comp.preferredSize();

                        if (itemSize.width > columnWidth[colIndex])
                            columnWidth[colIndex] = itemSize.width;

                        if (fillers.contains(comp)) {
                            numFillers++;
                        } else if (itemSize.height > maxHeightOfRow)
                            maxHeightOfRow = itemSize.height;

                        if (!hasGap && gapped.contains(comp)) {
                            totalHeight += gap;
                            hasGap = true;
                        }
                    }
                }
                totalHeight += maxHeightOfRow;
            }

            // Space left between the top part and the header after the measured rows; it goes
            // negative when the grid overflows.
            int freeHeight = size.height - curY - bottom - totalHeight;

            // The grid is shifted only when no visible filler takes the free space: tens digit 0
            // keeps it at the top, 1 centres it, 2 pushes it to the bottom, other digits leave
            // curY unchanged.
            if (numFillers <= 0)
                switch (alignment / 10) {
                    case 1:
                        curY += freeHeight / 2;
                        break;
                    case 0:
                        break;
                    case 2:
                        curY += freeHeight;
                        break;
                }

            // x offset of the current set of columns, moved right each time the grid wraps.
            int columnStartX = 0;
            for (int i = 0; i < items.size(); i += columns) {
                int maxHeightOfRow = 0;
                int rowWidth = 0;
                boolean hasGap = false;
                for (int colIndex = 0; colIndex < columns && i + colIndex < items.size(); colIndex++) {
                    Component comp = (Component) items.elementAt(i + colIndex);
                    if (comp.isVisible()) {
                        Dimension itemSize = comp.preferredSize();
                        int height = itemSize.height;
                        // Each filler gets the full freeHeight, both for this row's height and for
                        // its own height below.
                        if (fillers.contains(comp))
                            height = freeHeight;

                        // Every column but the last adds its measured width; the last adds the
                        // item's own width, so alignment sees the row's actual right edge.
                        if (colIndex < columns - 1)
                            rowWidth += columnWidth[colIndex];
                        else
                            rowWidth += itemSize.width;

                        if (height > maxHeightOfRow)
                            maxHeightOfRow = height;

                        if (!hasGap && gapped.contains(comp)) {
                            // A gapped row at the very top uses gap as an absolute y rather than
                            // adding it to the inset: top 3 and gap 8 give curY 8, not 11; top 10
                            // leaves it at 10.
                            if (curY == top)
                                if (gap > top) curY = gap; else ;
                            else
                                curY = curY + gap;
                            hasGap = true;
                        }
                    }
                }

                int curX1 = columnStartX;
                boolean expand = false;
                // Units digit: 0 starts at columnStartX, 1 centres and 2 right-aligns the row
                // within width (both ignoring columnStartX), 5 keeps the left start and widens
                // every item. Width 100 and rowWidth 80 give curX1 10 centred, 20 right-aligned.
                switch (alignment % 10) {
                    case 0:
                        break;
                    case 1:
                        curX1 = (width - rowWidth) / 2;
                        break;
                    case 2:
                        curX1 = width - rowWidth;
                        break;
                    case 5:
                        expand = true;
                        break;
                }

                for (int colIndex = 0; colIndex < columns && i + colIndex < items.size(); colIndex++) {
                    Component comp = (Component) items.elementAt(i + colIndex);
                    if (comp.isVisible()) {
                        Dimension itemSize = comp.preferredSize();

                        int reshapeWidth = itemSize.width;
                        if (expand || expandable.contains(comp)) {
                            int icw;
                            // Inner columns widen to their measured width; the last column takes
                            // everything from curX1 to the right edge. An item already wider keeps
                            // its preferred width.
                            if (colIndex < columns - 1)
                                icw = columnWidth[colIndex];
                            else
                                icw = width - curX1;

                            if (reshapeWidth < icw)
                                reshapeWidth = icw;
                        }

                        int reshapeHeight = itemSize.height;
                        // With tens digit 5, every non-filler is stretched to its row's height.
                        if (fillers.contains(comp))
                            reshapeHeight = freeHeight;
                        else if (alignment / 10 == 5)
                            reshapeHeight = maxHeightOfRow;

                        comp.reshape(curX + curX1, curY, reshapeWidth, reshapeHeight);
                        // curX1 advances by the column width, not the item width, so columns line
                        // up across rows; an invisible item does not advance it.
                        curX1 += columnWidth[colIndex];
                    }
                }
                curY += maxHeightOfRow;
                // A row ending at or below the bottom limit sends the next row back to top in a
                // new set of columns, offset right by the sum of all column widths.
                if (curY >= size.height - bottom) {
                    curY = top;
                    for (int j = 0; j < columns; j++)
                        columnStartX += columnWidth[j];
                }
            }
        }
    }

    /**
     * Width is the largest of the widest row (sum of its item widths), the sum of column widths,
     * the header and each top item; height adds row heights (a gapped item counts gap extra), the
     * header and the top items.
     */
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (AwtFISTuiUtils.getTreeLock(parent)) {

            int top, bottom, left, right;
            Insets insets = parent.insets();
            top = insets.top;
            left = insets.left;
            bottom = insets.bottom;
            right = insets.right;

            Dimension size = new Dimension(top + bottom, left + right);
            Component comp;
            int width = 0;
            int height = 0;

            int columnWidth[] = new int[columns];
            // resizeAll stays true only if relayoutPending is set and every visible item, the
            // header and every top item pass canStretch; the content width is then discarded.
            boolean resizeAll = relayoutPending;
            for (int i = 0; i < items.size(); i += columns) {
                int maxHeightOfRow = 0;
                int rowWidth = 0;
                for (int colIndex = 0; colIndex < columns && i + colIndex < items.size(); colIndex++) {

                    comp = (Component) items.elementAt(i + colIndex);
                    if (comp.isVisible()) {
                        Dimension itemSize = comp.minimumSize();

                        if (itemSize.width > columnWidth[colIndex])
                            columnWidth[colIndex] = itemSize.width;
                        rowWidth += itemSize.width;
                        int h = itemSize.height;
                        if (gapped.contains(comp))
                            h += gap;
                        if (h > maxHeightOfRow)
                            maxHeightOfRow = h;
                        resizeAll &= canStretch(comp);
                    }
                }
                if (rowWidth > width)
                    width = rowWidth;
                height += maxHeightOfRow;
            }
            //now let's recalculate the width based on the columns
            int columnsWidth = 0;
            for (int i = 0; i < columns; i++)
                columnsWidth += columnWidth[i];
            if (columnsWidth > width)
                width = columnsWidth;

            if (headerComponent != null && headerComponent.isVisible()) {
                Dimension itemSize = headerComponent.minimumSize();

                if (itemSize.width > width)
                    width = itemSize.width;

                height += itemSize.height;
                resizeAll &= canStretch(headerComponent);
            }

            for (int i = 0; i < topItems.size(); i++) {
                comp = (Component) topItems.elementAt(i);

                if (comp.isVisible()) {
                    Dimension itemSize = comp.minimumSize();

                    if (itemSize.width > width)
                        width = itemSize.width;

                    height += itemSize.height;
                    resizeAll &= canStretch(comp);
                }

            }
            if (resizeAll)
                width = 0;
            // The horizontal insets count before the minWidth check and again in the result:
            // insets 2 and 2, content width 40 and minWidth 0 give 44 here and a returned width of
            // 48.
            width += left + right;
            if (width < minWidth)
                width = minWidth;
            size.width = width + left + right;
            size.height = height + top + bottom;
            return size;
        }
    }

    /**
     * Differs from minimumLayoutSize only in reading preferredSize.
     */
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (AwtFISTuiUtils.getTreeLock(parent)) {

            int top, bottom, left, right;
            Insets insets = parent.insets();
            top = insets.top;
            left = insets.left;
            bottom = insets.bottom;
            right = insets.right;

            Dimension size = new Dimension(top + bottom, left + right);
            Component comp;
            int width = 0;
            int height = 0;

            int columnWidth[] = new int[columns];
            boolean resizeAll = relayoutPending;
            for (int i = 0; i < items.size(); i += columns) {
                int maxHeightOfRow = 0;
                int rowWidth = 0;
                for (int colIndex = 0; colIndex < columns && i + colIndex < items.size(); colIndex++) {

                    comp = (Component) items.elementAt(i + colIndex);
                    if (comp.isVisible()) {
                        Dimension itemSize = comp.preferredSize();

                        if (itemSize.width > columnWidth[colIndex])
                            columnWidth[colIndex] = itemSize.width;
                        rowWidth += itemSize.width;
                        int h = itemSize.height;
                        if (gapped.contains(comp))
                            h += gap;
                        if (h > maxHeightOfRow)
                            maxHeightOfRow = h;
                        resizeAll &= canStretch(comp);
                    }
                }
                if (rowWidth > width)
                    width = rowWidth;
                height += maxHeightOfRow;
            }
            //now let's recalculate the width based on the columns
            int columnsWidth = 0;
            for (int i = 0; i < columns; i++)
                columnsWidth += columnWidth[i];
            if (columnsWidth > width)
                width = columnsWidth;

            if (headerComponent != null && headerComponent.isVisible()) {
                Dimension itemSize = headerComponent.preferredSize();

                if (itemSize.width > width)
                    width = itemSize.width;

                height += itemSize.height;
                resizeAll &= canStretch(headerComponent);
            }

            for (int i = 0; i < topItems.size(); i++) {
                comp = (Component) topItems.elementAt(i);

                if (comp.isVisible()) {
                    Dimension itemSize = comp.preferredSize();

                    if (itemSize.width > width)
                        width = itemSize.width;

                    height += itemSize.height;
                    resizeAll &= canStretch(comp);
                }

            }
            if (resizeAll)
                width = 0;
            width += left + right;
            if (width < minWidth)
                width = minWidth;
            size.width = width + left + right;
            size.height = height + top + bottom;
            return size;
        }
    }

    /**
     * A FISTuiTool stretches when isToolActive, an AwtFISTuiCanvas when isHighlighted; anything
     * else counts as fixed.
     */
    private boolean canStretch(Object x) {
        if (x instanceof FISTuiTool)
            return (((FISTuiTool) x).isToolActive());
        else if (x instanceof AwtFISTuiCanvas)
            return (((AwtFISTuiCanvas) x).isHighlighted());
        return false;
    }

    /**
     * The header is matched by identity; otherwise the component leaves topItems or, failing that,
     * items. gapped and fillers are cleaned in every case.
     */
    public void removeLayoutComponent(Component comp) {
        if (comp == headerComponent)
            headerComponent = null;
        else if (!topItems.removeElement(comp))
            items.removeElement(comp);
        gapped.removeElement(comp);
        fillers.removeElement(comp);
    }

    /**
     * The add methods fill the role lists themselves, so the name passed here is ignored.
     */
    public void addLayoutComponent(String name, Component comp) {

    }

    /**
     * The tool is not stored; it only triggers revalidateTree when a relayout is pending and
     * isSizeChanged reports true for this toolbar.
     */
    public void addTool(FISTuiTool tool) {
        if (relayoutPending && AwtFISTuiUtils.isSizeChanged(this))
            revalidateTree();
    }

    public void setRelayoutPending(boolean flag) {
        relayoutPending = flag;
    }

    public Component getHeaderComponent() {
        return headerComponent;
    }

    /**
     * Only marks the component; it is placed only if also added through addItem, addGapped or
     * addFiller.
     */
    public void addExpandable(Component comp) {
        expandable.addElement(comp);
    }

    /**
     * A filler also takes one grid cell in column order.
     */
    public void addFiller(Component comp) {
        items.addElement(comp);
        fillers.addElement(comp);
        add(comp);
    }

    public void addGapped(Component comp) {
        items.addElement(comp);
        gapped.addElement(comp);
        add(comp);
    }

    public void addItem(Component comp) {
        items.addElement(comp);
        add(comp);
    }

    public void addTopItem(Component comp) {
        topItems.addElement(comp);
        add(comp);
    }

    /**
     * The old header is removed while the field still holds it, so removeLayoutComponent's
     * identity check matches; null simply drops the header.
     */
    public void setHeaderComponent(Component comp) {
        if (headerComponent != null)
            remove(headerComponent);
        this.headerComponent = comp;
        if (comp != null)
            add(comp);
    }

    /**
     * True only when the parent is a horizontal or vertical toolbar.
     */
    protected boolean canTraverse(AwtFISTuiPanel parent) {
        return (parent instanceof AwtFISTuiHorizToolbar || parent instanceof AwtFISTuiVertToolbar);
    }

    /**
     * The setters return this for chaining and only store the value, which takes effect at the
     * next layout.
     */
    public AwtFISTuiVertToolbar setGap(int g) {
        gap = g;
        return this;
    }

    public AwtFISTuiVertToolbar setAlignment(int a) {
        alignment = a;
        return this;
    }

    public AwtFISTuiVertToolbar setMinWidth(int w) {
        minWidth = w;
        return this;
    }

    public AwtFISTuiVertToolbar setColumns(int c) {
        columns = c;
        return this;
    }

    /**
     * The lists exist before setLayout(this), so every layout callback finds them initialised.
     */
    public AwtFISTuiVertToolbar() {
        super();
        topItems = new Vector();
        items = new Vector();
        gapped = new Vector();
        fillers = new Vector();
        expandable = new Vector();
        setLayout(this);
    }
}
