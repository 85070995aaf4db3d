package sybeVel.imaging;

/**
 * Sample value mapping applying inversion, brightness and contrast
 * adjustments to rasters.
 */
public class StdFISTrasterMap extends BaseFISTimaging implements FISTrasterMap {

	// sample value map
	private short[] map;
	// logical state flags
	private boolean mapped,inverted;
	// contrast and brightness levels
	private int contrast,brightness;

	/**
	 * Drops the map. mapped may stay set, so copyRegion returns early until a rebuild reallocates
	 * the array.
	 */
	protected void dispose() {
		// release map storage
		map = null;
		super.dispose();
	}

	/**
	 * @see FISTrasterMap
	 */
	public synchronized void copyRegion(FISTraster traster,int z,int v,int z1,int v1) {
		// validate parameters
		final FISTrasterLib lib = getRasterLib();
		// The map is applied only while mapped is set; rebuildMap keeps the array when mapping
		// turns off.
		short[]  m1 = null;
		if (mapped) m1 = map;
		if ((traster == null) || (m1 == null) || (lib == null)) return;
		// clip region to sane values
		int sw = traster.getWidth();
		int sv = traster.getHeight();
		// Negative origins shrink the region, e.g. z -5 with z1 20 becomes z 0, z1 15.
		if (z < 0) { z1 += z; z = 0; }
		if (v < 0) { v1 += v; v = 0; }
		if (z+z1 > (sw)) z1 = (sw-z);
		if (v+v1 > (sv)) v1 = (sv-v);
		if ((z1 <= 0) || (v1 <= 0)) return;
		int s = traster.getDepth();
		// extract reference to target raster data
		if (traster instanceof ByteFISTraster) {
			ByteFISTraster raster = (ByteFISTraster) traster;
			byte[] sb = raster.getBytes();
			if (sb == null) return;
			int o = raster.getOffset();
			int ss = raster.getLineStride();
			int so = (o+((v*(sw+ss))+z));
			// Skip from the end of one region row to the start of the next, e.g. sw 100, z1 40, ss
			// 4 gives 64.
			int p = ((sw-z1)+ss);
			// call library to perform color mapping
			lib.byteMap(s,sb,so,p,z1,v1,m1,sb,so,p,z1,v1,0,0);
		}
		else if (traster instanceof ShortFISTraster) {
			ShortFISTraster raster = (ShortFISTraster) traster;
			short[] sb = raster.getPixels();
			if (sb == null) return;
			int o = raster.getOffset();
			int ss = raster.getStride();
			int so = (o+((v*(sw+ss))+z));
			int p = ((sw-z1)+ss);
			// call library to perform color mapping
			lib.shortMap(s,sb,so,p,z1,v1,m1,sb,so,p,z1,v1,0,0);
		}
		else if (traster instanceof IntFISTraster) {
			IntFISTraster raster = (IntFISTraster) traster;
			int[] sb = raster.intBuffer();
			if (sb == null) return;
			int o = raster.offset();
			int ss = raster.lineIncr();
			int so = (o+((v*(sw+ss))+z));
			int p = ((sw-z1)+ss);
			// call library to perform color mapping
			lib.intMap(s,sb,so,p,z1,v1,m1,sb,so,p,z1,v1,0,0);
		}
	}

	/**
	 * @see FISTrasterMap
	 */
	public void copy(FISTraster traster) {
		if (traster != null) copyRegion(traster,0,0,traster.getWidth(),traster.getHeight());
	}

	/**
	 * Sets color map value level adjustments.
	 *
	 * @param invert flag enabling inversion
	 * @param brightness brightness level (percent)
	 * @param contrast contrast level
	 */
	public synchronized void setLevels(boolean invert,int brightness,int contrast) {
		// rebuild color maps
		if ((invert != this.inverted) || (brightness != this.brightness) || (contrast != this.contrast)) {
			// set new values
			this.inverted = invert;
			this.brightness = brightness;
			this.contrast = contrast;
			rebuildMap();
			propagateChanges();
		}
	}

	/**
	 * Sets contrast value level.
	 *
	 * @param contrast any negative or positive number (-ve contracts level)
	 */
	public synchronized void setContrast(int contrast) {
		if (contrast != this.contrast) {
			this.contrast = contrast;
			rebuildMap();
			propagateChanges();
		}
	}

	/**
	 * Queries / retrieves color map contrast level.
	 *
	 * @return current contrast level value
	 */
	public synchronized int getContrast() {
		return contrast;
	}

	/**
	 * Sets brightness value level.
	 *
	 * @param brightness any negative or positive number (-ve offsets level value)
	 */
	public synchronized void setBrightness(int brightness) {
		if (brightness != this.brightness) {
			this.brightness = brightness;
			rebuildMap();
			propagateChanges();
		}
	}

	/**
	 * Queries / retrieves color map brightness level.
	 *
	 * @return current brightness level value
	 */
	public synchronized int getBrightness() {
		return brightness;
	}

	/**
	 * Sets color map inversion.
	 *
	 * @param invert flag enabling inversion
	 */
	public synchronized void setInverted(boolean invert) {
		if (invert != inverted) {
			inverted = invert;
			rebuildMap();
			propagateChanges();
		}
	}

	/**
	 * Queries / retrieves color map inversion.
	 *
	 * @return flag indicating mapping inversion
	 */
	public synchronized boolean isInverted() {
		return inverted;
	}

	/**
	 * Rebuilds internal color map adjustment array using
	 * current inversion, contrast and brightness settings.
	 */
	protected void rebuildMap() {
		// no adjustments - disable mapping
		if (!inverted && (brightness == 0) && (contrast == 0)) {
			mapped = false;
			return;
		}
		mapped = true;
		// allocate color transform maps
		int pt = 256;
		// Allocated once and overwritten on each rebuild.
		if (map == null) map = new short[pt];
		pt--;
		// build color transform maps
		for (int i1 = 0; i1 < pt+1; i1++) {
			int iv = i1;
			// apply inversion on initial value
			if (inverted) iv = pt-iv;
			// apply brightness level adjustments
			if (brightness != 0) iv += ((brightness*pt)/100);
			// apply contrast level adjustments
			if (contrast != 0) {
				// adjust 'setup' variables
				int c = contrast; if (c < 0) c = -c;
				// z and c bound the band: contrast 50 gives z 63 and c 192. When c is not above z,
				// every value lands on 0 or 255, so the division never runs.
				int z = (c*pt)/200; c = pt-z;
				if (contrast > 0) {
					// contrast expand (lower band = 0 & upper band = 255)
					if (iv <= z) iv = 0; else if (iv >= c) iv = pt;
						else iv = (pt*(iv-z))/(c-z);
				}
				else {
					// contrast contract (lower band = z & upper band = c)
					iv = z+((c-z)*iv)/pt;
				}
			}
			// clip and store final map value
			iv = (iv < 0) ? 0 : (iv > pt) ? pt : iv;
			map[i1] = (short) iv;
		}
	}

	/**
	 * Map constructor (with no settings).
	 */
	public StdFISTrasterMap() {
		// mapping disabled until first request to set values
		super();
	}

	public StdFISTrasterMap(boolean invert,int brightness,int contrast) {
		// set initial mapping parameters
		super();
		// Levels equal to the defaults (false, 0, 0) change nothing, so mapping stays disabled.
		setLevels(invert,brightness,contrast);
	}

}
