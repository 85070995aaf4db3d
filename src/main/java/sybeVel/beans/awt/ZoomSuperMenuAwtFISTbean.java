/*
 * Zoom choice whose label shows the current zoom and whose items apply a preset, 1:1 pixels or a
 * fit mode. loadFromDisplayClient writes the rounded percent, relative to the client's pixel
 * scale, into the label's alt text. writeToDisplayClient passes the selected item to
 * applyZoomText, which parses it by keyword and sets either a fit or a scale.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;

/**
 *	Choice menu extension for absolute zooming. Choice represents
 *	option that can be directly applied.
 *	The current zoom level is represented as a label.
 *
 */
public class ZoomSuperMenuAwtFISTbean extends BaseDisplayToolAwtFISTbean{

//
//  BaseDisplayToolAwtFISTbean override
//

    protected void loadFromDisplayClient(DisplayFISTclient tclient){
        AwtFISTuiButton button = getButton();
        if (button == null)
            return;

        FISTrasterTransform transform = tclient.getTransform();
        if (transform != null){
            double zoom = transform.getScale();
            double scale = tclient.getPixelScale();
            if (scale > 0.0)
                zoom /= scale;
            // A scale of 300 with pixel scale 2 shows 150%, while a pixel scale of zero or below
            // shows the raw scale rounded.
            button.setLabelAltText(((int)(zoom + 0.5)) + "%");
        }
    }

    protected void writeToDisplayClient(DisplayFISTclient tclient){
        AwtFISTuiButton button = getButton();
        // Only a choice control has a selected item, so any other button writes nothing.
        if (button instanceof AwtFISTuiChoice)
            applyZoomText(((AwtFISTuiChoice)button).getSelectedItem(),tclient);
    }

    protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient){
        return true; // full-time support
    }

    protected AwtFISTuiButton createButton(){
        AwtFISTuiChoice choice = new AwtFISTuiChoice(6,2,"100%");
        choice.addItem("25%");
        choice.addItem("50%");
        choice.addItem("75%");
        choice.addItem("100%");
        choice.addItem("150%");
        choice.addItem("200%");
        choice.addItem("400%");
        choice.addItem("800%");
        choice.addItem("1600%");
        choice.addSeparator();
        choice.addItemMarked("1:1 Pixels");
        choice.addSeparator();
        choice.addItemMarked("Fit Width");
        choice.addItemMarked("Fit Height");
        choice.addItemMarked("Fit Window");
        return choice.withText("Zoom Menu");
    }

    protected void applyZoomText(String reqText,DisplayFISTclient tclient){
        if ((reqText == null) || (tclient == null))
            return;

        double reqPercent = 0.0;
        boolean fitWidth = false;
        boolean fitHeight = false;
        // Matching tests trimmed lowercase substrings in this order, so 1:1 Pixels gives 100, Fit
        // Width and Fit Height each pick one axis, and Fit Window, which contains fit but neither
        // earlier word, fits both.
        String text = reqText.trim().toLowerCase();

        if (text.indexOf("1:1") >= 0)
            reqPercent = 100.0D;
        else if (text.indexOf("width") >= 0)
            fitWidth = true;
        else if (text.indexOf("height") >= 0)
            fitHeight = true;
        else if (text.indexOf("fit") >= 0)
            fitWidth = fitHeight = true;
        else{
            // A trailing percent sign is dropped, and unparsable text leaves reqPercent at 0 so
            // nothing is applied. Parsing as a double also accepts fractional input such as 12.5%.
            if (text.charAt(text.length() - 1) == '%')
                text = text.substring(0,text.length() - 1);
            try{
                reqPercent = Double.valueOf(text).doubleValue();
            }
            catch (NumberFormatException e){}
            // Multiplying by a positive pixel scale inverts the division in loadFromDisplayClient,
            // so 150% at pixel scale 2 sets a scale of 300.
            if (reqPercent > 0.0){
                double scale = tclient.getPixelScale();
                if (scale > 0.0)
                    reqPercent *= scale;
            }
        }
        // Fits take priority over a scale, and a scale is dropped when the client has no transform
        // writer.
        if (fitWidth || fitHeight)
            tclient.applyFit(fitWidth,fitHeight);
        else if (reqPercent > 0.0){
            FISTrasterTransformWriter writer = tclient.getTransformWriter();
            if (writer != null)
                writer.setScale(reqPercent);
        }
    }

//
//  constructors
//

    public ZoomSuperMenuAwtFISTbean(){
        setHelpKey("zoommenu");
    }

}
