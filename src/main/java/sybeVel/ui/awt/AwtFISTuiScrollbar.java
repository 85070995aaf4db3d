/*
 * An AWT scrollbar canvas that maps a value in [min,max] to a thumb position between two end
 * buttons, and handles pressing, dragging, hovering and the mouse wheel. handleEvent turns the
 * pointer position into a part code, keeps it in pressedPart and part_w_focus, and changes the
 * value through scrollStep or valueFromPixel; setValue clamps the value, repaints, and runs an
 * AwtFISTuiActionTask with code 605 asynchronously. A press off the thumb starts a repeat thread
 * running run, which keeps stepping while pressedPart stays nonzero. update builds the tile images
 * from the background colour the first time it can, then redraws only the parts whose dirty flags
 * are set; reshape calls setValues so that thumbSize follows the current length.
 */
package sybeVel.ui.awt;

import sybeVel.LocalFISTenvironment;
import sybeVel.ui.FISTuiWheelDest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Vertical or horizontal scrollbar drawn with
 * generated button and thumb images.
 *
 * Part codes used for pressed and hovered parts:
 * 1 start button, 2 end button, 5 thumb,
 * 10 track before the thumb, 20 track after the thumb.
 */
public class AwtFISTuiScrollbar extends AwtFISTuiCanvas implements Runnable, FISTuiWheelDest

{

/**
 * The component which had the focus before the
 * scrollbar took it, so it can be given back.
 */
private Component mwf;

/**
 * End piece of the thumb.
 */
private Image T_thumbtileB;
/**
 * End piece shown while the pointer hovers over the thumb.
 */
private Image T_thumbtileF;
/**
 * End piece drawn with the lighter colour while the track after the thumb is pressed.
 */
private Image T_thumbtileP;
/**
 * End piece in its normal state.
 */
private Image T_thumbtile;

/**
 * Pattern for the body of the thumb
 * which is 32 wide.
 */
private Image B_body32T;
/**
 * Hover variant; the T variant above is drawn while the thumb is pressed.
 */
private Image B_body32F;
private Image B_body32;

/**
 * Pattern for the body of the thumb
 * which is 16 wide.
 */
private Image B_body16T;
private Image B_body16F;
private Image B_body16;

/**
 * Pattern for the body of the thumb
 * which is 8 wide.
 */
private Image B_body8T;
private Image B_body8F;
private Image B_body8;

/**
 * Start piece of the thumb.
 */
private Image t_thumbbarT;
/**
 * Start piece drawn with the lighter colour while the track before the thumb is pressed; the F
 * variant is for hover, T for a pressed thumb.
 */
private Image t_thumbbarP;
private Image t_thumbbarF;
/**
 * update checks this one for null to choose between the image thumb and a plain raised rectangle.
 */
private Image t_thumbbar;

/**
 * Normal button tile; while it is null, update tries again to build every tile image.
 */
private Image buttonup;
private Image buttondown;
private Image buttonover;
/**
 * Button drawn in the darkened colour when the bar is disabled or min>=max.
 */
private Image buttonflat;

/**
 * Dirty flags are set by event handling and cleared by update once the matching part has been
 * drawn.
 */
private boolean thumbDirty;
private boolean trackDirty;
private boolean endButtonDirty;
private boolean startButtonDirty;

/**
 * The most-recent pointer position, used by
 * the auto-repeat thread.
 */
private int pressedY;
private int pressedX;

/**
 * Part code of the current press, 0 when none; the repeat thread stops once it reads 0.
 */
private int pressedPart;

/**
 * The repeat thread started by the latest press.
 */
private volatile Thread repeatThread;

/**
 * The part the mouse is hovering over.
 */
private int part_w_focus;

/**
 * Offset from the thumb centre to the pointer at press time, so a drag keeps the thumb under the
 * same spot; e.g. thumb at 88..111, press at 95 gives 95-(88+12) = -5.
 */
private int grabOffset;

/**
 * The current length of the thumb.
 */
private int thumbSize;

/**
 * The size of the buttons across and along the bar.
 */
private int mainWidth;

/**
 * The length of the scrollbar no matter how it
 * is oriented.
 */
private int length;

/**
 * setValue keeps value within [min,max]; min<max is required before any press, hover or thumb
 * drawing takes effect.
 */
private int value;
private int max;
private int min;

/**
 * Block step for track presses, line step for repeats and wheel notches, unit step for the first
 * step of a button press.
 */
private int blockIncrement;
private int lineIncrement;
private int unitIncrement;

/**
 * Arrow images; the D versions are drawn when min>=max.
 */
private Image downaD;
private Image upaD;
private Image downa;
private Image upa;

private boolean horizontal=false;

/**
 * The minimum length for the sliding bit.
 */
private static final int MINIMUMTHUMBSIZE=(24);

/**
 * Drops the image and focus references before the superclass dispose; update would reload them,
 * since it loads whenever upa or buttonup is null.
 */
public void dispose()
{
	
	upa=null;
	downa=null;
	upaD=null;
	downaD=null;
	
	buttonflat=null;
	buttonover=null;
	buttondown=null;
	buttonup=null;
	
	
	t_thumbbar=null;
	t_thumbbarP=null;
	t_thumbbarF=null;
	t_thumbbarT=null;
	
	
	B_body8T=null;
	B_body8F=null;
	B_body8=null;
	
	B_body16T=null;
	B_body16F=null;
	B_body16=null;
	
	B_body32T=null;
	B_body32F=null;
	B_body32=null;
	
	T_thumbtileB=null;
	T_thumbtileP=null;
	T_thumbtileF=null;
	T_thumbtile=null;
	
	mwf=null;
	
	super.dispose();
	
}

/**
 * Repeats the pressed action while the mouse
 * button stays down.
 */
public void run()
{
	
	// Waits half a second, then steps 40 times per second; an interrupt ends the loop quietly.
	try
	{
		// initial wait
		Thread.sleep(500);
		// Checked before every step: mouse up sets pressedPart to 0, and a newer press replaces
		// repeatThread, so an older thread exits instead of stepping alongside it.
		while(true && pressedPart!=0 && Thread.currentThread()==repeatThread)
		{
		
			// false selects lineIncrement for the buttons; on the track scrollStep steps only
			// while the stored pointer lies outside the thumb, so repeating stops once the thumb
			// reaches the pointer.
			scrollStep(false);
		
			// 40 per second click
			Thread.sleep(1000/40);
		
			
		}
	}
	catch(InterruptedException e)
	{}
}

/**
 * A square of mainWidth, 18 by default.
 */
public Dimension minimumSize()
{
	return new Dimension(mainWidth,mainWidth);
}


/**
 * 64 pixels along the bar, mainWidth across it.
 */
public Dimension preferredSize()
{
	
	Dimension i;
	if(horizontal)
		i=new Dimension(64,mainWidth);
	else
		i=new Dimension(mainWidth,64);
	return i;
	
}

/**
 * Returns true for mouse events it handles; focus events and the default case return false so they
 * continue on.
 */
public boolean handleEvent(Event n)
{
	boolean m;
	m=true;
	Dimension d;
	int k;
	
	d=size();
	
	switch(n.id)
	{
	case Event.MOUSE_DOWN:
		part_w_focus=0;
		pressedPart=0;
		// With an empty range no part can be pressed, so nothing scrolls.
		if(min<max)
		{
			if(horizontal)
			{
				// Button hit boxes are inset by one pixel on every side, matching buttons drawn
				// from (1,1).
				if(n.x>=1&&n.x<mainWidth-1&&n.y>=1&&n.y<d.height-1)
				{
					pressedPart=1;
					startButtonDirty=true;
				}
				else if(n.x>=d.width-mainWidth+1&&n.x<d.width-1&&n.y>=1&&n.y<d.height-1)
				{
					pressedPart=2;
					endButtonDirty=true;
				}
				else
				{
					// Thumb start pixel: with width 200, mainWidth 18, thumbSize 24 and value 50
					// of 0..100, k = 18+(200-36-24)*50/100 = 88, so the thumb covers 88..111.
					k=mainWidth+(d.width-2*mainWidth-thumbSize)*(value-min)/(max-min);
					if(n.x<k)
						pressedPart=10;
					else if(n.x>=k+thumbSize)
						pressedPart=20;
					else
					{
						grabOffset=n.x-(k+thumbSize/2);
						pressedPart=5;
						thumbDirty=true;
					}
				}
			}
			else if(n.x>=1&&n.x<d.width-1&&n.y>=1&&n.y<mainWidth-1)
			{
				pressedPart=1;
				startButtonDirty=true;
			}
			else if(n.x>=1&&n.x<d.width-1&&n.y>=d.height-mainWidth+1&&n.y<d.height-1)
			{
				pressedPart=2;
				endButtonDirty=true;
			}
			else
			{
				k=mainWidth+(d.height-2*mainWidth-thumbSize)*(value-min)/(max-min);
				if(n.y<k)
					pressedPart=10;
				else if(n.y>=k+thumbSize)
					pressedPart=20;
				else
				{
					grabOffset=n.y-(k+thumbSize/2);
					pressedPart=5;
					thumbDirty=true;
				}
			}
		}
		if(pressedPart!=0)
		{
			// A thumb press only repaints; the value then changes through MOUSE_DRAG and no repeat
			// thread starts.
			if(pressedPart==5)
			{
				repaint();
				break;
			}
			// Stored so scrollStep and the repeat thread can compare the pointer with the thumb.
			pressedX=n.x;
			pressedY=n.y;
			// The first step uses unitIncrement on the buttons, so a single click moves by 1 with
			// the defaults.
			scrollStep(true);
			repaint();
			// Each press off the thumb starts its own repeat thread, which runs until pressedPart
			// returns to 0 or a later press starts a newer thread.
			repeatThread=LocalFISTenvironment.newThread(this);
			repeatThread.start();
		}
		break;
		
	case Event.MOUSE_UP:
		// Clearing pressedPart stops the repeat thread at its next check and ends a thumb drag;
		// all parts are marked dirty so pressed looks are cleared, and the track repaint also
		// redraws the thumb.
		if(pressedPart!=0)
		{
			pressedPart=0;
		}
		startButtonDirty=true;
		endButtonDirty=true;
		trackDirty=true;
		repaint();
		// Gives focus back to the component that held it before the press.
		if(mwf!=null)
		{
			mwf.requestFocus();
			mwf=null;
		}
		break;
	
	case Event.MOUSE_MOVE:
	case Event.MOUSE_ENTER:
	{
		// Same hit test as a press, but only the buttons and the thumb get a code; the track
		// leaves r at 0.
		int r=0;
		if(min<max)
		{
			if(horizontal)
			{
				if(n.x>=1&&n.x<mainWidth-1&&n.y>=1&&n.y<d.height-1)
				{
					r=1;
					startButtonDirty=true;
				}
				else if(n.x>=d.width-mainWidth+1&&n.x<d.width-1&&n.y>=1&&n.y<d.height-1)
				{
					r=2;
					endButtonDirty=true;
				}
				else
				{
					k=mainWidth+(d.width-2*mainWidth-thumbSize)*(value-min)/(max-min);
					if(n.x>=k&&n.x<k+thumbSize)
					{
						r=5;
						thumbDirty=true;
					}
				}
			}
			else if(n.x>=1&&n.x<d.width-1&&n.y>=1&&n.y<mainWidth-1)
			{
				r=1;
				startButtonDirty=true;
			}
			else if(n.x>=1&&n.x<d.width-1&&n.y>=d.height-mainWidth+1&&n.y<d.height-1)
			{
				r=2;
				endButtonDirty=true;
			}
			else
			{
				k=mainWidth+(d.height-2*mainWidth-thumbSize)*(value-min)/(max-min);
				if(n.y>=k&&n.y<k+thumbSize)
				{
					r=5;
					thumbDirty=true;
				}
			}
		}
		if(r!=part_w_focus)
		{
			// The previous part is marked dirty so its hover look is removed; the new part was
			// flagged in the branches above.
			markPartDirty(part_w_focus);
			part_w_focus=r;
			repaint();
		}
		break;
	}
	
	case Event.MOUSE_EXIT:
		if(part_w_focus!=0)
		{
			markPartDirty(part_w_focus);
			part_w_focus=0;
			repaint();
		}
		break;
	
	case Event.MOUSE_DRAG:
		if(min<max&&pressedPart==5)
		{
			// Pointer minus half the thumb minus grabOffset gives the thumb start pixel; e.g.
			// pointer 105, thumbSize 24, grabOffset -5 gives 98, and valueFromPixel(98) =
			// (98-18)*100/140 = 57.
			setValue(valueFromPixel((horizontal?n.x:n.y)-thumbSize/2-grabOffset));
			break;
		}
		// Keeps the pointer current so repeated track steps stop when the thumb reaches it.
		if(pressedPart!=0)
		{
			pressedX=n.x;
			pressedY=n.y;
		}
		break;
		
	case Event.GOT_FOCUS:
		// Remembers the previous focus owner so mouse up can return focus to it.
		if(n.target==this)
			mwf=AwtFISTuiUtils.getPreviousFocus(this);
		m=false;
		break;
		
	case Event.LOST_FOCUS:
		mwf=null;
		m=false;
		break;
	
	default: m=false;
	
	}
	return m;
}

/**
 * Codes 10 and 20 have no flag of their own; the track flag covers them.
 */
private void markPartDirty(int part)
{
	if(part==1)
		startButtonDirty=true;
	else if(part==2)
		endButtonDirty=true;
	else if(part==5)
		thumbDirty=true;
}

/**
 * Recomputes the thumb start from the current value on every call and divides by max-min, so it
 * relies on min<max as checked when the press began.
 */
private void scrollStep(boolean oneUp)
{
int k,m;
	
	if(horizontal)
	{
		k=mainWidth+(size().width-(2*mainWidth)-thumbSize)*(value-min)/(max-min);
		m=pressedX;
				
	}
	else
	{
		k=mainWidth+(size().height-(2*mainWidth)-thumbSize)*(value-min)/(max-min);
		m=pressedY;
	}
	
	
	
	switch(pressedPart)
	{
		case 1:
			setValue(value-(oneUp?unitIncrement:lineIncrement));
			break;
		
		case 2:
			
			setValue(value+(oneUp?unitIncrement:lineIncrement));
			break;
		
		case 10:
			// Pages only while the pointer is before the thumb; e.g. pointer 50 with the thumb at
			// 88 steps down by blockIncrement.
			if(m<k)
				setValue(value-blockIncrement);
			break;
		
		case 20:
			if(m>=(k+thumbSize))
				setValue(value+blockIncrement);
			break;
		
		default:
			break;
	}
}

/**
 * Inverse of the position formula mainWidth+(track-thumbSize)*(value-min)/(max-min); when the
 * track is no longer than the thumb it keeps the current value instead of dividing by zero or a
 * negative. The result is not clamped here; setValue clamps it.
 */
private int valueFromPixel(int k)
{
	if(horizontal)
	{
		int d=size().width-(2*mainWidth);
		if(d<=thumbSize)
			return value;
		return min+((k-mainWidth)*(max-min)/(d-thumbSize));
	}
	int d=size().height-(2*mainWidth);
	if(d<=thumbSize)
		return value;
	return min+((k-mainWidth)*(max-min)/(d-thumbSize));
}

/**
 * Clamps to [min,max], e.g. 95+64 becomes 100; only a real change repaints and runs the action
 * task.
 */
private void setValue(int val)
{
	
	if(val<min)
		val=min;
	else if(val>max)
		val=max;
	
	
	if(val!=value)
	{
	 	value=val;
		trackDirty=true;
		repaint();
		new AwtFISTuiActionTask(this,605).executeAsync();
	}
	
}

/**
 * Redraws every part when isClipped reports true for the whole area, otherwise only the flagged
 * parts, clearing each flag as it is used.
 */
public void update(Graphics g)
{
	// if dim is null, let paint handle it!
	Dimension d = size();
	if(d==null)return;
	
	int width=d.width;
	int height=d.height;
	
	int PU=0;
	int PD=0;
	int PA=0;
	int C=0;
	
	if(isClipped(g,0,0,width,height))
	{
		PU=1;
		PD=1;
		PA=1;
		C=1;
	}
	else
	{
		if(startButtonDirty)
		{
			startButtonDirty=false;
			PU=1;
		}
		if(endButtonDirty)
		{
			endButtonDirty=false;
			PD=1;
		}
		if(trackDirty)
		{
			trackDirty=false;
			PA=1;
		}
		if(thumbDirty)
		{
			thumbDirty=false;
			C=1;
		}
	}
	
	Color m=getBackground();
	
	// Arrows are loaded once, left and right or up and down by orientation, and their disabled
	// copies are made with the darkened background; nothing happens until a background colour is
	// known.
	if(upa==null&&m!=null)
	{
		Color hcj=AwtFISTuiUtils.darkenColor(m,75);
		if(horizontal)
		{
			upa=AwtFISTuiUtils.loadImage("scrollleft.gif");
			downa=AwtFISTuiUtils.loadImage("scrollright.gif");
		}
		else
		{
			upa=AwtFISTuiUtils.loadImage("scrollup.gif");
			downa=AwtFISTuiUtils.loadImage("scrolldown.gif");
		}
		upaD=AwtFISTuiUtils.disableImage(upa,hcj);
		downaD=AwtFISTuiUtils.disableImage(downa,hcj);
	}
	
	// C1, the darkened background, fills the track; C2, the lightened one, marks the pressed track
	// segment.
	Color C1=null;
	Color C2=null;
	
	if(m!=null)
	{
		C1=AwtFISTuiUtils.darkenColor(m,75);
		C2=AwtFISTuiUtils.lightenColor(m,25);
	}
	
	// bar tiles
	if(buttonup==null&&useImages()&&m!=null)
	{
		int k;
		if(horizontal)
			k=height-2;
		else
			k=width-2;
		
		buttonup=AwtFISTuiUtils.getStyledFrameImageForColor(m,k,k,true,true,true,true,false,false,false);
		buttonover=AwtFISTuiUtils.getStyledFrameImageForColor(m,k,k,true,true,true,true,false,false,true);
		buttondown=AwtFISTuiUtils.getStyledFrameImageForColor(m,k,k,true,true,true,true,true,false,false);
		buttonflat=AwtFISTuiUtils.getStyledFrameImageForColor(AwtFISTuiUtils.darkenColor(m,75),k,k,true,true,true,true,false,false,false);
		
		if(horizontal)
		{
			// Thumb pieces are 8 pixels long and k across; the variants differ only in colour and
			// flag arguments.
			t_thumbbar=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,true,true,false,false,false,false);
			t_thumbbarP=AwtFISTuiUtils.getStyledFrameImage(C2,m,8,k,true,true,true,false,false,false,false);
			t_thumbbarF=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,true,true,false,false,false,true);
			t_thumbbarT=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,true,true,false,true,false,false);
			
			B_body8=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,false,true,false,false,false,false);
			B_body8F=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,false,true,false,false,false,true);
			B_body8T=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,false,true,false,true,false,false);
			
			B_body16=AwtFISTuiUtils.getStyledFrameImage(C1,m,16,k,true,false,true,false,false,false,false);
			B_body16F=AwtFISTuiUtils.getStyledFrameImage(C1,m,16,k,true,false,true,false,false,false,true);
			B_body16T=AwtFISTuiUtils.getStyledFrameImage(C1,m,16,k,true,false,true,false,true,false,false);
			
			B_body32=AwtFISTuiUtils.getStyledFrameImage(C1,m,32,k,true,false,true,false,false,false,false);
			B_body32F=AwtFISTuiUtils.getStyledFrameImage(C1,m,32,k,true,false,true,false,false,false,true);
			B_body32T=AwtFISTuiUtils.getStyledFrameImage(C1,m,32,k,true,false,true,false,true,false,false);
			
			T_thumbtile=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,false,true,true,false,false,false);
			T_thumbtileP=AwtFISTuiUtils.getStyledFrameImage(C2,m,8,k,true,false,true,true,false,false,false);
			T_thumbtileF=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,false,true,true,false,false,true);
			T_thumbtileB=AwtFISTuiUtils.getStyledFrameImage(C1,m,8,k,true,false,true,true,true,false,false);
		}
		else
		{
			t_thumbbar=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,true,true,false,true,false,false,false);
			t_thumbbarP=AwtFISTuiUtils.getStyledFrameImage(C2,m,k,8,true,true,false,true,false,false,false);
			t_thumbbarF=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,true,true,false,true,false,false,true);
			t_thumbbarT=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,true,true,false,true,true,false,false);
			
			B_body8=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,false,true,false,true,false,false,false);
			B_body8F=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,false,true,false,true,false,false,true);
			B_body8T=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,false,true,false,true,true,false,false);
			
			B_body16=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,16,false,true,false,true,false,false,false);
			B_body16F=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,16,false,true,false,true,false,false,true);
			B_body16T=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,16,false,true,false,true,true,false,false);
			
			B_body32=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,32,false,true,false,true,false,false,false);
			B_body32F=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,32,false,true,false,true,false,false,true);
			B_body32T=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,32,false,true,false,true,true,false,false);
			
			T_thumbtile=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,false,true,true,true,false,false,false);
			T_thumbtileP=AwtFISTuiUtils.getStyledFrameImage(C2,m,k,8,false,true,true,true,false,false,false);
			T_thumbtileF=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,false,true,true,true,false,false,true);
			T_thumbtileB=AwtFISTuiUtils.getStyledFrameImage(C1,m,k,8,false,true,true,true,true,false,false);
		}
	}
	
	boolean enabled=isEnabled();
	Image normalButton=buttonup;
	// The flat button is used when the bar is disabled or the range is empty.
	if((!enabled||min>=max)&&buttonflat!=null)
	{
		normalButton=buttonflat;
	}
	
	if(horizontal)
	{
		int off=width-2*mainWidth;
		
		if(PU!=0)
		{
			// Pressed wins over hovered, which wins over normal.
			Image button=pressedPart==1?buttondown:part_w_focus==1?buttonover:normalButton;
			if(button!=null)
			{
				g.drawImage(button,1,1,null);
			}
			else
			{
				g.setColor(Color.lightGray);
				g.fill3DRect(1,1,mainWidth-2,height-2,pressedPart!=1);
			}
			Image arrow=min<max?upa:upaD;
			if(arrow!=null)
			{
				int arrowWidth=arrow.getWidth(this);
				int arrowHeight=arrow.getHeight(this);
				// Size is -1 until the image has loaded; onImageLoaded then marks the button dirty
				// so a later update draws it.
				if(arrowWidth>0&&arrowHeight>0)
				{
					g.drawImage(arrow,(mainWidth-arrowWidth)/2,(height-arrowHeight)/2,this);
				}
			}
		}
		
		if(PD!=0)
		{
			Image button=pressedPart==2?buttondown:part_w_focus==2?buttonover:normalButton;
			if(button!=null)
			{
				g.drawImage(button,width-mainWidth+1,1,null);
			}
			else
			{
				g.setColor(Color.lightGray);
				g.fill3DRect(width-mainWidth+1,1,mainWidth-2,height-2,pressedPart!=2);
			}
			Image arrow=min<max?downa:downaD;
			if(arrow!=null)
			{
				int arrowWidth=arrow.getWidth(this);
				int arrowHeight=arrow.getHeight(this);
				if(arrowWidth>0&&arrowHeight>0)
				{
					g.drawImage(arrow,width-mainWidth+(mainWidth-arrowWidth)/2,(height-arrowHeight)/2,this);
				}
			}
		}
		
		// The thumb is redrawn with the track as well, since the track fill leaves the thumb area
		// out.
		if(PA!=0||C!=0)
		{
			if(enabled&&min<max)
			{
				int off0=mainWidth+(off-thumbSize)*(value-min)/(max-min);
				if(PA!=0)
				{
					Color C4=pressedPart==10?C2:C1;
					if(C4!=null)g.setColor(C4);
					g.fillRect(mainWidth,1,off0-mainWidth,height-2);
					
					C4=pressedPart==20?C2:C1;
					if(C4!=null)g.setColor(C4);
					g.fillRect(off0+thumbSize,1,width-mainWidth-(off0+thumbSize),height-2);
				}
				if(t_thumbbar!=null)
				{
					// Start piece: pressed thumb, hovered thumb, pressed track before the thumb,
					// else normal.
					g.drawImage(pressedPart==5?t_thumbbarT:part_w_focus==5?t_thumbbarF:pressedPart==10?t_thumbbarP:t_thumbbar,off0,1,null);
					// Fills the body between the two 8-pixel pieces with greedy 32, 16 and 8
					// tiles; for thumbSize 60 that is 32 at 8, 8 at 40 and 8 at 48, and the end
					// piece drawn at 52 covers the overrun.
					int k=8;
					while(k<thumbSize-8)
					{
						// fill the body with the widest pattern that fits
						int rest=thumbSize-8-k;
						if(rest>=32)
						{
							g.drawImage(pressedPart==5?B_body32T:part_w_focus==5?B_body32F:B_body32,off0+k,1,null);
							k+=32;
							continue;
						}
						if(rest>=16)
						{
							g.drawImage(pressedPart==5?B_body16T:part_w_focus==5?B_body16F:B_body16,off0+k,1,null);
							k+=16;
							continue;
						}
						g.drawImage(pressedPart==5?B_body8T:part_w_focus==5?B_body8F:B_body8,off0+k,1,null);
						k+=8;
					}
					g.drawImage(pressedPart==5?T_thumbtileB:part_w_focus==5?T_thumbtileF:pressedPart==20?T_thumbtileP:T_thumbtile,off0+thumbSize-8,1,null);
					// Ends update after the image thumb; the buttons were drawn above, so nothing
					// is skipped.
					return;
				}
				// Plain raised thumb when the tiles were not built.
				g.setColor(Color.lightGray);
				g.fill3DRect(off0,1,thumbSize,height-2,true);
			}
			else if(PA!=0)
			{
				// Disabled or empty range: the whole track is flat and no thumb is drawn.
				Color G=C1;
				if(G!=null)g.setColor(G);
				g.fillRect(mainWidth,1,width-2*mainWidth,height-2);
			}
		}
	}
	else
	{
		// Mirrors the horizontal branch with x and y swapped.
		int off=height-2*mainWidth;
		
		if(PU!=0)
		{
			Image button=pressedPart==1?buttondown:part_w_focus==1?buttonover:normalButton;
			if(button!=null)
			{
				g.drawImage(button,1,1,null);
			}
			else
			{
				g.setColor(Color.lightGray);
				g.fill3DRect(1,1,width-2,mainWidth-2,pressedPart!=1);
			}
			Image arrow=min<max?upa:upaD;
			if(arrow!=null)
			{
				int arrowWidth=arrow.getWidth(this);
				int arrowHeight=arrow.getHeight(this);
				if(arrowWidth>0&&arrowHeight>0)
				{
					g.drawImage(arrow,(width-arrowWidth)/2,(mainWidth-arrowHeight)/2,this);
				}
			}
		}
		
		if(PD!=0)
		{
			Image button=pressedPart==2?buttondown:part_w_focus==2?buttonover:normalButton;
			if(button!=null)
			{
				g.drawImage(button,1,height-mainWidth+1,null);
			}
			else
			{
				g.setColor(Color.lightGray);
				g.fill3DRect(1,height-mainWidth+1,width-2,mainWidth-2,pressedPart!=2);
			}
			Image arrow=min<max?downa:downaD;
			if(arrow!=null)
			{
				int arrowWidth=arrow.getWidth(this);
				int arrowHeight=arrow.getHeight(this);
				if(arrowWidth>0&&arrowHeight>0)
				{
					g.drawImage(arrow,(width-arrowWidth)/2,height-mainWidth+(mainWidth-arrowHeight)/2,this);
				}
			}
		}
		
		if(PA!=0||C!=0)
		{
			if(enabled&&min<max)
			{
				int off0=mainWidth+(off-thumbSize)*(value-min)/(max-min);
				if(PA!=0)
				{
					Color C4=pressedPart==10?C2:C1;
					if(C4!=null)g.setColor(C4);
					g.fillRect(1,mainWidth,width-2,off0-mainWidth);
					
					C4=pressedPart==20?C2:C1;
					if(C4!=null)g.setColor(C4);
					g.fillRect(1,off0+thumbSize,width-2,height-mainWidth-(off0+thumbSize));
				}
				if(t_thumbbar!=null)
				{
					g.drawImage(pressedPart==5?t_thumbbarT:part_w_focus==5?t_thumbbarF:pressedPart==10?t_thumbbarP:t_thumbbar,1,off0,null);
					int k=8;
					while(k<thumbSize-8)
					{
						// fill the body with the widest pattern that fits
						int rest=thumbSize-8-k;
						if(rest>=32)
						{
							g.drawImage(pressedPart==5?B_body32T:part_w_focus==5?B_body32F:B_body32,1,off0+k,null);
							k+=32;
							continue;
						}
						if(rest>=16)
						{
							g.drawImage(pressedPart==5?B_body16T:part_w_focus==5?B_body16F:B_body16,1,off0+k,null);
							k+=16;
							continue;
						}
						g.drawImage(pressedPart==5?B_body8T:part_w_focus==5?B_body8F:B_body8,1,off0+k,null);
						k+=8;
					}
					g.drawImage(pressedPart==5?T_thumbtileB:part_w_focus==5?T_thumbtileF:pressedPart==20?T_thumbtileP:T_thumbtile,1,off0+thumbSize-8,null);
					return;
				}
				g.setColor(Color.lightGray);
				g.fill3DRect(1,off0,width-2,thumbSize,true);
			}
			else if(PA!=0)
			{
				Color G=C1;
				if(G!=null)g.setColor(G);
				g.fillRect(1,mainWidth,width-2,height-2*mainWidth);
			}
		}
	}

}

public void paint(Graphics g)
{
	// Marking the track dirty also redraws the thumb.
	startButtonDirty=true;
	endButtonDirty=true;
	trackDirty=true;
	update(g);
}

public void reshape(int k,int n2,int K,int l)
{
	// Lets setValues notice the new length and recompute thumbSize even when the values are
	// unchanged.
	super.reshape(k,n2,K,l);
	setValues(value,min,max);
}

public void onWheelScrolled(int n)
{
	
	// Each notch moves by lineIncrement; n=3 adds 48 with the defaults, and a negative n moves
	// toward min.
	setValue(value + n * lineIncrement);
}

public int getValue()
{
	return value;
}

public int getMaximum()
{
	return max;
}

public int getMinimum()
{
	return min;
}

public void setValues(int value,int newMin,int newMax)
{
	// length starts at -1, so the first call always gets past this check.
	int newLength=horizontal?size().width:size().height;
	if(value==this.value&&newMin==min&&newMax==max&&newLength==length)
		return;
	
	length=newLength;
	
	// A range change redraws the buttons, since their arrows switch between normal and disabled.
	if(newMin!=min||newMax!=max)
	{
		min=newMin;
		max=newMax;
		startButtonDirty=true;
		endButtonDirty=true;
	}
	// Stored as given, without clamping.
	this.value=value;

	thumbSize = MINIMUMTHUMBSIZE;

	int track=length-2*mainWidth;
	if(track > 0 && max > min) {
		int newl;
		// Thumb length is track²/(track+range), never under 24: height 200 gives track 164, range
		// 100 gives 26896/264 = 101, range 1000 gives 23 and so stays 24.
		newl = track * track / (track + max - min);
		if(newl > thumbSize)
			thumbSize = newl;
	}
	
	trackDirty=true;
	
	repaint();
}

/**
 * increment is the first step of a button press, l the repeat and wheel step, page the track step.
 */
public void setIncrements(int increment, int l,int page)
{
	unitIncrement=increment;
	lineIncrement=l;
	blockIncrement=page;
}

/**
 * The shaded tiles need more than 256 colours; with fewer the bar is drawn with plain rectangles.
 */
private boolean useImages()
{
	return getToolkit().getColorModel().getPixelSize()>8;
}

/**
 * Arrows load asynchronously; marks the button that shows the loaded image dirty.
 */
protected void onImageLoaded(Image data)
{
	if(data==upa||data==upaD)
	{
		startButtonDirty=true;
	}
			
	if(data==downa||data==downaD)
	{
		endButtonDirty=true;
	}

}

/**
 * F equal to 1 makes a vertical bar; any other value makes it horizontal.
 */
public AwtFISTuiScrollbar(int F)
{
	unitIncrement=(1);
	lineIncrement=(16);
	blockIncrement=(64);
	min=(0);
	max=100;
	value=50;
	length=-1;
	mainWidth=18;
	thumbSize=MINIMUMTHUMBSIZE;
	part_w_focus=0;
	pressedPart=0;
	mwf=null;
	
	horizontal=(F!=1);
}

public AwtFISTuiScrollbar()
{
	// Vertical by default.
	this(1);
}

}
