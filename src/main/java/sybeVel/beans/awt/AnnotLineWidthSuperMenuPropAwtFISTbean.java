/*
 * Lets the user pick an annotation line width from a drop-down of preset pixel sizes or type a
 * custom value in a number dialog. buildDialog reads the selected entry. A preset entry sets
 * lineWidth at once, while the last entry starts run on a new thread. run shows the dialog
 * modally, then itself updates the label and calls applyChanges. numberDialog is shared by both
 * threads and tells whether a dialog is already open. createUndo then passes lineWidth to the
 * element and returns an undo record holding the old border width.
 */
package sybeVel.beans.awt;

import sybeVel.LocalFISTenvironment;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiNumberDialog;


public class AnnotLineWidthSuperMenuPropAwtFISTbean
      extends BaseAnnotPropAwtFISTbean implements Runnable
{
   /**
    * Non-null only while a custom-width dialog is open; buildDialog will not start a second one,
    * and run clears it when done.
    */
   private AwtFISTuiNumberDialog numberDialog = null;

   private int lineWidth = 1;

   /**
    * Runs on the thread started by buildDialog. The dialog is pushed on the client while it is
    * shown modally and popped afterwards.
    */
   public void run()
   {
      if (numberDialog == null)
         return;

      BaseFISTclient tclient = getAnnotateClient();
      if (tclient != null)
         tclient.push(numberDialog);

      int id = numberDialog.showModalFor(this);

      if (tclient != null)
         tclient.pop(numberDialog);

      // An id of 0 closes the dialog without reading its number.
      if (id == 0) {
         numberDialog.dispose();
         numberDialog = null;
         return;
      }

      int newWidth = numberDialog.getNumber();
      // Zero, negative or unchanged values are dropped, so applyChanges runs only for a new
      // positive width.
      if ((newWidth > 0) && (newWidth != lineWidth)) {
         lineWidth = newWidth;
         updateLabel();
         applyChanges();
      }

      numberDialog.dispose();
      numberDialog = null;
   }

   protected FISTclientUndo createUndo(FISTannotElem item)
   {
      int borderWidth = item.getBorderWidth();
      if (lineWidth != borderWidth)
      {
         item.setLayer(lineWidth);
         return new AnnotLineWidthSuperMenuPropAwtFISTbeanUndo(
            item, borderWidth);
      }

      return null;
   }

   protected void loadSettings(FISTannotElem item)
   {
      lineWidth = item.getBorderWidth();
   }

   protected void updateLabel()
   {
      AwtFISTuiButton btn = getButton();
      if (btn instanceof AwtFISTuiChoice)
      {
         String label = "Line Width (currently " + lineWidth + " pixel";
         // Plural unless the width is 1: width 1 gives "currently 1 pixel)", widths 0 and 4 end in
         // "pixels)".
         if ((lineWidth == 0) || (lineWidth > 1))
            label = label + "s";
         btn.withText(label + ")");
      }
   }

   protected void buildDialog()
   {
      AwtFISTuiButton btn = getButton();

      if (btn instanceof AwtFISTuiChoice)
      {
         String text = ((AwtFISTuiChoice) btn).getSelectedItem();

         // Preset entries put the number before the word, so "10 pixels" gives idx 3 and the
         // prefix "10 " trims to 10; "Enter Line Width..." has no "pixels", so idx is -1.
         int idx = text.indexOf("pixels");

         if (idx > 0)
         {
            try
            {
               lineWidth =
                  Integer.parseInt(text.substring(0, idx).trim());
            }
            catch (NumberFormatException e)
            {
               // An unparsable prefix leaves lineWidth as it was.
               ;
            }
         }
         else
         {
            // Returns early while a dialog from an earlier selection is still showing.
            if(numberDialog != null)
               return;

            // ask for a custom width on a separate thread (see run())
            numberDialog = new AwtFISTuiNumberDialog();
            numberDialog.setNumber(lineWidth);
            // run shows the dialog modally on this new thread, so buildDialog returns without
            // waiting for the user.
            LocalFISTenvironment.newThread(this).start();
         }
      }
   }

   protected synchronized boolean hasFallback()
   {
      return true;
   }

   protected AwtFISTuiButton createButton()
   {
      AwtFISTuiChoice choice =
         new AwtFISTuiChoice(
            new AwtFISTuiIcon("linewidthprop"));

      choice.addItem("1 pixels");
      choice.addItem("2 pixels");
      choice.addItem("3 pixels");
      choice.addItem("4 pixels");
      choice.addItem("5 pixels");
      choice.addItem("10 pixels");
      choice.addItem("20 pixels");

      choice.addSeparator();

      choice.addItem("Enter Line Width...");

      return choice.withText("Line Width");
   }

   public AnnotLineWidthSuperMenuPropAwtFISTbean()
   {
      numberDialog = null;
      setHelpKey("annot_linewidth");
   }
}
