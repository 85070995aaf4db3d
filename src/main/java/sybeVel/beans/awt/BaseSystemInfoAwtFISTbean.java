package sybeVel.beans.awt;

import sybeVel.FISTmemoryManager;
import sybeVel.FISTnetUtils;
import sybeVel.LocalFISTenvironment;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiUtils;

import java.awt.Component;

public class BaseSystemInfoAwtFISTbean
	extends BaseToolAwtFISTbean
	implements Runnable
{
	/**
	 * Non-null from onAction until run returns; acts as the busy flag.
	 */
	private AwtFISTuiOkCancelDialog infoDialog;
	private String[] infoLines;
	private boolean showHostInfo;
	private boolean showUserInfo;
	private boolean showOsInfo;
	private boolean showJavaInfo;
	private boolean showResourceInfo;

	//##################################################################
	//# Runnable implementation
	//##################################################################

	public void run()
	{
		// state check
		if (infoDialog == null)
			return;

		// show the dialog modally for this bean
		int reply = infoDialog.runModalFor((Component)this,true);

		// handle result
		if (reply == 0)
		{
			// Both reply paths clear the field, so any answer lets onAction build a new dialog.
			infoDialog = null;
			return;
		}

		// done
		infoDialog = null;
	}

	//##################################################################
	//# Overrides
	//##################################################################

	public void onAction()
	{
		// state check
		if (infoDialog != null)
			return;

		// build dialog!
		infoDialog = new AwtFISTuiOkCancelDialog();
		infoDialog.hideHeader("System Info:");

		// build body
		AwtFISTuiListPanel wrap = new AwtFISTuiListPanel();
		// Wraps the list panel with a margin of 10 before it becomes the dialog body.
		AwtFISTuiEnclosure enclosure = new AwtFISTuiEnclosure(wrap,10);
		infoDialog.setContent((Component)enclosure);

		// populate body
		AwtFISTuiList list = wrap.getList();
		// Caller lines come first, as plain root items, without translation.
		if (infoLines != null)
		{
			for (int i = 0; i < infoLines.length; i++)
				list.addRootItem(infoLines[i]);
		}
		if (showResourceInfo)
		{
			// Each section starts with a blank root item as a spacer, then a bold translated
			// heading that parents its detail rows.
			list.addRootItem(" ");
			FISTuiListItem path = list.addRootItem(translate("<B>Resource Info:</B>"));

			FISTmemoryManager memory = LocalFISTenvironment.getMemoryManager();
			if (memory != null)
			{
				// Labels pass through translate but the figures are appended as they are; byte
				// counts go through formatKilobytes.
				list.addChildItemNamed(path,translate("<B>FIST Memory: </B>") +
											AwtFISTbeanUtils.formatKilobytes(memory.getUsedBytes()) +
											translate(" used, ") +
											memory.clientCount() +
											" obj, " +
											AwtFISTbeanUtils.formatKilobytes(memory.capacity()) +
											translate(" reserved"));
				int footprint = memory.getLimit();
				// A negative limit leaves out the Max Footprint row.
				if (footprint >= 0)
					list.addChildItemNamed(path,translate("<B>Max Footprint: </B>") + AwtFISTbeanUtils.formatKilobytes(footprint));
				list.addChildItemNamed(path,translate("<B>System Memory: </B>") +
											AwtFISTbeanUtils.formatKilobytes((int)Runtime.getRuntime().totalMemory()) +
											translate(" total, ") +
											AwtFISTbeanUtils.formatKilobytes((int)Runtime.getRuntime().freeMemory()) +
											translate(" free"));
			}
			// The image count is listed even when no memory manager is available.
			list.addChildItemNamed(path,translate("<B>System Images: </B>") + AwtFISTuiUtils.getImageCount());
		}
		if (showJavaInfo)
		{
			list.addRootItem(" ");
			FISTuiListItem path = list.addRootItem(translate("<B>Java Info:</B>"));

			// Missing properties, or ones the runtime refuses to read, come back null and their
			// rows are skipped.
			String version = getSystemProperty("java.version");
			if (version != null)
				list.addChildItemNamed(path,translate("<B>Version: </B>") + version);
			String vendor = getSystemProperty("java.vendor");
			if (vendor != null)
				list.addChildItemNamed(path,translate("<B>Vendor: </B>") + vendor);

		}
		if (showOsInfo)
		{
			list.addRootItem(" ");
			FISTuiListItem path = list.addRootItem(translate("<B>O/S Info:</B>"));

			String name = getSystemProperty("os.name");
			if (name != null)
				list.addChildItemNamed(path,translate("<B>Name: </B>") + name);
			String arch = getSystemProperty("os.arch");
			if (arch != null)
				list.addChildItemNamed(path,translate("<B>Architecture: </B>") + arch);
			String version = getSystemProperty("os.version");
			if (version != null)
				list.addChildItemNamed(path,translate("<B>Version: </B>") + version);
		}
		if (showUserInfo)
		{
			list.addRootItem(" ");
			FISTuiListItem path = list.addRootItem(translate("<B>User Info:</B>"));

			String user = getSystemProperty("user.name");
			if (user != null)
				list.addChildItemNamed(path,translate("<B>Name: </B>") + user);
		}
		if (showHostInfo)
		{
			list.addRootItem(" ");
			FISTuiListItem path = list.addRootItem(translate("<B>Host Info:</B>"));

			// A null host name leaves the heading without any rows.
			String name = FISTnetUtils.getLocalHostName();
			if (name != null)
				list.addChildItemNamed(path,translate("<B>Name: </B>") + name);
		}

		list.addRootItem(" ");
		FISTuiListItem path = list.addRootItem(translate("<B>Copyright Info:</B>"));
		list.addChildItemNamed(path,"This Software is Property of Sample Vendor Ltd.");
		list.addChildItemNamed(path,"(c) Copyright 1996-2013.  " + translate("All Rights Reserved."));

		// fork !!!
		// the dialog is run on a separate thread (see run())
		Thread thread = LocalFISTenvironment.newThread(this);

		// Returns at once; the modal wait happens in run on the new thread, not on the caller's.
		thread.start();
	}

	//##################################################################
	//# Extensions
	//##################################################################

	protected static String getSystemProperty( String name )
	{
		String out = null;
		try
		{
			// Any exception, such as a SecurityException under a restrictive security manager,
			// becomes a null result.
			out = System.getProperty(name);
		}
		catch (Exception ex)
		{
			out = null;
		}
		return out;
	}

	//##################################################################
	//# Button override
	//##################################################################

	protected AwtFISTuiButton createButton()
	{
		// determine our icon
		AwtFISTuiIcon icon = createIcon();

		// The icon comes from the createIcon hook, which returns null in this base.
		AwtFISTuiButton button = new AwtFISTuiButton(icon);
		return button.withText("Click for System Info");
	}

	//##################################################################
	//# Override
	//##################################################################

	protected AwtFISTuiIcon createIcon()
	{
		return null;
	}

	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseSystemInfoAwtFISTbean( String[] infoLines,
										 boolean showResourceInfo,
										 boolean showJavaInfo,
										 boolean showOsInfo,
										 boolean showUserInfo,
										 boolean showHostInfo )
	{
		super();
		// The array reference is kept and read on every onAction, so each new dialog shows its
		// contents at that time.
		this.infoLines = infoLines;
		this.showResourceInfo = showResourceInfo;
		this.showJavaInfo = showJavaInfo;
		this.showOsInfo = showOsInfo;
		this.showUserInfo = showUserInfo;
		this.showHostInfo = showHostInfo;
	}

}
