/*
 * Choice menu that shows and sets a docview client's layout mode. loadFromDocviewClient selects
 * the entry whose index equals the mode and marks the control toggled for any nonzero mode.
 * writeToDocviewClient copies the chosen index into both the layout mode and the view mode, so the
 * item order in createButton defines the mode numbers.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 *	Choice extension for setting the view persistence of a docview client.
 *
 */
public class ViewPersistenceAwtFISTbean
    extends BaseDocviewToolAwtFISTbean{

//
//  BaseDocviewToolAwtFISTbean implementation
//

    protected void loadFromDocviewClient(DocviewFISTclient tclient){
        AwtFISTuiButton button = getButton();
        if (button != null){
            int layoutMode = tclient.getLayoutMode();
            // Mode 0, the first item, shows untoggled, while modes 1 and 2 show toggled.
            button.setToggled(layoutMode != 0);
            if (button instanceof AwtFISTuiChoice)
                ((AwtFISTuiChoice)button).setSelectedIndex(layoutMode);
        }
    }

    protected void writeToDocviewClient(DocviewFISTclient tclient){
        AwtFISTuiButton button = getButton();
        if (button instanceof AwtFISTuiChoice){
            int layoutMode = ((AwtFISTuiChoice)button).getSelectedIndex();
            // A negative index, as returned when nothing is selected, leaves the client unchanged.
            if (layoutMode >= 0){
                tclient.setLayoutMode(layoutMode);
                // The same index is applied as the view mode, so both modes stay in step.
                tclient.setViewMode(layoutMode);
            }
        }
    }

    protected boolean isEnabledForDocviewClient(DocviewFISTclient tclient){
        return true;
    }

    protected AwtFISTuiButton createButton(){
        AwtFISTuiChoice button = new AwtFISTuiChoice(
            new AwtFISTuiIcon("viewpersistence"));
        button.setUseFont(true);
        // These items sit at indexes 0, 1 and 2, which are the mode values read and written above,
        // so reordering them changes their meaning.
        button.addItem("None");
        button.addItem("Within One Document");
        button.addItem("Across All Documents");
        return button.withText("View Persistence");
    }

//
//  constructors
//

    public ViewPersistenceAwtFISTbean(){
        setHelpKey("viewpersistence");
    }

}
