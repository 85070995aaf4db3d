/*
 * Builds a region by warping a bit raster onto the quadrilateral whose corners are (p0,q0) to
 * (p3,q3), with corner 0 taking source (0,0), corner 1 taking (srcWidth-1,0), corner 2 taking
 * (0,srcHeight-1) and corner 3 taking (srcWidth-1,srcHeight-1). The constructor takes the corners'
 * bounding box as the region, allocates storage and sets the origin. It then walks each scanline,
 * crossing it with the edges 0-1, 0-2, 2-3 and 1-3. It keeps the leftmost and rightmost hits and
 * has the raster library sample a run between them in 16.16 fixed point. Each non-empty run is
 * added as a segment of that row.
 */
package sybeVel.imaging;

public class WarpFISTregion extends BaseFISTregion
{
 @Override
 protected void dispose()
 {
  super.dispose();
 }

 public WarpFISTregion(BitFISTraster data,int p0,int q0,int p1,int q1,int p2,int q2,int p3,int q3)
 {
  // The bounding box is the min and max over the four corners, found pairwise so each coordinate
  // is compared at most twice more.
  int x0 = ((p0 < p1)? p0 : p1);
  int x1 = ((p0 < p1)? p1 : p0);

  if (p2 < p3)
  {
   if (p2 < x0) x0 = p2;
   if (p3 > x1) x1 = p3;
  }
  else
  {
   if (p3 < x0) x0 = p3;
   if (p2 > x1) x1 = p2;
  }

  int y0 = ((q0 < q1)? q0 : q1);
  int y1 = ((q0 < q1)? q1 : q0);

  if (q2 < q3)
  {
   if (q2 < y0) y0 = q2;
   if (q3 > y1) y1 = q3;
  }
  else
  {
   if (q3 < y0) y0 = q3;
   if (q2 > y1) y1 = q2;
  }

  // The bounds are inclusive, so x0=10 and x1=19 give a width of 10.
  int width = x1 - x0 + 1;
  int height = y1 - y0 + 1;

  FISTrasterLib gpx = getRasterLib();
  // On an early return no storage is allocated and no segments are added.
  if ((gpx == null) || (width <= 0) || (height <= 0)) return;
  if (!allocateStorage(width,height)) return;

  setOrigin(x0,y0);

  int srcWidth = data.getWidth();
  int srcHeight = data.getHeight();
  int[] srcPixels = data.getInts();
  int offset = data.getBitOffset();
  // Passed as 0 on every scanline; the row being sampled comes from v, not from this value.
  int srcRow = 0;
  int stride = data.getLineStride();

  // Corners are made relative to the region origin, so scanline i and each hit x are region-local.
  int b2w0 = p0 - x0;
  int b2h0 = q0 - y0;
  int b2w1 = p1 - x0;
  int b2h1 = q1 - y0;
  int b2w2 = p2 - x0;
  int b2h2 = q2 - y0;
  int b2w3 = p3 - x0;
  int b2h3 = q3 - y0;

  // The run buffer holds 2*width shorts, and coords holds up to four hits of three ints (x, u, v).
  int temp = 2 * width;
  short[] run = new short[temp];
  int[] coords = new int[12];

  // for each scanline, intersect the four quad edges and store (x, u, v) per hit
  for(int i = 0;i < height;i++)
  {
   // n counts ints written to coords, three per edge that crosses row i; an edge whose ends share
   // a height takes neither branch and adds no hit.
   int n = 0;

   if (b2h0 < b2h1)
   {
    // Edge 0-1 runs along the source's top row (v=0); with b2h0=0, b2h1=10, b2w0=0, b2w1=20,
    // srcWidth=101 and i=5 it gives x=10 and u=50.
    if ((i >= b2h0) && (i <= b2h1))
    {
     int q = b2h1 - b2h0;
     int m1 = b2w0 + (b2w1 - b2w0) * (i - b2h0) / q;
     int u0 = (srcWidth - 1) * (i - b2h0) / q;
     coords[n++] = m1;
     coords[n++] = u0;
     coords[n++] = 0;
    }
   }
   else if (b2h1 < b2h0)
   {
    // The reversed edge counts u down from b2h0 so that corner 0 still gets u=0 and corner 1 gets
    // srcWidth-1.
    if ((i >= b2h1) && (i <= b2h0))
    {
     int q = b2h0 - b2h1;
     int m1 = b2w1 + (b2w0 - b2w1) * (i - b2h1) / q;
     int u1 = (srcWidth - 1) * (b2h0 - i) / q;
     coords[n++] = m1;
     coords[n++] = u1;
     coords[n++] = 0;
    }
   }

   // Edge 0-2 runs down the source's left column (u=0), with v going from 0 at corner 0 to
   // srcHeight-1 at corner 2.
   if (b2h0 < b2h2)
   {
    if ((i >= b2h0) && (i <= b2h2))
    {
     int q = b2h2 - b2h0;
     int m2 = b2w0 + (b2w2 - b2w0) * (i - b2h0) / q;
     int v0 = (srcHeight - 1) * (i - b2h0) / q;
     coords[n++] = m2;
     coords[n++] = 0;
     coords[n++] = v0;
    }
   }
   else if (b2h2 < b2h0)
   {
    if ((i >= b2h2) && (i <= b2h0))
    {
     int q = b2h0 - b2h2;
     int m2 = b2w2 + (b2w0 - b2w2) * (i - b2h2) / q;
     int v1 = (srcHeight - 1) * (b2h0 - i) / q;
     coords[n++] = m2;
     coords[n++] = 0;
     coords[n++] = v1;
    }
   }

   // Edge 2-3 runs along the source's bottom row (v=srcHeight-1), with u going from 0 at corner 2
   // to srcWidth-1 at corner 3.
   if (b2h2 < b2h3)
   {
    if ((i >= b2h2) && (i <= b2h3))
    {
     int q = b2h3 - b2h2;
     int m3 = b2w2 + (b2w3 - b2w2) * (i - b2h2) / q;
     int u0 = (srcWidth - 1) * (i - b2h2) / q;
     coords[n++] = m3;
     coords[n++] = u0;
     coords[n++] = srcHeight - 1;
    }
   }
   else if (b2h3 < b2h2)
   {
    if ((i >= b2h3) && (i <= b2h2))
    {
     int q = b2h2 - b2h3;
     int m3 = b2w3 + (b2w2 - b2w3) * (i - b2h3) / q;
     int u1 = (srcWidth - 1) * (b2h2 - i) / q;
     coords[n++] = m3;
     coords[n++] = u1;
     coords[n++] = srcHeight - 1;
    }
   }

   // Edge 1-3 runs down the source's right column (u=srcWidth-1), with v going from 0 at corner 1
   // to srcHeight-1 at corner 3.
   if (b2h1 < b2h3)
   {
    if ((i >= b2h1) && (i <= b2h3))
    {
     int q = b2h3 - b2h1;
     int m1 = b2w1 + (b2w3 - b2w1) * (i - b2h1) / q;
     int v0 = (srcHeight - 1) * (i - b2h1) / q;
     coords[n++] = m1;
     coords[n++] = srcWidth - 1;
     coords[n++] = v0;
    }
   }
   else if (b2h3 < b2h1)
   {
    if ((i >= b2h3) && (i <= b2h1))
    {
     int q = b2h1 - b2h3;
     int m1 = b2w3 + (b2w1 - b2w3) * (i - b2h3) / q;
     int v1 = (srcHeight - 1) * (b2h1 - i) / q;
     coords[n++] = m1;
     coords[n++] = srcWidth - 1;
     coords[n++] = v1;
    }
   }

   int k1 = -1;
   int k2 = -1;

   // k1 and k2 are the hits with the smallest and largest x; on ties the earlier hit is kept.
   for(int k = 0;k < n;k += 3)
   {
    if (k1 < 0) k1 = k;
    else if (coords[k] < coords[k1]) k1 = k;

    if (k2 < 0) k2 = k;
    else if (coords[k] > coords[k2]) k2 = k;
   }

   // No edge crosses this row, so it gets no segment.
   if ((k1 < 0) || (k2 < 0)) continue;

   int a1 = coords[k1];
   int u0 = coords[k1 + 1];
   int v0 = coords[k1 + 2];

   int a2 = coords[k2];
   int u1 = coords[k2 + 1];
   int v1 = coords[k2 + 2];

   int dx = a2 - a1;
   // The clamp avoids dividing by zero when there is one hit or both hits share an x.
   if (dx <= 0) dx = 1;

   temp = 65536;
   // The steps are per destination pixel in 16.16; u0=0, u1=100 and dx=50 give du=131072, which is
   // 2.0.
   final int du = (((u1 - u0) << 16) / dx);
   final int dv = (((v1 - v0) << 16) / dx);

   final int u = (int) (u0 * temp + 0.5);
   final int v = (int) (v0 * temp + 0.5);

   // Sampling starts at destination x a1 and may write up to width pixels; the return value is the
   // run length used.
   int runLen = gpx.bitRunWide(srcPixels,offset,srcRow,stride,srcWidth,srcHeight,run,0,width,u,v,du,dv,a1);

   if (runLen > 0) addSegment(i,run,0,runLen);
  }
 }
}
