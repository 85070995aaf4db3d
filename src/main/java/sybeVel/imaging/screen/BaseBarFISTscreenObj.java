/*
 * A bar-shaped screen object that draws itself as a filled, round-cornered bar with two outlines.
 * createGraphic draws into a new StdFISTgraphic on each call, using the original color, the mapped
 * color, and the current dragging and hovered flags. Hover and press changes only drop the cached
 * rasters, so the next request redraws with the new look. measureSize gives 128 by 16 when
 * vertical and 16 by 128 otherwise. An optional bar controller is stored and handed back to
 * subclasses.
 */
package sybeVel.imaging.screen;

import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.StdFISTgraphic;

public class BaseBarFISTscreenObj extends BaseGrFISTscreenObj {
	private boolean vertical;
	private FISTscreenBarController barController;

	protected void dispose(){
		barController=null;
		super.dispose();
	};
	
	public void setBarController(FISTscreenBarController i){
		barController=i;
	}
	
	protected void onStateChanged(boolean over,boolean state){
		// Rasters are dropped whenever either flag is set, so the next draw shows the new hovered
		// or dragging look.
		if(over || state) releaseRasters();
	}
	
	protected FISTgraphic createGraphic(int orgCol,int wd,int hr){
		StdFISTgraphic g=new StdFISTgraphic();
		// In drawBar, x is the original color and y the mapped color. The shadow flag is always
		// false here, so the outer outline uses c5.
		drawBar(g,orgCol,mapColor(orgCol),wd,hr,vertical,isDragging(),false,isHovered());
		return g;
	}

	protected int[] measureSize(){
		int ret[]=new int[2];
		if(vertical) {
			ret[0]=128;
			ret[1]=16;
		} else {
			ret[0]=16;
			ret[1]=128;
		}
		return ret;
	}

	protected void drawBar(FISTgraphicDest g,int x,int y,int wd,int hr,boolean vert,boolean op,boolean shadow,boolean ex){
		// draw a wide bar
		wd-=2;
		hr-=2;
		int scale=1;
		int w2=(wd+2)*scale;
		int h2=(hr+2)*scale;
		// With scale 1, i0 is 1, i1 is 2, i2 is 3 and chamfer is 4. The fill and the inner outline
		// sit at inset i1, and the outer outline sits one pixel further out at i0.
		int i0=scale+(scale>>1);
		int i1=i0+scale;
		int i2=i1+scale;
		int sz=scale>>1;
		int chamfer=4*scale;
		// draw outside
		int lit=FISTimagingUtils.lighten(x,y,50);
		int dark=FISTimagingUtils.darken(x,y,10);
		// Dragging wins over hovered. Dragging darkens the base color by 10, hovered lightens it
		// by 50, and otherwise the base color is used.
		int cOut=op?dark:ex?lit:y;
		int c1,c2,c3,c4,c5,c6;
		c1=FISTimagingUtils.lighten(x,cOut,25);
		c2=FISTimagingUtils.lighten(x,cOut,50);
		c3=FISTimagingUtils.darken(x,cOut,5);
		c4=FISTimagingUtils.darken(x,cOut,10);
		c5=FISTimagingUtils.darken(x,cOut,33);
		c6=FISTimagingUtils.darken(x,cOut,66);
		g.setFillColor(x,cOut);
		// For a 128 by 16 bar this fills a 124 by 12 rectangle at (2,2).
		g.fillRect(i1,i1,w2-2*i1,h2-2*i1);
		g.setStroke(0,scale);
		// light and dark edges swap while dragging
		g.setPenColor(x,op?c3:c2);
		g.lineTo(i1,i1+chamfer);
		g.beginPath();
		g.arcTo(i1+chamfer,i1+chamfer,-90);
		g.lineTo(w2-1-i1-chamfer,i1);
		// Each 90-degree corner at top-right and bottom-left is split into two -45 arcs so that
		// the pen color can change halfway round. The top and left edges get one shade and the
		// right and bottom edges another.
		g.arcTo(w2-1-i1-chamfer,i1+chamfer,-45);
		g.setPenColor(x,op?c1:c4);
		g.arcTo(w2-1-i1-chamfer,i1+chamfer,-45);
		g.lineTo(w2-1-i1,h2-1-i1-chamfer);
		g.arcTo(w2-1-i1-chamfer,h2-1-i1-chamfer,-90);
		g.lineTo(i1+chamfer,h2-1-i1);
		g.arcTo(i1+chamfer,h2-1-i1-chamfer,-45);
		g.setPenColor(x,op?c3:c2);
		g.arcTo(i1+chamfer,h2-1-i1-chamfer,-45);
		g.lineTo(i1,i1+chamfer);
		g.endPath();
		// The outer outline is a darker shade than either inner edge and uses full -90 corners, so
		// it keeps one color all the way round.
		g.setPenColor(x,shadow?c6:c5);
		g.lineTo(i0,i0+chamfer);
		g.beginPath();
		g.arcTo(i0+chamfer,i0+chamfer,-90);
		g.lineTo(w2-1-i0-chamfer,i0);
		g.arcTo(w2-1-i0-chamfer,i0+chamfer,-90);
		g.lineTo(w2-1-i0,h2-1-i0-chamfer);
		g.arcTo(w2-1-i0-chamfer,h2-1-i0-chamfer,-90);
		g.lineTo(i0+chamfer,h2-1-i0);
		g.arcTo(i0+chamfer,h2-1-i0-chamfer,-90);
		g.lineTo(i0,i0+chamfer);
		g.endPath();
	}

	protected FISTscreenBarController getBarController(){
		return barController;
	}
	
	/**
	 * The orientation is fixed at construction and chooses the size that measureSize returns.
	 */
	protected BaseBarFISTscreenObj(boolean vert){
		super();
		vertical=vert;
	}

}
