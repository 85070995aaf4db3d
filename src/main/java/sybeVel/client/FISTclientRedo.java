package sybeVel.client;

/**
 * An undone change of a client. Redoing it applies the change again and gives back the undo that
 * restores the state before it.
 */
public interface FISTclientRedo {
	public FISTclientUndo createUndo(FISTclient client);
}
