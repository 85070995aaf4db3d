/*
 * Maps a short format name to an exporter class through a lazily built singleton table, creating a
 * new exporter per lookup; a jpeg request, which has no table entry, falls back to a separately
 * named class when the environment passes a version check.
 */
package sybeVel.imaging.export;

import sybeVel.LocalFISTenvironment;

import java.util.Hashtable;

/**
 * Export utilities class.
 *
 */
public class FISTimagingExportUtils {

   /**
    * Default exporter getter.
    */
   public static FISTrasterExporter getExporterFor(String mimeType) {
      return getInstance().getExporter(mimeType);
   }

   public FISTrasterExporter getExporter(String mimeType) {
      if (mimeType == null) return null;
      // Keys are the lowercase short names from the constructor, so a full MIME type finds no
      // entry.
      mimeType = mimeType.toLowerCase();
      Object obj;
      FISTrasterExporter result;
      String name = (String)formatMap.get(mimeType);
      if (name != null) {
         // A result that is not an exporter falls through to the jpeg check, then to null.
         obj = LocalFISTenvironment.instantiate(name);
         if (obj instanceof FISTrasterExporter) {
            result = (FISTrasterExporter)obj;
            return result;
         }
      }
      if (mimeType.equals("jpeg") && LocalFISTenvironment.isVersionAtLeast(1.4)) {
         obj = LocalFISTenvironment.instantiate("sybeVel.imaging.export.Java214JpegFISTrasterExporter");
         if (obj != null && (obj instanceof FISTrasterExporter)) {
            result = (FISTrasterExporter)obj;
            return result;
         }
      }
      return null;
   }

   FISTimagingExportUtils() {
      // Even indexes hold keys, odd indexes their class names.
      String nameMap[] = {
         "tiff", "sybeVel.imaging.export.TiffFISTrasterExporter",
         "png", "sybeVel.imaging.export.PngFISTrasterExporter",
         "bmp", "sybeVel.imaging.export.BmpFISTrasterExporter",
         "ioca", "sybeVel.imaging.export.IocaFISTrasterExporter"
      };
      for (int l = 0; l < nameMap.length; l += 2) {
         formatMap.put(nameMap[l], nameMap[l+1]);
      }
   }

   /**
    * Singleton support.
    */
   private static FISTimagingExportUtils instance;

   /**
    * Synchronized so concurrent first calls create one instance.
    */
   private static synchronized FISTimagingExportUtils getInstance() {
      if (instance == null) {
         instance = new FISTimagingExportUtils();
      }
      return instance;
   }
   /**
    * Mapping table for formats.
    */
   private Hashtable formatMap = new Hashtable();
}
