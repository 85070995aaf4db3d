/*
 * Declares a pool of FISTmodal operations; push and pop each take the modal concerned.
 */
package sybeVel;

public interface FISTmodalPool{
	public void clear();
	public void push(FISTmodal m);
	public void pop(FISTmodal m);
}
