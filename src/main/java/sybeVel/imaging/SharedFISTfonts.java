/*
 * Keeps a per-name cache of fonts loaded through the system fonts, so that repeated requests with
 * the same spec, validate flag and style get back the same FISTfont. The Hashtable maps each name
 * to a Vector of SharedFISTfontsF entries. getFont scans that Vector, and on a miss it calls
 * loadSystemFont and appends the result. dispose empties every Vector and drops the table, after
 * which getFont returns null.
 */
package sybeVel.imaging;

import sybeVel.BaseFIST;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SharedFISTfonts extends BaseFIST
{
   /**
    * Maps a name to a Vector of SharedFISTfontsF; one name may hold several entries that differ in
    * spec, validate or style.
    */
   private Hashtable fontCache;

   public SharedFISTfonts()
   {
      super();
      this.fontCache = new Hashtable();
   }
   protected void dispose() 
   {
      if (this.fontCache != null)
      {
         Enumeration elements = this.fontCache.elements();
         while (elements.hasMoreElements())
         {
            ((Vector)elements.nextElement()).removeAllElements();
         }
         this.fontCache.clear();
         // Nulling the table is what makes later getFont calls return null.
         this.fontCache = null;
      }
      super.dispose();
   }
   public synchronized FISTfont getFont(FISTfontSpec spec, String name, boolean validate, int style)
   {
      if (this.fontCache != null)
      {
         // Hashtable rejects null keys, so a null name returns null before any lookup.
         if ( name != null)
         {
            Vector entries = (Vector)this.fontCache.get(name);
            if (entries != null)
            {
               int i = 0;
               while (i < entries.size())
               {
                  SharedFISTfontsF cached = (SharedFISTfontsF)entries.elementAt(i);
                  // Linear scan; the first entry matching all three keys wins.
                  if (this.sameSpec(cached.spec, spec) && (cached.validate == validate) && (cached.style == style) ) 
                  {
                     return cached.font;
                  }
                  ++i;
               }
            }
            // A failed load caches nothing, so the same request is tried again on the next call.
            FISTfont tfont = this.loadSystemFont(spec, name, validate, style);
            if (tfont != null)
            {
               this.reference(tfont);
               SharedFISTfontsF entry = new SharedFISTfontsF();
               entry.spec = spec;
               entry.validate = validate;
               entry.style = style;
               entry.font = tfont;
               if (entries == null)
               {
                  entries = new Vector();
                  this.fontCache.put(name, entries);
               }
               entries.addElement(entry);
            }
            return tfont;
         }
         else
         {
            return null;
         }
      }
      else
      {
         return null;
      }
   }
   private FISTfont loadSystemFont(FISTfontSpec spec, String name, boolean validate, int style)
   {
      SystemFISTfonts sysfonts = FISTfontUtils.getSystemFonts();
      if (sysfonts != null)
      {
         return sysfonts.createFontByName(spec, name, validate, style);
      }
      else
      {
         return null;
      }
   }
   // Matches when neither spec is set, or when both are set and equal
   private boolean sameSpec( FISTfontSpec spec1, FISTfontSpec spec2) 
   {
      if (spec1 == null && spec2 == null)
      {
         return true;
      }
      return spec1 != null && spec1.equals(spec2);
   }
}
