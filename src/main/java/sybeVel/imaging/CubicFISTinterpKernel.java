/*
 * Cubic interpolation kernel in 16.16 fixed point. The constructor tabulates the kernel with B = C
 * = 1/3 over distances [0, 2), at 2^precision entries per unit. weight looks a distance up in that
 * table and stretches the kernel when the divisor exceeds 65536. interpolate fills a run of
 * consecutive tap weights and then nudges them so they sum to exactly 65536.
 */
package sybeVel.imaging;

public class CubicFISTinterpKernel implements FISTinterpKernel {
	// Instance variables
	private int[] table;
	private int precision;
	
	// Methods
	public int[] interpolate(int weightCnt, int numEnts, int[] weight, int sz, int weightSz) {
		// With no array given, a new one sized by radius is made and filled from index 0.
		if (weight == null) {
			weight = new int[radius(numEnts)];
			sz = 0;
			weightSz = weight.length;
		}
		// Start position in 16.16, half the taps to the left minus the phase in the low 16 bits of
		// weightCnt; each step adds one unit first. For weightSz 4 and phase 0x8000, the start is
		// -2.5 and the taps fall at -1.5, -0.5, 0.5 and 1.5.
		int i = (-weightSz / 2 << 16) - (weightCnt & 0xFFFF);
		int total = 0;
		for (int j = 0; j < weightSz; j++) {
			i += 65536;
			int w = weight(i, numEnts);
			weight[(sz + j)] = w;
			total += w;
		}
		// Distribute any differential
		if (total != 65536) {
			spread(weight, sz, weightSz, 65536 - total);
		}
		return weight;
	}
	
	public int weight(int zoffset, int divisor) {
		if (zoffset < 0) {
			zoffset = -zoffset;
		}
		if (divisor <= 65536) {
			// Parsed as zoffset >> (16 - precision). With precision 8, distance 1.0 (65536) maps
			// to index 256; distances of 2.0 or more fall outside the table and weigh 0.
			int i = zoffset >> 16 - precision;
			if ((i < 0) || (i >= table.length)) {
				return 0;
			}
			return table[i];
		}
		// Dividing both the distance and the weight by the scale widens the kernel while keeping
		// the sum of the wider tap set near 65536.
		int i = (int)(((long)zoffset << 16) / divisor);
		i >>= 16 - precision;
		if ((i < 0) || (i >= table.length)) {
			return 0;
		}
		return (int)(((long)(table[i]) << 16) / divisor);
	}
	
	public int support(int numEnts) {
		return radius(numEnts) / 2 - 1;
	}
	
	public int radius(int numEnts) {
		if (numEnts <= 65536) {
			return 4;
		}
		// Parsed as 2 * ((2 * numEnts + 65535) >> 16). For example, numEnts 98304 (1.5) gives 2 *
		// 3 = 6 taps.
		return 2 * (2 * numEnts + 65535 >> 16);
	}
	
	protected void spread(int[] weight, int sz, int sz2, int distr) {
		// Empty range
		if (sz2 <= 0) {
			return;
		}
		// Distribute evenly
		int dub = distr / sz2;
		// Integer division truncates toward zero, so the leftover keeps the sign of distr and is
		// smaller than sz2 in size; it is then applied one unit per tap from the first.
		if (dub != 0) {
			for (int i = 0; i < sz2; i++) {
				weight[sz + i] += dub;
				distr -= dub;
			}
		}
		// Adjust the remainder
		if (distr < 0) {
			for (int i = 0; i < sz2; i++) {
				weight[sz + i]--;
				distr++;
				if (distr >= 0) {
					break;
				}
			}
		}
		else if (distr > 0) {
			for (int i = 0; i < sz2; i++) {
				weight[sz + i]++;
				distr--;
				if (distr <= 0) {
					break;
				}
			}
		}
	}
	
	// Initialization
	public CubicFISTinterpKernel() {
		this(8);
	}
	
	public CubicFISTinterpKernel(int PRE) {
		double B = 0.3333333333333333D;
		double C = 0.3333333333333333D;
		precision = PRE;
		// Precision 8 gives 256 entries per unit and 512 in all.
		int size = 1 << precision;
		int fullsize = 2 * size;
		table = new int[fullsize];
		for (int i = 0; i < fullsize; i++) {
			double x = (double)i / size;
			double xx = x * x;
			if (x < 1.0D) {
				table[i] = ((int)(65536.0D * ((12.0D - 9.0D * B - 6.0D * C) * (x * xx) + (-18.0D + 12.0D * B + 6.0D * C) * xx + (6.0D - 2.0D * B)) / 6.0D));
			}
			else {
				table[i] = ((int)(65536.0D * ((-1.0D * B - 6.0D * C) * (x * xx) + (6.0D * B + 30.0D * C) * xx + (-12.0D * B - 48.0D * C) * x + (8.0D * B + 24.0D * C)) / 6.0D));
			}
		}
	}
}
