package sybeVel.imaging.export;

/**
 * Raster exporter output procedure interface.
 *
 */
public interface FISTrasterExporterProc {
   /**
    * All export processors can use this method to process strip before
    * row data will be sent to an output buffer.
    */
   public void onRasterStrip(sybeVel.imaging.FISTraster mainRaster, Object mainRasterArg, int bufX, int bufY, sybeVel.imaging.FISTraster buffer, Object bufferArg);
}
