/*
 * Toggle button that switches a display client's graphic opacity between half and full.
 * loadFromDisplayClient shows it pressed while the opacity is strictly between 0 and 1, and
 * writeToDisplayClient flips the value.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 *	Button extension for toggling display opacity.
 *
 */
public class TransparentOverlayAwtFISTbean
    extends BaseDisplayToolAwtFISTbean{

//
//  BaseDisplayToolAwtFISTbean implementation
//

    protected void loadFromDisplayClient(DisplayFISTclient tclient){
        double opacity = tclient.getGraphicOpacity();
        // Opacity 0.0 or 1.0 reads as not pressed, while 0.3 or 0.5 read as pressed.
        boolean pressed = (opacity > 0.0) && (opacity < 1.0);
        setActive(pressed);
    }

    protected void writeToDisplayClient(DisplayFISTclient tclient){
        double opacity = tclient.getGraphicOpacity();
        // A value of 1.0 or 0.0 becomes 0.5, and any partial value such as 0.3 becomes 1.0, so
        // each press lands on one of the two states.
        double newValue = ((opacity <= 0.0) || (opacity >= 1.0)) ? 0.5 : 1.0;
        tclient.setGraphicOpacity(newValue);
    }

    protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient){
        return true; // can leave tool enabled
    }

    protected AwtFISTuiButton createButton(){
        return new AwtFISTuiButton(
            new AwtFISTuiIcon("transparentoverlay")).withText(
            "Make Overlay Transparent");
    }

//
//  constructors
//

    public TransparentOverlayAwtFISTbean(){
        setHelpKey("transparentoverlay");
    }

}
