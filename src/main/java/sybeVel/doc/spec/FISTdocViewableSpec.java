/*
 * Holds the view settings for one document (contrast, brightness, invert, initial rectangle,
 * rotation and flips), along with notes, nested specs, annotations, layer filters, and paging and
 * print options. Each image setter raises a matching changed flag. The flags start true in the
 * constructor and are cleared only by resetChangeFlags, so a reader can ask which settings were
 * set since the last reset. Notes, sub-specs, annotations and filters are passed to reference when
 * added and kept in collections created on first use. Every accessor locks on the instance.
 */
package sybeVel.doc.spec;

import sybeVel.BaseFIST;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.annot.FISTannotElem;

import java.util.Hashtable;
import java.util.Vector;

/**
  *  Common view document_specification info.
  **/

public class FISTdocViewableSpec extends BaseFIST
{
   /**
    * Change flags, one per image setting, set by the matching setter and cleared together by
    * resetChangeFlags.
    */
   private boolean contrastChanged;
   private boolean brightnessChanged;
   private boolean invertChanged;
   private boolean initialRectChanged;
   private boolean rotationChanged;
   private boolean flipHChanged;
   private boolean flipVChanged;

   private String defaultPrintOrientation;
   /**
    * Null until the first addNote, so getNoteCount reports 0 and getNote reports null until then.
    */
   private Vector notes;


   private boolean bookmarked;
   private Vector subSpecs;
   private boolean fitToPage;
   private boolean autoRotate;

   /**
    * Starts at -1 from the constructor.
    */
   private int pageNumber;
   private Vector annotations;

   private int contrast;
   private int brightness;
   private boolean invert;
   /**
    * Either null or a four-element array owned by this spec and refilled in place by
    * setInitialRect.
    */
   private int[] initialRect;
   private int rotation;
   private boolean flipH;
   private boolean flipV;

   /**
    * Maps an overlay reference to its filter; null until the first addLayerFilter.
    */
   private Hashtable layerFilters = null;

   /**
    * Lists are emptied before being dropped, so a caller still holding the live Vector from
    * getAnnotations sees it empty afterwards.
    */
   protected void dispose()
   {
      initialRect = null;
      if (annotations!=null)
      {
         annotations.removeAllElements();
         annotations = null;
      }
      if (subSpecs!=null)
      {
         subSpecs.removeAllElements();
         subSpecs = null;
      }

      if (notes!=null)
      {
         notes.removeAllElements();
         notes = null;
      }

      defaultPrintOrientation = null;
      super.dispose();
   }

   public synchronized boolean isContrastChanged() { return(contrastChanged); }
   public synchronized boolean isBrightnessChanged() { return(brightnessChanged); }
   public synchronized boolean isInvertChanged() { return(invertChanged); }
   public synchronized boolean isInitialRectChanged() { return(initialRectChanged); }
   public synchronized boolean isRotationChanged() { return(rotationChanged); }
   public synchronized boolean isFlipHChanged() { return(flipHChanged); }
   public synchronized boolean isFlipVChanged() { return(flipVChanged); }

   public synchronized void resetChangeFlags()
   {
      contrastChanged = false;
      brightnessChanged = false;
      invertChanged = false;
      initialRectChanged = false;
      rotationChanged = false;
      flipHChanged = false;
      flipVChanged = false;
   }

   public synchronized String getDefaultPrintOrientation()
   { return(defaultPrintOrientation); }

   public synchronized void setDefaultPrintOrientation(String spec)
   { defaultPrintOrientation = spec; }

   /**
    * Returns null for a negative or too large index, and when no note was ever added.
    */
   public synchronized FISTdocSpecNote getNote(int idx)
   {
      if ((notes!=null)&&((idx>=0)&&(idx<notes.size())))
         return((FISTdocSpecNote)notes.elementAt(idx));
      return(null);
   }

   public synchronized int getNoteCount()
   {
      return((notes!=null)?(notes.size()):0);
   }

   /**
    * A null note is ignored; reference is taken before the lock is acquired.
    */
   public void addNote(FISTdocSpecNote note)
   {
      if (note==null)
         return;
      reference(note);
      synchronized (this)
      {
         if (notes==null)
            notes = new Vector();
         notes.addElement(note);
      }
   }


   public synchronized boolean isBookmarked()
   { return(bookmarked); }

   public synchronized void setBookmarked(boolean t)
   { bookmarked = t; }

   /**
    * Returns a new array on each call, or null (not an empty array) when no sub-spec was added.
    */
   public synchronized FISTdocViewableSpec[] getSubSpecs()
   {
      if (subSpecs!=null)
      {
         FISTdocViewableSpec[] AA = new FISTdocViewableSpec[subSpecs.size()];
         subSpecs.copyInto(AA);
         return(AA);
      }
      return(null);
   }

   public void addSubSpec(FISTdocViewableSpec spec)
   {
      if (spec==null)
         return;
      reference(spec);
      synchronized (this)
      {
         if (subSpecs==null)
            subSpecs = new Vector();
         subSpecs.addElement(spec);
      }
   }

   public synchronized boolean isFitToPage()
   { return(fitToPage); }

   public synchronized void setFitToPage(boolean t)
   { fitToPage = t; }

   public synchronized boolean isAutoRotate()
   { return(autoRotate); }

   public synchronized void setAutoRotate(boolean t)
   { autoRotate = t; }

   public synchronized int getPageNumber()
   { return(pageNumber); }

   public synchronized void setPageNumber(int i)
   { pageNumber = i; }

   /**
    * Returns the live Vector, not a copy, or null until the first annotation is added.
    */
   public synchronized Vector getAnnotations()
   { return(annotations); }

   /**
    * Null elements and any element that is not a FISTannotElem fail the instanceof test and are
    * skipped. Each accepted element locks separately, so the whole batch is not added atomically.
    */
   public void addAnnotations(Vector A)
   {
      if (A==null)
         return;
      Object elem;
      for (int i=0;i<A.size();i++)
      {
         elem = A.elementAt(i);
         if (elem instanceof FISTannotElem)
            addAnnotation((FISTannotElem)elem);
      }
   }

   public void addAnnotation(FISTannotElem elem)
   {
      if (elem==null)
         return;
      reference(elem);
      synchronized (this)
      {
         if (annotations==null)
            annotations = new Vector();
         annotations.addElement(elem);
      }
   }

   public synchronized int getContrast()
   { return(contrast); }

   public synchronized void setContrast(int i)
   {
      contrast = i;
      contrastChanged = true;
   }


   public synchronized int getBrightness()
   { return(brightness); }

   public synchronized void setBrightness(int i)
   {
      brightness = i;
      brightnessChanged = true;
   }

   public synchronized boolean isInvert()
   { return(invert); }

   public synchronized void setInvert(boolean t)
   {
      invert = t;
      invertChanged = true;
   }

   public synchronized int[] getInitialRect()
   { return(initialRect); }

   /**
    * Null or an array shorter than four clears the rectangle. Otherwise only the first four values
    * are copied into the existing array, so {10,20,300,400,5} stores {10,20,300,400} and an array
    * returned earlier by getInitialRect sees the new values. The flag is raised in both cases.
    */
   public synchronized void setInitialRect(int[] A)
   {
      if ((A==null)||(A.length<4))
         initialRect = null;
      else
      {
         if (initialRect==null)
            initialRect = new int[4];
         System.arraycopy(A,0,initialRect,0,4);
      }
      initialRectChanged = true;
   }

   public synchronized int getRotation()
   { return(rotation); }

   public synchronized void setRotation(int i)
   {
      rotation = i;
      rotationChanged = true;
   }

   public synchronized boolean isFlipH()
   { return(flipH); }

   public synchronized void setFlipH(boolean t)
   {
      flipH = t;
      flipHChanged = true;
   }

   public synchronized boolean isFlipV()
   { return(flipV); }

   public synchronized void setFlipV(boolean t)
   {
      flipV = t;
      flipVChanged = true;
   }

   /**
    * Both flags are raised even when the values do not change.
    */
   public synchronized void setFlips(boolean v, boolean h)
   {
      flipV = v;
      flipH = h;
      flipVChanged = true;
      flipHChanged = true;
   }

   public synchronized Hashtable getLayerFilters()
   { return(layerFilters); }

   /**
    * Any earlier filter under the same overlay reference is replaced. Hashtable throws
    * NullPointerException for a null key or filter, which happens before reference is called.
    */
   public synchronized void addLayerFilter(Object ovl_ref,FISTgraphicFilter gr_filter)
   {
      if (layerFilters==null)
         layerFilters = new Hashtable();
      layerFilters.put(ovl_ref,gr_filter);
      reference(gr_filter);
   }




   /**
    * Every change flag starts true, so a new spec reports each setting as changed until
    * resetChangeFlags is called.
    */
   protected FISTdocViewableSpec()
   {
      flipV = false;
      flipH = false;
      rotation = 0;
      initialRect = null;
      invert = false;
      brightness = 0;
      contrast = 0;

      annotations = null;
      pageNumber = -1;
      autoRotate = false;
      fitToPage = false;
      subSpecs = null;
      bookmarked = false;
      notes = null;
      defaultPrintOrientation = null;

      flipVChanged = true;
      flipHChanged = true;
      rotationChanged = true;
      initialRectChanged = true;
      invertChanged = true;
      brightnessChanged = true;
      contrastChanged = true;
   }

}
