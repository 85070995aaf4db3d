package sybeVel.ui.awt;

import sybeVel.LocalFISTenvironment;

/**
 * The FIST AWT UI Repeating Button object.<p>
 */

public class AwtFISTuiRepeatingButton extends AwtFISTuiButton implements Runnable {
	
	private Thread repeatThread;
	
	/**
	 * After the first action, repeats start only after 500 ms and then fire every 25 ms while
	 * pressed. A release within the first delay gives no repeats, and an interrupt ends the loop
	 * quietly.
	 */
	public void run() {
		final int REPEAT_DELAY = 25;
		final int FIRST_DELAY = 500;
		try {
			Thread.sleep(FIRST_DELAY);
			while (pressed) {
				fireAction(0);
				Thread.sleep(REPEAT_DELAY);
			}
		} catch (InterruptedException e) {
		}
	}
	
	protected boolean canPress() {
		return false;
	}
	
	protected void onMouseDown(final int x, final int y) {
		// One action fires at once, and each press starts its own repeat thread, ending any earlier one.
		fireAction(0);
		final Thread thread = LocalFISTenvironment.newThread(this);
		if (repeatThread != null) {
			repeatThread.interrupt();
		}
		repeatThread = thread;
		thread.start();
	}
	
	/**
	 * Construct my self.
	 */
	public AwtFISTuiRepeatingButton(final AwtFISTuiIcon icon) {
		super(icon);
	}
	
	/**
	 * Construct myself.
	 */
	public AwtFISTuiRepeatingButton(final AwtFISTuiIcon icon, final AwtFISTuiLabel label, final int gap, final boolean before) {
		super(icon, label, gap, before);
	}

}
