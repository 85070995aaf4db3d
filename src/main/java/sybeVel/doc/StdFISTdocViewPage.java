package sybeVel.doc;

import sybeVel.FISTdimension;
import sybeVel.FISTpropsObj;

import java.net.URL;

public class StdFISTdocViewPage extends BaseFISTdocViewPage
{
////////////////////////////////////////////////////////////////////////

   public void setProps(FISTpropsObj props) { storeProps(props); }

   public void setKeys(String[] keys) { storeKeys(keys); }

   public void setValues(String[] values) { storeValues(values); }

   public void setOptions(String[] options) { storeOptions(options); }

   public void addPart(FISTdocPart part,
         FISTdocViewPlacement placement)
   { storePart(part, placement); }

   public void setVisible(boolean value) { storeVisible(value); }

   /**
    * renderPage uses the dimension only when width and height are both above zero, and the scale
    * only when it is above zero.
    */
   public void setDimension(FISTdimension dim) { storeDimension(dim); }

   public void setScale(double scale) { storeScale(scale); }

   public void setUrl(URL url) { storeUrl(url); }

   public void setTitle(String title) { storeTitle(title); }

////////////////////////////////////////////////////////////////////////
}
