/*
 * Carries the inputs of one document export request to the engine. It holds either an array of
 * docs or a single doc, paired with viewable specs (as a grid or an array) or with plain specs (as
 * an array or a single spec), plus a name and three switches. Each constructor fills only its own
 * subset of fields and leaves the rest null or false. Every document and spec a constructor stores
 * is passed to reference. An output generator and a display can be attached afterwards through
 * chained setters.
 */
package sybeVel.engine;

import sybeVel.FISTprogress;
import sybeVel.StdFISTprogress;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;

public class DocexportFISTengineRequest extends BaseFISTengineRequest 
{
    /**
     * Only the three single-document constructors set this; the array constructors leave it null.
     */
    private FISTdoc doc = null;
    
    /**
     * The grid goes through clearArrayRecursive because it holds arrays of arrays, while the flat
     * arrays use clearArray.
     */
    protected void dispose()
    {	    
	    doc = null;
	    spec = null;
	    clearArray(viewableSpecArray);
	    viewableSpecArray = null;
	    clearArray(docs);
	    docs = null;
	    clearArray(specs);
	    specs = null;
	    clearArrayRecursive(viewableSpecGrid);
	    viewableSpecGrid = null;
	    name = null;
	    outputGen = null;
	    super.dispose();
    }
  
    private FISTengineOutputGen outputGen;
    public FISTengineOutputGen getOutputGen(){return outputGen;}
    
    private DisplayFISTengine display;
    public DisplayFISTengine getDisplay(){return display;}
    
    private boolean exportFlag;
    public boolean getExportFlag(){return exportFlag;}
    
    private boolean lastFlag;
    public boolean getLastFlag(){return lastFlag;}
    
    private boolean keepOriginal;
    public boolean getKeepOriginal(){return keepOriginal;}
    
    private String name;
    public String getName(){return name;}
    
    private FISTdocViewableSpec viewableSpecGrid[][];
    public FISTdocViewableSpec[][] getViewableSpecGrid(){return viewableSpecGrid;}
    
    private FISTdocSpec specs[];
    public FISTdocSpec[] getSpecs(){return specs;}
    
    private FISTdocSpec spec;
    public FISTdocSpec getSpec(){return spec;}
    
    private FISTdoc docs[];
    public FISTdoc[] getDocs(){return docs;}
    
    private FISTdocViewableSpec[] viewableSpecArray;
    public FISTdocViewableSpec[] getViewableSpecArray(){return viewableSpecArray;}
    
    public FISTdoc getDoc(){return doc;}
      
    /**
     * Builds a two-level progress, a 'Page' master with a '%' child created with 100. The master
     * is registered through setProgress, and that same object is returned.
     */
    public FISTprogress createProgress() 
    {
	StdFISTprogress tprogress = new StdFISTprogress("%",false, 100);     
	StdFISTprogress progress1 = new StdFISTprogress("Page",true);          // Master
	progress1.addChild(tprogress);
	
	setProgress(progress1);
	
	return progress1;
    }
    
    /**
     * Returns this so the call can be chained after the constructor; unlike setDisplay, the
     * generator is not passed to reference.
     */
    public DocexportFISTengineRequest setOutputGen(FISTengineOutputGen outputGen) 
    {
	this.outputGen = outputGen;
	return this;
    }
    
    public  DocexportFISTengineRequest setDisplay(DisplayFISTengine display) 
    {
		this.display = display;
		reference(display); 
		return this;
    }  
    
    /**
     * Grid form, so exportFlag stays false. A null grid or a null row is skipped, but null
     * elements inside a row are still passed to reference.
     */
    public DocexportFISTengineRequest(FISTdoc docs[], FISTdocViewableSpec viewableSpecGrid[][], String name, boolean keepOriginal, boolean lastFlag) 
    {
		this.docs = docs;
		this.viewableSpecGrid = viewableSpecGrid;
		this.name = name;
		this.keepOriginal = keepOriginal;
		this.lastFlag = lastFlag;

		if (this.docs!= null)
		{
			for(int i=0; i<this.docs.length ; i++)
			{
				reference(this.docs[i]);
			}
		}
	    
		if (this.viewableSpecGrid!= null)
		{
		    for (int i=0; i<this.viewableSpecGrid.length; i++)
		    {
				FISTdocViewableSpec specArray[] = this.viewableSpecGrid[i];
			
				if (specArray!=null)
				{	    
				    for (int j=0; j<specArray.length; j++)
				    {
					reference(specArray[j]);
				    }
				}
		    }
		}
	}
    
     /**
      * Array form with plain specs, where the last argument becomes exportFlag. Every spec
      * element, null or not, is passed to reference.
      */
     public DocexportFISTengineRequest(FISTdoc doc[], FISTdocSpec specs[], String name, boolean keepOriginal, boolean lastFlag, boolean setting) 
     {
		docs = doc;
		this.specs = specs;
		this.name = name;
		this.keepOriginal = keepOriginal;
		this.lastFlag = lastFlag;
		this.exportFlag = setting;

		if (docs!= null)
		{
			for(int i=0; i<docs.length ; i++)
			{
				reference(docs[i]);
			}
		}
	    
		if (this.specs!= null)
		{
		    for (int i=0; i<this.specs.length; i++)
		    {
				FISTdocSpec specArray = this.specs[i];
			
				reference(specArray);
		    }
		}
	}
    
    /**
     * doc is passed to reference even when it is null, and so is each array element.
     */
    public DocexportFISTengineRequest(FISTdoc doc, FISTdocViewableSpec viewableSpecArray[], String name, boolean keepOriginal, boolean lastFlag) 
    {
		this.doc = doc;
		this.viewableSpecArray = viewableSpecArray;
		this.name = name;
		this.keepOriginal = keepOriginal;
		this.lastFlag = lastFlag;
		reference(this.doc);
		if (this.viewableSpecArray!= null)
		{
			for(int i=0; i<this.viewableSpecArray.length ; i++)
			{
				reference(this.viewableSpecArray[i]);
			}
		}
	} 
    
        public DocexportFISTengineRequest(FISTdoc doc, FISTdocSpec spec, String name, boolean keepOriginal, boolean lastFlag, boolean exportFlag) 
        {
	    this.doc = doc;
            this.spec = spec;
            this.name = name;
	    this.keepOriginal = keepOriginal;
            this.lastFlag = lastFlag;
            this.exportFlag = exportFlag; 
            reference(this.doc);
            reference(this.spec);
            
        }
    
        /**
         * Only doc and name are set: keepOriginal, lastFlag and exportFlag stay false, and no spec
         * of any form is held.
         */
        public DocexportFISTengineRequest(FISTdoc doc, String name)
        {
            this.doc = doc;
            this.name = name;
            reference(this.doc);
        }
    
}
