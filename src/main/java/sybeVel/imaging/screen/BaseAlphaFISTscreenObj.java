package sybeVel.imaging.screen;

public class BaseAlphaFISTscreenObj extends BaseFISTscreenObj {
	private int alpha;
	private int targetAlpha;
	private int fadeStep;
	protected void dispose(){
		super.dispose();
	};
	
	// slide into position and advance the fade
	public synchronized boolean stepTransition(){
		boolean ret=super.stepTransition();
		// alpha is clamped at targetAlpha, and fadeStep returns to 0 there. From then on
		// isInTransition falls back to the superclass.
		if(fadeStep!=0){
			if(alpha<targetAlpha){
				alpha+=fadeStep;
				if(alpha>=targetAlpha){
					alpha=targetAlpha;
					fadeStep=0;
				}
			} else {
				alpha-=fadeStep;
				if(alpha<=targetAlpha){
					alpha=targetAlpha;
					fadeStep=0;
				}
			}
			// Cached rasters were drawn at the old alpha, so they are dropped on every fade step.
			releaseRasters();
			ret=true;
		}
		return ret;
	}
	
	public synchronized boolean isInTransition(){
		if(fadeStep!=0) return true;
		return super.isInTransition();
	}

	protected void onOpacityChanged(){
		// alpha follows opacity
		setAlpha(roundHalf(getOpacity()*255.0));
	}
	
	protected void setAlphaTarget(int i,int i2){
		// Only the magnitude is kept. stepTransition picks the direction by comparing alpha with
		// targetAlpha.
		if(i2<0) i2=-i2;
		if(i!=targetAlpha || i2!=fadeStep){
			targetAlpha=i;
			fadeStep=i2;
			propagateChanges();
		}
	}

	protected void setAlpha(int i){
		if(i!=alpha){
			alpha=i;
			releaseRasters();
			propagateChanges();
		}
	}

	protected int getAlpha(){
		return alpha;
	}

	public BaseAlphaFISTscreenObj() {
		super();
		alpha=255;
		fadeStep=0; // non-zero while fading
	}

}
