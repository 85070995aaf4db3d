/*
 * Provides the shared machinery for raster exporters: the public export calls set up progress and
 * the output target, then call the writeSet or writeRaster hook that subclasses override. Bytes
 * from a subclass pass through an optional compressor, whose output returns via receive, then
 * through a pending array into a growable buffer or the stream. Markers force output into the
 * buffer so reserved bytes can be filled in later. prepareRaster starts a strip walk, top-down or
 * bottom-up, that can copy each strip into a temporary raster for registered procedures.
 */
package sybeVel.imaging.export;

import java.util.Stack;
import java.util.Vector;

/**
 * Base class for raster exporters.
 */
public class BaseFISTrasterExporter extends sybeVel.imaging.BaseFISTimaging
      implements sybeVel.compress.FISTcompressorSink, FISTrasterExporter, sybeVel.ByteFISTwriter {

   /**
    * Export scale.
    */
   private double scale = 0;
   
   /**
    * Vector with exporter procs.
    */
   private Vector procs = null;
   /**
    * Vector with exporter proc arguments.
    */
   private Vector procArgs = null;
   /**
    * Number of rows to be exported at once.
    */
   private int stripRows = 128;
   /**
    * Output buffer.
    */
   private sybeVel.ByteFISTbuffer buffer = null;
   /**
    * Output stream.
    */
   private java.io.OutputStream outputStream = null;
   /**
    * I/O write error flag.
    */
   private boolean ioError = false;
   
   /**
    * Compressor instance for writeByte and writeBytes.
    */
   private sybeVel.compress.FISTcompressor compressor = null;

   /**
    * Big endian flag.
    */
   private boolean bigEndian = true;
   
   /**
    * Stack of markers.
    */
   private Stack markerStack = null;
   /**
    * Current marker.
    */
   private BaseFISTrasterExporterMarker marker = null;
   
   /**
    * Progress manager.
    */
   private sybeVel.FISTprogress progress = null;
   
   /**
    * Releases exporter resources.
    */
   protected void dispose(){
      // After this pendingBytes is null, so the exporter cannot write bytes again.
      formatName = null;
      mimeType = null;
      pendingBytes = null;
      sink = null;
      if(procs!=null){
         procs.removeAllElements();
         procs = null;
      }
      if(procArgs!=null){
         procArgs.removeAllElements();
         procArgs = null;
      }
      buffer = null;
      outputStream = null;
      compressor = null;
      markerStack = null;
      marker = null;
      super.dispose();
   }
   
   /**
    * Compressor output arrives here, since setCompressor makes this exporter its sink, and is
    * written past the compressor.
    */
   public void receive(byte data[], int offset, int length){
      writeDirect(data, offset, length);
   }
   
   /**
    * Single compressor bytes go into the pending array.
    */
   public void receiveByte(int b){
      appendByte(b);
   }
   
   public String getMimeType(){
      return mimeType;
   }
   private String mimeType;
   public String getFormatName(){
      return formatName;
   }
   private String formatName;
   
   /**
    * Returns false without writing anything when the exporter is disabled. Bytes collected in the
    * buffer by markers reach the stream only after the whole set is written. An IOException while
    * writing makes the result false.
    */
   public boolean exportSet(sybeVel.imaging.FISTrasterSet rasterSet, java.io.OutputStream stream){
      if(!isEnabled())return false;
      boolean result;
      sybeVel.FISTprogress prog = getProgress();
      if(prog!=null)prog.setValue(rasterSet.getRasterCount());
      // ioError is reset here because the output helpers only ever set it; while no buffer exists,
      // flushed bytes go straight to this stream.
      outputStream = stream;
      ioError = false;
      result = writeSet(rasterSet);
      // Must precede copying the buffer, or the last pending bytes would be missing from the
      // output.
      flushPending();
      if(buffer!=null){
         try{
            buffer.writeTo(stream);
         }catch(java.io.IOException e){
            ioError = true;
         }
         buffer.release();
         buffer = null;
      }
      return result&&!ioError;
   }
   /**
    * The buffer is created before writing, so all flushed bytes land in it; it is returned only if
    * writing succeeded and produced at least one byte, otherwise it is released and null is
    * returned.
    */
   public sybeVel.ByteFISTbuffer exportSetToBuffer(sybeVel.imaging.FISTrasterSet rasterSet){
      if(!isEnabled())return null;
      boolean cond;
      sybeVel.FISTprogress prog = getProgress();
      if(prog!=null)prog.setValue(rasterSet.getRasterCount());
      buffer = new sybeVel.ByteFISTbuffer(8192);
      cond = writeSet(rasterSet);
      flushPending();
      sybeVel.ByteFISTbuffer res = buffer;
      buffer = null;
      if(res.getSize()<=0||!cond){
         res.release();
         res = null;
      }
      return res;
   }
   
   /**
    * Exports a single raster image.
    */
   public boolean exportRaster(sybeVel.imaging.FISTraster raster, Object arg, java.io.OutputStream stream){
      // isEnabled is not checked here; the base writeRaster refuses when disabled, but an override
      // may not.
      boolean result;
      sybeVel.FISTprogress prog = getProgress();
      if(prog!=null)prog.setValue(1);
      outputStream = stream;
      ioError = false;
      result = writeRaster(raster, arg);
      flushPending();
      if(buffer!=null){
         try{
            buffer.writeTo(stream);
         }catch(java.io.IOException e){
            ioError = true;
         }
         buffer.release();
         buffer = null;
      }
      return result&&!ioError;
   }
   /**
    * Exports a single raster image.
    */
   public sybeVel.ByteFISTbuffer exportRasterToBuffer(sybeVel.imaging.FISTraster raster, Object arg){
      boolean result;
      sybeVel.FISTprogress prog = getProgress();
      if(prog!=null)prog.setValue(1);
      buffer = new sybeVel.ByteFISTbuffer(8192);
      result = writeRaster(raster, arg);
      flushPending();
      sybeVel.ByteFISTbuffer res = buffer;
      buffer = null;
      if(res.getSize()<=0||!result){
         res.release();
         res = null;
      }
      return res;
   }
   
   /**
    * Exporter enabled flag.
    * @return boolean true for enabled exporter.
    */
   public boolean isEnabled(){
      return enabled;
   }
   private boolean enabled;
   
   /**
    * Removes exporter procedure.
    */
   public void removeProc(FISTrasterExporterProc proc){
      // Procs and their arguments share indexes, so both are removed together; only the first
      // equal entry goes. Empty vectors become null, which prepareRaster reads as having no
      // procedures.
      if(proc==null||procs==null)return;
      int index = procs.indexOf(proc);
      if(index>=0){
         procs.removeElementAt(index);
         procArgs.removeElementAt(index);
         if(procs.size()<=0){
            procs = null;
            procArgs = null;
         }
      }
      return;
   }
   
   /**
    * Adds exporter procedure.<br>
    * All added procedures will be called during rows output.
    */
   public void addProc(FISTrasterExporterProc procedure, Object proc_arg){
      // Duplicates are kept and each is called.
      if(procedure==null)return;
      if(procs==null){
         procs = new Vector();
         procArgs = new Vector();
      }
      procs.addElement(procedure);
      procArgs.addElement(proc_arg);
   }
   
   /**
    * Sets export scale.
    */
   public void setScale(double s1){
      scale = s1;
   }
   /**
    * Sets progress manager.
    */
   public void setProgress(sybeVel.FISTprogress p1){
      progress = p1;
   }
   /**
    * Sets number of rows to be exported at once.
    */
   public void setStripRows(int rows){
      // Zero, negative or larger-than-height values are replaced by the raster height in
      // prepareRaster.
      stripRows = rows;
   }
   /**
    * Returns number of rows to be exported at once.
    */
   public int getStripRows(){
      return stripRows;
   }
   
   /**
    * Writes the content of a raster set.
    */
   protected boolean writeSet(sybeVel.imaging.FISTrasterSet set){
      return false;
   }
   /**
    * Writes a single raster image.
    */
   protected boolean writeRaster(sybeVel.imaging.FISTraster raster, Object transformations){
      // Wraps the raster in a one-raster set for writeSet, only when enabled.
      if(enabled)return writeSet(new sybeVel.imaging.StdFISTrasterSet(raster, transformations));
      return false;
   }
   
   /**
    * Creates sub-progress object.
    */
   protected sybeVel.FISTprogress createSubProgress(){
      // Null when no progress manager is set.
      sybeVel.FISTprogress p1 = getProgress();
      if(p1!=null)return p1.getChild("%");
      return null;
   }
   /**
    * Returns progress object.
    */
   protected sybeVel.FISTprogress getProgress(){
      return progress;
   }
   
   /**
    * Base constructor.
    * @param format java.lang.String format name.
    * @param mime java.lang.String mime type.
    * @param enable boolean exporter enabled flag.
    */
   protected BaseFISTrasterExporter(String format, String mime, boolean enable){
      formatName = format;
      mimeType = mime;
      enabled = enable;
      pendingCapacity = 1024;
      pendingBytes = new byte[pendingCapacity];
      pendingCount = 0;
      byteCount = 0;
   }
   
   /**
    * Releases tmpRaster object.
    */
   protected void releaseTemps(){
      // Pairs with the reference calls made in prepareRaster.
      if(pipeline!=null){
         dereference(pipeline);
         pipeline = null;
      }
      if(tmpRaster!=null){
         dereference(tmpRaster);
         tmpRaster = null;
      }
   }
   /**
    * Strip processing state.
    */
   private sybeVel.imaging.FISTraster tmpRaster, raster;
   private sybeVel.imaging.FISTrasterPipeline pipeline;
   private Object rasterArg;
   /**
    * rowPos is the next row to read when top-down, and one past the last unread row when
    * bottom-up.
    */
   private int stripHeight, rowPos;
   private boolean bottomUp;
   
   /**
    * Writes a strip of a given raster.
    * @return int number of written rows.
    */
   protected int writeStrip(){
      // Clips the strip to the remaining rows. Bottom-up, rowPos drops before the copy so the
      // strip lies just below its old value; with 300 rows and 128-row strips it goes 300, 172,
      // 44, 0, giving strips of 128, 128 and 44 rows, then 0 to end the caller's loop.
      int validRows = stripHeight, rasterHeight = raster.getHeight();
      if(bottomUp){
         if(rowPos-validRows<0)validRows = rowPos;
      }else{
         if(rowPos+validRows>rasterHeight)validRows = rasterHeight-rowPos;
      }
      if(validRows>0){
         if(bottomUp)rowPos -= validRows;
         // Without a strip copy the subclass reads the source raster directly, and procedures are
         // not called.
         if(tmpRaster!=null){
            int wid = raster.getWidth();
            if(pipeline!=null){
               pipeline.applyRegionScaled(raster, 0, rowPos, wid, validRows, tmpRaster, 0, 0);
            }else{
               raster.render(0, rowPos, wid, validRows, sybeVel.imaging.FISTrasterUtils.asRasterDest(tmpRaster), 0, 0);
            }
            // Procedures see the copy before the subclass writes it, so their changes to it reach
            // the output.
            notifyProcs(raster, rasterArg, 0, rowPos, tmpRaster);
         }
         if(!bottomUp)rowPos += validRows;
      }
      return validRows;
   }
   
   protected int getStripStart(){
      // Must be called before writeStrip moves rowPos. A strip copy always starts at its row 0;
      // otherwise, bottom-up, rowPos 44 with 128-row strips gives 0, the start of writeStrip's
      // clipped 44-row strip.
      if(tmpRaster!=null)return 0;
      if(bottomUp){
         int res = rowPos-stripHeight;
         if(res<0)res = 0;
         return res;
      }else{
         return rowPos;
      }
   }
   protected void initRowPos(){
      // Only takes effect before any strip is written, while rowPos is still 0.
      if(rowPos==0){
         rowPos = raster.getHeight();
         bottomUp = true;
      }
   }
   protected int getStripCount(){
      // Rounds up: 300 rows in 128-row strips gives (300+127)/128 = 3.
      return (raster.getHeight()+stripHeight-1)/stripHeight;
   }
   protected int getStripHeight(){
      return stripHeight;
   }
   
   protected sybeVel.imaging.FISTraster prepareRaster(sybeVel.imaging.FISTraster data, Object rasterArgObj){
      // Resets strip state for a new raster; for example, 128-row strips on a 50-row raster become
      // 50 rows.
      raster = data;
      rasterArg = rasterArgObj;
      int rasterHeight = data.getHeight();
      stripHeight = stripRows;
      if(stripHeight<=0||stripHeight>rasterHeight)stripHeight = rasterHeight;
      rowPos = 0;
      bottomUp = false;
      // A strip copy is needed when procedures must see strips, when the subclass cannot read this
      // raster, or when the format changes; only the last case also needs a conversion pipeline.
      boolean extractRequired = false, pipelineRequired = false;
      if(procs!=null)extractRequired = true;
      if(!supportsRaster(data))extractRequired = true;
      int origFormat = data.getChannels(), rasterFormat = normalizeFormat(origFormat);
      if(rasterFormat!=origFormat){
         extractRequired = true;
         pipelineRequired = true;
      }
      if(extractRequired){
         // Full width, stripHeight rows, normalized format; referenced until releaseTemps.
         tmpRaster = sybeVel.imaging.FISTrasterUtils.resampleRaster(raster, rasterFormat, raster.getWidth(), stripHeight);
         reference(tmpRaster);
      }
      if(pipelineRequired){
         pipeline = new sybeVel.imaging.FISTrasterPipeline();
         reference(pipeline);
      }
      return tmpRaster!=null?tmpRaster:raster;
   }
   
   /**
    * Subclass hook: a returned format differing from the raster's makes prepareRaster convert
    * through a pipeline.
    */
   protected int normalizeFormat(int format){
      return format;
   }
   
   protected boolean supportsRaster(sybeVel.imaging.FISTraster data){
      return true;
   }
   
   /**
    * Invokes the stored procedures over the extracted strip.
    */
   protected void notifyProcs(sybeVel.imaging.FISTraster data, Object dataArg, int x, int y, sybeVel.imaging.FISTraster tmp){
      // Procedures run in the order added, each with its own argument.
      if(procs!=null)for(int l=0;l<procs.size();l++){
         ((FISTrasterExporterProc)procs.elementAt(l)).onRasterStrip(data, dataArg, x, y, tmp, procArgs.elementAt(l));
      }
   }
   protected void flushMarkerBytes(){
      // Writes the bytes pending since the last flush into the current marker's area at marker.pos
      // and drops them; with no current marker they stay pending.
      if(marker==null)return;
      if(pendingCount>0){
         buffer.writeAt(marker.pos, pendingBytes, 0, pendingCount);
         pendingCount = 0;
      }
   }
   protected void flush(){
      flushPending();
   }
   protected void processMarkerBytes(sybeVel.FISTbyteProcessor bproc){
      if(marker==null)return;
      buffer.processFrom(bproc, marker.pos+marker.reserved_bytes);
      return;
   }
   protected int getMarkerDataLength(){
      if(marker==null)return 0;
      // For example, a marker at 100 with 4 reserved bytes in a 150-byte buffer gives 46.
      return buffer.getSize()-marker.pos-marker.reserved_bytes;
   }
   /**
    * The popped marker becomes current. Pending bytes are flushed so buffer.getSize() covers all data
    * since pushMarker, which getMarkerDataLength and processMarkerBytes rely on.
    */
   protected void popMarker(){
      // Popped markers become current only here; pushMarker just stacks them.
      if(markerStack==null){
         marker = null;
         return;
      }
      marker = (BaseFISTrasterExporterMarker)markerStack.pop();
      if(markerStack.empty())markerStack = null;
      // writes the pending bytes to the output
      flushPending();
      return;
   }
   protected void pushMarker(int reservedBytes){
      // Creating the buffer keeps all later output for patching instead of streaming it. The
      // position includes pending bytes, which will be appended ahead of anything written next.
      ensureBuffer();
      if(markerStack==null)markerStack = new Stack();
      BaseFISTrasterExporterMarker marker = new BaseFISTrasterExporterMarker();
      marker.pos = buffer.getSize()+pendingCount;
      marker.reserved_bytes = reservedBytes;
      markerStack.push(marker);
      // Reserves space in the pending array without setting it; flushMarkerBytes fills it later.
      if(reservedBytes>0)advanceByteCount(reservedBytes);
   }
   
   protected double getScale(){
      return scale;
   }
   /**
    * Returns number of written bytes.
    */
   protected int getByteCount(){
      return byteCount;
   }
   
   /**
    * Writes each character of a string as a single byte.
    */
   protected void writeString(String text){
      // Chars are widened to int, and appendByte keeps only the low 8 bits.
      for(int l=0;l<text.length();l++)writeByte(text.charAt(l));
   }
   
   protected void writeArray(byte data[]){
      writeBytes(data, 0, data.length);
   }
   protected void writeInt32(int n){
      // For example, 0x12345678 is written 12 34 56 78 big-endian and 78 56 34 12 otherwise.
      if(bigEndian){
         writeByte((n>>24)&0xFF);
         writeByte((n>>16)&0xFF);
         writeByte((n>>8)&0xFF);
         writeByte(n&0xFF);
      }else{
         writeByte(n&0xFF);
         writeByte((n>>8)&0xFF);
         writeByte((n>>16)&0xFF);
         writeByte((n>>24)&0xFF);
      }
   }
   
   protected void writeInt24(int n){
      if(bigEndian){
         writeByte((n>>16)&0xFF);
         writeByte((n>>8)&0xFF);
         writeByte(n&0xFF);
      }else{
         writeByte(n&0xFF);
         writeByte((n>>8)&0xFF);
         writeByte((n>>16)&0xFF);
      }
   }

   protected void writeInt16(int n){
      if(bigEndian){
         writeByte((n>>8)&0xFF);
         writeByte(n&0xFF);
      }else{
         writeByte(n&0xFF);
         writeByte((n>>8)&0xFF);
      }
   }
   public void writeByte(byte b){
      // Masks sign extension, so a negative byte becomes a value from 128 to 255.
      writeByte(((int)b)&0xFF);
   }

   protected java.io.OutputStream createOutputStream(){
      return new sybeVel.ByteFISTOutputStream(this);
   }
   /**
    * Returns the writer that forwards to this exporter instance.
    * @return sybeVel.ByteFISTwriter this exporter.
    */
   protected sybeVel.ByteFISTwriter getWriter(){
      return this;
   }
   
   public void writeBytes(byte[] data, int offs, int len){
      if(compressor!=null){
         compressor.write(data, offs, len);
      }else{
         writeDirect(data, offs, len);
      }
   }
   protected void writeByte(int b){
      if(compressor!=null){
         compressor.writeByte(b);
      }else{
         appendByte(b);
      }
   }
   protected boolean isBigEndian(){
      return bigEndian;
   }
   protected void setBigEndian(boolean value){
      bigEndian = value;
   }
   
   protected void finishCompressor(){
      // finish runs while this exporter is still the sink, so its final output is written before
      // detaching.
      if(compressor!=null){
         compressor.finish();
         compressor.setSink(null);
         compressor = null;
      }
   }
   
   protected void setCompressor(sybeVel.compress.FISTcompressor comp){
      // The previous compressor is finished first so its output precedes the new one's; null only
      // removes it.
      finishCompressor();
      if(comp!=null){
         compressor = comp;
         compressor.setSink(this);
      }
   }
   private sybeVel.ByteFISTbuffer sink = null;
   protected void setSink(sybeVel.ByteFISTbuffer s){
      // While set, appendByte and writeDirect send bytes here instead of to the pending array,
      // buffer or stream, and byteCount does not advance.
      sink = s;
   }
   
   /**
    * Count of processed bytes.<br>
    * Does not include compressor-specific data.
    */
   private int byteCount;
   
   /**
    * Pending bytes support.
    */
   private byte pendingBytes[];
   private int pendingCapacity, pendingCount;
   private void ensureBuffer(){
      if(buffer==null){
         buffer = new sybeVel.ByteFISTbuffer(8192);
      }
   }
   
   private void advanceByteCount(int count){
      // If the reserved bytes do not fit, pending bytes are flushed and the reservation starts at
      // index 0, which is still where pushMarker's position points.
      if(pendingCount+count<pendingCapacity){
         pendingCount += count;
      }else{
         if(buffer!=null){
            buffer.appendBytes(pendingBytes, 0, pendingCount);
         }else if(outputStream!=null){
            try{
               outputStream.write(pendingBytes, 0, pendingCount);
            }catch(java.io.IOException e){
               ioError = true;
            }
         }
         pendingCount = count;
      }
      byteCount += count;
   }
   
   private void writeDirect(byte data[], int offset, int length){
      // if there is an active sink in use...
      if(sink!=null){
         sink.appendBytes(data, offset, length);
      }else{
         // Earlier single bytes are flushed first to keep their order.
         flushPending();
         if(buffer!=null){
            buffer.appendBytes(data, offset, length);
         }else if(outputStream!=null){
            try{
               outputStream.write(data, offset, length);
            }catch(java.io.IOException e){
               ioError = true;
            }
         }
         byteCount += length;
      }
   }
   private void flushPending(){
      // Goes to the buffer if one exists, else to the stream, else is dropped; write failures only
      // set ioError.
      if(pendingCount>0){
         if(buffer!=null){
            buffer.appendBytes(pendingBytes, 0, pendingCount);
         }else if(outputStream!=null){
            try{
               outputStream.write(pendingBytes, 0, pendingCount);
            }catch(java.io.IOException e){
               ioError = true;
            }
         }
         pendingCount = 0;
      }
   }
   private void appendByte(int b){
      // if there is an active sink in use...
      if(sink!=null){
         sink.putByte(b);
      }else{
         // With capacity 1024, a byte arriving with 1024 already pending flushes them and becomes
         // the first pending byte.
         if(pendingCount>=pendingCapacity){
            if(buffer!=null){
               buffer.appendBytes(pendingBytes, 0, pendingCount);
            }else if(outputStream!=null){
               try{
                  outputStream.write(pendingBytes, 0, pendingCount);
               }catch(java.io.IOException e){
                  ioError = true;
               }
            }
            pendingCount = 0;
         }
         pendingBytes[pendingCount++] = (byte)b;
         byteCount++;
      }
   }
}
