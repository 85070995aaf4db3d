/*
 * Shows a modal OK/Cancel dialog for editing a text and its alignment, and optionally its notes
 * and font, then reports what changed. Callers set inputs with the setters, call edit, then read
 * results back through the getters. edit builds the panels into fields, shows the dialog, copies
 * back each value that differs from the stored one, and clears those fields before returning. The
 * notes area appears only when notes are set, and the font and size lists only when a font name or
 * a positive size is set. After Cancel, edit returns false and isCancelled() reports true.
 */
package sybeVel.ui.awt;

import sybeVel.FISTmodalPool;
import sybeVel.FISTtextUtils;
import sybeVel.ui.FISTuiTextEditor;

import java.awt.Component;
import java.awt.Container;

/**
  * AWT implementation of an FIST text editor.
  * @see sybeVel.ui.FISTuiTextEditor
  */

public class AwtFISTuiTextEditor implements FISTuiTextEditor
{
   
   /**
    * Container the dialog is shown modally in.
    */
   private Container parent;
   
   private AwtFISTuiTextPanel notesPanel;
   private AwtFISTuiTextPanel textPanel;
   private AwtFISTuiListPanel sizeList;
   private AwtFISTuiListPanel fontList;
   private AwtFISTuiOkCancelDialog dialog;
   
   /**
    * Dialog header; edit uses "Edit Text" when this is null.
    */
   private String title = null;
   
   private String text = null;
   /**
    * Starts at -1; edit copies back a read alignment only when it is 0 or more and differs from
    * this value.
    */
   private int alignment = -1;
   private boolean readOnly = false;
   
   private String fontName = null;
   /**
    * A value above 0, or a non-null font name, makes edit show the font and size lists.
    */
   private int fontSize = -1;
   
   private String notes = null;
   private boolean notesReadOnly = false;
   
   /**
    * Set only when the dialog closes with result 0 (Cancel), and reset at the start of each
    * edit().
    */
   private boolean cancelled = false;
   public boolean isCancelled()
   {
      return cancelled;
   }
   
   public String getText()
   {
      return text;
   }
   
   public int getAlignment()
   {
      return alignment;
   }
   
   public String getFontName()
   {
      return fontName;
   }
   
   public int getFontSize()
   {
      return fontSize;
   }
   
   public String getNotes()
   {
      return notes;
   }
   
   public void setTitle(String value)
   {
      title = value;
   }
   
   public void setText(String value)
   {
      text = value;
   }
   
   public void setAlignment(int value)
   {
      alignment = value;
   }
   
   public void setFontSize(int value)
   {
      fontSize = value;
   }
   
   public void setFontName(String value)
   {
      fontName = value;
   }
   
   public void setNotes(String notes, boolean readOnly)
   {
      this.notes = notes;
      notesReadOnly = readOnly;
   }
   
   public void setReadOnly(boolean value)
   {
      readOnly = value;
   }
   
   public AwtFISTuiTextEditor(Container parent)
   {
      this.parent = parent;
   }
   
   public boolean edit(FISTmodalPool pool)
   {
      cancelled = false;
      
      dialog = new AwtFISTuiOkCancelDialog();
      
      if (title != null)
         dialog.hideHeader(title);
      else
         dialog.hideHeader("Edit Text");
      
      AwtFISTuiVertToolbar mainPanel = new AwtFISTuiVertToolbar().setAlignment(5);
      
      if (notes != null)
      {
         notesPanel = new AwtFISTuiTextPanel(false, false);
         AwtFISTuiTextArea notesArea = notesPanel.getTextArea();
         notesArea.setPrefSize(250, 100);
         mainPanel.addItem(notesPanel);
         notesArea.setText(notes);
         notesArea.setReadOnly(notesReadOnly);
      }
      
      // Both lists appear together, even when only one of name or size was set.
      if ((fontName != null) || (fontSize > 0))
      {
         AwtFISTuiHorizToolbar fontPanel = new AwtFISTuiHorizToolbar();
         
         fontList = new AwtFISTuiListPanel().enableSearch(true);
         
         AwtFISTuiList fonts = fontList.getList();
         fonts.setVisibleRows(4);
         // The font list offers three fixed AWT logical font names and is searchable; the size
         // list runs from 9 to 144 with search turned off.
         String[] newFonts = new String[] {"TimesRoman", "Helvetica", "Courier"};
         for (int i = 0; i < newFonts.length; i++)
            fonts.addRootItem(newFonts[i]).setSelectable();
         
         fontList.setAutoSelect(true);
         
         fontPanel.addWithPendingGap(new AwtFISTuiEnclosure(fontList, 10));
         
         sizeList = new AwtFISTuiListPanel().enableSearch(false);
         
         AwtFISTuiList sizes = sizeList.getList();
         sizes.setVisibleRows(4);
         String[] newSizes = new String[] {"9", "10", "11", "12", "14", "18",
               "20", "24", "30", "36", "72", "144"};
         for (int i = 0; i < newSizes.length; i++)
            sizes.addRootItem(newSizes[i]).setSelectable();
         
         fontPanel.addWithPendingGap(new AwtFISTuiEnclosure(sizeList, 10));
         
         mainPanel.addItem(fontPanel);
      }
      
      textPanel = new AwtFISTuiTextPanel();
      AwtFISTuiTextArea textArea = textPanel.getTextArea();
      textArea.setPrefSize(250, 150);
      mainPanel.addItem(textPanel);
      
      dialog.setContent((Component) mainPanel);
      dialog.setFocusComponent(textArea);
      
      if (fontList != null)
         fontList.setText(fontName);
      if (sizeList != null)
         sizeList.setText(fontSize + "");
      
      textArea.setAlignment(alignment);
      textArea.appendText(fontName);
      textArea.setText(text);
      textArea.setReadOnly(readOnly);
      
      boolean changed = false;
      
      // The pool's push and pop bracket the modal show.
      if (pool != null)
         pool.push(dialog);
      int result = dialog.showModalIn(parent);
      if (pool != null)
         pool.pop(dialog);
      // Cancel keeps every stored value and leaves changed false.
      if (result == 0)
         cancelled = true;
      else
         {
         String newText = null;
         int newAlignment = -1;
         AwtFISTuiTextArea textArea2 = textPanel.getTextArea();
         if (textArea2 != null)
         {
            newText = textArea2.getText();
            newAlignment = textArea2.getAlignment();
         }
         
         String newFontName = null;
         if (fontList != null)
            newFontName = fontList.getText();
         
         int newFontSize = -1;
         if (sizeList != null)
            try
            {
               // Text that is not an integer leaves newFontSize at -1, which the check below
               // ignores. For example, "14" against a stored 12 sets fontSize to 14 and marks a
               // change.
               newFontSize = Integer.parseInt(sizeList.getText());
            }
            catch (NumberFormatException e) {}
         
         // areEqual compares values, so text read back unchanged does not count as a change.
         if ((newText != null) && !FISTtextUtils.areEqual(
               newText, text))
         {
            text = newText;
            changed = true;
         }
         
         // A missing text area leaves -1, which means there is no new alignment.
         if ((newAlignment >= 0) && (newAlignment != alignment))
         {
            alignment = newAlignment;
            changed = true;
         }
         
         if ((newFontName != null) && !FISTtextUtils.areEqual(
               newFontName, fontName))
         {
            fontName = newFontName;
            changed = true;
         }
         
         if ((newFontSize >= 0) && (newFontSize != fontSize))
         {
            fontSize = newFontSize;
            changed = true;
         }
         
         if (notesPanel != null)
         {
            AwtFISTuiTextArea notesArea = notesPanel.getTextArea();
            if (notesArea != null)
            {
               String newNotes = notesArea.getText();
               if ((newNotes != null) && !FISTtextUtils.areEqual(newNotes, notes))
               {
                  notes = newNotes;
                  changed = true;
               }
            }
         }
      }
      
      // Clearing the panel fields matters because edit builds the lists and the notes panel only
      // on some calls. Otherwise one left over from an earlier call would be read back in a call
      // that did not show it.
      dialog.dispose();
      dialog = null;
      fontList = null;
      sizeList = null;
      textPanel = null;
      notesPanel = null;
      
      return changed;
   }
   
}
