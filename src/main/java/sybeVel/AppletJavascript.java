package sybeVel;

import java.applet.Applet;

//: A Java applet can make calls into javascript in its encapsulating HTML page. All the invocations are queued and run on a separate thread.
public class AppletJavascript implements LocalFISTenvDestroyable,Runnable{
    /**
     * Created on first use. After destroy the next invoke builds a new instance with its own
     * thread.
     */
    private static AppletJavascript instance;
    //Getter for the singleton
    private static synchronized AppletJavascript getInstance(){
        if (instance==null)instance = new AppletJavascript();
        return instance;
    }
    private static synchronized void resetInstance(){
        instance=null;
    }
    public synchronized void destroy(){
        resetInstance();
        // Closing the queue lets the worker's take() return null so run() ends.
        if (queue!=null){
            queue.close();
            queue=null;
        }
    }
    private FISTqueue queue=new FISTqueue();
    protected void enqueue(AppletJavascriptCall sc){
        FISTqueue tqueue=null;
        // The queue is read under the lock but added to outside it. Calls made after destroy or
        // with a null call are dropped silently.
        synchronized(this){tqueue=queue;}
        if (tqueue==null||sc==null)return;
        tqueue.add(sc);  //Function will not execute directly, but will queue up
    }
    public void run(){
        FISTqueue tqueue=null;
        // The queue is read once; if destroy already ran, the loop ends at once.
        synchronized(this){tqueue=queue;}
        while (true){
            if (tqueue==null)break;
            AppletJavascriptCall call = (AppletJavascriptCall)tqueue.take();
            if (call==null)break; //All done!
            call.perform();
        }
    }
    //Function will not execute directly, but will queue up
    public static void invokeJavascript(Applet applet,String functionName,Object[] args){
        AppletJavascriptCall call = new AppletJavascriptCall(applet,functionName,args);
        // Calls with no applet or no function name are dropped before the singleton or its thread
        // is created.
        if (call.valid())getInstance().enqueue(call);
    }
    AppletJavascript(){
        LocalFISTenvironment.addDestroyable(this);
        LocalFISTenvironment.newThread(this,"FIST APPLET JAVASCRIPT").start();
    }
}
