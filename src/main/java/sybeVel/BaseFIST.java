/*
 * Gives FIST objects a manual reference count that disposes them on reaching zero, counted
 * references on other objects, monitor links in both directions, and array allocation through a
 * shared memory manager. Subclasses call reference/dereference and monitor/unmonitor on the
 * objects they depend on. When a monitored object's size grows, objectChanged calls
 * onLevelChanged. propagateChanges bumps this object's level and posts change notices to its own
 * monitors through the message router. Mutable state is guarded by the object's lock, and most
 * calls into other objects happen after it is released; once disposed, later calls become no-ops
 * or error prints.
 */
package sybeVel;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//: This is the base class for FIST objects
public class BaseFIST implements LocalFISTenvDestroyable,FISTmemoryClient,FISTobjMonitor,FISTobj{
    //Begin section: This section responds to changes of monitored objects
    public void objectReleased(FISTobj tobj){
        // Reached from a monitored object's release notice; onReleased runs only for objects still
        // present in monitored, and it runs while this object's lock is held.
        synchronized(this){
            if (tobj==null||monitored==null)return;
            int[] test = (int[])monitored.get(tobj);
            if (test==null)return; //Expected only when we have destRoyed monitored and are now finalizing
            onReleased(tobj);
        }
    }

    public void objectChanged(FISTobj tobj){
        synchronized(this){
            if (tobj==null||monitored==null)return;
            int[] test = (int[])monitored.get(tobj);
            if (test==null)return; //Expected only when we have destRoyed monitored and are now finalizing
            // Compares the object's current size with the size recorded at monitor time or at the
            // last change: recorded 4 and now 6 stores 6 and calls onLevelChanged, while 4 or less
            // is ignored, so a repeated notice fires only once.
            int states = tobj.size();
            if (states<=test[0])return; //No change
            test[0]=states;
            onLevelChanged(tobj);
        }
    }
    
    public int getMemoryUsage(boolean includeReferencedObjects){
        // Starts with an empty visited list, so a shared reference is counted only once.
        return measureMemory(includeReferencedObjects,new Vector());
    }

    //Measures memory of this object and its references, skipping anything reachable from tobj
    protected int measureMemoryExcluding(FISTobj tobj){
        // Fills done with tobj and everything it reaches, so measureMemory below skips those
        // objects and counts only what is reachable from here alone.
        Vector done=new Vector();
        if (tobj instanceof BaseFIST)((BaseFIST)tobj).collectReferenced(done);
        else done.addElement(tobj);
        int ret=measureMemory(true,done);
        done.removeAllElements();
        return ret;
    }

    //Adds this object and everything it references to done
    private void collectReferenced(Vector done){
        done.addElement(this);
        FISTobj[] referencedObjects=referencedObjects();
        if (referencedObjects==null)return;
        for (int i=0;i<referencedObjects.length;i++){
            FISTobj tobj=referencedObjects[i];
            // The visited check stops cycles from recursing forever; Vector.contains uses equals
            // and a linear scan.
            if (done.contains(tobj))continue;
            if (tobj instanceof BaseFIST)((BaseFIST)tobj).collectReferenced(done);
            else done.addElement(tobj);
        }
    }

    protected int measureMemory(boolean includeReferencedObjects,Vector done){
        FISTmemoryManager tmemoryManager=null;
        synchronized(this){
            // After destroy nothing is counted; the first call also fetches the environment's
            // memory manager.
            if (!initMemory())return 0;
            tmemoryManager = memoryManager;
        }
        // This object's own bytes come from the manager; without a manager it counts as 0.
        int ret=(tmemoryManager!=null)?tmemoryManager.getClientBytes(this):0;
        // Marking this object before recursing stops a cycle that leads back here from counting it
        // twice.
        if (done!=null)done.addElement(this);
        //Add in sizes if any referenced
        if (includeReferencedObjects){
            FISTobj[] referencedObjects=referencedObjects();  
            if (referencedObjects!=null){
                for (int i=0;i<referencedObjects.length;i++){
                    FISTobj tobj=referencedObjects[i];
                    if (done!=null&&done.contains(tobj))continue;
                    // Only BaseFIST references are measured; any other FISTobj entry adds nothing.
                    if (tobj instanceof BaseFIST)ret+=((BaseFIST)tobj).measureMemory(includeReferencedObjects,done);
                }
            }            
        }
        return ret;
    }

    /**
     * Returns a snapshot of the referenced keys that callers can walk without the lock; null when
     * destroyed or when nothing is referenced.
     */
    private synchronized FISTobj[] referencedObjects(){
        FISTobj[] rootArray=null;
        if (destroyed||referenced==null)return rootArray;
        int size=referenced.size();
        if (size<=0)return rootArray;
        rootArray=new FISTobj[size];
        Enumeration keys=referenced.keys();
        for (int i=0;keys.hasMoreElements()&&i<size;){
            FISTobj tobj=(FISTobj)keys.nextElement();
            rootArray[i++]=tobj;
        }
        return rootArray;
    }
    //Takes a counted reference on the object
    protected void reference(FISTobj tobj){
        int[] ntest=null;
        boolean closed=false;
        if (tobj==null)return;
        // The target's count is raised before the lock is taken; if this object turns out to be
        // destroyed, the raise is undone below with setLevel(1).
        tobj.retain();
        synchronized(this){
            if (!destroyed){ 
                closed=true;
                // referenced maps each object to a one-element counter: referencing the same
                // object twice gives a count of 2 and two retains on it.
                if (referenced==null)referenced = new Hashtable();
                else ntest = (int[])referenced.get(tobj);
                if (ntest==null){
                    ntest = new int[1];
                    ntest[0]=1;
                    referenced.put(tobj,ntest);
                }
                else ntest[0]++;
            }
        }
        if (closed)return;
        printError("ref failed (post-destroy)");
        tobj.setLevel(1);
    }
    //Releases a reference taken with reference()
    protected void dereference(FISTobj tobj){
        int[] test=null;
        boolean closed=false;
        if (tobj==null)return;
        synchronized(this){
            if (!destroyed){closed=true;
                if (referenced!=null)test = (int[])referenced.get(tobj);
                if (test==null)return;
                // The entry is removed when its counter reaches 0; an object that was never
                // referenced returns here without its count being touched.
                if (--test[0]<=0)referenced.remove(tobj);
            }            
        }
        // Gives back the one count that reference() took with retain.
        if (closed)tobj.setLevel(1);
        else printError("deref failed (post-destroy)");
    }    
    //Stops monitoring the object
    protected void unmonitor(FISTobj tobj){
        if (tobj==null)return;
        // Detaches from the object first, so no further notices arrive, then forgets the size
        // recorded for it.
        tobj.removeMonitor(this);
        synchronized(this){
            if (!destroyed){
                if (monitored!=null)monitored.remove(tobj);
                return;
            }
        }
        printError("unmonitor failed (post-destroy)");
    }
    //This function is called when we already have a monitor but its members are changed
    protected void refreshMonitor(FISTobj tobj){
        if (tobj==null)return;
        boolean closed=false;
        // The size is read outside this object's lock.
        int states=tobj.size();
        synchronized(this){
            if (!destroyed){
                closed=true;
                int[] test=null;
                if (monitored!=null)test = (int[])monitored.get(tobj);
                if (test==null)return; //Expected only when we have destRoyed monitored and are now finalizing
                // Only ever raises the recorded size, so a later objectChanged fires only when the
                // object grows past it.
                if (test[0] >= states)return;
                test[0]=states;            
            }
        }
        if (closed)return;
        printError("syncMon failed (post-destroy)");
    }
    //This function is called when we do not have a monitor but we want to put one on
    protected void monitor(FISTobj tobj){
        if (tobj==null)return;
        boolean closed=false;
        // The starting size becomes the baseline; objectChanged fires only once the object's size
        // exceeds it.
        int[] test = new int[1];
        int states=tobj.size();
        test[0]=states;
        synchronized(this){
            if (!destroyed){
                closed=true;
                if (monitored == null)monitored = new Hashtable();
                else if (monitored.containsKey(tobj))return; //We've already got this delegate monitored
                monitored.put(tobj,test);
            }
        }
        // addMonitor runs after the lock is released; an object that is already monitored returned
        // early above, so it is never added twice.
        if (closed)tobj.addMonitor(this);
        else printError("monitor failed (post-destroy)");
    }
    public void removeMonitor(FISTobjMonitor monitor){
        synchronized(this){
            if (monitor==null||monitors==null)return;
            else if (monitors.removeElement(monitor)){
                // An empty list is dropped to null, so hasMonitors reports false and
                // propagateChanges posts nothing.
                if (monitors.size()<=0)monitors=null;
            }
            // Any change to the list invalidates the array snapshot that propagateChanges reuses.
            monitorCache=null;
        }
    }
    public void addMonitor(FISTobjMonitor monitor){
        synchronized(this){
            if (monitor==null)return;
            if (monitors==null)monitors = new Vector();
            else{
                if (monitors.contains(monitor))return;
            }
            monitors.addElement(monitor);
            monitorCache=null;
        }
    }
    //The default implementation for when a monitored object is released
    protected void onReleased(FISTobj tobj){}
    //The default implementation for changing levels when monitored objects change
    protected void onLevelChanged(FISTobj tobj){}
    public int size(){
        synchronized(this){
            // level is the change counter that monitors compare against the size they recorded.
            return level;
        }
    }
    protected void setAllocFailed(){allocFailed=true;}
    protected boolean isAllocFailed(){return allocFailed;}
    protected void freeArray(Object object){
        FISTmemoryManager tmemoryManager=null;
        synchronized(this){
            tmemoryManager = memoryManager;
        }
        // Without a manager the arrays were plain allocations, so there is nothing to return.
        if (tmemoryManager!=null)tmemoryManager.free(this,object);
    }
    /**
     * Must be called with the lock held. The manager is fetched only once, and a null result
     * leaves this object on plain array allocation.
     */
    private boolean initMemory(){
        if (destroyed)return false;
        if (!memoryInitialized){
            memoryManager = LocalFISTenvironment.getMemoryManager();
            memoryInitialized=true;
        }
        return true;
    }
    protected double[] allocDoubles(int size){
        FISTmemoryManager tmemoryManager=null;
        FISTmemoryPolicy tmemoryPolicy=null;
        synchronized(this){
            if (!initMemory())return null;
            tmemoryManager = memoryManager;
            tmemoryPolicy = memoryPolicy;
        }
        double[] ret = null;
        // With a manager, the array is charged to this object under the current policy and may
        // come back null; without one it is a plain new array.
        if (tmemoryManager!=null)ret=tmemoryManager.allocateDoubles(this,size,tmemoryPolicy);
        else ret= new double[size];
        // A null result is remembered in allocFailed and reported by isAllocFailed.
        if (ret==null)allocFailed=true;
        return ret;
    }
    protected float[] allocFloats(int size){
        FISTmemoryManager tmemoryManager=null;
        FISTmemoryPolicy tmemoryPolicy=null;
        synchronized(this){
            if (!initMemory())return null;
            tmemoryManager = memoryManager;
            tmemoryPolicy = memoryPolicy;
        }
        float[] ret = null;
        if (tmemoryManager!=null)ret=tmemoryManager.allocateFloats(this,size,tmemoryPolicy);
        else ret= new float[size];
        if (ret==null)allocFailed=true;
        return ret;
    }
    protected int[] allocInts(int size){
        FISTmemoryManager tmemoryManager=null;
        FISTmemoryPolicy tmemoryPolicy=null;
        synchronized(this){
            if (!initMemory())return null;
            tmemoryManager = memoryManager;
            tmemoryPolicy = memoryPolicy;
        }
        int[] ret = null;
        if (tmemoryManager!=null)ret=tmemoryManager.allocateInts(this,size,tmemoryPolicy);
        else ret= new int[size];
        if (ret==null)allocFailed=true;
        return ret;
    }
    protected short[] allocShorts(int size){
        FISTmemoryManager tmemoryManager=null;
        FISTmemoryPolicy tmemoryPolicy=null;
        synchronized(this){
            if (!initMemory())return null;
            tmemoryManager = memoryManager;
            tmemoryPolicy = memoryPolicy;
        }
        short[] ret = null;
        if (tmemoryManager!=null)ret=tmemoryManager.allocateShorts(this,size,tmemoryPolicy);
        else ret= new short[size];
        if (ret==null)allocFailed=true;
        return ret;
    }
    protected char[] allocChars(int size){
        FISTmemoryManager tmemoryManager=null;
        FISTmemoryPolicy tmemoryPolicy=null;
        synchronized(this){
            if (!initMemory())return null;
            tmemoryManager = memoryManager;
            tmemoryPolicy = memoryPolicy;
        }
        char[] ret = null;
        if (tmemoryManager!=null)ret=tmemoryManager.allocateChars(this,size,tmemoryPolicy);
        else ret= new char[size];
        if (ret==null)allocFailed=true;
        return ret;
    }
    protected byte[] allocBytes(int size){
        FISTmemoryManager tmemoryManager=null;
        FISTmemoryPolicy tmemoryPolicy=null;
        synchronized(this){
            if (!initMemory())return null;
            tmemoryManager = memoryManager;
            tmemoryPolicy = memoryPolicy;
        }
        byte[] ret = null;
        if (tmemoryManager!=null)ret=tmemoryManager.allocateBytes(this,size,tmemoryPolicy);
        else ret= new byte[size];
        if (ret==null)allocFailed=true;
        return ret;
    }
    /**
     * Subtracts index from the reference count and disposes once the count reaches 0 or below;
     * releaseWithoutDispose subtracts the same way but never disposes.
     */
    public void setLevel(int index){if (applyDecrement(index))disposeResources();}
    public void releaseWithoutDispose(int index){applyDecrement(index);}
    public void retain(){
        synchronized(this){
            if (destroyed){printError("post-destroy inc");return;}
            // Each call must be matched by setLevel or releaseWithoutDispose.
            refCount++;
        }
    }
    public void release(){
        boolean mustDispose=false;
        synchronized(this){
            // Disposes only when no counts are held; with refCount above 0 the object stays alive
            // until setLevel brings the count down.
            if (refCount!=0)return;
            if (!destroyed)mustDispose=true;
        }
        if (mustDispose)disposeResources();
    }
    /**
     * Garbage collection disposes an object that was never destroyed; the finalized flag silences
     * the post-destroy message from later decrements.
     */
    protected void finalize(){
        boolean mustDispose=false;
        synchronized(this){
            finalized=true;
            if (!destroyed)mustDispose=true;
        }
        if (mustDispose)disposeResources();
    }
    /**
     * Goes through release, so a held count keeps the object alive.
     */
    public void destroy(){release();}
    //Called while the object is being destroyed
    protected void dispose(){}
    protected synchronized FISTmemoryPolicy getMemoryPolicy(){return memoryPolicy;}
    protected synchronized void setMemoryPolicy2(FISTmemoryPolicy p){memoryPolicy=p;}
    /**
     * Runs entirely under the lock, including the post to the router.
     */
    protected synchronized void propagateChanges(boolean updateLevel,boolean propagate){
        if (updateLevel)updateLevel();
        if (!propagate)return;
        if (monitors==null)return;
        FISTmsgRouter tmsgRouter=getMsgRouter();
        if (tmsgRouter==null)return;
        // The monitor array is built once and reused until addMonitor or removeMonitor clears it.
        if (monitorCache==null){
            monitorCache=new FISTobjMonitor[monitors.size()];
            monitors.copyInto(monitorCache);
        }
        tmsgRouter.postChanged(this,monitorCache);
    }
    protected void propagateChanges(){propagateChanges(true,true);}
    protected synchronized void setOwner(BaseFIST tobj){
        owner=tobj;
        if (owner!=null){}
    }
    protected synchronized boolean hasMonitors(){return monitors!=null;}   
    protected double getDoubleProperty(String pname,double dflt){
        String pvalString=getStringProperty(pname);
        double pval=dflt;
        if (pvalString!=null){
            // Text that cannot be parsed keeps the default, so "1.5x" gives dflt.
            try{pval = Double.valueOf(pvalString).doubleValue();}
            catch(NumberFormatException e){}
        }
        return pval;
    }
    protected int getIntProperty(String pname,int dflt){
        String pvalString=getStringProperty(pname);
        int pval=dflt;
        if (pvalString!=null){
            try{pval = Integer.parseInt(pvalString);}
            catch(NumberFormatException e){}
        }
        return pval;
    }
    /**
     * Only "false" or "no", in any letter case, give false; a missing property or any other text,
     * such as "0", gives true.
     */
    protected boolean getFlagDefaultTrue(String pname){
        String pval=getStringProperty(pname);
        if (pval!=null){
            return (!(pval.equalsIgnoreCase("false")||pval.equalsIgnoreCase("no")));
        }
        return true;
    }
    protected boolean getFlag(String pname){
        String pval=getStringProperty(pname);
        if (pval!=null){
            // Only "true" or "yes", in any letter case, give true, so "1" or a missing property
            // gives false.
            return (pval.equalsIgnoreCase("true")||pval.equalsIgnoreCase("yes"));
        }
        return false;
    }
    protected void reportException(Exception e,String task,Object ref){
        System.err.println("EXCEPTION: "+e+", TASK="+task+", REF="+ref);
    }
    protected String getStringProperty(String property){
        return LocalFISTenvironment.getProperty(property);
    }
    protected PrintStream getErr(){return System.err;}
    protected PrintStream getOut(){return System.out;}
    protected void printLine(String s){
        System.out.println(s);
    }
    protected void printError(String s){
        System.err.println(s);
    }
    protected void clearArrayRecursive(Object[] x){
        if (x==null)return;
        for (int i=0;i<x.length;i++){
            // Nested Object arrays are emptied depth first before their own slot is cleared.
            if (x[i] instanceof Object[])clearArrayRecursive((Object[])x[i]);
            x[i]=null;
        }
    }
    //This function turns objects to null
    protected void clearArray(Object[] x){
        if (x==null)return;
        for (int i=0;i<x.length;i++)x[i]=null;
    }
    /**
     * Returns true when this call takes the count to 0 or below: refCount 2 with index 3 leaves
     * -1, prints "excess decs" and still returns true. A destroyed object, or a count already at
     * 0, returns false.
     */
    private synchronized boolean applyDecrement(int index){
        if (destroyed){
            if (!finalized)printError("post-destroy dec");
            return false;
        }
        if (refCount<=0){
            printError("too many decs");
            return false; //No work to dispose
        }
        refCount-=index;
        if (refCount<=0){
            if (refCount<0)printError("excess decs");
            return true; //Work to dispose
        }
        return false; //No work to dispose
    }
    private void disposeResources(){
        FISTmsgRouter tmsgRouter=null;
        FISTmemoryManager tmemoryManager=null;
        Vector tmonitors=null;
        FISTobjMonitor[] monitorsCache=null;
        Hashtable treferenced=null;
        Hashtable tmonitored=null;
        synchronized(this){
            // Checking and setting destroyed inside the lock makes disposal run only once, even
            // when release, setLevel and finalize race.
            if (destroyed)return;
            destroyed=true;
            // dispose() runs under the lock before the fields below are cleared, so subclasses
            // still see them.
            dispose();
            tmsgRouter=msgRouter;
            msgRouter=null;
            tmemoryManager=memoryManager;
            memoryManager=null;
            tmonitors=monitors;
            monitors=null;
            monitorsCache=monitorCache;
            monitorCache=null;
            owner=null;
            treferenced=referenced;
            referenced=null;
            tmonitored=monitored;
            monitored=null;
        }
        // All outside calls happen after the lock is released, with the fields already nulled, so
        // new calls see a destroyed object.
        if (tmemoryManager!=null)tmemoryManager.unregister(this);
        if (tmonitors!=null){
            // Falls back to the environment's router when none was cached.
            if (tmsgRouter==null)tmsgRouter=LocalFISTenvironment.getMsgRouter();
            if (tmsgRouter!=null){
                if (monitorsCache==null){
                    monitorsCache=new FISTobjMonitor[tmonitors.size()];
                    tmonitors.copyInto(monitorsCache);
                }
                tmsgRouter.postReleased(this,monitorsCache);
            }
            tmonitors.removeAllElements();
        }
        if (treferenced!=null){
            Enumeration keys = treferenced.keys();
            while (keys.hasMoreElements()){
                FISTobj tobj=(FISTobj)keys.nextElement();
                int[] ntest = (int[])treferenced.get(tobj);
                if (ntest!=null){
                    // Each referenced object loses at once every count this object held on it, so
                    // an object referenced three times gets setLevel(3).
                    if (ntest[0]>0)tobj.setLevel(ntest[0]);
                }
            }
            treferenced.clear();
        }
        if (tmonitored!=null){
            Enumeration keys = tmonitored.keys();
            while (keys.hasMoreElements())((FISTobj)keys.nextElement()).removeMonitor(this);
            tmonitored.clear();
        }
    }
    private BaseFIST owner;
    private FISTmemoryManager memoryManager;
    private boolean memoryInitialized;
    private FISTmemoryPolicy memoryPolicy;
    private boolean allocFailed;
    private FISTmsgRouter msgRouter;
    private Vector monitors;
    /**
     * Array snapshot of monitors; null when it must be rebuilt.
     */
    private FISTobjMonitor[] monitorCache;
    private int level;   //Change counter, bumped each time changes are propagated
    /**
     * Maps each referenced FISTobj to an int[1] holding the number of references held on it.
     */
    private Hashtable referenced;
    /**
     * Maps each monitored FISTobj to an int[1] holding the size it last showed.
     */
    private Hashtable monitored;
    private int refCount; //Reference count; when it falls to zero we are disposed
    private boolean destroyed;
    private boolean finalized;
    protected BaseFIST(){
        msgRouter=null;
        memoryManager = null;
        memoryInitialized=false;
        memoryPolicy=null;
        allocFailed=false;
        monitors=null;monitorCache=null;
        level=1;
        owner = null;
        referenced=null;
        monitored=null;
        refCount=0;
        destroyed=false;
        finalized=false;
    }
    /**
     * Called with the lock held. The router is cached after the first lookup and is not fetched
     * after destroy.
     */
    private FISTmsgRouter getMsgRouter(){
        if (destroyed)return null;
        if (msgRouter==null)msgRouter=LocalFISTenvironment.getMsgRouter();
        return msgRouter;
    }
    /**
     * With an owner, this object's level follows the owner's counter: an owner at 5 becomes 6 and
     * this object takes 6. Without an owner, the level counts up on its own.
     */
    private synchronized int updateLevel(){
        if (owner!=null)level=owner.updateLevel();
        else level++;
        return level;
    }
}
