/*
 * Choice menu for absolute zoom. loadFromDisplayClient converts the transform scale into a percent
 * relative to the client's pixel scale and selects the matching preset, or the leading Zoom title
 * when there is none. writeToDisplayClient parses the selected entry into either a fit request or
 * a percent applied through the transform writer. lastPercent keeps the menu from being reselected
 * while the rounded percent stays the same.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.awt.AwtFISTuiChoice;

/**
 *	Choice menu extension for absolute zooming to both magnifications
 *	and shrinkages.
 *
 */
public class ZoomMenuAwtFISTbean extends BaseDisplayToolAwtFISTbean{

//
//  initialization
//

    private int lastPercent = -1;

//
//  BaseDisplayToolAwtFISTbean override
//

    protected void loadFromDisplayClient(DisplayFISTclient tclient){
        AwtFISTuiChoice choice = getChoice();

        if (choice != null){
            FISTrasterTransform transform = tclient.getTransform();
            if (transform != null){
                double zoom = transform.getScale();
                double scale = tclient.getPixelScale();
                // Dividing by a positive pixel scale expresses zoom relative to it, so a scale of
                // 300 with pixel scale 2 gives 150. A pixel scale of zero or below leaves the raw
                // scale.
                if (scale > 0.0)
                    zoom /= scale;
                // Adding 0.5 before truncating rounds a positive zoom to the nearest whole
                // percent, so 74.6 becomes 75.
                int newPercent = (int)(zoom + 0.5);
                if (newPercent != lastPercent){
                    lastPercent = newPercent;
                    // Only the eight preset percents are selected by their label text. Any other
                    // value, such as 120, selects index 0, the Zoom title.
                    if ((newPercent == 25) ||
                        (newPercent == 50) ||
                        (newPercent == 75) ||
                        (newPercent == 100) ||
                        (newPercent == 150) ||
                        (newPercent == 200) ||
                        (newPercent == 400) ||
                        (newPercent == 800))
                        choice.selectItem(newPercent + "%");
                    else
                        choice.setSelectedIndex(0);
                }
            }
        }
    }

    protected void writeToDisplayClient(DisplayFISTclient tclient){
        AwtFISTuiChoice choice = getChoice();

        if (choice != null){
            int percent = 0;
            boolean fitWidth = false;
            boolean fitHeight = false;
            String text = choice.getSelectedItem();

            if (text != null){
                text.trim();
                // Labels are compared case-insensitively, so the item 1:1 Pixels matches here and
                // requests 100 percent.
                if (text.equalsIgnoreCase("1:1 pixels"))
                    percent = 100;
                else if (text.equalsIgnoreCase("fit width"))
                    fitWidth = true;
                else if (text.equalsIgnoreCase("fit height"))
                    fitHeight = true;
                else if (text.equalsIgnoreCase("fit all"))
                    fitWidth = fitHeight = true;
                else{
                    // A trailing percent sign is removed before parsing. The title and separator
                    // entries fail to parse, which leaves percent at 0 so nothing is applied.
                    if (text.charAt(text.length() - 1) == '%')
                        text = text.substring(0,text.length() - 1);
                    try{
                        percent = Integer.parseInt(text);
                    }
                    catch (NumberFormatException e){}
                    // Presets are multiplied by a positive pixel scale and truncated, which
                    // inverts the load conversion: 150% at pixel scale 2 sets a scale of 300.
                    if (percent > 0){
                        double scale = tclient.getPixelScale();
                        if (scale > 0.0)
                            percent = (int)(percent * scale);
                    }
                }
            }
            // Fit requests take priority and go to applyFit, while a plain percent needs a
            // transform writer to take effect.
            if (fitWidth || fitHeight)
                tclient.applyFit(fitWidth,fitHeight);
            else if (percent > 0){
                FISTrasterTransformWriter writer = tclient.getTransformWriter();
                if (writer != null)
                    writer.setScale(percent);
            }
        }
    }

    protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient){
        return true; // full-time support
    }

    protected AwtFISTuiChoice createChoice(){
        AwtFISTuiChoice button = new AwtFISTuiChoice();
        // Index 0 is the title selected for non-preset zooms. The preset labels must read as the
        // percent followed by %, because loadFromDisplayClient selects them by that text.
        button.addItem(" Zoom ");
        button.addItem("25%");
        button.addItem("50%");
        button.addItem("75%");
        button.addItem("100%");
        button.addItem("150%");
        button.addItem("200%");
        button.addItem("400%");
        button.addItem("800%");
        button.addItem("-");
        button.addItem("1:1 Pixels");
        button.addItem("-");
        button.addItem("Fit Width");
        button.addItem("Fit Height");
        button.addItem("Fit All");
        return button;
    }

//
//  constructors
//

    public ZoomMenuAwtFISTbean(){
        setHelpKey("zoommenu");
    }

}
