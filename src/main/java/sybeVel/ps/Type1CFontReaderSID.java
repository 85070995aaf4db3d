package sybeVel.ps;

/**
 * A string Identifier used by a Type1CFontReader.
 */
class Type1CFontReaderSID {

  /**
   * sid is fixed at construction.
   */
  private int sid;


  int getSID() {
    return sid;
  } // end method


  Type1CFontReaderSID(int sid) {
    this.sid = sid;
  } // end constructor


} // end class
