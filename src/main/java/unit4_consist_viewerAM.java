/*
 * Watches an annotation client and, when it grows and consumeDirty(showAnnotations) returns true,
 * queues a call with no arguments to the named JavaScript function on the applet page. Monitoring
 * starts in the constructor, and the call is dropped if applet or jsFunction is null.
 */
import sybeVel.AppletJavascript;
import sybeVel.BaseFIST;
import sybeVel.FISTobj;
import sybeVel.client.AnnotateFISTclient;

import java.applet.Applet;

class unit4_consist_viewerAM extends BaseFIST {
    private Applet applet;
    private String jsFunction;
    private boolean showAnnotations;
    protected void onLevelChanged(FISTobj tobj){
        if (tobj instanceof AnnotateFISTclient){
            if (((AnnotateFISTclient)tobj).consumeDirty(showAnnotations)){
                AppletJavascript.invokeJavascript(applet,jsFunction,null);
            }   
        }
    }
    unit4_consist_viewerAM(AnnotateFISTclient tclient, Applet applet, String jsFunction, boolean showAnnotations){
        this.applet=applet;
        this.jsFunction=jsFunction;
        this.showAnnotations=showAnnotations;
        //After creation, we must monitor the data from the annotation client
        monitor(tclient);
    }
}
