/*
 * A response that carries no data; its constructor only runs the base constructor.
 */
package sybeVel.engine;

public class NullFISTengineResponse extends BaseFISTengineResponse
{
	public NullFISTengineResponse()
	{
		super();
	}
}
