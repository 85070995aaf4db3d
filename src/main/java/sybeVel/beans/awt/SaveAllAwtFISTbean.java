/*
 * A save button that writes dirty annotations and dirty notes to their configured storages on a
 * background thread. writeToDocviewClient checks the doc flags, builds a status dialog, and
 * records the client and which kinds are pending in fields. It then starts a thread on run, which
 * reads those fields, saves through the annotation and notes save clients, reports the combined
 * file count, and waits for the user to close the dialog. A non-null dialog marks a save in
 * progress. The enabled check also watches the display's annotate client, so unsaved canvas edits
 * can enable the button.
 */
package sybeVel.beans.awt;

import sybeVel.FISTobj;
import sybeVel.LocalFISTenvironment;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.SaveAnnotsFISTclient;
import sybeVel.client.SaveNotesFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;

import java.awt.Component;

public class SaveAllAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable {

	//members
	private AnnotateFISTclient annotateClient = null;

	//pending resources
	private FISTclientStorage notesStorage;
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
private boolean notesPending, annotsPending;
private DocviewFISTclient pendingDoc;
private AwtFISTuiOkCancelDialog dialog;
private AwtFISTuiLabel statusLabel;

public void run() {
	//get pending doc
	DocviewFISTclient doc = pendingDoc;
	// The field is cleared at once. run proceeds only when writeToDocviewClient has set both
	// dialog and pendingDoc.
	pendingDoc = null;

	//* must be running in thread
	if (dialog == null) return;
	if (doc == null) return;

	//if nothing is pending,
	//then don't bother...
	FISTclientStorage aServer = annotsStorage;
	// A storage is used only if its kind was flagged when the save began. For example,
	// annotsPending false leaves aServer null even when annotsStorage is set.
	if (!annotsPending) aServer = null;
	FISTclientStorage nServer = notesStorage;
	if (!notesPending) nServer = null;
	// With nothing to save, the unshown dialog is discarded and the busy marker cleared so the
	// next press can start a save.
	if ((aServer == null) && (nServer == null)) {
		dialog.dispose();
		dialog = null;
		statusLabel = null;
		return;
	}

	//show dialog
	dialog.tryModalFor((Component)this);

	//try to save...
	int cnt = 0;
	// Both saves append to this one buffer, which is shown in the label after both finish.
	StringBuffer msg = new StringBuffer();

	//save annots
	if (aServer != null) {
	SaveAnnotsFISTclient aClient = new SaveAnnotsFISTclient();

	int tcnt;
	tcnt =
		aClient.saveDirtyAnnotations(
			doc, userName, aServer, msg);
	// Only positive counts are added. For example, 2 annotation files and a notes result of -1
	// give cnt 2, and the header reads "Save Completed (2 files):".
	if (tcnt > 0) cnt += tcnt;

	aClient.release();
	}

	//save notes
	if (nServer != null) {
	SaveNotesFISTclient nClient = new SaveNotesFISTclient();

	int tcnt =
		nClient.saveDirtyNotes(
			doc, nServer, msg);
	if (tcnt > 0) cnt += tcnt;

	nClient.release();
	}

	//finished msg
	statusLabel.setTranslatedText(new String(msg));

	//done
	if (cnt > 0)
		dialog.setPlainHeader(
			"Save Completed ("
			+ cnt + " file" + (cnt == 1 ? "" : "s") + "):");
	else
		dialog.setPlainHeader("Save <B>DID NOT</B> Complete:");

	//done
	dialog.setOkEnabled(true);
	// Blocks this worker thread until the dialog closes. dialog is nulled only afterwards, so
	// further presses are ignored until then.
	dialog.waitForClose();
	dialog.dispose();
	dialog = null;
	statusLabel = null;
}

/**
 * Status text is applied only while a save dialog exists and is dropped otherwise.
 */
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

	//check doc state (2 = annots changed, 4 = notes changed)
	boolean
		tAnnot = false,
		tNote = false;
	// Negative flags leave both kinds false, and a kind counts only when its storage is
	// configured.
	int flags = client.combinedDocFlags();
	if (flags >= 0) {
		tAnnot =
			((annotsStorage != null)
			&& ((flags & 2) != 0));
		tNote =
			((notesStorage != null)
			&& ((flags & 4) != 0));
	}
	// Returning before the dialog is created means no busy marker is left behind.
	if (!tAnnot && !tNote) return;

	///////////////////////////
	//setup saving to server //
	///////////////////////////
	//get components
	dialog =
		new AwtFISTuiOkCancelDialog(
			true, true, false);
	dialog.setOkEnabled(false);

	//raise save dialog...
	String tWhat = "";
	// With both kinds flagged, the header reads "Saving Annots,Notes to Server...".
	if (tAnnot) tWhat += "Annots";
	if (tNote) {
		if (tWhat.length() > 0) tWhat += ",";
		tWhat += "Notes";
	}
	dialog.setPlainHeader("<I>Saving " + tWhat + " to Server...</I>");
	dialog.setContent(statusLabel =
		new AwtFISTuiLabel("", true));
	statusLabel.setAlignment(5);
	dialog.setSize(300, 200);

	//start thread
	pendingDoc = client;
	// run reads these fields, so they must be set before the thread starts.
	annotsPending = tAnnot;
	notesPending = tNote;
	LocalFISTenvironment.newThread(this).start();
}

protected boolean isEnabledForDocviewClient(DocviewFISTclient client) {
	//must have doc
	boolean doc = false;
	int flags = client.combinedDocFlags();
	// If no configured kind is flagged but annotation storage exists, the result comes from
	// updateAnnotateClient, which is true when the display's annotate client is dirty.
	if (flags >= 0) {
		//annotations changed?
		if ((annotsStorage != null)
		&& ((flags & 2) != 0)) doc = true;
		//notes changed?
		if (!doc
		&& (notesStorage != null)
		&& ((flags & 4) != 0)) doc = true;
		//active annotate canvas?
		if (!doc
		&& (annotsStorage != null))
			return (updateAnnotateClient(client));
	}

	//cleanup annotate reference...
	updateAnnotateClient(null);

	// Reached when the flags are negative, when a flagged kind was found, or when there is no
	// annotation storage. In each case any monitored annotate client is detached first.
	return (doc);
}

protected AwtFISTuiButton createButton() {
	return (new AwtFISTuiButton(
		new AwtFISTuiIcon("save"), "Save"))
			.withText("Save All Changes");
}

/////////////////////////////////
//handle annotate / doc events //
/////////////////////////////////
protected void onReceive(FISTobj src) {
	// A change notice from the monitored annotate client re-runs the enablement check. Other
	// sources go to the base class.
	if (src instanceof AnnotateFISTclient)
		onHide(); //update disabled state
	else super.onReceive(src);
}

/**
 * Returns true when the client's display is a dirty AnnotateFISTclient, and then stores null
 * instead of that client. A clean annotate client is kept and monitored so its next notice
 * re-checks enablement. A null client detaches the current one.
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
	// The reference is swapped under the lock, and the monitor calls are made outside it.
	synchronized (this) {
		tclient = annotateClient;
		annotateClient = aClient;
	}
	// Monitoring changes only when the reference actually changes, so repeated checks don't
	// re-register the same client.
	if (aClient != tclient) {
		unmonitorObj(tclient);
		monitorObj(aClient);
	}

	return (needs);
}

//////////////
//Construct //
//////////////
public SaveAllAwtFISTbean(
		String userName,
		FISTclientStorage annots,
		FISTclientStorage notes) {
	// Sets the user name and help key first. Each storage setter then refreshes the enabled state.
	this(userName);
	setAnnotsStorage(annots);
	setNotesStorage(notes);
}

public SaveAllAwtFISTbean(String userName) {
	//set username
	setUserName(userName);

	//set help key
	setHelpKey("saveall");
}

}
