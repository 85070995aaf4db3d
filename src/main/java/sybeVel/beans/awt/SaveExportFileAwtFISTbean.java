package sybeVel.beans.awt;

import sybeVel.FISTdateUtils;
import sybeVel.FISTfileUtils;
import sybeVel.FISTnetUtils;
import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.FISTtextUtils;
import sybeVel.LocalFISTenvironment;
import sybeVel.StdFISTprogress;
import sybeVel.client.DbbrowseFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.db.FISTdb;
import sybeVel.db.FISTdbContext;
import sybeVel.db.FileDirFISTdb;
import sybeVel.doc.CompoundFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocViewSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DocexportFISTengine;
import sybeVel.engine.DocexportFISTengineRequest;
import sybeVel.engine.DocexportFISTengineResponse;
import sybeVel.engine.FISTengine;
import sybeVel.engine.FISTengineOutputGen;
import sybeVel.engine.FISTengineRequest;
import sybeVel.engine.FISTengineResponse;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiCheckbox;
import sybeVel.ui.awt.AwtFISTuiCheckboxGroup;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiPanel;
import sybeVel.ui.awt.AwtFISTuiProgressPanel;
import sybeVel.ui.awt.AwtFISTuiTabbedPanel;
import sybeVel.ui.awt.AwtFISTuiTextField;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/** Popup which exports the current displayed documents and options
*      to one or more document files.
*/
public class SaveExportFileAwtFISTbean extends BaseDocviewToolAwtFISTbean implements FISTengineOutputGen,
	Runnable
{
    //Sub-object References
    //------------
    private AwtFISTuiOkCancelDialog optionsDialog;     //Options dialog
    private AwtFISTuiTabbedPanel tabbedPanel;          //Dialog main pane
    private AwtFISTuiCheckbox currentDocCheck;
    private AwtFISTuiCheckbox allDocsCheck;
    private AwtFISTuiCheckbox selectedPagesCheck;
    private AwtFISTuiCheckbox bookmarkedPagesCheck;
    private AwtFISTuiCheckbox excludeAnnotsCheck;
    private AwtFISTuiCheckbox includeAnnotsCheck;
    private AwtFISTuiCheckbox burnAnnotsCheck;
    private AwtFISTuiCheckbox useViewsCheck;
    private AwtFISTuiCheckbox useSequenceCheck;
    private AwtFISTuiChoice typeChoice;                //Export type
    private AwtFISTuiTextField dirField;               //Output directory
    private AwtFISTuiTextField fileNameField;          //Output file name
    private AwtFISTuiButton chooseDirButton;           //Dir. Choose button
	private AwtFISTuiButton downloadButton;            //Download button
    private AwtFISTuiCheckbox exportDocNotesCheck;     //Export text notes
    private AwtFISTuiCheckbox exportNoteAnnotsCheck;   //Export note annots
    private AwtFISTuiList statusList;                  //Status list
    private AwtFISTuiProgressPanel progressPanel;      //Progress panel

	private AwtFISTuiOkCancelDialog folderDialog;      //Directory selection
	private DbbrowseFISTclient folderBrowser;          //Choose folder

    //State Data
    //------------
    private DocexportFISTengine exportEngine;  //Export engine used
    private String[] exportTypes;              //Valid export types

    private String targetDir;         //Default directory to save to
    private String defaultDir;        //File name pattern used for downloads
    private String defaultFileName;   //Default file name pattern to display
    private char firstDrive;          //Range of drives used to create default dirs
    private char lastDrive;
    private File[] roots;             //Root DBs used in default dir. dialog
	private String outputDir;         //Directory for file currently being saved
	private String exportName;        //Name of file being saved

    private boolean cleanText;        //Treat text as free-form text?
    private boolean withDisplay;      //Initialize export with display?
    private int scopeMode;            //Scope mode
    private int annotMode;            //Annotation flags mode (negative == N/A)
    private boolean useViews;         //Use current views?
    private boolean useSequence;      //Use current sequence?
    private String exportType;        //Export file type

    private String baseFileName;      //Save file name (minus extension)
    private boolean exportNoteFiles;      //Should we export document notes as text files?
    private boolean exportAnnotFiles;     //Should we export note-based annotations?
	private boolean downloadEnabled = false;      //Is forced downloading enabled

    //Other State Data & Switches
    //------------
	private DocviewFISTclient client;    //Client we're working on (valid in build)
	private boolean exporting;           //Was the last save a download?



	//------------------------------------------------------------

    protected void initRoots()
    {
        // Roots are listed lazily and only once per drive range; if lastDrive is before firstDrive
        // they stay null, and the toolbar shows only the back button.
        if ((roots == null) && (lastDrive >= firstDrive))
        {
            roots = FISTfileUtils.listDrives(firstDrive, lastDrive);
        }
    }
    /** Returns whether this bean should be enabled
    	for the given Docview client. */
    protected boolean isEnabledForDocviewClient(DocviewFISTclient docview) {
        // The bean is only enabled once an engine, the export types and a target directory are all
        // set, and the client allows export.
        return ((exportEngine != null) &&
        	(exportTypes != null) &&
        	(targetDir != null) &&
        	!docview.isBusy());
    }
    /** Creates the initial view object to be subsequently transferred
        to the beanbox. */
    protected AwtFISTuiButton createButton() {
        return new AwtFISTuiButton(new AwtFISTuiIcon("savelocal"), "Save").
        	withText("Save Export to File");
    }
    /** Cleans up. Note that subclass
        overrides of this method should always call their
        superclass's implementation. */
    protected void onDispose()
    {
        exportEngine = null;
        super.onDispose();
    }
    /** Callback method for when property-changes are received (calls superclass). */
    protected void onPropertyChanged(String propNm, Object propVal)
    {
        // Only a DocexportFISTengine value is taken for this key; other values are ignored and not
        // passed to the superclass.
        if (propNm.equals("DocexportEngine"))
        {
            if (propVal instanceof DocexportFISTengine)
            {
                synchronized (this)
                {
                    exportEngine = (DocexportFISTengine) propVal;
                }
                onHide();
            }
        }
        else
        {
            super.onPropertyChanged(propNm, propVal);
        }
    }



    //------------------------------------------------------------


	/**
		Returns a stream for writing or null if this is not possible
		at the moment.
			@param eng the engine that is initiating the
			output.
			@param req the engine request that is getting
			the output.
			@param exts possible extensions of output items
			or null if this parameter is not needed.
			@param oid index of the output item
			or -1 if output is not item-specific.
	*/
	public OutputStream openOutput(FISTengine eng, FISTengineRequest req,
		String[] exts, int oid)
	{
		// Fields are read once into locals, so one call works on a consistent directory and name.
		AwtFISTuiList pList = statusList;
		String iDir = outputDir;
		String path = exportName;
		// Returns null unless a caller has set both outputDir and exportName first.
		if (iDir != null && path != null)
		{
			/*
				Enable universal file access under Netscape
			*/
			String vendor = System.getProperty("java.vendor");
			if (vendor != null && (vendor.
				toLowerCase().indexOf("netscape") >= 0))
			{
				try
				{
					PrivilegeManager.
						enablePrivilege("UniversalFileAccess");
				}
				catch (Exception e)
				{
					System.out.println("UniversalFileAccess EXCEPTION");
				}
			}
			if (FISTfileUtils.
				ensureDirectory(new File(iDir), true))
			{
				// Item-specific outputs get a 1-based suffix, e.g. "report" with oid 0 becomes
				// "report_1"; with oid -1 the name is unchanged.
				if (oid >= 0)
				{
					path = path + "_" + (oid+1);
				}
				if (exts != null)
				{
					// Only the first extension is used, e.g. {"pdf", "txt"} turns "report_1" into
					// "report_1.pdf"; a null first entry adds none.
					String xt = exts[0];
					if (xt != null)
					{
						path = path + "." + xt;
					}
				}
				String v = "Creating";
				// Only decides the status wording; an existing file is overwritten either way.
				if (new File(iDir + File.separator + path).exists())
				{
					v = "Replacing";
				}
				try
				{
					FileOutputStream fos =
						new FileOutputStream(iDir + File.separator +
							path);
					if (pList != null)
					{
						pList.addRootItem(v + " <B>" + path + "</B> in <B>" +
							iDir + "</B>.");
					}
					// The caller owns the returned stream and must close it.
					return fos;
				}
				catch (IOException ie)
				{
					if (pList != null)
					{
						pList.addRootItem("<B>ERROR:</B> couldn't make <B>" +
							path + "</B> in <B>" + iDir + "</B>.");
					}
				}
			}
			else
			{
				if (pList != null)
				{
					pList.addRootItem("<B>ERROR:</B> couldn't get/make <B>" +
						iDir + "</B>.");
				}
			}
		}
		// Null is returned on every failure; the reason has already been added to the status list
		// when there is one.
		return null;

	}
    /** runs off the event thr. to perform the export */
    public void run() {
        // The client is taken and cleared first, so each writeToDocviewClient call drives exactly
        // one run; a second run without a new build returns here.
        DocviewFISTclient docview = client;
        client = null;
        if (optionsDialog == null || docview == null) {
            return;
        }
        // A result of 0 is the cancel path; the dialog is released and nulled so the guard in
        // writeToDocviewClient lets the next request build a new one.
        if (optionsDialog.showModalFor(this) == 0) {
            optionsDialog.dispose();
            optionsDialog = null;
            return;
        }
        /*
            Retrieve form results
        */
        if (selectedPagesCheck.isChecked()) {
            scopeMode = 2; //Selected pages
        } else if (bookmarkedPagesCheck.isChecked()) {
            scopeMode = 3; //Bookmarked pages
        } else if (allDocsCheck.isChecked()) {
            scopeMode = 1; //All documents
        } else {
            scopeMode = 0; //Current document
        }
        // A negative annotMode means the annotation checkboxes were never built, so they must not
        // be read; the mode stays negative.
        if (annotMode >= 0) {
            if (burnAnnotsCheck.isChecked()) {
                annotMode = 2; //Burn
            } else if (includeAnnotsCheck.isChecked()) {
                annotMode = 1; //Include
            } else {
                annotMode = 0; //Exclude
            }
        }
        useViews = useViewsCheck.isChecked();
        useSequence = useSequenceCheck.isChecked();
        exportType = typeChoice.getSelectedItem();
        targetDir = dirField.getText();
        baseFileName = fileNameField.getText();
        exportNoteFiles = exportDocNotesCheck.isChecked();
        exportAnnotFiles = exportNoteAnnotsCheck.isChecked();
        /*
            Prepare export request
        */
        docview.beginBusy();
        // OK stays disabled while saving, and the Status tab is shown so the status lines written
        // below are visible.
        optionsDialog.setOkEnabled(false);
        tabbedPanel.setTabEnabled("Status", true);
        tabbedPanel.selectTab("Status");
		AwtFISTuiList pList = statusList;
		// A null vector means the option is off; the collection and saving steps below test for
		// null rather than re-reading the checkboxes.
		Vector docNotes = (exportNoteFiles)?(new Vector()):(null);
		Vector noteAnnots = (exportAnnotFiles)?(new Vector()):(null);

        /*
            Enable universal file access under Netscape
        */
        String vendor = System.getProperty("java.vendor");
        if (vendor != null && (vendor.
            toLowerCase().indexOf("netscape") >= 0)) {
            try
			{
                PrivilegeManager.
                	enablePrivilege("UniversalFileAccess");
            }
            catch (Exception e)
			{
                System.out.println("UniversalFileAccess EXCEPTION");
            }
        }
        /*
            Download mode: copy original file(s) to target directory
        */
		if (downloadButton != null && downloadButton.isToggled())
		{
			FISTdoc docv = docview.getCurrentDoc();
			if (docv != null)
			{
				/*
					Save compound document
				*/
				if (docv instanceof CompoundFISTdoc)
				{
					FISTdoc[] subds = ((CompoundFISTdoc) docv).
						getDocs();
					if (subds != null)
					{
						for (int i = 0; i < subds.length; i++)
						{
							// A null base name is passed through so saveDocument derives one from
							// the URL. With several sub-documents, a 1-based index is appended,
							// e.g. "report" gives "report1" and "report2"; a single sub-document
							// keeps "report".
							String f = baseFileName;
							if (f != null)
							{
								if (subds.length > 1)
								{
									f += (i + 1);
								}
							}
							saveDocument(subds[i], targetDir, f, progressPanel, pList);
						}
					}
				}
				/*
					Save regular document
				*/
				else
				{
					saveDocument(docv, targetDir, baseFileName, progressPanel, pList);
				}
				// End of document saving
				// ----------------------
			}
			// Records that the last save was a download, so the next dialog opens in download mode
			// through resetForm.
			exporting = true;
		}
        /*
            Full engine mode
        */
		else
		{
            DocexportFISTengineRequest expReq = null;
			boolean burnAnnots = (annotMode == 2);
			/*
				Collect all docs and specs for page-based modes
			*/
			if (scopeMode == 2 ||
				scopeMode == 3)
			{
				Vector<FISTdoc> tdl = new Vector<FISTdoc>();
				Vector<FISTdocViewableSpec> tsl = new Vector<FISTdocViewableSpec>();
				// tdl and tsl are filled in parallel with one entry per page, so a document
				// appears once for each of its pages.
				boolean gotEm = ((scopeMode == 3)?
					(docview.collectVisibleSpecs(tdl, tsl)):(
					docview.collectSelectedSpecs(tdl, tsl)));
				if (gotEm)
				{
					if (docNotes != null)
					{
						for (int i = 0; i < tdl.size(); i++)
						{
							FISTdoc tdoc = tdl.elementAt(i);
							// Keeps only the first occurrence of each document, so its notes are
							// collected once even when several of its pages are chosen.
							if (tdl.indexOf(tdoc) == i)
							{
								collectDocNotes(docview, tdoc, docNotes);
							}
						}
					}
					int nitems = tdl.size();
					FISTdoc[] docs = new FISTdoc[nitems];
					FISTdocViewableSpec[][] specs = new FISTdocViewableSpec[nitems][];
					for (int i = 0; i < nitems; i++)
					{
						docs[i] = tdl.
							elementAt(i);
						// Each page becomes its own one-element spec array, matched by index to
						// docs[i].
						specs[i] = new FISTdocViewableSpec[1];
						specs[i][0] = tsl.
							elementAt(i);
						if (noteAnnots != null)
						{
							collectViewableAnnots(specs[i][0], noteAnnots);
						}
					}
					// The page-based request takes no sequence flag, which is why the sequence
					// checkbox is disabled for these scopes.
					expReq = new DocexportFISTengineRequest(docs, specs, exportType,
						useViews, burnAnnots);
				}
			}
			/*
				Get specs for a single doc or entire pack
			*/
			else
			{
				/*
					All open documents
				*/
				if (scopeMode == 1)
				{
					FISTdoc[] tdocl = docview.getDocs();

					if (tdocl != null)
					{
						if (docNotes != null)
						{
							for (int i = 0; i < tdocl.length; i++)
							{
								collectDocNotes(docview, tdocl[i], docNotes);
							}
						}
						FISTdocSpec[] docviews = new FISTdocSpec[tdocl.length];
						for (int i = 0; i < docviews.length; i++)
						{
							docviews[i] = docview.getSpecFor(tdocl[i]);
							if (noteAnnots != null && docviews[i] != null)
							{
								collectSpecAnnots(docviews[i], noteAnnots);
							}
						}
						expReq = new DocexportFISTengineRequest(tdocl, docviews, exportType,
							useViews, burnAnnots, useSequence);
					}
				}
				/*
					Current document or none (no doc)
				*/
				else
				{
					FISTdoc doc = docview.getCurrentDoc();
					if (doc != null)
					{
						if (docNotes != null)
						{
							collectDocNotes(docview, doc, docNotes);
						}
						FISTdocSpec docSpec = docview.getSpecFor(doc);
						if (docSpec != null)
						{
							if (noteAnnots != null)
							{
								collectSpecAnnots(docSpec, noteAnnots);
							}
							expReq = new DocexportFISTengineRequest(doc, docSpec, exportType,
								useViews, burnAnnots, useSequence);
						}
						else
						{
							// Without a document spec, only the document and type are passed; the
							// views, annotation and sequence settings are not sent.
							expReq = new DocexportFISTengineRequest(doc, exportType);
						}
					}
				}
			}
			FISTengineResponse rsp = null;
			/*
				Prepare and make request
			*/
			DocexportFISTengineResponse exrsp = null;
			if (expReq != null)
			{
				if (withDisplay)
				{
					DisplayFISTengine displayEng = docview.getDisplayEngine();
					if (displayEng != null)
					{
						expReq.setDisplay(displayEng);
					}
				}
				FISTprogress p = expReq.getProgress();
				/*
					show progress
				*/
				if (p != null)
				{
					progressPanel.setProgress(p);
				}
				/*
					initialize for multi-saving
				*/
				outputDir = targetDir;
				exportName = baseFileName;
				expReq.setOutputGen(this);
				FISTengineTicket ticket = exportEngine.
					submit(this, expReq);
				if (ticket != null)
				{
					rsp = exportEngine.
						getResponse(ticket);
				}
				/*
					Let go of'em
				*/
				outputDir = null;
				exportName = null;
			}
			if (rsp instanceof DocexportFISTengineResponse)
			{
				exrsp = (DocexportFISTengineResponse)
					rsp;
			}
			// The next dialog opens in normal export mode.
			exporting = false;
		}
		/*
			Save collected notes
		*/
		if (docNotes != null)
		{
			// The index only advances for notes that have text, so skipped notes leave no gap,
			// e.g. "report_note1.txt", then "report_note2.txt".
			int nidx = 1;
			String iDir = targetDir;
			String fnm = baseFileName;
			// Nothing is written unless both the directory and base name are set; the vector is
			// still emptied below.
			if (iDir != null && fnm != null)
			{
				for (int i = 0; i < docNotes.size(); i++)
				{
					String note = ((FISTdocSpecNote) docNotes.
						elementAt(i)).getLabel();
					if (cleanText)
					{
						note = FISTtextUtils.toPlainText(note);
					}
					// Tested after cleaning, since the cleaned text is what gets written.
					if (note != null)
					{
						String path = fnm + "_note" + nidx + ".txt";
						String v = "Creating";
						if (new File(iDir + File.separator + path).exists())
						{
							v = "Replacing";
						}
						try
						{
							PrintStream ps =
								new PrintStream(new FileOutputStream(iDir + File.separator +
									path));
							if (pList != null)
							{
								pList.addRootItem(v + " <B>" + path + "</B> in <B>" +
									iDir + "</B>.");
							}
							ps.print(note);
							ps.flush();
							ps.close();

						}
						catch (IOException ie)
						{
							if (pList != null)
							{
								pList.addRootItem("<B>ERROR:</B> couldn't make <B>" +
									path + "</B> in <B>" + iDir + "</B>.");
							}
						}
						++nidx;
					}
				}
			}
			docNotes.removeAllElements();
		}
		/*
			Save note-based annotations
		*/
		if (noteAnnots != null)
		{
			// Same numbering as document notes, but with a "_noteannot" suffix, e.g.
			// "report_noteannot1.txt".
			int nidx = 1;
			String iDir = targetDir;
			String fnm = baseFileName;
			if (iDir != null && fnm != null)
			{
				for (int i = 0; i < noteAnnots.size(); i++)
				{
					String note = ((FISTannotElem) noteAnnots.
						elementAt(i)).getHint();
					if (cleanText)
					{
						note = FISTtextUtils.toPlainText(note);
					}
					if (note != null)
					{
						String path = fnm + "_noteannot" + nidx + ".txt";
						String v = "Creating";
						if (new File(iDir + File.separator + path).exists())
						{
							v = "Replacing";
						}
						try
						{
							PrintStream ps =
								new PrintStream(new FileOutputStream(iDir + File.separator +
									path));
							if (pList != null)
							{
								pList.addRootItem(v + " <B>" + path + "</B> in <B>" +
									iDir + "</B>.");
							}
							ps.print(note);
							ps.flush();
							ps.close();

						}
						catch (IOException ie)
						{
							if (pList != null)
							{
								pList.addRootItem("<B>ERROR:</B> couldn't make <B>" +
									path + "</B> in <B>" + iDir + "</B>.");
							}
						}
						++nidx;
					}
				}
			}
			noteAnnots.removeAllElements();
		}
		/*
            Switch status : done
        */
        optionsDialog.setCancelEnabled(false);
        optionsDialog.setOkText("Done");
        optionsDialog.setOkEnabled(true);
        optionsDialog.waitForClose();
        docview.endBusy();
        optionsDialog.dispose();
        optionsDialog = null;
	}


    /** @param exportType export type to use when beanbox-based
    *      queries are used. */
    public void setExportType(String exportType) {
        this.exportType = exportType;
    }
    /** @param annotMode annotation handling mode to be
    *      used when beanbox-based queries are used
    *      (0 excludes, 1 includes and 2 burns annotations;
    *      a negative value hides the annotation options). */
    public void setAnnotMode(int annotMode) {
        this.annotMode = annotMode;
    }
    /** @param withDisplay true to use display-based properties in
    *      beanbox-based queries */
    public void setWithDisplay(boolean withDisplay) {
        this.withDisplay = withDisplay;
    }
    /** @param cleanText true to clean up note text before it
    *      is saved */
    public void setCleanText(boolean cleanText) {
        this.cleanText = cleanText;
    }
    /** @param from Start drive range for the root DB list in
    *      the folder selector
    *  @param to End drive range for the root DB list in
    *      the folder selector
    */
    public void setDriveRange(char from, char to)
    {
        firstDrive = from;
        lastDrive = to;
        // Roots are dropped so the next folder dialog lists the new range.
        roots = null;
    }
    /** @param iDir File name pattern used to prepopulate the file
    *      name field in download mode. Note that variables may be
    *      used in this pattern. */
    public void setDefaultDir(String iDir)
    {
        defaultDir = iDir;
    }
    /** @param fnm File name pattern to prepopulate the file name
    *      field in the dialog. Note that variables may be used
    *      in this pattern. */
    public void setDefaultFileName(String fnm)
    {
        defaultFileName = fnm;
    }
    /** Stores the target directory in which the saving is to take place */
    public void setTargetDir(String iDir)
    {
        targetDir = iDir;
        onHide();
    }
    /** sets exporting state */
    public synchronized void setExporting(boolean yesNo) {
        exporting = yesNo;
    }

	/** Enables/disables forced downloading */
	public synchronized void setDownloadEnabled(boolean yesNo)
	{
		downloadEnabled = yesNo;
	}

    /** Sets the export types offered in the dialog */
    public synchronized void setExportTypes(String[] types) {
        exportTypes = types;
    }

    /** calls superclass and intercepts selection-related events */
    public boolean handleEvent(Event evt)
    {
        if (evt.id == Event.ACTION_EVENT)
        {
            if (
            	(evt.target == currentDocCheck) ||
            	(evt.target == allDocsCheck) ||
            	(evt.target == selectedPagesCheck) ||
            	(evt.target == bookmarkedPagesCheck))
            {
                // Page-based scopes cannot use the current sequence, so the option is disabled for
                // them.
                if (selectedPagesCheck.isChecked()
                	|| bookmarkedPagesCheck.isChecked())
                {
                    useSequenceCheck.disable();
                }
                else
                {
                    useSequenceCheck.enable();
                }
                return true;
            }
			else if (evt.target == downloadButton)
			{
				// The button is toggled by hand: pressed means leave download mode and unlock the
				// options, otherwise enter it via resetForm.
				if (downloadButton.isToggled())
				{
					currentDocCheck.setActive(true);
					allDocsCheck.setActive(true);
					selectedPagesCheck.setActive(true);
					bookmarkedPagesCheck.setActive(true);
					if (annotMode >= 0)
					{
						excludeAnnotsCheck.setActive(true);
						includeAnnotsCheck.setActive(true);
						burnAnnotsCheck.setActive(true);
					}
					useViewsCheck.setActive(true);
					useSequenceCheck.setActive(true);
					typeChoice.setActive(true);
					downloadButton.setToggled(false);
				}
				else
				{
					//Switch to download mode & reset name
					resetForm();
				}
			}
            else if (evt.target == chooseDirButton)
            {
				// A fresh folder browser is built on each click, rooted at the top ancestor of the
				// directory typed in the field and opened at that directory when it resolves.
				folderBrowser = new DbbrowseFISTclient();
				folderBrowser.setIcons("folder",
					"openfolder");
				folderBrowser.setFoldersOnly(true);
				folderBrowser.setMultiSelect(false);
				File initDir = new File(dirField.getText());
				FileDirFISTdb db = new FileDirFISTdb(
					FISTfileUtils.getTopAncestor(initDir));
				folderBrowser.setDb((FISTdb) db);
				FISTdbContext ctx = db.getContext(initDir);
				if (ctx != null)
				{
					folderBrowser.setContext(ctx);
				}
				folderDialog = new AwtFISTuiOkCancelDialog();
				folderDialog.setPlainHeader("Choose Directory for Export:");

				AwtFISTuiPanel bodyPanel =
					new AwtFISTuiPanel();
				bodyPanel.setLayout(
					new BorderLayout());
				/*
					North: back button and root directories toolbar
				*/
				AwtFISTuiHorizToolbar htb =
					new AwtFISTuiHorizToolbar();
				htb.addWithPendingGap(
					new DbbGoBackAwtFISTbean());
				// Drive roots are listed once and reused; the first one is gapped away from the
				// back button.
				initRoots(); //Make sure we have roots
				if (roots != null)
				{
					for (int i = 0; i < roots.length; i++)
					{
						DbbSetDbAwtFISTbean sfb =
							new DbbSetDbAwtFISTbean(new FileDirFISTdb(roots[i]));
						if (i == 0)
						{
							htb.addGapped(sfb);
						}
						else
						{
							htb.addWithPendingGap(sfb);
						}
					}
				}
				bodyPanel.add("North", htb);
				/*
					Center: Browser proper
				*/
				bodyPanel.add("Center", new DbbrowseAwtFISTbean(folderBrowser)
					);

				folderDialog.setContent(bodyPanel);
    			folderDialog.setPreferredSize(600, 400);
    			// OK stays disabled until onReceive sees a selected folder.
    			folderDialog.setOkEnabled(false);

				/*
					Prepare to be notified
				*/
				monitorObj(folderBrowser);
				folderDialog.setActiveComponent(this);
				folderDialog.open();
				//Closing is handled below
                return true;
            }
        }
        else if (evt.id == Event.WINDOW_DESTROY)
        {
            if (evt.target == folderDialog)
            {
                unmonitorObj(folderBrowser);
                // A non-zero result means OK, so the selected folder path replaces the directory
                // field.
                if (folderDialog.getResult()!= 0)
                {
                    FISTdbContext ctx = folderBrowser.getSelectedContext();
                    if (ctx != null)
                    {
                        dirField.setText(ctx.getPath());
                    }
                }
                folderBrowser = null;
                folderDialog = null;
            }
            else if (evt.target == optionsDialog)
            {
                // Closing the options dialog is consumed here; its shutdown is driven by the run
                // thread.
                return true;
            }
        }
        return super.handleEvent(evt);
    }

    /** callback for when the sub-object has received an event and is done
        processing it (overrides superclass) */
    protected void onReceive(FISTobj tobj)
    {
        if (tobj == folderBrowser)
        {
            if (folderDialog != null)
            {
                FISTdbContext ctx =
                    folderBrowser.getSelectedContext();
                if (ctx != null)
                {
                	folderDialog.setBoldMessage("<B>Selected Directory: </B>" +
                    	ctx.getPath() );
                    folderDialog.setOkEnabled(true);
                }
                else
                {
                	folderDialog.clearMessage();
                	folderDialog.setOkEnabled(false);
                }
            }
        }
        else
        {
            super.onReceive(tobj);
        }
    }
    /** Builds the save dialog for the given Docview client
    *      and starts the thread that runs it. */
    protected void writeToDocviewClient(DocviewFISTclient docview)
    {
        // Only one options dialog at a time; a request while one is open is ignored.
        if (optionsDialog != null) {
            return;
        }
        optionsDialog =
        	new AwtFISTuiOkCancelDialog(false, true, true);
        optionsDialog.setActiveComponent(this);
        tabbedPanel =
        	new AwtFISTuiTabbedPanel();
        /*
            Main dialog pane
        */
        AwtFISTuiVertToolbar vtb =
        	new AwtFISTuiVertToolbar();
        /*
            Scope and annotation flag groups
        */
        AwtFISTuiHorizToolbar scopeAnnotTb =
        	new AwtFISTuiHorizToolbar();
        AwtFISTuiVertToolbar vtbLf =
        	new AwtFISTuiVertToolbar();
        AwtFISTuiCheckboxGroup scopeGrp =
        	new AwtFISTuiCheckboxGroup();
        vtbLf.addItem(currentDocCheck =
        	new AwtFISTuiCheckbox("Current Document", scopeGrp, false));
        vtbLf.addItem(allDocsCheck =
        		new AwtFISTuiCheckbox("All Documents", scopeGrp, false));
        vtbLf.addItem(selectedPagesCheck =
        		new AwtFISTuiCheckbox("Selected Pages", scopeGrp, false));
        vtbLf.addItem(bookmarkedPagesCheck =
        		new AwtFISTuiCheckbox("Bookmarked Pages", scopeGrp, false));
        scopeAnnotTb.addWithPendingGap(
        	new AwtFISTuiEnclosure(vtbLf, "Save:"));
        //Annotation flags
        AwtFISTuiCheckboxGroup annotGrp = null;
        if (annotMode >= 0)
        {
            AwtFISTuiVertToolbar vtbRt =
            	new AwtFISTuiVertToolbar();
            annotGrp =
            	new AwtFISTuiCheckboxGroup();
            vtbRt.addItem(excludeAnnotsCheck =
            	new AwtFISTuiCheckbox("Exclude Annotations", annotGrp, false));
            vtbRt.addItem(includeAnnotsCheck =
            	new AwtFISTuiCheckbox("Include Annotations", annotGrp, false));
            vtbRt.addItem(burnAnnotsCheck =
            	new AwtFISTuiCheckbox("Burn Annotations", annotGrp, false));
            scopeAnnotTb.addWithPendingGap(
            	new AwtFISTuiEnclosure(vtbRt, "Annotations:"));
        }
        vtb.addItem(scopeAnnotTb);
        vtb.addItem(useViewsCheck =
        	new AwtFISTuiCheckbox("Use Current Views"));
        vtb.addItem(useSequenceCheck =
        	new AwtFISTuiCheckbox("Use Current Sequence"));
        /*
            Export type & download button
        */
        AwtFISTuiHorizToolbar exportTypeTb =
        	new AwtFISTuiHorizToolbar().setAlignment(
        	5);
        exportTypeTb.addWithPendingGap(
        	new AwtFISTuiLabel("Export Type: ").withAlignment(
        	4));
        exportTypeTb.addWithPendingGap(typeChoice =
        	new AwtFISTuiChoice());
        // exportTypes must be non-null here; isEnabledForDocviewClient only enables the bean when
        // it is.
        for (int i = 0; i < exportTypes.length; i++)
        {
            typeChoice.addItem(
            	exportTypes[i]);
        }
        if (downloadEnabled)
        {
            exportTypeTb.addGapped(downloadButton =
            	new AwtFISTuiButton("Download Original File"));
        }
        vtb.addGapped(exportTypeTb);
        /*
            Directory and choose button
        */
        AwtFISTuiHorizToolbar dirTb =
        	new AwtFISTuiHorizToolbar().setAlignment(
        	1);
        dirTb.addWithPendingGap(
        	new AwtFISTuiLabel("Directory: "));
        dirTb.addStretchable(dirField =
        	new AwtFISTuiTextField());
        dirTb.addWithPendingGap(chooseDirButton =
        	new AwtFISTuiButton("Choose..."));
        vtb.addGapped(dirTb);
        vtb.addExpandable(dirTb);
        /*
            File name
        */
        AwtFISTuiHorizToolbar fileTb =
        	new AwtFISTuiHorizToolbar().setAlignment(
        	5);
        fileTb.addWithPendingGap(
        	new AwtFISTuiLabel("Filename: ").withAlignment(
        	4));
        fileTb.addStretchable(fileNameField =
        	new AwtFISTuiTextField());
        vtb.addItem(fileTb);
        vtb.addExpandable(fileTb);
        /*
            Export document notes
        */
        vtb.addGapped(exportDocNotesCheck =
        	new AwtFISTuiCheckbox(
        		"Export Document Notes As Separate Text Files"));
        /*
            Export note annotations
        */
        vtb.addItem(exportNoteAnnotsCheck =
        	new AwtFISTuiCheckbox(
        		"Export Note Annotations As Separate Text Files"));
        /*
            Main parameters pane
        */
        tabbedPanel.addTab(vtb, "Save Params");

        AwtFISTuiListPanel statusPn =
        	new AwtFISTuiListPanel();
        statusPn.addSouthComponent((Component) (progressPanel =
        	new AwtFISTuiProgressPanel()));

        tabbedPanel.addTab(new AwtFISTuiEnclosure(statusPn,
            10), "Status");
        statusList = statusPn.getList();

        /*
            Conclude dialog specs.
        */
        optionsDialog.setContent(tabbedPanel);
        optionsDialog.setOkText("Save to File(s)");

        /*
            Set default values from client to fields
        */
        client = docview; // For ASync. status
        FISTdoc curDoc = docview.getCurrentDoc();
        // Without a current document, that option is disabled, and a saved scope of 0 falls back
        // to all documents.
        if (curDoc == null)
        {
            currentDocCheck.disable();
            if (scopeMode == 0)
            {
                scopeMode = 1;
            }
        }
        // Without bookmarks, a saved bookmarked-pages scope also falls back to all documents.
        if (!docview.hasAnyBookmark())
        {
            bookmarkedPagesCheck.disable();
            if (scopeMode == 3)
            {
                scopeMode = 1;
            }
        }
        switch (scopeMode)
        {
            case 1 : //All documents
            {
                scopeGrp.setSelected(allDocsCheck);
                break;
            }
            case 2 : //Selected pages
            {
                scopeGrp.setSelected(selectedPagesCheck);
                useSequenceCheck.disable();
				break;
            }
            case 3 : //Bookmarked pages
            {
                scopeGrp.setSelected(bookmarkedPagesCheck);
                useSequenceCheck.disable();
				break;
            }
            default :
            {
                scopeGrp.setSelected(currentDocCheck);
            }
        }
        if (annotGrp != null)
        {
            includeAnnotsCheck.disable(); //Include mode is not offered
            // Include is not offered, so a saved mode of 1 is turned into exclude before
            // selection.
            if (annotMode == 1)
            {
                annotMode = 0;
            }
            switch (annotMode)
            {
                case 1 : //Include
                {
                    annotGrp.setSelected(includeAnnotsCheck);
                    break;
                }
                case 2 : //Burn
                {
                    annotGrp.setSelected(burnAnnotsCheck);
                    break;
                }
                default :
                {
                    annotGrp.setSelected(excludeAnnotsCheck);
                }
            }
        }
        useViewsCheck.setState(useViews);
        useSequenceCheck.setState(useSequence);
        if (exportType != null)
        {
            typeChoice.selectItem(exportType);
        }
        if (downloadButton != null)
        {
        	// Download needs a current document with a URL.
        	if (curDoc == null || curDoc.getUrl() == null)
        	{
        		//Nothing to download
            	downloadButton.disable();
			}
        }
        Hashtable vmap = buildVariables();
        if (targetDir != null)
        {
            // targetDir may hold variables; the expanded text is shown, and run later stores the
            // field's value back into targetDir.
            dirField.setText(FISTtextUtils.
                replaceVariables(targetDir, vmap, null));
        }
		String fnm = null;
		if (defaultFileName != null)
		{
			fnm = FISTtextUtils.
				replaceVariables(defaultFileName, vmap, null);
		}
        if (fnm == null)
		{
			// Used when there is no pattern or it expands to null.
			fnm = "outfile";
		}
		fileNameField.setText(fnm);
		vmap.clear();
        exportDocNotesCheck.setState(exportNoteFiles);
        exportNoteAnnotsCheck.setState(exportAnnotFiles);
        tabbedPanel.setTabEnabled("Status", false);
        // After a download, the next dialog reopens in download mode.
        if (exporting)
        {
            resetForm();
        }
        // showModal and waitForClose block, so the dialog is driven from a separate thread rather
        // than the caller's.
        Thread runner = LocalFISTenvironment.
            newThread(this);
        runner.start();
    }

    /**
     * Collects note annotations from the spec's own viewables, then from every viewable of each of
     * its views; a null spec adds nothing.
     */
    protected void collectSpecAnnots(FISTdocSpec spec, Vector dest)
    {
    	if (spec == null)
    	{
    		return;
		}
		for (int i = 0; i < spec.getPartCount(); i++)
		{
			collectViewableAnnots(spec.getPart(i),
				dest);
		}
		for (int i = 0; i < spec.getViewCount(); i++)
		{
			FISTdocViewSpec docView = spec.getView(i);
			if (docView != null)
			{
				for (int j = 0; j < docView.getPageCount(); j++)
				{
					collectViewableAnnots(docView.getPage(j),
						dest);
				}
			}
		}
	}


    /**
     * Only FISTannotElem entries that are notes are kept; other annotation objects are ignored.
     */
    protected void collectViewableAnnots(FISTdocViewableSpec stViewable,
    	Vector dest)
    {
    	if (stViewable == null)
    	{
    		return;
		}
		Vector annots = stViewable.getAnnotations();
		if (annots != null)
		{
			for (int ix = 0; ix < annots.size(); ix++)
			{
				Object o = annots.elementAt(ix);
				if (o instanceof FISTannotElem)
				{
					if (((FISTannotElem) o).isGrouped())
					{
						dest.addElement(o);
					}
				}
			}
		}
	}


    /**
     * Null entries in the client's note array are skipped; order is kept.
     */
    protected void collectDocNotes(DocviewFISTclient client, FISTdoc doc, Vector dest)
    {
    	FISTdocSpecNote[] notes = client.getNotesFor(doc);
    	if (notes != null)
    	{
    		for (int i = 0; i < notes.length; i++)
            {
            	if (notes[i] != null)
            	{
                	dest.addElement(
                    	notes[i]);
            	}
            }
		}
	}


	/**
	 * Copies the document's source URL into dir/fileName plus the document's extension. A document
	 * with no URL is skipped silently, and a null name is derived from the URL.
	 */
	protected void saveDocument(FISTdoc doc, String dir, String fileName, AwtFISTuiProgressPanel progPanel, AwtFISTuiList pList)
	{
		URL url = doc.getUrl();
		if (url == null)
		{
			return;
		}
		if (fileName == null)
		{
			fileName = fileNameFromUrl(url);
		}
		try
		{
			InputStream is = FISTnetUtils.
				openStream(url, null,
					false, null, null);
			if (is != null)
			{
				try
				{
				// The extension is the one of the URL's file name.
				String path = url.getFile();
				String suffix = (path.lastIndexOf('.') > path.lastIndexOf('/')) ? path.substring(path.lastIndexOf('.') + 1) : null;
				String[] exts = null;
				if (suffix != null)
				{
					exts = new String[1];
					exts[0] = suffix;
				}
				/*
					Initialize for multi-saving
				*/
				outputDir = dir;
				exportName = fileName;
				// oid -1 keeps the name free of an index suffix; engine and request are not needed
				// for a plain copy.
				OutputStream os = openOutput(null, null, exts,
					-1);
				// Cleared right away since the stream is already open; later engine callbacks must
				// not reuse this name.
				outputDir = null;
				exportName = null;
				if (os != null)
				{
					byte[] bbuf = new byte[4096];
					StdFISTprogress tempProg = null;
					if (progPanel != null)
					{
						tempProg = new StdFISTprogress(
							"Bytes", false);
				    	progPanel.setProgress(tempProg);
						// The byte progress gets a total of -1 and is advanced by each chunk as it
						// is read.
						tempProg.setTotal(-1);
					}
					while (true)
					{
                		int rc = is.read(bbuf);
                		// Only a negative read ends the copy; a zero-length read just loops again.
                		if (rc < 0)
                		{
                	    	break;
                		}
                		if (rc > 0)
                		{
                	    	os.write(bbuf, 0, rc);
                        	if (tempProg != null)
                        	{
                        	    tempProg.setTotal(rc);
                        	}
                    	}
                	}
                	os.close();
				}
				}
				finally
				{
					is.close();
				}
			}
		}
		catch (IOException ie)
		{
			if (pList != null)
	    	{
    			pList.addRootItem(
    				"<B>IO ERROR:</B> " +
                    ie.getMessage() + ".");
    		}
		}
	}


    /**
     * Switches the form into download mode: options that a byte copy ignores are locked, the file
     * name is prefilled, and the button is marked pressed. This does nothing when the button is
     * absent or disabled.
     */
    protected void resetForm()
    {
        if (downloadButton != null && downloadButton.isEnabled())
        {
            currentDocCheck.setActive(false);
            allDocsCheck.setActive(false);
            selectedPagesCheck.setActive(false);
            bookmarkedPagesCheck.setActive(false);
            // The annotation checkboxes only exist when annotMode is non-negative.
            if (annotMode >= 0)
            {
                excludeAnnotsCheck.setActive(false);
                includeAnnotsCheck.setActive(false);
                burnAnnotsCheck.setActive(false);
            }
            useViewsCheck.setActive(false);
            useSequenceCheck.setActive(false);
            typeChoice.setActive(false);
            // The defaultDir pattern, expanded, fills the file name field; without it, the name
            // comes from the current document's URL.
            if (defaultDir != null)
            {
                fileNameField.setText(FISTtextUtils.
                	replaceVariables(defaultDir, buildVariables(), null));
        	}
        	else
        	{
        		DocviewFISTclient docview = getDocviewClient();
            	if (docview != null)
            	{
    				FISTdoc tdoc = docview.getCurrentDoc();
            		if (tdoc != null)
            		{
            			URL url = tdoc.getUrl();
            			if (url != null)
            			{
	            			String nn = fileNameFromUrl(url);
	            			if (nn != null)
	            			{
	            				fileNameField.setText(nn);
	            			}
						}
					}
				}
			}
            downloadButton.setToggled(true);
        }
    }




    /** Extracts a reasonable file name from a given URL as follows:
        <BR>- Removes all pre-protocol information, if any;
        <BR>- Removes all path prefixes
        <BR>- Removes the final suffix, if any.
    */
    protected String fileNameFromUrl(URL url)
    {
		// The query part returned by getFile is not treated apart. Example: "/docs/a.b.pdf" gives
		// "a.b"; "/docs/" gives an empty string.
		String path = url.getFile();
		if (path != null)
		{
			int ix;
			if ((ix = path.lastIndexOf('/')) >= 0)
			{
				path = path.substring(ix+1);
			}
			if ((ix = path.lastIndexOf('.')) >= 0)
			{
				path = path.substring(0, ix);
			}
		}
		return path;
	}


    /** Returns a hashtable of the variables (DATE, TIME, USERNAME,
    *      USERHOME, HOSTNAME) that may be used in name patterns. */
    protected Hashtable buildVariables()
    {
        Hashtable vmap =
        	new Hashtable();
        // One Date feeds both DATE and TIME, so they describe the same instant.
        Date dt =
        	new Date();
        vmap.put("DATE",
        	FISTdateUtils.
                formatDate(dt, "YYYYMMDD"));
        vmap.put("TIME",
        	FISTdateUtils.
                formatTime(dt, "HHMMSS"));
        String uname = null;
        String home = null;
        // Reading these properties can throw where system properties are restricted; the keys are
        // then just left out.
        try
        {
            uname = System.getProperty("user.name");
            home = System.getProperty("user.home");
        }
        catch (Exception e)
        {}
        if (uname != null)
        {
            vmap.put("USERNAME", uname);
        }
        if (home != null)
        {
            vmap.put("USERHOME", home);
        }
        uname =
        	FISTnetUtils.
            	getLocalHostName();
        if (uname != null)
        {
            vmap.put("HOSTNAME", uname);
        }
        return vmap;
    }

	/** Creates new SaveExportFileAwtFISTbean
    *  @param exportTypes a list of possible save types
    */
    public SaveExportFileAwtFISTbean(String[] exportTypes,
    	String iDirs)
    {
		super();
		exporting = false;
		// The default range lists drives C through Z in the folder dialog.
		firstDrive = 'C';
		lastDrive = 'Z';
        roots = null; // Build when needed
		cleanText = false;
		withDisplay = false;
        scopeMode = 0; //Current document
        annotMode = 0; //Exclude annotations
        useViews = true;
        useSequence = true;
        exportType = null;
        baseFileName = null;

        exportNoteFiles = false;
        exportAnnotFiles = false;
        outputDir = null;
        exportName = null;
        /*
            Listen for the export engine property
        */
        addExtraKey("DocexportEngine");
        // The export types must be set before the dialog is built, since its type list is filled
        // from them.
        setExportTypes(exportTypes);
        setTargetDir(iDirs);
        setHelpKey("saveexportfile");
    }
    /** Creates new SaveExportFileAwtFISTbean with a default directory
    *      on C:\
    *  @param exportTypes a list of possible save types
    */
    public SaveExportFileAwtFISTbean(String[] exportTypes)
    {
		// The default target directory is the root of drive C.
		this(exportTypes, "C:\\");
	}
}
