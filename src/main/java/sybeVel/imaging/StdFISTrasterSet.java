/*
 * Gives a base set raster-typed methods: each one hands a raster to the base item methods or casts
 * a base item back to a raster. The filling constructors size the set to their input, add or put
 * each raster, then call commit once.
 */
package sybeVel.imaging;

import sybeVel.BaseFISTset;

/**
 * Set of rasters.
 */
public class StdFISTrasterSet extends BaseFISTset implements FISTrasterSet {

	public StdFISTrasterSet() {
		super();
	}

	public StdFISTrasterSet(int initCapacity) {
		super(initCapacity);
	}

	public StdFISTrasterSet(FISTraster sample,Object id) {
		this(1);
		put(sample,id);
		commit();
	}

	public StdFISTrasterSet(FISTraster[] group) {
		// A null group fails here with a NullPointerException before anything is added.
		this(group.length);
		for (int i = 0; i < group.length; i++) add(group[i]);
		commit();
	}

	/**
	 * @see FISTrasterSet
	 */
	public void add(FISTraster traster) {
		addItem((Object) traster);
	}

	/**
	 * @see FISTrasterSet
	 */
	public void put(FISTraster traster,Object id) {
		putItem((Object) traster,id);
	}

	/**
	 * @see FISTrasterSet
	 */
	public FISTraster getLast() {
		return (FISTraster) lastItem();
	}

	/**
	 * @see FISTrasterSet
	 */
	public FISTraster getFirst() {
		return (FISTraster) firstItem();
	}

	/**
	 * @see FISTrasterSet
	 */
	public FISTraster getNext() {
		return (FISTraster) poll();
	}

	/**
	 * @see FISTrasterSet
	 */
	public int getRasterCount() {
		return getSize();
	}

}
