package sybeVel.ui.awt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;

public class AwtFISTuiFrame extends Frame
{
private boolean disposeOnClose;
private Component embeddedChild;
private Applet applet=null;

// dispose the frame
public void dispose() { super.dispose(); }


// bring this frame to the front if an owner container is recorded
public void bringToFront()
{
	// embeddedChild is set only when attachTo's add was rejected.
	if(this.embeddedChild!=null)
	  {
		this.toFront();		
	  }
}


// handle window close events
public boolean handleEvent(Event e)
{
	switch(e.id)
	  {
	  	// on a window close, pass the event to the recorded owner, stop
	  	// the applet or dispose the frame
	  	case Event.WINDOW_DESTROY:
		
			// pass the event on to the owner if one is recorded
			if(this.embeddedChild!=null)
			  {
			    // Forwarding to the owner takes precedence over stopping the applet or disposing,
			    // and the owner's result is ignored.
			    this.embeddedChild.handleEvent(e);
			    return(true);
			  }
			
		    	// Only closes aimed at this frame stop the applet or dispose it. A set applet
		    	// takes precedence over disposeOnClose.
		    	if(this.applet!=null&&e.target==this)
			  {
		    	    this.applet.stop();
			    return(true);
			  }
		    	else if(this.disposeOnClose&&e.target==this)
		      	  {
		            this.dispose();
			    return(true);
			  }
		    	break;
	  }
	return(super.handleEvent(e));
}


// various methods to install callbacks
public void setDisposeOnClose(boolean set)
{
	this.disposeOnClose=set;
}
public void setApplet(Applet applet)
{
	this.applet=applet;
}
public void attachTo(Container owner)
{
	if(owner!=null)
	  {
	    try
	      {
	        // AWT refuses to add a window to a container and throws. The owner is then recorded
	        // instead, so close events and bringToFront go through it.
	        owner.add(this); this.embeddedChild=null;
	      }
	    catch(Exception e)
	      {
		this.embeddedChild=owner;
	      }
	  }
}


// constructor
public AwtFISTuiFrame(String title)
{
	super(title); this.disposeOnClose=false;
}
public AwtFISTuiFrame(String title,Container owner)
{
	super(title); this.disposeOnClose=false;
	this.attachTo(owner);
}
}
