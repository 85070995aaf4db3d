/*
 * A save button that serializes the docview's document specs to text and writes them to storage on
 * a background thread. writeToDocviewClient builds a status dialog, records the client in
 * pendingDoc and starts a thread on run. run marks the doc busy, converts the specs with
 * FISTdocSpecSaver, hands the text to storage.saveChars, shows the resulting message, and waits
 * for the dialog to close. A non-null dialog marks a save in progress.
 */
package sybeVel.beans.awt;

import sybeVel.CharFISTbuffer;
import sybeVel.LocalFISTenvironment;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientStorage;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocSpecSaver;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;

import java.awt.Component;
import java.net.URL;

public class SaveAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable {

	//pending resources
	private FISTclientStorage storage;

////////////
//Thread //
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

	//show dialog
	dialog.tryModalFor((Component)this);
	// None of the branches below return, so endBusy is reached on every path after beginBusy.
	doc.beginBusy();
	boolean ok = false;

	//try to save...
	FISTdocSpec[] specs = doc.getSpecs();
	if (specs != null) {
		String filename = null;
		URL base = null;
		// A filename and base URL are passed only for a single spec, taken from its uid and base
		// URL. With several specs both stay null.
		if (specs.length == 1) {
			filename = specs[0].getUid();
			base = specs[0].getBaseUrl();
		}
		CharFISTbuffer text =
			FISTdocSpecSaver.toBuffer(specs);
		if (text != null) {
			StringBuffer msg = new StringBuffer();
			// The boolean from saveChars alone decides the final header.
			ok = storage.saveChars(
				null, text, filename, base, msg);
			statusLabel.setTranslatedText(new String(msg));
		}
		else statusLabel.setTranslatedText(
			"<B>ERROR: <I>Couldn't save specs.</I></B>");
	}
	else statusLabel.setTranslatedText(
		"<B>ERROR: <I>Couldn't get specs.</I></B>");

	//remove <BUSY> from doc
	doc.endBusy();

	//done
	if (ok)
		dialog.setPlainHeader("Save Completed:");
	else dialog.setPlainHeader("Save <B>DID NOT</B> Complete:");

	//done
	dialog.setOkEnabled(true);
	// Blocks the worker until the dialog closes. The busy marker is cleared only afterwards.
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
public synchronized void setStorage(FISTclientStorage storage) {
	//set data
	this.storage = storage;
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
			true, true, false);
	dialog.setOkEnabled(false);

	//raise save dialog...
	dialog.setPlainHeader("<I>Saving to Server...</I>");
	dialog.setContent(statusLabel =
		new AwtFISTuiLabel("", true));
	statusLabel.setAlignment(5);
	dialog.setSize(300, 200);

	//start thread
	pendingDoc = client;
	LocalFISTenvironment.newThread(this).start();
}

/**
 * Enabled only when storage is configured and the client reports documents.
 */
protected boolean isEnabledForDocviewClient(DocviewFISTclient client) {
	return ((storage != null)
		&& (client.hasDocs()));
}

protected AwtFISTuiButton createButton() {
	return (new AwtFISTuiButton(
		new AwtFISTuiIcon("save"), "Save"))
			.withText("Save Doc View");
}

//////////////
//Construct //
//////////////
public SaveAwtFISTbean(FISTclientStorage storage) {
	// Sets the help key through the no-argument constructor, then stores the storage.
	this();
	setStorage(storage);
}

public SaveAwtFISTbean() {
	setHelpKey("save");	
}

}
