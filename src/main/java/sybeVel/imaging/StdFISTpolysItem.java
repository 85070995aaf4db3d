/*
 * One polygon stored as flat x,y pairs, with its bounding box and attribute; the box feeds a
 * FISTgrouper and serves as a fallback in inRect.
 */
package sybeVel.imaging;

class StdFISTpolysItem
{
	int				top;
	int				left;
	int				bottom;
	int				right;
	int[]				poly;
	Object				ref;

	boolean inGroup(FISTgrouper grouper)
	{
		return grouper.canGroup(top, left,
				bottom, right);
	}
	boolean startGroup(FISTgrouper grouper)
	{
		return grouper.canSplitGroup(top, left, bottom, right);
	}
	/**
	 * True if any vertex lies in the half-open rectangle, so with 0,0,10,10 the vertex (10,5)
	 * misses. Otherwise the bounding box is tested for overlap, with right and bottom inclusive.
	 */
	boolean inRect(int rval_x, int rval_y, int rval_w, int rval_h)
	{
		int		idx;

		for(idx = 0; idx < poly.length;)
		{
			int	px, py;

			px = poly[idx++];
			py = poly[idx++];
			if(px < rval_x || py < rval_y || px >= rval_x+rval_w ||
					py >= rval_y+rval_h)
				continue;
			return true;
		}
		// no point inside: fall back to the bounding box
		return (right >= rval_x && bottom >= rval_y && left < rval_x+rval_w &&
				top < rval_y+rval_h);
	}

	/* constructor */

	StdFISTpolysItem(int[] rval_poly, Object rval_ref)
	{
		int			lp2, idx;

		// A trailing odd coordinate is dropped, so length 7 keeps 6. The box reads the first pair,
		// so at least two entries are needed.
		lp2 = rval_poly.length/2*2;
		poly = new int[lp2];
		System.arraycopy(rval_poly, 0, poly, 0, lp2);
		ref = rval_ref;

		idx = 0;
		int		l, t, r, b;

		t = b = rval_poly[idx+1];
		l = r = rval_poly[idx];
		for(idx = 2; idx < lp2;)
		{
			int	px, py;

			px = rval_poly[idx++];
			// The else-if is enough because l and r both start at the first x.
			if(px < l)
				l = px;
			else if(px > r)
				r = px;
			py = rval_poly[idx++];
			if(py < t)
				t = py;
			else if(py > b)
				b = py;
		}
		top = t;
		left = l;
		bottom = b;
		right = r;
	}
}
