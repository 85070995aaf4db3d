package sybeVel.ps;

import sybeVel.FISTmd5;

import java.util.Hashtable;

/**
 * Decrypts one object's data. The key is derived from the encryption dictionary, the file id, and
 * the object and generation numbers.
 */
public class StandardDecryptFISTpsFilter
  extends BaseFISTpsFilter {

  private boolean eof = false;
  private int[] rc4State;
  private int rc4I;
  private int rc4J;
  private int permissions;
  private int revision;
  private StringBuffer userPassword;
  private StringBuffer ownerPassword;
  private int version;
  private int keyLength;


  /**
   * Read a byte from the source.
   *
   * @return A byte in the range 0-255 as an unsigned value, or -1 if at the
   * end of file.
   */
  public int readByte() {
    if (eof) return -1;
    int inByte = readSource();
    if (inByte < 0) {
      eof = true;
      return -1;
    } // end if
    // RC4 keystream step, XORed with the input byte
    rc4J = (rc4J + 1) & 0xff;
    rc4I = (rc4I + rc4State[rc4J]) & 0xff;
    int tmp = rc4State[rc4J];
    rc4State[rc4J] = rc4State[rc4I];
    rc4State[rc4I] = tmp;
    return inByte ^ rc4State[(rc4State[rc4J] + rc4State[rc4I]) & 0xff];
  } // end method


  // set up the RC4 decryption state, given the key
  private void initRc4Key(byte[] key) {
    int i;
    int j;
    int tmp;

    rc4State = new int[256];
    for (i = 0; i < 256; ++i) rc4State[i] = i;
    j = 0;
    for (i = 0; i < 256; ++i) {
      j = (j + rc4State[i] + key[i % key.length]) & 0xff;
      tmp = rc4State[i];
      rc4State[i] = rc4State[j];
      rc4State[j] = tmp;
    } // end for
    rc4I = rc4J = 0;
  } // end method


  /**
   * Copies up to 32 password characters, keeping the low 8 bits of each. The rest is filled from
   * the start of the fixed table, so "abc" takes 29 table bytes.
   */
  private byte[] padPassword(String userPass) {
    int i;
    int j;
    byte[] userPassBytes;
    byte[] pwBytes8 = new byte[] {
      0x28, (byte)0xbf, 0x4e, 0x5e, 0x4e, 0x75, (byte)0x8a,
      0x41, 0x64, 0x00, 0x4e, 0x56, (byte)0xff, (byte) 0xfa, 0x01, 0x08,
      0x2e, 0x2e, 0x00, (byte)0xb6, (byte)0xd0, 0x68, 0x3e,
      (byte)0x80, 0x2f, 0x0c, (byte)0xa9, (byte)0xfe, 0x64, 0x53, 0x69,
      0x7a
    };
    userPassBytes = new byte[32];
    i = 0;
    if (userPass != null) {
      for (j = 0; ((j < userPass.length()) && (i < 32)); ++j) userPassBytes[i++] = (byte)userPass.charAt(j);
    } // end if
    for (j = 0; i < 32; ++j) userPassBytes[i++] = pwBytes8[j];
    return userPassBytes;
  } // end method


  /**
   * Create a new
   * StandardDecryptFISTpsFilter for the given object of an encrypted document.
   */
  public StandardDecryptFISTpsFilter(Hashtable encryptDict, FISTpsReader src, String fileId, int objNum, int genNum) {
    int i;
    int j;
    byte[] digestBytes;
    byte[] key;
    byte[] fileIdBytes;
    byte[] userPasswordBytes;
    byte[] ownerBytes;
    int n;
    byte[] permBytes;
    byte[] objKey;
    FISTmd5 md5;
    FISTmd5 digest;

    version = src.getIntEntry(encryptDict, "V");
    // For any other version keyLength stays 0.
    switch (version) {
      case 1:
        keyLength = 40;
        break;
      case 2:
      case 3:
        keyLength = src.getIntEntry(encryptDict, "Length");
        if (keyLength < 0) keyLength = 40;
        break;
    } // end switch
    ownerPassword = src.getStringBufferEntry(encryptDict, "O");
    userPassword = src.getStringBufferEntry(encryptDict, "U");
    permissions = src.getIntEntry(encryptDict, "P");
    revision = src.getIntEntry(encryptDict, "R");
    md5 = new FISTmd5();
    // The key is always derived from the empty user password.
    userPasswordBytes = padPassword("");
    md5.update(userPasswordBytes);
    ownerBytes = new byte[ownerPassword.length()];
    for (j = 0; j < ownerBytes.length; ++j) ownerBytes[j] = (byte)ownerPassword.charAt(j);
    md5.update(ownerBytes);
    permBytes = new byte[4];
    // P is fed to the digest as four little-endian bytes.
    permBytes[0] = (byte)(permissions & 0xff);
    permBytes[1] = (byte)((permissions >> 8) & 0xff);
    permBytes[2] = (byte)((permissions >> 16) & 0xff);
    permBytes[3] = (byte)((permissions >> 24) & 0xff);

    md5.update(permBytes);
    if (fileId != null) {
      fileIdBytes = new byte[fileId.length()];
      for (j = 0; j < fileIdBytes.length; ++j) fileIdBytes[j] = (byte)fileId.charAt(j);
      md5.update(fileIdBytes);
    } // end if

    if (revision == 3) {
    } // end if
    int keylen = 5;

    digestBytes = md5.digest();
    // Revision 3 rehashes the digest's first keyLength/8 bytes 50 times and takes as many (128
    // gives 16). Other revisions take 5 bytes.
    if (revision == 3) {
      keylen = keyLength / 8;
      for (i = 0; i < 50; ++i) {
        digest = new FISTmd5();
        byte[] prefix = new byte[keylen];
        for (j = 0; j < keylen; ++j) prefix[j] = digestBytes[j];
        digest.update(prefix);
        digestBytes = digest.digest();
      } // end for
    } // end if
    objKey = new byte[keylen + 5];
    for (i = 0; i < keylen; ++i) objKey[i] = digestBytes[i];
    // The object number contributes its low three bytes and the generation its low two, least
    // significant first.
    objKey[i++] = (byte)(objNum & 0xff);
    objKey[i++] = (byte)((objNum >> 8) & 0xff);
    objKey[i++] = (byte)((objNum >> 16) & 0xff);
    objKey[i++] = (byte)(genNum & 0xff);
    objKey[i++] = (byte)((genNum >> 8) & 0xff);
    md5 = new FISTmd5();
    md5.update(objKey);
    key = md5.digest();
    n = keylen + 5;
    // The key is capped at 16 bytes. keylen 5 gives 10, keylen 16 gives 16.
    if (n > 16) n = 16;
    byte[] rc4Key = new byte[n];
    for (i = 0; i < n; ++i) rc4Key[i] = key[i];
    initRc4Key(rc4Key);
  } // end constructor
} // end class
