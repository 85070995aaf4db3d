/*
 * Holds options for a document load, set through setters that each return the same instance so
 * calls can be chained; file name and extension have getters but no setters and start as null.
 */
package sybeVel.doc.load;

public class FISTdocLoadConfig
{
   private String cookies = null;
   private String cache = null;
   private String referrer = null;
   private boolean dontCacheStreams = false;
   private String fileName = null;
   private String extension = null;

   /**
    * On finalization the referrer, cookies and cache strings are dropped; the other fields are
    * left as they are.
    */
   protected void finalize()
   {
      referrer = null;
      cookies = null;
      cache = null;
   }
   public String getFileName() { return fileName; }
   /**
    * The title the loader gives the document: the metadata of a load, the name of a resource.
    */
   public String getMimeType() { return cookies; }
   public String getExtension() { return extension; }
   /**
    * Returns the same flag as getDontCacheStreams.
    */
   public boolean isOption() { return dontCacheStreams; }
   public boolean getDontCacheStreams()
   {
      return dontCacheStreams;
   }
   public String getCache()
   {
      return cache;
   }
   public String getCookies()
   {
      return cookies;
   }
   public String getReferrer()
   {
      return referrer;
   }
   /**
    * The flag can only be turned on; no method here clears it.
    */
   public FISTdocLoadConfig enableDontCacheStreams()
   {
      dontCacheStreams = true;
      return this;
   }
   public FISTdocLoadConfig setCache
   (
      String str
   )
   {
      cache = str;
      return this;
   }
   public FISTdocLoadConfig setCookies
   (
      String str
   )
   {
      cookies = str;
      return this;
   }
   public FISTdocLoadConfig setReferrer
   (
      String str
   )
   {
      referrer = str;
      return this;
   }
}
