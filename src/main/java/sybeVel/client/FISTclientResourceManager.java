package sybeVel.client;

/**
 * Loads the documents and resources that a client's documents refer to by name.
 */
public interface FISTclientResourceManager {
	public String resolveName(FISTclient client, Object key);
	public boolean hasResource(FISTclient client, String refName);
}
