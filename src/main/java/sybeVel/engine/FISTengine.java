/*
 * Declares an engine contract. Requests go in through submit, submitAsync or enqueue, each
 * returning a ticket, and that ticket is then used to get or take the response, reprioritize,
 * recycle, or close on response.
 */
package sybeVel.engine;

import sybeVel.FISTobj;

public interface FISTengine extends FISTobj
{
    public int getThreadCount();
    
    public long getIdleTime();
   
    public long getTotalBytes();
    
    public void setIdleProc(FISTengineIdleProc p, Object o);
    
    public FISTengineResponse getResponse(FISTengineTicket ticket);
    
    public FISTengineResponse takeResponse(FISTengineTicket ticket);
    
    public void closeOnResponse(FISTengineTicket ticket);
    
    public void recycle(FISTengineTicket ticket);

    public boolean reprioritize(FISTengineTicket ticket, int priority);
    
    public FISTengineTicket submit(Object o, FISTengineRequest r);
    
    public FISTengineTicket submitAsync(Object o, FISTengineRequest r);

    public FISTengineTicket enqueue(FISTengineRequest r);


}
