/*
 * Stores one tile's position and size plus, for each channel, a growable list of resolution
 * levels. Each level holds four subband slots: slot 0 is the float base and 1 to 3 are the details
 * that the raster combines. makeBand creates missing lists and level arrays on demand and refuses
 * to replace an existing band. getBand returns null for an absent channel list, level or level
 * array. numResolutions reports the smallest level count among channels that have a list.
 */
package sybeVel.imaging;

import java.util.Vector;

class BaseDWTFISTrasterTile
{
    int x;
    int y;
    int w;
    int h;
    /**
     * Indexed by channel slot; each element is a four-entry band array for one resolution level.
     */
    Vector[] chan_res_bands;
    int[] chan_transformations;

    int numResolutions()
    {
        int len = 0;
        Vector v;

        for (int j = 0; j < this.chan_res_bands.length; j++) {
            if ((v = this.chan_res_bands[j]) != null) {
                int curLen = v.size();
                // Channels with no list are skipped; the result is 0 when none has one.
                if (len == 0 || curLen < len)
                    len = curLen;

            }
        }

        return len;
    }

    BaseDWTFISTrasterBand getBand(int i,
                                  int elementIndex,
                                  int componentNumber)
    {
        Vector v;
        if ((v = this.chan_res_bands[i]) == null)
            return null;

        if (elementIndex >= v.size())
            return null;

        BaseDWTFISTrasterBand[] band = (BaseDWTFISTrasterBand[]) v.elementAt(elementIndex);
        if (band == null)
            return null;

        // The entry is still null when that subband was never made; componentNumber must be 0 to
        // 3.
        return band[componentNumber];
    }

    BaseDWTFISTrasterBand makeBand(int x,
                                   int y,
                                   int subband)
    {
        Vector v = this.getMakeResBands(x);
        BaseDWTFISTrasterBand[] band = this.getMakeBands(v, y);
        // Returning null tells setBandData to ignore the duplicate.
        if (band[subband] != null)
            return null;

        BaseDWTFISTrasterBand ret = new BaseDWTFISTrasterBand();
        band[subband] = ret;
        return ret;
    }

    BaseDWTFISTrasterBand[] getMakeBands(Vector v,
                                         int index)
    {
        BaseDWTFISTrasterBand[] band = null;

        if (index < v.size()) {
            band = (BaseDWTFISTrasterBand[]) v.elementAt(index);
        } else {
            // Padding with nulls lets levels arrive out of order; the new slot is filled just
            // below.
            v.setSize(index + 1);
        }

        if (band == null) {
            band = new BaseDWTFISTrasterBand[4];
            v.setElementAt(band, index);
        }

        return band;
    }

    Vector getMakeResBands(int xsub)
    {
        Vector ret = this.chan_res_bands[xsub];
        if (ret == null) {
            ret = new Vector();
            this.chan_res_bands[xsub] = ret;
        }

        return ret;
    }

    BaseDWTFISTrasterTile(int channelCount)
    {
        // Sized once, so channel indices passed to the other methods must stay below channelCount.
        this.chan_transformations = new int[channelCount];
        this.chan_res_bands = new Vector[channelCount];
    }
}
