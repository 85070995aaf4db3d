/*
 * Holds one TIFF directory entry: id, field type, count, and either an inline value or an array.
 * The constructors pick field type 2 (ASCII), 3 (SHORT), 4 (LONG) or 5 (RATIONAL), and
 * single-element arrays collapse into unival so the entry is stored inline.
 */
package sybeVel.imaging.export;

class TiffFISTrasterExporterTag
  {
  int tagId,dataType,dataCount,unival,unival_denom;

  short[] short_array;
  int[] int_array;
  byte[] byte_array;
  byte[][] byte_chunks;
  /**
   * File position of the out-of-line value, set by writeSet.
   */
  int calc_offset;
  int[] calc_chunk_offsets;

  /**
   * The chunks are written after all values; dataCount is the number of chunks.
   */
  TiffFISTrasterExporterTag(int tagId,byte[][] byte_chunks)
    {
    this.tagId = tagId;
    dataType = 4;
    dataCount = byte_chunks.length;
    this.byte_chunks = byte_chunks;
    }

  TiffFISTrasterExporterTag(int tagId,int[] int_array)
    {
    this.tagId = tagId;
    dataType = 4;
    dataCount = int_array.length;
    if(dataCount == 1)
      unival = int_array[0];
    else
      this.int_array = int_array;
    }

  TiffFISTrasterExporterTag(int tagId,short[] short_array)
    {
    this.tagId = tagId;
    dataType = 3;
    dataCount = short_array.length;
    if(dataCount == 1)
      unival = short_array[0];
    else
      this.short_array = short_array;
    }

  /**
   * The count includes a NUL terminator, left as the array's final zero byte.
   */
  TiffFISTrasterExporterTag(int tagId,String value)
    {
    this.tagId = tagId;
    dataType = 2;
    dataCount = value.length()+1;
    byte_array = new byte[dataCount];
    value.getBytes(0,dataCount-1,byte_array,0);
    }

  TiffFISTrasterExporterTag(int tagId,int unival, int denom)
    {
    this.tagId = tagId;
    dataType = 5;
    dataCount = 1;
    this.unival = unival;
    this.unival_denom = denom;
    }

  TiffFISTrasterExporterTag(int tagId,int unival)
    {
    this.tagId = tagId;
    dataType = 4;
    dataCount = 1;
    this.unival = unival;
    }

  TiffFISTrasterExporterTag(int tagId,short unival)
    {
    this.tagId = tagId;
    dataType = 3;
    dataCount = 1;
    this.unival = unival;
    }

  TiffFISTrasterExporterTag() {}
  }
