package sybeVel.client;

import sybeVel.doc.spec.FISTdocSpec;

/**
 * A document spec that DocviewFISTclient keeps until its document can take it, with the states
 * to apply it with.
 */
class DocviewFISTclientPendingSpec {
	FISTdocSpec spec;
	int states;

	DocviewFISTclientPendingSpec(FISTdocSpec spec, int states) {
		this.spec = spec;
		this.states = states;
	}
}
