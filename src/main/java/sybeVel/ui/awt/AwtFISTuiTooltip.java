/*
 * Pale-yellow bordered text box that the constructor adds to a parent, sizes to its text and
 * places near a target rectangle; dispose removes it and repaints the parent.
 */
package sybeVel.ui.awt;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class AwtFISTuiTooltip extends AwtFISTuiTextCanvas
	{
	private String text;
	private Container parent;


	public void paint(
		Graphics g)
		{
		Dimension size=size();

		g.setColor(new Color(255,255,224));
		g.fillRect(0,0,size.width,size.height);
		g.setColor(Color.black);
		g.drawRect(0,0,size.width-1,size.height-1);

		if(text!=null)
			drawMarkupPlain(g,text,3,2,size.width-6,size.height-4,1,false);
		}

	
	public void dispose()
		{
		if(parent!=null)
			{
			parent.remove(this);
			parent.repaint();
			parent=null;
			}
		}


	public AwtFISTuiTooltip(
		Container parent,
		Rectangle target,
		int pointerX,
		int pointerY,
		String text)
		{
		this.parent=parent;
		// With no parent, size or target, it returns before adding itself, leaving text null, so
		// paint draws only the box.
		if(this.parent==null)
			return;
		Dimension parentSize=this.parent.size();
		if(parentSize==null||target==null)
			return;

		this.text=text;

		// Index 0 puts it first among the parent's children, which AWT paints over its siblings.
		this.parent.add(this,0);
		setFont("Helvetica",10);
		Rectangle bounds=measureMarkup(null,this.text,0,0,32767,32767,1,false);
		// The added 6 and 4 match the 3 and 2 pixel insets that paint uses.
		final int	WIDTH=bounds.width+6;
		final int	HEIGHT=bounds.height+4;

		int x,y;
		// Goes above when there is more room above. For example, with a parent height of 300 and a
		// target at y 200 with height 20, there are 80 pixels below, so y = 196 - HEIGHT.
		if(target.y>parentSize.height-target.y-target.height)
			y=target.y-4-HEIGHT;
		else
			{
			y=target.y+target.height+4;
			// Below the target, the box stays at least 16 pixels under the pointer.
			if(y<target.y+pointerY+16)
				y=target.y+pointerY+16;
			}

		x=target.x+target.width/2;
		if(target.width>target.height)
			{
			int pixelOffset=pointerX-target.width/2;
			// On wide targets, x follows the pointer only when the pointer is more than 16 pixels
			// from the centre.
			if(pixelOffset<-16||pixelOffset>16)
				x+=pixelOffset;
			}
		if(x+WIDTH>parentSize.width)
			x=parentSize.width-WIDTH;

		reshape(x,y,WIDTH,HEIGHT);
		repaint();
		}
	}
