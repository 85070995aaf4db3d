/*
 * Wraps the inherited BaseFIST monitor and reference calls under public names. It forwards change
 * notifications from watched objects to a single FISTpeer until dispose clears that peer.
 */
package sybeVel;

public class StdFISTpeerable extends BaseFIST
{
	private FISTpeer peer;

	protected void dispose()
	{
		peer= null;
		super.dispose();
	}

	public void stopWatching(FISTobj obj)
	{
		unmonitor(obj);
	}

	public void startWatching(FISTobj obj)
	{
		monitor(obj);
	}

	public void dropReference(FISTobj obj)
	{
		dereference(obj);
	}

	public void takeReference(FISTobj obj)
	{
		reference(obj);
	}

	/**
	 * Nothing is forwarded after dispose or when constructed with a null peer.
	 */
	protected void onLevelChanged(FISTobj type)
	{
		if (peer != null) peer.objectChanged(type);
	}

	public StdFISTpeerable(FISTpeer peer)
	{
		this.peer= peer;
	}
}
