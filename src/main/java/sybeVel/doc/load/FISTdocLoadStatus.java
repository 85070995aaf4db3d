/*
 * Collects everything about one document load. The network side feeds it the response bytes,
 * status code, content type and redirect chain through the FISTnetResponseDest methods, and the
 * loader records warnings, errors, byte counts and memory flags through package-private setters.
 * The caller supplies progress, notification, cookies, cache and URL-opener settings that the
 * loader reads back. Every method synchronizes on the instance, so these parties can call it from
 * different threads. The list fields stay null until their first entry, and their getters then
 * return null rather than an empty array.
 */
package sybeVel.doc.load;

import sybeVel.ByteFISTbuffer;
import sybeVel.FISTnetResponseDest;
import sybeVel.FISTprogress;
import sybeVel.FISTurlOpener;
import sybeVel.IntFISTvector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FISTdocLoadStatus implements FISTnetResponseDest
{
   /**
    * Parallel lists, created together in handleRedirect, so index i of each describes the same
    * redirect.
    */
   private Vector messages;
   private IntFISTvector codes;
   private Vector loadWarnings;
   private Vector loadErrors;
   private Vector ioErrors;
   private String contentType;
   private ByteFISTbuffer buffer;
   /**
    * Both stay -1 until handleCode or setBytesRead supplies a value.
    */
   private int statusCode = -1;
   private int bytesRead = -1;
   private boolean outOfMemory;
   private boolean needsSingleBuffer;
   private boolean useSingleBuffer;
   private boolean dontCacheStreams = false;
   private FISTprogress progress;
   private FISTdocLoadNotify notify;
   private Hashtable cookies;
   private String cache = null;
   private FISTurlOpener urlOpener = null;

   /**
    * The buffer is created on the first call and reused after; an IOException is recorded as an
    * I/O error instead of being thrown.
    */
   public synchronized void handleStream
   (
      InputStream str
   )
   {
      try {
         if (buffer == null) {
            buffer = new ByteFISTbuffer();
         }
         buffer.readFrom(str);
      }
      catch (IOException e) {
         addIoError(e.toString());
      }
   }

   public synchronized void handleMessage
   (
      String s
   )
   {
      // The message string is kept as the content type returned by getContentType.
      contentType = s;
   }

   public synchronized void handleCode
   (
      int c
   )
   {
      statusCode = c;
   }

   public synchronized void handleRedirect
   (
      int c,
      String s
   )
   {
      if (codes == null) {
         codes = new IntFISTvector();
         messages = new Vector();
      }
      codes.addElement(c);
      messages.addElement(s);
   }

   public synchronized boolean isOutOfMemory()
   {
      return outOfMemory;
   }

   public synchronized boolean isNeedsSingleBuffer()
   {
      return needsSingleBuffer;
   }

   public synchronized String[] getLoadWarnings()
   {
      return toArray(loadWarnings);
   }

   public synchronized String[] getLoadErrors()
   {
      return toArray(loadErrors);
   }

   public synchronized String[] getIoErrors()
   {
      return toArray(ioErrors);
   }

   public synchronized int getBytesRead()
   {
      return bytesRead;
   }

   /**
    * Decodes the buffered bytes with the platform default charset; null when no stream was
    * handled.
    */
   public synchronized String getBufferText()
   {
      if (buffer == null) {
         return null;
      }
      return new String(buffer.toByteArray());
   }

   public synchronized String getContentType()
   {
      return contentType;
   }

   public synchronized int getStatusCode()
   {
      return statusCode;
   }

   /**
    * Out-of-range indices give null here and -1 from getCode; getMessageCount counts codes, which
    * always has as many entries as messages.
    */
   public synchronized String getMessage
   (
      int i
   )
   {
      if (messages == null) {
         return null;
      }
      if (i < 0 || i >= messages.size()) {
         return null;
      }
      return (String) messages.elementAt(i);
   }

   public synchronized int getCode
   (
      int i
   )
   {
      if (codes == null) {
         return -1;
      }
      if (i < 0 || i >= codes.size()) {
         return -1;
      }
      return codes.get(i);
   }

   public synchronized int getMessageCount()
   {
      if (codes == null) {
         return 0;
      }
      return codes.size();
   }

   public synchronized void setProgress
   (
      FISTprogress prog
   )
   {
      progress = prog;
   }

   public synchronized void setNotify
   (
      FISTdocLoadNotify n
   )
   {
      notify = n;
   }

   public synchronized void enableSingleBuffer()
   {
      useSingleBuffer = true;
   }

   /**
    * Keys and values are stored through their toString; entries with a null key or value are
    * skipped, and a key already present is overwritten.
    */
   public synchronized void addCookies
   (
      Hashtable table
   )
   {
      if (table == null) {
         return;
      }
      Enumeration enu = table.keys();
      while (enu.hasMoreElements()) {
         Object key = enu.nextElement();
         Object value = table.get(key);
         if (key == null || value == null) {
            continue;
         }
         addCookie(key.toString(), value.toString());
      }
   }

   public synchronized void addCookie
   (
      String key,
      String value
   )
   {
      if (key == null || value == null) {
         return;
      }
      if (cookies == null) {
         cookies = new Hashtable();
      }
      cookies.put(key, value);
   }

   public synchronized void setCache
   (
      String str
   )
   {
      cache = str;
   }

   public synchronized void setDontCacheStreams
   (
      boolean b
   )
   {
      dontCacheStreams = b;
   }

   public synchronized void setUrlOpener
   (
      FISTurlOpener uo
   )
   {
      urlOpener = uo;
   }

   synchronized void setOutOfMemory()
   {
      outOfMemory = true;
   }

   synchronized void setNeedsSingleBuffer()
   {
      needsSingleBuffer = true;
   }

   /**
    * Duplicates, compared with equals, are ignored so each message appears once, in the order
    * first added; addLoadError and addIoError follow the same rule.
    */
   synchronized void addLoadWarning
   (
      String s
   )
   {
      if (loadWarnings == null) {
         loadWarnings = new Vector();
      }
      else {
         if (loadWarnings.contains(s)) {
            return;
         }
      }
      loadWarnings.addElement(s);
   }

   synchronized void addLoadError
   (
      String s
   )
   {
      if (loadErrors == null) {
         loadErrors = new Vector();
      }
      else {
         if (loadErrors.contains(s)) {
            return;
         }
      }
      loadErrors.addElement(s);
   }

   synchronized void addIoError
   (
      String s
   )
   {
      if (ioErrors == null) {
         ioErrors = new Vector();
      }
      else {
         if (ioErrors.contains(s)) {
            return;
         }
      }
      ioErrors.addElement(s);
   }

   synchronized void setBytesRead
   (
      int n
   )
   {
      bytesRead = n;
   }

   synchronized FISTprogress getProgress()
   {
      return progress;
   }

   synchronized FISTdocLoadNotify getNotify()
   {
      return notify;
   }

   synchronized boolean getUseSingleBuffer()
   {
      return useSingleBuffer;
   }

   synchronized Hashtable getCookies()
   {
      return cookies;
   }

   synchronized String getCache()
   {
      return cache;
   }

   synchronized boolean getDontCacheStreams()
   {
      return dontCacheStreams;
   }

   synchronized FISTurlOpener getUrlOpener()
   {
      return urlOpener;
   }

   /**
    * Returns a new array copied from the vector, so callers changing it leave the stored list
    * untouched; a null vector gives null.
    */
   private String[] toArray
   (
      Vector vek
   )
   {
      if (vek == null) {
         return null;
      }
      String[] array = new String[vek.size()];
      vek.copyInto(array);
      return array;
   }
}
