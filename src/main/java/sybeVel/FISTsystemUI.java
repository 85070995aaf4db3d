package sybeVel;

import sybeVel.imaging.FISTraster;

/**
 * Pairs a raster with a title string, each with a getter and a setter.
 */
public interface FISTsystemUI 
{

public FISTraster getRaster();
public void setRaster(FISTraster r);

public String getTitle();
public void setTitle(String s);

}
