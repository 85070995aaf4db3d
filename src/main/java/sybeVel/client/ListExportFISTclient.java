/*
 * Writes the text of a list's items whose state is true to a plain-text file chosen in a save
 * dialog. The dialog opens in the remembered export directory with the preset file name, and the
 * chosen directory becomes the start for the next export. The file name and directory setters
 * expand the DATE, TIME, USERNAME, USERHOME and HOSTNAME variables at the moment they are called,
 * using values gathered by buildReplacements.
 */
package sybeVel.client;

import sybeVel.FISTdateUtils;
import sybeVel.FISTnetUtils;
import sybeVel.FISTtextUtils;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListItem;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;

import netscape.security.PrivilegeManager;

public class ListExportFISTclient extends BaseFISTclient {

    private String fileName;

    private String exportDirectory;

    private Frame parentFrame;

    protected void dispose() {
        super.dispose();
    }

    public String getExportDirectory() {
        return exportDirectory;
    }

    public void exportList(FISTuiList tlist) {
        if (tlist == null)
            return;
        // Only items whose state is true are exported; a null result ends the export before any
        // dialog opens.
        FISTuiListItem aitem[] = tlist.getItemsByState(true);
        if (aitem == null)
            return;
        FileDialog tdialog = new FileDialog(parentFrame);
        // Mode 1 is FileDialog.SAVE, and show blocks until the user closes the modal dialog.
        tdialog.setMode(1);
        tdialog.setTitle("Export");
        tdialog.setDirectory(exportDirectory);
        if (fileName != null)
            tdialog.setFile(fileName);
        tdialog.show();
        String tpath = tdialog.getDirectory();
        String tfile = tdialog.getFile();
        // Cancelling the dialog leaves the directory or file null, so nothing is written.
        if (tpath == null || tfile == null)
            return;
        // Any dot counts as an extension: "list" becomes "list.txt", but "list.v2" is kept.
        if (tfile.indexOf(".") < 0)
            tfile = (new StringBuffer()).append(tfile).append(".txt").toString();
        // Under a Netscape runtime, file access needs an explicit privilege; a failure is only
        // printed and the write is still tried.
        String tpvendor = System.getProperty("java.vendor");
        if (tpvendor != null
                && tpvendor.toLowerCase().indexOf("netscape") >= 0)
            try {
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
            } catch (Exception _ex) {
                System.out.println("UniversalFileAccess EXCEPTION");
            }
        try {
            PrintStream tout = new PrintStream(new FileOutputStream((new StringBuffer()).append(tpath).append(File.separator).append(tfile).toString()));
            // Each item is reduced to plain text and written on its own line; null items and null
            // texts are skipped.
            for (int i = 0; i < aitem.length; i++)
                if (aitem[i] != null) {
                    String ttext = aitem[i].getText();
                    ttext = FISTtextUtils.toPlainText(ttext);
                    if (ttext != null)
                        tout.println(ttext);
                }

            tout.flush();
            tout.close();
        } catch (FileNotFoundException _ex) {
            System.out.println("Export failed: " + _ex.getMessage());
        }
        // The chosen directory is kept even when the file could not be opened.
        exportDirectory = tpath;
    }

    /**
     * Variables are replaced now, so DATE and TIME reflect when this is called, not the export
     * time.
     */
    public void setFileName(String tname) {
        if (tname != null)
            tname = FISTtextUtils
                    .replaceVariables(tname, buildReplacements(), null);
        fileName = tname;
    }

    public void setExportDirectory(String tdir) {
        if (tdir != null)
            tdir = FISTtextUtils.replaceVariables(tdir, buildReplacements(),
                    null);
        exportDirectory = tdir;
    }

    public void setParentFrame(Frame tframe) {
        parentFrame = tframe;
    }

    protected Hashtable buildReplacements() {
        Hashtable repls = new Hashtable();
        Date date = new Date();
        repls.put("DATE", FISTdateUtils
                .formatDate(date, "YYYYMMDD"));
        repls.put("TIME", FISTdateUtils
                .formatTime(date, "HHMMSS"));
        String username = null;
        String userhome = null;
        // getProperty can throw a SecurityException in restricted runtimes, and then the user
        // entries are left out.
        try {
            username = System.getProperty("user.name");
            userhome = System.getProperty("user.home");
        } catch (Exception _ex) {
        }
        if (username != null)
            repls.put("USERNAME", username);
        if (userhome != null)
            repls.put("USERHOME", userhome);
        String hostname = FISTnetUtils.getLocalHostName();
        if (hostname != null)
            repls.put("HOSTNAME", hostname);
        return repls;
    }

    public ListExportFISTclient() {
        parentFrame = null;
        exportDirectory = "C:\\";
        fileName = null;
    }
}
