/*
 * Base for tool beans bound to one DocviewFISTclient, which is set through the "DocviewClient"
 * property. A property change swaps the client under the bean's lock, moves monitoring when the
 * client differs, and refreshes through onHide. Notifications from that client refresh through
 * updateFromDocviewClient, onAction writes back through saveToDocviewClient, and help text comes
 * from the client. The load, write and enabled hooks by default do nothing and report disabled.
 */
package sybeVel.beans.awt;

import sybeVel.FISTobj;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientHelp;

public class BaseDocviewToolAwtFISTbean
	extends BaseToolAwtFISTbean
{
	private DocviewFISTclient docviewClient;

	//##################################################################
	//# Base property accessors
	//##################################################################

	protected void onDispose()
	{
		docviewClient = null;
		super.onDispose();
	}

	public void updateFromDocviewClient( DocviewFISTclient tclient )
	{
		// Without a client the tool is disabled and the load hook is skipped.
		if (tclient == null)
			setEnabledState(false);
		else
		{
			setEnabledState(isEnabledForDocviewClient(tclient));
			loadFromDocviewClient(tclient);
		}
	}

	public void saveToDocviewClient( DocviewFISTclient tclient )
	{
		if (tclient != null)
			writeToDocviewClient(tclient);
	}

	//##################################################################
	//# Protected methods
	//##################################################################

	protected void loadFromDocviewClient( DocviewFISTclient tclient )
	{
	}

	protected void writeToDocviewClient( DocviewFISTclient tclient )
	{
	}

	protected boolean isEnabledForDocviewClient( DocviewFISTclient tclient )
	{
		return false;
	}

	//##################################################################
	//# BaseToolAwtFISTbean overrides
	//##################################################################

	protected FISTclientHelp getHelpClient()
	{
		// Help comes from the current docview client; with no client, or a client without help,
		// the result is null.
		BaseFISTclient tclient = getDocviewClient();
		if (tclient != null)
		{
			FISTclientHelp help = tclient.getHelp();
			if (help != null)
				return help;
		}

		return null;
	}

	protected void onReceive( FISTobj tobj )
	{
		// Only the current client's notifications trigger a refresh.
		if (tobj == getDocviewClient())
			updateFromDocviewClient((DocviewFISTclient)tobj);
	}

	//##################################################################
	//# BaseToolAwtFISTbean implementation
	//##################################################################

	public void onAction()
	{
		DocviewFISTclient tclient = getDocviewClient();
		if (tclient != null)
			saveToDocviewClient(tclient);
	}

	public void onHide()
	{
		DocviewFISTclient tclient = getDocviewClient();
		if (tclient != null)
			updateFromDocviewClient(tclient);
	}

	protected void onPropertyChanged( String key, Object ob)
	{
		if (key.equals("DocviewClient"))
		{
			DocviewFISTclient tclient = null;
			if (ob instanceof DocviewFISTclient)
				tclient = (DocviewFISTclient)ob;
			DocviewFISTclient pclient;
			// Swap under the lock that getDocviewClient also takes; monitoring calls run after it.
			synchronized (this)
			{
				pclient = docviewClient;
				docviewClient = tclient;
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

	protected synchronized DocviewFISTclient getDocviewClient()
	{
		return docviewClient;
	}

	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseDocviewToolAwtFISTbean()
	{
		super();
		docviewClient = null;
		// Makes getAutoTypes report "DocviewClient" from construction on.
		addExtraKey("DocviewClient");
	}
}
