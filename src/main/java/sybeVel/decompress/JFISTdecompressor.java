/*
 * Reads bytes, big-endian integers and single bits from either a ByteFISTreader or the base symbol
 * source, within nested length limits. setLength saves the outer byte count on a stack and limits
 * reading to a segment. readSegment skips what is left of that segment and restores the outer
 * count, so the two calls must pair. Bit reads go most significant bit first and drop the top bit
 * of the byte after each fully read 0xFF.
 */
package sybeVel.decompress;

import sybeVel.ByteFISTreader;
import sybeVel.FISTstack;

public class JFISTdecompressor extends BaseFISTdecompressor
{
	private FISTstack stack;
	private int remaining;
	private ByteFISTreader reader = null;
	private int currentBits;
	private int bitMask;

	/**
	 * Reads the given number of bits from the data stream, most significant
	 * bit first.
	 *
	 * @param bits number of bits to read
	 * @return the bits read, or -1 at end of data
	 */

	protected int readBits(int bits)
	{
		int x = 0;
		// Each bit is shifted in below the earlier ones, so bits 1, 0, 1 give 5; end of data
		// discards the partial value and returns -1.
		while ( bits-- > 0 )
		{
			x <<= 1;
			int bit = readBit();
			if ( bit < 0 )
				return -1;
			else
				x |= bit;
		}
		return x;
	}


	protected void alignToByte()
	{
		if ( bitMask != 0 )
		{
			// a partly read 0xFF byte is followed by a stuffed byte: skip it
			if ( currentBits == 0x00FF )
			{
				readByte();
			}
			bitMask = 0;
		}
	}


	int readBit()
	{
		int bit;
		if ( bitMask == 0 )
		{
			currentBits = readByte();
			bitMask = 0x80;
		}
		if ( currentBits < 0 )
			return -1;
		else
		{
			bit = (currentBits & bitMask) != 0 ? 1 : 0;
			bitMask >>>= 1;
			if ( (bitMask == 0) && (currentBits == 0x00FF) )
			{
				currentBits = readByte();
				bitMask = 0x40;
			}
			return bit != 0 ? 1 : 0;
		}
	}


	protected int readInt()
	{
		return readIntFrom(readByte());
	}


	protected int readIntFrom(int b0)
	{
		int b1 = readByte();
		int b2 = readByte();
		int b3 = readByte();
		if ( (b0 >= 0) && (b1 >= 0) && (b2 >= 0) && (b3 >= 0) )
			return (((b0 << 8) | b1) << 8 | b2) << 8 | b3;
		else
			return -1;
	}


	protected int readShort()
	{
		int b0 = readByte();
		int b1 = readByte();
		if ( (b0 >= 0) && (b1 >= 0) )
			return (b0 << 8) | b1;
		else
			return -1;
	}


	protected void skipBytes(int count)
	{
		while ( count-- > 0 )
			readByte();
	}


	/**
	 * remaining starts at -1, and a negative count only moves away from zero, so no limit applies
	 * until setLength sets one.
	 */
	int readByte()
	{
		if ( remaining == 0 )
			return -1;
		remaining--;
		if ( reader != null )
			return reader.readByte();
		else
			return nextSymbol();
	}


	protected void readSegment()
	{
		if ( remaining > 0 )
			skipBytes(remaining);
		remaining = stack.popInt();
	}


	/**
	 * With 100 bytes left, setLength(30) pushes 70 and allows 30; readSegment later skips the
	 * unread part and restores 70. A request larger than the outer count is cut down to it.
	 */
	protected void setLength(int newLen)
	{
		int rem = remaining;
		if ( rem >= 0 )
		{
			if ( newLen > rem )
				newLen = rem;
			rem -= newLen;
		}
		stack.pushInt(rem);
		remaining = newLen;
	}


	protected void clearReader()
	{
		reader = null;
	}


	protected void setReader(ByteFISTreader reader)
	{
		this.reader = reader;
	}


	/**
	 * log2Floor(10) is 3; inputs of 1 or less give 0.
	 */
	protected int log2Floor(int x)
	{
		int r = 0;
		while ( x > 1 )
		{
			x >>= 1;
			r++;
		}
		return r;
	}


	/**
	 * Rounds up: ceilShift(10, 2) = (10 + 3) >> 2 = 3.
	 */
	protected int ceilShift(int x, int bits)
	{
		return (x + (1 << bits) - 1) >> bits;
	}


	protected int ceilDiv(int x, int denom)
	{
		return ((x + denom - 1) / denom);
	}


	protected int fill(byte[] data, int off, int cnt)
	{
		return 0;
	}


	protected JFISTdecompressor()
	{
		remaining = -1;
		stack = new FISTstack();
		bitMask = 0;
	}
}
