/*
 * Source of doubles read one at a time, with isExhausted telling when read has no more to give.
 */
package sybeVel;

public interface DoubleFISTreader {

    public boolean isExhausted();

    public double read();

}
