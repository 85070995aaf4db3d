package sybeVel.imaging;

import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.FISTresources;

/**
 * A raster together with metadata such as its dimensions and scale.
 */
public interface FISTraster extends FISTobj {

	/**
	 * Returns the width.
	 */
	int getWidth();

	/**
	 * Returns the height.
	 */
	int getHeight();

	double getAspectRatio();

	double getResolution();

	/**
	 * Returns the raster's data.
	 */
	Object getData();

	/** Where the raster's image stands in its area (0,0 unless the loader read an origin). */
	FISTposition getOrigin();

	public boolean isDone();

	/**
	 * Renders an area of this raster to the given destination.
	 * @param res optional extra functionality
	 */
	int render(final int depM, final int depN, final int width, final int height, FISTrasterDest dest, final int xRasOrg, final int yRasOrg, FISTresources res);
	/**
	 * Same arguments as renderWithResources, without the resources.
	 */
	int render(final int depM, final int depN, final int width, final int height, FISTrasterDest dest, final int xRasOrg, final int yRasOrg);

	int getDepth();

	int getSample(int x, int y);

	public static final int TYPE_ZERO=0;
	public static final int TYPE_ONE=1;
	public static final int TYPE_TWO=2;

	int getChannels();

	int getBands();

}
