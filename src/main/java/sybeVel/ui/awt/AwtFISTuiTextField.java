/*
 * Single-line text field that paints its stored text until an edit starts, then edits in place on
 * a separate thread. Focusing or releasing the mouse on an editable field with no editor running
 * starts run. run edits the current text over the full bounds and stores the result through
 * setText. While an editor is active, getText, setText and painting defer to it through
 * getEditorText, replaceText and paintEditor; otherwise they use the stored text. A masked field
 * fires action 0 on edit changes and mouse releases, and a read-only field turns mouse presses
 * into actions.
 */
package sybeVel.ui.awt;

import sybeVel.LocalFISTenvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
  * AWT implementation of an FIST text field.
  */

public class AwtFISTuiTextField extends AwtFISTuiEditableTextCanvas implements Runnable
{
   
   /**
    * Width in characters used by onLayout for the minimum size; 0 still reserves one character.
    */
   private int columns = 0;
   
   private boolean masked = false;
   
   private String text = null;
   
   private boolean readOnly = false;
   
   public void run()
   {
      Dimension bounds = size();
      if (bounds != null)
      {
         String result, content = text;
         // A null stored text is edited as an empty string, and a null result keeps the stored
         // text.
         if (content == null)
            content = "";
         result = editText(content, 0, 0, bounds.width, bounds.height,
               1, false, null, false);
         if (result != null)
            setText(result);
      }
   }
   
   public void toggleStyles(boolean bold, boolean italic,
         boolean underline, boolean strike)
   {
      setEditFlags(bold, italic, underline, strike);
   }
   
   public int getStyleFlags()
   {
      // Negative editor style flags (no edit running) are reported as 0.
      int flags = getEditorStyleFlags();
      if (flags >= 0)
         return flags;
      else
         return 0;
   }
   
   public void setContent(String text)
   {
      insertText(text);
   }
   
   public boolean isReadOnly()
   {
      return readOnly;
   }
   
   public void setReadOnly(boolean value)
   {
      // Only a real change signals, stores the flag and repaints.
      if (value != readOnly)
      {
         signalUnlock();
         readOnly = value;
         repaint();
      }
   }
   
   public String getText()
   {
      // A non-null getEditorText() result wins over the stored text.
      String tryEditor = getEditorText();
      if (tryEditor != null)
         return tryEditor;
      else
         return text;
   }
   
   public void setText(String newText)
   {
      // When the running editor accepts the text, the stored copy is left alone.
      if (replaceText(newText))
         return;

      String oldText = text;
      if (oldText == null)
         oldText = "";
      
      // Equal text skips the repaint. A null stored text compares as "", so setting "" over null
      // changes nothing.
      if (!oldText.equals(newText))
      {
         text = newText;
         repaint();
      }
   }
   
   public void setMasked(boolean value)
   {
      masked = value;
   }
   
   protected boolean canInsertNewline()
   {
      return false;
   }
   
   protected boolean canFocusNext()
   {
      return false;
   }
   
   protected boolean canMoveHome()
   {
      return false;
   }
   
   protected void onEditChanged()
   {
      if (masked)
         fireAction(0);
   }
   
   protected void onMouseReleased()
   {
      if (masked)
         fireAction(0);
   }
   
   protected void onFocusGained()
   {
      signalUnlock();
   }
   
   public boolean gotFocus(Event event, Object obj)
   {
      // Without an editor, a read-only field only takes focus, while an editable one starts its own
      // thread (run) to edit in place.
      if ((event.target == this) && !hasEditor())
      {
         if (readOnly)
            return true;
         
         LocalFISTenvironment.newThread(this).start();
      }
      return super.gotFocus(event, obj);
   }
   
   public boolean isFocusTraversable()
   {
      return true;
   }
   
   public boolean handleEvent(Event event)
   {
      // The editor gets the event first.
      if (handleEditEvent(event))
         return true;
      
      switch (event.id)
      {
         case Event.MOUSE_DOWN:
            // A read-only field consumes a mouse press and reports it as an action with its
            // modifiers.
            if (readOnly)
            {
               fireAction(event.modifiers);
               return true;
            }
         break;
         
         case Event.MOUSE_UP:
            // As in gotFocus, the release starts an editing thread only when hasEditor() is false.
            if (!readOnly && !hasEditor())
            {
               LocalFISTenvironment.newThread(this).start();
               return true;
            }
         break;
      }
      
      return super.handleEvent(event);
   }
   
   public synchronized void update(Graphics g)
   {
      // An active editor paints itself; otherwise the stored text is drawn in black with justify
      // 1.
      if (paintEditor(g))
         return;
      
      Dimension bounds = size();
      if (bounds != null)
         paintText(g, Color.black, text, 0, 0, bounds.width, bounds.height,
               1, readOnly);
   }
   
   public void paint(Graphics g)
   {
      update(g);
   }
   
   protected void onLayout()
   {
      // Measures a run of "W" characters, one per column and at least one, with Short.MAX_VALUE as
      // both limits, and uses the result as the minimum size. For example, columns 5 measures
      // "WWWWW".
      StringBuffer dummy = new StringBuffer();
      dummy.append("W");
      for (int i = 1; i < columns; i++)
         dummy.append("W");
      Rectangle textBounds = getSelectedTextBounds(null, new String(dummy),
            0, 0, Short.MAX_VALUE, Short.MAX_VALUE,
            1, false);
      if (textBounds != null)
         setMinSize(textBounds.width, textBounds.height);
   }
   
   public AwtFISTuiTextField(int columns)
   {
      this.columns = columns;
      setNotifyFocus(true);
   }
   
   public AwtFISTuiTextField()
   {
      setNotifyFocus(true);
   }
   
}
