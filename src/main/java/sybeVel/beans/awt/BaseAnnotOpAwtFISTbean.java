package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;

/**
 * Base for one-shot operations: writing to the client calls perform(), and isEnabled2() gives the
 * enabled state. The defaults do nothing and stay disabled.
 */
public class BaseAnnotOpAwtFISTbean extends BaseAnnotateToolAwtFISTbean
{
  protected void perform(AnnotateFISTclient client)
  {
  }

  protected boolean isEnabled2(AnnotateFISTclient client)
  {
    return false;
  }

  protected void writeToAnnotateClient(AnnotateFISTclient client)
  {
    perform(client);
  }

  protected boolean isEnabledForAnnotateClient(AnnotateFISTclient client)
  {
    return isEnabled2(client);
  }

  protected BaseAnnotOpAwtFISTbean()
  {
  }
}
