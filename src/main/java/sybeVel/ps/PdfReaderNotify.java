package sybeVel.ps;

/**
 * An interface to be notified of objects parsed by the
 * PdfReader class.
 *
 */
public interface PdfReaderNotify {
  /**
   * Notification that an object has been parsed.
   *
   * @param reader the reader instance
   * @param obj_num the object number
   * @param obj_gen the generation number
   */
  public void objectParsed(PdfReader reader, int obj_num, int obj_gen);
} // end public abstract interface
