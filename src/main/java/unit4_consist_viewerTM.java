/*
 * Watches a docview client and, each time it grows, calls takeObject; a non-null result queues a
 * call with no arguments to the named JavaScript function on the applet page. Monitoring starts in
 * the constructor.
 */
import sybeVel.AppletJavascript;
import sybeVel.BaseFIST;
import sybeVel.FISTobj;
import sybeVel.client.DocviewFISTclient;

import java.applet.Applet;

class unit4_consist_viewerTM extends BaseFIST {
    private Applet applet;
    private String jsFunction;
    protected void onLevelChanged(FISTobj tobj){
        if (tobj instanceof DocviewFISTclient){
            if (((DocviewFISTclient)tobj).takeObject()!=null){
                    AppletJavascript.invokeJavascript(applet,jsFunction,null);
            }
        }
    }
    unit4_consist_viewerTM(DocviewFISTclient tclient, Applet applet, String jsFunction){
        this.applet=applet;
        this.jsFunction=jsFunction;
        //After creation, we must monitor the data from the docview client
        monitor(tclient);
    }
}
