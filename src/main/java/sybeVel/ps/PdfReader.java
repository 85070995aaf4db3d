/*
 * Reads a PDF file through the PostScript-style token scanner inherited from BaseFISTpsReader,
 * which has extra operators for obj, R, stream, xref, startxref and the content-stream operators.
 * Objects go into objCache under a key built from object number and generation. Cross-reference
 * entries become placeholders, and getObj turns a placeholder into an object on first request,
 * either by scanning at a file offset or by unpacking an object stream. The trailer is found
 * through the final startxref and the chain of Prev offsets. Pages are found by walking the
 * catalog's Pages tree. renderPage decrypts and filters a page's content streams, then runs them
 * through the same scanner into a StdFISTgraphic, and resource lookups search resourceStack first
 * and then the page and its Parent chain.
 */
package sybeVel.ps;

import sybeVel.ByteFISTreader;
import sybeVel.ByteFISTreaderQueue;
import sybeVel.FISTcharEncoding;
import sybeVel.FISTdimension;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.IntObjFISThashtable;
import sybeVel.StdFISTcharEncoding;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.StdFISTfontCharacterSet;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.annot.CheckboxFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.RectFISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;
import sybeVel.ps.pdf.BDCop;
import sybeVel.ps.pdf.BIop;
import sybeVel.ps.pdf.BMCop;
import sybeVel.ps.pdf.BTop;
import sybeVel.ps.pdf.BXop;
import sybeVel.ps.pdf.Bop;
import sybeVel.ps.pdf.Bstar_op;
import sybeVel.ps.pdf.CSop;
import sybeVel.ps.pdf.DPop;
import sybeVel.ps.pdf.Do_op;
import sybeVel.ps.pdf.EIop;
import sybeVel.ps.pdf.EMCop;
import sybeVel.ps.pdf.ETop;
import sybeVel.ps.pdf.EXop;
import sybeVel.ps.pdf.FISTpdfFont;
import sybeVel.ps.pdf.FISTpdfImaging;
import sybeVel.ps.pdf.FISTpdfStream;
import sybeVel.ps.pdf.Gop;
import sybeVel.ps.pdf.IDop;
import sybeVel.ps.pdf.Jop;
import sybeVel.ps.pdf.Kop;
import sybeVel.ps.pdf.MPop;
import sybeVel.ps.pdf.Mop;
import sybeVel.ps.pdf.Qop;
import sybeVel.ps.pdf.RGop;
import sybeVel.ps.pdf.SCNop;
import sybeVel.ps.pdf.SCop;
import sybeVel.ps.pdf.Sop;
import sybeVel.ps.pdf.TDop;
import sybeVel.ps.pdf.TJop;
import sybeVel.ps.pdf.TLop;
import sybeVel.ps.pdf.Tc_op;
import sybeVel.ps.pdf.Td_op;
import sybeVel.ps.pdf.Tf_op;
import sybeVel.ps.pdf.Tj_op;
import sybeVel.ps.pdf.Tm_op;
import sybeVel.ps.pdf.Tr_op;
import sybeVel.ps.pdf.Ts_op;
import sybeVel.ps.pdf.Tstar_op;
import sybeVel.ps.pdf.Tw_op;
import sybeVel.ps.pdf.Tz_op;
import sybeVel.ps.pdf.Wop;
import sybeVel.ps.pdf.Wstar_op;
import sybeVel.ps.pdf.b_op;
import sybeVel.ps.pdf.b_star_op;
import sybeVel.ps.pdf.c_op;
import sybeVel.ps.pdf.cm_op;
import sybeVel.ps.pdf.cs_op;
import sybeVel.ps.pdf.d0_op;
import sybeVel.ps.pdf.d1_op;
import sybeVel.ps.pdf.d_op;
import sybeVel.ps.pdf.dquot_op;
import sybeVel.ps.pdf.f_op;
import sybeVel.ps.pdf.f_star_op;
import sybeVel.ps.pdf.g_op;
import sybeVel.ps.pdf.gs_op;
import sybeVel.ps.pdf.h_op;
import sybeVel.ps.pdf.i_op;
import sybeVel.ps.pdf.j_op;
import sybeVel.ps.pdf.k_op;
import sybeVel.ps.pdf.l_op;
import sybeVel.ps.pdf.m_op;
import sybeVel.ps.pdf.n_op;
import sybeVel.ps.pdf.q_op;
import sybeVel.ps.pdf.re_op;
import sybeVel.ps.pdf.rg_op;
import sybeVel.ps.pdf.ri_op;
import sybeVel.ps.pdf.s_op;
import sybeVel.ps.pdf.sc_op;
import sybeVel.ps.pdf.scn_op;
import sybeVel.ps.pdf.sh_op;
import sybeVel.ps.pdf.squot_op;
import sybeVel.ps.pdf.v_op;
import sybeVel.ps.pdf.w_op;
import sybeVel.ps.pdf.y_op;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class PdfReader extends BaseFISTpsReader {
   /**
    * Set once onComment sees a comment starting with "%PDF"; any later such comment is ignored.
    */
   private boolean headerSeen = false;
   /**
    * Listener for linearization data; while null, putObj skips the Linearized check and onStopAt
    * reports nothing.
    */
   private PdfReaderNotify notify;
   private FISTpsFonts fontSet;
   /**
    * Ensures only the first dictionary stored through putObj while a listener exists is checked
    * for a Linearized entry.
    */
   private boolean linChecked = false;
   /**
    * Object number from the linearization dictionary's "O" entry, and -1 when none was seen;
    * currentPageDict looks it up with generation 0, and readTrailer uses it to decide whether to
    * keep a fallback trailer.
    */
   private int linPageObj = -1;
   /**
    * "E" entry of the linearization dictionary; a positive value is passed to setStopAt.
    */
   private int linEndPage = -1;
   private int linNumPages = -1;
   private int linFirstPage = -1;
   /**
    * First trailer read while linearized; fileId and encryptDict use it when trailerDict finds
    * nothing, but catalog does not.
    */
   private Hashtable fallbackTrailer = null;
   /**
    * Maps Long keys of (number << 32) | generation to parsed objects or to PdfReaderObjXref or
    * PdfReaderCObjXref placeholders that still have to be loaded.
    */
   private Hashtable objCache = new Hashtable();
   /**
    * Set by readStartXref whether or not it succeeds, so scanObjAt calls it at most once before
    * its first seek.
    */
   private boolean xrefScanned = false;
   /**
    * Depth of out-of-line object scans; while it is above zero, endScan halts the nested
    * scanPending so only the requested object is read.
    */
   private int objDepth = 0;
   /**
    * Toggled by beginScan and endScan; nested scans save it, clear it, and put it back afterwards.
    */
   private boolean scanning = false;
   /**
    * Cross-reference streams in the order they were registered, each with a read flag so
    * readXrefStreams decodes it only once.
    */
   private Vector xrefStreams = null;
   /**
    * Above zero while readXrefAt scans a classic xref table, so readTrailer halts the scanner once
    * the trailer has been read.
    */
   private int xrefNesting = 0;
   /**
    * Offset of the xref table being read; readTrailer files the next trailer under it and resets
    * it to -1.
    */
   private int pendingTrailerOffset = -1;
   private IntObjFISThashtable trailers = null;
   /**
    * Offset whose trailer trailerDict uses.
    */
   private int startXrefOffset = -1;
   /**
    * Once readStartXref has set startXrefOffset, this stops readTrailer from overwriting it.
    */
   private boolean fromStartXref = false;
   /**
    * Destination that drawing operators write to; pushDest and popDest save it on graphicsStack
    * and restore it from there.
    */
   private FISTgraphicDest currentDest = null;
   private Stack graphicsStack = null;
   /**
    * -1 means no user unit has been set.
    */
   private double userUnit = -1;
   /**
    * Holds left, bottom, width and height, in that order, as stored by setBox.
    */
   private double userBox[] = null;
   /**
    * Extra resource dictionaries; lookups search them from the most recently pushed one down
    * before looking at the page.
    */
   private Vector resourceStack = null;
   /**
    * Page dictionary being rendered; it is non-null only inside renderPage, and it starts the
    * page-level resource search.
    */
   private Hashtable currentPage = null;
   /**
    * Fonts registered with addFont; a font's position in this vector is the number used by
    * fontName and setFontProperties.
    */
   private Vector fonts = null;
   /**
    * True only while renderPage opens content streams, and passed to each FlateDecode filter
    * created during that time.
    */
   private boolean readingStream = false;

   /**
    * Empties each cache, stack and list before dropping it, and disposes the base class last.
    */
   protected void dispose() {
      fallbackTrailer = null;
      if (objCache != null) {
         objCache.clear();
         objCache = null;
      }
      if (xrefStreams != null) {
         xrefStreams.removeAllElements();
         xrefStreams = null;
      }
      if (trailers != null) {
         trailers.clear();
         trailers = null;
      }
      currentDest = null;
      if (graphicsStack != null) {
         graphicsStack.removeAllElements();
         graphicsStack = null;
      }
      userBox = null;
      if (resourceStack != null) {
         resourceStack.removeAllElements();
         resourceStack = null;
      }
      currentPage = null;
      if (fonts != null) {
         fonts.removeAllElements();
         fonts = null;
      }
      super.dispose();
   }

   /**
    * Maps both full PDF filter names and the short forms used in inline images to new filter
    * instances, so each call returns a new filter; any other name is left to the base class.
    */
   public FISTpsFilter getFilter(String name) {
      if ("ASCII85Decode".equals(name) || "A85".equals(name)) {
         return new ASCII85DecodeFISTpsFilter();
      }
      else if ("ASCIIHexDecode".equals(name)) {
         return new ASCIIHexDecodeFISTpsFilter();
      }
      else if ("CCITTFaxDecode".equals(name) || "CCF".equals(name)) {
         return new CCITTFaxDecodeFISTpsFilter();
      }
      else if ("DCTDecode".equals(name) || "DCT".equals(name)) {
         return new DCTDecodeFISTpsFilter();
      }
      else if ("FlateDecode".equals(name) || "Fl".equals(name)) {
         // The Flate filter is the only one told whether a page content stream is being opened.
         return new FlateDecodeFISTpsFilter(readingStream);
      }
      else if ("JBIG2Decode".equals(name)) {
         return new JBIG2DecodeFISTpsFilter();
      }
      else if ("JPXDecode".equals(name)) {
         return new JPXDecodeFISTpsFilter();
      }
      else if ("LZWDecode".equals(name) || "LZW".equals(name)) {
         return new LZWDecodeFISTpsFilter();
      }
      else if ("RunLengthDecode".equals(name) || "RL".equals(name)) {
         return new RunLengthDecodeFISTpsFilter();
      }
      else {
         return super.getFilter(name);
      }
   }

   /**
    * An unknown name makes the reader try to load the cross-reference data through startxref; if
    * that works, the name counts as handled.
    */
   public boolean handleUnknownName(String key) {
      if (readStartXref()) {
         return true;
      }
      return super.handleUnknownName(key);
   }

   /**
    * Reads the annotations of the page named by the linearization "O" entry, not of a page chosen
    * by index.
    */
   public Vector pageAnnots(int x, int y) {
      return readAnnots(currentPageDict(), x, y);
   }

   public FISTgraphic currentPageGraphic() {
      return renderPage(currentPageDict());
   }

   /**
    * Reads Rotate only from that page's own dictionary, without the Parent walk used by
    * rotationOf; a missing or negative value gives 0.
    */
   public int pageRotation() {
      Hashtable d = currentPageDict();
      if (d != null) {
         int rot = getIntEntry(d, "Rotate");
         if (rot >= 0) {
            return rot;
         }
      }
      return 0;
   }

   /**
    * Returns the page's own CropBox array without inheriting from parents, or null.
    */
   public double[] cropBox() {
      Hashtable d = currentPageDict();
      if (d != null) {
         double box[] = getDoubleArrayEntry(d, "CropBox");
         if (box != null) {
            return box;
         }
      }
      return null;
   }

   public double[] mediaBox() {
      Hashtable d = currentPageDict();
      if (d != null) {
         double box[] = getDoubleArrayEntry(d, "MediaBox");
         if (box != null) {
            return box;
         }
      }
      return null;
   }

   /**
    * Anything that does not resolve to a dictionary, including null, gives null.
    */
   private Hashtable currentPageDict() {
      Object o = getObj(linPageObj, 0);
      if (o instanceof Hashtable) {
         return (Hashtable)o;
      }
      else {
         return null;
      }
   }

   /**
    * A font number outside the registered range is silently ignored.
    */
   public void setFontProperties(int num, FISTpropsObj props) {
      if (fonts != null && num >= 0 && num < fonts.size()) {
         FISTpdfFont f = (FISTpdfFont)fonts.elementAt(num);
         f.setProperties(props);
      }
   }

   public String fontName(int num) {
      if (fonts != null && num >= 0 && num < fonts.size()) {
         FISTpdfFont f = (FISTpdfFont)fonts.elementAt(num);
         return f.getName();
      }
      else {
         return null;
      }
   }

   public int fontCount() {
      return (fonts != null ? fonts.size() : 0);
   }

   public Vector pageAnnotations(int num, int xo, int yo) {
      return readAnnots(pageDict(num), xo, yo);
   }

   /**
    * Turns each dictionary in the page's Annots array into an annotation element, scaling Rect
    * coordinates by ten and flipping y about the origin (xo, yo). The result is null when no
    * element was made.
    */
   private Vector readAnnots(Hashtable page, int xo, int yo) {
      Vector annots = null;
      if (page != null) {
         FISTpsArray arr = getArrayEntry(page, "Annots");
         if (arr != null) {
            for (int i = 0; i < arr.size(); ++i) {
               Hashtable idict = getDictionaryFromArray(arr, i);
               if (idict != null) {
                  FISTannotElem e = null;
                  // Field (Widget) Type
                  if ("Widget".equals(getStringEntry(idict, "Subtype"))) {
                     // With no Ff entry, every flag counts as clear, so a button becomes a
                     // checkbox.
                     int ff = getIntEntryOrDefault(idict, "Ff", 0);
                     String ft = getStringEntry(idict, "FT");
                     // Text
                     if ("Tx".equals(ft)) {
                        TextFISTannotElem fe = new TextFISTannotElem();
                        // A point size of 0 is passed as it stands; how the element reads it is up
                        // to TextFISTannotElem.
                        fe.setPointSize(0);
                        fe.setTextAlignment(4);
                        StringBuffer buf = getStringBufferEntry(idict, "V");
                        if (buf != null) {
                           fe.setText(new String(buf));
                        }
                        e = fe;
                     }
                     // Button
                     else if ("Btn".equals(ft)) {
                        // Checkbox (neither radio nor push button flag set)
                        if ((ff & 0x18000) == 0) {
                           CheckboxFISTannotElem ce = new CheckboxFISTannotElem();
                           ce.setResizable(true);
                           String v = getStringEntry(idict, "V");
                           // Any value other than Off, such as Yes, marks the box as checked; a
                           // missing V leaves it unchecked.
                           if (v != null && !"Off".equals(v)) {
                              ce.setFilled(true);
                           }
                           e = ce;
                        }
                        else {
                           System.out.println("UNSUPPORTED Btn");
                        }
                     }
                     else {
                        System.out.println("UNSUPPORTED FT: " + ft);
                     }
                  }
                  // A dictionary that gave no element is dumped key by key; it can still become a
                  // plain rectangle below if it has a valid Rect.
                  if (e == null) {
                     Enumeration en = idict.keys();
                     while (en.hasMoreElements()) {
                        Object key = en.nextElement();
                        System.out.println(key + "=" + getObjectEntry(idict, key));
                     }
                  }
                  else {
                     // Foreground is black (0x000000) and the second color is white (0xFFFFFF).
                     e.setColor(0x00000000);
                     e.setSecondColor(0xFFFFFF);
                  }
                  double rect[] = getDoubleArrayEntry(idict, "Rect");
                  // A Rect with other than four numbers gives no position or size, and an
                  // annotation that is not recognized is then dropped.
                  if (rect != null && rect.length == 4) {
                     // Ten matches the 720-per-72 scale in renderPage; for example, Rect [100 200
                     // 150 220] gives x0 1000, y0 2000, w 500 and h 200.
                     double scale = 10.0;
                     int x0 = (int)(rect[0] * scale);
                     int y0 = (int)(rect[1] * scale);
                     int x1 = (int)(rect[2] * scale);
                     int y1 = (int)(rect[3] * scale);
                     int w = x1 - x0;
                     int h = y1 - y0;
                     if (e == null) {
                        e = new RectFISTannotElem();
                     }
                     // The y axis points down here, so the top edge goes at yo - y0 - h; in the
                     // example that is yo - 2200.
                     e.setPosition(new FISTposition(xo + x0, yo - y0 - h));
                     e.setDimension(new FISTdimension(w, h));
                  }
                  if (e != null) {
                     Hashtable actd = getDictionaryEntry(idict, "A");
                     if (actd != null) {
                        // The action's S type is only printed; no action is attached to the
                        // element.
                        String actt = getStringEntry(actd, "S");
                        System.out.println("ACTION: " + actt);
                     }
                     e.setPermanent(true);
                     if (annots == null) {
                        annots = new Vector();
                     }
                     annots.addElement(e);
                  }
               }
            }
         }
      }
      return annots;
   }

   public FISTgraphic pageGraphic(int num) {
      return renderPage(pageDict(num));
   }

   /**
    * Returns null when the page is null or no content reader could be opened, for example when
    * Contents is missing or a filter is not supported.
    */
   private FISTgraphic renderPage(Hashtable page) {
      FISTgraphic g = null;
      if (page != null) {
         // The flag covers only the opening of the streams, which is when openStreamData creates
         // the filters.
         readingStream = true;
         ByteFISTreader reader = openStreams(contentStreams(page));
         readingStream = false;
         if (reader != null) {
            StdFISTgraphic s = new StdFISTgraphic();
            double xres = 72.0;
            double yres = 72.0;
            double res = 720.0;
            // The ratio 720/72 gives 10, so the matrix scales x by 10 and y by -10, turning PDF's
            // upward y axis into a downward one.
            double m[] = FISTmatrixUtils.scaleMatrix(res / xres, -res / yres);
            s.setResolution(res);
            s.setScaled(true);
            s.setMatrix(m);
            s.setEncoding(2);
            s.setDrawMode(1);
            g = s;
            // The destination and page must be set before scanPending, because drawing and
            // resource operators read currentDest and currentPage while the stream runs.
            initImaging();
            currentDest = s;
            currentPage = page;
            setReader(reader);
            // Runs every operator in the content streams against the pushed reader; popReader then
            // hands the reader stack back to its earlier state.
            scanPending();
            popReader();
            clearImagingStack();
            currentDest = null;
            currentPage = null;
         }
      }
      return g;
   }

   /**
    * Walks from the page up its Parent chain and returns the first Rotate that is not negative, so
    * an inherited Rotate applies; with none found, the result is 0.
    */
   public int rotationOf(int num) {
      Hashtable page = pageDict(num);
      while (page != null) {
         int rot = getIntEntry(page, "Rotate");
         if (rot >= 0) {
            return rot;
         }
         page = parentOf(page);
      }
      return 0;
   }

   /**
    * Same Parent walk as rotationOf, so a CropBox set on any ancestor Pages node applies.
    */
   public double[] cropBoxOf(int num) {
      Hashtable page = pageDict(num);
      while (page != null) {
         double box[] = getDoubleArrayEntry(page, "CropBox");
         if (box != null) {
            return box;
         }
         page = parentOf(page);
      }
      return null;
   }

   public double[] mediaBoxOf(int num) {
      Hashtable page = pageDict(num);
      while (page != null) {
         double box[] = getDoubleArrayEntry(page, "MediaBox");
         if (box != null) {
            return box;
         }
         page = parentOf(page);
      }
      return null;
   }

   /**
    * Uses the Count of the root Pages node, not the number of leaves actually reachable.
    */
   public int pageCount() {
      return getIntEntry(pagesRoot(), "Count");
   }

   /**
    * A null font is ignored, so font numbers stay packed with no gaps.
    */
   public void addFont(FISTpdfFont font) {
      if (font != null) {
         if (fonts == null) {
            fonts = new Vector();
         }
         fonts.addElement(font);
      }
   }

   /**
    * Releases the reference that openStreamData added to a reader that is a FISTobj.
    */
   public void closeStream(ByteFISTreader reader) {
      if (reader instanceof FISTobj) {
         dereference((FISTobj)reader);
      }
   }

   /**
    * Only streams made by this reader can be opened; any other FISTpdfStream gives null.
    */
   public ByteFISTreader openStream(FISTpdfStream stream) {
      if (stream instanceof PdfReaderStream) {
         return openStreamData((PdfReaderStream)stream);
      }
      else {
         return null;
      }
   }

   /**
    * Marks the stream as inline, which makes openStreamData reset each filter and the decryption
    * filter before decoding.
    */
   public FISTpdfStream newStream(Hashtable dict) {
      PdfReaderStream s = new PdfReaderStream();
      s.dict = dict;
      s.inline = true;
      return s;
   }

   /**
    * Searches in the same order as getResource and replaces an entry that already exists; it never
    * adds a new name and returns false when none is found. If the entry is an indirect reference,
    * the chain of references is followed and the last referenced object is replaced in objCache;
    * for example, /F1 pointing to 5 0 R replaces object 5 with generation 0.
    */
   public boolean setResource(String name, String obj, Object data) {
      if (resourceStack != null) {
         for (int x = resourceStack.size() - 1; x >= 0; --x) {
            Hashtable resr = (Hashtable)resourceStack.elementAt(x);
            resr = getDictionaryEntry(resr, name);
            if (resr != null) {
               Object obje = getEntry(resr, obj);
               if (obje != null) {
                  while (obje instanceof PdfReaderObjRef) {
                     PdfReaderObjRef ref = (PdfReaderObjRef)obje;
                     obje = getObj(ref.number, ref.generation);
                     if (obje instanceof PdfReaderObjRef) {
                        // Loops back with obje now holding the next reference in the chain.
                        continue;
                     }
                     return replaceObj(ref.number, ref.generation, data);
                  }
                  resr.put(obj, data);
                  return true;
               }
            }
         }
      }
      // Falls back to the Resources of the page being rendered and then to each ancestor's
      // Resources.
      Hashtable page = currentPage;
      while (page != null) {
         Hashtable resr = getDictionaryEntry(page, "Resources");
         if (resr != null) {
            resr = getDictionaryEntry(resr, name);
            if (resr != null) {
               Object obje = getEntry(resr, obj);
               if (obje != null) {
                  while (obje instanceof PdfReaderObjRef) {
                     PdfReaderObjRef ref = (PdfReaderObjRef)obje;
                     obje = getObj(ref.number, ref.generation);
                     if (obje instanceof PdfReaderObjRef) {
                        continue;
                     }
                     return replaceObj(ref.number, ref.generation, data);
                  }
                  resr.put(obj, data);
                  return true;
               }
            }
         }
         page = parentOf(page);
      }
      return false;
   }

   /**
    * Searches resourceStack from the top, then the current page and its ancestors, and resolves
    * the value found. At each level where Resources has no dictionary for the requested category,
    * each XObject in its XObject category is searched instead; because Hashtable order is not
    * specified, the first match in hash order wins if several match. A category that exists but
    * lacks the entry does not trigger this search; the lookup moves on to the parent.
    */
   public Object getResource(String name, String obj) {
      if (resourceStack != null) {
         for (int x = resourceStack.size() - 1; x >= 0; --x) {
            Hashtable resr = (Hashtable)resourceStack.elementAt(x);
            resr = getDictionaryEntry(resr, name);
            if (resr != null) {
               Object data = getEntry(resr, obj);
               if (data != null) {
                  return resolve(data);
               }
            }
         }
      }
      Hashtable page = currentPage;
      while (page != null) {
         Hashtable resr = getDictionaryEntry(page, "Resources");
         if (resr != null) {
            Hashtable named = getDictionaryEntry(resr, name);
            if (named != null) {
               Object data = getEntry(named, obj);
               if (data != null) {
                  return resolve(data);
               }
            }
            else {
               // Fall back to the resources of the page's XObjects
               resr = getDictionaryEntry(resr, "XObject");
               if (resr != null) {
                  Enumeration en = resr.elements();
                  while (en.hasMoreElements()) {
                     Object o = en.nextElement();
                     if (o != null) {
                        o = resolve(o);
                        Hashtable oh = null;
                        if (o instanceof Hashtable) {
                           oh = (Hashtable)o;
                        }
                        else if (o instanceof FISTpdfStream) {
                           FISTpdfStream os = (FISTpdfStream)o;
                           oh = os.getDictionary();
                        }
                        if (oh != null) {
                           oh = getDictionaryEntry(oh, "Resources");
                        }
                        if (oh != null) {
                           oh = getDictionaryEntry(oh, name);
                           if (oh != null) {
                              Object data = getEntry(oh, obj);
                              if (data != null) {
                                 return resolve(data);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
         page = parentOf(page);
      }
      return null;
   }

   /**
    * Vector.removeElement drops the first element equal to res, and Hashtable equality compares
    * contents.
    */
   public void removeResources(Hashtable res) {
      if (resourceStack != null) {
         resourceStack.removeElement(res);
      }
   }

   public void pushResources(Hashtable res) {
      if (resourceStack == null) {
         resourceStack = new Vector();
      }
      resourceStack.addElement(res);
   }

   public double[] getBox() {
      return userBox;
   }

   public double getUserUnit() {
      return userUnit;
   }

   /**
    * Stores width and height, not right and top.
    */
   public void setBox(double left, double bottom, double width, double height) {
      userBox = new double[4];
      userBox[0] = left;
      userBox[1] = bottom;
      userBox[2] = width;
      userBox[3] = height;
   }

   public void setUserUnit(double u) {
      userUnit = u;
   }

   /**
    * Clears both the user unit and the box together.
    */
   public void resetUserUnit() {
      userUnit = -1;
      userBox = null;
   }

   /**
    * Restores the destination saved by the matching pushDest; an extra pop on an empty stack
    * throws EmptyStackException.
    */
   public void popDest() {
      if (graphicsStack != null) {
         currentDest = (FISTgraphicDest)graphicsStack.pop();
      }
   }

   /**
    * Saves the current destination, which may be null, so popDest can restore it.
    */
   public void pushDest(FISTgraphicDest dest) {
      if (graphicsStack == null) {
         graphicsStack = new Stack();
      }
      graphicsStack.push(currentDest);
      currentDest = dest;
   }

   public FISTgraphicDest getDest() {
      return currentDest;
   }

   public FISTpdfImaging getPdfImaging() {
      return (FISTpdfImaging)getImaging();
   }

   public void setPendingTrailer(int offset) {
      pendingTrailerOffset = offset;
   }

   public void endScan() {
      scanning = false;
      if (objDepth > 0) {
         halt();
      }
   }

   public boolean isScanning() {
      return scanning;
   }

   public void beginScan() {
      scanning = true;
   }

   /**
    * Records a trailer dictionary found at a given offset. While linearized, the first trailer
    * becomes the fallback and its offset is dropped, so it never becomes startXrefOffset.
    */
   public void readTrailer(Hashtable dict, int offset) {
      if (linPageObj >= 0 && fallbackTrailer == null) {
         fallbackTrailer = dict;
         offset = -1;
      }
      // A trailer that follows an xref table is filed under that table's offset, where readXrefAt
      // looks for it.
      if (pendingTrailerOffset >= 0) {
         PdfReaderObjXrefTrailer t = new PdfReaderObjXrefTrailer();
         t.dict = dict;
         if (trailers == null) {
            trailers = new IntObjFISThashtable();
         }
         trailers.put(pendingTrailerOffset, t);
         pendingTrailerOffset = -1;
      }
      if (!fromStartXref && offset >= 0) {
         startXrefOffset = offset;
      }
      // Ends the scan that readXrefAt started for the table, once its trailer has been read.
      if (xrefNesting > 0) {
         halt();
      }
   }

   /**
    * Objects inside object streams use generation 0. An existing entry is changed only when
    * replace is set and the entry is still a compressed placeholder, so an object already loaded
    * is never overwritten.
    */
   public void putCompressedXref(int obj_num, int obj_stream_num, int obj_index, boolean replace) {
      int gen = 0;
      Long key = new Long((((long)obj_num) << 32) | gen);
      Object obj = objCache.get(key);
      if (obj == null) {
         objCache.put(key, obj = new PdfReaderCObjXref());
      }
      else if (!replace) {
         obj = null;
      }
      if (obj instanceof PdfReaderCObjXref) {
         PdfReaderCObjXref xref = (PdfReaderCObjXref)obj;
         xref.obj_num = obj_stream_num;
         xref.obj_index = obj_index;
      }
   }

   /**
    * Existing entries are kept unless replace is set, and even then only a PdfReaderObjXref
    * placeholder gets the new offset; loaded objects and compressed placeholders stay as they are.
    */
   public void putXref(int num, int gen, int offset, boolean replace) {
      Long key = new Long((((long)num) << 32) | gen);
      Object obj = objCache.get(key);
      if (obj == null) {
         objCache.put(key, obj = new PdfReaderObjXref());
      }
      else if (!replace) {
         obj = null;
      }
      if (obj instanceof PdfReaderObjXref) {
         PdfReaderObjXref xref = (PdfReaderObjXref)obj;
         xref.file_offset = offset;
      }
   }

   /**
    * The stream is only queued here; readXrefStreams decodes it later.
    */
   public void addXrefStream(PdfReaderStream stream) {
      PdfReaderXrefStream xrefStream = new PdfReaderXrefStream();
      xrefStream.stream = stream;
      xrefStream.read = false;
      if (xrefStreams == null) {
         xrefStreams = new Vector();
      }
      xrefStreams.addElement(xrefStream);
   }

   /**
    * Only replaces a key that is already in the cache, so it returns false for objects never
    * listed or loaded.
    */
   public boolean replaceObj(int num, int gen, Object obj) {
      Long key = new Long((((long)num) << 32) | gen);
      Object cobj = objCache.get(key);
      if (cobj != null) {
         objCache.put(key, obj);
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * A cache miss calls readStartXref to load the cross-reference data and then looks again. A
    * placeholder is loaded on first request, and tried_scan makes sure each one is tried only
    * once, so a failed or recursive load gives null without scanning again.
    */
   public Object getObj(int num, int gen) {
      // Cache key: object number in the high 32 bits, generation in the low 32 bits
      Long key = new Long((((long)num) << 32) | gen);
      Object obj = objCache.get(key);
      if (obj == null) {
         if (readStartXref()) {
            obj = objCache.get(key);
         }
      }
      if (obj instanceof PdfReaderObjXref) {
         PdfReaderObjXref xref = (PdfReaderObjXref)obj;
         if (!xref.tried_scan) {
            xref.tried_scan = true;
            scanObjAt(xref.file_offset);
            obj = objCache.get(key);
            // A placeholder still in the slot after the scan means the object was not found at
            // that offset.
            if (obj instanceof PdfReaderObjXref) {
               obj = null;
            }
         }
         else {
            obj = null;
         }
      }
      else if (obj instanceof PdfReaderCObjXref) {
         PdfReaderCObjXref xref = (PdfReaderCObjXref)obj;
         if (!xref.tried_scan) {
            xref.tried_scan = true;
            loadObjStream(xref.obj_num, xref.obj_index);
            obj = objCache.get(key);
            if (obj instanceof PdfReaderCObjXref) {
               obj = null;
            }
         }
         else {
            obj = null;
         }
      }
      return obj;
   }

   /**
    * Stores an object read by the scanner; a stream also learns its number and generation, which
    * openStreamData needs to pick the decryption key.
    */
   public void putObj(int obj_num, int obj_gen, Object obj) {
      if (obj != null) {
         if (obj instanceof PdfReaderStream) {
            PdfReaderStream stream = (PdfReaderStream)obj;
            stream.obj_num = obj_num;
            stream.obj_gen = obj_gen;
         }
         objCache.put(new Long((((long)obj_num) << 32) | obj_gen), obj);
         // Only the first dictionary stored while a listener exists is tested, so a Linearized
         // dictionary later in the file is not detected.
         if (obj instanceof Hashtable && notify != null && !linChecked) {
            linChecked = true;
            Hashtable dict = (Hashtable)obj;
            if (getNumberEntry(dict, "Linearized") >= 1.0) {
               linPageObj = getIntEntry(dict, "O");
               System.out.println("itsLinearizedPageObj=" + linPageObj);
               linEndPage = getIntEntry(dict, "E");
               System.out.println("itsLinearizedEOP=" + linEndPage);
               linNumPages = getIntEntry(dict, "N");
               System.out.println("itsLinearizedNumPages=" + linNumPages);
               linFirstPage = getIntEntryOrDefault(dict, "P", 0);
               System.out.println("itsLinearizedFirstPage=" + linFirstPage);
               // Asks the scanner to stop at the end offset of the first page, after which
               // onStopAt notifies the listener.
               if (linEndPage > 0) {
                  setStopAt(linEndPage);
               }
            }
         }
      }
   }

   public FISTcharEncoding charEncoding(String name) {
      return buildEncoding(name);
   }

   public FISTfontCharacterSet charSet(String name) {
      return buildCharSet(name);
   }

   public FISTpsFonts getFonts() {
      return fontSet;
   }

   /**
    * A single stream is opened directly; several are queued into one ByteFISTreaderQueue so the
    * page's streams are read as one sequence. A null array gives null.
    */
   private ByteFISTreader openStreams(PdfReaderStream s[]) {
      ByteFISTreader reader = null;
      if (s != null) {
         if (s.length == 1) {
            reader = openStreamData(s[0]);
         }
         else {
            ByteFISTreaderQueue q = new ByteFISTreaderQueue();
            for (int x = 0; x < s.length; ++x) {
               q.enqueue(openStreamData(s[x]));
            }
            q.skip();
            reader = q;
         }
      }
      return reader;
   }

   /**
    * Builds the decoding chain for one stream: first the raw data, then decryption when the stream
    * has an object number and can be decrypted, then each Filter in order. Each step's input
    * reader is dereferenced once it has been consumed. An unsupported filter, or a filter whose
    * output is not a reader, makes the whole result null.
    */
   private ByteFISTreader openStreamData(PdfReaderStream s) {
      boolean inline = false;
      ByteFISTreader reader = null;
      if (s != null) {
         inline = s.inline;
         reader = s.open(this);
         if (reader instanceof FISTobj) {
            addReference((FISTobj)reader);
         }
      }
      // Reaching this check with a non-null reader means s was not null.
      if (reader != null && s.obj_num >= 0 && s.canDecrypt()) {
         FISTpsFilter decrypt = decryptFilter(s.obj_num, s.obj_gen);
         if (decrypt != null) {
            addReference(decrypt);
            if (inline) {
               decrypt.reset();
            }
            decrypt.decodeStream(reader);
            if (reader instanceof FISTobj) {
               dereference((FISTobj)reader);
            }
            Object data = decrypt.getData();
            if (data instanceof ByteFISTreader) {
               reader = (ByteFISTreader)data;
            }
            else {
               System.out.println("UNIMPL stream decrypt filter File: " + data);
               reader = null;
            }
         }
      }
      if (reader != null) {
         String filter[] = getStringArrayEntry(s.dict, "Filter");
         if (filter != null) {
            Object parms = getObjectEntry(s.dict, "DecodeParms");
            // DecodeParms may be one dictionary, which applies only to the first filter, or an
            // array read at the same index as the filter; for example, Filter [/ASCII85Decode
            // /FlateDecode] with a single dictionary gives it to ASCII85Decode only.
            for (int x = 0; x < filter.length; ++x) {
               FISTpsFilter fi = getFilter(filter[x]);
               if (fi != null) {
                  addReference(fi);
                  if (inline) {
                     fi.reset();
                  }
                  if (parms != null) {
                     Hashtable ph = null;
                     if (parms instanceof Hashtable) {
                        if (x == 0) {
                           ph = (Hashtable)parms;
                        }
                     }
                     else if (parms instanceof FISTpsArray) {
                        Object obj = getObjectFromArray((FISTpsArray)parms, x);
                        if (obj instanceof Hashtable) {
                           ph = (Hashtable)obj;
                        }
                     }
                     if (ph != null) {
                        fi.applyParams(ph, this);
                     }
                  }
                  fi.decodeStream(reader);
                  if (reader instanceof FISTobj) {
                     dereference((FISTobj)reader);
                  }
                  Object data = fi.getData();
                  if (data instanceof ByteFISTreader) {
                     reader = (ByteFISTreader)data;
                  }
                  else {
                     System.out.println("UNIMPL stream filter File: " + data);
                     reader = null;
                     // Setting x to the array length ends the loop, so no later filter runs on a
                     // null reader.
                     x = filter.length;
                  }
               }
               else {
                  System.out.println("UNIMPL stream Filter: " + filter[x]);
                  reader = null;
                  x = filter.length;
               }
            }
         }
      }
      return reader;
   }

   /**
    * Returns null when the trailer has no Encrypt dictionary. The first element of the trailer ID
    * is passed as a string, or null when it is missing or is not a string.
    */
   private FISTpsFilter decryptFilter(int obj_num, int obj_gen) {
      Hashtable encryptDict = encryptDict();
      if (encryptDict != null) {
         String fileID = null;
         FISTpsArray id = fileId();
         if (id != null) {
            Object o = id.getElement(0);
            if (o instanceof StringBuffer) {
               fileID = new String((StringBuffer)o);
            }
         }
         return new StandardDecryptFISTpsFilter(encryptDict, this, fileID, obj_num, obj_gen);
      }
      return null;
   }

   /**
    * Contents may be one stream or an array; an array entry that does not resolve to a stream
    * leaves a null slot, and a missing Contents gives null.
    */
   private PdfReaderStream[] contentStreams(Hashtable page) {
      PdfReaderStream s[] = null;
      Object cont = resolve(getEntry(page, "Contents"));
      if (cont instanceof PdfReaderStream) {
         s = new PdfReaderStream[1];
         s[0] = (PdfReaderStream)cont;
      }
      else if (cont instanceof FISTpsArray) {
         FISTpsArray arr = (FISTpsArray)cont;
         s = new PdfReaderStream[arr.size()];
         for (int x = 0; x < s.length; ++x) {
            Object obj = resolve(arr.getElement(x));
            if (obj instanceof PdfReaderStream) {
               s[x] = (PdfReaderStream)obj;
            }
         }
      }
      return s;
   }

   private Hashtable parentOf(Hashtable page) {
      return getDictionaryEntry(page, "Parent");
   }

   private Hashtable pageDict(int num) {
      return findPage(pagesRoot(), num);
   }

   /**
    * Finds the page with zero-based index num, counting leaves in Kids order. A Pages node with
    * positive Count is entered if num falls inside it, and skipped otherwise by subtracting its
    * Count; any other dictionary is a leaf that uses up one index. For example, with Kids [Pages
    * Count 3, Page] and num 3, the first node leaves num 0 and the Page is returned.
    */
   private Hashtable findPage(Hashtable n, int num) {
      // A num outside this node's Count, including a negative one, gives null.
      if (num >= 0 && num < getIntEntry(n, "Count")) {
         FISTpsArray kids = getArrayEntry(n, "Kids");
         if (kids != null) {
            for (int x = 0; x < kids.size(); ++x) {
               Object obj = resolve(kids.getElement(x));
               if (obj instanceof Hashtable) {
                  n = (Hashtable)obj;
                  String type = getStringEntry(n, "Type");
                  if ("Pages".equals(type)) {
                     int count = getIntEntry(n, "Count");
                     if (count > 0) {
                        if (num < count) {
                           return findPage(n, num);
                        }
                        else {
                           num -= count;
                        }
                     }
                  }
                  else if (num-- == 0) {
                     return n;
                  }
               }
            }
         }
      }
      return null;
   }

   private Hashtable pagesRoot() {
      return getDictionaryEntry(catalog(), "Pages");
   }

   /**
    * Uses the linearization fallback trailer when no main trailer is found.
    */
   private FISTpsArray fileId() {
      Hashtable trailer = trailerDict();
      if (trailer == null) {
         trailer = fallbackTrailer;
      }
      return getArrayEntry(trailer, "ID");
   }

   private Hashtable encryptDict() {
      Hashtable trailer = trailerDict();
      if (trailer == null) {
         trailer = fallbackTrailer;
      }
      return getDictionaryEntry(trailer, "Encrypt");
   }

   private Hashtable catalog() {
      return getDictionaryEntry(trailerDict(), "Root");
   }

   /**
    * Uses the trailer filed at startXrefOffset. Otherwise it merges the dictionaries of all
    * cross-reference streams, where later streams overwrite earlier keys, and then decodes any
    * streams not yet read.
    */
   private Hashtable trailerDict() {
      Hashtable dict = null;
      PdfReaderObjXrefTrailer xt = trailerAt(startXrefOffset);
      if (xt != null) {
         dict = xt.dict;
      }
      else {
         if (xrefStreams != null) {
            for (int x = 0; x < xrefStreams.size(); ++x) {
               PdfReaderXrefStream xs = (PdfReaderXrefStream)xrefStreams.elementAt(x);
               Hashtable d = xs.stream.getDictionary();
               if (d != null) {
                  if (dict == null) {
                     dict = new Hashtable();
                  }
                  Enumeration en = d.keys();
                  while (en.hasMoreElements()) {
                     Object key = en.nextElement();
                     dict.put(key, d.get(key));
                  }
               }
            }
         }
         readXrefStreams();
      }
      return dict;
   }

   /**
    * Unpacks an object stream, which always has generation 0 here, by scanning its decoded data as
    * tokens onto the operand stack. The N number-and-offset pairs come first, then the N objects.
    * The objects are stored with generation 0 through replaceObj, so only objects with a cache
    * entry already are filled in. The operand stack is then popped back to its starting size.
    */
   private void loadObjStream(int obj_num, int obj_index) {
      Object s = getObj(obj_num, 0);
      if (s instanceof PdfReaderStream) {
         PdfReaderStream stream = (PdfReaderStream)s;
         int num_objects = getIntEntry(stream.dict, "N");
         if (num_objects > 0) {
            ByteFISTreader reader = openStreamData(stream);
            if (reader != null) {
               setReader(reader);
               int startCount = getOperandCount();
               scanPending();
               // With N = 2 the scan pushes six items and base is 5, so the numbers are read at 5
               // and 3, the offsets at 4 and 2, and the objects at 1 and 0.
               int base = getOperandCount() - startCount - 1;
               for (int x = 0; x < num_objects; ++x) {
                  int onum = getIntAt(base - 2 * x);
                  // The offset is read and thrown away; each object's place comes from the order
                  // in which the objects were scanned.
                  getIntAt(base - 2 * x - 1);
                  replaceObj(onum, 0, getObjectAt(base - 2 * num_objects - x));
               }
               while (getOperandCount() > startCount) {
                  popObject();
               }
               popReader();
            }
         }
      }
   }

   /**
    * Reads the object at a file offset in a nested scan. objDepth lets endScan halt it after one
    * object, and scanning is cleared during the scan and restored after it; popReader pairs with
    * the successful seekBuffered.
    */
   private void scanObjAt(int file_offset) {
      if (!xrefScanned) {
         readStartXref();
      }
      if (seekBuffered(file_offset)) {
         ++objDepth;
         boolean was_scanning = scanning;
         scanning = false;
         scanPending();
         scanning = was_scanning;
         --objDepth;
         popReader();
      }
   }

   /**
    * Finds the last "startxref" in the buffer and reads the number after it, up to the next '%' or
    * the end of data, then follows the cross-reference chain from that offset. It returns false
    * when the keyword is missing, sits at position 0, or the number cannot be parsed.
    */
   private boolean readStartXref() {
      xrefScanned = true;
      if (fillBuffer()) {
         int pos = findBackward("startxref");
         if (pos > 0) {
            // Skips the nine letters of the keyword plus one separator; for
            // "startxref\n1234\n%%EOF" the text read is "\n1234\n", which trims to 1234.
            pos += 10;
            if (seekBuffered(pos)) {
               int file_offset = -1;
               StringBuffer buf = new StringBuffer();
               for (int x = readByte(); x >= 0 && x != '%'; x = readByte()) {
                  buf.append((char)x);
               }
               String s = new String(buf);
               try {
                  file_offset = Integer.parseInt(s.trim());
               }
               catch (NumberFormatException e) {
               }
               popReader();
               if (file_offset >= 0) {
                  startXrefOffset = file_offset;
                  fromStartXref = true;
                  readXrefAt(file_offset);
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * Follows the Prev chain of cross-reference sections from the given offset, skipping sections
    * whose trailer is already filed. A digit at the offset means a cross-reference stream object,
    * which is scanned as an object and then decoded; otherwise a classic table is read and the
    * scan runs until readTrailer halts it. The chain ends when no trailer is filed for the offset,
    * or Prev is missing or negative.
    */
   private void readXrefAt(int file_offset) {
      boolean first = true;
      while (file_offset >= 0) {
         PdfReaderObjXrefTrailer xt = trailerAt(file_offset);
         if (xt == null) {
            if (seekBuffered(file_offset)) {
               int c = readCharacter();
               if (c >= '0' && c <= '9') {
                  unreadCharacter(c);
                  ++objDepth;
                  boolean was_scanning = scanning;
                  scanning = false;
                  scanPending();
                  scanning = was_scanning;
                  --objDepth;
                  readXrefStreams();
               }
               else if (PdfReaderXrefOp.readXrefTable(this, first)) {
                  pendingTrailerOffset = file_offset;
                  ++xrefNesting;
                  scanPending();
                  --xrefNesting;
               }
               popReader();
               xt = trailerAt(file_offset);
            }
         }
         if (xt != null) {
            file_offset = getIntEntry(xt.dict, "Prev");
         }
         else {
            file_offset = -1;
         }
         first = false;
      }
   }

   /**
    * Decodes each queued cross-reference stream once into placeholders. Entry fields are W[0],
    * W[1] and W[2] bytes wide, big-endian, and a type width of 0 means type 1. Index defaults to
    * [0 Size], and an unpaired last Index value is ignored. Because replace is true, a later
    * stream updates earlier placeholders but never an object already loaded.
    */
   private void readXrefStreams() {
      if (xrefStreams != null) {
         for (int x = 0; x < xrefStreams.size(); ++x) {
            PdfReaderXrefStream xs = (PdfReaderXrefStream)xrefStreams.elementAt(x);
            if (xs.read) {
               continue;
            }
            xs.read = true;
            Hashtable dict = xs.stream.getDictionary();
            int size = getIntEntry(dict, "Size");
            int entryWidths[] = getIntArrayEntry(dict, "W");
            // Without at least three widths, the entry layout is unknown, so the stream is
            // skipped.
            if (entryWidths == null || entryWidths.length < 3) {
               continue;
            }
            int indexRanges[] = getIntArrayEntry(dict, "Index");
            if (indexRanges == null) {
               indexRanges = new int[2];
               indexRanges[0] = 0;
               indexRanges[1] = size;
            }
            ByteFISTreader reader = openStreamData(xs.stream);
            if (reader != null) {
               for (int r = 0; r < indexRanges.length - 1; r += 2) {
                  int num = indexRanges[r];
                  int count = indexRanges[r + 1];
                  for (int y = 0; y < count; ++y) {
                     int itemNum = num + y;
                     int type = 1;
                     if (entryWidths[0] > 0) {
                        type = readBytes(reader, entryWidths[0]);
                     }
                     switch (type) {
                        case 0:
                           // IGNORED - Free List Entry
                           int unknown1 = 0;
                           if (entryWidths[1] > 0) {
                              unknown1 = readBytes(reader, entryWidths[1]);
                           }
                           int unknown2 = 0;
                           if (entryWidths[2] > 0) {
                              unknown2 = readBytes(reader, entryWidths[2]);
                           }
                           break;
                        case 1:
                           // Type - File Offset - Generation
                           int file_offset = 0;
                           // For example, with W [1 2 1] the bytes 01 00 0F 00 give type 1, offset
                           // 15 and generation 0.
                           if (entryWidths[1] > 0) {
                              file_offset = readBytes(reader, entryWidths[1]);
                           }
                           int gen = 0;
                           if (entryWidths[2] > 0) {
                              gen = readBytes(reader, entryWidths[2]);
                           }
                           putXref(itemNum, gen, file_offset, true);
                           break;
                        case 2:
                           // Type - Stream Number - Index
                           int stream_num = 0;
                           if (entryWidths[1] > 0) {
                              stream_num = readBytes(reader, entryWidths[1]);
                           }
                           int index = 0;
                           if (entryWidths[2] > 0) {
                              index = readBytes(reader, entryWidths[2]);
                           }
                           putCompressedXref(itemNum, stream_num, index, true);
                           break;
                        default:
                           unknown1 = 0;
                           if (entryWidths[1] > 0) {
                              unknown1 = readBytes(reader, entryWidths[1]);
                           }
                           unknown2 = 0;
                           if (entryWidths[2] > 0) {
                              unknown2 = readBytes(reader, entryWidths[2]);
                           }
                           System.out.println("??? unknown1=" + unknown1 + " unknown2=" + unknown2);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Joins count bytes big-endian; for example, 0x01 then 0x2C gives 300, and a count of 0 gives
    * 0. With more than four bytes, the first bytes are shifted out of the int.
    */
   private int readBytes(ByteFISTreader reader, int count) {
      int i = 0;
      for (int x = count; x-- > 0; ) {
         i = (i << 8) | reader.readByte();
      }
      return i;
   }

   private PdfReaderObjXrefTrailer trailerAt(int file_offset) {
      return trailers != null ? (PdfReaderObjXrefTrailer)trailers.get(file_offset) : null;
   }

   /**
    * Identity-H gives an encoding with no mappings. Other names map only the code points whose
    * encoding code differs from the code point, skipping negative entries, so the result is null
    * when the tables are missing or no code differs.
    */
   private FISTcharEncoding buildEncoding(String name) {
      if ("Identity-H".equals(name)) {
         StdFISTcharEncoding e = new StdFISTcharEncoding(true);
         return e;
      }
      else {
         StdFISTcharEncoding e = null;
         int u[] = FISTpsUtils.getGlyphCodePoints(name);
         int enc[] = FISTpsUtils.getEncodingTable(name);
         if (u != null && enc != null) {
            for (int x = 0; x < u.length; ++x) {
               int ucs = u[x];
               if (ucs >= 0) {
                  int code = enc[x];
                  if (code != ucs && code >= 0) {
                     if (e == null) {
                        e = new StdFISTcharEncoding(true);
                     }
                     e.addMapping(ucs, code);
                  }
               }
            }
         }
         return e;
      }
   }

   /**
    * Names each code point that is not negative with the glyph name at the same index; the result
    * is null when either table is missing.
    */
   private FISTfontCharacterSet buildCharSet(String name) {
      StdFISTfontCharacterSet set = null;
      String g[] = FISTpsUtils.getGlyphNames(name);
      int u[] = FISTpsUtils.getGlyphCodePoints(name);
      if (g != null && u != null) {
         set = new StdFISTfontCharacterSet();
         for (int x = 0; x < u.length; ++x) {
            int ucs = u[x];
            if (ucs >= 0) {
               set.setName(ucs, g[x]);
            }
         }
      }
      return set;
   }

   /**
    * Adds the PDF file-structure operators and the content-stream operators after the base
    * operators, so any base entry with the same name is replaced; "F" shares the fill operator
    * with "f".
    */
   protected void initSystemDict(Hashtable ops, Hashtable globaldict, Hashtable userdict, Hashtable errordict) {
      super.initSystemDict(ops, globaldict, userdict, errordict);
      ops.put("obj", new PdfReaderObjOp());
      ops.put("endobj", new PdfReaderEndobjOp());
      ops.put("R", new PdfReaderROp());
      ops.put("stream", new PdfReaderStreamOp());
      ops.put("endstream", new PdfReaderEndstreamOp());
      ops.put("xref", new PdfReaderXrefOp());
      ops.put("startxref", new PdfReaderStartxrefOp());
      ops.put("q", new q_op());
      ops.put("Q", new Qop());
      ops.put("cm", new cm_op());
      ops.put("CS", new CSop());
      ops.put("cs", new cs_op());
      ops.put("SC", new SCop());
      ops.put("SCN", new SCNop());
      ops.put("sc", new sc_op());
      ops.put("scn", new scn_op());
      ops.put("G", new Gop());
      ops.put("g", new g_op());
      ops.put("RG", new RGop());
      ops.put("rg", new rg_op());
      ops.put("K", new Kop());
      ops.put("k", new k_op());
      ops.put("w", new w_op());
      ops.put("J", new Jop());
      ops.put("j", new j_op());
      ops.put("M", new Mop());
      ops.put("d", new d_op());
      ops.put("ri", new ri_op());
      ops.put("i", new i_op());
      ops.put("gs", new gs_op());
      ops.put("m", new m_op());
      ops.put("l", new l_op());
      ops.put("c", new c_op());
      ops.put("v", new v_op());
      ops.put("y", new y_op());
      ops.put("h", new h_op());
      ops.put("re", new re_op());
      ops.put("W", new Wop());
      ops.put("W*", new Wstar_op());
      ops.put("n", new n_op());
      ops.put("S", new Sop());
      ops.put("s", new s_op());
      ops.put("f", new f_op());
      ops.put("F", new f_op());
      ops.put("f*", new f_star_op());
      ops.put("B", new Bop());
      ops.put("B*", new Bstar_op());
      ops.put("b", new b_op());
      ops.put("b*", new b_star_op());
      ops.put("sh", new sh_op());
      ops.put("BI", new BIop());
      ops.put("ID", new IDop());
      ops.put("EI", new EIop());
      ops.put("BT", new BTop());
      ops.put("ET", new ETop());
      ops.put("Tc", new Tc_op());
      ops.put("Tw", new Tw_op());
      ops.put("Tz", new Tz_op());
      ops.put("TL", new TLop());
      ops.put("Tf", new Tf_op());
      ops.put("Tr", new Tr_op());
      ops.put("Ts", new Ts_op());
      ops.put("Td", new Td_op());
      ops.put("TD", new TDop());
      ops.put("Tm", new Tm_op());
      ops.put("T*", new Tstar_op());
      ops.put("Tj", new Tj_op());
      ops.put("'", new squot_op());
      ops.put("\"", new dquot_op());
      ops.put("TJ", new TJop());
      ops.put("Do", new Do_op());
      ops.put("BX", new BXop());
      ops.put("EX", new EXop());
      ops.put("MP", new MPop());
      ops.put("DP", new DPop());
      ops.put("BMC", new BMCop());
      ops.put("BDC", new BDCop());
      ops.put("EMC", new EMCop());
      ops.put("d0", new d0_op());
      ops.put("d1", new d1_op());
   }

   /**
    * getPdfImaging casts getImaging to FISTpdfImaging, which holds because both factory methods
    * here create that type.
    */
   protected FISTpsImaging copyImaging(FISTpsImaging im) {
      return new FISTpdfImaging((FISTpdfImaging)im);
   }

   protected FISTpsImaging newImaging() {
      return new FISTpdfImaging();
   }

   /**
    * Follows references until a non-reference is reached; an object that cannot be loaded ends the
    * loop with null.
    */
   protected Object resolve(Object val) {
      while (val instanceof PdfReaderObjRef) {
         PdfReaderObjRef ref = (PdfReaderObjRef)val;
         val = getObj(ref.number, ref.generation);
      }
      return val;
   }

   /**
    * Positions are counted from the header: a header comment of eight characters followed by a
    * newline sets the position to 9. With no following character, the position is the comment
    * length alone.
    */
   protected void onComment(String comment, int next_ch) {
      if (!headerSeen && comment.startsWith("%PDF")) {
         int len = comment.length();
         if (next_ch >= 0) {
            ++len;
         }
         setPosition(len);
         headerSeen = true;
      }
   }

   /**
    * Passes the page count and first-page number from the linearization dictionary, which stay -1
    * and -1 if none was seen.
    */
   protected void onStopAt(int pos) {
      if (notify != null) {
         notify.objectParsed(this, linNumPages, linFirstPage);
      }
   }

   /**
    * Skips any bytes before the first '%' and scans the whole input as tokens during construction,
    * filling the object cache and trailers. The reader is then detached with resetReader(null).
    */
   public PdfReader(ByteFISTreader reader, FISTpsFonts fs, PdfReaderNotify n, FISTprogress p) {
      resetReader(reader);
      fontSet = fs;
      notify = n;
      setProgress(p);
      int ch = readByte();
      while (ch >= 0 && ch != '%') {
         ch = readByte();
      }
      scanTokens(ch);
      resetReader(null);
   }
}
