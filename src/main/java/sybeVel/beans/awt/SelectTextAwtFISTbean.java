/*
 * Tool bean that offers text selection on a display client. It enables itself only when the
 * client's graphic source exists and reports that it uses text. It builds the select-text button
 * and hands each display client a new SelectTextFISTclient carrying the autoCopy flag fixed at
 * construction.
 */
package sybeVel.beans.awt;

import sybeVel.client.BaseSelectFISTclient;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.SelectTextFISTclient;
import sybeVel.imaging.FISTgraphicSource;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 *	Extension for selecting and viewing raw text corresponding to a rectangle
 *	on screen.
 */
public class SelectTextAwtFISTbean extends BaseSelectAwtFISTbean{

//
//  initialization
//

    private boolean autoCopy;

//
//  BaseSelectAwtFISTbean implementation
//

    protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient){
        // A client with no graphic source disables the tool instead of reaching the usesText call.
        FISTgraphicSource source = tclient.getGraphicSource();
        return (source != null) && source.usesText();
    }

    protected AwtFISTuiButton createButton(){
        return new AwtFISTuiButton(new AwtFISTuiIcon("selecttext","selecttextC"),
            "Select Text").withText("Select Text");
    }

    protected String getButtonLabel(){
        return "Click to Copy Selected Text";
    }

    protected BaseSelectFISTclient createSelectClient(
        DisplayFISTclient tclient){
        // The client argument is not consulted, so every select client gets the same autoCopy
        // value.
        return new SelectTextFISTclient(autoCopy);
    }

//
//  constructors
//

    public SelectTextAwtFISTbean(){
        // Defaults to autoCopy false.
        this(false);
    }

    public SelectTextAwtFISTbean(boolean autoCopy){
        this.autoCopy = autoCopy;
        setHelpKey("selecttext");
    }

}
