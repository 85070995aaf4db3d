/*
 * Base for tool beans bound to one DisplayFISTclient, which is set through the "DisplayClient"
 * property. A property change swaps the client under the bean's lock, moves monitoring when the
 * client differs, and refreshes through onHide. Notifications from that client refresh through
 * updateFromDisplayClient, onAction writes back through saveToDisplayClient, and help text comes
 * from the client. The load, write and enabled hooks by default do nothing and report disabled.
 */
package sybeVel.beans.awt;

import sybeVel.FISTobj;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.FISTclientHelp;

public class BaseDisplayToolAwtFISTbean
	extends BaseToolAwtFISTbean
{
	private DisplayFISTclient displayClient;

	//##################################################################
	//# Base property accessors
	//##################################################################

	protected void onDispose()
	{
		displayClient = null;
		super.onDispose();
	}

	public void updateFromDisplayClient( DisplayFISTclient tclient )
	{
		// Without a client the tool is disabled and the load hook is skipped.
		if (tclient == null)
			setEnabledState(false);
		else
		{
			setEnabledState(isEnabledForDisplayClient(tclient));
			loadFromDisplayClient(tclient);
		}
	}

	public void saveToDisplayClient( DisplayFISTclient tclient )
	{
		if (tclient != null)
			writeToDisplayClient(tclient);
	}

	//##################################################################
	//# Protected methods
	//##################################################################

	protected void loadFromDisplayClient( DisplayFISTclient tclient )
	{
	}

	protected void writeToDisplayClient( DisplayFISTclient tclient )
	{
	}

	protected boolean isEnabledForDisplayClient( DisplayFISTclient tclient )
	{
		return false;
	}

	//##################################################################
	//# BaseToolAwtFISTbean overrides
	//##################################################################

	protected FISTclientHelp getHelpClient()
	{
		// Help comes from the current display client; with no client, or a client without help,
		// the result is null.
		BaseFISTclient tclient = getDisplayClient();
		if (tclient != null)
		{
			FISTclientHelp help = tclient.getHelp();
			if (help != null)
				return help;
		}

		return null;
	}

	//##################################################################
	//# BaseToolAwtFISTbean implementation
	//##################################################################

	protected void onReceive( FISTobj tobj )
	{
		// Only the current client's notifications trigger a refresh.
		if (tobj == getDisplayClient())
			updateFromDisplayClient((DisplayFISTclient)tobj);
	}

	public void onAction()
	{
		DisplayFISTclient tclient = getDisplayClient();
		if (tclient != null)
			saveToDisplayClient(tclient);
	}

	public void onHide()
	{
		DisplayFISTclient tclient = getDisplayClient();
		if (tclient != null)
			updateFromDisplayClient(tclient);
	}

	protected void onPropertyChanged( String key, Object ob)
	{
		if (key.equals("DisplayClient"))
		{
			DisplayFISTclient tclient = null;
			if (ob instanceof DisplayFISTclient)
				tclient = (DisplayFISTclient)ob;
			DisplayFISTclient pclient;
			// Swap under the lock that getDisplayClient also takes; monitoring calls run after it.
			synchronized (this)
			{
				pclient = displayClient;
				displayClient = tclient;
			}
			// Setting the same client again skips the monitor swap but still refreshes below.
			if (tclient != pclient)
			{
				unmonitorObj((FISTobj)pclient);
				monitorObj((FISTobj)tclient);
			}
			// A null client loads nothing here and leaves the enabled state unchanged.
			onHide();
		}
		else
			super.onPropertyChanged(key,ob);
	}

	//##################################################################
	//# Protected methods
	//##################################################################

	protected synchronized DisplayFISTclient getDisplayClient()
	{
		return displayClient;
	}

	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseDisplayToolAwtFISTbean()
	{
		super();
		displayClient = null;
		// Makes getAutoTypes report "DisplayClient" from construction on.
		addExtraKey("DisplayClient");
	}
}
