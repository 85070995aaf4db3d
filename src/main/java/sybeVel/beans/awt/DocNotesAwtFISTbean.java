/*
 * Shows a modal dialog with one tab of editable text per note on a document and writes the edits
 * back when the dialog is accepted. showNotesDialog builds the tabs, appends a note titled New
 * when the document has no notes or its last note has a URL, stores the client, document, notes
 * and new-note flag in fields, and starts a thread that runs run. run takes those fields, shows
 * the dialog, copies changed text into the notes, adds the new note through the client only if it
 * was given text, and then clears all state.
 */
package sybeVel.beans.awt;

import sybeVel.FISTtextUtils;
import sybeVel.LocalFISTenvironment;
import sybeVel.client.DocviewFISTclient;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiTabbedPanel;
import sybeVel.ui.awt.AwtFISTuiTextArea;
import sybeVel.ui.awt.AwtFISTuiTextPanel;

import java.awt.Component;

/**
 * Displays the existing notes for the active document and allows editing of
 * existing notes and the creation of new notes.
 */


public class DocNotesAwtFISTbean extends BaseDocviewToolAwtFISTbean
    implements Runnable {
  public void run() {
    // The client and document are taken and their fields cleared at once, so if either is missing
    // the thread ends without showing anything.
    DocviewFISTclient docviewClient = this.docviewClient3;
    this.docviewClient3 = null;
    FISTdoc doc = this.doc;
    this.doc = null;
    if (dialog == null || docviewClient == null || doc == null) {
      return;
    }
    if (dialog.showModalFor(this) != 0) {
      // dialog accepted: copy the edited text back into the notes
      for (int i = 0; i < noteAreas.length; i++) {
        String text = null;
        AwtFISTuiTextArea area = noteAreas[i];
        if (area != null) {
          text = area.getText();
        }
        FISTdocSpecNote note = null;
        if (notes != null) {
          note = notes[i];
        }
        if (text != null && note != null) {
          // A label is written only when the text differs, so untouched notes stay unchanged.
          if (!FISTtextUtils.areEqual(text, note.getLabel())) {
            note.setLabel(text);
          }
        }
      }
      // The appended note is the last array element, and the client receives it only if the user
      // typed something, so an empty New tab is discarded.
      if (newNoteAdded) {
        if (notes != null) {
          FISTdocSpecNote note = notes[notes.length - 1];
          if (note != null) {
            String noteStr = note.getLabel();
            if (noteStr != null && noteStr.length() > 0) {
              docviewClient.addNoteAndRedraw(doc, note);
            }
          }
        }
      }
    }
    dialog.dispose();
    dialog = null;
    noteAreas = null;
    notes = null;
  }

  protected void loadFromDocviewClient(DocviewFISTclient docviewClient) {
    FISTdoc doc = docviewClient.takeDoc((Object[]) null);
    if (doc != null) {
      showNotesDialog(docviewClient, doc);
    }
  }

  protected void writeToDocviewClient(DocviewFISTclient docviewClient) {
    FISTdoc doc = docviewClient.getCurrentDoc();
    if (doc != null) {
      showNotesDialog(docviewClient, doc);
    }
  }

  protected boolean isEnabledForDocviewClient(DocviewFISTclient docviewClient) {
    return docviewClient.hasCurrentDoc();
  }


  protected AwtFISTuiButton createButton() {
    return new AwtFISTuiButton(new AwtFISTuiIcon("docnotes")).
                withText("Doc Notes");
  }

  protected void showNotesDialog(DocviewFISTclient docviewClient,
                                 FISTdoc doc) {
    // While one notes dialog exists, a second request is ignored; run clears the field afterwards.
    if (dialog != null) {
      return;
    }
    FISTdocSpecNote[] notes = docviewClient.getNotesFor(doc);
    boolean newNoteAdded = false;
    // Example: two notes, the last with a URL, grow to an array of three whose last slot gets the
    // New note; an empty array adds nothing and yields no tabs.
    if (notes == null) {
      notes = new FISTdocSpecNote[1];
      newNoteAdded = true;
    }
    else if (notes.length > 0) {
      FISTdocSpecNote note = notes[notes.length - 1];
      if (note != null && note.getUrl() != null) {
        FISTdocSpecNote[] bigger = new FISTdocSpecNote[notes.length + 1];
        System.arraycopy(notes, 0, bigger, 0, notes.length);
        notes = bigger;
        newNoteAdded = true;
      }
    }
    if (newNoteAdded) {
      FISTdocSpecNote note = new FISTdocSpecNote();
      note.setNote("New");
      notes[notes.length - 1] = note;
    }
    dialog = new AwtFISTuiOkCancelDialog();
    String title = translate("Edit Notes for Doc");
    if (doc != null) {
      String docTitle = doc.getTitle();
      if (docTitle != null) {
        title += ": <B>" + docTitle + "</B>";
      }
    }
    dialog.setBoldHeader(title);
    AwtFISTuiTabbedPanel tabbedPanel = new AwtFISTuiTabbedPanel();
    noteAreas = new AwtFISTuiTextArea[notes.length];
    for (int i = 0; i < noteAreas.length; i++) {
      FISTdocSpecNote note = notes[i];
      AwtFISTuiTextPanel panel = new AwtFISTuiTextPanel();
      AwtFISTuiTextArea area = panel.getTextArea();
      area.setPrefSize(350, 250);
      // Tabs without a note title are numbered from 1, e.g. Note2 for the second.
      String tabTitle = note.getNote();
      if (tabTitle == null) {
        tabTitle = "Note" + (i + 1);
      }
      tabbedPanel.addTab(panel, tabTitle);
      noteAreas[i] = area;
      area.setText(note.getLabel());
    }
    dialog.setContent(tabbedPanel);
    // These fields hand the state to run on the new thread.
    this.docviewClient3 = docviewClient;
    this.doc = doc;
    this.notes = notes;
    this.newNoteAdded = newNoteAdded;
    LocalFISTenvironment.newThread(this).start();
  }

  private AwtFISTuiOkCancelDialog dialog = null;
  private AwtFISTuiTextArea[] noteAreas;
  private DocviewFISTclient docviewClient3;
  private FISTdoc doc;
  private FISTdocSpecNote[] notes;
  private boolean newNoteAdded;

  public DocNotesAwtFISTbean() {
    setHelpKey("docnotes");
  }
}
