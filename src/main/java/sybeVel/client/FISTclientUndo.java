package sybeVel.client;

/**
 * One recorded change of a client. Undoing it restores the state before the change and gives back
 * the redo that applies the change again.
 */
public interface FISTclientUndo {
	public FISTclientRedo createRedo(FISTclient client);
}
