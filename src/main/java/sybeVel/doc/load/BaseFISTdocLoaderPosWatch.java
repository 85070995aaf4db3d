/*
 * Holds a position, an object, a loader client and a deferment count as package-visible fields.
 */
package sybeVel.doc.load;

class BaseFISTdocLoaderPosWatch
{
  int pos;
  Object obj;
  BaseFISTdocLoader client;
  int deferment_count;

  BaseFISTdocLoaderPosWatch(int pos, Object obj, BaseFISTdocLoader client, int deferment_count)
  {
    this.pos = pos;
    this.obj = obj;
    this.client = client;
    this.deferment_count = deferment_count;
  }
}
