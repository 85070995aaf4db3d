/*
 * Declares one no-argument destroy operation for implementers to provide.
 */
package sybeVel;

public interface LocalFISTenvDestroyable {
	void destroy() ;
}
