package sybeVel.imaging.screen;

import sybeVel.FISTobj;

/**
 * A member of a screen group: shown, hidden, sized and tinted by the group that holds it.
 */
public interface FISTscreenGroupable extends FISTobj {
	public boolean takeDoubleClick();
	public boolean isSelected();
	public void deselect();
	public void select();
	public void setOpacity(double f);
	public void setColor(int c);
	public void hide();
	public void show();
	public void setPosition(int x,int y);
	public int getHeight();
	public int getWidth();
	public void setMaxWidth(int i);
	public void setSize(int wd,int hr);
	public int getUserValue();
}
