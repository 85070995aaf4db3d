package sybeVel;

/**
 * Released and changed messages go straight to the monitor's objectReleased and objectChanged.
 */
public class LocalFISTmsgRouter extends BaseFISTmsgRouter {
	
	protected void deliverReleased(FISTobj obj, FISTobjMonitor m) {
		m.objectReleased(obj);
	}
	
	protected void deliverChanged(FISTobj obj, FISTobjMonitor m) {
		m.objectChanged(obj);
	}
	
	public LocalFISTmsgRouter() {
		super("LocalFISTmsgRouter");
	}
	
}
