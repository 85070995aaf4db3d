/*
 * Shared integer codes that implementing or referring classes use by name. As interface fields
 * they are implicitly public, static and final, so the written modifiers add nothing.
 */
package sybeVel.imaging;

/** Various shared constants. */
public interface FISTimaging
{
    /**
     * Within each blank-line group the values run in descending order. Nothing makes the values
     * unique across groups.
     */
    public static final int            CODE_43                    = 43;
    public static final int            CODE_42                    = 42;
    public static final int            CODE_41                    = 41;
    public static final int            CODE_40                    = 40;
    
    public static final int            CODE_33                    = 33;
    
    public static final int            CODE_32                    = 32;
    public static final int            CODE_31                    = 31;
    public static final int            CODE_30                    = 30;
    
    public static final int            CODE_22                    = 22;
    public static final int            CODE_21                    = 21;
    public static final int            CODE_20                    = 20;
    
    public static final int            CODE_10                    = 10;
    
    /**
     * CODE_3B, CODE_2B and CODE_1B have the same values as CODE_3, CODE_2 and CODE_1, so any code
     * that compares the raw ints cannot tell a B constant from its plain counterpart.
     */
    public static final int            CODE_3B                    = 3;
    public static final int            CODE_2B                    = 2;
    public static final int            CODE_1B                    = 1;
    
    public static final int            CODE_101                   = 101;
    
    public static final int            CODE_51                    = 51;
    public static final int            CODE_11                    = 11;
    
    /**
     * The values in this group range from 100 down to 1, and the values 3, 2 and 1 repeat ones
     * already defined above.
     */
    public static final int            CODE_100                   = 100;
    public static final int            CODE_60                    = 60;
    public static final int            CODE_55                    = 55;
    public static final int            CODE_50                    = 50;
    public static final int            CODE_6                     = 6;
    public static final int            CODE_5                     = 5;
    public static final int            CODE_4                     = 4;
    public static final int            CODE_3                     = 3;
    public static final int            CODE_2                     = 2;
    public static final int            CODE_1                     = 1;
}
