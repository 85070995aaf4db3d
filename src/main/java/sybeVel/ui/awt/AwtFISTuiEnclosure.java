package sybeVel.ui.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Panel that wraps one component in a styled border with an optional small label over the top
 * edge. The target must not be null, because show, hide, reshape and the size methods use it
 * unguarded.
 */
public class AwtFISTuiEnclosure extends AwtFISTuiPanel
{
private int style,borderWidth=0;
private boolean highlighted;
private Component content;
private AwtFISTuiLabel label=null;


// method to handle focus changes (passed on to the content if it is a panel)
public void onStateChanged(boolean bFocused,boolean bActive)
{
	if(this.content instanceof AwtFISTuiPanel)
	  {
	    ((AwtFISTuiPanel)this.content).onStateChanged(bFocused,bActive);
	  }
}
public void setHighlighted(boolean bSet)
{
	if(bSet!=this.highlighted)
	  {
	    this.highlighted=bSet; this.repaint();
	  }
}


// the focus highlight state is shown by the enclosure itself
protected void updateHighlight(boolean bHighlight)
{
	this.setHighlighted(bHighlight);
}


// show/hide the content together with the enclosure
public void show()
{
	this.content.show();
	super.show();
}
public void hide()
{
	super.hide(); this.content.hide();
}


// paint method to render the borders if required
public static final int STYLE_RAISED=20;
public static final int STYLE_SUNKEN_TINTED=11;
public static final int STYLE_SUNKEN=10;
public static final int STYLE_FRAME=1;
public static final int STYLE_NONE=0;
public void paint(Graphics g)
{
Dimension size;
int height,width;
boolean buttonStyle;

	super.paint(g);
	buttonStyle=usesButtonType();

	if((size=size())==null) return;
	width=size.width; height=size.height;
	// Red is set before the switch and each branch sets its own colors only when not highlighted,
	// so highlighting turns the border red. The inner lines of button-style raised borders are the
	// exception and keep their grey.
	if(this.highlighted) g.setColor(Color.red);
	switch(this.style)
	  {
	    case STYLE_NONE:
	    
		// don't paint anything if nothing is required
		break;

	    case STYLE_FRAME:

		int x,y,w,h;
		// The frame line runs through the middle of the border: borderWidth 8 on a 100-wide panel
		// draws at x=4 with w=92.
		x=y=this.borderWidth/2;
		w=width-2*x;
		
		// to avoid clashing with a label in the interior, shift the top edge
		// a reasonable bit down if one is installed in the panel
		if(this.label!=null)
		  {
		    Rectangle bounds;
		    if((bounds=this.label.bounds())!=null)
		      {
		        // adjust the top of the frame (if appropriate)
		        int adjustedTop=bounds.y+bounds.height/2;
		        if(adjustedTop>y) y=adjustedTop;
		      }
		  }
		h=height-y-x;
		
		if(!this.highlighted) g.setColor(Color.gray);
		g.drawRect(x,y,w-1,h-1);
		break;

	    case STYLE_SUNKEN:
	    case STYLE_SUNKEN_TINTED:
	    
		// inset the position of the rectangle to
		// account for the border thickness
		x=this.borderWidth-1; y=this.borderWidth-1;
		width=size.width-2*this.borderWidth+2;
		height=size.height-2*this.borderWidth+2;
	
		// draw the heavily darkened edges (left and top)
		if(!this.highlighted) g.setColor(Color.black);
		g.drawLine(x,y+height-1,x,y);	
		g.drawLine(x,y,x+width-1,y);

		// draw the heally lightened edges (right and bottom)
		if(!this.highlighted) g.setColor(Color.white);
		g.drawLine(x+width-1,y,x+width-1,y+height-1);
		g.drawLine(x+width-1,y+height-1,x,y+height-1);
		break;

	    case STYLE_RAISED:
	    
		// draw the heavily darkened edges (left and top)
		if(!this.highlighted) g.setColor((buttonStyle)?Color.gray:Color.white);
		g.drawLine(0,height-1,0,0);	
		g.drawLine(0,0,width-1,0);
		if(buttonStyle)
		  {
		    g.setColor(new Color(0xcc,0xcc,0xcc));
		    g.drawLine(2,height-3,2,2);	
		    g.drawLine(2,2,width-3,2);
		  }

		// draw the heally lightened edges (right and bottom)
		if(!this.highlighted) g.setColor((buttonStyle)?Color.gray:Color.black);
		g.drawLine(width-1,0,width-1,height-1);
		g.drawLine(width-1,height-1,0,height-1);
		if(buttonStyle)
		  {
		    g.setColor(new Color(0xb0,0xb0,0xb0));
		    g.drawLine(width-2,2,width-2,height-2);
		    g.drawLine(width-2,height-2,2,height-2);
		  }
		break;

	    default:

		// draw an unhighlighted rectangle
		if(!this.highlighted) g.setColor(Color.black);
		g.drawRect(0,0,width-1,height-1);
		break;			
	  }
}


// various event/geomtry related methods
public void reshape(int x,int y,int width,int height)
{
	super.reshape(x,y,width,height);

	// if the canvas is being rendered as a tinted enclosure, then
	// reduce the brightness of the background of the panel
	if(this.style==STYLE_SUNKEN_TINTED)
	  {
	    Color background;
	    if((background=this.getBackground())!=null)
	      {
	        // Keeps about 5/6 of each channel, so 240 becomes 200. This runs on every reshape, so
	        // background changes show only after the next reshape.
	        double dark=0.833333334;
		this.content.setBackground(
			new Color((int)(background.getRed()*dark),
				  (int)(background.getGreen()*dark),
				  (int)(background.getBlue()*dark)));
	      }
	  }

	// set width/height to inset region inside of frame
	int labelHeight;
	width=width-2*this.borderWidth;
	height=height-2*this.borderWidth;

	// check if we neesd to inset the panel inside by the height of any label present
	labelHeight=0;
	if(this.label!=null)
	  {
	    Dimension labelSize;
	    if((labelSize=this.label.preferredSize())!=null)
	      {
	        // The label overlaps the top border, so only the part taller than the border pushes
	        // the content down: borderWidth 8 and a label 14 high move it down by 6.
	        if(labelSize.height>this.borderWidth)
	          {
	            labelHeight=labelSize.height-this.borderWidth;
	          }
	        this.label.reshape(	2*this.borderWidth,0,
	        			labelSize.width,labelSize.height);
	      }
	   }

	// set inset code placed inside of frame (need to inset the position so
	// the frame has space to be drawn in and an optional label can be
	// rendered above it)
	this.content.reshape(	this.borderWidth,this.borderWidth+labelHeight,
					width,height-labelHeight);
}

public Dimension minimumSize()
{
	return(this.addBorderInsets(this.content.minimumSize()));
}
public Dimension preferredSize()
{
	return(this.addBorderInsets(this.content.preferredSize()));
}
private Dimension addBorderInsets(Dimension size)
{
	// With no border and no label, the content's own size is returned as is.
	if(size!=null&&
	   (this.borderWidth!=0||this.label!=null))
	  {
	    size=new Dimension(	size.width+2*this.borderWidth,
	    			size.height+2*this.borderWidth);

	    // if we have a label in addition to the frame, see what the combined total
	    // height will be and add it to the height of our enclosures
	    if(this.label!=null)
	      {
	        Dimension labelSize;
	        if((labelSize=this.label.preferredSize())!=null)
	          {
	            if(labelSize.height>this.borderWidth)
	              {
	              	size.height+=(labelSize.height-this.borderWidth);
	              }

	            // if we happen to have a long, single line label inside of a frame, we
	            // need to adjust the width of the frame plus label to accommodate it
	            int combinedLength=labelSize.width+4*this.borderWidth;
	            if(size.width<combinedLength)
	              {
	              	size.width=combinedLength;
	              }
	          }
	      }
	  }
	return(size);
}
public AwtFISTuiEnclosure(Component target,int style,int borderWidth,String text)
{
	this.setLayout(null);
	this.content=target; this.add(this.content);
	this.style=style;
	// A negative borderWidth picks a default from the style: 8 for frame, none and sunken styles,
	// 3 for raised, 1 for any other.
	if(borderWidth<0)
	  {
	    borderWidth=1;
	    switch(this.style)
	      {
	        case STYLE_FRAME: case STYLE_NONE:
	    
		    borderWidth=8;
		    break;
	        case STYLE_SUNKEN_TINTED: case STYLE_SUNKEN:
	    
		    borderWidth=8;
		    break;
	        case STYLE_RAISED:
		    
		    borderWidth=3;
		    break;
	      }
	  }
	if(text!=null)
	  {
	  	this.label=new AwtFISTuiLabel(
	  		text,true,Color.gray).withSize(10);
	  	this.add(this.label);
	  }
	this.borderWidth=borderWidth;
}
public AwtFISTuiEnclosure(Component target,String text)
{
	this(target,STYLE_FRAME,-1,text);
}
public AwtFISTuiEnclosure(Component target,int style,int borderWidth)
{
	this(target,style,borderWidth,null);
}
public AwtFISTuiEnclosure(Component target,int style)
{
	this(target,style,-1,null);
}
}
