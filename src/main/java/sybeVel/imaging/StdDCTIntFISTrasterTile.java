/*
 * Holds one tile's per-channel samples: raw short arrays while being filled, and int arrays once
 * the owning raster has compressed them. chan_count starts at each channel's padded sample count
 * and drops as blocks are written, and the scale arrays are the raster's own arrays, shared by
 * reference.
 */
package sybeVel.imaging;

class StdDCTIntFISTrasterTile {
	int width;
	int height;
	int block;
	int chan_count[];
	short chan_data[][];
	int compressed_chan_data[][];
	
	int chan_h_scale[];
	int chan_v_scale[];

	void destroy() {
		chan_h_scale = null;
		chan_v_scale = null;
		chan_count = null;
		if (chan_data != null) {
			for (int i=0; i<chan_data.length; i++) {
				chan_data[i] = null;
			}
			chan_data = null;
		}
		if (compressed_chan_data != null) {
			for (int i=0; i<compressed_chan_data.length; i++) {
				compressed_chan_data[i] = null;
			}
			compressed_chan_data = null;
		}
	} // destroy

	
	/**
	 * x and y are tile-local; after dividing by the channel's subsampling they must fall on a
	 * block boundary, or the call returns false. Each accepted call lowers chan_count by
	 * block*block whatever its position, and true means nothing remains.
	 */
	boolean setChannelData(int ch,int x,int y,short[] data) {
		if (chan_data == null || chan_data[ch] == null)
			return false;
		int xx = x / chan_h_scale[ch];
		int yy = y / chan_v_scale[ch];
		if (xx % block != 0 || yy % block !=0) return false;
		
		int i = yy * getChannelWidth(ch) + xx * block;
		
		System.arraycopy(data,0,
						 chan_data[ch],i,
						 block*block);
		
		chan_count[ch] -= block*block;
			
		return chan_count[ch] <= 0;
	} // setChannelData

	
	int getChannelHeight(int ch) {
		// Rounds the subsampled size up, then up to a multiple of block: height 88, scale 2, block
		// 8 gives 44, then 48.
		return ((height + chan_v_scale[ch] - 1) / chan_v_scale[ch] + block-1) / block * block;
	} // getChannelHeight

	
	int getChannelWidth(int ch) {
		return ((width + chan_h_scale[ch] - 1) / chan_h_scale[ch] + block-1) / block * block;
	} // getChannelWidth

	
	StdDCTIntFISTrasterTile(int s,int w,int h,int chans,int[] hS,int[] vS) {
		block = s;
		width = w;
		height = h;
		
		chan_h_scale = hS;
		chan_v_scale = vS;
		chan_data = new short[chans][];
		chan_count = new int[chans];
		compressed_chan_data = new int[chans][];
		for (int i=0; i<chans; i++) {
			chan_count[i] = getChannelWidth(i) * getChannelHeight(i);
		}
	} // ctor


} // StdDCTIntFISTrasterTile
