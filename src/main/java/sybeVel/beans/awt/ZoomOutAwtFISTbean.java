/*
 * Button that scales the display client's transform by 50 through its transform writer and is
 * enabled only while the client has a source. Without a writer, a press does nothing.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 *	Zoom out by 50% button.
 *
 */
public class ZoomOutAwtFISTbean extends BaseDisplayToolAwtFISTbean{

//
//  BaseDisplayToolAwtFISTbean override
//

    protected void writeToDisplayClient(DisplayFISTclient tclient){
        FISTrasterTransformWriter writer = tclient.getTransformWriter();
        if (writer != null)
            writer.scaleBy(50.0);
    }

    protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient){
        // With no source, the tool is disabled.
        return tclient.hasSource();
    }

    protected AwtFISTuiButton createButton(){
        return new AwtFISTuiButton(new AwtFISTuiIcon("zoomout"),
            "Zoom Out").withText("Zoom Out from Image");
    }

//
//  constructors
//

    public ZoomOutAwtFISTbean(){
        setHelpKey("zoomout");
    }

}
