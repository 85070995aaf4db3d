/*
 * Holds a URL with a states count, both set by the constructor.
 */
import java.net.URL;

class unit4_consist_viewerS{
    int states;
    URL url=null;
    unit4_consist_viewerS(URL url,int states){
        this.states=-1;
        this.url=url;
        this.states=states;
    }
}
