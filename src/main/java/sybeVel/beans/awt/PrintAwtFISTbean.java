/*
 * Lets a user set up and run a print job for a docview client's documents through a modal tabbed
 * dialog, and shows progress and per-page errors in that same dialog. startPrinting or
 * writeToDocviewClient calls buildDialog, which fills the controls from the bean's parameter
 * fields and a print spec, then starts a thread that executes run. run shows the dialog, reads the
 * controls back into the fields and the spec, and hands them to a new PrintFISTclient. While that
 * client prints, it calls back into the PrintFISTclientDest methods, which update the status label
 * and the error list. The busy and hasErrors flags set by those callbacks decide whether the
 * dialog stays open with a Done button before it is disposed and its component fields are cleared.
 */
package sybeVel.beans.awt;

import sybeVel.FISTranges;
import sybeVel.LocalFISTenvironment;
import sybeVel.beans.FISTbeanPrintSpec;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.PrintFISTclient;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.doc.FISTdoc;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiCheckbox;
import sybeVel.ui.awt.AwtFISTuiCheckboxGroup;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiDoubleField;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiIntField;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiTabbedPanel;
import sybeVel.ui.awt.AwtFISTuiTextField;
import sybeVel.ui.awt.AwtFISTuiTextFieldButton;
import sybeVel.ui.awt.AwtFISTuiTextFieldStyleButton;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;

public class PrintAwtFISTbean extends BaseDocviewToolAwtFISTbean
	implements PrintFISTclientDest, java.lang.Runnable {

// Basic status =============
private PrintFISTclient printClient;
/**
 * Set by onPageNames when it first records page errors, and reset in run before each print; after
 * print returns, true keeps the dialog open on the Errors tab.
 */
private boolean hasErrors;
/**
 * True only if the last status callback to run was onProgress; onPrintBegin, onError and
 * onJobReady clear it. Each callback changes it only while statusLabel exists.
 */
private boolean busy;

// Print spec ===============
private FISTbeanPrintSpec printSpec;

// GUI components ===========
private AwtFISTuiList errorList;
private AwtFISTuiTextField footerRight;
private AwtFISTuiTextField footerCenter;
private AwtFISTuiTextField footerLeft;
private AwtFISTuiTextFieldStyleButton styleButtonStrike;
private AwtFISTuiTextFieldStyleButton styleButtonUnderline;
private AwtFISTuiTextFieldStyleButton styleButtonItalic;
private AwtFISTuiTextFieldStyleButton styleButtonBold;
private AwtFISTuiTextField headerRight;
private AwtFISTuiTextField headerCenter;
private AwtFISTuiTextField headerLeft;
private AwtFISTuiCheckbox landscapeCheckbox;
private AwtFISTuiCheckbox portraitCheckbox;
private AwtFISTuiCheckbox printerSettingCheckbox;
private AwtFISTuiCheckbox documentNotesCheckbox;
private AwtFISTuiChoice annotationsChoice;
private AwtFISTuiCheckbox layerFiltersCheckbox;
private AwtFISTuiCheckbox rotateToFitCheckbox;
private AwtFISTuiCheckbox currentOrientationCheckbox;
private AwtFISTuiCheckbox constantScalingCheckbox;
private AwtFISTuiDoubleField scaleUpField;
private AwtFISTuiCheckbox scaleDownToFitCheckbox;
private AwtFISTuiDoubleField scaleFactorField;
private AwtFISTuiCheckbox centeredCheckbox;
private AwtFISTuiButton printCurrentDisplayButton;
private AwtFISTuiTextField pageRangeField;
private AwtFISTuiCheckbox allOrRangeCheckbox;
private AwtFISTuiIntField copiesField;
private AwtFISTuiCheckbox currentDocumentCheckbox;
private AwtFISTuiCheckbox bookmarkedPagesCheckbox;
private AwtFISTuiCheckbox selectedPagesCheckbox;
private AwtFISTuiCheckbox allDocumentsCheckbox;
/**
 * Set only by startPrinting; run reads it once and clears it, and chooses between showModalIn and
 * showModalFor depending on whether it is null.
 */
private Container parentContainer;
/**
 * Set at the end of buildDialog; run takes it and clears the field before showing the dialog.
 */
private DocviewFISTclient docView;
private AwtFISTuiLabel versionLabel;
private AwtFISTuiLabel statusLabel;
private AwtFISTuiTabbedPanel tabs;
private AwtFISTuiOkCancelDialog dialog;

// Print spec (parameters) ==
private boolean useEngine;
private boolean collate;
private int paperFormat;
private boolean headersFooters;
private boolean documentNotes;
private boolean currentDisplay;
private int orientation;
/**
 * Page count at the moment pageRanges was parsed; updatePageRange keeps the parsed ranges only
 * while countPages still returns this number.
 */
private int pageCount;
/**
 * Null means every page of the chosen source is printed.
 */
private FISTranges pageRanges;
private boolean allPages;
private int copies;
/**
 * Uses getPrintSource's codes: 0 current document, 1 all documents, 2 selected pages, 3 bookmarked
 * pages. The constructor's -1 falls to the default branch in buildDialog, which selects All
 * Documents.
 */
private int printSource;
private boolean compactLayout;
/**
 * Only the value 1 builds the source, page range, copies and default orientation controls; any
 * other value leaves those fields unset by buildDialog.
 */
private int layoutMode = 1;

/**
 * Values 0 to 2 follow the order of the labels added to annotationsChoice ("Never", "If Not
 * Hidden", "Always"), so a selected index can be stored as one of these.
 */
public final static int ANNOTATIONS_MODE_THREE = 3;
public final static int ANNOTATIONS_ALWAYS = 2;
public final static int ANNOTATIONS_IF_NOT_HIDDEN = 1;
public final static int ANNOTATIONS_NEVER = 0;

//========================================
// Interface: PrintFISTclientDest
//========================================

	@Override
	public void onJobReady(PrintFISTclient client) {
	// Status updates only have effect while the dialog's components exist; after clearComponents
	// the flag is left unchanged too.
	if (statusLabel != null) {
		statusLabel.setTranslatedText("<B>Finishing...</B>");
		busy = false;
	}
}

	@Override
	public void onPageNames(
		PrintFISTclient client,
		String spec,
		java.lang.String[] errors
	) {
	AwtFISTuiList list = errorList;
	if (list != null) {
		// The Errors tab is enabled only on the first report of a run, because run resets
		// hasErrors before printing and buildDialog disables the tab.
		if (!hasErrors && tabs != null) tabs.setTabEnabled("Errors", true);
		hasErrors = true;
		if (errors != null) {
			FISTuiListItem page;
			// A null spec prints as an empty page name. With spec "3" and two errors, a root item
			// reading PAGE 3 ERRORS: gets two child items; only the fixed text is translated.
			if (spec == null) spec = "";
			page = list.addRootItem(
		translate("<B>PAGE ")
		+ spec
		+ translate(" ERRORS:</B>")
			);
			for (int i = 0; i < errors.length; i++) {
		list.addChildItemNamed(page, errors[i]);
			}
		}
	}
}

	@Override
	public void onProgress(PrintFISTclient client, String label) {
	if (statusLabel != null) {
		statusLabel.setTranslatedText("<B>"+label+"</B>");
		// Marks the job as still in progress, so run keeps the dialog open if print returns with
		// this as the last status.
		busy = true;
	}
}

	@Override
	public void onError(PrintFISTclient client, String label) {
	if (statusLabel != null) {
		statusLabel.setTranslatedText("<B>"+label+"</B>");
		busy = false;
	}
}

	@Override
	public void onPrintEnd(PrintFISTclient client) {
	if (dialog != null) {
		dialog.setCancelEnabled(true);
		// Allows closing again and releases the lock that run takes with acquireLock before it
		// waits for the dialog to close.
		dialog.releaseLock();
	}
}

	@Override
	public void onPrintBegin(PrintFISTclient client) {
	if (statusLabel != null) {
		statusLabel.setTranslatedText("<B>Starting...</B>");
		busy = false;
	}
}

	@Override
	public void onJobInfo(PrintFISTclient client, String clientName, String clientVersion) {
	// Reads the field into a local once, so the null check and the update use the same label.
	AwtFISTuiLabel v = versionLabel;
	if (v != null) {
		v.setTranslatedText(
			"<B>Using: </B>"+clientName+"  <B>Version: </B>"+clientVersion
		);
	}
}

//========================================
// Local code
//========================================

public void run() {
	// Protected hook; the base version never aborts.
	if (shouldAbort()) return;
	
	// Each field is cleared as soon as it is read, so the values belong to this run alone.
	DocviewFISTclient docView = this.docView;
	this.docView = null;
	Container parentContainer = this.parentContainer;
	this.parentContainer = null;

	int result;
	// Returns without disposing the dialog when there is nothing to show it for.
	if (dialog == null) return;
	if (docView == null) return;
	// push and pop bracket the modal show on the docview client.
	docView.push(dialog);
	if (parentContainer != null) {
		result = dialog.showModalIn(parentContainer) ;
	}
	else {
		// Reached from writeToDocviewClient, which never sets parentContainer.
		result = dialog.showModalFor(this);
	}
	docView.pop(dialog);
	
	// Dialog was canceled
	if (result == 0) {
		dialog.dispose();
		dialog = null;
		clearComponents();
		return;
	}
		
	// These controls exist only in layout mode 1; otherwise the values set through the setters are
	// kept.
	if (currentDocumentCheckbox != null) {
		printSource = getPrintSource();
	}
	if (copiesField != null) {
		copies = copiesField.getValue();
	}
	if (allOrRangeCheckbox != null) {
		allPages = allOrRangeCheckbox.isChecked();
	}
	// A range text such as "1-3,7" is parsed only when "All" is unchecked; pageCount records the
	// source's size at that moment for updatePageRange.
	if (allPages || pageRangeField == null) {
		pageRanges = null;
	}
	else {
		pageRanges = FISTranges.parse(
	pageRangeField.getText()
		);
		pageCount = countPages();
	}
	
	// Collect the remaining settings from the dialog
	if (portraitCheckbox != null) {
		orientation = getOrientation();
	}
	// buildDialog always creates printSpec if it is absent, so the dialog's scaling, layout and
	// header settings are written into it here.
	if (printSpec != null) {
		saveToSpec(printSpec);
	}
	
	boolean printDocNotes = false;
	if (documentNotesCheckbox != null) {
		printDocNotes = documentNotesCheckbox.isChecked();
	}
	
	// OK is turned off for the rest of the job so the same dialog cannot start a second print.
	dialog.setOkEnabled(false);
	if (tabs != null) {
		tabs.setTabEnabled("Status", true);
		tabs.selectTab("Status");
	}

	busy = false;
	hasErrors = false;
	// Kept in a field while print runs so handleEvent can cancel it when the dialog window is
	// closed.
	printClient = new PrintFISTclient();
	if (useEngine) {
		DisplayFISTengine eng = docView.getDisplayEngine();
		// The display engine is passed only when useEngine is set and the client has one.
		if (eng != null) printClient.setDisplayEngine(eng);
	}
	printClient.setPaperFormat(paperFormat);
	printClient.setCollate(collate);
	// Negative copies and orientation 0 (printer setting) leave the client's own defaults in
	// place.
	if (copies >= 0) printClient.setCopies(copies);
	if (orientation > 0) printClient.setOrientation(orientation);
	int source0;
	FISTranges ranges;
	// The toggled current-display button overrides the source and ranges. Otherwise sources map as
	// 0 to 2, 2 to 10, 3 to 20, and all others including 1 to 1.
	if (printCurrentDisplayButton != null && printCurrentDisplayButton.isToggled()) {
		source0 = 4;
		ranges = null;
	}
	else {
		switch (printSource) {
		case 0: source0 = 2; break;
		case 2: source0 = 10; break;
		case 3: source0 = 20; break;
		default: source0 = 1; break;
		}
		ranges = pageRanges;
	}
	// print runs on this thread and reports back through the callback methods of this bean.
	printClient.print(docView,source0,ranges,printSpec,printDocNotes,this);
	printClient = null;

	// busy = still working
	// hasErrors = true => user must read error messages
	if (busy || hasErrors) {
		// Retool the dialog UI:
		hookDialogClosed();
		// The Errors tab is shown only once the job is finished; while still busy the Status tab
		// stays selected.
		if (!busy && hasErrors) {
	tabs.selectTab("Errors");
		}
		dialog.setCancelEnabled(false);
		dialog.setOkText("Done");
		dialog.setOkEnabled(true);
		// Blocks this thread until the user closes the dialog; onPrintEnd releases the lock taken
		// here.
		dialog.acquireLock();
		dialog.waitForClose();
	}
	dialog.dispose();
	dialog = null;
	clearComponents();
}

/**
 * Called after the dialog is disposed; null-checked fields such as the source checkboxes then read
 * as absent until buildDialog runs again.
 */
private void clearComponents() {
	centeredCheckbox = null;
	pageRangeField = null;
	scaleFactorField = null;
	scaleDownToFitCheckbox = null;
	scaleUpField = null;
	constantScalingCheckbox = null;
	printCurrentDisplayButton = null;
	currentOrientationCheckbox = null;
	rotateToFitCheckbox = null;

	printerSettingCheckbox = null;
	portraitCheckbox = null;
	landscapeCheckbox = null;

	annotationsChoice = null;
	documentNotesCheckbox = null;

	headerLeft = null;
	headerCenter = null;
	headerRight = null;
	footerLeft = null;
	footerCenter = null;
	footerRight = null;

	tabs = null;
	statusLabel = null;
	versionLabel = null;
	errorList = null;
	
	docView = null;
	parentContainer = null;
	currentDocumentCheckbox = null;
	allDocumentsCheckbox = null;
	selectedPagesCheckbox = null;
	bookmarkedPagesCheckbox = null;
	copiesField = null;
	allOrRangeCheckbox = null;
	styleButtonBold = null;
	styleButtonItalic = null;
	styleButtonUnderline = null;
	styleButtonStrike = null;
	
}

public void startPrinting(DocviewFISTclient d, Container c) {
	// Only one dialog at a time, and a parent container is required; run nulls dialog when it
	// finishes.
	if (dialog != null || c == null) {
		return;
	}
	if (isBusy()) {
		return;
	}
	buildDialog(d);
	parentContainer = c;
	LocalFISTenvironment.newThread(this).start();
}

/**
 * These setters only store values; they take effect at the next buildDialog and run.
 */
public void setUseEngine(boolean useDisplayEngine) { useEngine = useDisplayEngine; }
public void setCollate(boolean doCollate) { collate = doCollate; }
public void setPaperFormat(int p) { paperFormat = p; }
public void setHeadersFooters(boolean enabled) { headersFooters = enabled; }
public void setDocumentNotes(boolean enabled) { documentNotes = enabled; }
public void setCurrentDisplay(boolean enabled) { currentDisplay = enabled; }
public void setPrintSource(int i) { printSource = i; }
/**
 * True stacks the Layout and Scaling boxes vertically in buildDialog; false places them side by
 * side.
 */
public void setCompactLayout(boolean trueCompactFalseVeryCompact) {
	compactLayout = trueCompactFalseVeryCompact;
}
public void setLayoutMode(int tabsortoneboxntri2) { layoutMode = tabsortoneboxntri2; }

public boolean handleEvent(Event evt) {

	// Closing the dialog while a job runs asks the client to cancel and consumes the event.
	if (evt.id == Event.WINDOW_DESTROY && evt.target == dialog) {
		PrintFISTclient client = printClient;
		if (client != null) client.cancel();
		if (statusLabel != null) {
			statusLabel.setTranslatedText("<B><I>Cancel Pending...</I></B>");
		}
		return true;
	}
	if (evt.id == Event.ACTION_EVENT) {
		// Changing the source or the "All" checkbox recomputes the range text for the new page
		// count.
		if (
			evt.target == currentDocumentCheckbox
			|| evt.target == allDocumentsCheckbox
			|| evt.target == selectedPagesCheckbox
			|| evt.target == bookmarkedPagesCheckbox
		) {
			updatePageRange(false);
		}
		else if (evt.target == allOrRangeCheckbox) {
			updatePageRange(false);
		}
		else if (evt.target == pageRangeField) {
			// Passing true lets the range field clear the "All" checkbox when its own action
			// fires.
			updatePageRange(true);
		}
		else if (evt.target == printCurrentDisplayButton) {
			// Flips the button's toggled state and sets the source and range controls active
			// exactly when the button ends up untoggled. The button exists only in layout mode 1,
			// where these checkboxes are also built.
			if (printCurrentDisplayButton.isToggled()) {
				currentDocumentCheckbox.setActive(true) ;
				allDocumentsCheckbox.setActive(true) ;
				selectedPagesCheckbox.setActive(true) ;
				bookmarkedPagesCheckbox.setActive(true) ;
				allOrRangeCheckbox.setActive(true) ;
				printCurrentDisplayButton.setToggled(false) ;
			}
			else {
				currentDocumentCheckbox.setActive(false) ;
				allDocumentsCheckbox.setActive(false) ;
				selectedPagesCheckbox.setActive(false) ;
				bookmarkedPagesCheckbox.setActive(false) ;
				allOrRangeCheckbox.setActive(false) ;
				printCurrentDisplayButton.setToggled(true) ;
			}
		}
		else if (
			evt.target == headerLeft
			|| evt.target == headerCenter
			|| evt.target == headerRight
			|| evt.target == footerLeft
			|| evt.target == footerCenter
			|| evt.target == footerRight
		) {
			// Header and footer fields exist only with headersFooters, as do the four style
			// buttons; each button applies its style to the field that fired.
			AwtFISTuiTextField fld = (AwtFISTuiTextField)evt.target;
			styleButtonBold.applyStyle(fld);
			styleButtonItalic.applyStyle(fld);
			styleButtonUnderline.applyStyle(fld);
			styleButtonStrike.applyStyle(fld);
		}
	}
	return super.handleEvent(evt);
}

protected void writeToDocviewClient(DocviewFISTclient d) {
	// Same guards as startPrinting but without a parent container, so run uses showModalFor.
	if (dialog != null) return;
	if (isBusy()) return;
	buildDialog(d);
	LocalFISTenvironment.newThread(this).start();
}

protected boolean isEnabledForDocviewClient(DocviewFISTclient d) {
	// The print button is enabled only while the client holds documents.
	return d.hasDocs();
}

protected AwtFISTuiButton createButton() {
	return new AwtFISTuiButton(
			new AwtFISTuiIcon("print"), "Print"
		).withText("Print");
}

protected void refreshDialog() {
	// Builds a fresh dialog and replaces every component field, without starting the print thread.
	DocviewFISTclient d = getDocviewClient();
	if (d != null) buildDialog(d);
}

/**
 * Protected hooks for subclasses; the base versions do nothing, never abort and are never busy.
 */
protected void hookDialogClosed() {}

protected boolean shouldAbort() { return false; }

protected boolean isBusy() { return false; }

/**
 * Returns 1 for portrait, 2 for landscape, and 0 when neither is checked or the controls are
 * absent.
 */
protected int getOrientation() {
	int result;
	if (portraitCheckbox != null && portraitCheckbox.isChecked()) {
		result = 1;
	}
	else if (landscapeCheckbox != null && landscapeCheckbox.isChecked()){
		result = 2;
	}
	else {
		result = 0;
	}
	return result;
}


/**
 * Rewrites the range field for the current page count. With 5 pages and no saved ranges the text
 * is "1-5"; if "All" is checked it stays read-only, unless termination is true, which unchecks
 * "All" and leaves it editable. One page gives "1" and zero pages give "", both read-only.
 */
protected void updatePageRange(boolean termination) {
	if (pageRangeField == null) return;
	String spec = "";
	int count = countPages();
	boolean multiPage = false;
	boolean resetRanges = true;
	if (count == 1) {
		spec = "1";
	}
	else if (count > 1) {
		// Saved ranges survive only while the page count is unchanged; any other count discards
		// them.
		if (pageRanges != null && count == pageCount) {
	spec = pageRanges.format();
	resetRanges = false;
		}
		else {
			spec = "1-" + count;
		}
		multiPage = true;
	}
	if (resetRanges) pageRanges = null;
	if (multiPage && allOrRangeCheckbox != null) {
		if (allOrRangeCheckbox.isChecked()) {
	if (termination) {
			allOrRangeCheckbox.setState(false);
	}
	else {
			multiPage = false;
	}
		}
	}
	pageRangeField.setText(spec);
	pageRangeField.setReadOnly(!multiPage);
}

/**
 * Counts objects for the source chosen in the dialog; a null client gives 0.
 */
protected int countPages() {
	int count = 0;
	DocviewFISTclient d = getDocviewClient();
	if (d != null) switch (getPrintSource()) {
		case 0: count = d.getDocumentObjectCount(d.getCurrentDoc()); break;
		case 1: count = d.getAllObjectCount(); break;
		case 2: count = d.getCheckedObjectCount(); break;
		case 3: count = d.getSelectedObjectCount(); break;
	}
	return count;
}

/**
 * Checks the current, selected and bookmarked checkboxes in that order and returns 1 (all
 * documents) when none is checked or they are absent.
 */
protected int getPrintSource() {
	int printSource;
	if (currentDocumentCheckbox != null && currentDocumentCheckbox.isChecked()) {
		printSource = 0;
	}
	else if (selectedPagesCheckbox != null && selectedPagesCheckbox.isChecked()) {
		printSource = 2;
	}
	else if (bookmarkedPagesCheckbox != null && bookmarkedPagesCheckbox.isChecked()) {
		printSource = 3;
	}
	else {
		printSource = 1;
	}
	return printSource;
}

protected void buildDialog(DocviewFISTclient d) {
	// The spec is copied from the client only once and then reused, so settings entered in one
	// dialog prefill the next.
	if (printSpec == null) printSpec = new FISTbeanPrintSpec(d.getPrintSpec());
	boolean vertical = this.compactLayout;

	dialog = new AwtFISTuiOkCancelDialog(false,true,true);
	dialog.setActiveComponent(this);
	tabs = new AwtFISTuiTabbedPanel();
	AwtFISTuiVertToolbar documentModeBar = new AwtFISTuiVertToolbar();
	AwtFISTuiCheckboxGroup documentModeGroup = null;
	AwtFISTuiVertToolbar centeredOrientationModeBar = null;
	// Layout mode 1 adds the source, range and copies section and a separate box for centering and
	// orientation.
	if (layoutMode == 1) {
		documentModeBar.setAlignment(5);
		AwtFISTuiHorizToolbar printFramedBar = new AwtFISTuiHorizToolbar();
		AwtFISTuiVertToolbar docRangeBar = new AwtFISTuiVertToolbar();

		documentModeGroup = new AwtFISTuiCheckboxGroup();
		docRangeBar.addItem(currentDocumentCheckbox = new AwtFISTuiCheckbox(
	"Current Document", documentModeGroup, false
		 ));
		docRangeBar.addItem(allDocumentsCheckbox = new AwtFISTuiCheckbox(
	"All Documents", documentModeGroup, false
		 ));
		docRangeBar.addItem(selectedPagesCheckbox = new AwtFISTuiCheckbox(
	"Selected Pages", documentModeGroup, false
		 ));
		docRangeBar.addItem(bookmarkedPagesCheckbox = new AwtFISTuiCheckbox(
	"Bookmarked Pages", documentModeGroup, false
		 ));

		printFramedBar.addWithPendingGap(docRangeBar);
		AwtFISTuiHorizToolbar printGappedBar = new AwtFISTuiHorizToolbar();
		printGappedBar.addWithPendingGap(new AwtFISTuiEnclosure(printFramedBar,"Print"));

		AwtFISTuiVertToolbar pageRangeVertToolbar = new AwtFISTuiVertToolbar();
		AwtFISTuiHorizToolbar pageRangeHorizToolbar = new AwtFISTuiHorizToolbar().setAlignment(1);
		AwtFISTuiVertToolbar pageRangeCheckboxToolbar = new AwtFISTuiVertToolbar();
		pageRangeCheckboxToolbar.addItem(allOrRangeCheckbox = new AwtFISTuiCheckbox(
	"All, or:"
		));
		pageRangeCheckboxToolbar.addItem(pageRangeField = new AwtFISTuiTextField(10));
		pageRangeHorizToolbar.addWithPendingGap(new AwtFISTuiEnclosure(pageRangeCheckboxToolbar,"Page Range"));
		if (currentDisplay) pageRangeHorizToolbar.addGapped(
			printCurrentDisplayButton = new AwtFISTuiButton("Print Current Display")
		);

		pageRangeVertToolbar.addItem(pageRangeHorizToolbar);
		AwtFISTuiHorizToolbar copiesHorizToolbar = new AwtFISTuiHorizToolbar().setAlignment(5);
		copiesHorizToolbar.addWithPendingGap(new AwtFISTuiLabel("Number of Copies: ").withAlignment(4));
		copiesHorizToolbar.addWithPendingGap(copiesField = new AwtFISTuiIntField());
		pageRangeVertToolbar.addGapped(copiesHorizToolbar);

		printGappedBar.addGapped(pageRangeVertToolbar);
		documentModeBar.addItem(printGappedBar);

		centeredOrientationModeBar = new AwtFISTuiVertToolbar();
	}

	// Without the layout box, the centering, scaling and orientation controls go straight into the
	// main tab.
	centeredCheckbox = new AwtFISTuiCheckbox(
		"Print Centered on Page"
	);
	if (centeredOrientationModeBar != null) {
		centeredOrientationModeBar.addItem(centeredCheckbox);
	}
	else {
		documentModeBar.addItem(centeredCheckbox);
	}

	AwtFISTuiVertToolbar scalingRegionBar = new
		AwtFISTuiVertToolbar();

	AwtFISTuiHorizToolbar scaleNumberEntryToolbar = new AwtFISTuiHorizToolbar().setAlignment(5);
	scaleNumberEntryToolbar.addWithPendingGap(new AwtFISTuiLabel("Scale Factor: ").withAlignment(4));
	scaleNumberEntryToolbar.addWithPendingGap(scaleFactorField = new AwtFISTuiDoubleField());
	scalingRegionBar.addItem(scaleNumberEntryToolbar);

	scalingRegionBar.addItem(scaleDownToFitCheckbox = new AwtFISTuiCheckbox(
		"Scale Down to Fit on Page, if necessary"
	));
	AwtFISTuiHorizToolbar pageMarginToolbar = new AwtFISTuiHorizToolbar().setAlignment(5);
	pageMarginToolbar.addWithPendingGap(new AwtFISTuiLabel("Scale Up To ").withAlignment(4));
	pageMarginToolbar.addWithPendingGap(scaleUpField = new AwtFISTuiDoubleField());
	pageMarginToolbar.addWithPendingGap(new AwtFISTuiLabel("% of Page").withAlignment(4));

	scalingRegionBar.addItem(pageMarginToolbar);
	scalingRegionBar.addItem(constantScalingCheckbox = new AwtFISTuiCheckbox(
		"Constant Scaling"
	));
	if (centeredOrientationModeBar == null)
		documentModeBar.addItem(
		new AwtFISTuiEnclosure(scalingRegionBar,"Scaling")
	);

	currentOrientationCheckbox = new AwtFISTuiCheckbox(
		"Print at Current Orientation"
	);
	rotateToFitCheckbox = new AwtFISTuiCheckbox(
		"Rotate to Fit Page, if necessary"
	);
	layerFiltersCheckbox = new AwtFISTuiCheckbox(
		"Use Layer Filters"
	);
	if (centeredOrientationModeBar != null) {
		centeredOrientationModeBar.addItem(
		currentOrientationCheckbox
	);
		centeredOrientationModeBar.addItem(
		rotateToFitCheckbox
	);
		// compactLayout true stacks Layout over Scaling with layer filters below; false puts
		// Layout and layer filters beside Scaling.
		if (vertical) {
			AwtFISTuiVertToolbar left = new AwtFISTuiVertToolbar();
			left.addItem(new AwtFISTuiEnclosure(centeredOrientationModeBar,"Layout"));
			left.addItem(new AwtFISTuiEnclosure(scalingRegionBar,"Scaling"));
			documentModeBar.addItem(left);
			documentModeBar.addItem(layerFiltersCheckbox);
		}
		else {
			AwtFISTuiHorizToolbar rightbar = new AwtFISTuiHorizToolbar();
			AwtFISTuiVertToolbar subbar = new AwtFISTuiVertToolbar();
			subbar.addItem(new AwtFISTuiEnclosure(centeredOrientationModeBar,"Layout"));
			subbar.addItem(layerFiltersCheckbox);
			rightbar.addWithPendingGap(subbar);
			rightbar.addGapped(new AwtFISTuiEnclosure(scalingRegionBar,"Scaling"));
			documentModeBar.addItem(rightbar);
		}
	}
	else {
		documentModeBar.addItem(
		currentOrientationCheckbox
	);
		documentModeBar.addItem(
		rotateToFitCheckbox
	);
		documentModeBar.addItem(
		layerFiltersCheckbox
	);
	}

	AwtFISTuiHorizToolbar annotationsOptionsToolbar;
	String[] labels;
	// A negative annotations value in the spec hides the choice, and saveToSpec and loadFromSpec
	// then skip it.
	if (printSpec != null && printSpec.getPrintAnnotations() < 0) {
			annotationsChoice = null;
	}
	else {
		annotationsOptionsToolbar = new AwtFISTuiHorizToolbar()
		.setAlignment(5);
		annotationsOptionsToolbar.addWithPendingGap(
		new AwtFISTuiLabel("Print Annotations ")
		.withAlignment(4)
			);
		annotationsOptionsToolbar.addWithPendingGap(
		annotationsChoice = new AwtFISTuiChoice()
		);
		labels = new String[]{"Never","If Not Hidden","Always"};
		for (int i = 0; i < labels.length; i++) {
			annotationsChoice.addItem(labels[i]);
		}
		documentModeBar.addGapped(annotationsOptionsToolbar);
	}

	// documentNotes decides whether the notes checkbox exists; run prints notes only when it
	// exists and is checked.
	if (documentNotes) {
		documentNotesCheckbox = new AwtFISTuiCheckbox(
			"Print Document Notes"
		);
		documentModeBar.addGapped(
		documentNotesCheckbox
	);
	}
	else {
		documentNotesCheckbox = null;
	}

	tabs.addTab(documentModeBar, "Print Params");
	AwtFISTuiCheckboxGroup pageMode1 = null;
	// The Page Params tab and its portrait, landscape and printer-setting group are built only in
	// layout mode 1.
	if (layoutMode == 1) {
		AwtFISTuiVertToolbar pageMode1Bar = new AwtFISTuiVertToolbar();
		AwtFISTuiVertToolbar printerSettingsFrame = new AwtFISTuiVertToolbar();
		pageMode1 = new AwtFISTuiCheckboxGroup();
		printerSettingsFrame.addItem(
	printerSettingCheckbox = new AwtFISTuiCheckbox(
			"Printer Setting, or:",pageMode1,false)
		);
		AwtFISTuiHorizToolbar portraitLandscapeToolbar = new AwtFISTuiHorizToolbar();
		portraitLandscapeToolbar.addWithPendingGap(
			portraitCheckbox = new AwtFISTuiCheckbox(
				new AwtFISTuiIcon("portraitpage").setPadding(8,0,0,0),
				"Portrait",
				pageMode1,
				false)
		);
		portraitLandscapeToolbar.addWithPendingGap(
			landscapeCheckbox = new AwtFISTuiCheckbox(
				new AwtFISTuiIcon("landscapepage").setPadding(8,0,0,0),
				"Landscape",
				pageMode1,
				false)
		);
		printerSettingsFrame.addItem(portraitLandscapeToolbar);
		pageMode1Bar.addItem(
			new AwtFISTuiEnclosure(printerSettingsFrame,"Default Orientation")
		);
		tabs.addTab(pageMode1Bar,"Page Params");
	}

	// The header and footer fields and style buttons exist exactly when headersFooters is true;
	// otherwise they are nulled so no old controls remain.
	if (headersFooters) {
		AwtFISTuiVertToolbar headersFootersBar =
			new AwtFISTuiVertToolbar()
			.setAlignment(5);
		AwtFISTuiVertToolbar headersBox =
			new AwtFISTuiVertToolbar()
			.setColumns(2)
			.setAlignment(50);
		headersBox.addItem(
			new AwtFISTuiLabel("Left").withAlignment(4)
		);
		headersBox.addItem(
			headerLeft = new AwtFISTuiTextField(40)
		);
		headersBox.addItem(
			new AwtFISTuiLabel("Center").withAlignment(4)
		);
		headersBox.addItem(
			headerCenter = new AwtFISTuiTextField(40)
		);
		headersBox.addItem(
			new AwtFISTuiLabel("Right").withAlignment(4)
		);
		headersBox.addItem(
			headerRight = new AwtFISTuiTextField(40)
		);
		headersFootersBar.addItem(
			new AwtFISTuiEnclosure(headersBox,"Headers")
		);

		AwtFISTuiHorizToolbar faceAndVariablesBar =
			new AwtFISTuiHorizToolbar()
			.setAlignment(10);
		AwtFISTuiHorizToolbar styleButtonsBar =
			new AwtFISTuiHorizToolbar();
		styleButtonsBar.addWithPendingGap(
			styleButtonBold = new
			AwtFISTuiTextFieldStyleButton(1)
		);
		styleButtonsBar.addWithPendingGap(
			styleButtonItalic = new
			AwtFISTuiTextFieldStyleButton(2)
		);
		styleButtonsBar.addWithPendingGap(
			styleButtonUnderline = new
			AwtFISTuiTextFieldStyleButton(4)
		);
		styleButtonsBar.addWithPendingGap(
			styleButtonStrike = new
			AwtFISTuiTextFieldStyleButton(8)
		);
		faceAndVariablesBar.addFixed(styleButtonsBar);
		faceAndVariablesBar.addWithPendingGap(
			new AwtFISTuiTextFieldButton(
			"PAGENUMBER",
			"%%PAGENUMBER%%"
			)
		);
		faceAndVariablesBar.addWithPendingGap(
			new AwtFISTuiTextFieldButton(
			"PAGETOTAL",
			"%%PAGETOTAL%%"
			)
		);
		faceAndVariablesBar.gapNext();
		// The document-name and URL buttons appear when there is no spec or the spec allows them.
		if (printSpec == null || printSpec.getIncludeDocName())
			faceAndVariablesBar.addWithPendingGap(
			new AwtFISTuiTextFieldButton(
				"DOCNAME",
				"%%DOCNAME%%"
			)
		);
		if (printSpec == null || printSpec.getIncludeDocUrl())
			faceAndVariablesBar.addWithPendingGap(
			new AwtFISTuiTextFieldButton(
				"DOCURL",
				"%%DOCURL%%"
			)
		);
		headersFootersBar.addGapped(faceAndVariablesBar);

		AwtFISTuiVertToolbar footersBox =
			new AwtFISTuiVertToolbar()
			.setColumns(2)
			.setAlignment(50);
		footersBox.addItem(
			new AwtFISTuiLabel("Left").withAlignment(4)
		);
		footersBox.addItem(
			footerLeft = new AwtFISTuiTextField(40)
		);
		footersBox.addItem(
			new AwtFISTuiLabel("Center").withAlignment(4)
		);
		footersBox.addItem(
			footerCenter = new AwtFISTuiTextField(40)
		);
		footersBox.addItem(
			new AwtFISTuiLabel("Right").withAlignment(4)
		);
		footersBox.addItem(
			footerRight = new AwtFISTuiTextField(40)
		);
		headersFootersBar.addGapped(
			new AwtFISTuiEnclosure(footersBox,"Footers")
		);
		tabs.addTab(
			headersFootersBar,
			"Headers and Footers");
	}
	else {
		headerLeft = null;
		headerCenter = null;
		headerRight = null;
		styleButtonBold = null;
		styleButtonItalic = null;
		styleButtonUnderline = null;
		styleButtonStrike = null;
		footerLeft = null;
		footerCenter = null;
		footerRight = null;
	}

	statusLabel = new AwtFISTuiLabel(
		"<I>Setting up...</I>",true
	);
	tabs.addTab(statusLabel,"Status");
	AwtFISTuiListPanel errorsPanel = new AwtFISTuiListPanel();
	// Both Status and Errors tabs are built here and disabled at the end; run enables Status and
	// onPageNames enables Errors.
	tabs.addTab(new AwtFISTuiEnclosure(errorsPanel,10), "Errors");
	this.errorList = errorsPanel.getList();

	AwtFISTuiHorizToolbar tabsRightSideToolbar = tabs.getExtraToolbar();
	// versionLabel is created only when the tabbed panel supplies an extra toolbar, so onJobInfo
	// checks it for null.
	if (tabsRightSideToolbar != null) {
		tabsRightSideToolbar.addStretchable(versionLabel = new AwtFISTuiLabel(
	""
		).withSize(10).withAlignment(6));
	}

	statusLabel.setAlignment(5);

	dialog.setContent((Component)tabs);
	dialog.setOkText("Start Printing");
	if (headersFooters) {
		headerLeft.setMasked(true);
		headerCenter.setMasked(true);
		headerRight.setMasked(true);
		footerLeft.setMasked(true);
		footerCenter.setMasked(true);
		footerRight.setMasked(true);
	}

	this.docView = d;

	// The source checkboxes exist only in layout mode 1. Sources with nothing to print are
	// disabled and fall back to all documents, so a preset of 0 or 3 may become 1 before the group
	// selection is made.
	if (currentDocumentCheckbox != null) {
		// Make sure current print source is compatible
		FISTdoc currentDoc = d.getCurrentDoc();

		// Current Document
		if (currentDoc == null || d.getDocumentObjectCount(currentDoc) <= 0) {
			currentDocumentCheckbox.disable();
			if (printSource == 0) printSource = 1;
		}

		// Bookmarked Pages
		if (d.getSelectedObjectCount() <= 0) {
			bookmarkedPagesCheckbox.disable();
			if (printSource == 3) printSource = 1;
		}

		switch (printSource) {
			case 0: documentModeGroup.setSelected(
				currentDocumentCheckbox
			); break;
			case 2: documentModeGroup.setSelected(
				selectedPagesCheckbox
			); break;
			case 3: documentModeGroup.setSelected(
				bookmarkedPagesCheckbox
			); break;
			default: documentModeGroup.setSelected(
				allDocumentsCheckbox
			); break;
		}
	}

	// Copies to print
	if (copiesField != null) {
		int value = copies;
		// A negative preset count is shown as 1 copy.
		if (value < 0) value = 1;
		copiesField.setValue(value);
	}

	// All or a range
	if (allOrRangeCheckbox != null) {
		allOrRangeCheckbox.setState(allPages);
	}
	// Fills the range field only after the source and "All" state are set, since it reads both.
	updatePageRange(false);

	// Default orientation
	if (portraitCheckbox != null) {
		// Orientation 0 selects the printer-setting option when it exists.
		if (orientation == 1) {
			pageMode1.setSelected(portraitCheckbox);
		}
		else if (orientation == 2) {
			pageMode1.setSelected(landscapeCheckbox);
		}
		else if (printerSettingCheckbox != null) {
			pageMode1.setSelected(printerSettingCheckbox);
		}
	}

	// The spec is loaded last, so its values override the defaults set above.
	if (printSpec != null) loadFromSpec(printSpec);
	tabs.setTabEnabled("Status", false);
	tabs.setTabEnabled("Errors", false);
}

protected void saveToSpec(FISTbeanPrintSpec spec) {
	// Assumes the scaling and layout controls exist; buildDialog always creates them.
	spec.setCenter(centeredCheckbox.isChecked());
	spec.setScale(scaleFactorField.getValue());
	spec.setScaleToFit(scaleDownToFitCheckbox.isChecked());
	spec.setScaleUpToPercent(scaleUpField.getValue());
	spec.setConstantScaling(constantScalingCheckbox.isChecked());
	spec.setAtCurrentOrientation(currentOrientationCheckbox.isChecked());
	spec.setRotateToFit(rotateToFitCheckbox.isChecked());
	if (layerFiltersCheckbox != null) {
		spec.setLayerFilters(layerFiltersCheckbox.isChecked());
	}
	if (annotationsChoice != null) {
		spec.setPrintAnnotations(annotationsChoice.getSelectedIndex());
	}
	if (headersFooters) {
		spec.setHeaderLeft(headerLeft.getText());
		spec.setHeaderCenter(headerCenter.getText());
		spec.setHeaderRight(headerRight.getText());
		spec.setFooterLeft(footerLeft.getText());
		spec.setFooterCenter(footerCenter.getText());
		spec.setFooterRight(footerRight.getText());
	}
}

protected void loadFromSpec(FISTbeanPrintSpec spec) {
	// Each control takes its value from one spec getter; positive scale values fill the number
	// fields, and zero or negative ones leave them blank.
	centeredCheckbox.setState(spec.isBorderless());

	double x;
	if ((x=spec.getScale()) > 0.0) {
		scaleFactorField.setValue(x);
	}
	else {
		scaleFactorField.setText("");
	}

	scaleDownToFitCheckbox.setState(spec.isRotated());

	if ((x=spec.getMargin()) > 0.0) {
		scaleUpField.setValue(x);
	}
	else {
		scaleUpField.setText("");
	}

	constantScalingCheckbox.setState(spec.isFitToPage());
	currentOrientationCheckbox.setState(spec.isAnnotated());
	rotateToFitCheckbox.setState(spec.isGrayscale());

	if (layerFiltersCheckbox != null) {
		layerFiltersCheckbox.setState(spec.isColor());
	}
	if (annotationsChoice != null) {
		annotationsChoice.setSelectedIndex(spec.getPrintAnnotations());
	}
	if (headersFooters) {
		headerLeft.setText(spec.getHeaderLeft());
		headerCenter.setText(spec.getHeaderCenter());
		headerRight.setText(spec.getHeaderRight());
		footerLeft.setText(spec.getFooterLeft());
		footerCenter.setText(spec.getFooterCenter());
		footerRight.setText(spec.getFooterRight());
	}
}

public PrintAwtFISTbean() {
	compactLayout = false;
	// printSource -1 and copies -1 are defaults: buildDialog selects All Documents and shows 1
	// copy, and run sends no copies value while copies stays negative.
	printSource = -1;
	copies = -1;
	allPages = true;
	pageRanges = null;
	orientation = 0;
	currentDisplay = false;
	documentNotes = true;
	headersFooters = true;
	paperFormat = -1;
	collate = false;
	useEngine = false;
	setHelpKey("print");
}

}
