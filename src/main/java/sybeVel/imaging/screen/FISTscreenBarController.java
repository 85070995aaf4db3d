package sybeVel.imaging.screen;

/**
 * Told by a scroll bar where the user has moved it.
 */
public interface FISTscreenBarController {
	public void onPositionChanged(int n);
}
