/*
 * Lays out a horizontal toolbar panel that acts as its own layout manager. Components registered
 * through its add methods land in fixed items, ordinary items or a single trailer, and side lists
 * mark which items get a leading gap and which share leftover width. layoutContainer places the
 * fixed items at the left edge, then measures the remaining items and spreads or aligns the slack.
 * It then places those items and finally sets the trailer at the right. minimumLayoutSize and
 * preferredLayoutSize sum the same groups' widths and take their tallest height, all three under
 * the target's tree lock. The lists are kept in step with the container's children by the add and
 * trailer methods and by removeLayoutComponent.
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

public class AwtFISTuiHorizToolbar
extends AwtFISTuiPanel 
implements LayoutManager, FISTuiToolbar {
    
    private int flags;
    
    /**
     * Works in two passes over items. The first adds up the width that visible non-stretchable
     * items and gaps need. The second places each item, so that what is left after fixed items and
     * trailer can go to stretchable items or be used to align the group.
     */
    @Override
    public void layoutContainer(final Container target) {
        
        synchronized (AwtFISTuiUtils.getTreeLock(target)) {
            
            final Insets insets = target.insets();
            final int insetTop = insets.top;
            final int insetLeft = insets.left;
            final int insetBottom = insets.bottom;
            final int insetRight = insets.right;
            Dimension size = target.size();
            // Every item is placed relative to this height, which excludes the top and bottom
            // insets.
            final int availableHeight = size.height - insetTop - insetBottom;
            int x = insetLeft;
            final int y = insetTop;
            
            // Reserve 'additional spaces' for trailer.
            Dimension trailerSize = null;
            if ((this.trailer != null) && this.trailer.isVisible()) {
                trailerSize = this.trailer.preferredSize();
                // Shrinking the working width by the trailer and one gap keeps the trailer out of
                // the slack below, and later marks where the trailer starts. Example: width 400,
                // no right inset, a 50-wide trailer and gap 8 leave 342.
                size.width -= trailerSize.width + this.gap;
            }
            
            // Set the positions for the fixed elements.
            for (int i = 0; i < this.fixedItems.size(); i++) {
                // Fixed items keep their preferred size, are centred vertically and are laid left
                // to right from the left inset with no gaps between them.
                final Component item = (Component) this.fixedItems.elementAt(i);
                if (item.isVisible()) {
                    final Dimension itemSize = item.preferredSize();
                    item.reshape(x, y + (availableHeight - itemSize.height) / 2, itemSize.width, itemSize.height);
                    x += itemSize.width;
                }
            }
            // One gap separates the fixed group from the rest, but only when at least one visible
            // fixed item moved x.
            if (x != insetLeft) {
                x += this.gap;
            }
            // size2 receives a tool's width and height from handleInput; when handleInput returns
            // false that tool reserves no width.
            final int[] size2 = new int[2];
            int stretchCount = 0;
            int reservedWidth = 0;
            
            // Compute the width needed by stretchable elements.
            for (int i = 0; i < this.items.size(); i++) {
                final Component item = (Component) this.items.elementAt(i);
                if (item.isVisible()) {
                    // A gapped item reserves one gap whatever its kind.
                    if (this.gapped.contains(item)) {
                        reservedWidth += this.gap;
                    }
                    // Stretchable items are only counted, not measured, because their width comes
                    // from the slack.
                    if (this.stretchable.contains(item)) {
                        stretchCount++;
                    } else if (item instanceof FISTuiTool) {
                        if (((FISTuiTool) item).handleInput(availableHeight, size2)) {
                            reservedWidth += size2[0];
                        }
                    } else {
                        final Dimension itemSize = item.preferredSize();
                        reservedWidth += itemSize.width;
                    }
                }
            }
            
            // slack is the room left for stretchable items, or for alignment when there are none;
            // it goes negative when the items don't fit.
            int slack = size.width - x - insetRight - reservedWidth;
            if (stretchCount <= 0) {
                // When nothing stretches, the tens digit of alignment picks horizontal placement:
                // 1 centres the group with half the slack, 2 pushes it to the far end, and 0 or
                // any other value leaves it at the left. Example: alignment 21 with slack 60
                // shifts x by 60.
                switch (this.alignment / 10) {
                case 1:
                    x += slack / 2;
                    break;
                default:
                case 0:
                    break;
                case 2:
                    x += slack;
                    break;
                }
            }
            int stretchIndex = 0;
            
            // Set the positions for the remaining 'items'.
            for (int i = 0; i < this.items.size(); i++) {
                final Component item = (Component) this.items.elementAt(i);
                if (item.isVisible()) {
                    if (this.gapped.contains(item)) {
                        // A gapped item at the very start has its gap measured from the panel
                        // edge: x jumps to gap only if gap exceeds the left inset, otherwise the
                        // inset already supplies the space.
                        if (x == insetLeft) {
                            if (this.gap > insetLeft) {
                                x = this.gap;
                            }
                        } else {
                            x += this.gap;
                        }
                    }
                    
                    // Determine element width and height.
                    int itemHeight;
                    // -1 marks an unknown size; a tool whose handleInput returns false keeps it
                    // and is skipped below, neither reshaped nor advancing x.
                    int itemWidth = itemHeight = -1;
                    if (item instanceof FISTuiTool) {
                        if (((FISTuiTool) item).handleInput(availableHeight, size2)) {
                            itemWidth = size2[0];
                            itemHeight = size2[1];
                        }
                    } else {
                        final Dimension itemSize = item.preferredSize();
                        itemWidth = itemSize.width;
                        itemHeight = itemSize.height;
                    }
                    if (itemWidth < 0 || itemHeight < 0) 
                        continue;
                    if (this.stretchable.contains(item)) {
                        // Each stretchable item gets slack / stretchCount and the last one takes
                        // the division remainder, so the shares add up to slack. Example: slack
                        // 100 over three items gives 33, 33 and 34.
                        if (++stretchIndex == stretchCount) {
                            itemWidth = slack - slack / stretchCount * (stretchCount - 1);
                        } else {
                            itemWidth = slack / stretchCount;
                        }
                    }
                    
                    // Determine top y and height.
                    int itemY = y;
                    // The units digit of alignment sets vertical placement: 1 centres, 2 aligns to
                    // the bottom, 5 stretches the item to the full available height, and any other
                    // value keeps it at the top inset.
                    switch (this.alignment % 10) {
                    case 1:
                        itemY += (availableHeight - itemHeight) / 2;
                        break;
                    case 2:
                        itemY += availableHeight - itemHeight;
                        break;
                    case 5:
                        itemHeight = availableHeight;
                        break;
                    }
                    
                    // Reshape 'item'.
                    item.reshape(x, itemY, itemWidth, itemHeight);
                    
                    x += itemWidth;
                }
            }
            // trailerSize is non-null only when the trailer was visible, so a hidden trailer keeps
            // its old bounds.
            if (trailerSize != null) {
                
                // Position and size trailer.
                int trailerX = size.width - insetRight;
                int trailerWidth = trailerSize.width;
                // With fillTrailer the trailer widens leftward to begin where the items ended.
                // Example: items end at 200 while the reserved start is 342, so a 50-wide trailer
                // becomes 192 wide, starting from 200 before the gap offset.
                if (this.fillTrailer && x < trailerX) {
                    trailerWidth += trailerX - x;
                    trailerX = x;
                }
                // The gap offset places the trailer after the gap reserved earlier: with width 400
                // and no fill, a 50-wide trailer at 342 lands at 350 and ends at 400.
                this.trailer.reshape(trailerX + this.gap, y + (availableHeight - trailerSize.height) / 2, trailerWidth, 
                        trailerSize.height);
            }
        }
    }
    
    /**
     * Sums the minimum widths of the visible items (plus one gap per gapped item), the visible
     * trailer and the visible fixed items, and keeps the tallest minimum height.
     */
    @Override
    public Dimension minimumLayoutSize(final Container target) {
        
        synchronized (AwtFISTuiUtils.getTreeLock(target)) {
            
            final Insets insets = target.insets();
            final int insetTop = insets.top;
            final int insetLeft = insets.left;
            final int insetBottom = insets.bottom;
            final int insetRight = insets.right;
            int width = 0;
            int height = 0;
            // canFill starts from reflow and is cleared by any visible element that canStretch
            // rejects; if it survives, the content height is dropped, so the result is the insets
            // alone, raised to minHeight.
            boolean canFill = this.reflow;
            
            // Compute minimum dimensions of the adjustable elements.
            for (int i = 0; i < this.items.size(); i++) {
                final Component item = (Component) this.items.elementAt(i);
                if (item.isVisible()) {
                    if (this.gapped.contains(item)) {
                        width += this.gap;
                    }
                    final Dimension itemSize = item.minimumSize();
                    if (itemSize.height > height) {
                        height = itemSize.height;
                    }
                    width += itemSize.width;
                    canFill &= this.canStretch(item);
                }
            }
            if ((this.trailer != null) && this.trailer.isVisible()) {
                final Dimension itemSize = this.trailer.minimumSize();
                if (itemSize.height > height) {
                    height = itemSize.height;
                }
                width += itemSize.width;
                canFill &= this.canStretch(this.trailer);
            }
            
            // Compute minimum dimensions of the fixed elements.
            for (int i = 0; i < this.fixedItems.size(); i++) {
                final Component item = (Component) this.fixedItems.elementAt(i);
                if (item.isVisible()) {
                    final Dimension itemSize = item.minimumSize();
                    // Fixed items' heights are compared with the insets removed, because the
                    // insets are added back once at the end; a 30-tall fixed item with top and
                    // bottom insets of 2 counts as 26.
                    if (itemSize.height - insetTop - insetBottom > height) {
                        height = itemSize.height - insetTop - insetBottom;
                    }
                    width += itemSize.width;
                    canFill &= this.canStretch(item);
                }
            }
            
            // Set new height.
            if (canFill) {
                height = 0;
            }
            height += insetTop + insetBottom;
            // minHeight is a floor on the whole height, insets included.
            if (height < this.minHeight) {
                height = this.minHeight;
            }
            
            // Compute new dimensions of enclosing container.
            return new Dimension(width + insetLeft + insetRight, height);
        }
    }
    
    /**
     * Mirrors minimumLayoutSize using preferred sizes; the two only agree if both are edited
     * together.
     */
    @Override
    public Dimension preferredLayoutSize(final Container target) {
        
        synchronized (AwtFISTuiUtils.getTreeLock(target)) {
            
            final Insets insets = target.insets();
            final int insetTop = insets.top;
            final int insetLeft = insets.left;
            final int insetBottom = insets.bottom;
            final int insetRight = insets.right;
            int width = 0;
            int height = 0;
            boolean canFill = this.reflow;
            
            // Compute preferred dimensions of the adjustable elements.
            for (int i = 0; i < this.items.size(); i++) {
                final Component item = (Component) this.items.elementAt(i);
                if (item.isVisible()) {
                    if (this.gapped.contains(item)) {
                        width += this.gap;
                    }
                    final Dimension itemSize = item.preferredSize();
                    if (itemSize.height > height) {
                        height = itemSize.height;
                    }
                    width += itemSize.width;
                    canFill &= this.canStretch(item);
                }
            }
            if ((this.trailer != null) && this.trailer.isVisible()) {
                final Dimension itemSize = this.trailer.preferredSize();
                if (itemSize.height > height) {
                    height = itemSize.height;
                }
                width += itemSize.width;
                canFill &= this.canStretch(this.trailer);
            }
            
            // Compute preferred dimensions of the fixed elements.
            for (int i = 0; i < this.fixedItems.size(); i++) {
                final Component item = (Component) this.fixedItems.elementAt(i);
                if (item.isVisible()) {
                    final Dimension itemSize = item.preferredSize();
                    if (itemSize.height - insetTop - insetBottom > height) {
                        height = itemSize.height - insetTop - insetBottom;
                    }
                    width += itemSize.width;
                    canFill &= this.canStretch(item);
                }
            }
            
            // Set new height.
            if (canFill) {
                height = 0;
            }
            height += insetTop + insetBottom;
            if (height < this.minHeight) {
                height = this.minHeight;
            }
            
            // Compute new dimensions of enclosing container.
            return new Dimension(width + insetLeft + insetRight, height);
        }
    }
    
    /**
     * Only tools reporting isToolActive and canvases reporting isHighlighted count, and every
     * other component type gives false. A single plain visible component therefore keeps the size
     * methods from dropping the content height.
     */
    private boolean canStretch(final Object item) {
        
        boolean result = false;
        if (item instanceof FISTuiTool) {
            result = ((FISTuiTool) item).isToolActive();
        } else if (item instanceof AwtFISTuiCanvas) {
            result = ((AwtFISTuiCanvas) item).isHighlighted();
        }
        return result;
    }
    
    /**
     * Nothing to record here: group membership comes from this class's add methods.
     */
    @Override
    public void addLayoutComponent(final String name, final Component comp) {}
    
    /**
     * Checks the trailer, then fixed items, then items, and unconditionally drops the component
     * from the gapped and stretchable marker lists so no stale marker remains.
     */
    @Override
    public void removeLayoutComponent(final Component comp) {
        
        if (comp == this.trailer) {
            this.trailer = null;
        } else if (!this.fixedItems.removeElement(comp)) {
            this.items.removeElement(comp);
        }
        this.gapped.removeElement(comp);
        this.stretchable.removeElement(comp);
    }
    
    /**
     * Only revalidates the tree, and only when reflow is on and AwtFISTuiUtils.isSizeChanged
     * reports a change for this panel.
     */
    @Override
    public void addTool(final FISTuiTool tool) {
        
        if (this.reflow && AwtFISTuiUtils.isSizeChanged(this)) {
            this.revalidateTree();
        }
    }
    
    /**
     * reflow seeds canFill in both size methods.
     */
    public void setReflow(final boolean reflow) {
        this.reflow = reflow;
    }
    
    public void setExpandable(final boolean enable) {
        this.expandable = enable;
    }
    
    public Component getTrailer() {
        return this.trailer;
    }
    
    /**
     * A tool's expandable state is copied from expandable at the time it is added. Calling
     * setExpandable later does not change tools already added.
     */
    public void addStretchable(final Component item) {
        (this.items).addElement(item);
        // Stretchable items also sit in items, so this list only marks which of them share the
        // slack.
        this.stretchable.addElement(item);
        if (item instanceof FISTuiTool) {
            ((FISTuiTool) item).setExpandable(this.expandable);
        }
        this.add(item);
    }
    
    /**
     * The item will be preceded by one gap, both in layout and in the size sums.
     */
    public void addGapped(final Component item) {
        (this.items).addElement(item);
        this.gapped.addElement(item);
        if (item instanceof FISTuiTool) {
            ((FISTuiTool) item).setExpandable(this.expandable);
        }
        this.add(item);
    }
    
    /**
     * Consumes the flag set by gapNext: only the first item added this way afterwards gets a gap,
     * and addGapped and addStretchable leave the flag untouched.
     */
    public void addWithPendingGap(final Component item) {
        (this.items).addElement(item);
        if (this.gapPending) {
            this.gapped.addElement(item);
            this.gapPending = false;
        }
        if (item instanceof FISTuiTool) {
            ((FISTuiTool) item).setExpandable(this.expandable);
        }
        this.add(item);
    }
    
    public void gapNext() {
        this.gapPending = true;
    }
    
    /**
     * Fixed items are placed before every other item and are never passed the expandable setting.
     */
    public void addFixed(final Component item) {
        this.fixedItems.addElement(item);
        this.add(item);
    }
    
    public void setFillTrailer(final Component trailer) {
        this.replaceTrailer(trailer, true);
    }
    
    public void setTrailer(final Component trailer) {
        this.replaceTrailer(trailer, false);
    }
    
    /**
     * Container.remove notifies this layout manager, whose removeLayoutComponent clears the
     * trailer field before the new one is stored; passing null just removes the current trailer.
     */
    private void replaceTrailer(final Component trailer, final boolean fillTrailer) {
        
        if (this.trailer != null) {
            this.remove(this.trailer);
        }
        this.trailer = trailer;
        this.fillTrailer = fillTrailer;
        if (trailer != null) {
            this.add(trailer);
        }
    }
    
    @Override
    protected boolean canTraverse(final AwtFISTuiPanel panel) {
        return (panel instanceof AwtFISTuiHorizToolbar) || 
               (panel instanceof AwtFISTuiVertToolbar);
    }
    
    /**
     * These setters return this so calls chain, e.g. new
     * AwtFISTuiHorizToolbar().setGap(4).setAlignment(21).
     */
    public AwtFISTuiHorizToolbar setGap(final int gap) {
        this.gap = gap;
        return this;
    }
    
    public AwtFISTuiHorizToolbar setAlignment(final int alignment) {
        this.alignment = alignment;
        return this;
    }
    
    public AwtFISTuiHorizToolbar setMinHeight(final int height) {
        this.minHeight = height;
        return this;
    }
    
    /**
     * Component pinned at the right end, or null when there is none.
     */
    private Component trailer;
    /**
     * When true the trailer is widened to fill space the items leave unused.
     */
    private boolean fillTrailer;
    private int minHeight;
    private int gap;
    /**
     * Two decimal digits: tens for horizontal grouping when nothing stretches, units for vertical
     * placement.
     */
    private int alignment;
    private boolean reflow;
    /**
     * Components placed first at their preferred size, ahead of all other items.
     */
    private Vector fixedItems;
    /**
     * All other components in layout order, including the gapped and stretchable ones.
     */
    private Vector items;
    /**
     * Set by gapNext and cleared by the next addWithPendingGap.
     */
    private boolean gapPending;
    /**
     * Members of items that are preceded by one gap.
     */
    private Vector gapped;
    /**
     * Members of items whose widths are taken from the slack.
     */
    private Vector stretchable;
    /**
     * Passed to setExpandable of each FISTuiTool added by addStretchable, addGapped or
     * addWithPendingGap.
     */
    private boolean expandable;

    /**
     * Defaults are a gap of 8 and alignment 0, which leaves items at the left and top; the panel
     * installs itself as layout manager only after every list exists.
     */
    public AwtFISTuiHorizToolbar() {
        
        this.flags = 1;
        this.minHeight = 0;
        this.alignment = 0;
        this.gap = 8;
        this.reflow = false;
        this.fixedItems = new Vector();
        this.items = new Vector();
        this.gapPending = false;
        this.gapped = new Vector();
        this.stretchable = new Vector();
        this.expandable = false;
        this.setLayout(this);
    }
}
