package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.imaging.BaseExtFISTraster;
import sybeVel.imaging.BitFISTrasterDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.IndexedFISTrasterWriter;
import sybeVel.imaging.StdBitFISTraster;
import sybeVel.imaging.StdIndexedFISTraster;
import sybeVel.imaging.StdIntFISTraster;

/** Loader of PCX images.
 */
public class PcxFISTdocLoader extends BaseFISTdocLoader
{
    /** parse props method.
     */
    protected void onDocProps(FISTpropsObj props)
    { setMsbFirst(false); if (readUInt8() != 0x0a) { return; } int version = readUInt8(); if ((version != 2) && (version != 5)) { return; } props.setValue("File Format","PCX"); FISTprogress progress = getProgressBase(); if (progress != null) { progress.setTotal(1); } int encoding = readUInt8(); int bitsPerPixel = readUInt8(); int x_min = readUInt16(); int y_min = readUInt16(); int x_max = readUInt16(); int y_max = readUInt16(); int hres = readUInt16(); int vres = readUInt16(); int[] palette = new int[16]; for (int n = 0; n < 16; n++) { palette[n] = readUInt24(); } readUInt8(); int planes = readUInt8(); int bytesPerLine = readUInt16(); int colorMode = readUInt16(); skip(58); int width = (x_max - x_min) + 1; int height = (y_max - y_min) + 1; double dpi = 0; double double_dot = 1.0; if ((hres > 0) || (vres > 0)) { boolean double_dot_ = false; if (hres > vres) { dpi = hres; double_dot_ = vres > 0; } else { dpi = vres; double_dot_ = (hres > 0) && (hres < vres); } if (double_dot_) { double_dot = vres / (double) hres; } } int nColors = 16; if ((bitsPerPixel != 8) || (planes == 1)) { if ((version == 3) || (version == 5) || ((bitsPerPixel * planes) == 1)) { nColors = (1 << (bitsPerPixel * planes)); } } if ((bitsPerPixel >= 8) && (planes != 1)) { nColors = 0; } int[] palette_ = null; if (nColors > 0) { palette_ = new int[nColors]; if (nColors <= 16) { System.arraycopy(palette,0,palette_,0,nColors); } } BaseExtFISTraster raster = null; FISTprogress progress_ = getProgressSink(); BitFISTrasterDest dest = null; int bitMode = 1; boolean opaqueBit = false; if (bitsPerPixel == 1) { int background = 0xffffff; int foreground = 0x000000; if ((palette_ != null) && (palette_.length >= 2)) { background = palette_[0]; foreground = palette_[1]; } if (bitMode == 1) { int background_ = background & 0xffffff; int foreground_ = foreground & 0xffffff; if (background_ == 0) { if (foreground_ == 0xffffff) { bitMode = 100; background = 0x0000ff; foreground = 0x000000; opaqueBit = true; } } else if (background_ == 0xffffff) { if (foreground_ == 0) { bitMode = 100; background = 0x0000ff; foreground = 0x000000; } } } raster = new StdBitFISTraster(bitMode,width,height,background,foreground,getMemoryPolicy()).withResolution(dpi).withAspectRatio(double_dot); dest = FISTrasterUtils.getBitDest(raster); } else if (bitsPerPixel <= 8) { raster = new StdIndexedFISTraster(bitMode,width,height,palette_,getMemoryPolicy()).withResolution(dpi).withAspectRatio(double_dot); IndexedFISTrasterWriter w = (IndexedFISTrasterWriter) FISTrasterUtils.getWriter(raster); } else { raster = new StdIntFISTraster(bitMode,width,height,getMemoryPolicy()).withResolution(dpi).withAspectRatio(double_dot); FISTrasterUtils.getWriter(raster); } int pixels1[] = null; if (bitsPerPixel == 1) { pixels1 = new int[1]; } int rleCount = -1; int rleValue = 0x00; int byteCount; if (progress_ != null) { progress_.setTotal(height); } for (int y = 0; y < height; y++) { byteCount = bytesPerLine; for (int x = 0; x < width; x++) { switch (bitsPerPixel) { case 1: { int value; if (encoding == 0) { value = readUInt8(); } else { if (rleCount <= 0) { rleValue = readUInt8(); if ((rleValue & 0xc0) == 0xc0) { rleCount = rleValue & 0x3f; rleValue = readUInt8(); } } value = rleValue; rleCount--; } if (value < 0) { return; } byteCount--; if (opaqueBit) { value ^= 0xffffffff; } pixels1[0] = (value << 24); dest.writePixels(x,y,8,1,pixels1,0,0,0); x += 7; break; } default: addClass("unsupported bits per pixel=" + bitsPerPixel); break; } } /* skip the rest of the line */ while (byteCount-- > 0) { if (encoding == 0) { readUInt8(); } else { if (rleCount <= 0) { rleValue = readUInt8(); if ((rleValue & 0xc0) == 0xc0) { rleCount = rleValue & 0x3f; rleValue = readUInt8(); } } rleCount--; } } if (progress_ != null) { progress_.advance(); } } if (nColors > 16) { readUInt8(); for (int n = 0; n < nColors; n++) { palette_[n] = readUInt24(); } } addImage(raster); if (progress != null) { progress.advance(); } }

    /** is format of method.
     */
    protected boolean onData(byte[] data, int seek, int size)
    { return (size >= 14) && (data[seek] == 0x0a) && ((data[seek + 1] == 2) || (data[seek + 1] == 5)); }
}
