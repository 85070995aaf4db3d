/*
 * Base for annotation tool buttons that tie one element type to an annotate client. On each client
 * update, loadFromAnnotateClient lights the button only when the client's mode equals
 * getElementType and, unless matchAll is set, the selected element carries this bean's name. On
 * action, writeToAnnotateClient builds an element through the createElement hook and names it the
 * same way. It copies geometry from the client's default element as the copy flags allow, loads
 * named props, can counter raster rotation, and hands mode and element to the client. Subclasses
 * supply createElement and getElementType and tune the flags through the protected setters.
 */
package sybeVel.beans.awt;

import sybeVel.BaseFISTpropsLoader;
import sybeVel.FISTpropsObj;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.annot.FISTannotElem;

public class BaseAnnotToolAwtFISTbean extends BaseAnnotateToolAwtFISTbean
{
	// props:
	private String propsName;

	private boolean autoLoad;
	private boolean applyRotation;
	private boolean copyBounds;
	private boolean copySize;
	private boolean copyPosition;
	private String idSuffix;
	private boolean matchAll = false;
	/**
	 * Runtime class name captured in the constructor; together with idSuffix it forms the element
	 * name that both the load and write paths use.
	 */
	private String beanClassName;

	//##################################################################
	//# Base property accessors
	//##################################################################

	public void setPropsName( String propsName )
	{
		this.propsName = propsName;
	}

	public String getPropsName()
	{
		return propsName;
	}

	public void setAutoLoad( boolean autoLoad )
	{
		this.autoLoad = autoLoad;
	}

	public boolean isAutoLoad()
	{
		return autoLoad;
	}

	//##################################################################
	//# Protected methods
	//##################################################################

	protected FISTannotElem createElement()
	{
		return null;
	}

	protected int getElementType()
	{
		return 0;
	}
	protected void loadFromAnnotateClient(AnnotateFISTclient tclient)
	{
		boolean active = false;
		// The mode must match first: with the base getElementType of 0, only a client in mode 0
		// can make this bean active.
		if (tclient.getMode() == getElementType())
		{
			if (matchAll)
				active = true;
			else
			{
				// Example: class name pkg.Tool with suffix "2" gives "pkg.Tool2", which must equal
				// the selected element's name exactly; a null selection leaves the bean inactive.
				String name = beanClassName;
				if (idSuffix != null)
					name += idSuffix;
				FISTannotElem elem = tclient.getSelected();
				if ((elem != null) && name.equals(elem.getName()))
					active = true;
			}
		}
		setActive(active);
	}

	protected void writeToAnnotateClient(AnnotateFISTclient tclient)
	{
		int type = getElementType();
		// With the base createElement returning null, nothing is built and the client still
		// receives the mode, with a null element.
		FISTannotElem elem = createElement();
		if (elem != null)
		{
			String name = beanClassName;
			if (idSuffix != null)
				name += idSuffix;
			elem.setName(name);
			FISTannotElem source = tclient.getDefaultElem();
			// Values are copied from the client's reference element, its default element (the one
			// default_annot_options fills), not from the last mark, whose position a new mark would
			// share. By default position and size are copied but bounds are not.
			if (source != null)
			{
				if (copyPosition)
					elem.setSecondPosition(source.getPosition());
				if (copySize)
					elem.setSize(source.getSize());
				if (copyBounds)
				{
					elem.setPosition(source.getPosition());
					elem.setSecondPosition(source.getSecondPosition());
				}
			}

			// Props load only into elements that implement FISTpropsObj; for other element types
			// propsName has no effect.
			if (propsName != null)
			{
				if (elem instanceof FISTpropsObj)
					BaseFISTpropsLoader.loadProps(propsName, (FISTpropsObj)elem);
			}

			// counter the current raster rotation
			if (applyRotation)
			{
				FISTrasterTransform trans = tclient.getTransform();
				if (trans != null)
				{
					// A depth of 90.0 sets the element's rotation to -90.0; a depth of exactly 0.0
					// leaves the element's rotation as created.
					double depth = trans.getDepth();
					if (depth != 0.0)
						elem.setRotation(-depth);
				}
			}
		}
		// Runs whether or not an element was created, so the client's mode always switches to this
		// bean's type.
		tclient.applyModeAndElem(type,elem);
	}

	protected boolean isEnabledForAnnotateClient(AnnotateFISTclient tclient)
	{
		return true;
	}

	protected void setApplyRotation( boolean applyRotation )
	{
		this.applyRotation = applyRotation;
	}

	protected void setCopyBounds( boolean copyBounds )
	{
		this.copyBounds = copyBounds;
	}

	protected void setCopySize( boolean copySize )
	{
		this.copySize = copySize;
	}

	protected void setCopyPosition( boolean copyPosition )
	{
		this.copyPosition = copyPosition;
	}

	protected void setIdSuffix( String idSuffix )
	{
		this.idSuffix = idSuffix;
	}

	protected void setMatchAll( boolean matchAll )
	{
		this.matchAll = matchAll;
	}

	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseAnnotToolAwtFISTbean()
	{
		super();
		idSuffix = null;
		copyPosition = true;
		copySize = true;
		copyBounds = false;
		applyRotation = false;
		autoLoad = false;
		propsName = null;
		// getClass() yields the concrete subclass, so each tool type produces and matches its own
		// element names.
		beanClassName = getClass().getName();
	}
}
