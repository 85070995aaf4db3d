/*
 * Writes rasters from a FISTrasterSet as a TIFF file, with one image file directory per raster.
 * writeSet drives the process. For each page it calls writePage, which prepares the raster,
 * records the header tags in the sorted tags vector and compresses the pixel rows strip by strip
 * into byte arrays. writeSet then computes every tag's file offset, writes the header, the
 * directory and the values through writeIfd and writeTagValues, and calls clearTags before the
 * next page. Bilevel rasters go through a CCITT compressor; the other accepted channel codes go
 * through LZW or no compression.
 */
package sybeVel.imaging.export;

import sybeVel.ByteFISTbuffer;
import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.compress.BaseFISTcompressor;
import sybeVel.compress.CcittFISTcompressor;
import sybeVel.compress.LzwFISTcompressor;
import sybeVel.compress.NullFISTcompressor;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterSet;

import java.util.Vector;

/** TIFF exporter.
  */

public class TiffFISTrasterExporter extends BaseFISTrasterExporter
  {
    /**
     * Values above zero are written as the Orientation tag (274); the constructor's default of -1
     * leads to 1.
     */
    private int orientation;
    /**
     * multiPage picks tag 255 instead of 254 for the page type and suppresses tag 296; compact
     * places the tag values before the directory instead of after it.
     */
    private boolean multiPage,compact,t4Encoding,lzwCompression;
    /**
     * Tags of the page being written, kept in ascending tagId order by addTag; writePage fills it,
     * writeSet lays it out and clearTags empties it.
     */
    private Vector tags = new Vector();

  /**
   * Keeps the codes 1, 4, 5 and 100 and maps any other code to 1, so a request for 3 yields 1.
   */
  protected int normalizeFormat(int format)
    {
    switch(format)
      {
      case 1:
      case 4:
      case 5:
      case 100:
        break;
      default:
        format = 1;
        break;
      }
    return(format);
    }

     protected boolean supportsRaster(FISTraster raster)
      {
      // BitFISTraster pages are encoded straight from their getInts() word array, so one without
      // that array is refused; every other raster type is accepted.
      return(!(raster instanceof BitFISTraster) || ((BitFISTraster)raster).getInts() != null);
      }

  /**
   * Builds the tag list and compressed strip data for one page; first marks the first page in the
   * sub-file type tag. Returns false on bad dimensions, a failed prepareRaster, zero channels or
   * an unhandled channel code.
   */
  protected boolean writePage(FISTraster raster,Object info,boolean first)
    {
    int channels,row,column,count,pred,width,height;
    int[] strip_sizes;
    byte[][] strip_array;
    FISTprogress progress = createSubProgress();
    FISTraster source_raster = raster;

    width = source_raster.getWidth();
    height = source_raster.getHeight();
    if(width <= 0 || height <= 0)
      {
      printError("export failed - source dimensions.");
      return(false);
      }
    // prepareRaster may return a different raster; the photometric test below still reads
    // source_raster.
    raster = prepareRaster(source_raster,info);
    if(raster == null)
      return(false);
    channels = raster.getChannels();
    if(channels <= 0)
      {
      printError("export failed - source format.");
      releaseTemps();
      return(false);
      }

    addTag(new TiffFISTrasterExporterTag(305,"Sample Imaging Toolkit"));
    // With multiPage, SubfileType (255) is 1 for the first page and 3 after it; otherwise
    // NewSubfileType (254) is 0 or 2.
    if (multiPage)
      addTag(new TiffFISTrasterExporterTag(255,first ? (short)1 : (short)3));
    else
      addTag(new TiffFISTrasterExporterTag(254,first ? 0 : 2));
    addTag(new TiffFISTrasterExporterTag(256,(short)width));
    addTag(new TiffFISTrasterExporterTag(257,(short)height));
    pred = 0;
    // pred stays 0 unless an LZW branch sets it, and it selects the differencing loops when the
    // strips are written below.
    if (raster instanceof BitFISTraster)
      {
      addTag(new TiffFISTrasterExporterTag(277,(short)1));
      addTag(new TiffFISTrasterExporterTag(258,(short)1));
      // T4 uses Compression 3 with T4Options 4, the fill-bit option that pairs with the
      // byte-aligned end-of-line codes set on the compressor below; otherwise Compression 4 (T6)
      // is used with T6Options 0.
      if (t4Encoding)
        {
        addTag(new TiffFISTrasterExporterTag(259,(short)3));
        addTag(new TiffFISTrasterExporterTag(292,4));
        }
      else
        {
        addTag(new TiffFISTrasterExporterTag(259,(short)4));
        addTag(new TiffFISTrasterExporterTag(293,0));
        }
      // Stays 0 (WhiteIsZero) unless the source is bilevel and its clear value ranks above its set
      // value under invertedValue, which selects 1 (BlackIsZero).
      int PhotometricInterpretation = 0;
      if (source_raster instanceof BitFISTraster) {
          int mv_;
          BitFISTraster ritem_ = (BitFISTraster) source_raster;
          mv_ = source_raster.getChannels();
          if (FISTimagingUtils.invertedValue(mv_, ritem_.getClearValue()) >
              FISTimagingUtils.invertedValue(mv_, ritem_.getSetValue()))
              PhotometricInterpretation = 1;
      }
      addTag(new TiffFISTrasterExporterTag(262,(short)PhotometricInterpretation));
      addTag(new TiffFISTrasterExporterTag(266,(short)1));
      addTag(new TiffFISTrasterExporterTag(280,(short)0));
      addTag(new TiffFISTrasterExporterTag(281,(short)1));
      addTag(new TiffFISTrasterExporterTag(284,(short)1));
      }
    else
      {
      // Channel code 100 is written as one 8-bit grey sample, 1 as three 8-bit samples with RGB
      // photometry, and 4 and 5 as four 8-bit samples with photometry 5; any other code aborts the
      // page.
      if(channels == 100)
        {
        addTag(new TiffFISTrasterExporterTag(277,(short)1));
        addTag(new TiffFISTrasterExporterTag(258,(short)8));
        addTag(new TiffFISTrasterExporterTag(262,(short)1));
        addTag(new TiffFISTrasterExporterTag(259,lzwCompression ? (short)5 : (short)1));
        if(lzwCompression)
          {
          // Setting pred makes the Predictor tag (317) value 2, horizontal differencing, which is
          // only used together with LZW.
          pred = 1;
          addTag(new TiffFISTrasterExporterTag(317,pred != 0 ? (short)2 : (short)1));
          }
        addTag(new TiffFISTrasterExporterTag(280,(short)0));
        addTag(new TiffFISTrasterExporterTag(281,(short)255));
        addTag(new TiffFISTrasterExporterTag(284,(short)1));
        }
      else if(channels == 1)
        {
        addTag(new TiffFISTrasterExporterTag(277,(short)3));
        addTag(new TiffFISTrasterExporterTag(258,new short[]{8,8,8}));
        addTag(new TiffFISTrasterExporterTag(262,(short)2));
        addTag(new TiffFISTrasterExporterTag(259,lzwCompression ? (short)5 : (short)1));
        if(lzwCompression)
          {
          pred = 1;
          addTag(new TiffFISTrasterExporterTag(317,pred != 0 ? (short)2 : (short)1));
          }
        addTag(new TiffFISTrasterExporterTag(284,(short)1));
        }
      else if(channels == 4 || channels == 5)
        {
        addTag(new TiffFISTrasterExporterTag(277,(short)4));
        addTag(new TiffFISTrasterExporterTag(258,new short[]{(short)8,(short)8,(short)8,(short)8}));
        addTag(new TiffFISTrasterExporterTag(262,(short)5));
        addTag(new TiffFISTrasterExporterTag(259,lzwCompression ? (short)5 : (short)1));
        if(lzwCompression)
          {
          pred = 1;
          addTag(new TiffFISTrasterExporterTag(317,pred != 0 ? (short)2 : (short)1));
          }
        addTag(new TiffFISTrasterExporterTag(284,(short)1));
        }
      else
        {
        releaseTemps();
        return(false);
        }
      }
    if(orientation > 0)
      addTag(new TiffFISTrasterExporterTag(274,(short)orientation));
    else
      addTag(new TiffFISTrasterExporterTag(274,(short)1));
    // Resolution comes from getScale() when that is positive, else from the raster; when neither
    // is positive, no resolution tags are written.
    double tscale = raster.getResolution();
    double scaling = getScale();
    if(scaling > 0)
      tscale = scaling;

    // An aspect ratio above 1 divides the horizontal value and one between 0 and 1 multiplies the
    // vertical: 300 with ratio 2 gives 150 by 300, and with ratio 0.5 gives 300 by 150. Both are
    // truncated to int and stored as rationals over 1.
    if(tscale > 0)
      {
      double vdpi = tscale;
      double hdpi = tscale;
      double vscale = raster.getAspectRatio();
      if(vscale > 1)
        hdpi /= vscale;
      else if(vscale < 1 && vscale > 0)
        vdpi *= vscale;
      if (!multiPage)
        addTag(new TiffFISTrasterExporterTag(296,(short)2));
      addTag(new TiffFISTrasterExporterTag(282,(int)hdpi,1));
      addTag(new TiffFISTrasterExporterTag(283,(int)vdpi,1));
      }
    int strip_height = getStripHeight();
    addTag(new TiffFISTrasterExporterTag(278,strip_height));
    int strips = getStripCount();
    strip_array = new byte[strips][];
    strip_sizes = new int[strips];

    // Every strip is encoded through this one buffer as the sink; each pass stores
    // buffer.toByteArray(), taken after finishCompressor(), as that strip's data.
    ByteFISTbuffer buffer = new ByteFISTbuffer();
    reference(buffer);
    setSink(buffer);
    if(progress != null)
      progress.setValue(strips);
    for(row=0; row<strips; row++)
      {
      buffer.seal();
      int strip = getStripStart();
      // writeStrip returns the number of rows in the strip that starts at row getStripStart(). A
      // count of zero or less ends the loop early, leaving later slots null with size 0, and
      // writeSet gives those slots offset 0.
      int strip_count = writeStrip();
      if(strip_count <= 0)
        break;

      if (raster instanceof BitFISTraster)
        {
        // Each strip gets a new compressor, mode 3 for T4 or 4 for T6.
        CcittFISTcompressor compressor = new CcittFISTcompressor(t4Encoding ? 3 : 4);
        if (t4Encoding)
          {
          compressor.setEndOfLine(true);
          compressor.setByteAlign(true);
          }
        setCompressor(compressor);
        BitFISTraster ritem = (BitFISTraster) raster;
        int stride = ritem.getLineStride();
        // Encodes strip_count rows of width pixels, starting at word getWordOffset() plus strip rows
        // of getLineStride().
        compressor.encodeRows(width,strip_count,ritem.getInts(),
                              ritem.getWordOffset()+strip*stride,stride);
        compressor.finish();
        }
      else
        {
        if(channels == 100)
          {
          BaseFISTcompressor compressor;
          if(lzwCompression)
            {
            compressor = new LzwFISTcompressor();
            ((LzwFISTcompressor)compressor).setEarlyChange(true);
            }
          else
            compressor = new NullFISTcompressor();
          setCompressor(compressor);
          for(column=0; column<strip_count; column++)
            {
            // horizontal differencing predictor: each sample is written as the difference to the previous one
            if(pred != 0)
              {
              // delta tracks the previous sample, so each byte written is the change modulo 256:
              // samples 10, 12 and 9 give bytes 10, 2 and 253. The first sample is taken against
              // 0.
              int delta = 0;
              for(count=0; count<width; count++)
                {
                int value = raster.getSample(count,strip+column)&0xff;
                int diff = value-delta;
                writeByte(diff&0xff);
                delta += diff;
                }
              }
            else
              {
              for(count=0; count<width; count++)
                writeByte(raster.getSample(count,strip+column)&0xff);
              }
            }
          }
        else if(channels == 1)
          {
          BaseFISTcompressor compressor;
          if(lzwCompression)
            {
            compressor = new LzwFISTcompressor();
            ((LzwFISTcompressor)compressor).setEarlyChange(true);
            }
          else
            compressor = new NullFISTcompressor();
          setCompressor(compressor);
          for(column=0; column<strip_count; column++)
            {

            if(pred != 0)
              {
              // Same differencing as the grey case, with a separate running value for each byte
              // unpacked from bits 16, 8 and 0.
              int saved0 = 0;
              int saved1 = 0;
              int saved2 = 0;
              for(count=0; count<width; count++)
                {
                int value = raster.getSample(count,strip+column);
                int new0 = (value >> 16) & 255;
                int delta = new0-saved0;
                writeByte(delta&0xff);
                saved0 += delta;

                int new1 = (value >> 8) & 255;
                delta = new1-saved1;
                writeByte(delta&0xff);
                saved1 += delta;

                int new2 = (value ) & 255;
                delta = new2-saved2;
                writeByte(delta&0xff);
                saved2 += delta;
                }
              }
            else
              {
              // Without the predictor, a packed sample 0x123456 is written as the bytes 0x12, 0x34
              // and 0x56.
              for(count=0; count<width; count++)
                {
                int value = raster.getSample(count,strip+column);
                writeByte((value >> 16) & 255);
                writeByte((value >> 8) & 255);
                writeByte((value ) & 255);
                }
              }
            }

          }
        else if(channels == 4 || channels == 5)
          {
          BaseFISTcompressor compressor;
          if(lzwCompression)
            {
            compressor = new LzwFISTcompressor();
            ((LzwFISTcompressor)compressor).setEarlyChange(true);
            }
          else
            compressor = new NullFISTcompressor();
          setCompressor(compressor);
          for(column=0; column<strip_count; column++)
            {
          if(pred != 0)
              {
              // Four independent running values, one for each byte from bit 24 down to bit 0.
              int saved0 = 0;
              int saved1 = 0;
              int saved2 = 0;
              int saved3 = 0;
              for(count=0; count<width; count++)
                {
                int value = raster.getSample(count,strip+column);
                int new0 = (value >> 24) & 255;
                int delta = new0-saved0;
                writeByte(delta&0xff);
                saved0 += delta;

                int new1 = (value >> 16) & 255;
                delta = new1-saved1;
                writeByte(delta&0xff);
                saved1 += delta;

                int new2 = (value >> 8) & 255;
                delta = new2-saved2;
                writeByte(delta&0xff);
                saved2 += delta;

                int new3 = (value ) & 255;
                delta = new3-saved3;
                writeByte(delta&0xff);
                saved3 += delta;
                }
              }
            else
              {
              for(count=0; count<width; count++)
                {
                int value = raster.getSample(count,strip+column);
                writeByte((value >> 24) & 255);
                writeByte((value >> 16) & 255);
                writeByte((value >> 8) & 255);
                writeByte((value ) & 255);
                }
              }
            }
          }
        }
      finishCompressor();
      strip_array[row] = buffer.toByteArray();
      if(strip_array[row] != null)
        strip_sizes[row] = strip_array[row].length;
      if(progress != null)
        progress.advance();
      }
    setSink((ByteFISTbuffer)null);
    dereference((FISTobj)buffer);
    // StripByteCounts (279) and StripOffsets (273); writeSet fills in the offsets later from the
    // chunk sizes.
    addTag(new TiffFISTrasterExporterTag(279,strip_sizes));
    addTag(new TiffFISTrasterExporterTag(273,strip_array));
    releaseTemps();
    return(true);
  }

  /**
   * Drops every tag's array references and empties the list, so the next page starts with no tags.
   */
  protected void clearTags()
    {
    TiffFISTrasterExporterTag tag;

    for(int i=0; i<tags.size(); i++)
      {
      tag = (TiffFISTrasterExporterTag)tags.elementAt(i);
      if(tag != null)
        {
        if(tag.byte_array != null)
          tag.byte_array = null;
        if(tag.short_array != null)
          tag.short_array = null;
        if(tag.int_array != null)
          tag.int_array = null;
        if(tag.byte_chunks != null)
          {
          for (int j=0;j<tag.byte_chunks.length;j++)
            if(tag.byte_chunks[j] != null)
              tag.byte_chunks[j] = null;
          tag.byte_chunks = null;
          }
        }
      }
    tags.removeAllElements();
    }

  /**
   * Inserts before the first tag with a larger id, keeping the ascending order TIFF directories
   * require. A tag whose id is already present goes after the existing ones, and both are kept.
   */
  protected void addTag(TiffFISTrasterExporterTag item)
    {
    TiffFISTrasterExporterTag current;
    for(int i=0; i<tags.size(); i++)
      {
      current = (TiffFISTrasterExporterTag)tags.elementAt(i);
      if(current != null && current.tagId > item.tagId)
        {
        tags.insertElementAt(item,i);
        return;
        }
      }
    tags.addElement(item);
    }

  /* ----------------------------------------------------------------------------- */
  private void writeTagValues(int calc_image_data_size)
    {
    // Writes the out-of-line values in tag order, padding with zeros up to each calc_offset from
    // writeSet. Chunk offset arrays are written in place, the chunk bytes follow after all tags,
    // and zeros then pad up to calc_image_data_size.
    int i,j,tag_count;
    TiffFISTrasterExporterTag tag;
    Vector delayed_list = new Vector();

    tag_count = tags.size();
    for(i=0; i<tag_count; i++)
      {
      tag = (TiffFISTrasterExporterTag)tags.elementAt(i);
      while(getByteCount() < tag.calc_offset)
        writeByte(0);
      if(tag.dataType == 5)
        {
        writeInt32(tag.unival);
        writeInt32(tag.unival_denom);
        }
      if(tag.byte_array != null)
        writeArray(tag.byte_array);
      if(tag.short_array != null)
        {
        for(j=0; j<tag.short_array.length; j++)
          writeInt16(tag.short_array[j]);
        }
      if(tag.int_array != null)
        {
        for(j=0; j<tag.int_array.length; j++)
          writeInt32(tag.int_array[j]);
        }
      // A single-chunk tag writes nothing here, since its offset sits inline in the directory.
      if(tag.byte_chunks != null)
        {
        if(tag.byte_chunks.length > 1)
          {
          for(j=0; j<tag.byte_chunks.length; j++)
            writeInt32(tag.calc_chunk_offsets[j]);
          }
        delayed_list.addElement(tag);
        }
      }
    for(i=0; i<delayed_list.size(); i++)
      {
      tag = (TiffFISTrasterExporterTag)delayed_list.elementAt(i);
      if(tag.byte_chunks != null)
        {
        for(j=0; j<tag.byte_chunks.length; j++)
          if(tag.byte_chunks[j] != null)
            {
            while(getByteCount() < tag.calc_chunk_offsets[j])
              writeByte(0);
            writeArray(tag.byte_chunks[j]);
            }
        }
      }

    while(getByteCount() < calc_image_data_size)
      writeByte(0);
    }

  /**
   * Writes the entry count and one 12-byte entry per tag: id, type, count, then the value or its
   * offset. A single SHORT is left-justified in the 4-byte field with two zero bytes after it, and
   * a single LONG is stored directly; everything else, including a single RATIONAL, points to
   * calc_offset.
   */
  private void writeIfd()
    {
    int i,tag_count;
    TiffFISTrasterExporterTag tag;

    tag_count = tags.size();
    writeInt16(tag_count);
    for(i=0; i<tag_count; i++)
      {
      tag = (TiffFISTrasterExporterTag)tags.elementAt(i);
      writeInt16(tag.tagId);
      writeInt16(tag.dataType);
      writeInt32(tag.dataCount);
      int value = -1;
      if(tag.dataType == 3 && tag.dataCount == 1)
        {
        writeInt16(tag.unival);
        writeInt16(0);
        }
      else if(tag.dataType == 4 && tag.dataCount == 1)
        writeInt32(tag.unival);
      else
        writeInt32(tag.calc_offset);
      }
    }

  /**
   * Returns false when the set is empty or the first page fails, and otherwise true only if every
   * page is written. writePage for the first page runs before any header byte is written.
   */
  protected boolean writeSet(FISTrasterSet set)
    {
    FISTraster raster = set.getNext();
    Object info = set.get();


    if(raster == null)
      return(false);
    if (!writePage(raster,info,true))
      return false;
    // Size of the pointer word before each directory position: the header's first-IFD offset, the
    // non-compact next-IFD link, or the word written first in each compact pass.
    int image_file_directory_offset = 4;

    // The byte-order mark "MM" or "II" is followed by 42, the TIFF signature.
    if(isBigEndian())
      {
      writeByte('M');
      writeByte('M');
      }
    else
      {
      writeByte('I');
      writeByte('I');
      }
    writeInt16(42);
    // In non-compact output the first directory follows directly after this pointer, at byte 8.
    if (!compact)
      writeInt32(getByteCount()+image_file_directory_offset);
    do
      {
      int i,calc_image_data_size;

      int tag_count = tags.size();
      int calc_offset;
      // Layout pass: compact mode reserves 4 bytes for the pointer written below and places the
      // values next; otherwise the values start after the directory's 2-byte count, 12 bytes per
      // entry and the 4-byte next pointer. For example, 15 tags at position 8 give a first value
      // offset of 8+2+180+4 = 194.
      if (compact)
        calc_offset = getByteCount() + image_file_directory_offset;
      else
        {
        calc_offset = getByteCount()+ 2 + tag_count * 12 + image_file_directory_offset;
        }
      Vector chunk_tags = new Vector();
      for(i=0; i<tag_count; i++)
        {
        TiffFISTrasterExporterTag tag = (TiffFISTrasterExporterTag)tags.elementAt(i);
        tag.calc_offset = calc_offset;
        if(tag.dataType == 5)
          calc_offset += 8;
        if(tag.byte_array != null)
          calc_offset += tag.byte_array.length;
        if(tag.short_array != null)
          calc_offset += 2*tag.short_array.length;
        if(tag.int_array != null)
          calc_offset += 4*tag.int_array.length;
        if(tag.byte_chunks != null)
          {
          if(tag.byte_chunks.length > 1)
            calc_offset += 4*tag.byte_chunks.length;
          chunk_tags.addElement(tag);
          }
        // Every value block starts on an even offset.
        if((calc_offset&1) != 0)
          ++calc_offset;
        }
      // Chunk data follows all tag values. Each non-null chunk gets the next even offset and a
      // null chunk gets 0; a single-chunk tag stores its one offset in unival, so writeIfd puts it
      // inline.
      for(i=0; i<chunk_tags.size(); i++)
        {
        TiffFISTrasterExporterTag chunk_tag = (TiffFISTrasterExporterTag)chunk_tags.elementAt(i);
        if(chunk_tag.byte_chunks != null)
          {
          chunk_tag.calc_chunk_offsets = new int[chunk_tag.byte_chunks.length];
          for(int j=0; j<chunk_tag.byte_chunks.length; j++)
            if(chunk_tag.byte_chunks[j] != null)
              {
              chunk_tag.calc_chunk_offsets[j] = calc_offset;
              calc_offset += chunk_tag.byte_chunks[j].length;
              if((calc_offset&1) != 0)
                ++calc_offset;
              }
            else
              chunk_tag.calc_chunk_offsets[j] = 0;
          if(chunk_tag.byte_chunks.length == 1)
            {
            chunk_tag.unival = chunk_tag.calc_chunk_offsets[0];
            }
          }
        }

      // The next page is fetched before writing, so that the last directory's next pointer can be
      // 0.
      raster = set.getNext();
      info = set.get();
 if (compact)
      {
      // Compact mode writes the pointer to this directory, then the values, then the directory.
      // When another page follows, the pointer written at the top of the next pass lands right
      // after this directory and serves as its next-IFD link.
      calc_image_data_size = calc_offset;
      writeInt32(calc_image_data_size);
      writeTagValues(calc_image_data_size);
      writeIfd();
      if(raster == null) // Last image
        writeInt32(0); // No next image file directory.
     }
    else
      {
      // The directory is written first, then its next pointer, calc_offset, which is where the
      // padded values end and the next directory starts.
      writeIfd();
      if(raster != null)
        writeInt32(calc_offset);
      else
        writeInt32(0); // No next image file directory.
      writeTagValues(calc_offset);
      }

      // Tags must be cleared before the next writePage, or addTag would mix the two pages' tags.
      clearTags();
      FISTprogress progress = getProgress();
      if(progress != null)
        progress.advance();
      }
    while (raster != null && writePage(raster,info,false));

    // A page left over here failed writePage, so the written chain is incomplete.
    return(raster == null);
  }



  /**
   * Zero or negative values fall back to orientation 1 in writePage.
   */
  public void setOrientation(int value)
    {
    orientation = value;
    }

  public boolean getLzwCompression() { return lzwCompression; }
  public void setLzwCompression(boolean value) { lzwCompression = value; }
  public boolean getT4Encoding() { return t4Encoding; }
  public void setT4Encoding(boolean value) { t4Encoding = value; }
  public boolean getCompact() { return compact; };
  public void setCompact(boolean value) { compact = value; };
  public boolean getMultiPage() { return multiPage; }
  public void setMultiPage(boolean value) { multiPage= value; }


  /**
   * Defaults: LZW on; T4, multi-page and compact off; orientation unset.
   */
  public TiffFISTrasterExporter()
    {
    super("tif","Image/tiff",true);
    orientation = -1;
    t4Encoding = multiPage = compact = false;
    lzwCompression = true;
    }

  }
