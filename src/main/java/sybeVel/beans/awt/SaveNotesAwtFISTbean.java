/*
 * A save button that writes the current document's notes to notes storage on a background thread.
 * writeToDocviewClient builds a status dialog, records the client in pendingDoc and starts a
 * thread on run. run saves through SaveNotesFISTclient, shows the message and file count, clears
 * the notes flag on success, and waits for the dialog to close. A non-null dialog marks a save in
 * progress, and the button is enabled only while the current doc's notes flag is set.
 */
package sybeVel.beans.awt;

import sybeVel.LocalFISTenvironment;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.SaveNotesFISTclient;
import sybeVel.doc.FISTdoc;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;

import java.awt.Component;

public class SaveNotesAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable {

	//pending resources
	private FISTclientStorage notesStorage;

////////////
//Threads //
////////////
private DocviewFISTclient pendingDoc;
private AwtFISTuiOkCancelDialog dialog;
private AwtFISTuiLabel statusLabel;

public void run() {
	//get pending doc
	DocviewFISTclient doc = pendingDoc;
	// Cleared at once. run proceeds only when writeToDocviewClient has set both dialog and
	// pendingDoc.
	pendingDoc = null;

	//* must be running in thread
	if (dialog == null) return;
	if (doc == null) return;

	//convert to doc
	FISTclientStorage server = notesStorage;
	FISTdoc url = doc.getCurrentDoc();

	// With no storage or no current doc, the unshown dialog is discarded and the busy marker
	// cleared so a later press can retry.
	if ((server == null)
	|| (url == null)) {
		dialog.dispose();
		dialog = null;
		statusLabel = null;
		return;
	}

	//show dialog
	dialog.tryModalFor((Component)this);

	//save client
	SaveNotesFISTclient client = new SaveNotesFISTclient();

	//try to save...
	StringBuffer msg = new StringBuffer();
	// Only a positive count is treated as success.
	int cnt = client.saveDocNotes(
		url, doc, server, msg);
	statusLabel.setTranslatedText(new String(msg));

	client.release();

	//done
	if (cnt > 0) {
		// The header pluralizes the count: 1 gives "(1 file)" and 2 gives "(2 files)". Bit 4 is
		// then cleared on the doc, which makes the enablement check below return false until the
		// flag is set again.
		dialog.setPlainHeader(
			"Save Completed ("
			+ cnt + " file" + (cnt == 1 ? "" : "s") + "):");

		//clear notes flag from local copy
		doc.clearDocFlags(url, 4);
	}
	else dialog.setPlainHeader("Save <B>DID NOT</B> Complete:");

	//done
	dialog.setOkEnabled(true);
	// Blocks the worker until the user closes the dialog. The busy marker stays set until then.
	dialog.waitForClose();
	dialog.dispose();
	dialog = null;
	statusLabel = null;
}

public void setStatusText(String str) {
	if (statusLabel != null)
		statusLabel.setTranslatedText(str);
}

///////////////////
//Configuration //
///////////////////
public void setNotesStorage(FISTclientStorage storage) {
	//set data
	notesStorage = storage;

	//update disabled state
	onHide();
}

//////////////////
//DocviewClient //
//////////////////
protected void writeToDocviewClient(DocviewFISTclient client) {
	//already busy?
	if (dialog != null) return;

	///////////////////////////
	//setup saving to server //
	///////////////////////////
	//get components
	dialog =
		new AwtFISTuiOkCancelDialog(
			true,
			true,
			false);
	dialog.setOkEnabled(false);

	//raise save dialog...
	dialog.setPlainHeader("<I>Saving Notes to Server...</I>");
	dialog.setContent(statusLabel =
		new AwtFISTuiLabel("", true));
	statusLabel.setAlignment(5);
	dialog.setSize(300, 200);

	//start thread
	pendingDoc = client;
	LocalFISTenvironment.newThread(this).start();
}

protected boolean isEnabledForDocviewClient(DocviewFISTclient client) {
	//check doc state
	if (notesStorage != null) {
		// Negative flags mean no usable doc state, so the method falls through to false.
		int flags = client.getCurrentDocFlags();
		if (flags >= 0) {
			return ((flags & 4) != 0);
		}
	}
	return (false);
}

protected AwtFISTuiButton createButton() {
	return (new AwtFISTuiButton(
		new AwtFISTuiIcon("save"), "Save"))
			.withText("Save Notes");
}

//////////////
//Construct //
//////////////
public SaveNotesAwtFISTbean(FISTclientStorage storage) {
	// Sets the help key through the no-argument constructor, then the storage setter refreshes the
	// enabled state.
	this();
	setNotesStorage(storage);
}

public SaveNotesAwtFISTbean() {
	setHelpKey("savenotes");
}

}
