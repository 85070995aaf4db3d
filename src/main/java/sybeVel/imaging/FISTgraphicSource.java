package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * Every state query is a separate boolean, so an implementation must answer each one.
 */
public interface FISTgraphicSource extends FISTobj
{
	void draw(FISTgraphicDest dest);

	boolean isEmpty();

	boolean isSolid();

	boolean isClipped();

	boolean isCached();

	boolean isTransparent();

	boolean isLocked();

	boolean isSelected();

	boolean isHidden();

	boolean isAnimated();

	boolean isReadOnly();

	boolean isEnabled();

	boolean isDirty();

	boolean isFocused();

	boolean isExpanded();

	boolean isGrouped();
}
