package sybeVel.client;

import sybeVel.imaging.BaseFISTgraphicFilter;

/**
	* Graphic filter used while printing whose check always answers false.
 */

class PrintFISTclientFTF
	extends BaseFISTgraphicFilter
{

	/**
	 * Rejects every input; installed where graphics print but fonts should not.
	 */
	public
	boolean accepts (boolean indirect)
	{
		return false;
	}
}
