package sybeVel;

import sybeVel.imaging.FISTraster;

/**
 * The system clipboard, holding an image and a text, each with a getter and a setter.
 */
public interface FISTsystemUI 
{

public FISTraster getClipboardImage();
public void setClipboardImage(FISTraster r);

public String getClipboardText();
public void setClipboardText(String s);

}
