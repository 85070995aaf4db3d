/*
 * Writes a bilevel raster as an IOCA-style stream of self-describing records. writeRaster emits
 * fixed header records (segment, page, scale parameters, image, raster id), then compresses the
 * raster strip by strip and writes each strip as a length-prefixed data record, and closes with
 * end-image and end-segment records. Each strip's compressed bytes are gathered in a buffer first,
 * because the record header must carry their size. Rasters that are not BitFISTraster after
 * preparation are rejected with an error.
 */
package sybeVel.imaging.export;

import sybeVel.ByteFISTbuffer;
import sybeVel.FISTprogress;
import sybeVel.compress.CcittFISTcompressor;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.FISTraster;

/**
 * IOCA image exporter.
 */
public class IocaFISTrasterExporter extends BaseFISTrasterExporter {
//## Members: IocaFISTrasterExporter
  private int offset;
  private byte[] buffer4 = null;
//## Methods: IocaFISTrasterExporter

  /**
   * Write image in raster format and return status.
   * @param raster The raster image to export.
   * @param options Options or NULL.
   */
  protected boolean writeRaster(FISTraster raster, Object options) {
    FISTprogress subProgress = createSubProgress();
    int w = raster.getWidth();
    int h = raster.getHeight();
    FISTraster prepared = prepareRaster(raster, options);
    if (prepared == null) return false;
    if (prepared instanceof BitFISTraster) {
      writeBeginSegment();
      writeBeginPage();
      writeScaleParams(prepared.getResolution(), prepared.getAspectRatio(), w, h);
      int rasterId = -1;
      if (prepared instanceof BitFISTraster) {
        writeBeginImage(0x82, 0x01, -1);
        rasterId = 1;
      }
      if (rasterId >= 0) {
        writeRasterId(rasterId);
      }
      if (subProgress != null) subProgress.setTotal(getStripCount());
      ByteFISTbuffer br = new ByteFISTbuffer();
      reference(br);
      while (true) {
        int y = getStripStart();
        int h2 = writeStrip();
        if (h2 <= 0) break;
        br.seal();
        setSink(br);
        if (prepared instanceof BitFISTraster) {
          CcittFISTcompressor ccc = new CcittFISTcompressor(4);
          setCompressor(ccc);
          BitFISTraster rr = (BitFISTraster)prepared;
          int stride = rr.getLineStride();
          // The start is a bit position: the raster's bit offset plus stride times the strip's
          // first row y, so each strip's rows are read from y onward with the same stride.
          ccc.encodeRows(w, h2, rr.getInts(), rr.getBitOffset() + stride * y, stride);
          ccc.finish();
        }
        // The compressor is flushed while br is still the sink, so all its output lands in br
        // before the sink is cleared and the size is read.
        finishCompressor();
        setSink((ByteFISTbuffer) null);
        // Writing br only after compression lets writeDataSegment put the exact byte count into
        // the descriptor ahead of the data.
        writeDataSegment(br);
        if (subProgress != null) subProgress.advance();
      }
      dereference(br);
      releaseTemps();
      writeEndImage();
      writeEndSegment();
      return true;
    }
    printError("unknown raster type"); //$NON-NLS-1$
    releaseTemps();
    return false;
  }

  /**
   * Verify that an image format is supported, and if not, return a normalized format.
   * @param format Format code.
   * @return Normalized format code.
   */
  protected int normalizeFormat(int format) {
    // Codes 1, 4, 5 and 100 are kept as they are, and any other code becomes 1.
    switch (format) {
    case 1:
    case 4:
    case 5:
    case 100:
      return format;
    default:
      return 1;
    }
  }

  /**
   * Return true if the raster can be exported without further conversion.
   * @param raster The raster to test.
   */
  protected boolean supportsRaster(FISTraster raster) {
    if (raster instanceof BitFISTraster) {
      // A bit raster counts as directly exportable only when it has backing data, and every other
      // type returns true.
      return ((BitFISTraster)raster).getData() != null;
    }
    return true;
  }

  /**
   * Writes a 0x92 descriptor holding br's size, then streams br's bytes; an I/O error is reported
   * through printError rather than thrown.
   */
  private void writeDataSegment(ByteFISTbuffer br) {
    writeDescriptor(0x92, br.getSize());
    try {
      br.writeTo(createOutputStream());
    } catch (java.io.IOException e) {
      printError(e.toString());
    }
  }

  /**
   * Record header: 0xFE, the record id, then a 16-bit length, which is big-endian because the
   * constructor sets that byte order.
   */
  private void writeDescriptor(int id, int len) {
    writeByte(0xFE);
    writeByte(id);
    writeInt16(len);
  }

  private void writeRasterId(int index) {
    writeByte(0x96);
    writeByte(1);
    writeByte(index);
  }

  private void writeBeginImage(int encoding, int id, int optIndex) {
    writeByte(0x95);
    // The length byte counts the bytes that follow: encoding and id make 2, and an optional index
    // adds a third.
    writeByte(optIndex >= 0 ? 3 : 2);
    writeByte(encoding);
    writeByte(id);
    if (optIndex >= 0) {
      writeByte(optIndex);
    }
  }

  private void writeScaleParams(double rx, double ry, int w, int h) {
    writeByte(0x94);
    // The declared length 9 is one zero byte plus four 16-bit values.
    writeByte(9);
    {
      double c1 = rx;
      double c2 = rx;
      // Only one axis is scaled by the aspect ratio. For example, rx 300 with ry 0.5 gives c1 300
      // and c2 150; with ry 2 it gives c1 150 and c2 300. A ratio of 1 or less than or equal to 0
      // leaves both at rx.
      if (ry > 0) {
        if (ry < 1) {
          c2 *= ry;
        }
        else if (ry > 1) {
          c1 /= ry;
        }
      }
      writeByte(0);
      // Resolutions are stored in tenths and rounded, so 150 becomes 1500.
      writeInt16((int)(c1 * 10 + 0.5));
      writeInt16((int)(c2 * 10 + 0.5));
    }
    writeInt16(w);
    writeInt16(h);
  }

  private void writeEndImage() {
    writeOpCode(0x93);
  }

  private void writeBeginPage() {
    writeByte(0x91);
    writeByte(1);
    writeByte(0xff);
  }

  private void writeClose() {
    writeOpCode(0x8D);
  }

  private void writeEndTransform() {
    writeOpCode(0x8C);
  }

  private void writeEndSegment() {
    writeOpCode(0x71);
  }

  private void writeBeginSegment() {
    writeOpCode(0x70);
  }

  /**
   * Each op code is followed by a zero byte.
   */
  private void writeOpCode(int opCode) {
    writeByte(opCode);
    writeByte(0);
  }

//## Construction: IocaFISTrasterExporter

  public IocaFISTrasterExporter() {
    super("ioca", "Image/ioca", false); //$NON-NLS-1$ //$NON-NLS-2$
    setBigEndian(true);
  }

}
