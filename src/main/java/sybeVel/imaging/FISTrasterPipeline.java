/*
 * Renders a raster through an ordered list of ops by building a chain of op dests and letting the
 * source render into the chain's head. addOp appends ops. applyRegion first walks the ops forward
 * to learn what type and channel count each stage receives. It then walks backward from the target
 * dest, wrapping it in each op's dest and inserting convert stages where channels disagree. A
 * shared alignment multiplier and the output region are set on the chain before rendering.
 * mapPoint runs coordinates through the same ops, and apply uses it to size its result.
 */
package sybeVel.imaging;

import sybeVel.FISTresources;

import java.util.Vector;

public class FISTrasterPipeline extends BaseFISTimaging {

	/**
	 * Ops in the order they are applied. The field is null after dispose, so mapPoint, addOp, or
	 * applyRegion past its early return then throw NullPointerException.
	 */
	private Vector/* <FISTrasterOp> */ops;
	/**
	 * Handed on unchanged to render and reduceTo; it stays null until setResources is called.
	 */
	private FISTresources resources = null;

	/**
	 * Drops the resources and ops before the superclass cleanup; the pipeline cannot run ops
	 * afterwards.
	 */
	protected void dispose() {
		resources = null;
		if (ops != null) {
			ops.removeAllElements();
			ops = null;
		}
		super.dispose();
	}

	/**
	 * Gets the output size by mapping the source's width and height through every op. It resamples
	 * the source with its own channel count to get a raster of that size, then renders the source
	 * into that raster through the ops. Returns null for a null source or when resampling yields
	 * nothing.
	 */
	public FISTraster apply(FISTraster traster) {
		if (traster == null) return null;
		int[] ipt = new int[2];
		mapPoint(traster.getWidth(), traster.getHeight(), ipt);
		FISTraster dest = FISTrasterUtils.resampleRasterChannels(traster, ipt[0], ipt[1]);
		if (dest != null) applyTo(traster, dest);
		return dest;
	}
	/**
	 * Renders the cols-by-rows area at x, y of src through the ops into dest at xDest, yDest,
	 * reducing by the given factor when src supports it. Returns silently for a depth of 0 or a
	 * dest that is not a FISTrasterDest. Prints an error and returns when a stage cannot be built,
	 * and in all these cases nothing is rendered.
	 */
	public void applyRegion(FISTraster src, int x, int y, int cols, int rows, int reduction, FISTraster dest, int xDest, int yDest) {
		int destChannels = dest.getChannels();
		int srcChannels = src.getChannels();
		int srcDepth = src.getDepth();
		FISTrasterDest rDest = FISTrasterUtils.asRasterDest(dest);
		if (srcDepth == 0 || rDest == null) return;

		// The geometry size is what lands in the destination, and with reduction it is rounded up:
		// 10 columns at reduction 4 gives (10+3)/4 = 3. A source that is not a ReducibleFISTraster
		// falls back to reduction 1 and full size.
		int geom_cols = cols;
		int geom_rows = rows;
		if (reduction > 1) {
			if (src instanceof ReducibleFISTraster) {
				geom_cols = (geom_cols + reduction - 1) / reduction;
				geom_rows = (geom_rows + reduction - 1) / reduction;
			} else {
				reduction = 1;
			}
		}

		// One-element in/out array shared by every createDest call below.
		int[] op_chan = new int[] { srcChannels };
		int nops = ops.size();
		// With no ops the source renders straight into dest. A convert stage is wrapped around
		// dest only when the channel counts differ or no bit of the source depth, read as a type
		// bitmask, matches dest's kind.
		if (nops == 0) {
			if (destChannels != srcChannels || !FISTrasterUtils.matchesDestType(srcDepth, rDest)) {
				ConvertFISTrasterOp zp = new ConvertFISTrasterOp(destChannels);
				reference(zp);
				FISTrasterOpDest zdest = zp.createDest(srcDepth, srcChannels, rDest, destChannels, op_chan);
				if (zdest == null) {
					printError("can't make convert dest for noop");
					return;
				}
				// The convert must report exactly destChannels out; otherwise the region is never
				// set and nothing renders.
				if (op_chan[0] != destChannels) {
					printError("can't convert for noop");
					return;
				}
				zdest.setRegion(xDest, yDest, geom_cols, geom_rows);
				rDest = zdest;
			}
			if (reduction > 1) {
				((ReducibleFISTraster) src).reduceTo(x, y, cols, rows, reduction, rDest, xDest, yDest, resources);
			} else {
				src.render(x, y, cols, rows, rDest, xDest, yDest, resources);
			}
			return;
		}

		// Forward pass: depths[i] and channels[i] are what op i receives, and op i's getDestType
		// and getDestBits give what op i+1 receives. A type of 0 means the op has nothing to
		// produce for that input. For example, 3 source channels and getDestBits(3) returning 1
		// give channels {3, 1} for two ops.
		int[] depths = new int[nops];
		int[] channels = new int[nops];
		int depth = srcDepth;
		int chan = srcChannels;
		for (int opi = 0; opi < nops; opi++) {
			depths[opi] = depth;
			channels[opi] = chan;
			FISTrasterOp op = (FISTrasterOp) ops.elementAt(opi);
			depth = op.getDestType(depths[opi]);
			if (depth == 0) {
				printError("can't get any dest types for op index=" + opi);
				return;
			}
			chan = op.getDestBits(channels[opi]);
		}
		// Backward pass from the target: dest_opi is the dest the current op must write into and
		// dest_chan the channel count it must deliver. After each step, the op's dest becomes the
		// target of the op before it, which must deliver this op's input channels.
		FISTrasterDest dest_opi = rDest;
		int dest_chan = destChannels;
		// Alignment multiplier combined over every stage by adjustPrecision.
		int mult = 1;
		for (int opi = nops - 1; opi >= 0; opi--) {
			FISTrasterOp op = (FISTrasterOp) ops.elementAt(opi);
			op_chan[0] = channels[opi];
			FISTrasterOpDest opDest = op.createDest(depths[opi], channels[opi], dest_opi, dest_chan, op_chan);
			if (opDest == null) {
				// The op cannot write to the next dest directly. A convert of what the op gives out
				// is placed in between, and the op is retried with output channels equal to its
				// input channels.
				ConvertFISTrasterOp cop = new ConvertFISTrasterOp(dest_chan);
				reference(cop);
				// The convert takes the op's output type with the op's input channel count and
				// must come back with dest_chan. If it does not, opDest stays null and the error
				// below fires.
				FISTrasterOpDest zdest = cop.createDest(op.getDestType(depths[opi]), channels[opi], dest_opi, dest_chan, op_chan);
				if (zdest != null && op_chan[0] == dest_chan) {
					op_chan[0] = channels[opi];
					opDest = op.createDest(depths[opi], channels[opi], zdest, channels[opi], op_chan);
					mult = adjustPrecision(mult, zdest);
				}
				if (opDest == null) {
					printError("can't make dest for op index=" + opi);
					return;
				}
			} else if (op_chan[0] != dest_chan) {
				ConvertFISTrasterOp cop = new ConvertFISTrasterOp(dest_chan);
				reference(cop);
				FISTrasterOpDest zdest = cop.createDest(opDest.getBits(), op_chan[0], dest_opi, dest_chan, op_chan);
				if (zdest == null) {
					printError("can't make convert dest op index=" + opi);
					return;
				} else if (op_chan[0] != dest_chan) {
					printError("can't convert for op index=" + opi);
					return;
				} else if (!opDest.accepts(zdest)) {
					printError("op won't accept convert_dest for op index=" + opi);
					return;
				}
				mult = adjustPrecision(mult, zdest);
			}
			// Because mult only grows by multiplication, it stays a multiple of every alignment
			// folded in so far.
			mult = adjustPrecision(mult, opDest);

			// When the loop ends, dest_opi is the first op's dest, the head that the source
			// renders into.
			dest_opi = opDest;
			dest_chan = channels[opi];
		}
		// every op dest in the chain gets the common multiplier
		for (FISTrasterDest dest_mmi = dest_opi; dest_mmi != null;) {
			// The walk stops at the first dest that is not an op dest, or when getNext gives null.
			if (dest_mmi instanceof FISTrasterOpDest) {
				((FISTrasterOpDest) dest_mmi).setMultiplier(mult);
				dest_mmi = ((FISTrasterOpDest) dest_mmi).getNext();
			} else {
				break;
			}
		}

		// With ops present, the head is always an op dest, because every loop pass either assigns
		// a non-null opDest or returns.
		if (dest_opi instanceof FISTrasterOpDest)
			((FISTrasterOpDest) dest_opi).setRegion(xDest, yDest, geom_cols, geom_rows);
		if (reduction > 1) {
			((ReducibleFISTraster) src).reduceTo(x, y, cols, rows, reduction, dest_opi, xDest, yDest, resources);
		} else {
			src.render(x, y, cols, rows, dest_opi, xDest, yDest, resources);
		}
	}
	/**
	 * Passes reduction 1, as do applyAt and applyTo; those two cover the whole source from 0, 0.
	 */
	public void applyRegionScaled(FISTraster src, int x, int y, int cols, int rows, FISTraster dest, int xDest, int yDest) {
		applyRegion(src, x, y, cols, rows, 1, dest, xDest, yDest);
	}
	public void applyAt(FISTraster src, FISTraster dest, int xDest, int yDest) {
		applyRegion(src, 0, 0, src.getWidth(), src.getHeight(), 1, dest, xDest, yDest);
	}
	public void applyTo(FISTraster src, FISTraster dest) {
		applyRegion(src, 0, 0, src.getWidth(), src.getHeight(), 1, dest, 0, 0);
	}
	/**
	 * Feeds the point through each op in order, each op reading the previous op's result; with no
	 * ops the point comes back unchanged. ipt needs at least two elements.
	 */
	public void mapPoint(int x, int y, int[] ipt) {
		ipt[0] = x;
		ipt[1] = y;
		for (int opi = 0; opi < ops.size(); opi++) {
			FISTrasterOp op = (FISTrasterOp) ops.elementAt(opi);
			op.mapCoords(ipt[0], ipt[1], ipt);
		}
	}
	/**
	 * A null op is ignored. Ops run in the order they are added, and returning this lets calls be
	 * chained.
	 */
	public FISTrasterPipeline addOp(FISTrasterOp op) {
		if (op != null) {
			reference(op);
			ops.addElement(op);
		}
		return this;
	}

	public void setResources(FISTresources resources) {
		this.resources = resources;
	}

	/**
	 * Multiplies mult by the alignment unless mult is already divisible by it: mult 2 with
	 * alignment 4 gives 8, while mult 8 with alignment 2 stays 8. An alignment of 0 throws
	 * ArithmeticException from the % operator.
	 */
	protected int adjustPrecision(int mult, FISTrasterOpDest opDest) {
		int align = opDest.getAlignment();
		if (mult % align == 0) return mult;
		return mult * align;
	}

	public FISTrasterPipeline() {
		ops = new Vector();
	}
}
