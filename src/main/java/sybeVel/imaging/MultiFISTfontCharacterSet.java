package sybeVel.imaging;

import sybeVel.IntFISTvector;

import java.util.Vector;

/**
 * Character set combining several character sets
 */
public class MultiFISTfontCharacterSet extends BaseFISTimaging implements FISTfontCharacterSet
{
    // collects the character codes of all sets
    public int[] getCodes()
    {
        // Returns the union of all sets' codes in set order, or null when no set returns codes.
        IntFISTvector codeset = null;
        if(sets != null)
        {
            // iterate over the sets
            for(int i=0; i<sets.size(); i++)
            {
                int[] codes = ((FISTfontCharacterSet)sets.elementAt(i)).getCodes();

                if(codes != null)
                {
                    // the codes of the first set need no duplicate check
                    boolean threshold = true;
                    // Duplicates are checked only against codes already collected, so repeats
                    // inside the first set are kept.
                    if(codeset == null)
                    {
                        codeset = new IntFISTvector();
                        threshold = false;
                    }
                    for(int j=0; j<codes.length; j++)
                    {
                        // add the code unless it is already present
                        if(threshold == false || !codeset.contains(codes[j]))
                        {
                            codeset.addElement(codes[j]);
                        }
                    }
                }
            }
        }
        if(codeset != null)
        {
            // construct integer array containing the char codes
            int[] intContainer = new int[codeset.size()];

            // transfer vector elements to the array
            codeset.copyTo(intContainer);

            // free the vector and return the array
            codeset.release();
            return intContainer;
        }
        return null;
    }

    // get the name of the first entry matching chCode
    public String getName(int chCode)
    {
        // Sets are searched in the order they were added, so an earlier set wins when names
        // overlap.
        if(sets != null)
        {
            // return the first name found in the sets
            for(int j = 0; j < sets.size(); j++)
            {
                String setchName = ((FISTfontCharacterSet)sets.elementAt(j)).getName(chCode);

                if( setchName != null)
                {
                    return setchName;
                }
            }
        }
        return null;
    }

    // queries the code matching the character name
    public int getCode(String char_name)
    {
        if(sets != null)
        {
            // return the first code found in the sets
            for(int i=0; i<sets.size(); i++)
            {
                int chSetCode = (((FISTfontCharacterSet)sets.elementAt(i)).getCode(char_name));

                // A negative code from a set means not found, so the search moves on to the next
                // set.
                if(chSetCode >= 0)
                {
                    return chSetCode;
                }
            }
        }
        // not found or no sets
        return -1;
    }

    protected void dispose()
    {
        // drop the stored character sets
        if (sets != null)
        {
            // The sets are dropped before the base class disposes.
            sets.removeAllElements();
            sets = null;
        }
        super.dispose();
    }

    public void addSet(FISTfontCharacterSet charSet)
    {
        // append character set to storage
        if(charSet != null)
        {
            // Each added set is acquired, and the order of addition decides precedence in getName
            // and getCode.
            reference(charSet);
            sets.addElement(charSet);
        }
    }

    private Vector sets = new Vector();
}
