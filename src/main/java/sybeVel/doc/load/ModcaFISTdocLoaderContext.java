package sybeVel.doc.load;

import sybeVel.BaseFISTprops;
import sybeVel.IntFISTvector;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocProps;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** State kept while loading a document. */
class ModcaFISTdocLoaderContext
{
    /**
     * Document properties.
     */
    FISTdocProps props;

    /** take props method.
     */
    FISTdocProps takeProps() { FISTdocProps p = props; props = null; return p; }

    /**
     * add index method
     */
    void addIndex(String ss, String ss0) { if (ss != null) { if (props == null) { props = new FISTdocProps(); } BaseFISTprops ps = props.getDocProps("Indexes"); if (ps != null) { ps.putValue(ss, ss0); } } }

    /** Pages parts of loaded document. */
    Vector page_parts;

    /** take page parts method.
     */
    Vector takePageParts() { Vector v = page_parts; page_parts = null; return v; }

    /** has page parts method.
     */
    boolean hasPageParts() { return page_parts != null; }

    /** add page part method.
     */
    void addPagePart(FISTdocPart part_) { addPagePart(new ModcaFISTdocLoaderPagePart(part_)); }

    /** add page part method.
     */
    void addPagePart(ModcaFISTdocLoaderPagePart part_) { if (page_parts == null) { page_parts = new Vector(); } else if (page_parts.contains(part_)) { return; } page_parts.addElement(part_); }

    /**
     * Keys of added document objects.
     */
    Vector added_keys;

    /** remove all objects method.
     */
    void removeAllObjects() { if (objects != null) { objects.clear(); objects = null; } if (added_keys != null) { added_keys.removeAllElements(); added_keys = null; } }

    /** clear added method.
     */
    void clearAdded() { if (added_keys != null) { added_keys.removeAllElements(); added_keys = null; } }

    /** get added obj types ids method.
     */
    IntFISTvector getAddedObjTypesIds() { if (added_keys != null) { IntFISTvector v = new IntFISTvector(); for (int i = 0; i < added_keys.size(); i++) { Object key = added_keys.elementAt(i); v.addElement(extractType(key)); v.addElement(extractId(key)); } return v; } return null; }

    /**
     * get objects vector method.
     */
    Vector getObjects(int type) { if (objects == null) { return null; } Vector v_ = null; Enumeration enumeration = objects.keys(); while (enumeration.hasMoreElements()) { Object key = enumeration.nextElement(); int type_ = extractType(key); if (type_ == type) { Object object_ = objects.get(key); if (object_ != null) { if (v_ == null) { v_ = new Vector(); } v_.addElement(object_); } } } return v_; }

    /**
     * get object method.
     */
    Object getObject(int type, int id) { if (objects == null) { return null; } return objects.get(makeKey(type, id)); }

    /**
     * add object method.
     */
    void addObject(int type, int id, Object obj) { if (objects == null) { objects = new Hashtable(); } Object key = makeKey(type, id); objects.put(key, obj); if (added_keys == null) { added_keys = new Vector(); } else if (added_keys.contains(key)) { return; } added_keys.addElement(key); }

    /**
     * document objects.
     */
    Hashtable objects;

    /**
     * Composite mode and opacity.
     */
    double default_composite_opacity;
    /**
     * Composite mode and opacity.
     */
    int default_composite_mode;

    /**
     * Code page and character set.
     */
    int code_page, char_set;

    /**
     * Reference name and type.
     */
    String ref_name, ref_type;

    /** extract id
     */
    private int extractId(Object obj) { return (obj instanceof Long) ? ((int) (((Long) obj).longValue() & 0xffffffffL)) : (-1); }

    /** extract type method.
     */
    private int extractType(Object obj) { return (obj instanceof Long) ? ((int) ((((Long) obj).longValue() >> 32) & 0xffffffffL)) : (-1); }

    /** make key method: type in the high, id in the low 32 bits.
     */
    private Object makeKey(int type, int id) { return new Long((((long) type) << 32) | (id & 0xffffffffL)); }

    /** constructor */
    ModcaFISTdocLoaderContext(ModcaFISTdocLoaderContext context) { ref_name = context.ref_name; ref_type = context.ref_type; code_page = context.code_page; char_set = context.char_set; default_composite_mode = context.default_composite_mode; default_composite_opacity = context.default_composite_opacity; if (context.objects != null) { objects = (Hashtable) context.objects.clone(); } else { objects = null; } added_keys = null; if (context.page_parts != null) { page_parts = (Vector) context.page_parts.clone(); } else { page_parts = null; } if (context.props != null) { props = new FISTdocProps(context.props); } else { props = null; } }

    /** constructor */
    ModcaFISTdocLoaderContext() { ref_name = null; ref_type = null; char_set = -1; code_page = -1; default_composite_mode = -1; default_composite_opacity = 0; objects = null; added_keys = null; page_parts = null; props = null; }
}
