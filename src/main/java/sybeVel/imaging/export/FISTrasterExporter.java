package sybeVel.imaging.export;

/**
 * Exporters write either to a caller's stream, returning a success flag, or to a new buffer,
 * returning null on failure.
 */
public interface FISTrasterExporter extends sybeVel.FISTobj {

   /**
    * Returns exporter's mime type.
    */
   public java.lang.String getMimeType();
   
   /**
    * Short format key, such as those used by FISTimagingExportUtils.
    */
   public java.lang.String getFormatName();

   /**
    * Exports a raster image set into output stream.<br>
    * @param rasterSet <code>sybeVel.imaging.FISTrasterSet</code> source image set to be exported.
    * @param stream <code>java.io.OutputStream</code> instance to retrieve exported data.
    * @return boolean true for success.
    */
   public boolean exportSet(sybeVel.imaging.FISTrasterSet rasterSet, java.io.OutputStream stream);
   
   /**
    * Exports a raster image set into a buffer.<br>
    * @return ByteFISTbuffer instance or null in case of an error.
    */
   public sybeVel.ByteFISTbuffer exportSetToBuffer(sybeVel.imaging.FISTrasterSet rasterSet);
   
   /**
    * Exports a single raster image.
    */
   public boolean exportRaster(sybeVel.imaging.FISTraster raster, Object transformations, java.io.OutputStream stream);
   
   /**
    * Exports a single raster image.
    */
   public sybeVel.ByteFISTbuffer exportRasterToBuffer(sybeVel.imaging.FISTraster raster, Object transformations);

   /**
    * Exporter enabled flag.
    * @return boolean true for enabled exporter.
    */
   public boolean isEnabled();
   
   /**
    * Removes exporter procedure.
    */
   public void removeProc(FISTrasterExporterProc proc);
   
   /**
    * Adds exporter procedure.
    */
   public void addProc(FISTrasterExporterProc proc, Object proc_arg);
   
   /**
    * Sets export scale.
    */
   public void setScale(double s1);
   /**
    * Progress object setter.
    */
   public void setProgress(sybeVel.FISTprogress progress);
}
