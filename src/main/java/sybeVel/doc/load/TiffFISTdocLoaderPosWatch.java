/*
 * Package-private holder of an id, a type and a count.
 */
package sybeVel.doc.load;

class TiffFISTdocLoaderPosWatch {
    int itsId;
    int itsType;
    int itsCount;
}
