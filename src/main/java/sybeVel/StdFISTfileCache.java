package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import netscape.security.PrivilegeManager;

/**
 * Maps URLs to files in one directory by the last path segment of the URL, and hands out nested
 * sub-caches in child directories. An existing readable file is returned as is. A missing file
 * gets a new entry that blocks further opens of that name until it reports finished. Everything
 * gives null when the directory could not be ensured at construction.
 */
public class StdFISTfileCache implements FISTfileCache {
	private File directory;
	private boolean enabled;
	private Hashtable subCaches;
	private Hashtable cachedFiles;

	public synchronized FISTcachedFile openCachedFile(URL url,
		Hashtable options)
	{
		if (!enabled)
			return null;
		// Determine the file name
		String fileName = fileNameOf(url);
		if (fileName == null)
			return null;
		if (options != null) {
			// options are not supported
			return null;
		}
		FISTcachedFile cf = (FISTcachedFile)cachedFiles.get(fileName);
		// An unfinished entry means another caller is still writing that name, so this caller gets
		// null. A finished entry is dropped, and the disk check below decides.
		if (cf != null) {
			// Check whether the file is in use
			if (cf.isFinished()) {
				cachedFiles.remove(fileName);
			} else {
				return null;
			}
		}
		// Search the directory to see if the file already exists.
		File file = new File(directory, fileName);
		if (file.exists()) {
			if (file.isFile() && file.canRead()) {
				// Files already on disk are not registered in cachedFiles, so several callers may
				// open them at once.
				return new FISTcachedFile(file, false);
			} else {
				return null;
			}
		}
		// The file doesn't exist yet, so register a new cache entry for it.
		cf = new FISTcachedFile(file, true);
		cachedFiles.put(fileName, cf);
		return cf;
	}

	/**
	 * A null or empty name gives this cache. Other names are created once, in a child directory,
	 * and reused; a sub-cache whose directory cannot be made is disabled.
	 */
	public synchronized FISTfileCache subCache(String subCacheName) {
		if (!enabled)
			return null;
		if (subCacheName == null || subCacheName.length() <= 0)
			return this;
		FISTfileCache fc = (FISTfileCache)subCaches.get(subCacheName);
		if (fc == null) {
			fc = new StdFISTfileCache(
				new File(directory, subCacheName));
			subCaches.put(subCacheName, fc);
		}
		return fc;
	}

	private String fileNameOf(URL url) {
		if (url != null) {
			String result = url.getFile();
			if (result != null) {
				int i = result.lastIndexOf('/');
				if (i >= 0)
					result = result.substring(i + 1);
				if (result.length() > 0)
					return result;
			}
		}
		return null;
	}

	public StdFISTfileCache(String subCacheName) {
		this(
			new File(new File(FISTfileUtils.getTempDirectory()),
				subCacheName));
	}

	/**
	 * enabled stays false unless ensureDirectory returns true; any exception from it is swallowed
	 * and leaves the cache disabled.
	 */
	public StdFISTfileCache(File directory) {
		enabled = false;
		subCaches = new Hashtable();
		cachedFiles = new Hashtable();
		this.directory = directory;
		String vendor = System.getProperty("java.vendor");
		// On a JVM whose java.vendor contains "netscape", file-access privilege is requested
		// first; a failure is only printed.
		if (vendor != null && vendor.toLowerCase().indexOf("netscape") >= 0) {
			try {
				PrivilegeManager.
					enablePrivilege("UniversalFileAccess");
			}
			catch (Exception exc) {
				System.out.println("UniversalFileAccess EXCEPTION");
			}
		}
		try {
			if (FISTfileUtils.ensureDirectory(this.directory, true))
				enabled = true;
		} catch (Exception exc) {
		}
	}
}
