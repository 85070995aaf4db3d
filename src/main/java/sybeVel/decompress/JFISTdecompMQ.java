/*
 * Adaptive binary arithmetic decoder in which each context cx holds a state index and a
 * most-probable symbol, and decode returns one bit per call while updating that context. Input
 * bytes come from JFISTdecompressor.readByte. code holds the arriving bits and range the current
 * interval, and renormalize keeps bit 15 of range set. Once a marker is seen, no further input
 * bytes are read. Contexts start at state 0 with symbol 0 until init or initAll sets them.
 */
package sybeVel.decompress;

class JFISTdecompMQ
{
	private int[] state;
	private int[] mps;
	/** Valid if a marker tag encountered during input stream */
	int marker = -1;
	private JFISTdecompressor input;
	private int currentByte;
	private int code;
	private int range;
	private int bitCount;
	/**
	 * Indexed by state: qeTable gives the amount taken from range, and nmpsTable and nlpsTable
	 * give the next states chosen in codeMPS and codeLPS.
	 */
	private static int[] qeTable = new int[] {
		0x5601, 0x3401, 0x1801, 0x0AC1, 0x0521, 0x0221, 0x5601,
		0x5401, 0x4801, 0x3801, 0x3001, 0x2401, 0x1C01, 0x1601, 0x5601,
		0x5401, 0x5101, 0x4801, 0x3801, 0x3401, 0x3001, 0x2801, 0x2401,
		0x2201, 0x1C01, 0x1801, 0x1601, 0x1401, 0x1201, 0x1101, 0x0AC1,
		0x09C1, 0x08A1, 0x0521, 0x0441, 0x02A1, 0x0221, 0x0141, 0x0111,
		0x0085, 0x0049, 0x0025, 0x0015, 0x0009, 0x0005, 0x0001, 0x5601
	};
	private static int[] nmpsTable = new int[] {
	1, 6, 9, 12, 29, 33, 6, 14, 14, 14, 17, 18, 20, 21, 14, 14, 15,
	16, 17, 18, 19, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
	31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 46
	};
	private static int[] nlpsTable = new int[] {
	1, 2, 3, 4, 5, 38, 7, 8, 9, 10, 11, 12, 13, 29, 15, 16, 17, 18,
	19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34,
	35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 45, 46
	};


	void clear()
	{
		state = null;
		mps = null;
	}


	/**
	 * Subtracts the state's share from range and compares the share with the top half of code.
	 * Below it, the codeLPS path is taken. Otherwise the share is removed from code, and a state
	 * update with renormalizing happens only when range has fallen below 0x8000.
	 */
	int decode(int cx)
	{
		int st = state[cx];
		int icode;
		range -= qeTable[st];
		if ((icode = code >>> 16) < qeTable[st])
		{
			icode = codeLPS(cx);
			renormalize();
		}
		else
		{
			code = ((icode - qeTable[st]) << 16) | (code & 0xFFFF);
			if ((range & 0x8000) == 0)
			{
				icode = codeMPS(cx);
				renormalize();
			}
			else
				icode = mps[cx];
		}
		return icode;
	}


	void init(int cx, int i, int mps)
	{
		state[cx] = i;
		this.mps[cx] = mps;
	}
	
	
	void initAll(int i, int mps)
	{
		for ( int j = 0; j < state.length; j++ )
		{
			state[j] = i;
			this.mps[j] = mps;
		}
	}


	/**
	 * Primes code with two bytes, the first in bits 16 to 23, then shifts by 7 and lowers bitCount
	 * to match before setting range.
	 */
	JFISTdecompMQ(int size, JFISTdecompressor input)
	{
		state = new int[size];
		mps = new int[size];
		this.input = input;
		currentByte = this.input.readByte() & 0xff;
		code = currentByte << 16;
		bitCount = 0;
		byteIn();
		code <<= 7;
		bitCount -= 7;
		range = 0x8000;
	}


	private void renormalize()
	{
		do
		{
			if (bitCount == 0)
				byteIn();
			range <<= 1;
			code <<= 1;
			bitCount--;
		} while ((range & 0x8000)==0);
	}


	/**
	 * After a 0xFF byte, a following byte up to 0x8F carries only 7 bits and is added at shift 9.
	 * A larger one is stored in marker, and this call and every later one feed 0xFF bits in place
	 * of data.
	 */
	private void byteIn()
	{		
		if (marker >= 0)
			{
				code += 0xff00;
				bitCount = 8;
				return;
		 	}
		if (currentByte == 0xff)
			{
				currentByte = input.readByte() & 0xff;
				if ( currentByte > 0x8F )
					{
						marker = currentByte;
						code += 0xff00;
						bitCount = 8;
					}
				else
					{
						code += currentByte << 9;
						bitCount = 7;
					}
			}
		else
			{
				currentByte = input.readByte() & 0xff;
				code += currentByte << 8;
				bitCount = 8;
			}
	}


	private int codeLPS(int cx)
	{
		int st = state[cx];
		int icode;
		if (range < qeTable[st])
			{
				range = qeTable[st];
				icode = mps[cx];
				state[cx] = nlpsTable[st];
			}
		else
			{
				range = qeTable[st];
				icode = 1 - mps[cx];
				if ( (st == 0) || (st == 6) || (st == 14) )
					mps[cx] = 1 - mps[cx];
				state[cx] = nmpsTable[st];
			}
		return icode;
	}


	private int codeMPS(int cx)
	{
		int st = state[cx];
		int icode;
		if (range < qeTable[st])
			{
				icode = 1 - mps[cx];
				if ( (st == 0) || (st == 6) || (st == 14) )
					mps[cx] = 1 - mps[cx];
				state[cx] = nmpsTable[st];
			}
		else
			{
				icode = mps[cx];
				state[cx] = nlpsTable[st];
			}
		return icode;
	}
}
