/*
 * Collects a growing list of ints in fixed-size chunks. put and write fill the current array buf,
 * and a full buf is appended to chunks before a new one is allocated. flushedCount is the total
 * length of the flushed chunks, so flushedCount+pos is the size; toArray and setRange walk the
 * chunks in order, then buf.
 */
package sybeVel;

import java.util.Vector;

/** <p>Class that buffers a list of ints 
    in multiple int arrays.
  * </p>
  * 
  */
public class IntFISTbuffer extends BaseFIST
{
 private int flushedCount;
 private int chunkSize;

 private Vector chunks = null;
 private int[] buf = null;
 private int pos;

 protected void dispose() {if (chunks!=null) {chunks.removeAllElements(); chunks=null;} buf=null; super.dispose();}

 public int[] toArray()
  {int sz=flushedCount+pos; if (sz<=0) return (null);
   int[] arr=new int[sz];
   int srcRef=0; int ix=0;
   while (true)
    {int[] b=getBuf(ix++); 
     if (b==null) break;
     int blen=getBufLen(b);
     System.arraycopy(b,0,arr,srcRef,blen); srcRef+=blen;
     if (srcRef>=sz) break;
    }
   return (arr);
  }

 public IntFISTreader getReader() {return (new IntFISTbufferReader(this));}

 /** <p>Trim the trailing unused elements off 
    the current buffer, if possible. 
  * </p>
  */
 public void trim()
  {if (buf==null || pos>=buf.length) return;
   // An empty current buffer is dropped rather than shrunk to zero length.
   if (pos<=0) {freeArray(buf); buf=null; return;}
   int[] ns=allocInts(pos);
   if (ns==null) return;
   System.arraycopy(buf,0,ns,0,pos);
   freeArray(buf);
   buf=ns;
  }

 /** <p>Copy dlen ints from inps at offset srcofs 
    into the buffer starting at offset destofs. 
  * </p>
  */
 public void setRange(int destofs, int[] inps, int srcofs, int dlen)
  {if (dlen<=0) return;
   if (destofs>=flushedCount)
    {System.arraycopy(inps,srcofs,buf,destofs-flushedCount,dlen); return;}
   int ix=0; int cc=0; int brf; int[] b;
   // Finds the chunk holding destofs, with brf as its start offset. Example: with chunks of 4,
   // destofs 6 stops at the second chunk, brf 4, bofs 2.
   do {brf=cc; b=(int[])chunks.elementAt(ix++); cc=brf+b.length;} while (cc<=destofs);
   int bofs=destofs-brf;
   while (true)
    {int clen=b.length-bofs;
     if (dlen>clen) {System.arraycopy(inps,srcofs,b,bofs,clen); dlen-=clen; srcofs+=clen;}
      else {System.arraycopy(inps,srcofs,b,bofs,dlen); break;}
     // Once the flushed chunks run out, the rest of the range goes into buf.
     if (ix<chunks.size()) b=(int[])chunks.elementAt(ix++);
      else b=buf;
     bofs=0;
    }
  }

 public void readFrom(IntFISTreader rd)
  {while (!rd.isExhausted()) put(rd.read());}

 public void write(int[] inps, int srcofs, int dlen)
  {while (dlen>0)
    {if (buf==null) {if (!allocateBuffer()) break;}
      else if (pos>=buf.length) 
      {flushBuffer(); if (!allocateBuffer()) break;}
     // Each pass copies only what fits in the current chunk; a failed allocation ends the write
     // with the remaining ints unwritten.
     int blen=buf.length-pos;
     int clen=dlen;
     if (clen>blen) clen=blen;
     System.arraycopy(inps,srcofs,buf,pos,clen);
     pos+=clen; srcofs+=clen; dlen-=clen;
    }
  }

 public void put(int val)
  {if (buf==null) {if (!allocateBuffer()) return;}
    else if (pos>=buf.length) {flushBuffer(); if (!allocateBuffer()) return;}
   buf[pos++]=val;
  }

 public int getSize() {return (flushedCount+pos);}

 int readLast() {return (-1);}

 /**
  * Flushed chunks are always full, but buf is filled only up to pos.
  */
 int getBufLen(int[] bf) {if (bf==buf) return (pos); else return (bf.length);}

 int[] getBuf(int ix) {int mx=0; if (chunks!=null) mx=chunks.size(); if (ix<mx) return ((int[])chunks.elementAt(ix)); else if (ix==mx) return (buf); else return (null);}

 private void flushBuffer()
  {if (chunks==null) {chunks=new Vector(); flushedCount=0;}
   chunks.addElement(buf);
   flushedCount+=buf.length;
   buf=null; pos=0;
  }

 private boolean allocateBuffer() {buf=allocInts(chunkSize); if (buf==null) return (false); pos=0; return (true);}

 public IntFISTbuffer(int chunksz) {chunkSize=chunksz;}

 public IntFISTbuffer() {buf=null; chunkSize=1024;}
}
