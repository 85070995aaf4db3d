package sybeVel.imaging.export;

/**
 * Region of the buffer: pos is where reserved_bytes placeholder bytes begin, and marker data
 * follows them.
 */
class BaseFISTrasterExporterMarker {
   /**
    * Reserved bytes counter.
    */
   int reserved_bytes;
   /**
    * Position of the marker in the output buffer.
    */
   int pos;
}
