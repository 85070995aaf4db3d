package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;

/**
 * Base for one-shot operations: writing to the client calls perform(), and canPerform() gives the
 * enabled state. The defaults do nothing and stay disabled.
 */
public class BaseAnnotOpAwtFISTbean extends BaseAnnotateToolAwtFISTbean
{
  protected void perform(AnnotateFISTclient client)
  {
  }

  protected boolean canPerform(AnnotateFISTclient client)
  {
    return false;
  }

  protected void writeToAnnotateClient(AnnotateFISTclient client)
  {
    perform(client);
  }

  protected boolean isEnabledForAnnotateClient(AnnotateFISTclient client)
  {
    return canPerform(client);
  }

  protected BaseAnnotOpAwtFISTbean()
  {
  }
}
