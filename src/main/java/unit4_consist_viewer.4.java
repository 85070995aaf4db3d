import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import sybeVel.ByteFISTbuffer;
import sybeVel.CharFISTbuffer;
import sybeVel.CrcFISTbyteProcessor;
import sybeVel.FISText;
import sybeVel.FISTnetUtils;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTuserPrefs;
import sybeVel.FISTutfUtils;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.SaveAnnotsFISTclient;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;

import java.applet.Applet;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class unit4_consist_viewer extends Applet
    implements
        FISText,
        FISTqueueFilter,
    	FISTclientHelp,
    	FISTclientResourceManager,
    	FISTclientStorage,
    	PrintFISTclientDest,
    	FISTdocLoadNotify,
    	FISTqueueRunnable,
    	LayoutManager,
    	AwtFISTuiImageAccessor
{
    private DocviewFISTclient    docviewClient2;
    private FISTuserPrefs        userPrefs;
    private String               title;
    private FISTqueue            queue;
    private ZoomBackFISTclientTool    zoomBackTool;
    private ProgressFISTscreenGroup   progressGroup;
	// save annotations to URL ============================================================================

	private static final String SAVE_ANNOTS_INIT	  = "saveannots";
	/**
	 * Applet parameter names are this prefix plus a suffix, e.g. "saveannots_" + "crc_name" gives
	 * "saveannots_crc_name". The value of each *_name parameter is the key used for that field in
	 * the posted table.
	 */
	private static final String SAVE_ANNOTS_APP		  = "saveannots_";

	private static final String SAVE_ANNOTS_URL		    = "url";
	private static final String SAVE_ANNOTS_REF_PAGE    = "ref_url_name";
	private static final String SAVE_ANNOTS_DOC_UID     = "doc_uid_name";
	private static final String SAVE_ANNOTS_DOC_URL	    = "doc_url_name";
	private static final String SAVE_ANNOTS_CRC		    = "crc_name";
	private static final String SAVE_ANNOTS_SIMPLE_NAME = "simple_name";
	private static final String SAVE_ANNOTS_DOC_PARAMS  = "include_doc_extparams";
	private static final String SAVE_ANNOTS_RESPONSE	= "response";

	/**
	 * Posts annotation bytes to the "saveannots_url" servlet, or to refPageUrl when that parameter
	 * is absent. Server responses are written to errorMsg, one per line.
	 */
	public boolean saveBytes(FISTclient source, ByteFISTbuffer buffer, URL refPageUrl, String docUid,
		URL docUrl, StringBuffer errorMsg)
	{
		// only the default client (null) or a save-annotations client is handled here
		if (!((source == null) || (source instanceof SaveAnnotsFISTclient))) return false;
		SaveAnnotsFISTclient sourceAs = (SaveAnnotsFISTclient)source;

		// the URL to save the data to
		String url = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_URL);

		// request network-connect privileges from the Netscape or Microsoft VM
		String jvendor = System.getProperty("java.vendor");
		// A failure to get network privileges is only logged; the save is still attempted.
		if (jvendor != null) {
			jvendor = jvendor.toLowerCase();
			if (jvendor.indexOf("netscape") >= 0) {
				try {
					PrivilegeManager.enablePrivilege("UniversalConnect");
				} catch (Exception e) {System.out.println("UniversalConnect EXCEPTION");}
			} else if (jvendor.indexOf("microsoft") >= 0) {
				try {
					PolicyEngine.assertPermission(PermissionID.NETIO);
				} catch (Exception e) {System.out.println("NETIO EXCEPTION");}
			}
		}

		// make a list of responses
		Vector responseVector = new Vector();

		boolean isCommand = false;
		boolean isMessage = false;
		boolean success = false;

		// get the states
		Hashtable states = mergeParamTable(SAVE_ANNOTS_INIT);

		// With no url parameter, the buffer goes to refPageUrl instead, and every response is
		// treated as a message.
		if (url != null) {
			URL servlet = resolveUrl(url);
			if (servlet != null) {
				// Stays null unless refPageUrl is given; postData then receives a null filename.
				String ref_filename = null;

				// put the data into the format for the servlet
				Hashtable table = null;
				if (refPageUrl != null) {
					String refPage_param_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_REF_PAGE);
					if (refPage_param_key != null) {
						if (table == null) table = new Hashtable();
						table.put(refPage_param_key, refPageUrl);
					}
					ref_filename = refPageUrl.getFile();
				}


				if (docUid != null) {
					String param_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_DOC_UID);
					if (param_key != null) {
						if (table == null) table = new Hashtable();
						table.put(param_key, docUid);
					}
				}
				if (docUrl != null) {
					String param_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_DOC_URL);
					if (param_key != null) {
						if (table == null) table = new Hashtable();
						table.put(param_key, docUrl);
					}
				}
				// The checksum covers the whole buffer and is sent as a decimal string.
				if (buffer != null) {
					String param_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_CRC);
					if (param_key != null) {
						CrcFISTbyteProcessor crcProc = new CrcFISTbyteProcessor();
						buffer.process(crcProc);
						if (table == null) table = new Hashtable();
						table.put(param_key, ""+crcProc.getChecksum());
					}
				}

				// include the document's extra params if requested
				if (getFlagDefaultOff(SAVE_ANNOTS_APP+SAVE_ANNOTS_DOC_PARAMS) && ((docUid != null) || (docUrl != null))) {
					Hashtable doc_table = lookupTable(docUid, docUrl);
					if (doc_table != null) {
						if (table == null) table = new Hashtable();
						Enumeration keys = doc_table.keys();
						while (keys.hasMoreElements()) {
							String key = (String)keys.nextElement();
							table.put(key, (String)doc_table.get(key));
						}
					}
				}

				// determine if the data should be sent as simple params
				boolean isSimpleCase = false;
				// In the simple case the data travels as one form parameter instead of a posted
				// body. It is added after the document parameters, so it wins on a key clash.
				String simpleParam = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_SIMPLE_NAME);
				if (simpleParam != null) {
					// A null buffer or null byte array sends an empty value.
					String simpleData_asString = "";
					if (buffer != null) {
						byte[] simpleData = buffer.toByteArray();
						if (simpleData != null) {
							// The hibyte form of the String constructor maps each byte to the char
							// with the same low eight bits, with no charset decoding.
							simpleData_asString = new String(simpleData, 0);
						}
					}
					if (table == null) table = new Hashtable();
					table.put(simpleParam, simpleData_asString);
					isSimpleCase = true;
				}

				// add state table to message table
				table = mergeStateTable(SAVE_ANNOTS_INIT, table);

				// handle the response
				String response_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_RESPONSE);
				// If the response parameter is unset or has another value, neither flag is set.
				// After a successful save, no response text is then reported.
				if (response_key != null) {
					if (response_key.equalsIgnoreCase("command")) {
						isCommand = true;
					} else if (response_key.equalsIgnoreCase("message")) {
						isMessage = true;
					}
				}

				if (isSimpleCase) {
					// The simple case posts parameters only; no filename or buffer is sent.
					success = FISTnetUtils.postParams(servlet, states, null, table, responseVector);
				} else {
					success = FISTnetUtils.postData(servlet, states, ref_filename, buffer, table, responseVector);
				}
			}
		} else if (refPageUrl != null) {
			isMessage = true;
			success = FISTnetUtils.sendBuffer(refPageUrl, states, buffer, responseVector);
		}

		// get queue for use in execute
		FISTqueue queue = null;
		// The queue is read under the lock and only when commands may run. A null queue means
		// command lines are skipped.
		if (success && isCommand) {
			synchronized (this) {
				queue = this.queue;
			}
		}

		// possibly put out message to message destination, possibly execute client commands
		boolean firstTime = true;
		for (int i = 0; i < responseVector.size(); i++) {
			String str = (String)responseVector.elementAt(i);
			if (str != null) {
				// on failure every response is a message; in command mode responses are parsed;
				// in message mode they are passed on as they are
				String message = null;
				if (!success/*error*/) {
					message = str;
				} else if (isCommand) {
					// A "[failure]" line turns the result false. Every later line then takes the
					// failure branch and is reported as a message.
					if (str.regionMatches(true/*ignoreCase*/, 0, "[failure]", 0, 9)) {
						success = false;
					} else if (str.regionMatches(true/*ignoreCase*/, 0, "[message]", 0, 9)) {
						// Drops the 9-character tag, e.g. "[message]Saved" becomes "Saved" before
						// stripBrackets.
						message = str.substring(9);
						message = stripBrackets(message);
					} else if (str.regionMatches(true/*ignoreCase*/, 0, "[msg]", 0, 5)) {
						message = str.substring(5);
						message = stripBrackets(message);
					} else {
						if (queue != null) this.executeQueueCommand(str, queue, false);
					}
				} else if (isMessage) {
					message = str;
				}

				if (message != null) {
					if (errorMsg != null) {
						// Messages are separated by newlines, with none before the first.
						if (!firstTime) errorMsg.append('\n');
						errorMsg.append(message);
					}
					firstTime = false;
				}
			}
		}

		// The vector is local, so clearing it only drops its entries.
		responseVector.removeAllElements();

		return (success);
	}
    // save characters to URL ==================================================================================
    private static final String SAVE_CHAR_INIT	 = "save";
    private static final String SAVE_CHAR_APP	 = "save_";
    private static final String SAVE_CHAR_URL	      = "url";
    private static final String SAVE_CHAR_FILENAME   = "filename";
    private static final String SAVE_CHAR_DOC_PARAMS = "include_doc_extparams";
    private static final String SAVE_CHAR_RESPONSE			 = "response";

    /**
     * Only the default client (null source) is handled. It needs the "save_url" parameter and a
     * URL that resolves; otherwise the result is false.
     */
    public boolean saveChars(FISTclient source, CharFISTbuffer buffer, String docUid, URL docUrl, StringBuffer errorMsg) {

        if (source == null) {
	        // the URL to save the data to
            String url = getParameter(SAVE_CHAR_APP+SAVE_CHAR_URL);
            if (url != null) {
        // request network-connect privileges from the Netscape or Microsoft VM
        String jvendor = System.getProperty("java.vendor");
        if (jvendor != null) {
		jvendor = jvendor.toLowerCase();
		if (jvendor.indexOf("netscape") >= 0) {
			try {
			PrivilegeManager.enablePrivilege("UniversalConnect");
			} catch (Exception e) {System.out.println("UniversalConnect EXCEPTION");}
		} else if (jvendor.indexOf("microsoft") >= 0) {
			try {
			PolicyEngine.assertPermission(PermissionID.NETIO);
			} catch (Exception e) {System.out.println("NETIO EXCEPTION");}
		}
		}

                URL servlet = resolveUrl(url);
                if (servlet != null) {
		            // These are sent in the states position of postData.
		            Hashtable params = mergeParamTable(SAVE_CHAR_INIT);
		            String filename = getParameter(SAVE_CHAR_APP+SAVE_CHAR_FILENAME);
                    // include the document's extra params if requested
                    Hashtable table = null;
                    // Without the flag, or with neither docUid nor docUrl, table stays null until
                    // the state merge.
                    if (getFlagDefaultOff(SAVE_CHAR_APP+SAVE_CHAR_DOC_PARAMS) && ((docUid != null) || (docUrl != null))) {
                        table = lookupTable(docUid, docUrl);
                    }

                    // add state table to message table
                    table = mergeStateTable(SAVE_CHAR_INIT, table);

                    // make a list of responses
                    Vector responseVector = new Vector();

                    // handle the response
                    boolean isCommand = false;
                    boolean isMessage = false;
                    String response_key = getParameter(SAVE_CHAR_APP+SAVE_CHAR_RESPONSE);
                    if (response_key != null) {
                        if (response_key.equalsIgnoreCase("command")) {
                            isCommand = true;
                        } else if (response_key.equalsIgnoreCase("message")) {
                            isMessage = true;
                        }
                    }

		    // chars -> byte buffer
                    ByteFISTbuffer byteBuffer = new ByteFISTbuffer();
		    // Unlike the simple case in saveBytes, the characters are encoded as UTF-8 before
		    // posting.
		    FISTutfUtils.encodeUtf8(buffer.reader(), byteBuffer);

                    // send the data
                    boolean success = FISTnetUtils.postData(servlet, params, filename, byteBuffer, table, responseVector);

        // get queue for use in execute
        FISTqueue queue = null;
        if (success && isCommand) {
            synchronized (this) {
                queue = this.queue;
            }
        }

        // possibly put out message to message destination, possibly execute client commands
        boolean firstTime = true;
        for (int i = 0; i < responseVector.size(); i++) {
            String str = (String)responseVector.elementAt(i);
            if (str != null) {
                // on failure every response is a message; in command mode responses are parsed;
                // in message mode they are passed on as they are
                String message = null;
                if (!success/*error*/) {
                    message = str;
                } else if (isCommand) {
                    if (str.regionMatches(true/*ignoreCase*/, 0, "[failure]", 0, 9)) {
                        success = false;
                    } else if (str.regionMatches(true/*ignoreCase*/, 0, "[message]", 0, 9)) {
                        message = str.substring(9);
                        message = stripBrackets(message);
                    } else if (str.regionMatches(true/*ignoreCase*/, 0, "[msg]", 0, 5)) {
                        message = str.substring(5);
                        message = stripBrackets(message);
                    } else {
                        if (queue != null) this.executeQueueCommand(str, queue, false);
                    }
                } else if (isMessage) {
                    message = str;
                }

                if (message != null) {
                    if (errorMsg != null) {
                        if (!firstTime) errorMsg.append('\n');
                        errorMsg.append(message);
                    }
                    firstTime = false;
                }
            }
        }

		responseVector.removeAllElements();

                    return (success);
                }
            }
        }

        // Reached for a non-null source, a missing url parameter or a URL that does not resolve.
        return (false);
    }
}
