/*
 * Base for tool beans bound to one DbbrowseFISTclient, which is set through the "DbbrowseClient"
 * property. A property change swaps the client under the bean's lock, moves monitoring when the
 * client differs, and refreshes through onHide. Notifications from that client refresh through
 * updateFromDbbrowseClient, and onAction writes back through saveToDbbrowseClient. The load, write
 * and enabled hooks by default do nothing and report disabled, so subclasses supply the behaviour.
 */
package sybeVel.beans.awt;

import sybeVel.FISTobj;
import sybeVel.client.DbbrowseFISTclient;

public class BaseDbbrowseToolAwtFISTbean
	extends BaseToolAwtFISTbean
{
	private DbbrowseFISTclient dbbrowseClient;

	//##################################################################
	//# Base property accessors
	//##################################################################

	protected void onDispose()
	{
		dbbrowseClient = null;
		super.onDispose();
	}

	public void updateFromDbbrowseClient( DbbrowseFISTclient tclient )
	{
		// Without a client the tool is disabled and the load hook is skipped.
		if (tclient == null)
			setEnabledState(false);
		else
		{
			setEnabledState(isEnabledForDbbrowseClient(tclient));
			loadFromDbbrowseClient(tclient);
		}
	}

	public void saveToDbbrowseClient( DbbrowseFISTclient tclient )
	{
		if (tclient != null)
			writeToDbbrowseClient(tclient);
	}

	//##################################################################
	//# Protected methods
	//##################################################################

	protected void loadFromDbbrowseClient( DbbrowseFISTclient tclient )
	{
	}

	protected void writeToDbbrowseClient( DbbrowseFISTclient tclient )
	{
	}

	protected boolean isEnabledForDbbrowseClient( DbbrowseFISTclient tclient )
	{
		return false;
	}

	//##################################################################
	//# BaseAwtFISTbean overrides
	//##################################################################

	protected void onReceive( FISTobj tobj )
	{
		// Only the current client's notifications trigger a refresh; any other object is ignored.
		if (tobj == getDbbrowseClient())
			updateFromDbbrowseClient((DbbrowseFISTclient)tobj);
	}

	public void onAction()
	{
		DbbrowseFISTclient tclient = getDbbrowseClient();
		if (tclient != null)
			saveToDbbrowseClient(tclient);
	}

	public void onHide()
	{
		DbbrowseFISTclient tclient = getDbbrowseClient();
		if (tclient != null)
			updateFromDbbrowseClient(tclient);
	}

	protected void onPropertyChanged( String key, Object ob )
	{
		if (key.equals("DbbrowseClient"))
		{
			DbbrowseFISTclient tclient = null;
			if (ob instanceof DbbrowseFISTclient)
				tclient = (DbbrowseFISTclient)ob;
			DbbrowseFISTclient pclient;
			// The same lock guards getDbbrowseClient, so the swap is seen whole.
			synchronized (this)
			{
				pclient = dbbrowseClient;
				dbbrowseClient = tclient;
			}
			if (tclient != pclient)
			{
				unmonitorObj((FISTobj)pclient);
				monitorObj((FISTobj)tclient);
			}
			// Setting the same client again skips the monitor swap but still refreshes; a null
			// client loads nothing and leaves the enabled state unchanged.
			onHide();
		}
		else
			super.onPropertyChanged(key,ob);
	}
	//##################################################################
	//# Protected methods
	//##################################################################

	protected synchronized DbbrowseFISTclient getDbbrowseClient()
	{
		return dbbrowseClient;
	}
	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseDbbrowseToolAwtFISTbean()
	{
		super();
		dbbrowseClient = null;
		// Makes getAutoTypes report "DbbrowseClient" from construction on.
		addExtraKey("DbbrowseClient");
	}
}
