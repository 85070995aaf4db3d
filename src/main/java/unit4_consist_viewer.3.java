import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import sybeVel.BaseFISTpropsLoader;
import sybeVel.ByteFISTbuffer;
import sybeVel.CrcFISTbyteProcessor;
import sybeVel.FISTcombo;
import sybeVel.FISText;
import sybeVel.FISTlanguage;
import sybeVel.FISTnetUtils;
import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTuserPrefs;
import sybeVel.FISTutfUtils;
import sybeVel.HashtableFISTloader;
import sybeVel.StdFISTprogress;
import sybeVel.StringCharFISTreader;
import sybeVel.beans.awt.PrintAwtFISTbean;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.SaveNotesFISTclient;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.StdFISTdocGroup;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.ui.FISTuiProgressPanel;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiPanel;
import sybeVel.ui.awt.AwtFISTuiUtils;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * This class implements a combination applet. Behavior is controlled by parameters.
 */
public class unit4_consist_viewer extends Applet implements FISText,FISTqueueFilter,
    FISTclientHelp,FISTclientResourceManager,FISTclientStorage,PrintFISTclientDest, FISTdocLoadNotify, FISTqueueRunnable,
    LayoutManager,AwtFISTuiImageAccessor {
	private boolean initialized;
	private FISTdocGroup docGroup;
	private DocviewFISTclient docviewClient2;
	private URL baseUrl;
	private FISTuserPrefs userPrefs;
	private String title;
	private FISTqueue queue;
	private Hashtable beanCache;
	private unit4_consist_viewerTM consistModel;
	private PrintAwtFISTbean printBean;
	private Hashtable extraTables;
	private ZoomBackFISTclientTool zoomBackTool;
	private ProgressFISTscreenGroup progressGroup;
	private AwtFISTuiPanel uiPanel;
    private Frame parentFrame;
    private FISTlanguage language;
    private Hashtable byteBuffers;
    private boolean busy;
    private boolean autoCacheResources;
    private boolean dontCacheStreams;

    private void setStateValue(String instanceLabel, String key, String value)
    {
        // Text is loaded only into an existing table. Without one, created by setStateTable, the
        // value is dropped. The key argument is not used.
        if((instanceLabel != null)&&(value != null)&&(beanCache != null))
        {
            Hashtable stateTable = (Hashtable)beanCache.get(instanceLabel);
            if(stateTable != null)
            {
                fillTableFromText(stateTable, value);
            }
        }
    }

    private Hashtable mergeStateTable(String stateInstance, Hashtable extraTable)
    {
        if((stateInstance != null)&&(beanCache != null))
        {
            Hashtable stateTable = (Hashtable)beanCache.get(stateInstance);
            if(stateTable != null)
            {
                if(extraTable == null)return stateTable;

                // The stored state table is cloned so that the extra entries never change it.
                // Extra entries win over state entries that share a key.
                Hashtable combinedTable = (Hashtable)stateTable.clone();
                Object key, value;

                for(Enumeration e = extraTable.keys();e.hasMoreElements();)
                {
                    key = e.nextElement();
                    value = extraTable.get(key);
                    if((key != null)&&(value != null))
                    {
                        combinedTable.put(key, value);
                    }
                }//end for

                return combinedTable;
            }
        }
        // When no state table exists, extraTable is returned unchanged, which may be null.
        return extraTable;
    }

    private void setStateTable(String instanceLabel, String key, String value)
    {
        Hashtable outTable = null;

        if(value != null)
        {
            outTable = new Hashtable();
            fillTableFromText(outTable, value);
        }

        putStateTable(instanceLabel, outTable);
    }

    private void putStateTable(String instanceLabel, Hashtable outTable)
    {
        if(beanCache == null)
        {
            beanCache = new Hashtable();
        }
        else if(beanCache.get(instanceLabel) != null)
        {
        }

        if(outTable != null)
        {
            beanCache.put(instanceLabel, outTable);
        }
        else
        {
            // A null table removes the instance's state. This differs from setParamTable, which
            // leaves an existing entry alone on null.
            beanCache.remove(instanceLabel);
        }
    }

    private void fillTableFromText(Hashtable outTable, String value)
    {
        HashtableFISTloader.load(value, outTable);
    }
    //--------------------------------------------------------------
	//
	// accessor methods
	//
	//--------------------------------------------------------------

    private Hashtable actionMap;

    private void setParamValue(String instanceLabel, String key, String value)
    {
        // This only adds to a table created by setParamTable and is ignored otherwise.
        if((instanceLabel != null)&&(value != null)&&(actionMap != null))
        {
            Hashtable actionSubTable = (Hashtable)actionMap.get(instanceLabel);
            if(actionSubTable != null)
            {
                fillTable(actionSubTable, value);
            }
        }
    }

    private Hashtable mergeParamTable(String instanceLabel)
    {
        if((instanceLabel != null)&&(actionMap != null))
        {
            Hashtable sharedTable = (Hashtable)actionMap.get("shared");
            Hashtable paramTable = (Hashtable)actionMap.get(instanceLabel);
            if(paramTable != null)
            {
                // Asking for "shared" itself returns the shared table without a copy.
                if(paramTable == sharedTable)return sharedTable;
                if(sharedTable == null)return paramTable;

                // The shared table is cloned so that instance entries never change it. Instance
                // entries override shared ones with the same key.
                Hashtable combinedTable = (Hashtable)sharedTable.clone();
                Object key, value;

                for(Enumeration e = paramTable.keys();e.hasMoreElements();)
                {
                    key = e.nextElement();
                    value = paramTable.get(key);
                    if((key != null)&&(value != null))
                    {
                        combinedTable.put(key, value);
                    }
                }//end for

                return combinedTable;
            }
            else
            {
                // An instance without its own table gets the shared table, or null.
                return sharedTable;
            }
        }
        return null;
    }

    private void setParamTable(String instanceLabel, String key, String value)
    {
        if(actionMap == null)
        {
            actionMap = new Hashtable();
        }
        else if(actionMap.get(instanceLabel) != null)
        {
        }

        // A null value keeps any existing table for the label. A non-null value replaces it with a
        // new table.
        if(value != null)
        {
            Hashtable actionSubTable = new Hashtable();
            fillTable(actionSubTable, value);

            actionMap.put(instanceLabel, actionSubTable);
        }
    }

    private void fillTable(Hashtable destTable, String value)
    {
        HashtableFISTloader.load(value, destTable);
    }

    private void appendBytes(String instanceLabel, String tag, String value)
    {
        if((instanceLabel != null)&&(value != null)&&(byteBuffers != null))
        {
            byte []origBytes = (byte[])byteBuffers.get(instanceLabel);
            if(origBytes != null)
            {
                // Text is appended only to an existing buffer. Each char keeps only its low 8
                // bits. For example, 3 bytes plus "ab" gives a 5-byte array that replaces the old
                // one.
                byte []newBytes = new byte[origBytes.length + value.length()];
                System.arraycopy(origBytes, 0, newBytes, 0, origBytes.length);

                for(int i = 0;i < value.length();i++)
                {
                    newBytes[origBytes.length + i] = (byte)value.charAt(i);
                }

                // replace
                byteBuffers.put(instanceLabel, newBytes);
            }
        }
    }

    private byte [] getBytes(String instanceLabel)
    {
        if((instanceLabel != null)&&(byteBuffers != null))
        {
            return (byte[])byteBuffers.get(instanceLabel);
        }
        return null;
    }

    private void setBytes(String instanceLabel, String tag, String value)
    {
        if(byteBuffers == null)
        {
            byteBuffers = new Hashtable();
        }
        else if(byteBuffers.get(instanceLabel) != null)
        {
        }

        if(value != null)
        {
            // Each char is cut to its low 8 bits, one byte per char.
            byte []newBytes = new byte[value.length()];

            for(int i = 0;i < newBytes.length;i++)
            {
                newBytes[i] = (byte)value.charAt(i);
            }

            // store new or replace old
            byteBuffers.put(instanceLabel, newBytes);
        }
    }

    private Hashtable docGroups;

    private FISTdocGroup getDocGroup(String instanceLabel, boolean fForceCreate)
    {
        FISTdocGroup docGrp = null;

        if(instanceLabel != null)
        {
            if(docGroups != null)
            {
                docGrp = (FISTdocGroup)docGroups.get(instanceLabel);
            }
            // A missing group is created only when fForceCreate is set. Otherwise null is
            // returned.
            if((docGrp == null)&&(fForceCreate))
            {
                docGrp = createDocGroup(instanceLabel, null);
            }
        }

        return docGrp;
    }

	private FISTdocGroup createDocGroup(String instanceLabel, String props)
	{
		StdFISTdocGroup docGrp = null;

		if(docGroups == null)
		{
			docGroups = new Hashtable();
		}
		else
		{
			// An existing StdFISTdocGroup is reused and gets the new props. Any other group is
			// sent task 1 and replaced by a new StdFISTdocGroup.
			FISTobj oldDocGrp = (FISTdocGroup)docGroups.get(instanceLabel);
			if(oldDocGrp != null)
			{
				if(oldDocGrp instanceof StdFISTdocGroup)
				{
					docGrp = (StdFISTdocGroup)oldDocGrp;
				}
                else oldDocGrp.sendTask(1);
			}
		}

		if(docGrp == null)
		{
			docGrp = new StdFISTdocGroup();
            docGrp.initialize();
            docGrp.setLabel(instanceLabel);
		}

		// Props are applied only when given. getDocGroup always passes null.
		if((props != null)&&(docGrp instanceof FISTpropsObj))
		{
			BaseFISTpropsLoader.load(props, docGrp);
		}

        // put new or replace old
		docGroups.put(instanceLabel, docGrp);

		return docGrp;
	}


    private boolean matchesDoc(unit4_consist_viewerD file, FISTdocSpec spec)
	{
		if((file == null)||(spec == null))
		{
			return false;
		}
		// A uid, when present, decides alone and the URL is not compared. The URL is used only
		// when the file has no uid.
		String uid = file.getUid();
		if(uid != null)
		{
			return uid.equals(spec.getUid());
		}
		URL url = file.getUrl();
		if(url != null)
		{
			return url.equals(spec.getUrl());
		}
		return false;
	}

	private FISTdoc findDoc(DocviewFISTclient dvClient, unit4_consist_viewerD fileinfo)
	{
		FISTdoc doc = null;

		if(dvClient != null)
		{
			if(fileinfo != null)
			{
				// The lookup follows the same uid-before-URL order as matchesDoc.
				String uidStr = fileinfo.getUid();
				if(uidStr != null)
				{
					doc = dvClient.findDocByUid(uidStr);
				}
				else
				{
					URL url = fileinfo.getUrl();
					if(url != null)
					{
						doc = dvClient.findDocByUrl(url);
					}
				}
			}
		}
		return doc;
	}

    // information status for document load
	private FISTdocLoadStatus createLoadStatus(DocviewFISTclient dvClient, boolean fCached, boolean fSingleBuffer)
	{
        FISTdocLoadStatus fileStatus = new FISTdocLoadStatus();

        fileStatus.setNoCache(dontCacheStreams);

		// The "resources" cache name is set only when the caller asks for caching and automatic
		// resource caching is on. The no-cache flag is applied regardless.
		if((fCached)&&(autoCacheResources))
		{
			fileStatus.setCacheName("resources");
		}
        Hashtable docLoadTbl = mergeParamTable("doc_load");
        if(docLoadTbl != null)
        {
            fileStatus.setParams(docLoadTbl);
        }

        if(fSingleBuffer)
        {
        	fileStatus.setSingleBuffer();
        }

        // Progress is attached only while busy. The progress group takes priority over the
        // client's progress panel.
        if(busy)
        {
        //busy monitor
            if(progressGroup != null)
            {
                //'% complete' progress indicator shared (with parent) by 'page' progress indicator
                StdFISTprogress docInfo = new StdFISTprogress("%", false, 100);
                // Only the page indicator is registered. It forwards to the "%" indicator, which
                // counts to 100.
                StdFISTprogress pageInfo = new StdFISTprogress("Page", true);

                // forward page progress to main % complete progress
                pageInfo.setParent((FISTprogress)docInfo);

                // monitor document loading
                fileStatus.setProgress(pageInfo);

                // show progress in the progress group
                progressGroup.addProgress((FISTprogress)pageInfo);
            }
            else if(dvClient != null)
            {
                FISTuiProgressPanel uiProgress = dvClient.getProgressPanel();
                if(uiProgress != null)
                {
                    //'% complete' progress indicator shared (with parent) by 'page' progress indicator
                    StdFISTprogress docInfo = new StdFISTprogress("%", false, 100);
                    StdFISTprogress pageInfo = new StdFISTprogress("Page", true);

                    // forward page progress to main % complete progress
                    pageInfo.setParent((FISTprogress)docInfo);

                    // monitor document loading
                    fileStatus.setProgress(pageInfo);

                    // show progress in the client's progress panel
                    uiProgress.setProgress(pageInfo);
                }
            }
        }

		return fileStatus;
	}

    public void layoutContainer(Container parent)
    {
        // Layout and size queries run under the same per-container lock from AwtFISTuiUtils.
        synchronized(AwtFISTuiUtils.getLock(parent))
        {
            /* Total parent dimensions */
            Dimension pd = parent.size();
		    if (pd != null)
            {
                Component compLayout = getLayoutComponent(parent);
                if(compLayout != null)
                {
                    // The single UI panel is stretched over the whole container.
                    compLayout.reshape(0, 0, pd.width, pd.height);
                }
            }
        }
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        synchronized(AwtFISTuiUtils.getLock(parent))
        {
            Component compLayout = getLayoutComponent(parent);
            if(compLayout != null)
            {
                return compLayout.minimumSize();
            }
            else
            {
                return parent.minimumSize();
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent) {

        synchronized(AwtFISTuiUtils.getLock(parent))
        {
            Component compLayout = getLayoutComponent(parent);
            if(compLayout != null)
            {
                return compLayout.preferredSize();
            }
            else
            {
                return parent.preferredSize();
            }
        }
    }

    private Component getLayoutComponent(Container parent)
    {
        // Only this applet lays out a component, namely uiPanel. Other containers get null and
        // fall back to their own sizes.
        if(parent == this)
        {
            return uiPanel;
        }
        return null;
    }


    public void removeLayoutComponent(Component component)
    {

    }

    public void addLayoutComponent(String name, Component component)
    {

    }


    /**
     * A URL is accepted alone or with a unit4_consist_viewerL. A String needs one. Everything else
     * is rejected.
     */
    public boolean accept(FISTqueue exec, Object obj1, Object obj2)
    {
        if(obj1 instanceof URL)
        {
            return (obj2 == null)||(obj2 instanceof unit4_consist_viewerL);
        }
        else if(obj1 instanceof String)
        {
            return obj2 instanceof unit4_consist_viewerL;
        }
        return false;
    }


    //--------------------------------------------------------------
    //
    // FISTclientHelp interface
    //
    //--------------------------------------------------------------

    private String contextHelpTarget;
    private String contextHelpUrl;

    public void setTopic(String topic)
    {
        String baseUrl = contextHelpUrl;
        if(baseUrl == null)return;

        String langCode = null;

        if(language != null)
        {
            langCode = language.getCode();
        }
        if(langCode != null)
        {
            langCode += "/";
        }
        else
        {
            langCode = "";
        }
        // No separator is added after the base URL, so contextHelpUrl must end with one. For
        // example, base "h/", code "en" and topic "intro" give
        // "h/en/docview_applet/top_intro.htm".
        String sb = baseUrl + langCode + "docview_applet/" + "top_" + topic + ".htm";

        String target = contextHelpTarget;
        if(target == null)
        {
            target = "unit4_consist_viewer_help";
        }

        try
        {
            // A malformed help URL is ignored silently.
            getAppletContext().showDocument(new URL(sb), target);
        }
        catch(MalformedURLException mex)
        {
        }
    }

    public void setLanguage(FISTlanguage language)
    {
        this.language = language;
    }


    //--------------------------------------------------------------
    //
    // FISTclientResourceManager interface
    //
    //--------------------------------------------------------------

    public String resolveName(FISTclient client, Object key)
    {
        FISTqueue queue;
        // The queue reference is read under the object lock and used outside it.
        synchronized(this)
        {
            queue = this.queue;
        }
        FISTdoc doc = null;
        if(key instanceof FISTdoc)
        {
        	doc = (FISTdoc)key;
        }
        if((queue != null)&&(doc != null))
        {
            // The document is queued with an Integer of 10 before its ref name is returned. The
            // result is null without a queue or when the key is not a FISTdoc.
            queue.add(doc, new Integer(10));

            return doc.getRefName();
        }

        return null;
    }

    public boolean hasResource(FISTclient client, String refName)
    {
        FISTqueue queue;
        synchronized(this)
        {
            queue = this.queue;
        }
        String myTitle = title;
        if((queue != null)&&(myTitle != null)&&(refName != null))
        {
        	int resIndex = myTitle.indexOf("$RES$");
            if(resIndex >= 0)
            {
                // Only the first "$RES$" in the title is replaced; 5 is the marker's length. For
                // example, title "res/$RES$.dat" with refName "a1" gives "res/a1.dat". A title
                // without the marker is used unchanged for every resource.
                myTitle = myTitle.substring(0, resIndex)+refName+myTitle.substring(resIndex+5);
            }

            URL resUrl = resolveUrl(myTitle);
            if(resUrl != null)
            {
                queue.add(resUrl, new FISTcombo(refName, new Boolean(false)));
            }
            // This returns true whenever queue, title and refName are all present, even if the
            // title does not resolve to a URL and nothing is queued.
            return true;
        }

        return false;
    }


    //--------------------------------------------------------------
    //
    // FISTclientStorage interface
    //
    //--------------------------------------------------------------

    public boolean saveText(FISTclient source, String text, URL currentUrl,
                          String currentDocId, URL currentDocUrl, StringBuffer errorsOut)
    {
        // A null source is accepted. Only a non-null client of another type is refused.
        if((source != null)&&(!(source instanceof SaveNotesFISTclient)))
        {
            //cannot handle this request
            return false;
        }

    //use UTF-8 for data
        SaveNotesFISTclient srcClient = (SaveNotesFISTclient)source;
        ByteFISTbuffer buffer = null;

        // Null text leaves buffer null, and the request is still sent without a body.
        if(text != null)
        {
            buffer = new ByteFISTbuffer();
            FISTutfUtils.encode(new StringCharFISTreader(text), buffer);
        }

        String instName = "savenotes_";

        // save target URL
        String location = getParameter(instName+"url");

        // The extra network permission is asked for only when the VM vendor string names one of
        // these two VMs. A failure is only printed and the save still goes ahead.
        String vendorName = System.getProperty("java.vendor");
        if(vendorName != null)
        {
            vendorName = vendorName.toLowerCase();
            if(vendorName.indexOf("netscape") >= 0)
            {
            //grant connect permission under Netscape
                try
                {
                    PrivilegeManager.enablePrivilege("UniversalConnect");
                }
                catch(Exception ex)
                {
                    System.out.println("UniversalConnect EXCEPTION");
                }
            }
            else if(vendorName.indexOf("microsoft") >= 0)
            {
                try
                {
                    PolicyEngine.assertPermission(PermissionID.NETIO);
                }
                catch(Exception ex)
                {
                    System.out.println("NETIO EXCEPTION");
                }
            }
        }

        Vector outList = new Vector();

        // cmd_type is a bit set. It stays 0 unless savenotes_response is "command" or "message".
        // At 0, response lines to a successful save are neither executed nor reported.
        int cmd_type = 0;
        final int CMD_TYPE_COMMAND = 0x01;
        final int CMD_TYPE_MESSAGE = 0x02;
        boolean fSave = false;

        // This holds the "savenotes" parameters layered over the "shared" ones. It is passed
        // separately from the per-request table built below.
        Hashtable paramTable = mergeParamTable("savenotes");

        if(location != null)
        {
            URL url = resolveUrl(location);
            if(url != null)
            {
                String filename = null;

                Hashtable paramTableMerge = null;

                // add reserved parameters
                // source url
                if(currentUrl != null)
                {
                    // Only the file part of the current URL is passed on as the upload filename.
                    filename = currentUrl.getFile();

                    String varName = getParameter(instName+"ref_url_name");
                    if(varName != null)
                    {
                        // add variable (custom) parameter
                        if(paramTableMerge == null)
                        {
                            paramTableMerge = new Hashtable();
                        }
                        paramTableMerge.put(varName, currentUrl);
                    }
                }

                if(currentDocId != null)
                {
                    String varName = getParameter(instName+"doc_uid_name");
                    if(varName != null)
                    {
                        // add variable (custom) parameter
                        if(paramTableMerge == null)
                        {
                            paramTableMerge = new Hashtable();
                        }
                        paramTableMerge.put(varName, currentDocId);
                    }
                }
                if(currentDocUrl != null)
                {
                    String varName = getParameter(instName+"doc_url_name");
                    if(varName != null)
                    {
                        // add variable (custom) parameter
                        if(paramTableMerge == null)
                        {
                            paramTableMerge = new Hashtable();
                        }
                        paramTableMerge.put(varName, currentDocUrl);
                    }
                }
                // add CRC
                if(buffer != null)
                {
                    String varName = getParameter(instName+"crc_name");
                    if(varName != null)
                    {
                        // add variable (custom) parameter
                        if(paramTableMerge == null)
                        {
                            paramTableMerge = new Hashtable();
                        }
                        CrcFISTbyteProcessor crc = new CrcFISTbyteProcessor();
                        buffer.process(crc);

                        // The CRC is computed only when a savenotes_crc_name parameter is set. It
                        // covers the UTF-8 bytes of the text and is sent as its decimal string.
                        paramTableMerge.put(varName, crc.getValue()+"");
                    }
                }

                if(getFlagDefaultOff(instName+"include_doc_extparams"))
                {
                    if((currentDocId != null)||(currentDocUrl != null))
                    {
                        Hashtable extParamTable = lookupTable(currentDocId, currentDocUrl);
                        if(extParamTable != null)
                        {
                            if(paramTableMerge == null)
                            {
                                paramTableMerge = new Hashtable();
                            }

                            // add entries
                            String key;
                            // Entries from the document's table go in after the reserved ones, so
                            // a key of the same name overwrites them.
                            for(Enumeration e = extParamTable.keys();e.hasMoreElements();)
                            {
                                key = (String)e.nextElement();
                                paramTableMerge.put(key, (String)extParamTable.get(key));
                            }
                        }
                    }
                }

                // Entries of the per-request table override same-named entries of the "savenotes"
                // state table. With no state table, the per-request table is used as is and may be
                // null.
                Hashtable mergedTable = mergeStateTable("savenotes", paramTableMerge);

                // response handling mode
                String cmd = getParameter(instName+"response");
                if(cmd != null)
                {
                    if(cmd.equalsIgnoreCase("command"))
                    {
                        cmd_type = CMD_TYPE_COMMAND;
                    }
                    else if(cmd.equalsIgnoreCase("message"))
                    {
                        cmd_type = CMD_TYPE_MESSAGE;
                    }
                }

                fSave = FISTnetUtils.sendFile(url, paramTable, filename, buffer, mergedTable, outList);
            }
        }
        else if(currentUrl != null)
        {
        //no save URL parameter: send to the current URL
            cmd_type = CMD_TYPE_MESSAGE;

            fSave = FISTnetUtils.sendBuffer(currentUrl, paramTable, buffer, outList);
        }

        FISTqueue commandQueue = null;
        // The command queue is read only for a successful save in command mode. Otherwise
        // commandQueue stays null and unmarked lines are dropped.
        if((fSave)&&((cmd_type & CMD_TYPE_COMMAND) > 0))
        {
            synchronized(this)
            {
                commandQueue = queue;
            }
        }

        // collect response lines
        String cmdStr, line;
        boolean firstLine = true;
        for(int i = 0;i < outList.size();i++)
        {
            cmdStr = (String)outList.elementAt(i);
            if(cmdStr == null)
            {
                continue;
            }

            line = null;

        //process command
            if(fSave == false)
            {
            //save failed: report the line
                line = cmdStr;
            }
            else if((cmd_type & CMD_TYPE_COMMAND) > 0)
            {
                // A "[failure]" line clears fSave. Every later line then goes through the failed
                // branch and is reported as is, so a failure marker turns the remaining output
                // into errors. The 9 and 5 are the lengths of the bracketed prefixes.
                if(cmdStr.regionMatches(true, 0, "[failure]", 0, 9))
                {
                    fSave = false;
                }
                else if(cmdStr.regionMatches(true, 0, "[message]", 0, 9))
                {
                    line = stripBrackets(cmdStr.substring(9));
                }
                else if(cmdStr.regionMatches(true, 0, "[msg]", 0, 5))
                {
                    line = stripBrackets(cmdStr.substring(5));
                }
                else if(commandQueue != null)
                {
                    executeQueueCommand(cmdStr, commandQueue, false);
                }
            }
            else if((cmd_type & CMD_TYPE_MESSAGE) > 0)
            {
                line = cmdStr;
            }

            if(line != null)
            {
                if(errorsOut != null)
                {
                    // Reported lines are joined with '\n' and have no trailing newline. firstLine
                    // also advances when errorsOut is null.
                    if(firstLine == false)
                    {
                        errorsOut.append('\n');
                    }
                    errorsOut.append(line);
                }
                firstLine = false;
            }
        }

        // The response list is local to this call, so it is emptied once all lines are handled.
        outList.removeAllElements();

        return fSave;
    }

}
