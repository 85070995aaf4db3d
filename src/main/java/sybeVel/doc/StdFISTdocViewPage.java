/*
 * Page whose public setters forward to the base class, mostly under other names: keys to property
 * names, values to resource names, options to labels, dimension to size and title to name. Its
 * scale, size and clip flag are what renderPage uses to set up the drawing.
 */
package sybeVel.doc;

import sybeVel.FISTdimension;
import sybeVel.FISTpropsObj;

import java.net.URL;

public class StdFISTdocViewPage extends BaseFISTdocViewPage
{
////////////////////////////////////////////////////////////////////////

   public void setProps(FISTpropsObj props) { super.setProps(props); }

   public void setKeys(String[] keys) { setPropertyNames(keys); }

   public void setValues(String[] values) { setResourceNames(values); }

   public void setOptions(String[] options) { setLabels(options); }

   public void addPart(FISTdocPart part,
         FISTdocViewPlacement placement)
   { super.addPart(part, placement); }

   public void setClipped(boolean value) { super.setClipped(value); }

   public void setDimension(FISTdimension dim) { setSize(dim); }

   public void setScale(double scale) { super.setScale(scale); }

   public void setUrl(URL url) { super.setUrl(url); }

   public void setTitle(String title) { setName(title); }

////////////////////////////////////////////////////////////////////////
}
