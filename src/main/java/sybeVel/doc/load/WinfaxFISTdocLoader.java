/*
 * Decodes a WinFax image. After checking a two-byte signature and a resolution byte, it reads the
 * width and line count as low-byte-first 16-bit values, seeks to offset 100, and decodes the rows
 * with a CCITT decompressor into an RLE raster. The horizontal resolution is fixed at 204 dpi, and
 * the resolution byte sets the aspect ratio. onData applies the same header check to a data
 * sample.
 */
package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.decompress.CcittFISTdecompressor;

public class WinfaxFISTdocLoader extends BaseBitRasterFISTdocLoader {
    private int lineWidth;
    private int lineCount;

    @Override
    protected void onDocProps(FISTpropsObj meta) {
      // The 16-bit header values are read low byte first.
      setMsbFirst(false);
        // && stops reading after a wrong first byte; a wrong signature returns without an error,
        // while a wrong third byte prints one.
        if ( readUInt8() == 0x0b && readUInt8() == 0x23 ) {
            int id2 = readUInt8();
            if ( id2 == 0xc8 || id2 == 0x64) {
                meta.setValue("File Format","WinFax");
                FISTprogress base = getProgressBase();
                if ( base != null) {
                    base.setValue(1);
                }
                FISTprogress sink = getProgressSink();
                lineWidth = readUInt16();
                lineCount = readUInt16();
                if ( !(seekTo(100)) ) {
                    return;
                }
                createRleRaster(lineWidth,lineCount);
                double dpi = 204.0;
                CcittFISTdecompressor ccitt = new CcittFISTdecompressor(3,true,lineWidth);
                setDecompressor(ccitt);
                if ( sink != null) {
                    sink.setValue(lineCount);
                }
                int r = decodeRows(0,lineCount,1,sink);
                closeDecompressor();
                // When the stream holds fewer rows than the header claims, the row count is cut to
                // the rows decoded.
                if ( r < lineCount) {
                    setRowCount(r);
                }
                double dpiV;
                // The ratio is vertical over horizontal: 98 / 204 is about 0.48, and 196 / 204
                // about 0.96.
                if ( id2 == 0x64) {
                    dpiV = 98.0 / dpi;
                }
                else {
                    dpiV = 196.0 / dpi;
                }
                setDpiX(dpi);
                setAspectRatio(dpiV);
                finishImage();
                if ( base != null) {
                    base.advance();
                }
                return;
            }
            printError("not a WinFax file");
        }
    }

    @Override
    protected boolean onData(byte[] b,int off,int len) {
        // The sample must reach past offset 100, where the image data starts.
        if ( len <= 100 ) {
            return false;
        }
        if ( b[off] != 0x0b || b[off + 1] != 0x23 ) {
            return false;
        }
        if ( b[off + 2] != (byte)0xc8 && b[off + 2] != (byte)0x64 ) {
            return false;
        }
        return true;
    }

    public WinfaxFISTdocLoader() {
        super();
        lineWidth = -1;
        lineCount = -1;
    }
}
