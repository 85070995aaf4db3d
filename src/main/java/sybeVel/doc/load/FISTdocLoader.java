package sybeVel.doc.load;

import sybeVel.FISTcachedFile;
import sybeVel.FISTmemoryPolicy;
import sybeVel.FISTnetResponseDest;
import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.FISTurlOpener;
import sybeVel.doc.FISTdoc;
import sybeVel.imaging.SharedFISTfonts;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The FISTdocLoader interface provides the common methods of all
FIST Classes that read a data stream or content and create
an FISTdoc.
 * 
 * @see sybeVel.doc.FISTdoc
 */
public interface FISTdocLoader extends FISTobj
{
   /**
    * Returns true if loading ran out of memory
    * 
    * @return true if loading ran out of memory
    */
   public boolean isOutOfMemory();
   
   /**
    * Returns true if an FISTdoc needs a single byte buffer
    * 
    * @return true if an FISTdoc needs a single byte buffer
    */
   public boolean isNeedsSingleBuffer();
   
   /**
    * Returns a Vector of annotations
    * 
    * @return A Vector of annotations
    */
   public Vector getAnnots();
   
   /**
    * Returns an FISTdoc
    * 
    * @return An FISTdoc
    */
   public FISTdoc getDoc();
   
   /**
    * Returns number of bytes read
    * 
    * @return number of bytes read
    */
   public int getBytesRead();
      
   /**
    * Loads the FISTdocLoader and getting/parsing the Document
    */
   public void load();
   
   /**
    * Set the option flag
    * 
    * @param bool the option value of type boolean
    */
   public void setOption(boolean bool);
   
   /**
    * Set the fonts as a SharedFISTfonts
    * 
    * @param tfonts the fonts as a SharedFISTfonts
    */
   public void setFonts(SharedFISTfonts tfonts);
   
   /**
    * Set the memory policy as FISTmemoryPolicy
    * 
    * @param mpol the memory policy as FISTmemoryPolicy
    */
   public void setMemoryPolicy(FISTmemoryPolicy mpol);
   

   
   /**
    * Sets the FISTnetResponseDest
    * 
    * @param dest the FISTnetResponseDest
    */
   public void setResponseDest(FISTnetResponseDest dest);
   
   /**
    * Sets the cookies in the FISTdocLoader
    * 
    * @param cookies the cookies in the FISTdocLoader
    */
   public void setCookies(Hashtable cookies);
   
   /**
    * sets whether streams should not be cached
    * 
    * @param dont whether streams should not be cached
    */
   public void setDontCacheStreams(boolean dont);
   
   /**
    * sets the URL opener
    * 
    * @param opener the URL opener
    */
   public void setUrlOpener(FISTurlOpener opener);
   
   /**
    * sets the extension
    * 
    * @param ext the extension
    */
   public void setExtension(String ext);
   
   /**
    * sets the MIME type
    * 
    * @param type the MIME type
    */
   public void setMimeType(String type);
   
   /**
    * returns whether FISTdocLoader can be read
    * 
    * @return whether FISTdocLoader can be read
    */
   public boolean isReadable();
   
   /**
    * sets the file name
    * 
    * @param name the file name
    */
   public void setFileName(String name);
   
   /**
    * sets the data
    * 
    * @param data the data to be set
    * @param offset the data's offset
    * @param len the number of bytes of data
    */
   public void setData(byte[] data, int offset, int len);
   
   /**
    * sets the InputStream
    * 
    * @param iStream the InputStream to be set
    * @param data the data already read from the InputStream
    * @param len the number of bytes already read into data
    */
   public void setStream(InputStream iStream, byte[] data, int len);
   
   /**
    * sets the File
    * 
    * @param file the File to be set
    */
   public void setFile(File file);
   
   /**
    * sets the cached file
    * 
    * @param cached the cached file
    */
   public void setCachedFile(FISTcachedFile cached);
   
   /**
    * sets the URL
    * 
    * @param url the URL to be set
    */
   public void setUrl(URL url);
   
   /**
    * returns true if the extension is accepted
    * 
    * @param obj the Object
    * @return true if the extension is accepted
    */
   public boolean acceptsExtension(Object obj);
   
   /**
    * sets the FISTprogress object
    * 
    * @param progress the FISTprogress object
    */
   public void setProgress(FISTprogress progress);

   /**
    * sets the FISTdocLoadNotify
    * 
    * @param notify the FISTdocLoadNotify
    */
   public void setNotify(FISTdocLoadNotify notify);
   
   /**
    * returns true if the data are in this loader's format
    * 
    * @param data the data
    * @param offset the data's offset
    * @param len the number of bytes of data
    * @return true if the data are in this loader's format
    */
   public boolean isFormatOf(byte[] data, int offset, int len);   
}
