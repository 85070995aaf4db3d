/*
 * Controls an annotating raster display: it keeps an ordered list of annotation elements, turns
 * the display's gesture callbacks into changes of the selected element, and draws the list as the
 * display's graphic layer. Gesture points are mapped from display to source space and rescaled to
 * an element's own stored scale where it has one. Rectangle, point and press gestures end in
 * commitChange, which adds a new element with an undo record and switches to pendingMode. Every
 * list change bumps changeCount and runs notifyChanged, which lays out icon positions, renders the
 * overlay, sets dirty and redraws the selection outline.
 */
package sybeVel.client;

import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.FISTsysUtils;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.annot.DummyFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;
import sybeVel.imaging.screen.IconFISTscreenObj;
import sybeVel.imaging.screen.IconsFISTscreenGroup;
import sybeVel.ui.FISTuiRasterAnnotate;
import sybeVel.ui.FISTuiRasterAnnotateController;
import sybeVel.ui.FISTuiRasterDisplay;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AnnotateFISTclient extends DisplayFISTclient implements FISTuiRasterAnnotateController {
    /**
     * Maps an element to the icon position used for it. Only elements in the list with no position
     * of their own keep an entry, because layoutIcons and replaceElems drop the rest. Null until
     * the first such element needs a place.
     */
    private Hashtable elemPositions;
    /**
     * Drawing order: index 0 is drawn first and the last element is on top. This is why hit
     * testing walks the list backwards and moveToFront appends.
     */
    private Vector elems;
    
    /**
     * When set, icons for position-less elements are added to this group keyed by the element, and
     * their positions are not monitored. When null, each position is monitored and icon hits are
     * tested in hitTestAnnotation.
     */
    private IconsFISTscreenGroup iconGroup;
    
    //// BEGIN of Flag fields /////////////////
    
    private boolean dirty;
    /**
     * Set when takePendingElem hands out an element; while set, consumeDirty reports no change.
     * Cleared by clearDeferred and by setEditing.
     */
    private boolean deferred;
    /**
     * Copied from setEditing's drag argument and read through isDragging.
     */
    private boolean dragging;
    
    /**
     * When true, export and replaceElems record the joined hint text in lastText, so consumeDirty
     * can ignore changes that leave the text the same; when false, lastText is reset to null at
     * those points.
     */
    private boolean keepText = false;
    /**
     * When true, gestures whose mapped shape falls outside the visible or source area are dropped.
     * Edit records for an element that ends up off screen also go to createRedo instead of the
     * undo list.
     */
    private boolean constrained;
    /**
     * Mode that commitChange switches to after each committed gesture.
     */
    private int pendingMode;
    //// END of Flag fields ///////////////////
    
    private int mode;
    /**
     * replaceElems-independent note: applyModeAndElem stores a rotated element's aspect ratio
     * here, and the value reaches the display through setAspectRatio.
     */
    private double angle;
    
    /**
     * Starts at 1 and grows by one on every insertion, removal, reorder or replacement of the
     * list. Callers compare getChangeCount values to see whether the list changed.
     */
    private int changeCount;
    /**
     * While 0, hitTestAnnotation reports no hit in the drawing modes. Any other value lets a hit
     * there select the element and switch to MODE1.
     */
    private int lockState;
    /**
     * Element the gesture callbacks write into. It may not be in the list yet, because
     * commitChange adds it on the first committed gesture. setSelected locks it while it is
     * selected, unless it is a position-less element of the list.
     */
    private FISTannotElem selected;
    /**
     * Position-less element waiting to be opened for editing; setEditing sets it and
     * takePendingElem hands it out once.
     */
    private FISTannotElem pendingElem;
    /**
     * Joined hint text at the last export, replace or accepted change, compared by consumeDirty.
     */
    private String lastText;
    
    /**
     * Factor applied to icon sizes. The overlay render gets it unless an icon group is set, icon
     * hit tests use it, and refreshAnnotate sizes an icon's selection box by it.
     */
    private double scale;
    
    /**
     * Returned by getDefaultElem; created in the constructor and released in dispose.
     */
    private FISTannotElem defaultElem;
    
    /**
     * Element list and position map from the last load call, held until onSourceChanged passes
     * them to replaceElems and clears both.
     */
    private Vector savedElems;
    private Hashtable savedHidden;
    
    public static final int MODE2 = 2;
    public static final int MODE1 = 1;
    public static final int MODE0 = 0;
    
    public static final int MODE30 = 30;
    public static final int MODE21 = 21;
    public static final int MODE20 = 20;
    public static final int MODE10 = 10;
    public static final int MODE9 = 9;
    public static final int MODE8 = 8;
    public static final int MODE7 = 7;
    public static final int MODE6 = 6;
    public static final int MODE5 = 5;
    public static final int MODE4 = 4;
    public static final int MODE3 = 3;
    /**
     * MODE2B, MODE1B and MODE0B hold the same values as MODE2, MODE1 and MODE0, so a switch can
     * list only one of each pair.
     */
    public static final int MODE2B = 2;
    public static final int MODE1B = 1;
    public static final int MODE0B = 0;
    
    
    /**************************************************************
     *  CONSTRUCTION                                               *
     *************************************************************/
    
    public AnnotateFISTclient() {
        constrained = false;
        lockState = 0;
        elems = new Vector();
        dirty = false;
        lastText = null;
        // MODE1B is 1, so the first committed gesture switches the controller from MODE0 to mode
        // 1.
        pendingMode = MODE1B;
        
        iconGroup = null;
        
        elemPositions = null;
        
        scale = 1.0;
        
        pendingElem = null;
        dragging = deferred = false;
        
        changeCount = 1;
        
        defaultElem = new DummyFISTannotElem();
        
        mode = MODE0;
        angle = 0.0;
        selected = null;
        
        savedElems = null;
        savedHidden = null;
    }
    
    protected void dispose() {
        if (elems != null) {
            elems.removeAllElements();
            elems = null;
        }
        
        iconGroup = null;
        
        if (elemPositions != null) {
            elemPositions.clear();
            elemPositions = null;
        }
        
        pendingElem = null;
        defaultElem = null;
        
        // The selection is unlocked before its reference is dropped, so the element is not left
        // locked once this controller is gone.
        if (selected != null) {
            selected.setLocked(false);
            selected = null;
        }
        
        if (savedElems != null) {
            savedElems.removeAllElements();
            savedElems = null;
        }
        
        if (savedHidden != null) {
            savedHidden.clear();
            savedHidden = null;
        }
        
        // The superclass is disposed last, after every list and map here has been released.
        super.dispose();
    }
    
    /**************************************************************
     *  FISTuiRasterAnnotateController implementation            *
     *************************************************************/
    
    public synchronized void onAnnotationAdded(FISTuiRasterAnnotate a,
            int x,
            int y,
            int w,
            int h) {
        // toSourceRect yields x, y, width and height in source space, or null when the rectangle
        // cannot be mapped. A null drops the gesture with no change.
        int[] adjustedCoords = toSourceRect(x, y, w, h);
        if (adjustedCoords == null) {
            return;
        }
        
        // With constrained on, a rectangle that is not visible is ignored rather than clipped.
        if (constrained && !isRectVisible(adjustedCoords[0], adjustedCoords[1], adjustedCoords[2], adjustedCoords[3])) {
            return;
        }
        
        // Without a selection nothing is written, but commitChange still runs and reapplies
        // pendingMode.
        if (selected != null) {
            selected.setPosition(new FISTposition(adjustedCoords[0], adjustedCoords[1]));
            selected.setDimension(new FISTdimension(adjustedCoords[2], adjustedCoords[3]));
        }
        
        commitChange();
    }
    
    public synchronized void onAnnotationsSelected(FISTuiRasterAnnotate a,
            int[] coords) {
        // coords holds x, y pairs in display space, so its length is expected to be even. A single
        // pair that cannot be mapped aborts the whole gesture before the element is touched.
        int[] adjustedCoords = new int[coords.length];
        int[] adjustedPoint = new int[2];
        int x = 0;
        int y = 0;
        for (int i = 0; i < adjustedCoords.length; i += 2) {
        	if (!mapToSource(coords[i], coords[i+1], adjustedPoint)) {
        		return;
        	}
        	
        	adjustedCoords[i] = adjustedPoint[0];
        	adjustedCoords[i+1] = adjustedPoint[1];
        	
        	// The smallest x and the smallest y are tracked separately, so the origin need not be
        	// one of the points; i == 0 seeds both.
        	if (i == 0 || adjustedPoint[0] < x) {
        		x = adjustedPoint[0];
        	}
        	
        	if (i == 0 || adjustedPoint[1] < y) {
        		y = adjustedPoint[1];
        	}
        }
        
        // Points are stored relative to the top-left corner
        for (int i = 0; i < adjustedCoords.length; i += 2) {
        	// Example: mapped points (10,20) and (5,30) give origin (5,20) and stored points (5,0)
        	// and (0,10).
        	adjustedCoords[i] -= x;
        	adjustedCoords[i+1] -= y;
        }
        
        if (selected != null) {
            selected.setPosition(new FISTposition(x, y));
            selected.setPoints(adjustedCoords);
        }
        
        commitChange();
    }
    
    /**
     * Handled exactly as onAnnotationAdded: the mapped rectangle becomes the selection's position
     * and dimension.
     */
    public synchronized void onAnnotationResized(
            FISTuiRasterAnnotate a,
            int x,
            int y,
            int w,
            int h) {
        int[] adjustedCoords = toSourceRect(x, y, w, h);
        if (adjustedCoords == null) {
            return;
        }
        
        if (constrained && !isRectVisible(adjustedCoords[0], adjustedCoords[1], adjustedCoords[2], adjustedCoords[3])) {
            return;
        }
        
        if (selected != null) {
            selected.setPosition(new FISTposition(adjustedCoords[0], adjustedCoords[1]));
            selected.setDimension(new FISTdimension(adjustedCoords[2], adjustedCoords[3]));
        }
        
        commitChange();
    }
    
    /**
     * Same mapping, visibility check and commit as onAnnotationResized. The new rectangle replaces
     * the old one and is not applied as a delta.
     */
    public synchronized void onAnnotationMoved(
            FISTuiRasterAnnotate a,
            int x,
            int y,
            int w,
            int h) {
        int[] adjustedCoords = toSourceRect(x, y, w, h);
        if (adjustedCoords == null) {
            return;
        }
        
        if (constrained && !isRectVisible(adjustedCoords[0], adjustedCoords[1], adjustedCoords[2], adjustedCoords[3])) {
            return;
        }
        
        if (selected != null) {
            selected.setPosition(new FISTposition(adjustedCoords[0], adjustedCoords[1]));
            selected.setDimension(new FISTdimension(adjustedCoords[2], adjustedCoords[3]));
        }
        
        commitChange();
    }
    
    /**
     * Only the new bounding rectangle is stored here; no rotation angle is read from the gesture.
     */
    public synchronized void onAnnotationRotated(
            FISTuiRasterAnnotate a,
            int x,
            int y,
            int w,
            int h) {
        int[] adjustedCoords = toSourceRect(x, y, w, h);
        if (adjustedCoords == null) {
            return;
        }
        
        if (constrained && !isRectVisible(adjustedCoords[0], adjustedCoords[1], adjustedCoords[2], adjustedCoords[3])) {
            return;
        }
        
        if (selected != null) {
            selected.setPosition(new FISTposition(adjustedCoords[0], adjustedCoords[1]));
            selected.setDimension(new FISTdimension(adjustedCoords[2], adjustedCoords[3]));
        }
        
        commitChange();
    }
    
    /**
     * Both point pairs are mapped as positions. The second pair is the other end point and is
     * stored as the second position, not as a size.
     */
    public synchronized void onAnnotationDeleted(
            FISTuiRasterAnnotate a,
            int orgX,
            int orgY,
            int sizX,
            int sizY) {
        int[] adjustedOriginCoords = new int[2];
        if (!mapToSource(orgX, orgY, adjustedOriginCoords)) {
            return;
        }
        
        int[] adjustedEndingCoords = new int[2];
        if (!mapToSource(sizX, sizY, adjustedEndingCoords)) {
            return;
        }
        
        // With constrained on, the segment between the two mapped points must intersect the
        // source.
        if (constrained && !intersectsSource(adjustedOriginCoords[0], adjustedOriginCoords[1], adjustedEndingCoords[0], adjustedEndingCoords[1])) {
            return;
        }
        
        if (selected != null) {
            selected.setPosition(new FISTposition(adjustedOriginCoords[0], adjustedOriginCoords[1]));
        }
        
        if (selected != null) {
            selected.setSecondPosition(new FISTposition(adjustedEndingCoords[0], adjustedEndingCoords[1]));
        }
        commitChange();
    }
    
    public synchronized void onPointerPressed(FISTuiRasterAnnotate a, int orgX, int orgY) {
        int[] adjustedCoords = new int[2];
        if (!mapToSource(orgX, orgY, adjustedCoords)) {
            return;
        }
        
        // A press is kept only when its point lies inside the source.
        if (constrained && !isInsideSource(adjustedCoords[0], adjustedCoords[1])) {
            return;
        }
        
        if (selected != null) {
            selected.setPosition(new FISTposition(adjustedCoords[0], adjustedCoords[1]));
        }
        commitChange();
    }
    
    /**
     * Ends every rectangle, point and press gesture. A selection with no scale yet is stamped with
     * the current source size, so later gestures can rescale against it. A selection not yet in
     * the list is appended, monitored, counted and given an add undo; then the mode resets to
     * pendingMode with angle 0 and everything is redrawn. For an element already in the list,
     * applyMode keeps its aspect ratio as the angle and redraws only if mode or selection changed.
     */
    private void commitChange() {
        if (selected != null && selected.getScale() <= 0) {
            double sourceScale = getSourceSize();
            if (sourceScale > 0) {
                selected.setZoom(sourceScale);
            }
        }
        
        boolean pendingElemAdded = false;
        if (elems != null && selected != null && !elems.contains(selected)) {
            elems.addElement(selected);
            monitor(selected);
            
            pendingElemAdded = true;
            changeCount++;
            addUndo(new AnnotateFISTclientAddUndo(selected));
        }
        
        if (pendingElemAdded) {
            setModeResetAngle(pendingMode);
            notifyChanged();
        } else {
            applyMode(pendingMode);
        }
    }
    
    /**
     * Asks a selected element to refresh itself when the display clears its shape; nothing else
     * changes.
     */
    public void onAnnotationCleared(FISTuiRasterAnnotate a) {
        if (selected != null && selected.isSelected()) {
            selected.refresh3();
        }
    }
    
    public void onPointerDragged(FISTuiRasterAnnotate a, int x, int y) {
        if (selected != null && selected.isSelected()) {
            int[] adjustedCoords = new int[2];
            if (!mapToSource(x, y, adjustedCoords)) {
                return;
            }
            
            // Source size and element scale convert the point into the element's own units.
            // Example: an element scaled at 200 on a source now at 100 gives r = 2, so (30,40)
            // becomes (60,80). The compound assignment truncates the product back to int.
            double sourceScale = getSourceSize();
            double s = selected.getScale();
            if (s > 0) {
                if (sourceScale > 0 && s != sourceScale) {
                    double r = s / sourceScale;
                    adjustedCoords[0] *= r;
                    adjustedCoords[1] *= r;
                }
            } else if (sourceScale > 0) {
            	selected.setZoom(sourceScale);
            }
            
            selected.moveTo(adjustedCoords[0], adjustedCoords[1]);
        }
    }
    
    /**
     * Hit tests the selected element at a display point after the same conversion as
     * onPointerDragged; margin is passed on unscaled. Returns false when nothing is selected or
     * the point cannot be mapped.
     */
    public boolean canAnnotate(FISTuiRasterAnnotate a, int mx, int my, int margin, boolean useScan) {
        if (selected != null && selected.isSelected()) {
            int[] adjustedCoords = new int[2];
            if (mapToSource(mx, my, adjustedCoords)) {
                double sourceScale = getSourceSize();
                double s = selected.getScale();
                if (s > 0) {
                    if (sourceScale > 0 && s != sourceScale) {
                        double r = s / sourceScale;
                        adjustedCoords[0] *= r;
                        adjustedCoords[1] *= r;
                    }
                } else if (sourceScale > 0) {
                	selected.setZoom(sourceScale);
                }
                
        		return selected.hitTestWithin(adjustedCoords[0], adjustedCoords[1], margin, useScan);
            }
        }
        
        return false;
    }
    
    /**
     * Starting a new annotation removes the current selection from the list, with a delete undo,
     * and clears it.
     */
    public void onAnnotationStart(FISTuiRasterAnnotate a) {
        deleteSelectedElem();
    }
    
    /**
     * When the finished gesture leaves a position-less element selected, that element becomes the
     * pending element with dragging off.
     */
    public void onAnnotationEnd(FISTuiRasterAnnotate a) {
        if (isPlainElem(selected)) {
            setEditing(selected, false);
        }
    }
    
    public synchronized void onAnnotationEdited(FISTuiRasterAnnotate a, int editCorner, int originalX, int originalY, int newX, int newY) {
        if (selected == null) {
            return;
        }
        
        int[] adjustedOriginCoords = new int[2];
        if (!mapToSource(originalX, originalY, adjustedOriginCoords)) {
            return;
        }
        
        int[] adjustedEndingCoords = new int[2];
        if (!mapToSource(newX, newY, adjustedEndingCoords)) {
            return;
        }
        
        // Deltas are taken in source space, so the display's zoom does not change their size.
        int dx = adjustedEndingCoords[0] - adjustedOriginCoords[0];
        int dy = adjustedEndingCoords[1] - adjustedOriginCoords[1];
        
        if (dx == 0 && dy == 0) {
            return;
        }
        
        double sourceScale = 0;
        double s = selected.getScale();
        // Only elements that carry a scale have the deltas rescaled; for the others they are
        // applied in source units as they are.
        if (s > 0) {
            sourceScale = getSourceSize();
            if (sourceScale > 0 && s != sourceScale) {
                double r = s / sourceScale;
                dx = (int) (dx * r);
                dy = (int) (dy * r);
            }
        }
        
        FISTdimension dimension = selected.getDimension();
        if (dimension == null) {
            return;
        }
        
        int dw = 0;
        int dh = 0;
        int dx1 = 0;
        int dy1 = 0;
        
        // Corners and edges are numbered 1..9 like a keypad; 5 is the centre
        switch (transformIndex(editCorner)) {
            // Handle 1 is the top-left corner: dragging it by (10,5) shrinks the width by 10 and
            // the height by 5 and moves the origin by (10,5), so the bottom-right corner stays
            // put. Handle 9 with the same drag only grows the box by (10,5).
            case 1:
                dw = -dx;
                dh = -dy;
                dx1 = dx;
                dy1 = dy;
                break;
            case 2:
                dh = -dy;
                dy1 = dy;
                break;
            case 3:
                dw = dx;
                dh = -dy;
                dy1 = dy;
                break;
            case 4:
                dw = -dx;
                dx1 = dx;
                break;
            case 6:
                dw = dx;
                break;
            case 7:
                dw = -dx;
                dx1 = dx;
                dh = dy;
                break;
            case 8:
                dh = dy;
                break;
            case 9:
                dw = dx;
                dh = dy;
                break;
            default:
                break;
        }
        // Handle 5, unknown handles and drags along an edge's fixed axis change nothing and record
        // no undo.
        if (dw == 0 && dh == 0) {
            return;
        }
        // The element's dimension and position objects are changed in place.
        dimension.resizeBy(dw, dh);
        if (dx1 != 0 || dy1 != 0) {
            FISTposition position = selected.getPosition();
            if (position != null) {
                position.moveBy(dx1, dy1);
            }
        }
        
        // The undo stores the size and origin deltas. Under constrained, an element no longer on
        // screen gets createRedo called on the record, and nothing is added to the undo list.
        FISTclientUndo elemUndo = new AnnotateFISTclientResizeUndo(selected, dw, dh, dx1, dy1);
        if (constrained && !isVisibleOnScreen(selected)) {
            elemUndo.createRedo(this);
        } else {
            addUndo(elemUndo);
        }
    }
    
    /**
     * Moves one anchor point of the selection by the mapped delta: anchor 1 is the position and
     * anchor 2 the second position. Any other anchor changes nothing and records no undo.
     */
    public synchronized void onAnnotationStyled(FISTuiRasterAnnotate a,
            int anchor,
            int originalX,
            int originalY,
            int newX,
            int newY) {
        if (selected == null) {
            return;
        }
        
        int[] adjustedOriginCoords = new int[2];
        if (!mapToSource(originalX, originalY, adjustedOriginCoords)) {
            return;
        }
        
        int[] adjustedEndingCoords = new int[2];
        if (!mapToSource(newX, newY, adjustedEndingCoords)) {
            return;
        }
        
        int dx = adjustedEndingCoords[0] - adjustedOriginCoords[0];
        int dy = adjustedEndingCoords[1] - adjustedOriginCoords[1];
        
        if (dx == 0 && dy == 0) {
            return;
        }
        
        FISTposition position = null;
        switch (anchor) {
        case 1:
             position = selected.getPosition();
             break;
        case 2:
             position = selected.getSecondPosition();
             break;
        default:
             break;
        }
        
        if (position != null) {
            position.moveBy(dx, dy);
            
            FISTclientUndo moveUndo = new AnnotateFISTclientReshapeUndo(selected, anchor, dx, dy);
            if (constrained && !isVisibleOnScreen(selected)) {
                moveUndo.createRedo(this);
            } else {
                addUndo(moveUndo);
            }
        }
    }
    
    /**
     * Moves the whole selection by the mapped drag delta.
     */
    public synchronized void onAnnotationScaled(FISTuiRasterAnnotate a,
            int originalX,
            int originalY,
            int newX,
            int newY) {
        if (selected == null) {
            return;
        }
        
        int[] adjustedOriginCoords = new int[2];
        if (!mapToSource(originalX, originalY, adjustedOriginCoords)) {
            return;
        }
        
        int[] adjustedEndingCoords = new int[2];
        if (!mapToSource(newX, newY, adjustedEndingCoords)) {
            return;
        }
        
        int dx = adjustedEndingCoords[0] - adjustedOriginCoords[0];
        int dy = adjustedEndingCoords[1] - adjustedOriginCoords[1];
        
        if (dx == 0 && dy == 0) {
            return;
        }
        
        // The icon branch records no undo. The other branch moves both of the element's own
        // positions by the rescaled delta and records one.
        FISTposition position = getPosition(selected);
        if (position != null) {
            // Icon-placed elements move their icon only
            position.moveBy(dx, dy);
        } else {
            double sourceScale = 0;
            double s = selected.getScale();
            if (s > 0) {
                sourceScale = getSourceSize();
                if (sourceScale > 0 && s != sourceScale) {
                    double r = s / sourceScale;
                    dx = (int) (dx * r);
                    dy = (int) (dy * r);
                }
            }
            
            position = selected.getPosition();
            if (position != null) {
                position.moveBy(dx, dy);
            }
            
            position = selected.getSecondPosition();
            if (position != null) {
                position.moveBy(dx, dy);
            }
            
            FISTclientUndo moveUndo = new AnnotateFISTclientMoveUndo(selected, dx, dy);
            if (constrained && !isVisibleOnScreen(selected)) {
                moveUndo.createRedo(this);
            } else {
            	addUndo(moveUndo);
            }
        }
    }
    
    /**
     * Selects the topmost element under a display point and reports whether one was hit. In modes
     * 0 and 1 a miss clears the selection. In the drawing modes a hit is required, lockState must
     * be non-zero, and a hit switches to MODE1. Modes 8 and 9 never hit.
     */
    public synchronized boolean hitTestAnnotation(FISTuiRasterAnnotate a, int x, int y) {
        boolean mustSelected = false;
        switch (mode) {
        case MODE2:
        case MODE3:
        case MODE4:
        case MODE5:
        case MODE6:
        case MODE7:
        case MODE10:
        case MODE20:
        case MODE21:
        case MODE30:
            if (lockState == 0) {
                return false;
            }
            
            mustSelected = true;
            break;
        case MODE8:
        case MODE9:
            return false;
        default:
            break;
        }
        
        int[] adjustedCoords = new int[2];
        if (!mapToSource(x, y, adjustedCoords)) {
            return false;
        }
        
        double sourceScale = getSourceSize();
        
        FISTannotElem match = null;
        int count = elems.size();
        // Later elements are drawn on top, so they are tested first
        for (int i = count-1; i >= 0; i--) {
            FISTannotElem e = (FISTannotElem) elems.elementAt(i);
           
            // Elements with an icon position are tested here only when there is no icon group,
            // against the icon's display point and scale. With a group they are skipped, and
            // onLevelChanged takes the group's selected key as the selection.
            FISTposition position = getPosition(e);
            if (position != null) {
                if (iconGroup == null) {
	                int[] screenPoint = new int[2];
	                if (mapToDisplay(position.getX(), position.getY(), screenPoint)
	                	&& FISTannotUtils.isPointOnIcon(e, screenPoint[0], screenPoint[1], scale, x, y)) {
	                    match = e;
	                    break;
	                }
                }
            } else if (mode != MODE0) {
            	int px = adjustedCoords[0], py = adjustedCoords[1]; 
            	// A 2-unit tolerance that is rescaled with the point: with r = 1.5 it becomes 3,
            	// and (10,20) becomes (15,30).
            	int bd = 2;
                double s = e.getScale();
                if (s > 0) {
                    if (sourceScale > 0 && s != sourceScale) {
                        double r = s / sourceScale;
                        
                        px *= r;
                        py *= r;
                        bd *= r;
                    }
                } else if (sourceScale > 0) {
                	e.setZoom(sourceScale);
                }
                
                if (e.hitTest(px, py, bd)) {
                    match = e;
                    break;
                }
            }
        }
        
        // A miss in a drawing mode returns before setSelected, so the current selection survives.
        if (mustSelected) {
            if (match == null) {
                return false;
            }
            
            setModeResetAngle(MODE1);
        }
        
        if (setSelected(match)) {
            propagateChanges();
        }
        
        return match != null;
    }
    
    /**
     * A plain selection ends editing on the keys below and still lets the key through. Any
     * other visible selection is resized through setBox, and the key is consumed.
     */
    public synchronized boolean onKeyPressed(FISTuiRasterDisplay display, int direction, int dist, int ext) {
        if (selected != null) {
            if (isPlainElem(selected)) {
                // 10 and 32 are the Enter and Space key codes
                if (direction == 0 && (dist == 10 || dist == 32)) {
                    setEditing(selected, false);
                }
            } else {
                // A hidden non-plain selection lets the key through to the superclass as well.
                if (selected.isVisible()) {
                    selected.setBox(direction, dist, ext);
                    return true;
                }
            }
        }
        
        return super.onKeyPressed(display, direction, dist, ext);
    }
    
    /**
     * Hands every element to d in drawing order, with its icon position where it has one, and then
     * the scale. A non-null d also marks the state as saved. The transform is written whether or
     * not d is null.
     */
    public synchronized Object export(FISTrasterTransformWriter w, AnnotateFISTclientDest d) {
        if (d != null) {
            for (int i = 0; i < elems.size(); i++) {
                FISTannotElem e = (FISTannotElem) elems.elementAt(i);
                FISTposition p = getPosition(e);
                if (p != null) {
                    d.addElem(e, p);
                } else {
                    d.addElem(e);
                }
            }
            
            d.setScale(scale);
            dirty = false;
            lastText = keepText ? joinText() : null;
        }
        
        return writeTransform(w);
    }
    
    /**************************************************************
     *  Load Support                                               *
     *************************************************************/
    
    public synchronized void load(FISTgraphic g, Vector e, Hashtable h) {
        // The element list and position map are held until onSourceChanged applies them. The load
        // variants differ only in the image call.
        savedElems = e;
        savedHidden = h;
        super.setGraphicSource(g);
    }
    
    public synchronized void loadWithTransform(FISTgraphic g, FISTrasterTransform t, Vector e, Hashtable h) {
        savedElems = e;
        savedHidden = h;
        super.setGraphicSource(g, t);
    }
    
    public synchronized void loadWithTransformData(FISTgraphic g, FISTrasterTransform t, Object d, Vector e, Hashtable h) {
        savedElems = e;
        savedHidden = h;
        super.setGraphicSource(g, t, d);
    }
    
    public synchronized void loadWithOverlay(FISTgraphic g, FISTrasterTransform t, Object d, FISTgraphic o, Vector e, Hashtable h) {
        savedElems = e;
        savedHidden = h;
        super.setGraphicSource(g, t, d, o);
    }
    
    public synchronized void loadRaster(FISTraster rs, Vector e, Hashtable h) {
        savedElems = e;
        savedHidden = h;
        super.setRaster(rs);
    }
    
    public synchronized void loadRasterWithTransform(FISTraster rs, FISTrasterTransform t, Vector e, Hashtable h) {
        savedElems = e;
        savedHidden = h;
        super.setRaster(rs, t);
    }
    
    public synchronized void loadRasterWithTransformData(FISTraster rs, FISTrasterTransform t, Object d, Vector e, Hashtable h) {
        savedElems = e;
        savedHidden = h;
        super.setRaster(rs, t, d);
    }
    
    public synchronized void loadRasterWithOverlay(FISTraster rs, FISTrasterTransform t, Object d, FISTgraphic o, Vector e, Hashtable h) {
        savedElems = e;
        savedHidden = h;
        super.setRaster(rs, t, d, o);
    }
    
    /**************************************************************
     *  Other Getters Setters
     *************************************************************/
    
    public synchronized void clearDeferred() {
        deferred = false;
    }
    
    public synchronized boolean isDragging() {
        return dragging;
    }
    
    /**
     * Hands out the pending element once and clears it. Handing one out sets deferred, which keeps
     * consumeDirty returning false until clearDeferred runs.
     */
    public synchronized FISTannotElem takePendingElem(boolean steady) {
        FISTannotElem e = pendingElem;
        pendingElem = null;
        
        if (e != null) {
            deferred = true;
        }
        
        return e;
    }
    
    /**
     * setEditing ignores the element that is already pending, so this only takes effect once
     * takePendingElem has cleared it or another element is pending.
     */
    public synchronized void reselect(boolean editing) {
        if (isPlainElem(selected)) {
            setEditing(selected, editing);
        }
    }
    
    /**
     * Only stores the factor; the overlay and the selection box pick it up at the next refresh.
     */
    public synchronized void setScale(double s) {
        if (s != scale) {
            scale = s;
        }
    }
    
    /**************************************************************
     *  Maintenance property functions                             *
     *************************************************************/
    
    public synchronized FISTposition getPosition(FISTannotElem e) {
        if (elemPositions != null) {
            return (FISTposition) elemPositions.get(e);
        }
        
        return null;
    }
    
    /**
     * True for an element in the list with no position of its own, the same test that decides
     * which elements get icon positions.
     */
    public synchronized boolean isPlaced(FISTannotElem e) {
        return isPlainElem(e);
    }
    
    public synchronized IconsFISTscreenGroup getIconGroup() {        
        return iconGroup;
    }
    
    /**
     * The old group is unmonitored before the new one is monitored; either may be null.
     * replaceElems and layoutIcons add icons to whichever group is set when they run.
     */
    public synchronized void setIconGroup(IconsFISTscreenGroup iconGroup) {
        unmonitor(this.iconGroup);
        this.iconGroup = iconGroup;
        monitor(this.iconGroup);
    }
    
    /**
     * Reorders without an undo record. Returns the old index, or -1 when the element is absent or
     * the index is out of range or unchanged. Example: [A,B,C] with A moved to 2 gives [B,C,A] and
     * returns 0; the range check uses the size before removal.
     */
    synchronized int moveElemToIndex(FISTannotElem e, int newIndex) {
        int oldIndex = elems.indexOf(e);
        if (oldIndex < 0 || newIndex < 0 || newIndex >= elems.size() || newIndex == oldIndex) {
            return -1;
        }
        
        elems.removeElement(e);
        elems.insertElementAt(e, newIndex);
        
        changeCount++;
        notifyChanged();
        
        return oldIndex;
    }
    
    /**
     * Index 0 is drawn first, so this puts the selection under all the others. The undo keeps the
     * old index.
     */
    public synchronized void moveToBack() {
    	if (selected != null) {
	    	int oldIndex = elems.indexOf(selected);
	    	if (oldIndex > 0) {
	    		elems.removeElement(selected);
	    		elems.insertElementAt(selected, 0);
	    		
	            changeCount++;
	            notifyChanged();
	            
	            addUndo(new AnnotateFISTclientMoveToUndo(selected, oldIndex));
	    	}
    	}
    }
    
    /**
     * True exactly when moveToBack would move the selection.
     */
    public synchronized boolean canMoveToBack() {
    	return selected == null ? false : elems.indexOf(selected) > 0;
    }
    
    /**
     * Nothing happens when the selection is not in the list or is already last.
     */
    public synchronized void moveToFront() {
    	if (selected != null) {
	    	int oldIndex = elems.indexOf(selected);
	    	if (oldIndex < 0 || oldIndex >= elems.size() - 1) {
	    		return;
	    	}
	    	
    		elems.removeElement(selected);
    		elems.addElement(selected);
    		
            changeCount++;
            notifyChanged();
            
            addUndo(new AnnotateFISTclientMoveToUndo(selected, oldIndex));
    	}
    }
    
    public synchronized boolean canMoveToFront() {
    	if (selected != null) {
	    	int oldIndex = elems.indexOf(selected);
	    	if (oldIndex < 0 || oldIndex >= elems.size() - 1) {
	    		return false;
	    	}
	    	
	    	return true;
    	}
    	
    	return false;
    }
    
    /**
     * Removes an element again without recording an undo, and clears the selection when that
     * element is selected.
     */
    synchronized void redeleteElem(FISTannotElem e) {
        if (e == null || !elems.contains(e)) {
            return;
        }
        
        unmonitor(e);
        elems.removeElement(e);
        
        changeCount++;
        if (e == selected) {
            setSelected((FISTannotElem) null);
        }
        
        notifyChanged();
    }
    
    /**
     * Puts an element back at index, which may range from 0 to the list size inclusive. An element
     * already present, or an index outside that range, is ignored. No undo is recorded.
     */
    synchronized void restoreDeletedElem(FISTannotElem e, int index) {
        if (e == null || elems.contains(e)) {
            return;
        }
        
        if (index < 0 || index > elems.size()) {
            return;
        }
        
        elems.insertElementAt(e, index);
        monitor(e);
        
        changeCount++;
        notifyChanged();
    }
    
    public synchronized void deleteSelectedElem() {
        if (selected == null || !elems.contains(selected)) {
            return;
        }
        
        // The index is taken before removal, so a later restore can reinsert the element where it
        // was.
        AnnotateFISTclientDeleteUndo undo = new AnnotateFISTclientDeleteUndo(selected, elems.indexOf(selected));
        
        unmonitor(selected);
        elems.removeElement(selected);
        
        changeCount++;
        setSelected((FISTannotElem) null);
        
        notifyChanged();
        addUndo(undo);
    }
    
    /**
     * A selection counts only once it is in the list; getSelected returns it even before
     * commitChange adds it.
     */
    public synchronized boolean hasSelection() {
        return selected != null && elems.contains(selected);
    }
    
    public synchronized FISTannotElem getSelectedElem() {
        if (selected != null && elems.contains(selected)) {
            return selected;
        }
        return null;
    }
    
    public synchronized FISTannotElem getDefaultElem() {
        return defaultElem;
    }
    
    public synchronized FISTannotElem getSelected() {
        return selected;
    }
    
    public synchronized int getMode() {
        return mode;
    }
    
    public synchronized void applyModeTo(FISTannotElem e) {
        applyModeAndElem(mode, e);
    }
    
    public synchronized void applyMode(int newMode) {
        applyModeAndElem(newMode, selected);
    }
    
    /**
     * The angle given to the display is the element's aspect ratio when the element keeps its
     * ratio, and 0 otherwise. A change of mode, angle or selection triggers one redraw and one
     * propagation through updateView.
     */
    public synchronized void applyModeAndElem(int newMode, FISTannotElem e) {
        boolean revise = false;
        
        double a = 0.0;
        
        if (e != null && e.isConstrainRatio()) {
            a = e.getAspectRatio();
        }
        
        if (setModeAndAngle(newMode, a)) {
            revise = true;
        }
        
        if (setSelected(e)) {
            revise = true;
        }
        
        updateView(revise);
    }

    /** Redraws the annotations and tells the watchers (the tool bar shows the picked tool) when the mode or tool changed. */
    protected void updateView(boolean revise) {
        if (revise) {
            refreshAnnotate();
            propagateChanges();
        }
    }
    
    public synchronized int getChangeCount() {
        return changeCount;
    }
    
    /**
     * While an element is pending or handed out, returns false and leaves dirty set. Otherwise it
     * reads and clears dirty. With changed true, a change whose joined hint text equals lastText
     * is reported as no change, and a new text is stored. Example: lastText "AB" with hints still
     * "AB" gives false, even though dirty was set.
     */
    public synchronized boolean consumeDirty(boolean changed) {
        if (pendingElem != null || deferred) {
            return false;
        }
        
        boolean d = dirty;
        dirty = false;
        
        if (d && changed) {
            String s = joinText();
            if (FISTsysUtils.equalObjects(s, lastText)) {
                d = false;
            } else {
                lastText = s;
            }
        }
        
        return d;
    }
    
    public synchronized boolean isDirty() {
        return dirty;
    }
    
    /**************************************************************
     *  Mutator                                                    *
     *************************************************************/
    
    public synchronized void removeAddUndo(FISTannotElem e) {
        // Only when the element was in the list are its add records taken out of the undo history:
        // every one that refers to this element.
        if (removeElem(e)) {
            FISTclientUndo[] undos = getUndos();
            if (undos != null) {
                for (int i = 0; i < undos.length; i++) {
                    FISTclientUndo u = undos[i];
                    if (u instanceof AnnotateFISTclientAddUndo
                        && ((AnnotateFISTclientAddUndo) u).added_elem == e) {
                        removeUndo(u);
                    }
                }
            }
        }
    }
    
    /**
     * readdElem and unaddElem change the list without recording an undo.
     */
    synchronized void readdElem(FISTannotElem e) {
        insertElem(e);
    }
    
    synchronized void unaddElem(FISTannotElem e) {
        removeElem(e);
    }
     
    /**
     * A null or already present element is ignored, and no undo is recorded for it.
     */
    public synchronized void addElem(FISTannotElem e) {
        if (insertElem(e)) {
            addUndo(new AnnotateFISTclientAddUndo(e));
        }
    }
    
    /**
     * Returns a copy in drawing order, or null rather than an empty array when the list is empty.
     */
    public synchronized FISTannotElem[] getElems() {
        int size = elems.size();
        if (size > 0) {
            FISTannotElem[] a = new FISTannotElem[size];
            elems.copyInto(a);
            return a;
        }
        
        return null;
    }
    
    /**
     * With no position map passed, every position-less element gets a fresh place from
     * layoutIcons, and the overlay is shown at once.
     */
    public synchronized void setElems(Vector v) {
        replaceElems(v, null, true);
    }
    
    public synchronized void setLockState(int state) {
        lockState = state;
    }
    
    public synchronized void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }
    
    public synchronized void setKeepText(boolean keepText) {
        this.keepText = keepText;
    }
    
    /**************************************************************
     *  Protected functions                                       *
     *************************************************************/
    
    protected boolean removeElem(FISTannotElem e) {
        // Base removal: unmonitors the element, counts the change, clears the selection when it
        // was this element, and redraws. Returns false for null or absent elements. Records no
        // undo.
        if (e == null || !elems.contains(e)) {
            return false;
        }
        
        unmonitor(e);
        elems.removeElement(e);
        
        changeCount++;
        if (e == selected) {
            setSelected((FISTannotElem) null);
        }
        
        notifyChanged();
        return true;
    }
    
    protected boolean insertElem(FISTannotElem e) {
        // Appends on top of the drawing order; returns false for null or for an element already
        // present.
        if (e == null || elems.contains(e)) {
            return false;
        }
        
        elems.addElement(e);
        monitor(e);
        
        changeCount++;
        notifyChanged();
        return true;
    }
    
    protected boolean setSelected(FISTannotElem e) {
        // Returns whether the selection changed. A new selection is locked unless it is a
        // position-less element of the list. Because that test needs list membership, an element
        // not yet added is locked too.
        if (e == selected) {
            return false;
        }
        
        if (selected != null) {
            selected.setLocked(false);
        }
        
        selected = e;
        if (selected != null && !isPlainElem(selected)) {
            selected.setLocked(true);
        }
        
        refreshAnnotate();
        return true;
    }
    
    protected boolean setModeResetAngle(int m) {
        return setModeAndAngle(m, 0.0);
    }
    
    /**
     * The display is told only on a real change. This is why onDisplayChanged pushes mode and angle
     * itself to a newly attached display.
     */
    protected boolean setModeAndAngle(int m, double a) {
        if (m == mode && a == angle) {
            return false;
        }
        
        mode = m;
        angle = a;
        
        FISTuiRasterAnnotate d = getAnnotate();
        if (d != null) {
            d.setAnnotationTool(mode);
            
            d.setAspectRatio(angle);
        }
        
        return true;
    }
    
    protected void replaceElems(Vector v, Hashtable h, boolean revert) {
        // Swaps in a new list and position map. Each old element is unmonitored, and the selection
        // is cleared if it was one of them. Entries in v that are null or not elements are
        // skipped.
        for (int i = 0; i < elems.size(); i++) {
            FISTannotElem e = (FISTannotElem) elems.elementAt(i);
            if (e == selected) {
                setSelected((FISTannotElem) null);
            }
            
            unmonitor(e);
        }
        
        elems.removeAllElements();
        // The list is already empty at this point, so isPlainElem is false for every key. Every
        // old position is therefore removed, its icon dropped or its monitoring ended, and the
        // position dereferenced.
        if (elemPositions != null) {
            Enumeration keys = elemPositions.keys();
            while (keys.hasMoreElements()) {
                FISTannotElem e = (FISTannotElem) keys.nextElement();
                if (!isPlainElem(e)) {
                    FISTposition p = (FISTposition) elemPositions.remove(e);
                    if (iconGroup != null) {
                        iconGroup.removeIcon((Object) e);
                    } else {
                        unmonitor(p);
                    }
                    dereference(p);
                }
            }
        }
        
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                Object o = v.elementAt(i);
                if (o != null && o instanceof FISTannotElem) {
                    elems.addElement(o);
                    monitor((FISTannotElem) o);
                }
            }
        }
        
        changeCount++;
        // Positions from h are kept only for elements of the new list with no position of their
        // own. When a group is set, a new icon is made from each such element's raster.
        if (h != null) {
            if (elemPositions == null) {
                elemPositions = new Hashtable();
            }
            
            Enumeration keys = h.keys();
            while (keys.hasMoreElements()) {
                FISTannotElem e = (FISTannotElem) keys.nextElement();
                if (isPlainElem(e)) {
                    FISTposition p = (FISTposition) h.get(e);
                    reference(p);
                    elemPositions.put(e, p);
                    if (iconGroup != null) {
                        IconFISTscreenObj icon = new IconFISTscreenObj(e.getRaster());
                        iconGroup.addIcon(icon, e);
                    } else {
                        monitor(p);
                    }
                }
            }
        }
        
        // Icons are laid out again only when no map was given. With a map, elements missing from
        // it get a place at the next notifyChanged.
        refresh(h == null, revert);
        
        // Loaded state counts as saved, so dirty is cleared after refresh has set it.
        dirty = false;
        lastText = keepText ? joinText() : null;
    }
    
    /**
     * Concatenates non-empty hints in drawing order with no separator, and returns null when there
     * are none. Example: hints "A", null, "" and "B" give "AB".
     */
    private String joinText() {
        String s = null;
        
        for (int i = 0; i < elems.size(); i++) {
            FISTannotElem e = (FISTannotElem) elems.elementAt(i);
            String h = e.getHint();
            if (h != null && h.length() > 0) {
                if (s == null) {
                    s = h;
                } else {
                    s = s + h;
                }
            }
        }
        
        return s;
    }
    
    protected void notifyChanged() {
        refresh(true, true);
    }
    
    /**
     * Renders all elements into one graphic at the current source size; an empty list gives null,
     * which clears the layer. With an icon group the scale passed is 0. dirty is set on every
     * call, and revert chooses showing at once over setting.
     */
    protected void refresh(boolean relayoutIcons, boolean revert) {
        if (relayoutIcons) {
            layoutIcons();
        }
        
        FISTgraphic g = null;
        if (elems.size() > 0) {
        	double s = scale;
        	if (iconGroup != null) {
        		s = 0;
        	}
            g = FISTannotUtils.renderScaled(elems, getSourceSize(), elemPositions, s, getFonts());
        }
        
        dirty = true;
        
        if (revert) {
            showOverlay(g);
        } else {
            setOverlay(g);
        }
        
        refreshAnnotate();
    }
    
    /** The annotations are drawn as the display's graphic layer; shown at once, also unchanged. */
    protected void showOverlay(FISTgraphic g) {
        updateGraphic(g);
        requestRender();
    }
    
    /** Sets the graphic layer, which renders only when it changed. */
    protected void setOverlay(FISTgraphic g) {
        setGraphic(g);
    }
    
    /**
     * Gives a new position to each position-less element that has none, and drops the positions of
     * elements that have their own or have left the list.
     */
    private void layoutIcons() {
        final int offset = 64;
        // New icons go in one row at y = 64, stepping right by 64. x carries over between
        // elements, so several new icons in one pass land side by side.
        int x = offset;
        int y = offset;
        
        int found = 0;
        for (int i = 0; i < elems.size(); i++) {
            FISTannotElem e = (FISTannotElem) elems.elementAt(i);
            if (isPlainElem(e)) {
                FISTposition p = null;
                if (elemPositions == null) {
                    elemPositions = new Hashtable();
                } else {
                    p = (FISTposition) elemPositions.get(e);
                }
                
                if (p == null) {
                    // Place new icons left to right, skipping spots already taken
                    int px;
                    int py;
                    // Example: icons at (64,64) and (130,64) make the first try at 64 nearby and
                    // the second try at 128 nearby (dx = -2). The icon goes to (192,64), and the
                    // next try starts at 256.
                    do {
                        px = x;
                        py = y;
                        x += offset;
                    } while (hasNearbyIcon(px, py));
                    
                    reference(p = new FISTposition(px, py));
                    elemPositions.put(e, p);
                    
                    if (iconGroup != null) {
                        IconFISTscreenObj icon = new IconFISTscreenObj(e.getRaster());
                        iconGroup.addIcon(icon, e);
                    } else {
                        monitor(p);
                    }
                }
                
                found++;
            } else if (elemPositions != null) {
                FISTposition p = (FISTposition) elemPositions.remove(e);
                if (p != null) {
                    if (iconGroup != null) {
                        iconGroup.removeIcon((Object) e);
                    } else {
                        unmonitor(p);
                    }
                    dereference(p);
                }
            }
        }
        
        // When more positions exist than position-less elements were counted, stale entries
        // remain, such as those of removed elements, and this pass removes them.
        if (elemPositions != null && found < elemPositions.size()) {
            Enumeration keys = elemPositions.keys();
            while (keys.hasMoreElements()) {
                FISTannotElem e = (FISTannotElem) keys.nextElement();
                if (!isPlainElem(e)) {
                    FISTposition p = (FISTposition) elemPositions.remove(e);
                    if (iconGroup != null) {
                        iconGroup.removeIcon((Object) e);
                    } else {
                        unmonitor(p);
                    }
                    dereference(p);
                }
            }
        }
    }
    
    /**
     * Positions are compared with x and y as layoutIcons places them. The
     * bounds are strict: a difference of 3 counts as nearby, 4 does not.
     */
    private boolean hasNearbyIcon(int x, int y) {
        if (elemPositions != null) {
            final int margin = 4;
            
            Enumeration keys = elemPositions.keys();
            while (keys.hasMoreElements()) {
                FISTannotElem e = (FISTannotElem) keys.nextElement();
                if (isPlainElem(e)) {
                    FISTposition p = (FISTposition) elemPositions.get(e);
                    int dx = x - p.getX();
                    int dy = y - p.getY();
                    if (dx > -margin && dx < margin && dy > -margin && dy < margin) {
                        return true;
                    }
                }
            }
            
            return false;
        }
        
        return false;
    }
    
    /**
     * Does nothing when e is already pending. Otherwise makes e pending, records drag, ends any
     * deferral and tells the watchers.
     */
    private void setEditing(FISTannotElem e, boolean drag) {
        if (e != pendingElem) {
            pendingElem = e;
            dragging = drag;
            deferred = false;
            
            propagateChanges();
        }
    }
    
    private boolean isPlainElem(FISTannotElem e) {
        return e != null && elems.contains(e)
                && e.getPosition() == null;
    }
    
    /**
     * Decides whether an element still shows in the visible area; elements with an icon position
     * always count. Otherwise an outline is built relative to the element's position, rotated and
     * rescaled, then tested: a 4-int outline as a segment, and others by bounding box. No position
     * or no outline gives false.
     */
    protected boolean isVisibleOnScreen(FISTannotElem e) {        
        if (getPosition(e) != null) {
            return true;
        }
        
        FISTposition q = e.getPosition();
        FISTdimension d = e.getDimension();
        
        if (q != null) {
            int ax = q.getX();
            int ay = q.getY();
            int[] coords = null;
            // Whether coords is an array of our own that may be changed in place
            boolean fresh = true;
            boolean rotatable = false;
            
            // A dimension gives the four corners with inclusive ends. A width or height of 0 or
            // less gives no outline, and no other shape is tried.
            if (d != null) {
                int w = d.getWidth();
                int h = d.getHeight();
                if (w > 0 && h > 0) {
                    coords = new int[8];
                    coords[0] = 0;
                    coords[1] = 0;
                    coords[2] = w - 1;
                    coords[3] = 0;
                    coords[4] = w - 1;
                    coords[5] = h - 1;
                    coords[6] = 0;
                    coords[7] = h - 1;
                }
            } else {
                // getIndex is used as the count of coordinate arrays. Several arrays are joined
                // into a new one. A single array is used as returned and marked not fresh, so it
                // is copied before any change.
                int cycles = e.getIndex();
                if (cycles > 0) {
                    if (cycles != 1) {
                        int count = 0;
                        for (int i = 0; i < cycles; i++) {
                            int[] xs = e.getCoords(i);
                            if (xs != null) {
                                count += xs.length;
                            }
                        }
                        
                        if (count > 0) {
                            coords = new int[count];
                            
                            int dex = 0;
                            for (int i = 0; i < cycles; i++) {
                                int[] xs = e.getCoords(i);
                                if (xs != null) {
                                    System.arraycopy(xs, 0, coords, dex, xs.length);
                                    dex += xs.length;
                                }
                            }
                        }
                    } else {
                        coords = e.getCoords(0);
                        fresh = false;
                    }
                } else {
                    // Two positions form a segment in absolute coordinates, so the origin is
                    // zeroed.
                    FISTposition f = e.getSecondPosition();
                    if (f != null) {
                        coords = new int[4];
                        coords[0] = ax;
                        coords[1] = ay;
                        coords[2] = f.getX();
                        coords[3] = f.getY();
                        ax = 0;
                        ay = 0;
                    } else {
                        String s = e.getHint();
                        if (s != null) {
                            int halfTxtAlign = e.getTextAlignment();
                            
                            int[] size = FISTgraphicUtils.measureText(getSourceSize(),
                                                       e.getFontFace(),
                                                       FISTannotUtils.getFontUnits(e),
                                                       e.getPointSize(),
                                                       s,
                                                       halfTxtAlign);
                            
                            if (size != null) {
                                int txtAlignX = 0;
                                int txtAlignY = 0;
                                
                                // Alignment uses keypad numbering: 2, 5 and 8 centre horizontally
                                // and 3, 6 and 9 right-align; 4, 5 and 6 centre vertically and 7,
                                // 8 and 9 bottom-align. Example: a size of 40 by 10 with alignment
                                // 5 gives a box from (-20,-5) to (19,4).
                                switch (halfTxtAlign) {
                                case 2:
                                case 5:
                                case 8:
                                    txtAlignX = -size[0] / 2;
                                    break;
                                case 3:
                                case 6:
                                case 9:
                                    txtAlignX = -size[0];
                                    break;
                                default:
                                    break;
                                }
                                
                                switch (halfTxtAlign) {
                                case 4:
                                case 5:
                                case 6:
                                    txtAlignY = -size[1] / 2;
                                    break;
                                case 7:
                                case 8:
                                case 9:
                                    txtAlignY = -size[1];
                                    break;
                                default:
                                    break;
                                }
                                
                                coords = new int[8];
                                coords[0] = txtAlignX;
                                coords[1] = txtAlignY;
                                coords[2] = txtAlignX + size[0] - 1;
                                coords[3] = txtAlignY;
                                coords[4] = txtAlignX + size[0] - 1;
                                coords[5] = txtAlignY + size[1] - 1;
                                coords[6] = txtAlignX;
                                coords[7] = txtAlignY + size[1] - 1;
                                rotatable = true;
                            }
                        } else {
                            FISTraster icon = e.getIcon();
                            if (icon != null) {
                                int w = icon.getWidth();
                                int h = icon.getHeight();
                                
                                // The icon is sized for the current source. Example: a 32 by 32
                                // icon of resolution 64 on a source of size 128 becomes 64 by 64,
                                // centred from (-32,-32).
                                double sw = icon.getResolution();
                                double ss = getSourceSize();
                                if (sw > 0 && ss > 0) {
                                    w = (int) (w * ss / sw);
                                    h = (int) (h * ss / sw);
                                }
                                
                                int txtAlignX = -w / 2;
                                int txtAlignY = -h / 2;
                                
                                coords = new int[8];
                                coords[0] = txtAlignX;
                                coords[1] = txtAlignY;
                                coords[2] = txtAlignX + w - 1;
                                coords[3] = txtAlignY;
                                coords[4] = txtAlignX + w - 1;
                                coords[5] = txtAlignY + h - 1;
                                coords[6] = txtAlignX;
                                coords[7] = txtAlignY + h - 1;
                                rotatable = true;
                            }
                        }
                    }
                }
            }
            
            if (coords != null) {
                int count = coords.length;
                
                // Only text and icon boxes are turned by the element's rotation, about the
                // element's position.
                if (rotatable) {
                    double rot = e.getRotation();
                    if (rot != 0) {
                        int[] xs;
                        
                        if (fresh) {
                            xs = coords;
                        } else {
                            xs = new int[count];
                        }
                        
                        final int[] pair = new int[2];
                        for (int i = 0; i < count; i += 2) {
                            pair[0] = coords[i];
                            pair[1] = coords[i + 1];
                            
                            FISTgeomUtils.rotatePoint(0, 0, rot, pair);
                            
                            xs[i] = pair[0];
                            xs[i + 1] = pair[1];
                        }
                        
                        if (!fresh) {
                            coords = xs;
                            fresh = true;
                        }
                    }
                }
                
                // sf is the inverse of the ratio used for gestures and turns the element's units
                // into current source units. Example: scale 200 on a source of 100 halves both the
                // origin and the outline.
                double s = e.getScale();
                if (s > 0) {
                    double a = getSourceSize();
                    if (a > 0 && s != a) {
                        double sf = a / s;
                        ax = (int) (ax * sf);
                        ay = (int) (ay * sf);
                        
                        if (fresh) {
                            for (int i = 0; i < count; i++) {
                                coords[i] = (int) (coords[i] * sf);
                            }
                        } else {
                            int[] xs = new int[count];
                            for (int i = 0; i < count; i++) {
                                xs[i] = (int) (coords[i] * sf);
                            }
                            
                            coords = xs;
                            fresh = true;
                        }
                    }
                }
                
                // Any outline of exactly four ints, including a single coordinate array of two
                // points, is tested as a segment.
                if (count == 4) {
                    return intersectsSource(ax + coords[0], ay + coords[1],
                                        ax + coords[2], ay + coords[3]);
                }
                
                int[] ds = getBoundingBox(ax, ay, coords);
                if (ds != null) {
                    return isRectVisible(ds[0], ds[1], ds[2], ds[3]);
                }
            }
        }
        
        return false;
    }
    
    /**
     * Returns x, y, width and height with inclusive sizes, or null for an empty array. maxx < minx
     * marks that no point has been seen, so the first point seeds both ends. Example: origin (0,0)
     * and points (2,3) and (5,1) give [2,1,4,3].
     */
    protected int[] getBoundingBox(int orgx, int orgy, int[] xs) {
        int minx = 0, maxx = -1;
        int miny = 0, maxy = -1;
        
        for (int i = 0; i < xs.length; i += 2) {
            int x = orgx + xs[i];
            int y = orgy + xs[i + 1];
            
            if (maxx < minx) {
                minx = maxx = x;
            } else if (x < minx) {
                minx = x;
            } else if (x > maxx) {
                maxx = x;
            }
            
            if (maxy < miny) {
                miny = maxy = y;
            } else if (y < miny) {
                miny = y;
            } else if (y > maxy) {
                maxy = y;
            }
        }
        
        if (maxx < minx || maxy < miny) {
            return null;
        }
        
        int sizx = maxx - minx + 1;
        int sizy = maxy - miny + 1;
        
        int[] ds = new int[4];
        ds[0] = minx;
        ds[1] = miny;
        ds[2] = sizx;
        ds[3] = sizy;
        
        return ds;
    }
    
    /**
     * Shows the selection's outline on the display in display coordinates, rebuilding the outline
     * the same way isVisibleOnScreen does. Nothing happens without an annotating display.
     */
    protected void refreshAnnotate() {
        FISTuiRasterAnnotate d = getAnnotate();
        if (d == null) {
            return;
        }
        
        boolean hintSet = false;
        boolean selectedSet = false;
        boolean iconSelected = false;
        
        if (this.selected != null && elems.contains(this.selected)) {
        	
            // An icon-positioned selection is marked in the icon group. Without a group, it is
            // framed by a box of its raster's size times scale, centred on the icon's display
            // point.
            FISTposition p = getPosition(this.selected);
            if (p != null) {
                if (iconGroup != null) {
                    iconGroup.setSelectedChild((Object) this.selected);
                    iconSelected = true;
                } else {
                	int[] xs = new int[2];
	                if (mapToDisplay(p.getX(), p.getY(), xs)) {
	                    FISTraster r = this.selected.getRaster();
	                    if (r != null) {
	                        int w = (int) (r.getWidth() * scale);
	                        int h = (int) (r.getHeight() * scale);
	                        d.showRect(xs[0] - w/2, xs[1] - h/2, w, h, true, false);
	                        hintSet = true;
	                    }
	                }
                }
            } else {
	            boolean editable = true;
	            boolean endPointSet = false;
	            boolean editingSet = false;
	            FISTposition q = this.selected.getPosition();
	            FISTdimension d0 = this.selected.getDimension();
	            
                if (q != null) {
                    int ax = q.getX();
                    int ay = q.getY();
                    int[] coords = null;
                    // Whether coords is an array of our own that may be changed in place
                    boolean fresh = true;
                    boolean rotatable = false;
                    
                    if (d0 != null) {
                        int w = d0.getWidth();
                        int h = d0.getHeight();
                        if (w > 0 && h > 0) {
                            coords = new int[8];
                            coords[0] = 0;
                            coords[1] = 0;
                            coords[2] = w - 1;
                            coords[3] = 0;
                            coords[4] = w - 1;
                            coords[5] = h - 1;
                            coords[6] = 0;
                            coords[7] = h - 1;
                        }
                        
                        // Elements with a dimension pass true as the last showRect argument.
                        editingSet = true;
                    } else {
                        int cycles = this.selected.getIndex();
                        if (cycles > 0) {
                            if (cycles != 1) {
                                int count = 0;
                                for (int i = 0; i < cycles; i++) {
                                    int[] xs = this.selected.getCoords(i);
                                    if (xs != null) {
                                        count += xs.length;
                                    }
                                }
                                
                                if (count > 0) {
                                    coords = new int[count];
                                    
                                    int dex = 0;
                                    for (int i = 0; i < cycles; i++) {
                                        int[] xs = this.selected.getCoords(i);
                                        if (xs != null) {
                                            System.arraycopy(xs, 0, coords, dex, xs.length);
                                            dex += xs.length;
                                        }
                                    }
                                }
                            } else {
                                coords = this.selected.getCoords(0);
                                fresh = false;
                            }
                        } else {
                            FISTposition f = this.selected.getSecondPosition();
                            if (f != null) {
                                coords = new int[4];
                                coords[0] = ax;
                                coords[1] = ay;
                                coords[2] = f.getX();
                                coords[3] = f.getY();
                                ax = 0;
                                ay = 0;
                                endPointSet = true;
                            } else {
                                String s = this.selected.getHint();

                                if (s != null) {
                                    int halfTxtAlign = this.selected.getTextAlignment();
                                    
                                    int[] size = FISTgraphicUtils.measureText(getSourceSize(),
                                                               this.selected.getFontFace(),
                                                               FISTannotUtils.getFontUnits(this.selected),
                                                               this.selected.getPointSize(),
                                                               s,
                                                               halfTxtAlign);
                                    
                                    if (size != null) {
                                        int txtAlignX = 0;
                                        int txtAlignY = 0;
                                        
                                        switch (halfTxtAlign) {
                                        case 2:
                                        case 5:
                                        case 8:
                                            txtAlignX = -size[0] / 2;
                                            break;
                                        case 3:
                                        case 6:
                                        case 9:
                                            txtAlignX = -size[0];
                                            break;
                                        default:
                                            break;
                                        }
                                        
                                        switch (halfTxtAlign) {
                                        case 4:
                                        case 5:
                                        case 6:
                                            txtAlignY = -size[1] / 2;
                                            break;
                                        case 7:
                                        case 8:
                                        case 9:
                                            txtAlignY = -size[1];
                                            break;
                                        default:
                                            break;
                                        }
                                        
                                        coords = new int[8];
                                        coords[0] = txtAlignX;
                                        coords[1] = txtAlignY;
                                        coords[2] = txtAlignX + size[0] - 1;
                                        coords[3] = txtAlignY;
                                        coords[4] = txtAlignX + size[0] - 1;
                                        coords[5] = txtAlignY + size[1] - 1;
                                        coords[6] = txtAlignX;
                                        coords[7] = txtAlignY + size[1] - 1;
                                        rotatable = true;
                                    }
                                } else {
                                    FISTraster icon = this.selected.getIcon();
                                    if (icon != null) {
                                        int w = icon.getWidth();
                                        int h = icon.getHeight();
                                        
                                        double sw = icon.getResolution();
                                        double ss = getSourceSize();
                                        if (sw > 0 && ss > 0) {
                                            w = (int) (w * ss / sw);
                                            h = (int) (h * ss / sw);
                                        }
                                        
                                        int txtAlignX = -w / 2;
                                        int txtAlignY = -h / 2;
                                        
                                        coords = new int[8];
                                        coords[0] = txtAlignX;
                                        coords[1] = txtAlignY;
                                        coords[2] = txtAlignX + w - 1;
                                        coords[3] = txtAlignY;
                                        coords[4] = txtAlignX + w - 1;
                                        coords[5] = txtAlignY + h - 1;
                                        coords[6] = txtAlignX;
                                        coords[7] = txtAlignY + h - 1;
                                        rotatable = true;
                                    }
                                }
                            }
                        }
                    }
                    
                    if (coords != null) {
                        int count = coords.length;

                        if (rotatable) {
	                        double rot = this.selected.getRotation();
	                        if (rot != 0) {
	                            int[] xs;
	                            if (fresh) {
	                                xs = coords;
	                            } else {
	                                xs = new int[count];
	                            }
	                            
	                            final int[] pair = new int[2];
	                            for (int i = 0; i < count; i += 2) {
	                                pair[0] = coords[i];
	                                pair[1] = coords[i + 1];
	                                
	                                FISTgeomUtils.rotatePoint(0, 0, rot, pair);
	                                
	                                xs[i] = pair[0];
	                                xs[i + 1] = pair[1];
	                            }
	                            
	                            if (!fresh) {
	                                coords = xs;
	                                fresh = true;
	                            }
	                       }
	                    }

                        double s = this.selected.getScale();
                        if (s > 0) {
                            double a = getSourceSize();
                            if (a > 0 && s != a) {
                                double sf = a / s;
                                ax = (int) (ax * sf);
                                ay = (int) (ay * sf);
                                
                                if (fresh) {
                                    for (int i = 0; i < count; i++) {
                                        coords[i] = (int) (coords[i] * sf);
                                    }
                                } else {
                                    int[] xs = new int[count];
                                    for (int i = 0; i < count; i++) {
                                        xs[i] = (int) (coords[i] * sf);
                                    }
                                    
                                    coords = xs;
                                    fresh = true;
                                }
                            }
                        }
                        
                        // A four-int outline is drawn as a line; endPointSet is true only for a
                        // two-position segment.
                        if (count == 4) {
                            int[] ds = toScreenPoints(ax, ay, coords);
                            if (ds != null) {
                                d.showLine(ds[0], ds[1], ds[2], ds[3], editable, endPointSet);
                                hintSet = true;
                            }
                        } else {
                            int[] ds = getScreenBoundingBox(ax, ay, coords);
                            if (ds != null) {
                                double as = 0.0;
                                // A ratio-keeping element passes its ratio, inverted once for each
                                // quarter turn in its own rotation and in the view's. Example:
                                // ratio 2 at rotation -90, taken as 270, gives 0.5; with the view
                                // also at 90 it is back to 2. Other elements pass 0.
                                if (this.selected.isConstrainRatio()) {
                                    as = this.selected.getAspectRatio();
                                    if (as > 0) {
                                        boolean invert = false;
                                        double r = this.selected.getRotation();
                                        
                                        if (r < 0) {
                                        	r += 360;
                                        }
                                        if (r == 90 || r == 270) {
                                            invert = !invert;
                                        }
                                        
                                        // A quarter turn of the view swaps width and height as well
                                        switch (getTransform().getDepth()) {
                                        case 90:
                                        case 270:
                                            invert = !invert;
                                            break;
                                        default:
                                            break;
                                        }
                                        if (invert) {
                                            as = 1 / as;
                                        }
                                    }
                                }
                                
                                d.setAspectRatio(as);
                                d.showRect(ds[0], ds[1], ds[2], ds[3], editable, editingSet);
                                hintSet = true;
                            }
                        }
                    }
                }
                // Only non-icon selections can activate the display.
                selectedSet = selected.isSelected();
            }
        }

        // When nothing was drawn for the selection, the display clears its shape instead.
        if (!hintSet) {
            d.clearShape();
        }
        
        if (selectedSet) {
            d.activate();
        }
        
        // The icon group keeps no highlight unless the selection is one of its icons.
        if (!iconSelected && iconGroup != null) {
            iconGroup.clearSelection();
        }
    }
    
    /**
     * Works like getBoundingBox, but each point is first mapped to display space. A single
     * unmappable point gives null, and refreshAnnotate then clears the shape.
     */
    protected int[] getScreenBoundingBox(int orgx, int orgy, int[] xs) {
        int minx = 0, maxx = -1;
        int miny = 0, maxy = -1;
        final int[] pair = new int[2];
        
        for (int i = 0; i < xs.length; i += 2) {
            if (!mapToDisplay(orgx + xs[i], orgy + xs[i + 1], pair)) {
                return null;
            }
            
            int x = pair[0];
            int y = pair[1];
            
            if (maxx < minx) {
                minx = maxx = x;
            } else if (x < minx) {
                minx = x;
            } else if (x > maxx) {
                maxx = x;
            }
            
            if (maxy < miny) {
                miny = maxy = y;
            } else if (y < miny) {
                miny = y;
            } else if (y > maxy) {
                maxy = y;
            }
        }
        
        if (maxx < minx || maxy < miny) {
            return null;
        }
        
        int sizx = maxx - minx + 1;
        int sizy = maxy - miny + 1;
        
        int[] ds = new int[4];
        ds[0] = minx;
        ds[1] = miny;
        ds[2] = sizx;
        ds[3] = sizy;
        
        return ds;
    }
    
    /**
     * Maps each pair to display space, returning null if any point fails.
     */
    protected int[] toScreenPoints(int orgx, int orgy, int[] xs) {
        final int[] coords = new int[xs.length];
        final int[] pair = new int[2];
        
        for (int i = 0; i < xs.length; i += 2) {
            if (!mapToDisplay(orgx + xs[i], orgy + xs[i + 1], pair)) {
                return null;
            }
            
            coords[i] = pair[0];
            coords[i + 1] = pair[1];
        }
        
        return coords;
    }
    
    /**
     * Null when the display is missing or does not annotate; callers then skip every display
     * update.
     */
    protected FISTuiRasterAnnotate getAnnotate() {
        FISTuiRasterDisplay d = getDisplay();
        if (d instanceof FISTuiRasterAnnotate) {
            return (FISTuiRasterAnnotate) d;
        }
        
        return null;
    }
    
    /**
     * Panning is offered only in MODE0, and only when the superclass allows it.
     */
    public synchronized boolean canPan() {
        if (super.canPan()) {
            return mode == MODE0;
        }
        
        return false;
    }
    
    /**
     * Returns to MODE0 with angle 0 and no selection, and reports whether either changed.
     */
    protected boolean applyDefaults() {
        boolean revision = false;
        
        if (setModeResetAngle(MODE0)) {
            revision = true;
        }
        
        if (setSelected((FISTannotElem) null)) {
            revision = true;
        }
        
        return revision;
    }
    
    /**
     * The outline is in display coordinates, so it is recomputed when the view or the raster
     * changes.
     */
    protected void onChanged() {
        refreshAnnotate();
    }
    
    /**
     * Applies and clears the pending load. A source change with no load in between finds both
     * fields null and empties the list. With revert false, the layer is set rather than shown at
     * once.
     */
    protected void onSourceChanged() {
        replaceElems(savedElems, savedHidden, false);
        savedElems = null;
        savedHidden = null;
    }
    
    protected void onRasterChanged() {
        refreshAnnotate();
    }
    
    /**
     * The old display loses this controller; the new one takes it and is given the current tool
     * and ratio.
     */
    protected void onDisplayChanged(FISTuiRasterDisplay oldDisplay, FISTuiRasterDisplay newDisplay) {
        if (oldDisplay instanceof FISTuiRasterAnnotate) {
            ((FISTuiRasterAnnotate) oldDisplay).setAnnotateController((FISTuiRasterAnnotateController) null);
        }
        
        if (newDisplay instanceof FISTuiRasterAnnotate) {
            FISTuiRasterAnnotate d = (FISTuiRasterAnnotate) newDisplay;
            d.setAnnotateController((FISTuiRasterAnnotateController) this);
            d.setAnnotationTool(mode);
            
            d.setAspectRatio(angle);
        }
        
    }
    
    /**
     * A change to an element of the list redraws everything; if that element is the selection and
     * is not hidden, the selection is cleared first. Any position change redraws as well.
     */
    protected void onLevelChanged(FISTobj obj) {
        if (obj instanceof FISTannotElem) {
            FISTannotElem e = (FISTannotElem) obj;
            if (elems.contains(e)) {
                if (e == selected && !e.isHidden()) {
                    setSelected((FISTannotElem) null);
                }
                
                notifyChanged();
                return;
            }
        } else if (obj instanceof FISTposition) {
            notifyChanged();
            return;
        } else if (obj == iconGroup) {
            Object o = iconGroup.getSelectedKey();
            if (o instanceof FISTannotElem && setSelected((FISTannotElem) o)) {
                propagateChanges();
            }
            
            if (iconGroup.getDoubleClickedKey() == selected && isPlainElem(selected)) {
                setEditing(selected, false);
            }
            
            return;
        }
        
        super.onLevelChanged(obj);
    }
}
