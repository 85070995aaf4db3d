/*
 * Hosts an annotation raster panel and links one annotate client to it. setAnnotateClient moves
 * the panel from the previous client to the new one, passes on the display engine if one has
 * arrived, and publishes the client under both client property keys. The engine arrives through
 * the DisplayEngine property. Client and engine are swapped under the bean's lock, so either may
 * come first.
 */
package sybeVel.beans.awt;

import sybeVel.FISTawtUtils;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.ui.FISTuiRasterAnnotate;
import sybeVel.ui.FISTuiRasterDisplay;
import sybeVel.ui.awt.AwtFISTuiRasterAnnotate;

import java.awt.BorderLayout;
import java.awt.Component;

public class AnnotateAwtFISTbean extends BaseAwtFISTbean
{
  public Component getRasterPanel()
  {
    return this.rasterAnnotate;
  }

  public void setAnnotateClient(AnnotateFISTclient client)
  {
    // The new client is monitored before the swap, and the previous one is unmonitored after the
    // lock is released.
    monitorObj(client);
    AnnotateFISTclient previousClient = null;
    synchronized (this)
    {
      if (this.annotateClient != null)
        this.annotateClient.setDisplay((FISTuiRasterDisplay)null);
      previousClient = this.annotateClient;
      this.annotateClient = client;
      if (this.annotateClient != null)
      {
        this.annotateClient.setDisplay(this.rasterAnnotate);
        // The engine may be set before or after the client. This line and onPropertyChanged each
        // pass it on, so either order ends with the client holding it.
        if (this.displayEngine != null)
          this.annotateClient.setEngine(this.displayEngine);
      }
      putProperty("DisplayClient", this.annotateClient);
      putProperty("AnnotateClient", this.annotateClient);
    }
    unmonitorObj(previousClient);
  }

  public FISTuiRasterAnnotate getRaster()
  {
    return this.rasterAnnotate;
  }

  protected void onDispose()
  {
    if (this.annotateClient != null)
    {
      this.annotateClient.setDisplay((FISTuiRasterDisplay)null);
      this.annotateClient = null;
    }
    this.displayEngine = null;
    if (this.rasterAnnotate != null)
    {
      this.rasterAnnotate.dispose();
      this.rasterAnnotate = null;
    }
    super.onDispose();
  }

  protected void onPropertyChanged(String key, Object value)
  {
    if (key.equals("DisplayEngine"))
    {
      // Other values, null included, are ignored, so this property cannot clear the engine.
      if (!(value instanceof DisplayFISTengine))
        return;
      synchronized (this)
      {
        this.displayEngine = ((DisplayFISTengine)value);
        if (this.annotateClient != null)
          this.annotateClient.setEngine(this.displayEngine);
      }
    }
    else
    {
      super.onPropertyChanged(key, value);
    }
  }

  public AnnotateAwtFISTbean(AnnotateFISTclient client)
  {
    addExtraKey("DisplayEngine");
    FISTawtUtils.setComponent(this);
    setLayout(new BorderLayout());
    // The panel must exist before setAnnotateClient, which hands it to the client as its display.
    this.rasterAnnotate = new AwtFISTuiRasterAnnotate();
    add("Center", this.rasterAnnotate);
    setAnnotateClient(client);
    FISTawtUtils.setComponent(this.rasterAnnotate);
  }

  public AnnotateAwtFISTbean()
  {
    this(new AnnotateFISTclient());
  }

  private AwtFISTuiRasterAnnotate rasterAnnotate;

  private AnnotateFISTclient annotateClient;

  private DisplayFISTengine displayEngine;
}
