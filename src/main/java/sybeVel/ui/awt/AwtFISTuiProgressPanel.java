/*
 * Shows one progress object as a vertical stack: a main bar, a status label, and one bar per child
 * name. setProgress swaps the monitored object and rebuilds the controls between unmonitoring and
 * monitoring. When onReceive is given that object, it copies total and value into every bar and
 * builds the label text. setHorizontal rebuilds the same controls in the new orientation and asks
 * the parent to lay out again.
 */
package sybeVel.ui.awt;

import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.FISTtextUtils;
import sybeVel.ui.FISTuiProgressPanel;

import java.awt.BorderLayout;
import java.awt.Container;

public
class AwtFISTuiProgressPanel extends AwtFISTuiPanel
 implements FISTuiProgressPanel
{
 private AwtFISTuiVertToolbar	toolbar;
 private String			title;
 private AwtFISTuiProgress	mainBar;
 private AwtFISTuiLabel	label;
 private String[]		subKeys;
 private AwtFISTuiProgress[]	bars;
 private boolean		oneBased;
 private boolean		horizontal = true;
 private FISTprogress progress = null;

 public
 void setHorizontal(boolean h)
 {
  if (h != horizontal) {
   horizontal = h;
   clearControls();
   buildControls();
   relayout();
  }
 }

 public
 void setProgress(FISTprogress progress)
 {
  // The same object needs no rebuild.
  if (progress == this.progress)
   return;
  if (this.progress != null) {
   // Monitoring stops before the controls go and the reference is dropped last; a new object is
   // referenced, given controls, and only then monitored.
   unmonitorObj(this.progress);
   clearControls();
   dereferenceObj(this.progress);
  }
  this.progress = progress;
  if (this.progress != null) {
   referenceObj(this.progress);
   buildControls();
   monitorObj(this.progress);
  }
  relayout();
 }

 protected
 void onReceive(FISTobj obj)
 {
  if (obj == progress) {
   // Here v holds the total and t the current value, which is the reverse of the argument names in
   // setRange.
   int v = progress.getTotal();
   int t = progress.getValue();
   if (mainBar != null)
    mainBar.setRange(v,t);
    if (label != null) {
    String s;
    // Any non-negative total that the value has reached reads "Complete.", including total 0, so
    // the empty text is left only for total 0 with a negative value. Otherwise, title "Files" with
    // value 4 (one-based) and total 10 gives "Files <B>5</B> / <B>10</B>."; a negative total drops
    // the "/ total" part.
    if ((v >= 0) && (t >= v)) {
     s = "Complete.";
    } else if (v == 0) {
     s = "";
    } else {
     String s1 = title + " <B>" + FISTtextUtils.formatNumber(t + (oneBased ? 1 : 0)) + "</B>";
     if (v > 0)
      s = s1 + " / <B>" + FISTtextUtils.formatNumber(v) + "</B>.";
     else
      s = s1 + ".";
    }
    label.setTranslatedText(s);
   }
   if (subKeys != null) {
    for (int i = 0; i < subKeys.length; i++) {
     // A child that is missing at this moment leaves its bar as it was.
     FISTprogress pr = progress.getChild(subKeys[i]);
     if (pr != null)
      bars[i].setRange(pr.getTotal(),pr.getValue());
    }
   }
  } else {
   super.onReceive(obj);
  }
 }

 private
 void relayout()
 {
  Container c = getParent();
  if (c != null)
   AwtFISTuiUtils.revalidate(c);
 }

 private
 void clearControls()
 {
  if (toolbar != null) {
   remove(toolbar);
   toolbar = null;
  }
  title = null;
  mainBar = null;
  label = null;
  subKeys = null;
  bars = null;
 }

 private
 void buildControls()
 {
  FISTprogress pr = progress;
  if (pr == null)
   return;
  toolbar = (
   new AwtFISTuiVertToolbar()
   ).setAlignment(15);
  title = pr.getName();
  oneBased = pr.isOneBased();
  toolbar.addItem(mainBar = new AwtFISTuiProgress(this.horizontal));
  toolbar.addItem(label = new AwtFISTuiLabel(""));
  // Child names are read once per build, so a child that appears later gets no bar until the
  // controls are rebuilt.
  subKeys = pr.getChildNames();
  if (subKeys != null) {
   bars = new AwtFISTuiProgress[subKeys.length];
   for (int i = 0; i < subKeys.length; i++)
    toolbar.addItem(bars[i] = new AwtFISTuiProgress(this.horizontal));
  }
  add("Center",toolbar);
 }

 public
 AwtFISTuiProgressPanel()
 {
  super();
  setLayout(new BorderLayout());
 }

}
