package sybeVel;

import java.net.URL;
import java.util.Hashtable;

// Interface providing caching interface.
//
public interface FISTfileCache {

    /**
     * Opens FISTcachedFile object for reading or writing.
     *
     * @param url, url referencing file
     * @param params, parameters for this file
     * @return object
     */
    FISTcachedFile openCachedFile(URL url, Hashtable params);

    /**
     * Returns connected cache.
     *
     * @param name, name of the connected cache
     * @return cache
     */
    FISTfileCache subCache(String name);
}
