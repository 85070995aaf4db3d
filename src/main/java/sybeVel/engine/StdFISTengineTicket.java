/*
 * Ties a submitted request to the engine handling it and records two one-way flags. getRequest and
 * getEngine are synchronized while the flag methods are not. close only calls the inherited
 * propagateChanges.
 */
package sybeVel.engine;

import sybeVel.BaseFIST;

/**
 * Done and redeemed both start false, and only the mark methods change them, always to true.
 */
public class StdFISTengineTicket extends BaseFIST implements FISTengineTicket
{
    private FISTengineRequest request;
    private FISTengine engine;
    private boolean done;
    private boolean redeemed;

    /**
     * Drops the engine and request references before the base dispose; the flags are left as they
     * are.
     */
    protected void dispose() 
    {
	engine = null;
	request = null;
	super.dispose();
    }

    public void close() {  propagateChanges();  }

    public StdFISTengineTicket(FISTengine engine, FISTengineRequest r) 
    {
	super();

	this.engine = engine;
	this.request = r;

	redeemed = false;
	done = false;
    }

    public void markDone() { done = true; }
    public boolean isDone() { return done; }
    
    public void markRedeemed() { redeemed = true; }
    public boolean isRedeemed() { return redeemed; }

    public synchronized FISTengineRequest getRequest() {  return request; }

    public synchronized FISTengine getEngine() { return engine; }
}
