/*
 * Declares no members; implementing it only marks a type.
 */
package sybeVel.imaging;

public interface FISTrasterQuantizer {
}
