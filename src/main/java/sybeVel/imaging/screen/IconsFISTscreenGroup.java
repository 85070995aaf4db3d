package sybeVel.imaging.screen;

/**
 * The annotations' icons, each keyed by its annotation, laid out left to right along the top of
 * the display and wrapped at its width.
 */
public class IconsFISTscreenGroup extends BaseFISTscreenGroup {
	private static final int MARGIN=4;

	public synchronized void addIcon(IconFISTscreenObj icon,Object key){
		addChild(icon,key);
	}

	public synchronized void removeIcon(Object key){
		removeWithData(key);
	}

	protected void onChildAdded(FISTscreenGroupable who){
		onBoundsChanged();
	}

	protected void onBoundsChanged(){
		FISTscreenGroupable[] objs=getChildren();
		if(objs==null) return;
		int areaWidth=getSizeWidth();
		int x=MARGIN,y=MARGIN,rowHeight=0;
		for(int i=0;i<objs.length;i++){
			int w=objs[i].getWidth();
			int h=objs[i].getHeight();
			if(x>MARGIN && areaWidth>0 && x+w>areaWidth){
				x=MARGIN;
				y+=rowHeight+MARGIN;
				rowHeight=0;
			}
			objs[i].setPosition(x,y);
			x+=w+MARGIN;
			if(h>rowHeight) rowHeight=h;
		}
	}
}
