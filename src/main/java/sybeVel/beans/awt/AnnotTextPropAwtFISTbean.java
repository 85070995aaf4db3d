/*
 * Edits the text, alignment, font name and font size of an annotation element. loadSettings copies
 * the selected (or default) element's values into four fields. buildDialog shows those values in
 * list and text panels and starts a thread on run(). After OK, run() copies back whatever differs
 * and calls applyChanges, whose base implementation reaches createUndo, which writes only the
 * changed values to the element and returns an undo record of the old ones. The dialog field is
 * the state shared by the calling thread and the dialog thread: buildDialog sets it and run()
 * clears it when it ends.
 */
package sybeVel.beans.awt;

import sybeVel.FISTtextUtils;
import sybeVel.LocalFISTenvironment;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.FISTclientUndo;
import sybeVel.client.tools.AnnotTextFISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiTextArea;
import sybeVel.ui.awt.AwtFISTuiTextPanel;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Component;
import java.awt.Event;

/**
 * Property bean that edits an annotation's text, alignment, font name and font size in a modal
 * dialog. The dialog runs on its own thread through run().
 */
public class AnnotTextPropAwtFISTbean extends BaseAnnotPropAwtFISTbean implements Runnable
{
  /**
   * Each old value that equals the new one is replaced by a marker, null for strings and -1 for
   * ints, and only unmarked values are written. Example: same text and font, alignment 0 becoming
   * 2 and size 12 becoming 14 gives the undo (null, 0, null, 12).
   */
  protected FISTclientUndo createUndo(FISTannotElem elem)
  {
    String oldText = elem.getHint();
    int oldAlignment = elem.getTextAlignment();
    String oldFontName = elem.getFontFace();
    int oldFontSize = elem.getPointSize();
    // Values that already match the current settings are not applied or recorded for undo
    if (FISTtextUtils.areEqual(this.text, oldText))
      oldText = null;
    if (this.alignment == oldAlignment)
      oldAlignment = -1;
    if (FISTtextUtils.areEqual(this.fontName, oldFontName))
      oldFontName = null;
    if (this.fontSize == oldFontSize)
      oldFontSize = -1;
    // Nothing differs, so no undo is returned and the base applyToClient registers none.
    if ((oldText == null) && (oldAlignment < 0) && (oldFontName == null) && (oldFontSize < 0))
      return null;
    if (oldText != null)
      elem.setText(this.text);
    if (oldAlignment >= 0)
      elem.setTextAlignment(this.alignment);
    if (oldFontName != null)
      elem.setFontFace(this.fontName);
    if (oldFontSize >= 0)
      elem.setPointSize(this.fontSize);
    return new AnnotTextFISTclientUndo(elem, oldText, oldAlignment, oldFontName, oldFontSize);
  }

  /**
   * Elements whose isFixed() is false are neither edited nor loaded, and the base
   * isEnabledForAnnotateClient disables the bean for them.
   */
  protected boolean canApply(FISTannotElem elem)
  {
    return elem.isFixed();
  }

  protected void loadSettings(FISTannotElem elem)
  {
    this.text = elem.getHint();
    this.alignment = elem.getTextAlignment();
    this.fontName = elem.getFontFace();
    this.fontSize = elem.getPointSize();
  }

  protected boolean canLoad(FISTannotElem elem)
  {
    return elem.isFixed();
  }

  protected void buildDialog()
  {
    // A non-null dialog means one is still open, so a second press does not open another.
    if (this.dialog != null)
      return;
    this.dialog = new AwtFISTuiOkCancelDialog();
    this.dialog.hideHeader("Edit Text");
    AwtFISTuiVertToolbar vertToolbar = new AwtFISTuiVertToolbar().setAlignment(5);
    AwtFISTuiHorizToolbar horizToolbar = new AwtFISTuiHorizToolbar();
    this.fontPanel = new AwtFISTuiListPanel().enableSearch(true);
    AwtFISTuiList fontList = this.fontPanel.getList();
    fontList.setVisibleRows(4);
    // Only these three names are listed, but a font name already on the element is still preset as
    // the panel text below even if it is not among them.
    String[] fontNames = { "TimesRoman", "Helvetica", "Courier" };
    for (int i = 0; i < fontNames.length; i++)
      fontList.addRootItem(fontNames[i]).setLeaf();
    this.fontPanel.setAutoSelect(true);
    horizToolbar.addWithPendingGap(new AwtFISTuiEnclosure(this.fontPanel, 10));
    this.sizePanel = new AwtFISTuiListPanel().enableSearch(false);
    AwtFISTuiList sizeList = this.sizePanel.getList();
    sizeList.setVisibleRows(4);
    // Sizes are listed as strings, and run() parses the panel text back to an int.
    String[] sizes = { "9", "10", "11", "12", "14", "18", "20", "24", "30", "36", "72", "144" };
    for (int j = 0; j < sizes.length; j++)
      sizeList.addRootItem(sizes[j]).setLeaf();
    horizToolbar.addWithPendingGap(new AwtFISTuiEnclosure(this.sizePanel, 10));
    vertToolbar.addItem(horizToolbar);
    this.textPanel = new AwtFISTuiTextPanel();
    AwtFISTuiTextArea textArea = this.textPanel.getTextArea();
    textArea.setPrefSize(250, 150);
    vertToolbar.addItem(this.textPanel);
    this.dialog.setContent((Component)vertToolbar);
    // The panels open on the values from loadSettings, and the size goes in as its decimal string,
    // e.g. 12 becomes "12".
    this.fontPanel.setText(this.fontName);
    this.sizePanel.setText("" + this.fontSize);
    textArea.setAlignment(this.alignment);
    textArea.appendText(this.fontName);
    textArea.setText(this.text);
    // buildDialog returns at once, and run() handles the user's answer on the new thread.
    LocalFISTenvironment.newThread(this).start();
  }

  protected synchronized boolean hasFallback()
  {
    return true;
  }

  protected AwtFISTuiButton createButton()
  {
    return new AwtFISTuiButton(new AwtFISTuiIcon("textprop")).withText("Enter Text:");
  }

  /**
   * Result 0 discards the edits. Otherwise each value read back replaces the stored one only if it
   * is present and differs. Null text and a negative alignment or size are skipped, and a size such
   * as "12pt" that does not parse stays -1.
   */
  public void run()
  {
    if (this.dialog == null)
      return;
    BaseFISTclient client = getAnnotateClient();
    // The push and pop around the modal wait are skipped when no client is attached.
    if (client != null)
      client.push(this.dialog);
    int result = this.dialog.showModalFor(this);
    if (client != null)
      client.pop(this.dialog);
    if (result == 0)
    {
      this.dialog.dispose();
      this.dialog = null;
      return;
    }

    // These defaults stand for "not read" when there is no text area, and the checks below skip
    // them.
    String newText = null;
    int newAlignment = -1;
    AwtFISTuiTextArea textArea = this.textPanel.getTextArea();
    if (textArea != null)
    {
      newText = textArea.getText();
      newAlignment = textArea.getAlignment();
    }
    String newFontName = this.fontPanel.getText();
    int newFontSize = -1;
    try
    {
      newFontSize = Integer.parseInt(this.sizePanel.getText());
    }
    catch (NumberFormatException e)
    {
    }
    // changed stays false after an OK with no edits, so neither updateLabel nor applyChanges runs.
    boolean changed = false;
    if ((newText != null) && (!FISTtextUtils.areEqual(newText, this.text)))
    {
      this.text = newText;
      changed = true;
    }
    if ((newAlignment >= 0) && (newAlignment != this.alignment))
    {
      this.alignment = newAlignment;
      changed = true;
    }
    if ((newFontName != null) && (!FISTtextUtils.areEqual(newFontName, this.fontName)))
    {
      this.fontName = newFontName;
      changed = true;
    }
    if ((newFontSize >= 0) && (newFontSize != this.fontSize))
    {
      this.fontSize = newFontSize;
      changed = true;
    }
    if (changed)
    {
      updateLabel();
      applyChanges();
    }
    // Clearing the field lets the next buildDialog create a fresh dialog.
    this.dialog.dispose();
    this.dialog = null;
  }

  public AnnotTextPropAwtFISTbean()
  {
    setHelpKey("annot_edittext");
  }

  /**
   * Picking a font in the list passes its name to the text area's appendText. fontName itself
   * changes only when run() reads the panel after OK.
   */
  public boolean handleEvent(Event event)
  {
    // An action event from the font list is consumed here and never reaches the superclass.
    // Any other event goes on to the superclass.
    if ((event.id == Event.ACTION_EVENT) && (event.target == this.fontPanel))
    {
      String selected = this.fontPanel.getText();
      if (selected != null)
      {
        AwtFISTuiTextArea textArea = this.textPanel.getTextArea();
        if (textArea != null)
          textArea.appendText(selected);
      }
      return true;
    }
    return super.handleEvent(event);
  }

  /**
   * Working copies of the element's values: loadSettings fills them, buildDialog shows them, run()
   * replaces them and createUndo writes them to the element.
   */
  private String text = null;

  private int alignment = 0;

  private String fontName;

  private int fontSize;

  private AwtFISTuiListPanel fontPanel;

  private AwtFISTuiListPanel sizePanel;

  private AwtFISTuiTextPanel textPanel;

  /**
   * Non-null only from buildDialog until run() finishes or the dialog is cancelled.
   */
  private AwtFISTuiOkCancelDialog dialog = null;
}
