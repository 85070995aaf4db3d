/*
 * Keeps one shared environment per process: named objects, string properties, languages, names, a
 * file cache, UI, base URL, thread factory and lazily built services. Most static methods call
 * ensureInstance and forward to the matching Impl method, so the first use creates the instance.
 * Services are built by looking up candidate class names in serviceClasses and passing them to
 * instantiateImpl, which rewrites a leading "fist" segment to the runtime package prefix.
 * destroyImpl detaches the instance from the static slot and releases its state, so a later static
 * call starts a fresh, empty instance. Instance state is guarded by the instance lock, and the
 * static slot by the class lock.
 */
package sybeVel;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LocalFISTenvironment {

	/**
	 * Set once by destroyImpl and never reset; setters, name methods and service getters check it
	 * and do nothing afterwards.
	 */
	private boolean destroyed;
	/**
	 * Filled by addDestroyableImpl; destroyImpl calls destroy() on each entry in the order they
	 * were added.
	 */
	private Vector destroyables;
	/**
	 * Maps name to FISTobj; created on the first non-null put and null until then.
	 */
	private Hashtable objects;
	/**
	 * Root cache; getFileCacheImpl returns null until setFileCacheImpl supplies one.
	 */
	private FISTfileCache fileCache;
	/**
	 * No two entries are equal, because addLanguageImpl checks contains first.
	 */
	private Vector languages;
	private FISTsystemUI systemUI;
	/**
	 * Maps a String name to a String value; storing a null value removes the name.
	 */
	private Hashtable properties;
	private URL baseUrl;
	private Vector names;
	/**
	 * Like msgRouter, built on first request through createService and kept from then on.
	 */
	private FISTmemoryManager memoryManager;
	private FISTmsgRouter msgRouter;
	private FISTthreadFactory threadFactory;
	/**
	 * Set in the constructor and meaningful only when versionOk is true.
	 */
	private double javaVersion;
	private boolean versionOk;
	/**
	 * Every value in this map gets destroyQuietly during teardown.
	 */
	private Hashtable cachedServices;
	/**
	 * Maps a service name to one class name (String) or to an ordered list of candidates (String[]
	 * or Vector of Strings).
	 */
	private Hashtable serviceClasses;
	/**
	 * The constructor replaces this with the first package segment of the runtime class.
	 */
	private String packagePrefix = "fist";
	
	/**
	 * Runs teardown once per instance; the static destroy calls it.
	 */
	public void destroyImpl() {
		// Done first so that a concurrent ensureInstance builds a new instance instead of handing
		// out this one; it only clears the slot while this is still the current instance.
		clearInstance(this);
		Hashtable serviceClassesToClear;
		Hashtable servicesToDestroy;
		FISTmsgRouter mrToDestroy;
		FISTmemoryManager mmToDestroy;
		Vector namesToClear;
		Hashtable propertiesToClear;
		Vector languagesToClear;
		Hashtable objectsToClear;
		Vector toDestroy;
		// Fields are detached under the lock and released after it. destroy callbacks that call
		// back in then run without this lock held, and see null fields.
		synchronized (this) {
			// A second call returns here, so each destroy callback runs at most once.
			if (destroyed)
				return;
			packagePrefix = null;
			serviceClassesToClear = serviceClasses;
			serviceClasses = null;
			servicesToDestroy = cachedServices;
			cachedServices = null;
			threadFactory = null;
			mrToDestroy = msgRouter;
			msgRouter = null;
			mmToDestroy = memoryManager;
			memoryManager = null;
			namesToClear = names;
			names = null;
			baseUrl = null;
			propertiesToClear = properties;
			properties = null;
			systemUI = null;
			languagesToClear = languages;
			languages = null;
			fileCache = null;
			objectsToClear = objects;
			objects = null;
			toDestroy = destroyables;
			destroyables = null;
			destroyed = true;
		}
		// Release everything outside the lock
		if (toDestroy != null) {
			// Registered destroyables are released first, in registration order, before cached
			// services, the router and the memory manager.
			for (int n = 0; n < toDestroy.size(); n++)
				destroyQuietly(toDestroy.elementAt(n));
		}
		if (servicesToDestroy != null) {
			Enumeration services = servicesToDestroy.elements();
			while (services.hasMoreElements())
				destroyQuietly(services.nextElement());
			servicesToDestroy.clear();
		}
		if (serviceClassesToClear != null)
			serviceClassesToClear.clear();
		// The message router is released before the memory manager.
		if (mrToDestroy != null)
			destroyQuietly(mrToDestroy);
		if (mmToDestroy != null)
			destroyQuietly(mmToDestroy);
		if (namesToClear != null)
			namesToClear.removeAllElements();
		if (propertiesToClear != null)
			propertiesToClear.clear();
		if (languagesToClear != null)
			languagesToClear.removeAllElements();
		if (objectsToClear != null)
			objectsToClear.clear();
	}
	
	/**
	 * Exceptions and Errors from one destroy are swallowed so the rest still get released.
	 */
	private void destroyQuietly(Object obj) {
		// Values that do not implement LocalFISTenvDestroyable are skipped, so any type can be
		// passed in from the maps.
		if (obj != null && (obj instanceof LocalFISTenvDestroyable)) {
			try {
				((LocalFISTenvDestroyable)obj).destroy();
			} catch (Exception e) {
			} catch (Error err) {
			}
		}
	}
	
	/**
	 * Returns null before the first put, after destroy, or for an unknown name.
	 */
	public synchronized FISTobj getObjectImpl(String name) {
		if (name == null || objects == null)
			return null;
		return (FISTobj)objects.get(name);
	}

	/**
	 * Ignored after destroy or for a null name. A non-null object gets retain() before it is
	 * stored. An object it replaces, or one removed by passing null, gets setLevel(1).
	 */
	public synchronized void putObjectImpl(String name, FISTobj fistObj) {
		if (destroyed)
			return;
		if (name == null)
			return;
		if (fistObj != null) {
			fistObj.retain();
			// A new map has nothing to replace, so setLevel is only called on an object that was
			// already stored.
			if (objects == null) {
				objects = new Hashtable();
			} else {
				Object prev = objects.get(name);
				if (prev instanceof FISTobj)
					((FISTobj)prev).setLevel(1);
			}
			objects.put(name, fistObj);
		} else if (objects != null) {
			Object prev = objects.remove(name);
			if (prev instanceof FISTobj)
				((FISTobj)prev).setLevel(1);
		}
	}

	public synchronized FISTfileCache getFileCacheImpl(String subCacheName) {
		if (fileCache != null)
			return fileCache.subCache(subCacheName);
		else
			return null;
	}

	public synchronized void setFileCacheImpl(FISTfileCache fileCache) {
		this.fileCache = fileCache;
	}

	/**
	 * Returns a copy, so callers cannot change the stored list; returns null rather than an empty
	 * array when nothing was added.
	 */
	public synchronized FISTlanguage[] getLanguagesImpl() {
		if (languages != null) {
			FISTlanguage[] array = new FISTlanguage[languages.size()];
			languages.copyInto(array);
			return array;
		} else {
			return null;
		}
	}

	public synchronized void addLanguageImpl(FISTlanguage language) {
		if (language == null)
			return;
		if (languages == null)
			languages = new Vector();
		else if (languages.contains(language))
			return;
		languages.addElement(language);
	}

	public synchronized FISTsystemUI getSystemUIImpl() {
		return systemUI;
	}

	public synchronized void setSystemUIImpl(FISTsystemUI newUI) {
		systemUI = newUI;
	}

	public synchronized String getPropertyImpl(String name) {
		return name == null || properties == null ? null : (String)properties.get(name);
	}

	public synchronized void setPropertyImpl(String name, String value) {
		if (destroyed)
			return;
		if (name == null)
			return;
		if (value != null) {
			if (properties == null)
				properties = new Hashtable();
			properties.put(name, value);
		} else if (properties != null) {
			properties.remove(name);
		}
	}

	/**
	 * Maps the runtime package prefix back to "fist". With prefix "sybeVel",
	 * "sybeVel.Foo" becomes "fist.Foo". A null obj throws NullPointerException.
	 */
	public String getClassNameImpl(Object obj) {
		String result = obj.getClass().getName();
		if (result.startsWith(packagePrefix + "."))
			result = "fist" + result.substring(packagePrefix.length());
		return result;
	}

	public synchronized URL getBaseUrlImpl() {
		return baseUrl;
	}

	public synchronized void setBaseUrlImpl(URL newValue) {
		if (destroyed)
			return;
		baseUrl = newValue;
	}

	/**
	 * Matching uses equals; because addName stores null, a null name can match.
	 */
	public synchronized boolean containsName(String name) {
		if (destroyed)
			return false;
		if (names != null)
			return names.contains(name);
		else
			return false;
	}

	/**
	 * Returns a copy, or null when the instance is destroyed or no name was ever added.
	 */
	public synchronized String[] getNames2() {
		if (destroyed)
			return null;
		if (names != null) {
			String[] result = new String[names.size()];
			names.copyInto(result);
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Unlike addLanguageImpl, duplicates and null are stored.
	 */
	public synchronized void addName(String name) {
		if (destroyed)
			return;
		if (names == null)
			names = new Vector();
		names.addElement(name);
	}

	/**
	 * If createService gives null (for example, the class is missing), the field stays null and
	 * the next call tries again.
	 */
	public synchronized FISTmemoryManager getMemoryManagerImpl() {
		if (destroyed)
			return null;
		if (memoryManager == null)
			memoryManager = (FISTmemoryManager)createService("memory_manager");
		return memoryManager;
	}

	public synchronized FISTmsgRouter getMsgRouterImpl() {
		if (destroyed)
			return null;
		if (msgRouter == null)
			msgRouter = (FISTmsgRouter)createService("msg_router");
		return msgRouter;
	}
	
	/**
	 * Candidates are tried in order, and the first non-null instance wins. With {"a.X", "fist.Y"},
	 * a missing a.X leads to trying the prefix-rewritten "Y" class. An unknown service name, or a
	 * value of another type, gives null.
	 */
	protected synchronized Object createService(String serviceName) {
		if (destroyed)
			return null;
		Object result = null;
		if (serviceClasses != null) {
			Object value = serviceClasses.get(serviceName);
			if (value != null) {
				if (value instanceof String) {
					result = instantiateImpl((String)value);
				} else if (value instanceof String[]) {
					String[] names = (String[])value;
					for (int n = 0; n < names.length; n++) {
						result = instantiateImpl(names[n]);
						if (result != null)
							break;
					}
				} else if (value instanceof Vector) {
					Vector names = (Vector)value;
					for (int n = 0; n < names.size(); n++) {
						result = instantiateImpl((String)names.elementAt(n));
						if (result != null)
							break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * The factory is read under the lock but called outside it. A missing factory, or one that
	 * returns null, falls back to a plain Thread. The thread is not started here.
	 */
	public Thread newThreadImpl(Runnable task) {
		FISTthreadFactory factory = getThreadFactory();
		if (factory != null) {
			Thread result = factory.newThread(task);
			if (result != null)
				return result;
		}
		return new Thread(task);
	}
	
	public Thread newThreadImpl(Runnable task, String name) {
		FISTthreadFactory factory = getThreadFactory();
		if (factory != null) {
			Thread result = factory.newNamedThread(task, name);
			if (result != null)
				return result;
		}
		return new Thread(task, name);
	}

	/**
	 * Synchronized so a factory set on another thread is seen here.
	 */
	private synchronized FISTthreadFactory getThreadFactory() {
		return threadFactory;
	}
	
	public synchronized void setThreadFactoryImpl(FISTthreadFactory newValue) {
		threadFactory = newValue;
	}
	
	/**
	 * A first segment of at least four chars starting with "fist" is replaced by packagePrefix.
	 * With prefix "sybeVel", "fist.Foo" becomes "sybeVel.Foo". A public no-arg
	 * constructor is needed. The listed failures give null; anything else propagates.
	 */
	public Object instantiateImpl(String className) {
		if (className == null)
			return null;
		int i = className.indexOf('.');
		// With no dot, i is -1 and the name is used as given; "fi.Foo" gives i = 2 and is also
		// left unchanged.
		if (i >= 4 && className.startsWith("fist"))
			className = packagePrefix + className.substring(i);
		try {
			Class c = Class.forName(className);
			return c.newInstance();
		} catch (ClassNotFoundException e) {
			return null;
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (ClassFormatError err) {
			return null;
		} catch (NoSuchMethodError err) {
			return null;
		}
	}
	
	/**
	 * A null argument, or any call after destroy, is ignored.
	 */
	protected synchronized void addDestroyableImpl(LocalFISTenvDestroyable d) {
		if (destroyed)
			return;
		if (d == null)
			return;
		if (destroyables == null)
			destroyables = new Vector();
		destroyables.addElement(d);
	}

	/**
	 * Gives false whenever the version was not accepted, whatever minVersion is.
	 */
	public boolean isVersionAtLeastImpl(double minVersion) {
		return versionOk && javaVersion >= minVersion;
	}

	public boolean isVersionOkImpl() {
		return versionOk;
	}

	public String getPackagePrefixImpl() {
		return packagePrefix;
	}
	
	/**
	 * Protected, so plain callers get the instance through ensureInstance.
	 */
	protected LocalFISTenvironment() {
		threadFactory = null;
		msgRouter = null;
		memoryManager = null;
		names = null;
		baseUrl = null;
		properties = null;
		systemUI = null;
		languages = null;
		fileCache = null;
		objects = null;
		destroyables = null;
		destroyed = false;
		
		// For sybeVel.LocalFISTenvironment the prefix becomes "sybeVel"; a class with no package
		// has no dot and keeps "fist".
		String cn = getClass().getName();
		if (cn != null) {
			int i = cn.indexOf('.');
			if (i > 0)
				packagePrefix = cn.substring(0, i);
		}
		// Default service table; these names do not start with "fist", so instantiateImpl uses
		// them unchanged.
		serviceClasses = new Hashtable();
		serviceClasses.put("msg_router", "sybeVel.LocalFISTmsgRouter");
		serviceClasses.put("memory_manager", "sybeVel.StdFISTmemoryManager");
		cachedServices = new Hashtable();
		versionOk = false;
		char v1 = '0';
		char v2 = '0';
		char v3 = '0';
		String s = null;
		try {
			// A security manager may refuse the property; s then stays null and versionOk stays
			// false.
			s = System.getProperty("java.version");
		} catch (Exception e) {
		}
		if (s != null) {
			if (s.length() >= 1)
				v1 = s.charAt(0);
			// Only the characters at offsets 0, 2 and 4 of a "d.d.d" form are used; a missing or
			// non-digit third part counts as '0'.
			if (s.length() >= 3 && s.charAt(1) == '.') {
				v2 = s.charAt(2);
				if (s.length() >= 5 && s.charAt(3) == '.') {
					v3 = s.charAt(4);
					if (v3 < '0' || v3 > '9')
						v3 = '0';
				}
			}
			// Accepts a first digit from 2 to 9, or a leading 1 with a second digit from 2 to 9.
			// So "1.4.2" passes and "1.1.8" does not.
			if ((v1 > '1' && v1 <= '9') || (v1 == '1' && v2 >= '2' && v2 <= '9')) {
				versionOk = true;
				// Subtracting 48 turns a digit char into its value; "1.4.2" gives 1 + 0.4 + 0.02 =
				// 1.42.
				javaVersion = (v1 - 48) + (v2 - 48) / 10.0 + (v3 - 48) / 100.0;
			}
		}
	}
	/**
	 * Each static accessor goes through ensureInstance, so calling one after destroy creates a
	 * new, empty instance.
	 */
	public static FISTobj getObject(String name) {
		return ensureInstance().getObjectImpl(name);
	}
	public static void putObject(String name, FISTobj obj) {
		ensureInstance().putObjectImpl(name, obj);
	}
	public static FISTfileCache getFileCache(String subCacheName) {
		return ensureInstance().getFileCacheImpl(subCacheName);
	}
	public static void setFileCache(FISTfileCache fileCache) {
		ensureInstance().setFileCacheImpl(fileCache);
	}
	public static FISTlanguage[] getLanguages() {
		return ensureInstance().getLanguagesImpl();
	}
	public static void addLanguage(FISTlanguage language) {
		ensureInstance().addLanguageImpl(language);
	}
	public static FISTsystemUI getSystemUI() {
		return ensureInstance().getSystemUIImpl();
	}
	public static void setSystemUI(FISTsystemUI newUI) {
		ensureInstance().setSystemUIImpl(newUI);
	}
	public static String getProperty(String name) {
		return ensureInstance().getPropertyImpl(name);
	}
	public static void setProperty(String name, String value) {
		ensureInstance().setPropertyImpl(name, value);
	}
	public static String getClassName(Object obj) {
		return ensureInstance().getClassNameImpl(obj);
	}
	public static URL getBaseUrl() {
		return ensureInstance().getBaseUrlImpl();
	}
	public static void setBaseUrl(URL newValue) {
		ensureInstance().setBaseUrlImpl(newValue);
	}
	public static boolean containsName2(String name) {
		return ensureInstance().containsName(name);
	}
	public static String[] getNames() {
		return ensureInstance().getNames2();
	}
	public static void addName2(String name) {
		ensureInstance().addName(name);
	}
	public static FISTmemoryManager getMemoryManager() {
		return ensureInstance().getMemoryManagerImpl();
	}
	public static FISTmsgRouter getMsgRouter() {
		return ensureInstance().getMsgRouterImpl();
	}
	public static Thread newThread(Runnable task) {
		return ensureInstance().newThreadImpl(task);
	}
	public static Thread newThread(Runnable task, String name) {
		return ensureInstance().newThreadImpl(task, name);
	}
	public static void setThreadFactory(FISTthreadFactory newValue) {
		ensureInstance().setThreadFactoryImpl(newValue);
	}
	public static Object instantiate(String className) {
		return ensureInstance().instantiateImpl(className);
	}
	public static void addDestroyable(LocalFISTenvDestroyable d) {
		ensureInstance().addDestroyableImpl(d);
	}
	public static boolean isVersionAtLeast(double minVersion) {
		return ensureInstance().isVersionAtLeastImpl(minVersion);
	}
	/**
	 * Whether delayed repaints go through a repainter thread; on when the property
	 * "ui.repaint_thread" is set.
	 */
	public static boolean useRepaintThread() {
		return getProperty("ui.repaint_thread") != null;
	}
	public static boolean isVersionOk() {
		return ensureInstance().isVersionOkImpl();
	}
	public static String getPackagePrefix() {
		return ensureInstance().getPackagePrefixImpl();
	}
	/**
	 * Uses getInstance rather than ensureInstance, so it does not create an instance just to
	 * destroy it.
	 */
	public static void destroy() {
		LocalFISTenvironment et = getInstance();
		if (et != null)
			et.destroyImpl();
	}
	/**
	 * Clears the slot only when et is still current, so teardown of an older instance leaves a
	 * newer one in place.
	 */
	public static synchronized void clearInstance(LocalFISTenvironment et) {
		if (et == instance)
			instance = null;
	}
	public static synchronized LocalFISTenvironment getInstance() {
		return instance;
	}
	/**
	 * The class lock makes concurrent first callers share one instance.
	 */
	public static synchronized LocalFISTenvironment ensureInstance() {
		if (instance == null)
			instance = new LocalFISTenvironment();
		return instance;
	}
	private static LocalFISTenvironment instance = null;
}
