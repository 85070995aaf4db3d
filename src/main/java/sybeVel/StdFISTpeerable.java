package sybeVel;

public class StdFISTpeerable extends BaseFIST
{
	private FISTpeer peer;

	protected void dispose()
	{
		peer= null;
		super.dispose();
	}

	public void onAdd(FISTobj obj)
	{
		unmonitor(obj);
	}

	public void onRemove(FISTobj obj)
	{
		monitor(obj);
	}

	public void onChange(FISTobj obj)
	{
		dereference(obj);
	}

	public void onUpdate(FISTobj obj)
	{
		reference(obj);
	}

	protected void onLevelChanged(FISTobj type)
	{
		// Level changes go to the peer; nothing is sent once dispose has cleared it.
		if (peer != null) peer.attach(type);
	}

	public StdFISTpeerable(FISTpeer peer)
	{
		this.peer= peer;
	}
}
