/*
 * An annotation base that keeps most of its state as named props and only a few values in fields:
 * a name/title string, two rasters and a lock flag. The constructor declares every key it uses,
 * with defaults, so later lookups find known keys. save writes the class name, stores the image
 * raster as PNG bytes under "image_data" when none are there, then writes the props.
 * reportFailedSet maps shorthand keys onto the position and dimension, and copy relies on a
 * subclass's createCopy followed by copyTo.
 */
package sybeVel.imaging.annot;

import sybeVel.BaseFISTprops;
import sybeVel.FISTaction;
import sybeVel.FISTdimension;
import sybeVel.FISTmenuProp;
import sybeVel.FISTposition;
import sybeVel.FISTpropsObj;
import sybeVel.FISTsaver;
import sybeVel.LocalFISTenvironment;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTimaging;
import sybeVel.imaging.FISTraster;

/**
 * Annotation base that keeps its settings as named props. Many accessors use a key that does not
 * match their name (setRotation writes "arrow_head_percent", getSize reads "arrow_head_angle"), so
 * go by the key.
 */
public class BaseFISTannotElem extends BaseFISTprops implements FISTannotElem, FISTimaging
{
 /**
  * Written by setTitle and setName and read by getName and getTitle; it is kept in a field, not a
  * prop.
  */
 private String pendingText;
 /**
  * Set by setIcon and returned by getRaster.
  */
 private FISTraster maskRaster;
 /**
  * Set by setRaster and returned by getIcon, which decodes it from "image_data" on first use when
  * it is unset.
  */
 private FISTraster imageRaster;
 /**
  * Written by setLocked and read by both isHidden and isLocked.
  */
 private boolean locked;

 @Override
 protected void dispose()
 {
  pendingText = null;
  maskRaster = null;
  imageRaster = null;
  super.dispose();
 }

 @Override
 public void save(FISTsaver os)
 {
  // With no saver or no class name nothing is written, not even the open/close pair.
  if (os == null) return;

  String theClassName = LocalFISTenvironment.getClassName(this);
  if (theClassName == null) return;

  os.open(theClassName);

  // Bytes already stored win; setRaster removes them, so a newly set raster is encoded here on the
  // next save.
  if (imageRaster != null)
   if (getBytes("image_data") == null)
    putValue("image_data",FISTannotUtils.toPngBytes(imageRaster));

  saveTo(os,null,0);

  os.close();
 }

 @Override
 public void setBox(int x,int y,int dim)
 {
 }

 /**
  * The base element reports itself as neither visible nor selected, and it hits nothing until a
  * subclass overrides these.
  */
 @Override
 public boolean isVisible()
 {
  return false;
 }

 @Override
 public void refresh3()
 {
 }

 @Override
 public void moveTo(int index,int offset)
 {
 }

 @Override
 public boolean hitTestWithin(int c,int p,int q,boolean flag)
 {
  return false;
 }

 @Override
 public boolean isSelected()
 {
  return false;
 }

 @Override
 public boolean hitTest(int p,int q,int cl)
 {
  return false;
 }

 @Override
 public void draw(FISTgraphicDest gs,FISTannotResources ra)
 {
 }

 @Override
 public double getAspectRatio()
 {
  return 0.0;
 }

 @Override
 public boolean isHidden()
 {
  return locked;
 }

 @Override
 public void setLocked(boolean flag)
 {
  locked = flag;
 }

 // maps the shorthand x, y, w/width and h/height keys onto the position and dimension
 protected void reportFailedSet(String propName,String[] sections,Object value)
 {
  // Handles only plain names (sections null), matched without regard to case; "W" with Integer 40
  // sets the dimension's width to 40, while a String sets a spec or alignment.
  boolean stored = false;

  if (sections == null)
  {

   if ("x".equalsIgnoreCase(propName))
   {
    // A missing position is created and stored under "pos" before the coordinate is set on it.
    FISTposition pos = getOrCreatePos();
    if (pos != null)
     if (value instanceof Integer)
     {
      pos.setX(((Integer) value).intValue());
      stored = true;
     }
     else if (value instanceof String)
     {
      pos.setHorizontalAlign((String) value);
      stored = true;
     }
   }
   else if ("y".equalsIgnoreCase(propName))
   {
    FISTposition pos = getOrCreatePos();
    if (pos != null)
     if (value instanceof Integer)
     {
      pos.setY(((Integer) value).intValue());
      stored = true;
     }
     else if (value instanceof String)
     {
      pos.setVerticalAlign((String) value);
      stored = true;
     }
   }
   else if (("w".equalsIgnoreCase(propName)) || ("width".equalsIgnoreCase(propName)))
   {
    FISTdimension dim = getOrCreateDim();
    if (dim != null)
     if (value instanceof Integer)
     {
      dim.setWidth((Integer) value);
      stored = true;
     }
     else if (value instanceof String)
     {
      dim.setWidthSpec((String) value);
      stored = true;
     }
   }
   else if (("h".equalsIgnoreCase(propName)) || ("height".equalsIgnoreCase(propName)))
   {
    FISTdimension dim = getOrCreateDim();
    if (dim != null)
     if (value instanceof Integer)
     {
      dim.setHeight(((Integer) value).intValue());
      stored = true;
     }
     else if (value instanceof String)
     {
      dim.setHeightSpec((String) value);
      stored = true;
     }
   }
  }

  // Any other name, value type or sectioned name goes to the parent's handling.
  if (!stored) super.reportFailedSet(propName,sections,value);
 }

 /**
  * A missing dimension is created and stored under "dim", so callers always get a usable object
  * back.
  */
 protected FISTdimension getOrCreateDim()
 {
  FISTdimension dim = getDimension();
  if (dim == null)
  {
   dim = new FISTdimension();
   setDimension(dim);
  }
  return dim;
 }

 /**
  * Stores the new position under "pos" via setPosition; getPosition reads "pos", while
  * setSecondPosition/getSecondPosition use "2ndpos".
  */
 protected FISTposition getOrCreatePos()
 {
  FISTposition pos = getPosition();
  if (pos == null)
  {
   pos = new FISTposition();
   setPosition(pos);
  }
  return pos;
 }

 protected void removeImageData()
 {
  clearBytes("image_data");
 }

 protected void applyFontDefaults()
 {
  // These defaults are written as props, unlike the cleared font keys that clearFontProps removes.
  setValue("font_face","Helvetica");
  setInt("point_size",12);
 }

 protected BaseFISTannotElem createCopy()
 {
  return null;
 }

 protected BaseFISTannotElem()
 {
  // The colour menus pair 13 names with 13 RGB values by position; "color" starts and defaults at
  // red (0xff0000), and "2ndcolor" starts at white but defaults to red.
  maskRaster = null;
  imageRaster = null;
  locked = false;
  setValue("title","Annot");
  clearBoolean("constrain_ratio");
  clearPosition("pos");
  clearDimension("dim");
  clearPosition("2ndpos");
  String[] menu = {"black","white","red","green","blue","cyan","magenta","yellow","orange","pink","gray","lightgray","darkgray"};
  int[] values = {0x000000,0xffffff,0xff0000,0x00ff00,0x0000ff,0x00ffff,0xff00ff,0xffff00,0xffc800,0xffafaf,0x808080,0xc0c0c0,0x404040};
  int currentIndex = 2; // red
  int defaultIndex = 2; // red
  setValue("color",new FISTmenuProp(menu,values,currentIndex,defaultIndex));
  currentIndex = 1; // white
  defaultIndex = 2; // red
  setValue("2ndcolor",new FISTmenuProp(menu,values,currentIndex,defaultIndex));
  clearInts("poly_points");
  addFlags("poly_points",256);
  setInt("line_width",1);
  clearBoolean("closed");
  clearBoolean("filled");
  clearBoolean("hilighter");
  clearString("text");
  setInt("text_alignment",5);
  clearBoolean("text_locked");
  clearBoolean("text_is_editable");
  clearBoolean("text_is_note");
  clearDouble("internal_rotation");
  clearBoolean("bordered");
  clearString("existing_text");
  clearBoolean("existing_text_locked");
  clearDouble("arrow_head_angle");
  clearDouble("arrow_head_percent");
  clearInt("pixel_point_units");
  clearDouble("ref_dpi");
  clearBoolean("checked");
  clearAction("act");
  clearBoolean("permanent");
 }

 /**
  * Returns null unless a subclass overrides createCopy; copyTo is passed the new instance.
  */
 public FISTannotElem copy()
 {
  // A subclass that does not override createCopy gets null back.
  BaseFISTannotElem ann = createCopy();
  if (ann == null) return null;

  copyTo(ann);
  return ann;
 }

 public void setPermanent(boolean flag)
 {
  putValue("permanent",flag);
 }

 public void setAction(FISTaction act)
 {
  putValue("act",act);
 }

 /**
  * Writes "checked", which isClosed and isFilled both read.
  */
 public void setFilled(boolean flag)
 {
  putValue("checked",flag);
 }

 public void setZoom(double value)
 {
  putDouble("ref_dpi",value);
 }

 public void setPixelPointUnits(int value)
 {
  putInt("pixel_point_units",value);
 }

 public void setRotation(double value)
 {
  // Writes "arrow_head_percent", which getOffset reads.
  putDouble("arrow_head_percent",value);
 }

 public void setOffset(double value)
 {
  // Writes "arrow_head_angle", the key that getSize reads and setSize also writes.
  putDouble("arrow_head_angle",value);
 }

 public void setExistingTextLocked(boolean flag)
 {
  putValue("existing_text_locked",flag);
 }

 public void setExistingText(String text)
 {
  putValue("existing_text",text);
 }

 public void setBordered(boolean flag)
 {
  putValue("bordered",flag);
 }

 public void setHeight(double value)
 {
  // Shares "internal_rotation" with setAngle; getRotation reads it.
  putDouble("internal_rotation",value);
 }

 public void setTextLocked(boolean flag)
 {
  putValue("text_locked",flag);
 }

 public void setTextAlignment(int alignment)
 {
  putInt("text_alignment",alignment);
 }

 public void setText(String text)
 {
  putValue("text",text);
 }

 public void setHilighter(boolean flag)
 {
  putValue("hilighter",flag);
 }

 public void setResizable(boolean flag)
 {
  // Writes "filled", which isInteractive reads.
  putValue("filled",flag);
 }

 public void setRotatable(boolean flag)
 {
  // Writes "closed", which isHighlighted reads.
  putValue("closed",flag);
 }

 public void setLayer(int index)
 {
  // setLayer, setLineWidth and setLineType all overwrite "line_width", which getBorderWidth reads.
  putInt("line_width",index);
 }

 public void setLineWidth(double width)
 {
  // The cast truncates toward zero, so 2.9 is stored as 2.
  putInt("line_width",(int) width);
 }

 /** The value that a GOCA annotation record holds after its fill flag, which GocaFISTdocSaver
  * writes from getBorderWidth: the width of the line or border. */
 public void setLineType(int type)
 {
  putInt("line_width",type);
 }

 public void setAngle(double degrees)
 {
  putDouble("internal_rotation",degrees);
 }

 public void setFontDpi(double dpi)
 {
  putDouble("ref_dpi",dpi);
 }

 public void setPoints(int[] data)
 {
  setValue("poly_points",data);
 }

 public void setPointSize(int pointSize)
 {
  putInt("point_size",pointSize);
 }

 public void setFontFace(String fontFace)
 {
  putValue("font_face",fontFace);
 }

 public void setSecondColor(int c)
 {
  putInt("2ndcolor",c);
 }

 public void setColor(int c)
 {
  putInt("color",c);
 }

 public void setSecondPosition(FISTposition pos)
 {
  putValue("2ndpos",pos);
 }

 public void setDimension(FISTdimension dim)
 {
  putValue("dim",dim);
 }

 public void setPosition(FISTposition pos)
 {
  putValue("pos",pos);
 }

 public void setConstrainRatio(boolean flag)
 {
  putValue("constrain_ratio",flag);
 }

 public void setRaster(FISTraster raster)
 {
  imageRaster = raster;
  // Dropping the stored bytes makes the next save encode this raster instead.
  if (raster != null) removeImageData();
  isCustomNull(raster);
 }

 public void setCaption(String title)
 {
  putValue("title",title);
 }

 public void setIcon(FISTraster raster)
 {
  maskRaster = raster;
  isCustomNull(raster);
 }

 public void setTitle(String s)
 {
  pendingText = s;
 }

 public boolean isPermanent()
 {
  return getBoolean("permanent");
 }

 public FISTaction getAction()
 {
  return getAction("act");
 }

 public boolean isClosed()
 {
  return getBoolean("checked");
 }

 public double getScale()
 {
  return getDouble("ref_dpi");
 }

 public int getPixelPointUnits()
 {
  return getInt("pixel_point_units");
 }

 public double getOffset()
 {
  return getDouble("arrow_head_percent");
 }

 public double getSize()
 {
  return getDouble("arrow_head_angle");
 }

 public boolean isExistingTextLocked()
 {
  return getBoolean("existing_text_locked");
 }

 public String getExistingText()
 {
  return getText("existing_text");
 }

 public boolean isBordered()
 {
  return getBoolean("bordered");
 }

 public double getRotation()
 {
  return getDouble("internal_rotation");
 }

 public boolean isGrouped()
 {
  return getBoolean("text_is_note");
 }

 public boolean isFixed()
 {
  return getBoolean("text_is_editable");
 }

 public boolean isTextLocked()
 {
  return getBoolean("text_locked");
 }

 public int getTextAlignment()
 {
  return getInt("text_alignment");
 }

 public String getHint()
 {
  return getText("text");
 }

 public boolean isHilighter()
 {
  return getBoolean("hilighter");
 }

 public boolean isInteractive()
 {
  return getBoolean("filled");
 }

 public boolean isHighlighted()
 {
  return getBoolean("closed");
 }

 public int getBorderWidth()
 {
  return getInt("line_width");
 }

 public int[] getCoords(int index)
 {
  // Returns null unless the entry is an int array that is not marked as the null value.
  Object value = getIndexed("poly_points",index);
  if (!(value instanceof int[])) return null;

  if (isNullValue(value)) return null;
  return (int[]) value;
 }

 public int getIndex()
 {
  // A single entry holding no array counts as zero, so an empty point list reports 0 rather than
  // 1.
  int n = countOf("poly_points");
  if (n == 1)
   if (getCoords(0) == null) n = 0;

  return n;
 }

 public int getPointSize()
 {
  return getInt("point_size");
 }

 public String getFontFace()
 {
  return getText("font_face");
 }

 public boolean hasFontFace()
 {
  // True whenever "font_face" holds any object.
  return getObject("font_face") != null;
 }

 public int getSecondColor()
 {
  return getInt("2ndcolor");
 }

 public int getColor()
 {
  return getInt("color");
 }

 public FISTposition getSecondPosition()
 {
  return getPosition("2ndpos");
 }

 public FISTdimension getDimension()
 {
  return getDimension("dim");
 }

 public FISTposition getPosition()
 {
  return getPosition("pos");
 }

 public boolean isConstrainRatio()
 {
  return getBoolean("constrain_ratio");
 }

 public FISTraster getIcon()
 {
  // The decoded raster is cached, so later changes to "image_data" are not seen until setRaster
  // replaces it.
  if (imageRaster == null)
  {
   byte[] data = getBytes("image_data");
   if (data != null)
   {

    imageRaster = FISTannotUtils.decodeRaster(data);
    isCustomNull(imageRaster);
   }
  }

  return imageRaster;
 }

 public String getCaption()
 {
  return getText("title");
 }

 public FISTraster getRaster()
 {
  return maskRaster;
 }

 public String getName()
 {
  return pendingText;
 }

 public void clearFontProps()
 {
  // Removes the keys entirely, rather than resetting them as the constructor's clear calls do.
  removeProp("font_face");
  removeProp("point_size");
 }

 public void setTextIsNote(boolean flag)
 {
  putValue("text_is_note",flag);
 }

 public void setTextIsEditable(boolean flag)
 {
  putValue("text_is_editable",flag);
 }

 // The counterparts, by key, of the accessors above.
 public void setName(String s) { pendingText = s; }
 public String getTitle() { return pendingText; }
 public String getText() { return getText("text"); }
 public boolean isLocked() { return locked; }
 public void setRank(int rank) { putInt("point_size",rank); }
 public int getDepth() { return getInt("point_size"); }
 public boolean isEnabled() { return getBoolean("bordered"); }
 public boolean isFilled() { return getBoolean("checked"); }
 /** A colour of its own; -1 is the colour menus' "None". */
 public boolean hasColor() { return getColor() != -1; }
 public boolean isFlipped() { return getBoolean("constrain_ratio"); }
 public boolean isMovable() { return getBoolean("hilighter"); }
 public void setScale(double value) { putDouble("ref_dpi",value); }
 public void setSize(double value) { putDouble("arrow_head_angle",value); }
 /**
  * This has no effect; the index always comes from the count in "poly_points".
  */
 public void setIndex(int index) { }
 /**
  * These keys are not among those the constructor declares.
  */
 public boolean isRemoved() { return getBoolean("removed"); }
 public boolean isMarker() { return getBoolean("marker"); }
}
