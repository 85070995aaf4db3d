package sybeVel;

/**
 * Attach and detach go straight to the monitor's onAdded and onRemoved.
 */
public class LocalFISTmsgRouter extends BaseFISTmsgRouter {
	
	protected void onAttach(FISTobj obj, FISTobjMonitor m) {
		m.onAdded(obj);
	}
	
	protected void onDetach(FISTobj obj, FISTobjMonitor m) {
		m.onRemoved(obj);
	}
	
	public LocalFISTmsgRouter() {
		super("LocalFISTmsgRouter");
	}
	
}
