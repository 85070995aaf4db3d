/*
 * Holds the window position and size that a StdFISTloader reads for the flying magnifier;
 * loadLayout runs the load, then takePos and takeDim hand each value over.
 */
package sybeVel.beans.awt;

import sybeVel.BaseFISTloaderDest;
import sybeVel.FISTdimension;
import sybeVel.FISTposition;

class FlyingMagAwtFISTbeanPL extends BaseFISTloaderDest {
	
	private FISTdimension dimension;
	private FISTposition position;

	protected void applyDimension(FISTdimension d) {
		dimension = d;
	}

	/**
	 * Creates an empty dimension on the first call, so this never returns null; getPosition does
	 * the same for the position.
	 */
	protected FISTdimension getDimension() {
		if (dimension == null) {
			dimension = new FISTdimension();
		}

		return (dimension);
	}


	protected void applyPosition(FISTposition p) {
		position = p;
	}

	protected FISTposition getPosition() {
		if (position == null) {
			position = new FISTposition();
		}

		return (position);
	}

	/**
	 * Clearing the field means a second take returns null until a new value is applied or created.
	 */
	FISTdimension takeDim() {
		FISTdimension d;

		d = dimension;
		dimension = null;

		return (d);
	}

	FISTposition takePos() {
		FISTposition p;

		p = position;
		position = null;

		return (p);
	}

	/**
	 * * Allocate the bean layout loader.
	 **/
	FlyingMagAwtFISTbeanPL() {
		super();

		dimension = null;
		position = null;
	}
}
