/*
 * Watches a display client and queues a call with no arguments to the named JavaScript function
 * whenever its user data becomes a different object. The comparison is by reference, so an equal
 * but new object still triggers a call, while the same object does not.
 */
import sybeVel.AppletJavascript;
import sybeVel.BaseFIST;
import sybeVel.FISTobj;
import sybeVel.client.DisplayFISTclient;

import java.applet.Applet;

class unit4_consist_viewerDM extends BaseFIST {
    private Applet applet;
    private String jsFunction;
    private Object lastValue;
    unit4_consist_viewerDM(DisplayFISTclient tclient, Applet applet, String jsFunction){
        lastValue=null;
        this.applet=applet;
        this.jsFunction=jsFunction;
        //After creation, we must monitor the data from the display client
        monitor(tclient);
    }
    protected void onLevelChanged(FISTobj tobj){
        if (tobj instanceof DisplayFISTclient){
            Object test=((DisplayFISTclient)tobj).getUserData();
            if (test!=lastValue){
                lastValue=test;
                AppletJavascript.invokeJavascript(applet,jsFunction,null);                
            }
        }
    }
}
