package sybeVel.doc.load;

import sybeVel.ByteFISTbuffer;
import sybeVel.FISTcachedFile;
import sybeVel.FISTfileCache;
import sybeVel.FISTmemoryPolicy;
import sybeVel.FISTnetUtils;
import sybeVel.FISTprogress;
import sybeVel.FISTurlOpener;
import sybeVel.LocalFISTenvironment;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.imaging.SharedFISTfonts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This utility class lists the FISTdocLoaders in the order in which they
are tried.
 * <br>The class also lists the extensions to apply to the
chosen FISTdocLoader.
 * <br>It also provides several static methods for fetching/loading
a Document from a source.
 * 
 * @see FISTdocLoadStatus
 * @see FISTdocLoadConfig
 * @see FISTdocLoader
 */
public class FISTdocLoadUtils {
        
  
   /**
    * Index-aligned with extensionInstances. An instance slot is null after its object went to a
    * loader.
    */
   private Vector extensionNames = new Vector();

   private Vector extensionInstances = new Vector();

   /**
    * null means any registered loader class may be instantiated.
    */
   private String[] validLoaderClasses = null;

   /**
    * The 'ASCII/CALS' FISTdocLoader.
    */
   private Vector textLoaderInstances;

   /**
    * The 'ASCII/CALS' FISTdocLoader.
    */
   private Vector textLoaderNames;

   /**
    * The Proprietary FISTdocLoaders.
    */
   private Vector otherLoaderInstances;

   /**
    * The Proprietary FISTdocLoaders.
    */
   private Vector otherLoaderNames;

   /**
    * The AWT based FISTdocLoaders.
    */
   private Vector awtLoaderInstances;

   /**
    * The AWT based FISTdocLoaders.
    */
   private Vector awtLoaderNames;

   /**
    * The 'Main' FISTdocLoaders.
    */
   private Vector mainLoaderInstances;

   /**
    * The 'Main' FISTdocLoaders.
    */
   private Vector mainLoaderNames = new Vector();
   
   /**
    * An instance of FISTdocLoadUtils
    */
   private static FISTdocLoadUtils instance;

   
   /**
    * Create a FISTdocLoader as per the initial byte[] data, and the set DocLoadStatus. 
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param data          the data to be parsed
    * @param offset        the offset to use for reading the data
    * @param length        the number of bytes to use for reading data from
offset
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return               a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #findLoader
    */
   Vector doLoadDocAnnots(byte[] data, int offset, int length,
FISTdocLoadStatus status)
   {
      // Yields null when data is null or no registered loader recognises it.
      FISTdocLoader loader = createLoader(data, offset, length,status);
      if(loader == null)
      {
         return null;
      }
      return runAnnotLoad(loader,status);
   }   
   
   /**
    * Create a FISTdocLoader as per the initial byte[] data provided, and the set DocLoadStatus. 
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param data          the data to be parsed
    * @param offset        the offset to use for reading the data
    * @param length        the number of bytes to use for reading data from
offset
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #createLoader
    * @see #runAnnotLoad
    */
   public static Vector loadDocAnnots(byte[] data, int offset, int length,
FISTdocLoadStatus status)
   {
      return getInstance().doLoadDocAnnots(data, offset, length, status);
   }
   
   /**
    * Create a FISTdocLoader as per the initial byte[] data provided. Parse
the annotations and return a Vector of the annot(s).
    * 
    * @param data          the data to be parsed
    * @param offset        the offset to use for reading the data
    * @param length        the number of bytes to use for reading data from
offset
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #loadDocAnnots (byte[], int, int, FISTdocLoadStatus)
    */
   public static Vector loadDocAnnots(byte[] data, int offset, int length)
   {
      // With a null status, IO errors and load exceptions are not recorded, and no opener,
      // cookies, notify or progress reach the loader.
      return loadDocAnnots(data, offset, length, null);
   }
   
   /**
    * Create a FISTdocLoader as per the initial byte[] data provided, and
the set DocLoadConfig and DocLoadStatus. Parse the doc 
    * 
    * @param data          the data to be parsed
    * @param offset        the offset to use for reading the data
    * @param length        the number of bytes to use for reading data from
offset
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #createLoader
    */
   FISTdoc doLoadDoc(byte[] data, int offset, int length,
FISTdocLoadStatus status, FISTdocLoadConfig config, FISTmemoryPolicy policy,
SharedFISTfonts tfonts)
   {
      FISTdocLoader loader = createLoader(data, offset, length,status);
      if(loader == null)
      {
         return null;
      }
      return runLoad(loader,status,config,policy,tfonts);
   }
   
   private FISTdocLoader createLoader(byte[] data, int offset, int length,
FISTdocLoadStatus status)
   {
      // Only null data is rejected. offset and length are passed unchecked to the probes and to
      // setData.
      if(data == null)
      {
         return null;
      }
      FISTdocLoader loader = null;
      
      // Unlike the stream, file and URL paths, the whole given range is used for probing, not just
      // the first 1024 bytes.
      loader = findLoader(data, offset, length);
      if(loader == null)
      {
         return null;
      }
      loader.setData(data,offset,length);
      return loader;
   }
   
   /**
    * Create a FISTdocLoader as per the initial byte[] data, and the set DocLoadConfig and DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param data          the data to be parsed
    * @param offset        the offset to use for reading the data
    * @param length        the number of bytes to use for reading data from
offset
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #doLoadDoc (byte[], int, int, FISTdocLoadStatus,
FISTdocLoadConfig, FISTmemoryPolicy, SharedFISTfonts)
    */
   public static FISTdoc loadDoc(byte[] data, int offset, int length,
FISTdocLoadStatus status, FISTdocLoadConfig config, FISTmemoryPolicy policy,
SharedFISTfonts tfonts)
   {
      return getInstance().doLoadDoc(data, offset, length, status,config,policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial byte[] data, and the set DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param data          the data to be parsed
    * @param offset        the offset to use for reading the data
    * @param length        the number of bytes to use for reading data from
offset
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (byte[], int, int, FISTdocLoadStatus, FISTdocLoadConfig,
FISTmemoryPolicy, SharedFISTfonts)
    */
   public static FISTdoc loadDoc(byte[] data, int offset, int length,
FISTdocLoadStatus status, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(data, offset, length, status, null, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial byte[] data, and the set DocLoadConfig. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param data          the data to be parsed
    * @param offset        the offset to use for reading the data
    * @param length        the number of bytes to use for reading data from
offset
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (byte[], int, int, FISTdocLoadStatus, FISTdocLoadConfig,
FISTmemoryPolicy, SharedFISTfonts)
    */
   public static FISTdoc loadDoc(byte[] data, int offset, int length,
FISTdocLoadConfig config, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(data, offset, length, null, config, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial byte[] data.
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param data          the data to be parsed
    * @param offset        the offset to use for reading the data
    * @param length        the number of bytes to use for reading data from
offset
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (byte[], int, int, FISTdocLoadStatus, FISTdocLoadConfig,
FISTmemoryPolicy, SharedFISTfonts)
    */
   public static FISTdoc loadDoc(byte[] data, int offset, int length,
FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(data, offset, length, null, null, policy,tfonts);
   }

   
   /**
    * Create a FISTdocLoader as per the initial InputStream, and the set
DocLoadStatus. 
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param iStream       the InputStream to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #createLoader
    * @see #runAnnotLoad
    */
   Vector doLoadDocAnnots(InputStream iStream, FISTdocLoadStatus status)
   {
      FISTdocLoader loader = createLoader(iStream, status );
      if(loader == null)
      {
         return null;
      }
      return runAnnotLoad(loader,status);
   }
   
   /**
    * Create a FISTdocLoader as per the initial InputStream, and the set
DocLoadStatus. 
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param iStream       the InputStream to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #doLoadDocAnnots(InputStream,FISTdocLoadStatus)
    */
   public static Vector loadDocAnnots(InputStream iStream,
FISTdocLoadStatus status)
   {
      return getInstance().doLoadDocAnnots(iStream,status);
   }
   
   /**
    * Create a FISTdocLoader as per the initial InputStream, Parse the
annotations and return a Vector of the annot(s).
    * 
    * @param iStream       the InputStream to be parsed
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #loadDocAnnots(InputStream,FISTdocLoadStatus)
    */
   public static Vector loadDocAnnots(InputStream iStream)
   {
      return loadDocAnnots(iStream,null);
   }

   /**
    * Create a FISTdocLoader as per the initial InputStream, and the set
DocLoadConfig and DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param iStream       the InputStream to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #createLoader
    */
   FISTdoc doLoadDoc(InputStream iStream, FISTdocLoadStatus status,
FISTdocLoadConfig config, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      FISTdocLoader loader = createLoader(iStream,status);
      if(loader == null)
      {
         return null;
      }
      return runLoad(loader,status,config,policy,tfonts);
   }
   
   private FISTdocLoader createLoader(InputStream iStream,
FISTdocLoadStatus status)
   {      
      if(iStream == null )
      {
         return null;
      }
      FISTdocLoader loader = null;
      
      int size = 1024;
      byte data[] = new byte[size];
      int offset = 0;
      int len = 0;
      try
      {
         int count = size;
         // Reads a header of at most 1024 bytes to choose a loader. read can return fewer bytes
         // than asked, so the loop runs until the buffer is full or read returns -1 or 0. Example:
         // for a 300-byte stream, the first read gives 300, count drops to 724, the next read
         // gives -1, and offset is 300.
         while(count > 0)
         {  
            len = iStream.read(data,offset,count);
            if(len <= 0)
               break;
            
            offset += len;
            count -= len;
         }
      }
      catch (IOException e)
      {
         // An IOException ends the header read but keeps the bytes gathered so far. Only an empty
         // header makes this method return null.
         if(status!=null)
         {
            status.addIoError(new
StringBuffer().append("IO EXCEPTION: ").append(e.getMessage()).toString());
         }      
      }
      
      // On an empty stream, or an error before the first byte, no loader is created and the stream
      // is not closed here.
      if(offset <= 0)
      {
         return null;
      }
      
      loader = findLoader(data, 0, offset);
      if(loader == null)
      {
         return null;
      }
      // The stream is passed on with its header, so the loader does not re-read the first offset
      // bytes. The stream is not closed here.
      loader.setStream(iStream, data, offset);
      return loader;
   }
   
   /**
    * Create a FISTdocLoader as per the initial InputStream, and the set
DocLoadConfig and DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param iStream       the InputStream to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #doLoadDoc (InputStream,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(InputStream iStream, FISTdocLoadStatus
status, FISTdocLoadConfig config, FISTmemoryPolicy policy, SharedFISTfonts
tfonts)
   {
      return getInstance().doLoadDoc(iStream, status, config, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial InputStream, and the set
DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param iStream       the InputStream to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (InputStream,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(InputStream iStream, FISTdocLoadStatus
status, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(iStream, status, null, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial InputStream, and the set
DocLoadConfig. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param iStream       the InputStream to be parsed
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (InputStream,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(InputStream iStream, FISTdocLoadConfig
config, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(iStream, null , config, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial InputStream
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param iStream       the InputStream to be parsed
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (InputStream,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(InputStream iStream, FISTmemoryPolicy
policy, SharedFISTfonts tfonts)
   {
      return loadDoc(iStream, null, null, policy,tfonts);
   }
   
   
   /**
    * Create a FISTdocLoader as per the initial File, and the set
DocLoadStatus. 
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param file          the file to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #createLoader
    * @see #runAnnotLoad
    */
   Vector doLoadDocAnnots(File file, FISTdocLoadStatus status)
   {
      FISTdocLoader loader = createLoader(file, status);
      if(loader == null)
      {
         return null;
      }
      return runAnnotLoad(loader,status);
   }
   
   /**
    * Create a FISTdocLoader as per the initial File, and the set
DocLoadStatus. 
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param file          the file to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #doLoadDocAnnots(File,FISTdocLoadStatus)
    */
   public static Vector loadDocAnnots(File file, FISTdocLoadStatus status)
   {
      return getInstance().doLoadDocAnnots(file,status);
   }
   
   /**
    * Create a FISTdocLoader as per the initial File, Parse the annotations
and return a Vector of the annot(s).
    * 
    * @param file          the file to be parsed
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #loadDocAnnots(File,FISTdocLoadStatus)
    */
   public static Vector loadDocAnnots(File file)
   {
      return loadDocAnnots(file,null);
   }

   /**
    * Create a FISTdocLoader as per the initial File, and the set
DocLoadConfig and DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param file          the file to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #createLoader
    */
   FISTdoc doLoadDoc(File file, FISTdocLoadStatus status,
FISTdocLoadConfig config, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      FISTdocLoader loader = createLoader(file,status);
      if(loader == null)
      {
         return null;
      }
      return runLoad(loader,status,config,policy,tfonts);
   }
   
   private FISTdocLoader createLoader(File file, FISTdocLoadStatus status)
   {
      InputStream iStream = null;
      int size = 1024;
      byte data[] = new byte[size];
      int offset = 0;
      int len = 0;
      try
      {         
         // This variant opens its own stream. A missing file is recorded in status and ends with a
         // null loader, because offset stays 0.
         iStream = new FileInputStream(file);
         if(iStream != null)
         {
            int count = size;
            while(count > 0)
            {  
               len = iStream.read(data,offset,count);
               if(len <= 0)
                  break;
            
               offset += len;
               count -= len;
            }
         }
      }
      catch(FileNotFoundException exc)
      {
         if(status!=null)
         {
            status.addIoError(new
StringBuffer().append("FILE \"").append(file.getPath()).append("\" NOT FOUND: ").append(exc.getMessage()).toString());
         }      
      }
      catch(IOException exc)
      {
         if(status!=null)
         {
            status.addIoError(new
StringBuffer().append("IO EXCEPTION FOR \"").append(file.getPath()).append("\": ").append(exc.getMessage()).toString());
         }      
      }
      
      if(offset <= 0)
      {
         FISTnetUtils.closeQuietly(iStream);
         return null;
      }
      
      FISTdocLoader loader = null;
      
      loader = findLoader(data, 0, offset);
      if(loader == null)
      {
         FISTnetUtils.closeQuietly(iStream);
         return null;
      }
      loader.setFile(file);
      // setFile comes before setStream. The stream opened above goes to the loader together with
      // the header.
      loader.setStream(iStream, data, offset);
      return loader;
   }
   
   /**
    * Create a FISTdocLoader as per the initial File, and the set
DocLoadConfig and DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param file          the file to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #doLoadDoc (File,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(File file, FISTdocLoadStatus status,
FISTdocLoadConfig config, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return getInstance().doLoadDoc(file, status, config, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial File, and the set
DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param file          the file to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (File,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(File file, FISTdocLoadStatus status,
FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(file, status, null, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial File, and the set
DocLoadConfig. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param file          the file to be parsed
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (File,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(File file, FISTdocLoadConfig config,
FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(file, null, config, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial File.
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param file          the file to be parsed
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its
objects
    * 
    * @return              a Doc
    * 
    * @see #loadDoc (File,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(File file, FISTmemoryPolicy policy,
SharedFISTfonts tfonts)
   {
      return loadDoc(file, null, null, policy,tfonts);
   }
   
   
   /**
    * Create a DocSpecNote as per the initial URL, and the set DocLoadStatus. 
    * The content read from the URL becomes the label of the note.
    * <br>The FISTdocSpecNote has a label and a URL value.
    * <br>Returns null if the URL is null or nothing could be read.
    * 
    * @param url    the URL to be read to obtain the label for the
note
    * @param status the DocLoadStatus to use for opening the URL
    * 
    * @return       a DocSpecNote with the URL and the content read from it.
    */
   public static FISTdocSpecNote loadNote(URL url, FISTdocLoadStatus
status)
   {
      if(url == null)
      {
         return null;
      }
      String descr = null;      
      try
      {
         Object model = null;
         FISTurlOpener opener = null;
         boolean dontCacheStreams = false;
         Hashtable cookies = null;
         if(status != null)
         {
            opener = status.getUrlOpener();
            dontCacheStreams = status.getDontCacheStreams();
            cookies = status.getCookies();
         }
         InputStream iStream =
FISTnetUtils.openStream(url,opener,dontCacheStreams,cookies,status);
         if(iStream != null)
         {
            StringBuffer buf = new StringBuffer();
            int c;
            try
            {
               for(;;)
               {
                  c = iStream.read();
                  if(c < 0)
                  {
                     break;
                  }
                  // Each byte becomes one char of the same value (0 to 255), with no charset
                  // decoding. Example: the UTF-8 bytes 0xC3 0xA9 give two chars, U+00C3 and U+00A9.
                  buf.append((char)c);
               }
               descr = new String(buf);
            }
            finally
            {
               iStream.close();
            }
         }
      }
      catch(IOException io)
      {
         if(status!=null)
         {
            status.addIoError(io.toString());
         }
      }
      // An empty stream gives an empty label, not null. null comes only from a null stream or an
      // IOException before the content was stored.
      if(descr == null)
      {
         return null;
      }
      FISTdocSpecNote docNote = new FISTdocSpecNote();
      docNote.setUrl(url);
      docNote.setLabel(descr);
      return docNote;
   }
   
   /**
    * Create a DocSpecNote as per the initial URL. 
    * The content read from the URL becomes the label of the note.
    * <br>The FISTdocSpecNote has a label and a URL value.
    * <br>Returns null if the URL is null or nothing could be read.
    * 
    * @param url    the URL to be read to obtain the label for the
note
    * 
    * @return       a DocSpecNote with the URL and the content read from it.
    * 
    * @see #loadNote(URL,FISTdocLoadStatus)
    */
   public static FISTdocSpecNote loadNote(URL url)
   {
      return loadNote(url,null);
   }

   
   /**
    * Create a FISTdocLoader as per the initial URL, and the set
DocLoadStatus. 
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param url           the URL to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #createUrlLoader
    * @see #runAnnotLoad
    */
   Vector doLoadDocAnnots(URL url, FISTdocLoadStatus status)
   {
      FISTdocLoader loader = createUrlLoader(url, status);
      if(loader == null)
      {
         return null;
      }
      return runAnnotLoad(loader,status);
   }
   
   /**
    * Create a FISTdocLoader as per the initial URL, and the set
DocLoadStatus. 
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param url           the URL to be parsed
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #doLoadDocAnnots(URL,FISTdocLoadStatus)
    */
   public static Vector loadDocAnnots(URL url, FISTdocLoadStatus status)
   {
      return getInstance().doLoadDocAnnots(url,status);
   }
   
   /**
    * Create a FISTdocLoader as per the initial URL.
    * Parse the annotations and return a Vector of the annot(s).
    * 
    * @param url           the URL to be parsed

    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    * 
    * @see #loadDocAnnots(URL,FISTdocLoadStatus)
    */
   public static Vector loadDocAnnots(URL url)
   {
      return loadDocAnnots(url,null);
   }

   /**
    * Create a FISTdocLoader as per the initial URL, and the set
DocLoadConfig and DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param url    the URL to be parsed
    * @param status the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy the memory policy to use for constructing the FISTdoc
    * @param tfonts the tfonts to use for the FISTdoc and its objects
    * 
    * @return       a Doc
    * 
    * @see #createUrlLoader
    */
   FISTdoc doLoadDoc(URL url, FISTdocLoadStatus status, FISTdocLoadConfig
config, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      FISTdocLoader loader = createUrlLoader(url, status);
      if(loader == null)
      {
         return null;
      }
      return runLoad(loader,status,config,policy,tfonts);
   }
   
   /**
    * Apply the DocLoadStatus settings to the loader and parse the
annotations from the FISTdocLoader to obtain a Vector of annot(s).
    * 
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param loader        the FISTdocLoader to use for parsing the
annotations
    * 
    * @return              a Vector containing the parsed annots for the
FISTdocLoader
    */
   private Vector runAnnotLoad(FISTdocLoader loader, FISTdocLoadStatus
status)
   {  
      Vector annots = null;
      // Only status settings are applied here, with no config, memory policy or fonts. A loader
      // that is not readable yields null.
      if(loader.isReadable())
      {
         try
         {
            if(status != null)
            {
               FISTurlOpener opener = status.getUrlOpener();
               if(opener != null)
               {
                  loader.setUrlOpener(opener);
               }
               boolean dont = status.getDontCacheStreams();
               if(dont)
               {
                  loader.setDontCacheStreams(true);
               }
               Hashtable cookies = status.getCookies();
               if(cookies != null)
               {
                  loader.setCookies(cookies);
               }
               loader.setResponseDest(status);
               
               FISTdocLoadNotify loadNotify = status.getNotify();
               if(loadNotify != null)
               {
                  loader.setNotify(loadNotify);
               }
               
               FISTprogress progress = status.getProgress();
               if(progress != null)
               {
                  loader.setProgress(progress);
               }
            }
            loader.load();
         }
         catch(Exception exc)
         {
            if(status!=null)
            {
               status.addIoError(new
StringBuffer().append("EXCEPTION: ").append(exc.getMessage()).toString());
            }
         }
         // Annots are read even when load() threw, so a partial list can be returned.
         annots = loader.getAnnots();
      }
      // release() runs whether or not the loader was readable.
      loader.release();
      return annots;
   }
   
   /**
    * Apply the DocLoadConfig:DocLoadStatus settings to the loader and parse
the data of the FISTdocLoader to obtain a Doc.
    * 
    * @param loader        the FISTdocLoader to use for parsing the data
    * @param status        the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config        the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy        the memory policy to use for constructing the
FISTdoc
    * @param tfonts        the tfonts to use for the FISTdoc and its objects
    * 
    * @return              a Doc
    */
   private FISTdoc runLoad(FISTdocLoader loader, FISTdocLoadStatus status,
FISTdocLoadConfig config, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      try
      {
         // Config settings are applied before status settings. Each value is set only when
         // present, so null config entries leave the loader's defaults.
         if(config != null)
         {
            String fileName = config.getFileName();
            if(fileName != null)
            {
               loader.setFileName(fileName);
            }
            String mimeType = config.getMimeType();
            if(mimeType != null)
            {
               loader.setMimeType(mimeType);
            }
            String extension = config.getExtension();
            if(extension != null)
            {
               loader.setExtension(extension);
            }
            if(config.isOption())
            {
               loader.setOption(true);
            }
         }
         if(status != null)
         {
            FISTurlOpener opener = status.getUrlOpener();
            if(opener != null)
            {
               loader.setUrlOpener(opener);
            }
            boolean dont = status.getDontCacheStreams();
            if(dont)
            {
               loader.setDontCacheStreams(true);
            }
            Hashtable cookies = status.getCookies();
            if(cookies != null)
            {
               loader.setCookies(cookies);
            }
            loader.setResponseDest(status);
            
            FISTdocLoadNotify loadNotify = status.getNotify();
            if(loadNotify != null)
            {
               loader.setNotify(loadNotify);
            }
            
            FISTprogress progress = status.getProgress();
            if(progress != null)
            {
               loader.setProgress(progress);
            }
         }
         
         // Set even when policy is null. Fonts below are set only when non-null, so a null tfonts
         // leaves the loader's own value.
         loader.setMemoryPolicy(policy);
         
         if(tfonts != null)
         {
            loader.setFonts(tfonts);
         }
         
         // An exception from load() is recorded but not rethrown. The doc and flags are still read
         // afterwards, so a partly loaded doc can be returned.
         loader.load();
      }
      catch(Exception exc)
      {
         if(status!=null)
         {
            status.addIoError(new
StringBuffer().append("EXCEPTION: ").append(exc.getMessage()).toString());
         }
      }
      
      if(status != null)
      {
         int bytesRead = loader.getBytesRead();
         // Raise only, never lower. createUrlLoader already stored the header size or full buffer
         // length in status. Example: status holds 1024 after the header read and the loader
         // reports 50000, so status becomes 50000; a loader report of 0 leaves 1024.
         if(bytesRead > status.getBytesRead())
         {
            status.setBytesRead(bytesRead);
         }
      }
      
      // The doc and both flags are read before release(), which is the last call made on the
      // loader here.
      FISTdoc doc = loader.getDoc();
      // The uid given in the config names the document, in place of the loader's format name.
      if(config != null && config.getReferrer() != null && doc instanceof LoadedFISTdoc)
      {
         ((LoadedFISTdoc)doc).setDocName(config.getReferrer());
      }
      boolean single = loader.isNeedsSingleBuffer();
      boolean memory = loader.isOutOfMemory();
      loader.release();
      
      if(status != null)
      {
         if(single)
         {
            status.setNeedsSingleBuffer();
         }
         if(memory)
         {
            status.setOutOfMemory();
         }
      }
      
      // A doc from a load that needed a single buffer or ran out of memory is released and not
      // returned. The caller gets null and learns the reason only from the status flags set above.
      // Without a status, these two cases look like any other failure.
      if( (single || memory) && (doc != null) )
      {
         doc.release();
         doc = null;
      }
      return doc;
   }

   
   /**
    * Returns a FISTdocLoader based on the data read from the URL. The
configuration of the DocLoader is based on the FISTdocLoadStatus settings.
    * 
    * @param url    the URL to be parsed
    * @param status the DocLoadStatus to use for configuring the
FISTdocLoader
    * 
    * @return       a FISTdocLoader
    */
   private FISTdocLoader createUrlLoader(URL url, FISTdocLoadStatus
status)
   {
      FISTdocLoader loader = null;
      FISTcachedFile cachedFile = null;
      InputStream iStream = null;
      int size = 1024;
      byte data[] = new byte[size];
      int offset = 0;
      int len = 0;
      try
      {
         FISTurlOpener opener = null;
         boolean dontCacheStreams = false;
         String cache = null;
         Hashtable cookies = null;
         if(status != null)
         {
            opener = status.getUrlOpener();
            dontCacheStreams = status.getDontCacheStreams();
            cache = status.getCache();
            cookies = status.getCookies();
         }
         if(cache != null)
         {
            FISTfileCache fc =
LocalFISTenvironment.getFileCache(cache);
            if(fc != null)
            {
               cachedFile = fc.openCachedFile(url,cookies);
            }
         }
         // A cached copy is used as input only when it is read-only. If it cannot be opened, it is
         // dropped and the URL is fetched instead.
         if( (cachedFile!=null) && (cachedFile.isReadOnly()))
         {
            iStream = cachedFile.openInput();
            if(iStream == null)
            {
               cachedFile = null;
            }
         }
         // Also taken when no cache is named in status, or when the cached file is not read-only.
         if(iStream == null)
         {         
            iStream =
FISTnetUtils.openStream(url,opener,dontCacheStreams,cookies,status);
         }
         if(iStream != null)
         {
            int count = size;
            while(count > 0)
            {  
               len = iStream.read(data,offset,count);
               if(len <= 0)
                  break;
            
               offset += len;
               count -= len;
            }
         }
      }
      catch(IOException exc)
      {
         if(status!=null)
         {
            status.addIoError(new
StringBuffer().append("IO EXCEPTION FOR \"").append(url.toExternalForm()).append("\": ").append(exc.getMessage()).toString());
         }      
      }
      catch(SecurityException exc)
      {
         // A SecurityException from opening or reading is recorded like an IOException. With no
         // bytes read it ends in a null loader.
         if(status!=null)
         {
            status.addIoError(new
StringBuffer().append("SECURITY EXCEPTION FOR \"").append(url.toExternalForm()).append("\": ").append(exc.getMessage()).toString());
         }      
      }
      // The header size is recorded even when nothing was read, so a failed fetch leaves 0 bytes
      // read in status.
      if(status != null)
      {
         status.setBytesRead(offset);
      }
      if(offset <= 0)
      {
         FISTnetUtils.closeQuietly(iStream);
         return null;
      }
      
      loader = findLoader(data, 0, offset);
      if(loader == null)
      {
         FISTnetUtils.closeQuietly(iStream);
         return null;
      }
      loader.setUrl(url);
      // A cached file that is not read-only is still passed to the loader, even though the content
      // comes from the network stream.
      if(cachedFile !=null)
      {
         loader.setCachedFile(cachedFile);
      }
      // In single-buffer mode the rest of the stream is read here into one array and passed with
      // setData, so the loader gets no stream. An IOException part way keeps the bytes gathered so
      // far. runLoad sets status.setNeedsSingleBuffer() when a loader reports isNeedsSingleBuffer.
      if(status != null && status.getUseSingleBuffer())
      {
         ByteFISTbuffer byteFISTbuffer = new ByteFISTbuffer();
         byteFISTbuffer.appendBytes(data,0,offset);
         try
         {
            byteFISTbuffer.readFrom(iStream);
         }
         catch(IOException io)
         {
            if(status != null)
            {
               status.addIoError(new
StringBuffer().append("IO EXCEPTION FOR \"").append(url.toExternalForm()).append("\": ").append(io.getMessage()).toString());
            }
         }
         FISTnetUtils.closeQuietly(iStream);
         byte[] bufData = byteFISTbuffer.toByteArray();
         byteFISTbuffer.release();
         if(bufData != null)
         {
            loader.setData(bufData,0,bufData.length);
            // Bytes read becomes the full length, header included. Example: a 1024-byte header
            // plus 30000 more gives 31024.
            status.setBytesRead(bufData.length);
         }
      }
      else
      {
         // Otherwise the loader gets the open stream together with the header already taken from
         // it, and reading continues after those offset bytes.
         loader.setStream(iStream, data, offset);
      }
      return loader;
   }

   
   /**
    * Create a FISTdocLoader as per the initial URL, and the set
DocLoadConfig and DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param url    the URL to be parsed
    * @param status the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param config the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy the memory policy to use for constructing the FISTdoc
    * @param tfonts the tfonts to use for the FISTdoc and its objects
    * 
    * @return       a Doc
    * 
    * @see #doLoadDoc (URL,FISTdocLoadStatus, FISTdocLoadConfig, FISTmemoryPolicy, SharedFISTfonts)
    */
   public static FISTdoc loadDoc(URL url, FISTdocLoadStatus status,
FISTdocLoadConfig config, FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return getInstance().doLoadDoc(url, status, config, policy,tfonts);
   }
   /**
    * Create a FISTdocLoader as per the initial URL, and the set
DocLoadStatus. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param url    the URL to be parsed
    * @param status the DocLoadStatus to use for configuring the
FISTdocLoader
    * @param policy the memory policy to use for constructing the FISTdoc
    * @param tfonts the tfonts to use for the FISTdoc and its objects
    * 
    * @return       a Doc
    * 
    * @see #loadDoc (URL,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(URL url, FISTdocLoadStatus status,
FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(url, status, null, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial URL, and the set
DocLoadConfig. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param url    the URL to be parsed
    * @param config the DocLoadConfig to use for configuring the
FISTdocLoader
    * @param policy the memory policy to use for constructing the FISTdoc
    * @param tfonts the tfonts to use for the FISTdoc and its objects
    * 
    * @return       a Doc
    * 
    * @see #loadDoc (URL,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(URL url, FISTdocLoadConfig config,
FISTmemoryPolicy policy, SharedFISTfonts tfonts)
   {
      return loadDoc(url, null, config, policy,tfonts);
   }
   
   /**
    * Create a FISTdocLoader as per the initial URL. 
    * Configure the FISTdocLoader and parse the document (data).
    * 
    * @param url    the URL to be parsed
    * @param policy the memory policy to use for constructing the FISTdoc
    * @param tfonts the tfonts to use for the FISTdoc and its objects
    * 
    * @return       a Doc
    * 
    * @see #loadDoc (URL,FISTdocLoadStatus,FISTdocLoadConfig,FISTmemoryPolicy,SharedFISTfonts)
    */
   public static FISTdoc loadDoc(URL url, FISTmemoryPolicy policy,
SharedFISTfonts tfonts)
   {
      return loadDoc(url, null, null, policy,tfonts);
   }
   
   /**
    * Add the Class to the list of extensions applied when any
FISTdocLoader is used for parsing.
    * 
    * @param className   the name of the extension class
    */
   synchronized void doAddExtensionClass(String className)
   {
      // null and duplicate names are ignored. A class is registered only if it can be instantiated
      // now, and that instance is cached for the first loader that accepts it.
      if(className == null || extensionNames.contains(className) )
      {
         return;
      }
      Object obj = LocalFISTenvironment.instantiate(className);
      if(obj != null)
      {
         extensionNames.addElement(className);
         extensionInstances.addElement(obj);
      }
   }
   /**
    * Add the Class to the list of extensions applied when any FISTdocLoader is used for parsing.
    * 
    * @param className   the name of the extension class
    * 
    * @see #doAddExtensionClass (String)
    */
   public static void addExtensionClass(String className)
   {
      getInstance().doAddExtensionClass(className);
   }
   
   /**
    * Create a list of valid Classes that name an FISTdocLoader to use for
the parsing. Note that null for list disables the use of the list.
    * 
    * @param listValidClass   the list of doc loader class names
    */
   void doSetValidLoaderClasses(String[] listValidClass)
   {
      // The array is kept by reference, so later changes the caller makes to its elements affect
      // lookups.
      validLoaderClasses = listValidClass;
   }
   
   /**
    * Create a list of valid Classes that name an FISTdocLoader to use for the parsing. Note that null for list disables the use of the list.
    * 
    * @param classNames   the list of doc loader class names
    * 
    * @see #doSetValidLoaderClasses (String[])
    */
   public static void setValidLoaderClasses(String[] classNames)
   {
      getInstance().doSetValidLoaderClasses(classNames);
   }
   
   protected synchronized FISTdocLoader findLoader(byte[] data, int offset,
int len)
   {      
      // Groups are tried in this order and the first loader whose isFormatOf accepts the header
      // wins, so a format claimed by two loaders goes to the earlier one. Extensions are applied
      // only to the loader returned. The method is synchronized because lookup changes both the
      // loader vectors and the extension vectors.
      FISTdocLoader loader = findLoaderIn(
               mainLoaderInstances, mainLoaderNames, data, offset, len);
      if(loader != null)
      {
         applyExtensions(loader);
         return loader;
      }
      
      loader = findLoaderIn(
               awtLoaderInstances, awtLoaderNames, data, offset, len);
      if(loader != null)
      {
         applyExtensions(loader);
         return loader;
      }
      
      loader = findLoaderIn(
               otherLoaderInstances, otherLoaderNames, data, offset, len);
      if(loader != null)
      {
         applyExtensions(loader);
         return loader;
      }
      
      loader = findLoaderIn(textLoaderInstances, textLoaderNames,
                         data, offset, len);
      if(loader != null)
      {
         applyExtensions(loader);
         return loader;
      }
      return null;
   }
   
   private FISTdocLoader findLoaderIn(Vector instances, Vector names,
byte[] data, int offset, int len)
   {
      FISTdocLoader loader = null;
      for(int i = 0; i < instances.size(); i++)
      {        
         loader = null;
         Object obj = instances.elementAt(i);
         if(obj instanceof FISTdocLoader)
         {
            loader = (FISTdocLoader)obj;
         }
         else if(obj == null)
         {
            String className = (String)names.elementAt(i);
            // The valid-class list is checked only when a slot is empty. A loader already cached
            // in its slot is still probed after a later setValidLoaderClasses call drops its name.
            // An empty slot whose class is not valid stays null, so it becomes usable again if the
            // list is widened.
            if(isValidLoaderClass(className))
            {
               obj = LocalFISTenvironment.instantiate(className);
               if(obj == null)
               {
                  // marks the class as not loadable
                  obj = new Boolean(false);
               }
               // A slot holds null (not yet created), a FISTdocLoader (created, kept for probing)
               // or the Boolean marker (creation failed). The marker is neither null nor a loader,
               // so that class is skipped on every later lookup and never instantiated again.
               instances.setElementAt(obj,i);
               if(obj instanceof FISTdocLoader)
               {
                  loader = (FISTdocLoader)obj;
               }
            }
         }
         if(loader == null)
         {
            continue;
         }
         if(loader.isFormatOf(data,offset,len))
         {
            // The matched instance goes to the caller and its slot is reset to null, so no two
            // loads share a loader object. The next probe of this slot creates a fresh instance.
            // Instances that did not match stay cached for later probes.
            instances.setElementAt(null,i);
            return loader;
         }
      }
      return null;
   }
   
   private boolean  isValidLoaderClass(String className)
   {
      if(className == null)
      {
         return false;
      }
      String[] array = validLoaderClasses;
      // A null list means no restriction. An empty array lets no class be instantiated.
      if(array == null)
      {
         return true;
      }
      for(int i = 0; i < array.length; i++)
      {
         if(className.equals(array[i]))
         {
            return true;
         }
      }
      return false;
   }
   
   private void applyExtensions(FISTdocLoader loader)
   {
      for(int i = 0; i < extensionNames.size(); i++)
      {
         boolean loaded = false;
         Object ext = extensionInstances.elementAt(i);
         if(ext == null)
         {
            // An empty slot means the cached extension went to an earlier loader or was never
            // created, so a fresh instance is made for this loader. If creation fails the
            // extension is skipped now and tried again on the next lookup.
            ext = LocalFISTenvironment.instantiate((String)extensionNames.elementAt(i));
            if(ext == null)
            {
               continue;
            }
            loaded = true;
         }
         if(loader.acceptsExtension(ext))
         {
            // Each extension instance goes to at most one loader. An accepted cached instance
            // leaves its slot empty, and an accepted fresh instance is never stored.
            if(!loaded)
            {
               extensionInstances.setElementAt(null,i);
            }
         }
         else if(loaded)
         {
            // A fresh instance the loader refused is kept, so the next loader can be offered it
            // without another instantiation.
            extensionInstances.setElementAt(ext,i);
         }
      }
   }


   
   /**
    * The constructor of FISTdocLoadUtils registers the FISTdocLoaders in the
order in which they are tried:
    * 
    * 'Main' FISTdocLoaders:
    * 1   Packed Resources
    * 2   Tiff
    * 3   BitTiff
    * 4   Png
    * 5   Bitmap
    * 6   Pcx
    * 7   WinFax
    * 8   PDF
    * 9   PostScript
    * 10  PostScript Font
    * 11  Jpeg
    * 12  Jpc
    * 13  Jp2
    * 14  JBIG2
    * 15  DWF
    * 16  XML
    * 17  Zip
    * 18  DpView document annotations
    * 
    * AWT FISTdocLoaders:
    * 1   AWT
    * 2   Gray AWT
    * 
    * Proprietary FISTdocLoaders:
    * 1   MO:DCA
    * 2   FileNet
    * 3   PCL
    * 4   IOCA
    * 
    * ASCII/CALS FISTdocLoaders:
    * 1   Linedata
    * 2   Text
    */
   FISTdocLoadUtils()
   {
      // For each group, the names and instances vectors are index-aligned. Every instance slot
      // starts null, so a loader class is instantiated only when its slot is first probed.
      mainLoaderInstances = new Vector();
      awtLoaderNames = new Vector();
      awtLoaderInstances = new Vector();
      otherLoaderNames = new Vector();
      otherLoaderInstances = new Vector();
      textLoaderNames = new Vector();
      textLoaderInstances = new Vector();
      
      String mainLoaders[] = { "sybeVel.doc.load.PackedResourcesFISTdocLoader",
                               "sybeVel.doc.load.TiffFISTdocLoader",
                               "sybeVel.doc.load.BitTiffFISTdocLoader",
                               "sybeVel.doc.load.PngFISTdocLoader",
                               "sybeVel.doc.load.BmpFISTdocLoader",
                               "sybeVel.doc.load.PcxFISTdocLoader",
                               "sybeVel.doc.load.WinfaxFISTdocLoader",
                               "sybeVel.doc.load.PdfFISTdocLoader",
                               "sybeVel.doc.load.PsFISTdocLoader",
                               "sybeVel.doc.load.PsFontFISTdocLoader",
                               "sybeVel.doc.load.JpegFISTdocLoader",
                               "sybeVel.doc.load.JpcFISTdocLoader",
                               "sybeVel.doc.load.Jp2FISTdocLoader",
                               "sybeVel.doc.load.Jbig2FISTdocLoader",
                               "sybeVel.doc.load.DwfFISTdocLoader",
                               "sybeVel.doc.load.XmlFISTdocLoader",
                               "sybeVel.doc.load.ZipFISTdocLoader",
                               "sybeVel.doc.load.DpViewAnnotFISTdocLoader"     
                            };
      
      // Insertion order is the order in which loaders of this group are tried.
      for(int i = 0; i < mainLoaders.length; i++)
      {
         mainLoaderNames.addElement(mainLoaders[i]);
         mainLoaderInstances.addElement(null);
      }
      
      String awtLoaders[] = { "sybeVel.doc.load.AwtFISTdocLoader",
            "sybeVel.doc.load.GrayAwtFISTdocLoader" };
      
      for(int i = 0; i < awtLoaders.length; i++)
      {
         awtLoaderNames.addElement(awtLoaders[i]);
         awtLoaderInstances.addElement(null);
      }
      String otherLoaders[] = { "sybeVel.doc.load.ModcaFISTdocLoader",
                                "sybeVel.doc.load.FilenetFISTdocLoader",
                                "sybeVel.doc.load.PclFISTdocLoader",
                                "sybeVel.doc.load.IocaFISTdocLoader"
                             };
      
      for(int i = 0; i < otherLoaders.length; i++)
      {
         otherLoaderNames.addElement(otherLoaders[i]);
         otherLoaderInstances.addElement(null);
      }
      
      String textLoaders[] = { "sybeVel.doc.load.LinedataFISTdocLoader",
            "sybeVel.doc.load.TextFISTdocLoader" };
      
      for(int i = 0; i < textLoaders.length; i++)
      {
         textLoaderNames.addElement(textLoaders[i]);
         textLoaderInstances.addElement(null);
      }
   }
   
   /**
    * Created lazily. Synchronized so that concurrent first calls share one instance and one set of
    * caches.
    */
   private static synchronized FISTdocLoadUtils getInstance()
   {
      if(instance == null)
      {
         instance = new FISTdocLoadUtils();
      }
      return instance;
   }
}
