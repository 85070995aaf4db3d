/*
 * Serves decoded bytes from an internal buffer that subclasses refill through fill. It also hands
 * out symbols from a FISTdecompSource with one symbol of lookahead, optionally bit-reversed
 * through a 256-entry table. Without a buffer, set by setBuffer or allocBuffer, both read methods
 * return -1.
 */
package sybeVel.decompress;

import sybeVel.BaseFIST;

public class BaseFISTdecompressor extends BaseFIST implements
		FISTdecompressor
{
	private FISTdecompSource source;
	private byte[] buffer;
	private int[] bitReverseTable;
	/**
	 * Holds a symbol read ahead by peekSymbol, already bit-reversed; -1 means none is held.
	 */
	private int pushedBack = -1;
	private int pos;
	private int count;


	protected void dispose()
	{
		source = null;
		buffer = null;
		bitReverseTable = null;
		super.dispose();
	}


	/**
	 * Refills through fill whenever pos reaches count and returns the number of bytes copied,
	 * which is fewer than length once fill yields 0 or less.
	 */
	public int read(byte[] buffer, int offset, int length)
	{
		if ( this.buffer != null )
		{
			int total = 0;
			while ( length > 0 )
			{
				if ( pos >= count )
				{
					count = fill(this.buffer, 0, this.buffer.length);
					if ( count <= 0 )
						return total;
					pos = 0;
				}
				int n = count - pos;
				if ( n > length )
					n = length;
				System.arraycopy(this.buffer, pos, buffer, offset, n);
				pos += n;
				offset += n;
				length -= n;
				total += n;
			}
			return total;
		}
		else
			return -1;
	}


	public int readUnsignedByte()
	{
		if ( buffer != null )
		{
			if ( pos >= count )
			{
				count = fill(this.buffer, 0, this.buffer.length);
				if ( count <= 0 )
					return -1;
				pos = 0;
			}
			return buffer[pos++] & 0xff;
		}
		else
			return -1;
	}


	public void skip(int count)
	{
	}


	public void setSource(FISTdecompSource source)
	{
		this.source = source;
	}


	protected int fill(byte[] data, int off, int cnt)
	{
		// default implementation does nothing
		return 0;
	}


	protected boolean isReady()
	{
		return true;
	}


	/**
	 * A held symbol was already reversed by peekSymbol, so it is returned without a second lookup;
	 * negative end values are never looked up.
	 */
	protected int nextSymbol()
	{
		if ( pushedBack >= 0 )
		{
			int x = pushedBack;
			pushedBack = -1;
			return x;
		}
		else
		{
			if ( source != null )
			{
				if ( bitReverseTable != null )
				{
					int x = source.nextValue();
					if ( x >= 0 )
						x = bitReverseTable[x];
					return x;
				}
				else
					return source.nextValue();
			}
			else
				return -1;
		}
	}


	protected int peekSymbol()
	{
		if ( (pushedBack < 0) && (source != null) )
		{
			pushedBack = source.nextValue();
			if ( (bitReverseTable != null) && (pushedBack >= 0) )
				pushedBack = bitReverseTable[pushedBack];
		}
		return pushedBack;
	}


	protected void setBitReverse(boolean active)
	{
		if ( active )
		{
			if ( bitReverseTable == null )
			{
				bitReverseTable = allocInts(256);
				for ( int i = 0; i < 256; i++ )
				{
					// Shifts the low bit of x into y eight times, mirroring the byte: 1 becomes
					// 0x80 and 0x03 becomes 0xC0.
					int x = i;
					int y = 0;
					for ( int j = 0; j < 8; j++ )
					{
						y = (y << 1) | (x & 1);
						x >>= 1;
					}
					bitReverseTable[i] = y;
				}
			}
		}
		else
		{
			if ( bitReverseTable != null )
			{
				freeArray(bitReverseTable);
				bitReverseTable = null;
			}
		}
	}


	protected void setBuffer(byte[] buffer, int count)
	{
		if ( this.buffer != null )
		{
			freeArray(this.buffer);
			this.buffer = null;
		}
		this.buffer = buffer;
		this.count = count;
		pos = 0;
	}


	protected void allocBuffer(int size)
	{
		if ( buffer != null )
		{
			freeArray(buffer);
			buffer = null;
		}
		// With a size of 0 or less no buffer remains, so both read methods then return -1.
		if ( size <= 0 )
			return;
		buffer = allocBytes(size);
		count = 0;
		pos = 0;
	}


	protected BaseFISTdecompressor()
	{
	}
}
