/*
 * Computes an MD5 message digest incrementally. update passes bytes to updateBlock, which gathers
 * them in a 64-byte buffer and hands each complete 64-byte block to transform to be mixed into the
 * four-word state, while bitCount tracks the total input length in bits. digest calls finish,
 * which pads the input, appends the bit length and returns the state as 16 little-endian bytes.
 * Every update call has to come before digest, because finish adds its padding into the same
 * running state.
 */
package sybeVel;

public class FISTmd5
{
	//-----------------------------------------------------------------------
	//  Retrieve completed checksum
	//-----------------------------------------------------------------------

	/**
	  * Completes calculation of current data set and returns the checksum.
	  *
	  * @return Signature bytes.
	  */
	public byte[] digest()
	{
		return (finish());
	}

	//-----------------------------------------------------------------------
	//  Add data to be included in checksum
	//-----------------------------------------------------------------------

	/**
	  * Update current checksum for the specified data.
	  *
	  * @param data Data bytes.
	  */
	public void update(byte[] data)
	{
		// Hashes the whole array; a null array throws NullPointerException when length is read.
		updateBlock(data, data.length);
	}

	/**
	 * nBits is used as a byte count: each int becomes four bytes, lowest byte first, so 16 turns
	 * four state words into the 16-byte result.
	 */
	private byte[] wordsToBytes(int[] data, int nBits)
	{
		byte[] result = new byte[nBits];
		int index = 0;
		for (int i = 0; i < nBits; i+=4)
		{
			result[i] = (byte) (data[index] & 0xFF);
			result[i + 1] = (byte) ((data[index] >> 8) & 0xFF);
			result[i + 2] = (byte) ((data[index] >> 16) & 0xFF);
			result[i + 3] = (byte) ((data[index] >> 24) & 0xFF);
			index++;
		}
		return (result);
	}

	//-----------------------------------------------------------------------
	//  Completion of the checksum calculations
	//-----------------------------------------------------------------------

	private byte[] finish()
	{
		// The length is captured before padding is fed in, because updateBlock adds the padding's
		// own length to bitCount.
		byte[] data = new byte[8];

		for (int i = 0; i < 8; i++)
			data[i] = (byte) (this.bitCount >>> (8 * i) & 0xff);

		int index = (int) (this.bitCount >> 3) & 63;
		// The padding brings the buffered length to 56 modulo 64, which leaves room for the 8-byte
		// length in one block. With 3 bytes buffered, len is 53 and 3+53+8 makes 64. With 60 bytes
		// buffered, len is 60 and the total becomes 128, which is two blocks.
		int len = index < 56 ? 56 - index : 120 - index;
		updateBlock(padding, len);
		updateBlock(data, 8);

		return (wordsToBytes(this.state, 16));
	}

	private final void updateBlock(byte[] data, int len)
	{
		// The byte offset into the partial buffer has to be computed before bitCount grows by this
		// call's length.
		int index = (int) (this.bitCount >> 3) & 63;
		this.bitCount += (len << 3);

		int partLen = 64 - index;
		int idx;
		// For example, with index 10 and len 100, partLen is 54: those 54 bytes complete the
		// buffer and it is transformed; no further whole block fits, so the last 46 bytes go to
		// buffer offset 0.
		if (len >= partLen)
		{
			System.arraycopy(data, 0, this.buffer, index, partLen);
			transform(this.buffer, 0);
			idx = partLen;
			// Whole 64-byte blocks are transformed straight from the caller's array without being
			// copied into buffer.
			for (int i = partLen; i + 63 < len; i += 64)
			{
				transform(data, i);
				idx += 64;
			}
			index = 0;
		}
		else
			idx = 0;

		// Whatever remains, always fewer than 64 bytes, waits in buffer for the next call or for
		// finish.
		System.arraycopy(data, idx, this.buffer, index, len - idx);
	}

	/**
	 * Mixes one 64-byte block, starting at start, into state through 64 steps; each step updates
	 * one of a, b, c, d, and the roles of the four rotate step by step.
	 */
	private final void transform(byte[] buffer, int start)
	{
		int a = this.state[0];
		int b = this.state[1];
		int c = this.state[2];
		int d = this.state[3];

		int[] work = new int[16];
		// Reads the block as 16 little-endian words.
		bytesToWords(work, buffer, start, 64);

		//  Round 1
		a = stepF(a, b, c, d, work[0], 7, 0xd76aa478);
		d = stepF(d, a, b, c, work[1], 12, 0xe8c7b756);
		c = stepF(c, d, a, b, work[2], 17, 0x242070db);
		b = stepF(b, c, d, a, work[3], 22, 0xc1bdceee);
		a = stepF(a, b, c, d, work[4], 7, 0xf57c0faf);
		d = stepF(d, a, b, c, work[5], 12, 0x4787c62a);
		c = stepF(c, d, a, b, work[6], 17, 0xa8304613);
		b = stepF(b, c, d, a, work[7], 22, 0xfd469501);
		a = stepF(a, b, c, d, work[8], 7, 0x698098d8);
		d = stepF(d, a, b, c, work[9], 12, 0x8b44f7af);
		c = stepF(c, d, a, b, work[10], 17, 0xffff5bb1);
		b = stepF(b, c, d, a, work[11], 22, 0x895cd7be);
		a = stepF(a, b, c, d, work[12], 7, 0x6b901122);
		d = stepF(d, a, b, c, work[13], 12, 0xfd987193);
		c = stepF(c, d, a, b, work[14], 17, 0xa679438e);
		b = stepF(b, c, d, a, work[15], 22, 0x49b40821);

		//  Round 2
		a = stepG(a, b, c, d, work[1], 5, 0xf61e2562);
		// Round 2 reads the message words in the order (1 + 5i) mod 16.
		d = stepG(d, a, b, c, work[6], 9, 0xc040b340);
		c = stepG(c, d, a, b, work[11], 14, 0x265e5a51);
		b = stepG(b, c, d, a, work[0], 20, 0xe9b6c7aa);
		a = stepG(a, b, c, d, work[5], 5, 0xd62f105d);
		d = stepG(d, a, b, c, work[10], 9, 0x2441453);
		c = stepG(c, d, a, b, work[15], 14, 0xd8a1e681);
		b = stepG(b, c, d, a, work[4], 20, 0xe7d3fbc8);
		a = stepG(a, b, c, d, work[9], 5, 0x21e1cde6);
		d = stepG(d, a, b, c, work[14], 9, 0xc33707d6);
		c = stepG(c, d, a, b, work[3], 14, 0xf4d50d87);
		b = stepG(b, c, d, a, work[8], 20, 0x455a14ed);
		a = stepG(a, b, c, d, work[13], 5, 0xa9e3e905);
		d = stepG(d, a, b, c, work[2], 9, 0xfcefa3f8);
		c = stepG(c, d, a, b, work[7], 14, 0x676f02d9);
		b = stepG(b, c, d, a, work[12], 20, 0x8d2a4c8a);

		//  Round three
		a = stepH(a, b, c, d, work[5], 4, 0xfffa3942);
		// Round 3 reads the message words in the order (5 + 3i) mod 16.
		d = stepH(d, a, b, c, work[8], 11, 0x8771f681);
		c = stepH(c, d, a, b, work[11], 16, 0x6d9d6122);
		b = stepH(b, c, d, a, work[14], 23, 0xfde5380c);
		a = stepH(a, b, c, d, work[1], 4, 0xa4beea44);
		d = stepH(d, a, b, c, work[4], 11, 0x4bdecfa9);
		c = stepH(c, d, a, b, work[7], 16, 0xf6bb4b60);
		b = stepH(b, c, d, a, work[10], 23, 0xbebfbc70);
		a = stepH(a, b, c, d, work[13], 4, 0x289b7ec6);
		d = stepH(d, a, b, c, work[0], 11, 0xeaa127fa);
		c = stepH(c, d, a, b, work[3], 16, 0xd4ef3085);
		b = stepH(b, c, d, a, work[6], 23, 0x4881d05);
		a = stepH(a, b, c, d, work[9], 4, 0xd9d4d039);
		d = stepH(d, a, b, c, work[12], 11, 0xe6db99e5);
		c = stepH(c, d, a, b, work[15], 16, 0x1fa27cf8);
		b = stepH(b, c, d, a, work[2], 23, 0xc4ac5665);

		//  Round four
		a = stepI(a, b, c, d, work[0], 6, 0xf4292244);
		// Round 4 reads the message words in the order (7i) mod 16.
		d = stepI(d, a, b, c, work[7], 10, 0x432aff97);
		c = stepI(c, d, a, b, work[14], 15, 0xab9423a7);
		b = stepI(b, c, d, a, work[5], 21, 0xfc93a039);
		a = stepI(a, b, c, d, work[12], 6, 0x655b59c3);
		d = stepI(d, a, b, c, work[3], 10, 0x8f0ccc92);
		c = stepI(c, d, a, b, work[10], 15, 0xffeff47d);
		b = stepI(b, c, d, a, work[1], 21, 0x85845dd1);
		a = stepI(a, b, c, d, work[8], 6, 0x6fa87e4f);
		d = stepI(d, a, b, c, work[15], 10, 0xfe2ce6e0);
		c = stepI(c, d, a, b, work[6], 15, 0xa3014314);
		b = stepI(b, c, d, a, work[13], 21, 0x4e0811a1);
		a = stepI(a, b, c, d, work[4], 6, 0xf7537e82);
		d = stepI(d, a, b, c, work[11], 10, 0xbd3af235);
		c = stepI(c, d, a, b, work[2], 15, 0x2ad7d2bb);
		b = stepI(b, c, d, a, work[9], 21, 0xeb86d391);

		// The block's result is added to the previous state; int overflow supplies the wrap modulo
		// 2^32.
		this.state[0] += a;
		this.state[1] += b;
		this.state[2] += c;
		this.state[3] += d;
	}

	private final void bytesToWords(int[] outputInts, byte[] bytes, int offset, int len) {
		int idx = 0;
		for (int i = 0; i < len; i += 4)
		{
			// Masking with 0xFF stops sign extension of negative bytes from smearing into the
			// higher bits.
			outputInts[idx] = (bytes[offset + i] & 0xFF) | (bytes[(offset + i + 1)] & 0xFF) << 8 | (bytes[(offset + i + 2)] & 0xFF) << 16 | (bytes[(offset + i + 3)] & 0xFF) << 24;
			idx++;
		}
	}

	private int stepI(int a, int b, int c, int d, int x, int s, int ac)
	{
		// Each step adds the round function, the message word and the constant to a, rotates left
		// by s, then adds b.
		return (rotateLeft(a + (funcI(b, c, d) + x + ac), s) + b);
	}

	private int stepH(int a, int b, int c, int d, int x, int s, int ac)
	{
		return (rotateLeft(a + (funcH(b, c, d) + x + ac), s) + b);
	}

	private int stepG(int a, int b, int c, int d, int x, int s, int ac)
	{
		return (rotateLeft(a + (funcG(b, c, d) + x + ac), s) + b);
	}

	private int stepF(int a, int b, int c, int d, int x, int s, int ac)
	{
		return (rotateLeft(a + (funcF(b, c, d) + x + ac), s) + b);
	}

	private int rotateLeft(int x, int n)
	{
		// The unsigned shift fills with zeros, so the bits that leave on the left come back on the
		// right; n stays between 4 and 23 here.
		return ((x << n) | x >>> (32 - n));
	}

	private int funcI(int b, int c, int d)
	{
		// XOR with 0xFFFFFFFF is bitwise NOT, so this computes c ^ (b | ~d).
		return (c ^ (b | (d ^ 0xFFFFFFFF)));
	}

	private int funcH(int b, int c, int d)
	{
		return (b ^ c ^ d);
	}

	private int funcG(int b, int c, int d)
	{
		// Takes bits of b where d is set and bits of c where it is not.
		return (b & d | c & (d ^ 0xFFFFFFFF));
	}

	private int funcF(int b, int c, int d)
	{
		// Takes bits of c where b is set and bits of d where it is not.
		return (b & c | ~b & d);
	}

	//  Message padding: a single 1 bit followed by zeros
	private static byte[] padding = {
		(byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0,
	};

	private static final int SHIFT_21 = 21;
	private static final int SHIFT_15 = 15;
	private static final int SHIFT_10 = 10;
	private static final int SHIFT_6 = 6;
	private static final int SHIFT_23 = 23;
	private static final int SHIFT_16 = 16;
	private static final int SHIFT_11 = 11;
	private static final int SHIFT_4 = 4;
	private static final int SHIFT_20 = 20;
	private static final int SHIFT_14 = 14;
	private static final int SHIFT_9 = 9;
	private static final int SHIFT_5 = 5;
	private static final int SHIFT_22 = 22;
	private static final int SHIFT_17 = 17;
	private static final int SHIFT_12 = 12;
	private static final int SHIFT_7 = 7;

	/**
	 * Holds the four running chaining words; the constructor sets their starting values.
	 */
	private int[] state = null;
	private byte[] buffer;
	private byte[] tail;
	/**
	 * Total bits fed in so far; its byte count modulo 64 gives the fill level of buffer.
	 */
	private long bitCount;

	/**
	  * Creates a new <code>FISTmd5</code>.
	  */
	public FISTmd5()
	{
		this.bitCount = 0L;
		this.buffer = null;
		this.tail = null;
		this.state = new int[4];
		this.buffer = new byte[64];
		this.bitCount = 0L;
		this.state[0] = 0x67452301;
		this.state[1] = -271733879;
		this.state[2] = -1732584194;
		this.state[3] = 271733878;
	}
}
