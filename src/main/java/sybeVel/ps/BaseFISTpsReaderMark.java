/*
 * Marker pushed by the mark operator; other operators find it with instanceof.
 */
package sybeVel.ps;

class BaseFISTpsReaderMark implements FISTpsMark
{
    BaseFISTpsReaderMark()
    {
    }
}
