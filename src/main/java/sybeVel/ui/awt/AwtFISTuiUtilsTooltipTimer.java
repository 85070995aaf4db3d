package sybeVel.ui.awt;

import sybeVel.LocalFISTenvironment;

/**
 * TooltipTimer
 * Started on instantiation; its thread sleeps for the delay,
 * then invokes executeSync. The execute method calls
 * AwtFISTuiUtils.doTooltip to display a hover tooltip.
 */
class AwtFISTuiUtilsTooltipTimer
	extends AwtFISTuiTask
	implements Runnable
	{
	private int tooltipIndex;
	private int delay;


	public void run()
		{
		// An interrupt during the sleep drops the tooltip without calling executeSync.
		try
			{
			Thread.sleep(delay);
			executeSync();
			}
		catch(InterruptedException e)
			{
			}
		}


	public void execute()
		{
		AwtFISTuiUtils.doTooltip(tooltipIndex);
		}


	AwtFISTuiUtilsTooltipTimer(
		int tooltipIndex,
		int delay)
		{
		this.tooltipIndex=tooltipIndex;
		this.delay=delay;
		// A negative index or a delay of 0 or less starts no thread, so no tooltip appears.
		if(this.tooltipIndex<0||this.delay<=0)
			return;
	
		LocalFISTenvironment.newThread(this).start();
		}
	}
//:ts=4
