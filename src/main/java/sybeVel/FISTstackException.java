package sybeVel;

/**
 * Thrown by FISTstack on access to an empty stack or a refused conversion.
 */
public class FISTstackException extends RuntimeException {}
