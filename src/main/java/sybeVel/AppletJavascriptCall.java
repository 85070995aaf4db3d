package sybeVel;

import java.applet.Applet;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

class AppletJavascriptCall{
    private Applet applet;
    private String function;
    private Object[] args;
    void perform(){ //Closed to clients, but can be overridden by deriveds
        try{
            // This lets the catch name ClassNotFoundException, since Java rejects catching a
            // checked exception the try block cannot throw.
            if (false)throw new ClassNotFoundException();
            JSObject windowJS = JSObject.getWindow(applet);
            if (windowJS==null)return;
            windowJS.call(function,args);
        }
        catch (JSException|ClassNotFoundException|NoClassDefFoundError e){
            //There are normal throwbacks rather than real exceptions - no need to report
        }
    }    
    boolean valid(){
        return applet!=null&&function!=null;
    }
    AppletJavascriptCall(Applet applet,String function,Object[] args){
        this.applet=applet;
        this.function=function;
        this.args=args;
    }
}
