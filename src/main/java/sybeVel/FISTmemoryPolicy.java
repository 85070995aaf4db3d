package sybeVel;

/**
  * This describes the memory management strategy.
  *
  */
public class FISTmemoryPolicy
{
	private boolean locked = false;

	//  Information

	/**
	  * Evaluates whether or not this policy has been locked.
	  *
	  * @return	<code>True</code>, if this policy is locked.
	  */
	public boolean isLocked()
	{
		return (this.locked);
	}

	//  Modifiers

	/**
	  * Locks this policy.
	  *
	  * @return	The same policy, now locked.
	  */
	public FISTmemoryPolicy lock()
	{
		// Locking is one-way: no method here clears the flag. Returning this allows chaining.
		this.locked = true;
		return (this);
	}


}
