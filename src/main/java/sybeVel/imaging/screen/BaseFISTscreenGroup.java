package sybeVel.imaging.screen;

import sybeVel.FISTobj;
import sybeVel.imaging.BaseFISTimaging;

import java.util.Vector;

/**
 * children and selectionData are parallel: index i in one matches index i in the other, so every
 * add and remove touches both. Changes are queued for collection through takePendingAdditions and
 * takePendingRemovals.
 */
public class BaseFISTscreenGroup extends BaseFISTimaging implements FISTscreenGroupable{
	private int width;
	private int height;
	private Vector children;
	private Vector selectionData;
	private Vector pendingAdditions;
	private Vector pendingRemovals;
	private int ownWidth;
	private int ownHeight;
	private boolean hidden;
	private int color;
	private double opacity;
	private Object selectedData;
	private Object doubleClickedData;
	
	protected void dispose(){
		if(children!=null){
			children.removeAllElements();
			children=null;
		}
		if(selectionData!=null){
			selectionData.removeAllElements();
			selectionData=null;
		}
		if(pendingAdditions!=null){
			pendingAdditions.removeAllElements();
			pendingAdditions=null;
		}
		if(pendingRemovals!=null){
			pendingRemovals.removeAllElements();
			pendingRemovals=null;
		}
		selectedData=null;
		super.dispose();
	};

	/**
	 * The group itself never reports a double click or a selection, and ignores select and deselect.
	 */
	public synchronized boolean takeDoubleClick(){return false;}
	public synchronized boolean isSelected(){return false;}
	public synchronized void deselect(){}
	public synchronized void select(){}
	public synchronized void setOpacity(double f){
		// The value is pushed to every current child. addChild applies it to children added later.
		if(f!=opacity){
			opacity=f;
			if(children!=null)
				for(int idx=0;idx<children.size();idx++){
					FISTscreenGroupable t;
					t=(FISTscreenGroupable) children.elementAt(idx);
					t.setOpacity(opacity);
				}
		}
	}
	
	public synchronized void setColor(int c){
		if(c!=color){
			color=c;
			if(children!=null)
				for(int idx=0;idx<children.size();idx++){
					FISTscreenGroupable t;
					t=(FISTscreenGroupable) children.elementAt(idx);
					t.setColor(color);
				}
		}
	}
	public synchronized void hide(){
		// hidden stops repeated calls from cascading again. Children added while hidden are hidden
		// in addChild.
		if(!hidden){
			hidden=true;
			if(children!=null)
				for(int idx=0;idx<children.size();idx++){
					FISTscreenGroupable t;
					t=(FISTscreenGroupable) children.elementAt(idx);
					t.hide();
				}
		}
	}
	public synchronized void show(){
		if(hidden){
			hidden=false;
			if(children!=null)
				for(int idx=0;idx<children.size();idx++){
					FISTscreenGroupable t;
					t=(FISTscreenGroupable) children.elementAt(idx);
					t.show();
				}
		}
	}
	public synchronized void setPosition(int x,int y){} // no-op
	public synchronized int getHeight(){
		// ownHeight and ownWidth are set only in the constructor, to -1.
		return ownHeight;
	}
	public synchronized int getWidth(){
		return ownWidth;
	}
	public synchronized void setMaxWidth(int i){} // no-op
	public synchronized void setSize(int wd,int hr){
		if(wd!=width || hr!=height){
			width=wd;
			height=hr;
			onBoundsChanged();
		}
	}
	public synchronized int getUserValue(){
		return 0;
	}
	
	public synchronized Object getDoubleClickedKey(){
		return doubleClickedData;
	}
	
	public synchronized Object getSelectedKey(){
		return selectedData;
	}
	
	public synchronized void setSelectedChild(Object o){
		for(int idx=0;idx<children.size();idx++){
			FISTscreenGroupable t;
			t=(FISTscreenGroupable) children.elementAt(idx);
			// Data is compared by identity. Children whose data is the same object as o get
			// select, and all others get deselect.
			if(selectionData==null || selectionData.elementAt(idx)!=o) t.deselect();
			else t.select();
		}
		selectedData=o;
	}

	public synchronized void clearSelection(){
		for(int idx=0;idx<children.size();idx++){
			FISTscreenGroupable t;
			t=(FISTscreenGroupable) children.elementAt(idx);
			t.deselect();
		}
		selectedData=null;
	}

	public synchronized void resetPendingAdditions(){
		// Forgets queued removals and queues every current child as a new addition, so a consumer
		// can rebuild from scratch.
		pendingRemovals.removeAllElements();
		pendingAdditions.removeAllElements();
		for(int idx=0;idx<children.size();idx++){
			pendingAdditions.addElement(children.elementAt(idx));
		}
	}

	public synchronized FISTscreenGroupable[] takePendingRemovals(){
		// Returns null rather than an empty array when nothing is queued. The queue is emptied, so
		// each entry is handed out once.
		FISTscreenGroupable[] ret=null;
		if(pendingRemovals!=null && pendingRemovals.size()>0){
			ret=new FISTscreenGroupable[pendingRemovals.size()];
			pendingRemovals.copyInto(ret);
			pendingRemovals.removeAllElements();
		}
		return ret;
	}

	public synchronized void removeWithData(Object key){
		boolean dirty=false;
		if(selectionData!=null)
			for(int idx=0;idx<selectionData.size();idx++){
				Object o=selectionData.elementAt(idx);
				// Every child with this data is removed. idx-- rechecks the slot that shifted
				// down.
				if(o==key){
					FISTscreenGroupable t=(FISTscreenGroupable)children.elementAt(idx);
					unmonitor(t);
					children.removeElementAt(idx);
					selectionData.removeElementAt(idx);
					idx--;
					dereference(t);
					// A child removed before its addition was collected is just dropped from the
					// addition queue and never reported as removed.
					if(!pendingAdditions.removeElement(t))
						pendingRemovals.addElement(t);
					dirty=true;
				}
			}
		if(dirty){
			// onEmptied and propagateChanges fire once per call, after all matches are gone.
			if(children.size()<=0) onEmptied();
			propagateChanges();
		}
	}

	public synchronized void removeChild(FISTscreenGroupable who){
		int i=children.indexOf(who);
		if(i>=0){
			unmonitor(who);
			children.removeElementAt(i);
			if(selectionData!=null)  selectionData.removeElementAt(i);
			dereference(who);
			if(!pendingAdditions.removeElement(who))
				pendingRemovals.addElement(who);
			if(children.size()<=0) onEmptied();
			propagateChanges();
		}
	}
	
	public synchronized FISTscreenGroupable[] takePendingAdditions(){
		FISTscreenGroupable[] ret=null;
		if(pendingAdditions!=null && pendingAdditions.size()>0){
			ret=new FISTscreenGroupable[pendingAdditions.size()];
			pendingAdditions.copyInto(ret);
			pendingAdditions.removeAllElements();
		}
		return ret;
	}

	public synchronized void addChild(FISTscreenGroupable who){
		addChild(who,null);
	}

	public synchronized void addChild(FISTscreenGroupable who,Object data){
		// The hidden state, color and opacity are applied before onChildAdded runs. The child is
		// monitored only after this setup.
		reference(who);
		children.addElement(who);
		selectionData.addElement(data);
		if(hidden) who.hide();
		who.setColor(color);
		who.setOpacity(opacity);
		onChildAdded(who);
		pendingAdditions.addElement(who);
		monitor(who);
		propagateChanges();
	}
	
	protected void onChildAdded(FISTscreenGroupable who){}

	/**
	 * A child's data becomes selectedData when the child is selected, and doubleClickedData when
	 * it was double-clicked. takeDoubleClick is read once up front because on BaseFISTscreenObj it
	 * clears a one-shot flag.
	 */
	protected void onLevelChanged(FISTobj who){
		if(who instanceof FISTscreenGroupable){
			boolean dirty=false;
			boolean doubleClicked=((FISTscreenGroupable)who).takeDoubleClick();
			// if child is hilit
			if(selectionData!=null){
				int idx=children.indexOf(who);
				if(idx>=0){
					Object data=selectionData.elementAt(idx);
					// if selected, set selected data
					if(((FISTscreenGroupable)who).isSelected() && data!=selectedData){
						selectedData=data;
						dirty=true;
					}
					// if double-clicked, set double-clicked data
					if(doubleClicked){
						doubleClickedData=data;
						dirty=true;
					}
				}
			}
			if(dirty) propagateChanges();
		} else super.onLevelChanged(who);
	}
	
	protected void onEmptied(){}
	protected void onBoundsChanged(){}
	
	protected FISTscreenGroupable[] getChildren(){
		// Returns a copy, or null when there are no children.
		FISTscreenGroupable[] ret=null;
		if(children!=null && children.size()>0){
			ret=new FISTscreenGroupable[children.size()];
			children.copyInto(ret);
		}
		return ret;
	}
	
	protected int getSizeHeight(){
		return height;
	}
	protected int getSizeWidth(){
		return width;
	}
	
	public BaseFISTscreenGroup() {
		super();
		width=-1;
		height=-1;
		children=new Vector();
		selectionData=new Vector();
		pendingAdditions=new Vector();
		pendingRemovals=new Vector();
		ownHeight=ownWidth=-1;
		// Starting color handed to each child in addChild.
		color=0x808080;
		hidden=false;
		opacity=1.0;
		selectedData=null;
		doubleClickedData=null;
	}

}
