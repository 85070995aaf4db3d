/*
 * Base for tool beans bound to one AnnotateFISTclient, held in a field guarded by the bean's lock.
 * Setting the "AnnotateClient" property swaps the client, moves monitoring from the old one to the
 * new one, and refreshes through onHide. Notifications from the monitored client also refresh
 * through updateFromAnnotateClient, and onAction pushes state back through saveToAnnotateClient.
 * Subclasses override the load, write and enabled hooks, which by default do nothing and report
 * disabled.
 */
package sybeVel.beans.awt;

import sybeVel.FISTobj;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.FISTclientHelp;

public class BaseAnnotateToolAwtFISTbean
	extends BaseToolAwtFISTbean
{
	private AnnotateFISTclient annotateClient;

	//##################################################################
	//# Base property accessors
	//##################################################################

	protected void onDispose()
	{
		// Drops the client reference before the parent's disposal work runs.
		annotateClient = null;
		super.onDispose();
	}

	public void updateFromAnnotateClient( AnnotateFISTclient tclient )
	{
		// No client means the tool is disabled and the load hook is not called.
		if (tclient == null)
			setEnabledState(false);
		else
		{
			setEnabledState(isEnabledForAnnotateClient(tclient));
			loadFromAnnotateClient(tclient);
		}
	}

	public void saveToAnnotateClient( AnnotateFISTclient tclient )
	{
		if (tclient != null)
			writeToAnnotateClient(tclient);
	}

	//##################################################################
	//# Protected methods
	//##################################################################

	protected void loadFromAnnotateClient( AnnotateFISTclient tclient )
	{
	}

	protected void writeToAnnotateClient( AnnotateFISTclient tclient )
	{
	}

	protected boolean isEnabledForAnnotateClient( AnnotateFISTclient tclient )
	{
		return false;
	}

	//##################################################################
	//# BaseToolAwtFISTbean overrides
	//##################################################################

	protected FISTclientHelp getHelpClient()
	{
		BaseFISTclient tclient = getAnnotateClient();
		if (tclient != null)
		{
			FISTclientHelp help = tclient.getHelp();
			if (help != null)
				return help;
		}

		return null;
	}

	//##################################################################
	//# BaseAwtFISTbean overrides
	//##################################################################

	protected void onReceive( FISTobj tobj )
	{
		// Identity test against the current client, so notifications from any other monitored
		// object are ignored here.
		if (tobj == getAnnotateClient())
			updateFromAnnotateClient((AnnotateFISTclient)tobj);
	}

	public void onAction()
	{
		AnnotateFISTclient tclient = getAnnotateClient();
		if (tclient != null)
			saveToAnnotateClient(tclient);
	}

	public void onHide()
	{
		AnnotateFISTclient tclient = getAnnotateClient();
		if (tclient != null)
			updateFromAnnotateClient(tclient);
	}

	protected void onPropertyChanged( String key, Object ob)
	{
		if (key.equals("AnnotateClient"))
		{
			AnnotateFISTclient tclient = null;
			if (ob instanceof AnnotateFISTclient)
				tclient = (AnnotateFISTclient)ob;
			AnnotateFISTclient pclient;
			// The swap takes the same lock as getAnnotateClient, so readers see either the old
			// client or the new one; the monitoring calls run outside the lock.
			synchronized (this)
			{
				pclient = annotateClient;
				annotateClient = tclient;
			}
			// Monitoring moves only when the client actually changes; setting the same client
			// again still refreshes below.
			if (tclient != pclient)
			{
				unmonitorObj((FISTobj)pclient);
				monitorObj((FISTobj)tclient);
			}
			// Refreshes from the new client; a null or non-client value loads nothing and leaves
			// the enabled state as it was.
			onHide();
		}
		else
			super.onPropertyChanged(key,ob);
	}

	//##################################################################
	//# Protected methods
	//##################################################################

	protected synchronized AnnotateFISTclient getAnnotateClient()
	{
		return annotateClient;
	}

	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseAnnotateToolAwtFISTbean()
	{
		super();
		annotateClient = null;
		// Registering the key makes getAutoTypes list "AnnotateClient" even before any property is
		// stored.
		addExtraKey("AnnotateClient");
	}
}
