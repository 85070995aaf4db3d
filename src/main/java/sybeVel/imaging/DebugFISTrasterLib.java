/*
 * Forwards each raster operation shown here to another FISTrasterLib implementation supplied at
 * construction, passing every argument through unchanged and in the same order. Each call runs
 * inside a try block, and any Exception the delegate throws goes to reportException, which prints
 * it to standard output. The method then returns normally instead of propagating the failure.
 * Methods that return an int start from -1 and keep that value when the delegate fails, so -1 is
 * what callers see after a swallowed exception. Only Exception and its subclasses are caught, so
 * an Error such as OutOfMemoryError still passes through. The delegate reference is the only state
 * the methods share.
 */
package sybeVel.imaging;

/**
 * Cette classe capture les exceptions levées par la librairie raster déléguée
 * et les affiche sur la sortie standard.
 */

public class DebugFISTrasterLib implements FISTrasterLib {
	/**
	 * The implementation that does the actual work. The constructor assigns it, and each
	 * forwarding method reads it. If it is null, every call throws NullPointerException inside its
	 * own try block. That exception is caught and printed like any other, so void methods do
	 * nothing and int methods return -1.
	 */
	private FISTrasterLib delegate;

	/**
	 * This first blitDwt overload takes an int[] mm, an extra os_ne bound and a final bi_red. The
	 * byte[] overload below takes neither of the last two. Java picks the delegate's overload from
	 * these static parameter types, so this call always reaches the int[] version. The int
	 * parameters are many and share one type, so swapping two of them in the forwarding call would
	 * still compile but would hand the delegate wrong values. The argument list has to mirror the
	 * declaration exactly.
	 */
	@Override
	public void blitDwt(float[] is, int is_beg, int is_m, int is_ms, int is_me,
			int is_ns, int is_ne, int os_m, int os_me, int os_ns, int os_ne,
			int[] mm, int mm_m, int mm_n, int bi, int bi_red) {
		// Anything the delegate already wrote into the arrays passed in before it threw stays
		// there. Nothing here rolls it back, so after a reported exception those arrays may hold a
		// mix of old and new values.
		try {
			delegate.blitDwt(is, is_beg, is_m, is_ms, is_me, is_ns, is_ne, os_m,
					os_me, os_ns, os_ne, mm, mm_m, mm_n, bi, bi_red);
		} catch (Exception e) {
			// Reporting takes the place of the throw. Control leaves the method as if the
			// operation had succeeded, and a void method gives the caller no other signal than the
			// printed line.
			reportException(e);
		}

	}

	/**
	 * In this byte[] overload of blitDwt there is no os_ne, and the last argument is bi_hreduce.
	 * The type of mm alone selects the delegate's byte[] overload, so changing it to int[] here
	 * would silently retarget the call to the other version.
	 */
	@Override
	public void blitDwt(float[] is, int is_beg, int is_m, int is_ms, int is_me,
			int is_ns, int is_ne, int os_m, int os_me, int os_ns,
			byte[] mm, int mm_m, int mm_n, int bi, int bi_hreduce) {
		try {
			delegate.blitDwt(is, is_beg, is_m, is_ms, is_me, is_ns, is_ne, os_m,
					os_me, os_ns, mm, mm_m, mm_n, bi, bi_hreduce);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * combineDwt mixes float parameters (bias, box_m, box_n) with ints. Java widens an int
	 * argument to float without complaint, so an int moved into a float slot of the forwarding
	 * call would compile. Keeping the exact declared order is therefore the only guard. The call
	 * has no return value, so a failure shows only on standard output.
	 */
	@Override
	public void combineDwt(int mode, int type, int hmode, int vmode, float[] buf, int buf_m,
            int[] map, float bias, int[] mm16, float box_m, int[] mm8s, float box_n, int count, 
			float[] l, int dpoffsets) {
		try {
			delegate.combineDwt(mode, type, hmode, vmode, buf, buf_m, map, bias, mm16, box_m, mm8s, box_n, count, l, dpoffsets);
		} catch (Exception e) {
			reportException(e);
		}

	}

	/**
	 * res starts at -1 because a local must be definitely assigned before the return, and when the
	 * delegate throws, the assignment never runs. Example: if the delegate returns 37, res becomes
	 * 37 and is returned. If it throws ArrayIndexOutOfBoundsException, the line "EXCEPTION:
	 * java.lang.ArrayIndexOutOfBoundsException: ..." is printed and -1 is returned. A delegate
	 * that itself returns -1 gives the same value, so only the printed line tells the two cases
	 * apart.
	 */
	@Override
	public int compressDwt(int[] tab, int q, int[] mm) {
		int res = -1;
		try {
			// The assignment happens only if the delegate returns normally. An exception skips it
			// and leaves the -1 set above.
			res = delegate.compressDwt(tab, q, mm);
		} catch (Exception e) {
			reportException(e);
		}
		return res;
	}

	/**
	 * This short[] overload of compressDwt takes a histo array instead of q and mm, and the type
	 * of tab selects it. It follows the same -1 rule: the initial value survives only when the
	 * delegate throws.
	 */
	@Override
	public int compressDwt(short[] tab, int[] histo) {
		int res = -1;
		try {
			res = delegate.compressDwt(tab, histo);
		} catch (Exception e) {
			reportException(e);
		}
		return res;
	}

	/**
	 * All thirteen arguments are forwarded by position. The arrays m, p and r have types int[],
	 * short[] and int[]. Swapping p with either of the others would fail to compile, but swapping
	 * m with r, or t with either of them, would compile and pass the wrong data.
	 */
	@Override
	public void compressedChannelIntIdct(int[] io, int color, int io_m, int io_me,
			int[] m, short[] p, int[] r, int bi, int[] t, int m_m,
			int t_m, int mask, int rs) {
		try {
			delegate.compressedChannelIntIdct(io, color, io_m, io_me, m, p, r, bi, t, m_m,
					t_m, mask, rs);
		} catch (Exception e) {
			reportException(e);
		}

	}

	/**
	 * Several single-letter int parameters (l, p, q, r, s) sit side by side with the int[]
	 * parameters j, k and n. Only their order in the forwarding call ties each value to the
	 * delegate's matching parameter, and the compiler checks just the types.
	 */
	@Override
	public void channelIntIdct(short[] data, int m, int me, int offset, int[] j, int[] k, int l, int[] n, int p, int q, int r, int s) {
		try {
			delegate.channelIntIdct(data, m, me, offset, j, k, l, n, p, q, r, s);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * compressDct returns the delegate's int unchanged when it succeeds and -1 when it throws. As
	 * with compressDwt, a genuine -1 from the delegate looks the same to the caller.
	 */
	@Override
	public int compressDct(short[] data, int m, int[] k) {
		// This is needed for definite assignment, and it also acts as the failure value.
		int res = -1;
		try {
			res = delegate.compressDct(data, m, k);
		} catch (Exception e) {
			reportException(e);
		}
		return res;
	}

	/**
	 * This is the first of three runIntRow overloads. It is the one taking int poffset and int
	 * pixels right after koffdff and ending with gbytes, prev, poffdiff, pcount. The other two
	 * have different parameter lists, so the compiler binds this call to the delegate's overload
	 * with the same list.
	 */
	@Override
	public void runIntRow(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, int poffset,
			int pixels, int[] l, int[] s, int xm, int xme, int[] mm,
			int mm_m, int mm_me, int magn, int imx, int[] dx,
			int w, int h, int t_hp, int t_vp, boolean gray,
			int gbytes, int[] prev, int poffdiff, int pcount) {
		// The whole parameter list is passed through in declaration order. No argument is checked,
		// copied or adjusted before the delegate sees it.
		try {
			delegate.runIntRow(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, poffset,
					pixels, l, s, xm, xme, mm,
					mm_m, mm_me, magn, imx, dx,
					w, h, t_hp, t_vp, gray,
					gbytes, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runShortFill takes short slope and d where the int variants take ints. A caller passing an
	 * int expression must cast it, but the forwarding call needs no conversion because the types
	 * already match the delegate's parameters. Its tail gbytes, prev, poffdiff, pcount matches the
	 * first runIntRow overload.
	 */
	@Override
	public void runShortFill(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, short slope, short d,
			int[] l, int[] s, int xm, int xme, short[] mm,
			int mm_m, int mm_me, int magn, int imx,
			int[] dx, int w, int h, int t_hp, int t_vp, boolean gray,
			int gbytes, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.runShortFill(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, slope, d,
					l, s, xm, xme, mm,
					mm_m, mm_me, magn, imx,
					dx, w, h, t_hp, t_vp, gray,
					gbytes, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runByteFill lacks the l and s arrays that runShortFill takes, and slope and d are bytes. Its
	 * parameter list otherwise follows runShortFill, so the two are easy to confuse when editing.
	 */
	@Override
	public void runByteFill(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, byte slope, byte d,
			int xm, int xme, byte[] mm,
			int mm_m, int mm_me, int magn, int imx,
			int[] dx, int w, int h, int t_hp, int t_vp, boolean gray,
			int gbytes, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.runByteFill(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, slope, d,
					xm, xme, mm,
					mm_m, mm_me, magn, imx,
					dx, w, h, t_hp, t_vp, gray,
					gbytes, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runBitFill ends with poffdiff, prev, pcount, with no gbytes, which differs from the fill
	 * variants above. The booleans add and flip are adjacent, so exchanging them in the forwarding
	 * call would compile and invert their roles. It also takes imy after imx, which the int and
	 * byte fills do not.
	 */
	@Override
	public void runBitFill(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, boolean add, boolean flip,
			int xm, int xme, int[] mm,
			int mm_m, int mm_me, int magn, int imx, int imy, int[] dx,
			int w, int h, int t_hp, int t_vp, boolean gray,
			int poffdiff, int[] prev, int pcount) {
		try {
			delegate.runBitFill(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, add, flip,
					xm, xme, mm,
					mm_m, mm_me, magn, imx, imy, dx,
					w, h, t_hp, t_vp, gray,
					poffdiff, prev, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * The second runIntRow overload carries the four l bounds l_m, l_me, l_n, l_ne and an ends
	 * array, and finishes with poffdiff, prev, pdiff, pcount. Four ints in a row after l make the
	 * order easy to disturb without a compile error.
	 */
	@Override
	public void runIntRow(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, int[] l,
			int l_m, int l_me, int l_n, int l_ne, int[] s,
			int[] ends, int xm, int xme,
			int[] mm, int mm_m, int mm_me, int magn, int imx,
			int[] dx, int w, int h, int t_hp, int t_vp, boolean gray,
			int poffdiff, int[] prev, int pdiff, int pcount) {
		try {
			delegate.runIntRow(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, l,
					l_m, l_me, l_n, l_ne, s,
					ends, xm, xme,
					mm, mm_m, mm_me, magn, imx,
					dx, w, h, t_hp, t_vp, gray,
					poffdiff, prev, pdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * The third runIntRow overload adds a single int value right before l and has no l bounds.
	 * Inserting or dropping an int in this list could make the call match another overload's
	 * signature, so any edit should be checked against all three.
	 */
	@Override
	public void runIntRow(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, int value, int[] l,
			int[] ends, int xm, int xme,
			int[] mm, int mm_m, int mm_me, int magn, int imx, int[] dx,
			int w, int h, int t_hp, int t_vp, boolean gray,
			int poffdiff, int[] prev, int pdiff, int pcount) {
		try {
			delegate.runIntRow(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, value, l,
					ends, xm, xme,
					mm, mm_m, mm_me, magn, imx, dx,
					w, h, t_hp, t_vp, gray,
					poffdiff, prev, pdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runShortRow mirrors the third runIntRow overload but takes short value and short[] mm. Those
	 * two types are what select the delegate's short version.
	 */
	@Override
	public void runShortRow(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, short value, int[] l,
			int[] ends, int xm, int xme,
			short[] mm, int mm_m, int mm_me, int magn, int imx, int[] dx,
			int w, int h, int t_hp, int t_vp, boolean gray,
			int poffdiff, int[] prev, int pdiff, int pcount) {
		try {
			delegate.runShortRow(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, value, l,
					ends, xm, xme,
					mm, mm_m, mm_me, magn, imx, dx,
					w, h, t_hp, t_vp, gray,
					poffdiff, prev, pdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runByteBlit overload takes a source byte[] src with its own bounds sm, sme, sn, sne, in
	 * addition to the destination. It is one of four runByteBlit overloads, and the byte[] src
	 * right after koffdff sets it apart from the others.
	 */
	@Override
	public void runByteBlit(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, byte[] src, int xm,
			int xme, int sm, int sme, int sn, int sne, byte[] mm,
			int mm_m, int mm_me, int magn, int imx, int[] dx,
			int w, int h, int t_hp, int t_vp, boolean gray,
			int poffdiff, int[] prev, int pdiff, int pcount) {
		try {
			delegate.runByteBlit(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, src, xm,
					xme, sm, sme, sn, sne, mm,
					mm_m, mm_me, magn, imx, dx,
					w, h, t_hp, t_vp, gray,
					poffdiff, prev, pdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runByteRow is the byte counterpart of runShortRow: value is a byte and mm is byte[], and it
	 * takes no l or ends arrays.
	 */
	@Override
	public void runByteRow(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, byte value, int xm,
			int xme, byte[] mm, int mm_m, int mm_me, int magn, int imx, int[] dx,
			int w, int h, int t_hp, int t_vp, boolean gray,
			int poffdiff, int[] prev, int pdiff, int pcount) {
		try {
			delegate.runByteRow(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, value, xm,
					xme, mm, mm_m, mm_me, magn, imx, dx,
					w, h, t_hp, t_vp, gray,
					poffdiff, prev, pdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runBitRow takes boolean add instead of a value and adds imy after imx. Its tail is poffdiff,
	 * prev, pcount without pdiff.
	 */
	@Override
	public void runBitRow(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, boolean add, int xm,
			int xme, int[] mm, int mm_m, int mm_me, int magn, int imx, int imy,
			int[] dx, int w, int h, int t_hp, int t_vp, boolean gray,
			int poffdiff, int[] prev, int pcount) {
		try {
			delegate.runBitRow(dst, chmask, ndc, chlut,
					bpo, bps, koffset, koffdff, add, xm,
					xme, mm, mm_m, mm_me, magn, imx, imy,
					dx, w, h, t_hp, t_vp, gray,
					poffdiff, prev, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * The three blit-A methods differ only in array types. intBlitA takes int[] dst and int[]
	 * mm_src, shortBlitA takes int[] dst and short[] mm_src, and byteBlitA takes short[] dst and
	 * byte[] mm_src. The twelve-argument order is otherwise identical.
	 */
	@Override
	public void intBlitA(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int xm_src, int[] mm_src, int bpo, int pcount, int hoff_diff, int vm, int vme, int magn) {
		try {
			delegate.intBlitA(dst, ndc_dst, xm_dst, xme_dst, xm_src, mm_src, bpo, pcount, hoff_diff, vm, vme, magn);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * The destination here is int[] even though the source is short[]. The forwarding call passes
	 * both as received.
	 */
	@Override
	public void shortBlitA(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int xm_src, short[] mm_src, int bpo, int pcount, int hoff_diff, int vm, int vme, int magn) {
		try {
			delegate.shortBlitA(dst, ndc_dst, xm_dst, xme_dst, xm_src, mm_src, bpo, pcount, hoff_diff, vm, vme, magn);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * In byteBlitA the source-position argument is named m_src rather than xm_src, but it sits in
	 * the same fifth position as in the two variants above.
	 */
	@Override
	public void byteBlitA(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int m_src, byte[] mm_src, int bpo, int pcount, int hoff_diff, int vm, int vme, int magn) {
		try {
			delegate.byteBlitA(dst, ndc_dst, xm_dst, xme_dst, m_src, mm_src, bpo, pcount, hoff_diff, vm, vme, magn);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runIntRotateCompressed has two booleans, gray and add, separated by gbytes. Its list has no
	 * mm array, only mm_m and mm_me, so a change to the delegate's signature that added one would
	 * not be caught here until this class failed to compile.
	 */
	@Override
	public void runIntRotateCompressed(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, int poffset, int pixels,
			int[] l, int[] s, int[] ends, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int gbytes, boolean add, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.runIntRotateCompressed(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff, poffset, pixels,
					l, s, ends, xm, xme, mm_m, mm_me, magn, imx, gray, gbytes, add, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runIntBltC is the same list as runIntRotateCompressed minus gbytes and add. Dropping those
	 * two shifts prev to follow gray directly.
	 */
	@Override
	public void runIntBltC(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, int poffset, int pixels,
			int[] l, int[] s, int[] ends, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.runIntBltC(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff, poffset, pixels,
					l, s, ends, xm, xme, mm_m, mm_me, magn, imx, gray, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runShortRotateCompressed replaces poffset and pixels with short slope and d and places
	 * short[] mm after s. It keeps gbytes and add before prev.
	 */
	@Override
	public void runShortRotateCompressed(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, short slope, short d,
			int[] l, int[] s, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int gbytes, boolean add, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.runShortRotateCompressed(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff, slope, d,
					l, s, mm, xm, xme, mm_m, mm_me, magn, imx, gray, gbytes, add, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runShortBltC matches runShortRotateCompressed without gbytes and add, just as runIntBltC
	 * does relative to its rotate counterpart.
	 */
	@Override
	public void runShortBltC(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, short slope, short d,
			int[] l, int[] s, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.runShortBltC(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff, slope, d,
					l, s, mm, xm, xme, mm_m, mm_me, magn, imx, gray, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runByteRotateC has no l or s arrays. slope, d and mm are byte-typed, and gbytes and add
	 * precede prev.
	 */
	@Override
	public void runByteRotateC(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, byte slope, byte d,
			byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int gbytes, boolean add, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.runByteRotateC(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff, slope, d,
					mm, xm, xme, mm_m, mm_me, magn, imx, gray, gbytes, add, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runByteBltC is runByteRotateC without gbytes and add.
	 */
	@Override
	public void runByteBltC(byte[] dst, int[] chmask, int ndc, short[][] chlut,
			int bpo, int bps, int koffset, int koffdff, byte slope, byte d,
			byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.runByteBltC(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff, slope, d,
					mm, xm, xme, mm_m, mm_me, magn, imx, gray, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * The bit...BlitC methods write into an int[] dst with ndc_dst, xm_dst and xme_dst in place of
	 * the chmask and chlut pair the run... methods take. bitIntBlitC keeps poffset and pixels and
	 * the l, s, ends arrays.
	 */
	@Override
	public void bitIntBlitC(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int poffset, int pixels,
			int[] l, int[] s, int[] ends, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			int[] prev, int poffdiff, int pcount) {
		try {
			delegate.bitIntBlitC(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, poffset, pixels,
					l, s, ends, xm, xme, mm_m, mm_me, magn, imx, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitShortBlitC uses short slope and d and a short[] mm. Its koffset appears without the
	 * koffdff that the run... variants carry.
	 */
	@Override
	public void bitShortBlitC(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, short slope, short d,
			int[] l, int[] s, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			int[] prev, int poffdiff, int pcount) {
		try {
			delegate.bitShortBlitC(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, slope, d,
					l, s, mm, xm, xme, mm_m, mm_me, magn, imx, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitByteBlitC drops the l and s arrays that the short version takes. slope, d and mm are
	 * bytes.
	 */
	@Override
	public void bitByteBlitC(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, byte slope, byte d,
			byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			int[] prev, int poffdiff, int pcount) {
		try {
			delegate.bitByteBlitC(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, slope, d,
					mm, xm, xme, mm_m, mm_me, magn, imx, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intBlitC passes l, s and mm as three int[] arrays in a row, so any permutation of them would
	 * compile. Their order in the forwarding call must match the declaration.
	 */
	@Override
	public void intBlitC(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, int[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.intBlitC(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, mm,
					xm, xme, mm_m, mm_me, magn, imx, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortBlitC writes into a short[] dst with a short[] mm, while l and s stay int[].
	 */
	@Override
	public void shortBlitC(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, short[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.shortBlitC(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, mm,
					xm, xme, mm_m, mm_me, magn, imx, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteBltC has no l or s arrays and takes byte[] dst and byte[] mm.
	 */
	@Override
	public void byteBltC(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, byte[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev, int poffdiff, int pcount) {
		try {
			delegate.byteBltC(dst, ndc_dst, xm_dst, xme_dst, bpo, mm,
					xm, xme, mm_m, mm_me, magn, imx, prev, poffdiff, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortIntZoom passes a FISTinterpKernel along with the arrays. An exception raised from the
	 * kernel while the delegate runs on this thread also reaches the catch below and is printed
	 * rather than thrown. Passing an int[] line here is what separates this call from
	 * shortByteZoom.
	 */
	@Override
	public void shortIntZoom(int xm, int xme, short[] src, int src_m, int src_me, int[] centers, int[] offsets,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			int[] lut, int lut_m, int lut_me, int[] weights, int[] taps, FISTinterpKernel kernel,
			int[] chmask, int ndc, int bpo, short[] dst, int dst_m, int dst_me, int dst_n, int dst_ne,
			int[] line, int[] tmp) {
		try {
			delegate.shortIntZoom(xm, xme, src, src_m, src_me, centers, offsets,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					lut, lut_m, lut_me, weights, taps, kernel,
					chmask, ndc, bpo, dst, dst_m, dst_me, dst_n, dst_ne, line, tmp);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortByteZoom differs from shortIntZoom in taking byte[] lut and byte[] line and in having
	 * no weights or taps arrays.
	 */
	@Override
	public void shortByteZoom(int xm, int xme, short[] src, int src_m, int src_me, int[] centers, int[] offsets,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			byte[] lut, int lut_m, int lut_me, FISTinterpKernel kernel,
			int[] chmask, int ndc, int bpo, short[] dst, int dst_m, int dst_me, int dst_n, int dst_ne,
			byte[] line, int[] tmp) {
		try {
			delegate.shortByteZoom(xm, xme, src, src_m, src_me, centers, offsets,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					lut, lut_m, lut_me, kernel,
					chmask, ndc, bpo, dst, dst_m, dst_me, dst_n, dst_ne, line, tmp);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteIntZoom has no centers or offsets arrays and takes byte[] src and dst with int[] lut and
	 * line.
	 */
	@Override
	public void byteIntZoom(int xm, int xme, byte[] src, int src_m, int src_me,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			int[] lut, int lut_m, int lut_me, FISTinterpKernel kernel,
			int[] chmask, int ndc, int bpo, byte[] dst, int dst_m, int dst_me, int dst_n, int dst_ne,
			int[] line, int[] tmp) {
		try {
			delegate.byteIntZoom(xm, xme, src, src_m, src_me,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					lut, lut_m, lut_me, kernel,
					chmask, ndc, bpo, dst, dst_m, dst_me, dst_n, dst_ne, line, tmp);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * In this nearest variant there is no kernel and no lut bounds, and lut comes last, after the
	 * dst bounds, whereas byteIntZoom places lut before kernel. The destination is int[] here
	 * although byteIntZoom writes a byte[] dst.
	 */
	@Override
	public void byteIntZoomNearest(int xm, int xme, byte[] src, int src_m, int src_me,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			int[] dst, int dst_m, int dst_me, int dst_n, int dst_ne, int[] lut) {
		try {
			delegate.byteIntZoomNearest(xm, xme, src, src_m, src_me,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					dst, dst_m, dst_me, dst_n, dst_ne, lut);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteShortZoom uses short[] lut and short[] line with byte[] src and dst. Otherwise it
	 * follows byteIntZoom.
	 */
	@Override
	public void byteShortZoom(int xm, int xme, byte[] src, int src_m, int src_me,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			short[] lut, int lut_m, int lut_me, FISTinterpKernel kernel,
			int[] chmask, int ndc, int bpo, byte[] dst, int dst_m, int dst_me, int dst_n, int dst_ne,
			short[] line, int[] tmp) {
		try {
			delegate.byteShortZoom(xm, xme, src, src_m, src_me,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					lut, lut_m, lut_me, kernel,
					chmask, ndc, bpo, dst, dst_m, dst_me, dst_n, dst_ne, line, tmp);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteShortZoomNearest writes a short[] dst and ends with a short[] lut, like
	 * byteIntZoomNearest with short arrays.
	 */
	@Override
	public void byteShortZoomNearest(int xm, int xme, byte[] src, int src_m, int src_me,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			short[] dst, int dst_m, int dst_me, int dst_n, int dst_ne, short[] lut) {
		try {
			delegate.byteShortZoomNearest(xm, xme, src, src_m, src_me,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					dst, dst_m, dst_me, dst_n, dst_ne, lut);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intZoom adds boolean gray before kernel and an int dst_off before tmp, and takes no line
	 * array. Those positions distinguish its list from the zoom variants above.
	 */
	@Override
	public void intZoom(int xm, int xme, int[] src, int src_m, int src_me, int[] centers, int[] offsets,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			int[] lut, int lut_m, int lut_me, boolean gray, FISTinterpKernel kernel,
			int[] chmask, int ndc, int bpo, int[] dst, int dst_m, int dst_me, int dst_n, int dst_ne,
			int dst_off, int[] tmp) {
		try {
			delegate.intZoom(xm, xme, src, src_m, src_me, centers, offsets,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					lut, lut_m, lut_me, gray, kernel,
					chmask, ndc, bpo, dst, dst_m, dst_me, dst_n, dst_ne, dst_off, tmp);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intZoomNearest takes neither a lut nor a kernel. It passes src and dst with their bounds
	 * only.
	 */
	@Override
	public void intZoomNearest(int xm, int xme, int[] src, int src_m, int src_me,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			int[] dst, int dst_m, int dst_me, int dst_n, int dst_ne) {
		try {
			delegate.intZoomNearest(xm, xme, src, src_m, src_me,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					dst, dst_m, dst_me, dst_n, dst_ne);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortZoom has the same shape as intZoom with short[] src, lut and dst.
	 */
	@Override
	public void shortZoom(int xm, int xme, short[] src, int src_m, int src_me, int[] centers, int[] offsets,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			short[] lut, int lut_m, int lut_me, boolean gray, FISTinterpKernel kernel,
			int[] chmask, int ndc, int bpo, short[] dst, int dst_m, int dst_me, int dst_n, int dst_ne,
			int dst_off, int[] tmp) {
		try {
			delegate.shortZoom(xm, xme, src, src_m, src_me, centers, offsets,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					lut, lut_m, lut_me, gray, kernel,
					chmask, ndc, bpo, dst, dst_m, dst_me, dst_n, dst_ne, dst_off, tmp);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortZoomNearest is intZoomNearest with short[] arrays.
	 */
	@Override
	public void shortZoomNearest(int xm, int xme, short[] src, int src_m, int src_me,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			short[] dst, int dst_m, int dst_me, int dst_n, int dst_ne) {
		try {
			delegate.shortZoomNearest(xm, xme, src, src_m, src_me,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					dst, dst_m, dst_me, dst_n, dst_ne);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteZoom takes a byte[] line where intZoom has dst_off. It has no gray flag.
	 */
	@Override
	public void byteZoom(int xm, int xme, byte[] src, int src_m, int src_me,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			byte[] lut, int lut_m, int lut_me, FISTinterpKernel kernel,
			int[] chmask, int ndc, int bpo, byte[] dst, int dst_m, int dst_me, int dst_n, int dst_ne,
			byte[] line, int[] tmp) {
		try {
			delegate.byteZoom(xm, xme, src, src_m, src_me,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					lut, lut_m, lut_me, kernel,
					chmask, ndc, bpo, dst, dst_m, dst_me, dst_n, dst_ne, line, tmp);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteZoomNearest ends with a byte[] lut after the destination bounds, as the other byte
	 * nearest variant does.
	 */
	@Override
	public void byteZoomNearest(int xm, int xme, byte[] src, int src_m, int src_me,
			int hoff_diff, int vm, int vme, int magn, int pcount, int phase, int[] dx, int w, int h,
			byte[] dst, int dst_m, int dst_me, int dst_n, int dst_ne, byte[] lut) {
		try {
			delegate.byteZoomNearest(xm, xme, src, src_m, src_me,
					hoff_diff, vm, vme, magn, pcount, phase, dx, w, h,
					dst, dst_m, dst_me, dst_n, dst_ne, lut);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitRunWide returns the delegate's int, or -1 when it throws. The -1 also covers a
	 * NullPointerException from a null array argument dereferenced by the delegate.
	 */
	@Override
	public int bitRunWide(int[] shorts, int segcnt, int lines, int bps, int short_len, int mline, short[] hmask, int si, int bo, int c_stride, int bi, int bme, int vm, int vme) {
		int res = -1;		
        try {
            res = delegate.bitRunWide(shorts, segcnt, lines, bps, short_len, mline, hmask, si, bo, c_stride, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
        return res;
	}

	/**
	 * The map methods pass a segment count, per-segment lens and a masks array. intMap takes int[]
	 * lens and int[] offsets, while shortMap and byteMap take a values array whose type matches
	 * lens.
	 */
	@Override
	public void intMap(int segcnt, int[] lens, int c_stride, int lines, int bps, int short_len, short[] masks, int[] offsets, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.intMap(segcnt, lens, c_stride, lines, bps, short_len, masks, offsets, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }		
	}

	/**
	 * In shortMap, lens and values are both short[] and masks is also short[]. Exchanging any two
	 * of these three in the forwarding call would compile.
	 */
	@Override
	public void shortMap(int segcnt, short[] lens, int c_stride, int lines, int bps, int short_len, short[] masks, short[] values, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.shortMap(segcnt, lens, c_stride, lines, bps, short_len, masks, values, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * byteMap keeps masks as short[] while lens and values are byte[].
	 */
	@Override
	public void byteMap(int segcnt, byte[] lens, int c_stride, int lines, int bps, int short_len, short[] masks, byte[] values, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.byteMap(segcnt, lens, c_stride, lines, bps, short_len, masks, values, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * The convert methods share one fourteen-argument layout and differ only in the types of lens
	 * and masks. Here lens is int[] and masks is short[].
	 */
	@Override
	public void intShortConvert(int segcnt, int[] lens, int c_stride, int lines, int bps, int short_len, int mline, short[] masks, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.intShortConvert(segcnt, lens, c_stride, lines, bps, short_len, mline, masks, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * intByteConvert takes int[] lens and byte[] masks.
	 */
	@Override
	public void intByteConvert(int segcnt, int[] lens, int c_stride, int lines, int bps, int short_len, int mline, byte[] masks, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.intByteConvert(segcnt, lens, c_stride, lines, bps, short_len, mline, masks, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * intConvert takes int[] for both lens and masks. Swapping them would compile.
	 */
	@Override
	public void intConvert(int segcnt, int[] lens, int c_stride, int lines, int bps, int short_len, int mline, int[] masks, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.intConvert(segcnt, lens, c_stride, lines, bps, short_len, mline, masks, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * shortIntConvert takes short[] lens and int[] masks.
	 */
	@Override
	public void shortIntConvert(int segcnt, short[] lens, int c_stride, int lines, int bps, int short_len, int mline, int[] masks, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.shortIntConvert(segcnt, lens, c_stride, lines, bps, short_len, mline, masks, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * shortByteConvert takes short[] lens and byte[] masks.
	 */
	@Override
	public void shortByteConvert(int segcnt, short[] lens, int c_stride, int lines, int bps, int short_len, int mline, byte[] masks, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.shortByteConvert(segcnt, lens, c_stride, lines, bps, short_len, mline, masks, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * shortConvert takes short[] for both lens and masks. As with intConvert, a swap would
	 * compile.
	 */
	@Override
	public void shortConvert(int segcnt, short[] lens, int c_stride, int lines, int bps, int short_len, int mline, short[] masks, int si, int bo, int bi, int bme, int vm, int vme) {
        try {
            delegate.shortConvert(segcnt, lens, c_stride, lines, bps, short_len, mline, masks, si, bo, bi, bme, vm, vme);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * runIntReduce ends with w, h, pcount and passes no prev array, unlike most run... methods
	 * above.
	 */
	@Override
	public void runIntReduce(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			int[] l, int[] s, int xm, int xme, int[] mm, int mm_m, int mm_me, int magn, int imx, int w, int h, int pcount) {
		try {
			delegate.runIntReduce(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					l, s, xm, xme, mm, mm_m, mm_me, magn, imx, w, h, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runShortReduce takes short slope and d after l and s and has no w or h.
	 */
	@Override
	public void runShortReduce(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			int[] l, int[] s, short slope, short d, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.runShortReduce(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					l, s, slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runByteReduce takes no l or s arrays. slope, d and mm are byte-typed.
	 */
	@Override
	public void runByteReduce(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			byte slope, byte d, byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.runByteReduce(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteIntReduce writes a byte[] dst from an int[] mm. It also takes l, s and ends, which are
	 * three int[] arrays adjacent to mm, so four int[] parameters sit in a row.
	 */
	@Override
	public void byteIntReduce(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, int[] ends, int[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.byteIntReduce(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, ends, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitIntReduce passes w and h before pcount, as runIntReduce does.
	 */
	@Override
	public void bitIntReduce(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int[] l, int[] s,
			int xm, int xme, int[] mm, int mm_m, int mm_me, int magn, int imx, int w, int h, int pcount) {
		try {
			delegate.bitIntReduce(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, l, s,
					xm, xme, mm, mm_m, mm_me, magn, imx, w, h, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitShortReduce takes short slope, d and mm after the l and s arrays.
	 */
	@Override
	public void bitShortReduce(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int[] l, int[] s,
			short slope, short d, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.bitShortReduce(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, l, s,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitByteReduce has no l or s arrays.
	 */
	@Override
	public void bitByteReduce(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset,
			byte slope, byte d, byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.bitByteReduce(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intReduce, shortReduce and byteReduce differ by the element type of dst and mm. The int and
	 * short versions also take int[] l and s.
	 */
	@Override
	public void intReduce(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, int[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.intReduce(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortReduce pairs a short[] dst with a short[] mm, while l and s remain int[].
	 */
	@Override
	public void shortReduce(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, short[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.shortReduce(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteReduce has neither l nor s.
	 */
	@Override
	public void byteReduce(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, byte[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.byteReduce(dst, ndc_dst, xm_dst, xme_dst, bpo, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * The shear methods take a key whose type follows the array type: int here, short for the
	 * short variants and byte for the byte variants. A literal passed as key in the short or byte
	 * versions needs a cast at the call site.
	 */
	@Override
	public void intShearV(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, int key, int[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.intShearV(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, key, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intShearH has exactly the parameter list of intShearV. Only the method name selects which
	 * delegate method runs.
	 */
	@Override
	public void intShearH(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, int key, int[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.intShearH(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, key, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortShearV takes short key and short[] mm while l and s stay int[].
	 */
	@Override
	public void shortShearV(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, short key, short[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.shortShearV(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, key, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This list is identical to shortShearV's, so only the name decides which delegate method is
	 * reached.
	 */
	@Override
	public void shortShearH(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s, short key, short[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.shortShearH(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s, key, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteShearV has no l or s arrays.
	 */
	@Override
	public void byteShearV(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, byte key, byte[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.byteShearV(dst, ndc_dst, xm_dst, xme_dst, bpo, key, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteShearH mirrors byteShearV's parameters exactly.
	 */
	@Override
	public void byteShearH(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, byte key, byte[] mm,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.byteShearH(dst, ndc_dst, xm_dst, xme_dst, bpo, key, mm,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runIntRotate ends with gray, gbytes, add, prev and takes no pcount. A boolean at each end of
	 * the gbytes int keeps that part of the order type-checked.
	 */
	@Override
	public void runIntRotate(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			int poffset, int pixels, int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int gbytes, boolean add, int[] prev) {
		try {
			delegate.runIntRotate(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					poffset, pixels, mm, xm, xme, mm_m, mm_me, magn, imx, gray, gbytes, add, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runShortRotate takes short slope, d and mm in place of poffset, pixels and the int[] mm.
	 */
	@Override
	public void runShortRotate(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			short slope, short d, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int gbytes, boolean add, int[] prev) {
		try {
			delegate.runShortRotate(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, gray, gbytes, add, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runByteRotate is the byte-typed counterpart of runShortRotate.
	 */
	@Override
	public void runByteRotate(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			byte slope, byte d, byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int gbytes, boolean add, int[] prev) {
		try {
			delegate.runByteRotate(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, gray, gbytes, add, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runBitRotate puts pcount before gray and ends with gbytes, poffdiff, prev, with no add flag.
	 */
	@Override
	public void runBitRotate(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount,
			boolean gray, int gbytes, int poffdiff, int[] prev) {
		try {
			delegate.runBitRotate(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					mm, xm, xme, mm_m, mm_me, magn, imx, pcount, gray, gbytes, poffdiff, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteIntRotate passes l and s but no mm array, only the mm_m and mm_me bounds.
	 */
	@Override
	public void byteIntRotate(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.byteIntRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitIntRotate keeps poffset and pixels and takes int[] mm.
	 */
	@Override
	public void bitIntRotate(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int poffset, int pixels,
			int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.bitIntRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, poffset, pixels,
					mm, xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitShortRotate takes short slope, d and mm after koffset.
	 */
	@Override
	public void bitShortRotate(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset,
			short slope, short d, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.bitShortRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitByteRotate is the byte-typed counterpart of bitShortRotate.
	 */
	@Override
	public void bitByteRotate(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset,
			byte slope, byte d, byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.bitByteRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * floatRotate is the only rotate variant with float[] dst and float[] src. Both are passed
	 * through as received.
	 */
	@Override
	public void floatRotate(float[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, float[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.floatRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intRotate, shortRotate and byteRotate share floatRotate's layout with their own array types.
	 */
	@Override
	public void intRotate(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.intRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortRotate takes short[] dst and short[] src.
	 */
	@Override
	public void shortRotate(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, short[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.shortRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteRotate takes byte[] dst and byte[] src.
	 */
	@Override
	public void byteRotate(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, byte[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount) {
		try {
			delegate.byteRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, pcount);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitRotate adds koffset after bpo and ends with pcount, poffdiff. Those two adjacent ints
	 * would compile if swapped.
	 */
	@Override
	public void bitRotate(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount, int poffdiff) {
		try {
			delegate.bitRotate(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, src,
					xm, xme, mm_m, mm_me, magn, imx, pcount, poffdiff);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runIntFlip takes three booleans, gray, add and flip, in a row before prev. Any reordering of
	 * the three compiles, so the forwarding order must match the declaration exactly.
	 */
	@Override
	public void runIntFlip(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			int poffset, int pixels, int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, boolean add, boolean flip, int[] prev) {
		try {
			delegate.runIntFlip(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					poffset, pixels, mm, xm, xme, mm_m, mm_me, magn, imx, gray, add, flip, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runShortFlip has the same three-boolean tail as runIntFlip, with short slope, d and mm.
	 */
	@Override
	public void runShortFlip(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			short slope, short d, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, boolean add, boolean flip, int[] prev) {
		try {
			delegate.runShortFlip(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, gray, add, flip, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runByteFlip is the byte-typed counterpart of runShortFlip.
	 */
	@Override
	public void runByteFlip(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			byte slope, byte d, byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, boolean add, boolean flip, int[] prev) {
		try {
			delegate.runByteFlip(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, gray, add, flip, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * runBitFlip takes only gray and add, then poffdiff and prev, with pcount placed before gray.
	 */
	@Override
	public void runBitFlip(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount,
			boolean gray, boolean add, int poffdiff, int[] prev) {
		try {
			delegate.runBitFlip(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					mm, xm, xme, mm_m, mm_me, magn, imx, pcount, gray, add, poffdiff, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteIntFlip ends with add and flip, adjacent booleans whose order the compiler cannot check.
	 */
	@Override
	public void byteIntFlip(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, boolean add, boolean flip) {
		try {
			delegate.byteIntFlip(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s,
					xm, xme, mm_m, mm_me, magn, imx, add, flip);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitIntFlip keeps poffset and pixels and ends with add and flip.
	 */
	@Override
	public void bitIntFlip(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int poffset, int pixels,
			int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, boolean add, boolean flip) {
		try {
			delegate.bitIntFlip(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, poffset, pixels,
					mm, xm, xme, mm_m, mm_me, magn, imx, add, flip);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitShortFlip takes short slope, d and mm.
	 */
	@Override
	public void bitShortFlip(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset,
			short slope, short d, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean add, boolean flip) {
		try {
			delegate.bitShortFlip(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, add, flip);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitByteFlip is the byte-typed counterpart of bitShortFlip.
	 */
	@Override
	public void bitByteFlip(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset,
			byte slope, byte d, byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean add, boolean flip) {
		try {
			delegate.bitByteFlip(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, add, flip);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intFlip, shortFlip and byteFlip share one layout differing by array type, each ending with
	 * add and flip.
	 */
	@Override
	public void intFlip(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, boolean add, boolean flip) {
		try {
			delegate.intFlip(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, add, flip);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortFlip takes short[] dst and short[] src.
	 */
	@Override
	public void shortFlip(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, short[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, boolean add, boolean flip) {
		try {
			delegate.shortFlip(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, add, flip);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteFlip takes byte[] dst and byte[] src.
	 */
	@Override
	public void byteFlip(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, byte[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, boolean add, boolean flip) {
		try {
			delegate.byteFlip(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, add, flip);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitFlip adds koffset and pcount to the layout of the other flip variants.
	 */
	@Override
	public void bitFlip(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount, boolean add, boolean flip) {
		try {
			delegate.bitFlip(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, src,
					xm, xme, mm_m, mm_me, magn, imx, pcount, add, flip);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * mergeRuns returns the delegate's int on success and -1 when the delegate throws. tables is a
	 * short[][], so an exception from indexing one of its rows ends up here as well.
	 */
	@Override
	public int mergeRuns(int count, short[][] tables, int t_m, int t_me, short[] src, int src_m, int src_me, short[] dst, int dst_m, int dst_me) {
		int res = -1;
		try {
			res = delegate.mergeRuns(count, tables, t_m, t_me, src, src_m, src_me, dst, dst_m, dst_me);
		} catch (Exception e) {
			reportException(e);
		}
		return res;
	}

	/**
	 * runRunBlit takes a boolean signed between the source bounds and dst. It returns -1 when the
	 * delegate throws.
	 */
	@Override
	public int runRunBlit(short[] src, int src_m, int src_me, boolean signed, short[] dst, int dst_m) {
		int res = -1;
		try {
			res = delegate.runRunBlit(src, src_m, src_me, signed, dst, dst_m);
		} catch (Exception e) {
			reportException(e);
		}
		return res;
	}

	/**
	 * channelIntBlit writes a short[] dst from an int[] src and returns nothing.
	 */
	@Override
	public void channelIntBlit(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int poffset, int[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx) {
		try {
			delegate.channelIntBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, poffset, src,
					xm, xme, mm_m, mm_me, magn, imx);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runIntBlit overload receives a FISTpixelFunc. An exception the delegate raises while
	 * calling it on this thread is caught and printed here, so a faulty function shows up only as
	 * console output.
	 */
	@Override
	public void runIntBlit(byte[] dst, int[] chmask, int ndc_dst, short[][] chlut, int bpo, int bps, int koffset, int koffdiff, FISTpixelFunc func, int fd, int hd, int[] ftab, int xm_dst, int xme_dst, int pcount, int dst_hoff_diff, int hfactor, int vfactor) {
		try {
			delegate.runIntBlit(dst, chmask, ndc_dst, chlut, bpo, bps, koffset, koffdiff, func, fd, hd, ftab, xm_dst, xme_dst, pcount, dst_hoff_diff, hfactor, vfactor);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runIntBlit overload takes an int[] fd instead of a function. Seven ints (hd, delta,
	 * first_sample, hi, delta_hi, sign, then ftab's neighbours) sit between arrays, which leaves
	 * their order unchecked by the compiler.
	 */
	@Override
	public void runIntBlit(byte[] dst, int[] chmask, int ndc_dst, short[][] chlut, int bpo, int bps, int koffset, int koffdiff, int[] fd, int hd, int delta, int first_sample, int hi, int delta_hi, int sign, int[] ftab, int xm_dst, int xme_dst, int pcount, int dst_hoff_diff, int hfactor, int vfactor, int[] vfactors) {
		try {
			delegate.runIntBlit(dst, chmask, ndc_dst, chlut, bpo, bps, koffset, koffdiff, fd, hd, delta, first_sample, hi, delta_hi, sign, ftab, xm_dst, xme_dst, pcount, dst_hoff_diff, hfactor, vfactor, vfactors);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * The third runIntBlit overload uses the layout of runIntRotate without gbytes and add. That
	 * difference in arity separates it from the other two.
	 */
	@Override
	public void runIntBlit(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			int poffset, int pixels, int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx,
			boolean gray, int[] prev) {
		try {
			delegate.runIntBlit(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					poffset, pixels, mm, xm, xme, mm_m, mm_me, magn, imx, gray, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runShortBlit overload takes short[] fd and short[] ftab with the same int run as the
	 * int[] fd variant of runIntBlit.
	 */
	@Override
	public void runShortBlit(byte[] dst, int[] chmask, int ndc_dst, short[][] chlut, int bpo, int bps, int koffset, int koffdiff, short[] fd, int hd, int delta, int first_sample, int hi, int delta_hi, int sign, short[] ftab, int xm_dst, int xme_dst, int pcount, int dst_hoff_diff, int hfactor, int vfactor, int[] vfactors) {
		try {
			delegate.runShortBlit(dst, chmask, ndc_dst, chlut, bpo, bps, koffset, koffdiff, fd, hd, delta, first_sample, hi, delta_hi, sign, ftab, xm_dst, xme_dst, pcount, dst_hoff_diff, hfactor, vfactor, vfactors);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runShortBlit overload takes scalar short fd and hd plus boolean add. The scalar types
	 * of fd and hd are what distinguish it from the array version above.
	 */
	@Override
	public void runShortBlit(byte[] dst, int[] chmask, int ndc_dst, short[][] chlut, int bpo, int bps, int koffset, int koffdiff, short fd, short hd, short[] ftab, int xm_dst, int xme_dst, int pcount, int dst_hoff_diff, int hfactor, int vfactor, boolean add, int[] vfactors) {
		try {
			delegate.runShortBlit(dst, chmask, ndc_dst, chlut, bpo, bps, koffset, koffdiff, fd, hd, ftab, xm_dst, xme_dst, pcount, dst_hoff_diff, hfactor, vfactor, add, vfactors);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runByteBlit overload takes a FISTpixelFunc and a byte[] ftab. As with runIntBlit,
	 * exceptions from the function reach the catch below.
	 */
	@Override
	public void runByteBlit(byte[] dst, int[] chmask, int ndc_dst, short[][] chlut, int bpo, int bps, int koffset, int koffdiff, FISTpixelFunc func, int fd, int hd, byte[] ftab, int xm_dst, int xme_dst, int pcount, int dst_hoff_diff, int hfactor, int vfactor) {
		try {
			delegate.runByteBlit(dst, chmask, ndc_dst, chlut, bpo, bps, koffset, koffdiff, func, fd, hd, ftab, xm_dst, xme_dst, pcount, dst_hoff_diff, hfactor, vfactor);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runByteBlit overload takes byte[] fd and byte[] ftab.
	 */
	@Override
	public void runByteBlit(byte[] dst, int[] chmask, int ndc_dst, short[][] chlut, int bpo, int bps, int koffset, int koffdiff, byte[] fd, int hd, int delta, int first_sample, int hi, int delta_hi, int sign, byte[] ftab, int xm_dst, int xme_dst, int pcount, int dst_hoff_diff, int hfactor, int vfactor, int[] vfactors) {
		try {
			delegate.runByteBlit(dst, chmask, ndc_dst, chlut, bpo, bps, koffset, koffdiff, fd, hd, delta, first_sample, hi, delta_hi, sign, ftab, xm_dst, xme_dst, pcount, dst_hoff_diff, hfactor, vfactor, vfactors);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runByteBlit overload takes scalar byte fd and hd and a boolean add before vfactors.
	 */
	@Override
	public void runByteBlit(byte[] dst, int[] chmask, int ndc_dst, short[][] chlut, int bpo, int bps, int koffset, int koffdiff, byte fd, byte hd, byte[] ftab, int xm_dst, int xme_dst, int pcount, int dst_hoff_diff, int hfactor, int vfactor, boolean add, int[] vfactors) {
		try {
			delegate.runByteBlit(dst, chmask, ndc_dst, chlut, bpo, bps, koffset, koffdiff, fd, hd, ftab, xm_dst, xme_dst, pcount, dst_hoff_diff, hfactor, vfactor, add, vfactors);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * The first runBitBlit overload follows the chmask/chlut layout of the other run... methods.
	 */
	@Override
	public void runBitBlit(byte[] dst, int[] chmask, int ndc, short[][] chlut, int bpo, int bps, int koffset, int koffdff,
			int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount, int poffdiff, int[] prev) {
		try {
			delegate.runBitBlit(dst, chmask, ndc, chlut, bpo, bps, koffset, koffdff,
					mm, xm, xme, mm_m, mm_me, magn, imx, pcount, poffdiff, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This runBitBlit overload starts with count and short[][] tables, like mergeRuns, and writes
	 * an int[] dst. It returns nothing, so a failure leaves only the printed line.
	 */
	@Override
	public void runBitBlit(int count, short[][] tables, int t_m, int t_me, int t_n, int[] src, int src_m, int src_me,
			int src_n, int src_ne, int magn, int[] dst, int dst_m, int dst_me) {
		try {
			delegate.runBitBlit(count, tables, t_m, t_me, t_n, src, src_m, src_me, src_n, src_ne, magn, dst, dst_m, dst_me);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intRunBlit returns -1 when the delegate throws. Otherwise it returns the delegate's value
	 * unchanged.
	 */
	@Override
	public int intRunBlit(int[] src, int src_m, int src_me, int src_n, int src_ne, short[] dst, int dst_m, int dst_me, int dst_n) {
		int res = -1;
		try {
			res = delegate.intRunBlit(src, src_m, src_me, src_n, src_ne, dst, dst_m, dst_me, dst_n);
		} catch (Exception e) {
			reportException(e);
		}
		return res;
	}

	/**
	 * bitRunBlit ends with boolean flip and returns -1 on failure.
	 */
	@Override
	public int bitRunBlit(int[] src, int src_m, int src_me, int src_n, short[] dst, int dst_m, int dst_me, int dst_n, boolean flip) {
		int res = -1;
		try {
			res = delegate.bitRunBlit(src, src_m, src_me, src_n, dst, dst_m, dst_me, dst_n, flip);
		} catch (Exception e) {
			reportException(e);
		}
		return res;
	}

	/**
	 * byteIntBlit and byteShortBlit differ only in the type of l and s.
	 */
	@Override
	public void byteIntBlit(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] l, int[] s,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev) {
		try {
			delegate.byteIntBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s,
					xm, xme, mm_m, mm_me, magn, imx, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * Here l and s are short[], while byteIntBlit takes them as int[].
	 */
	@Override
	public void byteShortBlit(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, short[] l, short[] s,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev) {
		try {
			delegate.byteShortBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, l, s,
					xm, xme, mm_m, mm_me, magn, imx, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitIntBlit keeps poffset and pixels and ends with prev.
	 */
	@Override
	public void bitIntBlit(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int poffset, int pixels,
			int[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev) {
		try {
			delegate.bitIntBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, poffset, pixels,
					mm, xm, xme, mm_m, mm_me, magn, imx, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitShortBlit takes short slope, d and mm.
	 */
	@Override
	public void bitShortBlit(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset,
			short slope, short d, short[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev) {
		try {
			delegate.bitShortBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * bitByteBlit is the byte-typed counterpart of bitShortBlit.
	 */
	@Override
	public void bitByteBlit(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset,
			byte slope, byte d, byte[] mm, int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev) {
		try {
			delegate.bitByteBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset,
					slope, d, mm, xm, xme, mm_m, mm_me, magn, imx, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * intBlit, shortBlit and byteBlit share one layout differing by array type.
	 */
	@Override
	public void intBlit(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev) {
		try {
			delegate.intBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * shortBlit takes short[] dst and short[] src.
	 */
	@Override
	public void shortBlit(short[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, short[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev) {
		try {
			delegate.shortBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * byteBlit takes byte[] dst and byte[] src.
	 */
	@Override
	public void byteBlit(byte[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, byte[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int[] prev) {
		try {
			delegate.byteBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, src,
					xm, xme, mm_m, mm_me, magn, imx, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

	/**
	 * This bitBlit overload ends with pcount, poffdiff, prev. Its last parameter type differs from
	 * the other bitBlit overload, which ends with two ints.
	 */
	@Override
	public void bitBlit(int[] dst, int ndc_dst, int xm_dst, int xme_dst, int bpo, int koffset, int[] src,
			int xm, int xme, int mm_m, int mm_me, int magn, int imx, int pcount, int poffdiff, int[] prev) {
		try {
			delegate.bitBlit(dst, ndc_dst, xm_dst, xme_dst, bpo, koffset, src,
					xm, xme, mm_m, mm_me, magn, imx, pcount, poffdiff, prev);
		} catch (Exception e) {
			reportException(e);
		}
	}

    /**
     * This bitBlit overload takes two source arrays, plus_src and minus_src, separated by six
     * ints. Exchanging the two arrays in the forwarding call would compile.
     */
    @Override
    public void bitBlit(int[] dst, int num_dc, int xm_dst, int xme_dst, int[] plus_src, int bi, int bme, int magn_pls_4, int magn_min_4, int blockno, int[] minus_src, int hoff_diff, int pcount) {
        try {
            delegate.bitBlit(dst, num_dc, xm_dst, xme_dst, plus_src, bi, bme, magn_pls_4, magn_min_4, blockno, minus_src, hoff_diff, pcount);
        } catch (Exception e) {
            reportException(e);
        }
    }

	/**
	 * The fill methods take a value and a mask of matching element type, followed by si, c_stride,
	 * lines and bps. This one uses int.
	 */
	@Override
	public void intFill(int val, int[] mask, int si, int c_stride, int lines, int bps) {
        try {
            delegate.intFill(val, mask, si, c_stride, lines, bps);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * shortFill requires a short val, so an int expression must be cast at the call site.
	 */
	@Override
	public void shortFill(short val, short[] mask, int si, int c_stride, int lines, int bps) {
        try {
            delegate.shortFill(val, mask, si, c_stride, lines, bps);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * byteFill requires a byte val and a byte[] mask.
	 */
	@Override
	public void byteFill(byte val, byte[] mask, int si, int c_stride, int lines, int bps) {
        try {
            delegate.byteFill(val, mask, si, c_stride, lines, bps);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * bitFill takes a boolean flag and an int mode before src. It is the last forwarding method
	 * and follows the same catch-and-report pattern.
	 */
	@Override
	public void bitFill(boolean flag, int mode, int[] src, int is_m, int is_me, int os_m, int os_me, int subs_k, int[] subs_l, int subs_n, int subs_p) {
        try {
            delegate.bitFill(flag, mode, src, is_m, is_me, os_m, os_me, subs_k, subs_l, subs_n, subs_p);
        } catch (Exception e) {
            reportException(e);
        }
	}

	/**
	 * The single reporting point for all forwarding methods. It is protected, so a subclass can
	 * override it to change where failures go. String concatenation uses the exception's toString,
	 * which gives the class name and message but no stack trace.
	 */
	protected void reportException(Exception e) {
		// The message goes to System.out, not System.err, so it interleaves with normal program
		// output.
		System.out.println("EXCEPTION: "+e);
	}

	/**
	 * Stores the given implementation without checking it. Each later call is forwarded to this
	 * object, and a null here turns every call into a reported NullPointerException.
	 */
	public DebugFISTrasterLib(FISTrasterLib app) {
		this.delegate = app;
	}

}
