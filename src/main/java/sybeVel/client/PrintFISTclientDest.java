/*
 * Callbacks from print about the job, its start and end, per-page progress text, errors and
 * printer page errors.
 */
package sybeVel.client;

/**
	* Listener for task information from PrintFISTclient.
 */

public interface PrintFISTclientDest {
	
	public
	void onPrintBegin (PrintFISTclient client);
	
	public
	void onProgress (PrintFISTclient client,String description);
	
	public
	void onError (PrintFISTclient client,String error);

	public
	void onPrintEnd (PrintFISTclient client);

	/**
	 * id is the page number as text, or null for a single checked page.
	 */
	public
	void onPageNames (PrintFISTclient client,String id,String [] printer_names);

	public
	void onJobReady (PrintFISTclient client);

	public
	void onJobInfo (PrintFISTclient client,String job_title,String printer_name);
}
