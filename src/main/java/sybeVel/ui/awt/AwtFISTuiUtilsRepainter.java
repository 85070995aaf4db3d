package sybeVel.ui.awt;

import sybeVel.LocalFISTenvironment;

import java.awt.Component;

/**
 * Repainter
 * Started on instantiation; its thread sleeps for the delay,
 * then invokes executeSync. The execute method repaints
 * the component once.
 */
class AwtFISTuiUtilsRepainter
	extends AwtFISTuiTask
	implements Runnable
	{
	private Component component;
	private int	delay;


	public void run()
		{
		// An interrupt during the sleep skips the repaint entirely.
		try
			{
			Thread.sleep(delay);
			executeSync();
			}
		catch(InterruptedException e)
			{
			}
		}


	/**
	 * Clearing component makes repeated calls repaint at most once.
	 */
	public void execute()
		{
		if(component!=null)
			{
			component.repaint();
			component=null;
			}
		}


	AwtFISTuiUtilsRepainter(
		Component component,
		int delay)
		{
		this.component=component;
		this.delay=delay;
		// A null component or a delay of 0 or less starts no thread, so nothing repaints.
		if(this.component!=null&&
			this.delay>0)
			LocalFISTenvironment.newThread(this).start();
		}
	}
//:ts=4
