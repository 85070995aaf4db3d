/*
 * Plain holder of fields with package access; index starts at -1 and the references start null
 * until they are set.
 */
import sybeVel.doc.load.FISTdocLoadConfig;

import java.util.Hashtable;
import java.util.Vector;

class unit4_consist_viewerL{
    boolean before;
    unit4_consist_viewerD relativeDoc;
    int index;
    String group;
    Vector vec;
    Hashtable extparams;
    FISTdocLoadConfig config = null;    
    unit4_consist_viewerL(){
        extparams=null;vec=null;
        group=null;index=-1;
        relativeDoc=null;
    }    
}
