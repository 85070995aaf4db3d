package sybeVel.client;

import sybeVel.FISTobj;
import sybeVel.FISTselection;
import sybeVel.StdFISTselection;

/**
 * Base of the clients that select in a display client. The display holds two selections of the
 * client: the one the user drags (its data is the display client), and the client's own, which
 * shows what was found in the dragged area. When the user finishes a drag the subclass finishes its
 * own selection, and shouldNotifyChange() hands the result on; when it does, the client's monitors
 * are told.
 */
public abstract class BaseSelectFISTclient extends BaseFISTclient {

	/** The display client the selections are attached to */
	private DisplayFISTclient view;

	/** The user's selection in the display */
	private FISTselection source;

	/** This client's selection, drawn over the display */
	private FISTselection selection;

	protected void dispose() {
		clearSelection();
		super.dispose();
	}

	/** Whether the selections are attached to this display client */
	public synchronized boolean isLocalView(DisplayFISTclient display) {
		return display != null && display == view;
	}

	/** Attaches a new pair of selections to the display client, after dropping the old ones */
	public void attachSelection(DisplayFISTclient display) {
		clearSelection();
		if (display == null)
			return;
		FISTselection nSource = new StdFISTselection(1);
		FISTselection nSelection = new StdFISTselection(0);
		synchronized (this) {
			view = display;
			source = nSource;
			selection = nSelection;
			reference(view);
			reference(source);
			reference(selection);
			monitor(source);
			monitor(selection);
		}
		display.setSelections(nSource, nSelection);
	}

	/** Detaches the selections from the display client and drops them */
	public void clearSelection() {
		DisplayFISTclient oView;
		FISTselection oSource, oSelection;
		synchronized (this) {
			oView = view;
			oSource = source;
			oSelection = selection;
			view = null;
			source = null;
			selection = null;
		}
		if (oView != null && oView.getSelection() == oSource)
			oView.setSelections(null, null);
		unmonitor(oSource);
		unmonitor(oSelection);
		dereference(oSource);
		dereference(oSelection);
		dereference(oView);
	}

	/** Whether this client's selection holds anything */
	public synchronized boolean hasSelection() {
		return selection != null && selection.isVisible();
	}

	/** Empties both selections; they stay attached */
	public void deselectAll() {
		FISTselection oSource, oSelection;
		synchronized (this) {
			oSource = source;
			oSelection = selection;
		}
		if (oSource != null)
			oSource.clear();
		if (oSelection != null)
			oSelection.clear();
	}

	/** This client's selection, or null when none is attached */
	protected synchronized FISTselection getSelection() {
		return selection;
	}

	protected void onLevelChanged(FISTobj obj) {
		FISTselection oSource, oSelection;
		synchronized (this) {
			oSource = source;
			oSelection = selection;
		}
		if (obj == null)
			return;
		if (obj == oSource) {
			onSelectionChanged(oSource);
		} else if (obj == oSelection) {
			if (oSelection.isCommitted() && shouldNotifyChange())
				propagateChanges();
		}
	}

	/** Tells this client's monitors that the selection was handed on, as result */
	protected void notifyListeners(FISTobj result) {
		propagateChanges();
	}

	/** The user's selection changed: update this client's selection from it */
	protected abstract void onSelectionChanged(FISTselection sel);

	/** This client's selection was finished: hand it on, and say whether anything was */
	protected abstract boolean shouldNotifyChange();
}
