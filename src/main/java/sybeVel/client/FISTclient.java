package sybeVel.client;

import sybeVel.FISTobj;

/**
 * A viewer client: a counted object that tools and beans attach to and watch.
 */
public interface FISTclient extends FISTobj {
}
