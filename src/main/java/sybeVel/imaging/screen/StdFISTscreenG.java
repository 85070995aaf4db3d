/*
 * Lays out the root group's children to fill the group while leaving room for one bottom child and
 * one right child. It lays them out again when the bottom child's height or the right child's
 * width changes.
 */
package sybeVel.imaging.screen;

import sybeVel.FISTobj;

class StdFISTscreenG extends BaseFISTscreenGroup {
    
    private FISTscreenGroupable bottomObj = null;
    private FISTscreenGroupable rightObj;
    private int lastRightWidth;
	private int lastBottomHeight;
    
	protected void dispose() {
	    bottomObj = null;
	    rightObj = null;
		super.dispose();
	}
	
    /**
     * For a 640x480 group with a bottom child 40 high and a right child 16 wide, other children
     * get 624x440, the bottom child gets 624x480 and the right child gets 640x440.
     */
    protected void onBoundsChanged() {
        FISTscreenGroupable[] objs = getChildren();
        if(objs!=null) {
        	int w = getSizeWidth();
        	int h = getSizeHeight();
        	int yofs = bottomObj!=null ? bottomObj.getHeight() : 0;
        	int xofs = rightObj!=null ? rightObj.getWidth() : 0;
	        for(int i=0;i<objs.length;i++) {
	        	int y = h;
	        	if(objs[i]!=bottomObj) y -= yofs;
	        	int x = w;
	        	if(objs[i]!=rightObj) x -= xofs;
	        	objs[i].setSize(x,y);
	        }
	        lastBottomHeight = yofs;
	        lastRightWidth = xofs;
        }
    }

    /**
     * User value 8 marks the bottom child and user value 6 the right child; a later child with the
     * same value replaces the earlier one.
     */
    protected void onChildAdded(FISTscreenGroupable child) {
    	int type = child.getUserValue();
    	switch(type) {
    	case 8:
    		bottomObj = child;
	        monitor((FISTobj)bottomObj);
    		break;
    	}
    	switch(type) {
    	case 6:
    		rightObj = child;
    		monitor((FISTobj)rightObj);
    		break;
    	}
    }
    
    protected void onLevelChanged(FISTobj obj) {
    	if(obj==bottomObj) {
            if(bottomObj.getHeight()!=lastBottomHeight) {
            	onBoundsChanged();
            }
    	} else if(obj==rightObj) {
            if(rightObj.getWidth()!=lastRightWidth) {
            	onBoundsChanged();
            }
    	} else {
    		super.onLevelChanged(obj);
    	}
    }
    
    StdFISTscreenG() {rightObj = null; lastBottomHeight = 0; lastRightWidth = 0;};
}
