/*
 * Carries a dialog and its parent into a task whose execute runs doCreateModal. Both references
 * are cleared on the first run, so a repeated execute does nothing and created keeps the first
 * outcome.
 */
package sybeVel.ui.awt;

import java.awt.Container;

class AwtFISTuiDialogCreateTask extends AwtFISTuiTask {

	private Container container;
	private AwtFISTuiDialog dialog;
	private boolean created=false;

	public void execute() {
		AwtFISTuiDialog _dialog = dialog;
		dialog = null;
		Container _parent = container;
		container = null;
		if (_dialog != null)
			created = _dialog.doCreateModal(_parent);
	}

	boolean isCreated() {
		return created;
	}

	AwtFISTuiDialogCreateTask(AwtFISTuiDialog dialog, Container parent) {
		this.dialog = dialog;
		this.container = parent;
	}
	
}
