/*
 * Button that scales the display client's transform by 200 through its transform writer and is
 * enabled only while the client has a source. Without a writer, a press does nothing.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 *	Zoom in by 200% button.
 *
 */
public class ZoomInAwtFISTbean extends BaseDisplayToolAwtFISTbean{

//
//  BaseDisplayToolAwtFISTbean override
//

    protected void writeToDisplayClient(DisplayFISTclient tclient){
        FISTrasterTransformWriter writer = tclient.getTransformWriter();
        if (writer != null)
            writer.scaleBy(200.0);
    }

    protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient){
        // With no source, the tool is disabled.
        return tclient.hasSource();
    }

    protected AwtFISTuiButton createButton(){
        return new AwtFISTuiButton(new AwtFISTuiIcon("zoomin"),
            "Zoom In").withText("Zoom In to Image");
    }

//
//  constructors
//

    public ZoomInAwtFISTbean(){
        setHelpKey("zoomin");
    }

}
