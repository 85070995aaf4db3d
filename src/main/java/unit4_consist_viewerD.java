/*
 * Pairs an optional uid (first) with an optional URL (second); the one-argument constructors leave
 * the other half null.
 */
import sybeVel.FISTcombo;

import java.net.URL;

//Pairs a document uid with its URL
class unit4_consist_viewerD extends FISTcombo{
    URL getUrl(){return (URL)getSecond();}
    String getUid(){return (String)getFirst();}
    unit4_consist_viewerD(URL url){
        super(null,url);
    }
    unit4_consist_viewerD(String uid){
        super(uid,null);
    }
    unit4_consist_viewerD(String uid,URL url){
        super(uid,url);
    }
}
