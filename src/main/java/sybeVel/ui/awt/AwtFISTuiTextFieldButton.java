/*
 * A button that feeds a text field instead of pressing. When the focus target is an
 * AwtFISTuiTextField and an atom was given, canPress wraps the atom in ATOM tags and passes it to
 * setContent. canPress then answers false, and mouse-down does nothing.
 */
package sybeVel.ui.awt;

import java.awt.Component;

public class AwtFISTuiTextFieldButton extends AwtFISTuiButton
{
   
   private String atomText = null;
   
   protected void onMouseDown(int x, int y)
   {
   }
   
   protected boolean canPress()
   {
      Component firstTarget = getFocusTarget();
      if (firstTarget instanceof AwtFISTuiTextField)
      {
         AwtFISTuiTextField specialTarget = (AwtFISTuiTextField) firstTarget;
         if (atomText != null)
            specialTarget.setContent("<ATOM>" + atomText + "</ATOM>");
      }
      return false;
   }
   
   public AwtFISTuiTextFieldButton(String label, String atom)
   {
      super(label);
      atomText = atom;
   }
   
}
