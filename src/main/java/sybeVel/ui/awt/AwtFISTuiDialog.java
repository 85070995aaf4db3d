/*
 * Runs a window as a modal dialog. showModal installs it in a parent container, disables that
 * container's enabled children, then blocks the calling thread on a per-run Boolean monitor until
 * setResult or dispose wakes it, and returns the result. The notified flag keeps a close that
 * arrives before the wait from being lost. tryModalFor and createModal install without blocking
 * through a task, and finishModal detaches so that a later showModal reattaches instead of
 * installing again.
 */
package sybeVel.ui.awt;

import sybeVel.FISTmodal;

import java.awt.Component;
import java.awt.Container;

public class AwtFISTuiDialog extends AwtFISTuiWindow implements FISTmodal {

	static public final int DEFAULT_RESULT = 0;
	private int result;
	private Component disabledComponents[] = null;
	/**
	 * Monitor for the current modal run; it is null when no run can be waited on.
	 */
	private Boolean lock;
	/**
	 * Set when a close is signalled, so waitForClose returns at once if the close came before the
	 * wait.
	 */
	private boolean notified;
	private boolean creating;

	public void run() {
		setResult(DEFAULT_RESULT);
	}

	public void finishModal() {
		// Acts only once until showModal clears creating again; that next showModal then
		// reattaches rather than installs.
		if (!creating) {
			creating = true;
			enableDisabled();
			detach();
		}
	}

	/**
	 * Waits on whatever lock already exists without installing anything; with no lock it returns
	 * the default result at once.
	 */
	public int runModal() {
		result = DEFAULT_RESULT;
		waitForClose();
		return result;
	}

	public int getResult() {
		return result;
	}

	public int showModalFor(Component parent) {
		return runModalFor(parent, false);
	}

	public int runModalFor(Component parent, boolean disposeOnClose) {
		Container group = findWindowAncestor(parent);
		if (attachTo(parent, group, false)) {
			return showModal(group, disposeOnClose);
		}
		return DEFAULT_RESULT;
	}

	public int showModalIn(Container parent) {
		return showModal(parent, false);
	}

	public int showModal(Container parent, boolean disposeOnClose) {
		lock = new Boolean(true);
		notified = false;
		result = DEFAULT_RESULT;
		Component oldDisabled[] = null;
		if (parent != null) {
			oldDisabled = parent.getComponents();
		}
		if (creating ? attachToParent(parent) : install(parent)) {
			if (oldDisabled != null) {
				// disable the siblings while the dialog is shown; entries left non-null are re-enabled later
				for (int i = 0; i < oldDisabled.length; i++) {
					// Entries left non-null are the ones that enableDisabled re-enables later, so
					// components that were already disabled stay disabled.
					if (oldDisabled[i] == this || !oldDisabled[i].isEnabled())
						oldDisabled[i] = null;
					else {
						oldDisabled[i].disable();
					}
				}
				disabledComponents = oldDisabled;
			}
			onModalStart();
			// An interrupted wait keeps the dialog undisposed even when disposeOnClose was
			// requested.
			if (waitForClose())
				disposeOnClose = false;
			if (disposeOnClose) {
				dispose();
			}
			
		} else
			lock = null;
		creating = false;
		return result;
	}

	public void dispose() {
		enableDisabled();
		super.dispose();
	}

	private void enableDisabled() {
		Component disabled[] = disabledComponents;
		disabledComponents = null;
		// Wakes any waiter on the current lock before the lock is dropped.
		isPersistent();
		lock = null;
		if (disabled != null) {
			for (int i = 0; i < disabled.length; i++) {
				if (disabled[i] != null) {
					disabled[i].enable();
				}
			}
		}
	}

	public void acquireLock() {
		if (lock == null)
			lock = new Boolean(true);
	}

	public void releaseLock() {
		lock = null;
	}

	/**
	 * Returns true only when the wait was interrupted. With no lock it returns false at once.
	 */
	public boolean waitForClose() {
		boolean ret = false;
		Boolean l = lock;
		if (l != null) {
			synchronized (l) {
				if (!notified) {
					try {
						l.wait();
					} catch (InterruptedException e) {
						ret = true;
					}
				}
				// Cleared so the next run waits again.
				notified = false;
			}
		}
		return ret;
	}

	/**
	 * does not block; the dialog is installed through a synchronously executed task and the result
	 * reports whether that worked. Without a window for parent it takes no lock, so a modal run in
	 * progress keeps its own.
	 */
	public boolean tryModalFor(Component parent) {
		Container group = findWindowAncestor(parent);
		if (attachTo(parent, group, false)) {
			lock = new Boolean(true);
			notified = false;
			return createModal(group);
		}
		return false;
	}

	public boolean createModal(Container parent) {
		AwtFISTuiDialogCreateTask task = new AwtFISTuiDialogCreateTask(this,
				parent);
		task.executeSync();
		return task.isCreated();
	}

	boolean doCreateModal(Container parent) {
		lock = new Boolean(true);
		notified = false;
		Component oldDisabled[] = null;
		if (parent != null) {
			oldDisabled = parent.getComponents();
		}
		if (install(parent)) {
			if (oldDisabled != null) {
				for (int i = 0; i < oldDisabled.length; i++) {
					if (oldDisabled[i] == this || !oldDisabled[i].isEnabled())
						oldDisabled[i] = null;
					else {
						oldDisabled[i].disable();
					}
				}
				disabledComponents = oldDisabled;
			}
			onModalStart();
			return true;
		} else {
			lock = null;
		}
		return false;
	}

	protected void onModalStart() {
	}

	/**
	 * Stores the result before waking the waiter, so the blocked showModal or runModal returns the
	 * new value.
	 */
	protected void setResult(int result) {
		this.result = result;
		notifyClosed();
	}

	/**
	 * Marks the close as notified and wakes every thread waiting on the current lock. Returns
	 * false when no lock is held.
	 */
	protected boolean isPersistent() {
		Boolean l = lock;
		if (l != null) {
			synchronized (l) {
				notified = true;
				l.notifyAll();
			}
			return true;
		}
		return false;
	}

	public AwtFISTuiDialog() {
		creating=false;
	}
}
