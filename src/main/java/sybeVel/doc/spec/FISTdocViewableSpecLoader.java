/*
 * Fills a FISTdocViewableSpec from a loader source. Only int-array, int, boolean and String
 * callbacks with recognised keys reach the spec, and every other callback ignores its data; the
 * path argument is never read, so a key matches at any depth. load creates a spec, clears its
 * change flags and then loads into it, so afterwards only the settings present in the source read
 * as changed. loadInto runs a StdFISTloader built from the url with this destination, then
 * releases it.
 */
package sybeVel.doc.spec;

import sybeVel.FISTaction;
import sybeVel.FISTdimension;
import sybeVel.FISTloaderDest;
import sybeVel.FISTposition;
import sybeVel.StdFISTloader;

import java.io.File;
import java.net.URL;
import java.util.Date;

public class FISTdocViewableSpecLoader implements FISTloaderDest
{
   private FISTdocViewableSpec spec;

   public FISTdocViewableSpecLoader(FISTdocViewableSpec spc)
   {
      spec = spc;
   }

   public void start() { }
   public void finish() { }
   public void put(String key,String[] path,byte[] data) { }
   public void put(String key,String[] path,File file) { }
   public void put(String key,String[] path,URL url) { }
   public void put(String key,String[] path,Date dt) { }
   public void put(String key,String[] path,FISTaction action) { }
   public void put(String key,String[] path,FISTdimension dim) { }
   public void put(String key,String[] path,FISTposition pos) { }
   public void put(String key,String[] path,short[] S) { }
   /**
    * setInitialRect clears the rectangle if the array has fewer than four values.
    */
   public void put(String key,String[] path,int[] I)
   {
      if (key.equals("initial_rect"))
         spec.setInitialRect(I);
   }
   public void put(String key,String[] path,double d) { }
   public void put(String key,String[] path,long j) { }
   /**
    * Keys other than these three are ignored.
    */
   public void put(String key,String[] path,int i)
   {
      if (key.equals("rot"))
         spec.setRotation(i);
      else if (key.equals("brightness"))
         spec.setBrightness(i);
      else if (key.equals("contrast"))
         spec.setContrast(i);
   }
   public void put(String key,String[] path,boolean t)
   {
      if (key.equals("flip_h"))
         spec.setFlipH(t);
      else if (key.equals("flip_v"))
         spec.setFlipV(t);
      else if (key.equals("invert"))
         spec.setInvert(t);
   }
   public void put(String key,String[] path,String str)
   {
      if (key.equals("default_print_orientation"))
         spec.setDefaultPrintOrientation(str);

   }
   public void putEmpty(String key,String[] path) { }
   public void flush() { }
   /**
    * loadInto calls this once load returns.
    */
   public void release()
   {
      spec = null;
   }


   /**
    * The spec constructor is protected, so it is reachable here only because this class shares its
    * package.
    */
   public static FISTdocViewableSpec load(String url)
   {
      FISTdocViewableSpec spec = new FISTdocViewableSpec();
      spec.resetChangeFlags();
      loadInto(url,spec);
      return(spec);
   }

   public static void loadInto(String url,FISTdocViewableSpec spec)
   {
      FISTdocViewableSpecLoader dest = new FISTdocViewableSpecLoader(spec);
      StdFISTloader l = new StdFISTloader(url);
      l.load(dest);
      dest.release();
   }



}
