package sybeVel.client;

import sybeVel.FISTlanguage;

/**
 * Shows context help for the tools of a client.
 */
public interface FISTclientHelp {
	public void setTopic(String topic);
	public void setLanguage(FISTlanguage language);
}
