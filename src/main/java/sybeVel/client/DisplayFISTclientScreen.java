package sybeVel.client;

import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphic;

/**
 * A graphic that DisplayFISTclient draws on top of the view at a position, until its kill time
 * (milliseconds; 0 for never).
 */
class DisplayFISTclientScreen {
	FISTgraphic gr;
	FISTposition pos;
	long kill_time;
}
