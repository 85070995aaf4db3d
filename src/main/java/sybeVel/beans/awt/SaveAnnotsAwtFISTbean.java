/*
 * A save button that writes the current document's annotations to annotation storage on a
 * background thread. writeToDocviewClient builds a status dialog, stores the client in pendingDoc
 * and starts a thread on run. run saves through SaveAnnotsFISTclient, shows the message and file
 * count, clears the annotations flag on success, and waits for the dialog to close. A non-null
 * dialog marks a save in progress. Enablement follows the current doc's annotation flag, or a
 * dirty annotate display client when that flag is clear.
 */
package sybeVel.beans.awt;

import sybeVel.FISTobj;
import sybeVel.LocalFISTenvironment;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.SaveAnnotsFISTclient;
import sybeVel.doc.FISTdoc;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;

import java.awt.Component;

public class SaveAnnotsAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable {

	//members
	private AnnotateFISTclient annotateClient = null;

	//pending resources
	private FISTclientStorage annotsStorage;
	private String userName;

////////////////
//References //
////////////////
protected void onDispose() {
	annotateClient = null;
	super.onDispose();
}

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
	FISTclientStorage server = annotsStorage;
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

	SaveAnnotsFISTclient client = new SaveAnnotsFISTclient();

	StringBuffer msg = new StringBuffer();
	// Only a positive count is treated as success.
	int cnt = client.saveDocAnnotations(
		url, doc, userName, server, msg);
	statusLabel.setTranslatedText(new String(msg));

	client.release();

	//done
	if (cnt > 0) {
		// The header pluralizes the count: 1 gives "(1 file)" and 3 gives "(3 files)". Bit 2 is
		// then cleared on the doc, so later checks no longer see annotation changes from the
		// flags.
		dialog.setPlainHeader(
			"Save Completed ("
			+ cnt + " file" + (cnt == 1 ? "" : "s") + "):");

		//clear annots flag from local copy
		doc.clearDocFlags(url, 2);
	}
	else dialog.setPlainHeader("Save <B>DID NOT</B> Complete:");

	//done
	dialog.setOkEnabled(true);
	// Blocks this worker until the user closes the dialog. The busy marker stays set until then.
	dialog.waitForClose();
	dialog.dispose();
	dialog = null;
	statusLabel = null;
}

/**
 * Status text is applied only while a save dialog exists.
 */
public void setStatusText(String str) {
	if (statusLabel != null)
		statusLabel.setTranslatedText(str);
}

///////////////////
//Configuration //
///////////////////
public void setAnnotsStorage(FISTclientStorage storage) {
	//set data
	annotsStorage = storage;

	//update disabled state
	onHide();
}

public synchronized void setUserName(String name) {
	//set data
	userName = name;
}

//////////////////
//DocviewClient //
//////////////////
protected void writeToDocviewClient(DocviewFISTclient client) {
	//already busy?
	if (dialog != null) return;

	//check doc state
	client.getCurrentDocFlags();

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
	dialog.setPlainHeader("<I>Saving Annots to Server...</I>");
	dialog.setContent(statusLabel =
		new AwtFISTuiLabel("", true));
	statusLabel.setAlignment(5);
	dialog.setSize(300, 200);

	//start thread
	pendingDoc = client;
	LocalFISTenvironment.newThread(this).start();
}

protected boolean isEnabledForDocviewClient(DocviewFISTclient client) {
	//must have doc
	boolean doc = false;
	if (annotsStorage != null) {
		// Without annotation storage, or with negative flags, the method falls through to detach
		// the annotate client and return false.
		int flags = client.getCurrentDocFlags();
		// When bit 2 is clear, the answer comes from whether the display's annotate client is
		// dirty. When bit 2 is set, the result is true.
		if (flags >= 0) {
			//annotations unchanged?
			if ((flags & 2) == 0) {
				//active annotate canvas?
				return (updateAnnotateClient(client));
			}

			//got annotations...
			doc = true;
		}
	}

	//cleanup annotate reference...
	updateAnnotateClient(null);

	return (doc);
}

protected AwtFISTuiButton createButton() {
	return (new AwtFISTuiButton(
		new AwtFISTuiIcon("save"), "Save"))
			.withText("Save Annotations");
}

/////////////////////////////////
//handle annotate / doc events //
/////////////////////////////////
protected void onReceive(FISTobj src) {
	if (src instanceof AnnotateFISTclient)
		onHide(); //update disabled state
	else super.onReceive(src);
}

/**
 * Returns true when the client's display is a dirty AnnotateFISTclient, and then stores null
 * instead. A clean annotate client is monitored so its change notice re-checks enablement.
 */
protected boolean updateAnnotateClient(DocviewFISTclient client) {
	boolean needs = false;

	//get client to set...
	AnnotateFISTclient aClient = null;
	if (client != null) {
		DisplayFISTclient display = client.getDisplayClient();
		if (display instanceof AnnotateFISTclient)
			aClient = (AnnotateFISTclient)display;
	}
	if ((aClient != null)
	&& (aClient.isDirty())) {
		needs = true;
		aClient = null;
	}

	//need to attach?
	AnnotateFISTclient tclient;
	synchronized (this) {
		tclient = annotateClient;
		annotateClient = aClient;
	}
	// Monitoring is touched only when the stored reference changes.
	if (aClient != tclient) {
		unmonitorObj(tclient);
		monitorObj(aClient);
	}

	return (needs);
}

//////////////
//Construct //
//////////////
public SaveAnnotsAwtFISTbean(String userName, FISTclientStorage storage) {
	// Sets the user name and help key, then the storage setter refreshes the enabled state.
	this(userName);
	setAnnotsStorage(storage);
}

public SaveAnnotsAwtFISTbean(String userName) {
	//set username
	setUserName(userName);

	//set help key
	setHelpKey("saveannots");
}

}
