package sybeVel.client;

import sybeVel.BaseFIST;
import sybeVel.FISTmodal;
import sybeVel.FISTmodalPool;
import java.util.Vector;

/**
 * Base of the viewer's clients. It holds the help and resource manager that the applet hands in,
 * the undo and redo records of the client's changes, and the modal dialogs open on the client.
 */
public class BaseFISTclient extends BaseFIST implements FISTclient, FISTmodalPool {

	private FISTclientHelp help;

	private FISTclientResourceManager resourceManager;

	/** Undo records, the latest last */
	private Vector undos = new Vector();

	/** Redo records of undone changes, the latest last */
	private Vector redos = new Vector();

	/** Modal dialogs open on this client */
	private Vector modals = new Vector();

	protected void dispose() {
		clearUndo();
		clearRedo();
		modals.removeAllElements();
		help = null;
		resourceManager = null;
		super.dispose();
	}

	public synchronized FISTclientHelp getHelp() {
		return help;
	}

	public synchronized void setHelp(FISTclientHelp help) {
		this.help = help;
	}

	public synchronized FISTclientResourceManager getResourceManager() {
		return resourceManager;
	}

	public synchronized void setResourceManager(FISTclientResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	public synchronized boolean hasResourceManager() {
		return resourceManager != null;
	}

	/**
	 * Records a change. A new change drops the redo records of the changes undone before it.
	 */
	public void addUndo(FISTclientUndo undo) {
		if (undo == null)
			return;
		synchronized (this) {
			undos.addElement(undo);
			redos.removeAllElements();
		}
		propagateChanges();
	}

	public void removeUndo(FISTclientUndo undo) {
		boolean removed;
		synchronized (this) {
			removed = undos.removeElement(undo);
		}
		if (removed)
			propagateChanges();
	}

	/** The undo records, the latest last, or null when there are none */
	public synchronized FISTclientUndo[] getUndos() {
		if (undos.size() == 0)
			return null;
		FISTclientUndo[] result = new FISTclientUndo[undos.size()];
		undos.copyInto(result);
		return result;
	}

	public synchronized boolean canUndo() {
		return undos.size() > 0;
	}

	public synchronized boolean canRedo() {
		return redos.size() > 0;
	}

	/**
	 * Undoes the latest change; its redo, when it gives one, becomes the latest redo.
	 */
	public void undo() {
		FISTclientUndo undo;
		synchronized (this) {
			if (undos.size() == 0)
				return;
			undo = (FISTclientUndo) undos.lastElement();
			undos.removeElementAt(undos.size() - 1);
		}
		FISTclientRedo redo = undo.createRedo(this);
		synchronized (this) {
			if (redo != null)
				redos.addElement(redo);
		}
		propagateChanges();
	}

	/**
	 * Applies the latest undone change again; its undo, when it gives one, becomes the latest undo.
	 */
	public void redo() {
		FISTclientRedo redo;
		synchronized (this) {
			if (redos.size() == 0)
				return;
			redo = (FISTclientRedo) redos.lastElement();
			redos.removeElementAt(redos.size() - 1);
		}
		FISTclientUndo undo = redo.createUndo(this);
		synchronized (this) {
			if (undo != null)
				undos.addElement(undo);
		}
		propagateChanges();
	}

	public synchronized void clearUndo() {
		undos.removeAllElements();
	}

	public synchronized void clearRedo() {
		redos.removeAllElements();
	}

	/**
	 * Ends the work in hand: the open modal dialogs are closed and the recorded changes dropped.
	 */
	public void stop() {
		clear();
		clearUndo();
		clearRedo();
		propagateChanges();
	}

	//--------------------------------------------------------------
	// FISTmodalPool interface
	//--------------------------------------------------------------

	/** Closes every modal dialog open on this client */
	public void clear() {
		FISTmodal[] open;
		synchronized (this) {
			open = new FISTmodal[modals.size()];
			modals.copyInto(open);
			modals.removeAllElements();
		}
		for (int i = 0; i < open.length; i++)
			open[i].run();
	}

	public synchronized void push(FISTmodal m) {
		if (m != null && !modals.contains(m))
			modals.addElement(m);
	}

	public synchronized void pop(FISTmodal m) {
		modals.removeElement(m);
	}
}
