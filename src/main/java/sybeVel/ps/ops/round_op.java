/*
 * Implements round: integers pass through, doubles round to the nearest integer with halves going
 * up.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class round_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o = reader.popObject();
		if (o instanceof Integer) {
			reader.pushOperand(o);
		} else if (o instanceof Double) {
			// floor(x + 0.5) turns 2.5 into 3 and -2.5 into -2; the int cast clamps values beyond
			// the int range.
			reader.pushNumber(((int)Math.floor(((Double) o).doubleValue()+0.5)));
		} else
			System.out.println("UNKNOWN round o!!!");
	}

}
