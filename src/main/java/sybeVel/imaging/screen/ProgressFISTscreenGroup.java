package sybeVel.imaging.screen;

import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.StdFISTgraphic;

/**
 * Shows FISTprogress objects as bars over the display, one per progress in the order they were
 * added, stacked upwards from the bottom edge and centred.
 */
public class ProgressFISTscreenGroup extends BaseFISTscreenGroup {
	private static final int BAR_WIDTH=160;
	private static final int BAR_HEIGHT=12;
	private static final int MARGIN=8;

	/**
	 * Replaces the bars shown with one for the given progress; null clears them.
	 */
	public synchronized void setProgress(FISTprogress p){
		FISTscreenGroupable[] objs=getChildren();
		if(objs!=null)
			for(int i=0;i<objs.length;i++)
				removeChild(objs[i]);
		if(p!=null) addProgress(p);
	}

	public synchronized void addProgress(FISTprogress p){
		if(p!=null) addChild(new ProgressBar(p),p);
	}

	protected void onChildAdded(FISTscreenGroupable who){
		onBoundsChanged();
	}

	protected void onBoundsChanged(){
		FISTscreenGroupable[] objs=getChildren();
		if(objs==null) return;
		int x=(getSizeWidth()-BAR_WIDTH)/2;
		if(x<0) x=0;
		int y=getSizeHeight()-MARGIN-objs.length*(BAR_HEIGHT+MARGIN);
		for(int i=0;i<objs.length;i++){
			objs[i].setPosition(x,y);
			y+=BAR_HEIGHT+MARGIN;
		}
	}

	// one progress drawn as a track filled from the left by its done part
	private static class ProgressBar extends BaseGrFISTscreenObj {
		private FISTprogress progress;

		protected void dispose(){
			progress=null;
			super.dispose();
		}

		protected void onLevelChanged(FISTobj obj){
			if(obj==progress){
				releaseRasters();
				propagateChanges();
			} else super.onLevelChanged(obj);
		}

		protected FISTgraphic createGraphic(int model,int wd,int hr){
			int total=progress.getTotal();
			int done=progress.getValue();
			int fill=0;
			if(total>0) fill=(int)((long)wd*Math.max(0,Math.min(done,total))/total);
			int col=mapColor(model);
			StdFISTgraphic g=new StdFISTgraphic();
			FISTgraphicDest d=g;
			d.setFillColor(model,FISTimagingUtils.darken(model,col,50));
			d.fillRect(0,0,wd,hr);
			if(fill>0){
				d.setFillColor(model,FISTimagingUtils.lighten(model,col,50));
				d.fillRect(0,0,fill,hr);
			}
			return g;
		}

		protected int[] measureSize(){
			return new int[]{BAR_WIDTH,BAR_HEIGHT};
		}

		ProgressBar(FISTprogress p){
			super();
			progress=p;
			reference(progress);
			monitor(progress);
		}
	}
}
