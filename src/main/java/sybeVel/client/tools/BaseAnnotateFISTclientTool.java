/*
 * Base for tools that act on an annotate client. A client change is routed to beforeAnnotate and a
 * refresh to applyAnnotation, both empty here and called only for an AnnotateFISTclient.
 */
package sybeVel.client.tools;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.FISTclient;

public class BaseAnnotateFISTclientTool extends BaseFISTclientTool {
	// Overrides
	protected void dispose() {
		super.dispose();
	}
	protected void onClientChanged(FISTclient client) {
		if (client instanceof AnnotateFISTclient) beforeAnnotate((AnnotateFISTclient)client);
	}
	protected void onRefresh(FISTclient client) {
		if (client instanceof AnnotateFISTclient) applyAnnotation((AnnotateFISTclient)client);
	}
	// Protected methods
	protected void beforeAnnotate(AnnotateFISTclient client) {
		
	}
	protected void applyAnnotation(AnnotateFISTclient client) {
		
	}
	// Constructor
	protected BaseAnnotateFISTclientTool(AnnotateFISTclient client,boolean autoRegister) {
		super(client);
		// Monitoring starts only after the superclass has stored the client, since startMonitoring
		// watches that stored client.
		if (autoRegister) startMonitoring();
	}
}
