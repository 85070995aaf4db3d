package sybeVel.doc.load;

import sybeVel.FISTpropsObj;
import sybeVel.IntFISTvector;

import java.util.Vector;

/** Loader of packed resource files.
 */
public class PackedResourcesFISTdocLoader extends BaseFISTdocLoader
{
    /** parse props method.
     */
    protected void onDocProps(FISTpropsObj props)
    { setMsbFirst(true); String obj_sig = "NetBrandPackedResources1.0"; for (int i = 0; i < obj_sig.length(); i++) { if (readUInt8() != obj_sig.charAt(i)) { return; } } while (true) { int code = readUInt8(); if (code < 0) { return; } else if (code == 0x0a) { break; } } props.setValue("File Format","NetBrand Packed Resources"); boolean ok = true; IntFISTvector codes = new IntFISTvector(); Vector names = new Vector(); IntFISTvector seeks = new IntFISTvector(); IntFISTvector sizes = new IntFISTvector(); while (true) { int code = readInt32(); if (code == 0) { break; } String name = readUntil(0); int seek = readInt32(); int size = readInt32(); codes.addElement(code); names.addElement(name); seeks.addElement(seek); sizes.addElement(size); } for (int i = 0; i < codes.size(); i++) { int code = codes.get(i); String name = (String) names.elementAt(i); int seek = seeks.get(i); int size = sizes.get(i); if (seekTo(seek)) { Object obj = null; if (code == 0x666F6E74) { obj = new PackedFISTfontResource(); } if ((obj != null) && (size > 0)) { byte[] bytes = readSizedBlock(size); if (bytes != null) { byte[] data = ((PackedFISTfontResource) obj).loadData(size); if (data != null) { System.arraycopy(bytes,0,data,0,size); ((PackedFISTfontResource) obj).setDeferred(true); putProperty(name,obj); } } else { ok = false; } } } else { ok = false; } } codes.clear(); names.removeAllElements(); seeks.clear(); sizes.clear(); if (ok) { markStopped(); } }

    /** Reads size bytes in growing steps; returns null if the file holds fewer bytes.
     */
    private byte[] readSizedBlock(int size)
    { byte[] buf = new byte[Math.min(size, 65536)]; int n = 0; while (n < size) { if (n == buf.length) { byte[] buf_ = new byte[(int) Math.min((long) size, 2L * buf.length)]; System.arraycopy(buf,0,buf_,0,n); buf = buf_; } int r = readBytes(buf,n,buf.length - n); if (r <= 0) { return null; } n += r; } return buf; }

    /** is format of method.
     */
    protected boolean onData(byte[] data, int seek, int size)
    { String obj_sig = "NetBrandPackedResources1.0"; int size_ = obj_sig.length(); if (size >= size_) { for (int i = 0; i < size_; i++) { if (data[seek + i] != (byte) obj_sig.charAt(i)) { return false; } } return true; } return false; }
}
