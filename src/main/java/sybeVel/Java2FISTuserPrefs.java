/*
 * Reads and writes user preference strings and booleans in the node named by the constructor's
 * argument, under the Java user root. Put, remove and clear mark it dirty, and save flushes only
 * then; after save, gets answer their defaults and changes are ignored.
 */
package sybeVel;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class Java2FISTuserPrefs implements FISTuserPrefs {
	private boolean dirty = false ;
	private Preferences prefs = rootNode() ;
	public void save() {
		if( prefs != null ) {
			if( dirty ) {
				try {
					prefs.flush() ;
				} catch( BackingStoreException e ) {

				}
			}
			// After this, a second save does nothing.
			prefs = null ;
		}
	}
	public void clear() {
		if( prefs != null ) {
			try {
				prefs.clear() ;
				dirty= true ;
			} catch( BackingStoreException e ) {

			}
		}
	}
	public void remove( String key0 ) {
		if( prefs != null ) {
			prefs.remove( toKey( key0 )) ;
			dirty = true ;
		}
	}
	public boolean getBoolean( String key0, boolean def) {
		if( prefs != null ) {
			return( prefs.getBoolean( toKey( key0), def)) ;
		} else return( def) ;
	}
	public void putBoolean( String key0, boolean val) {
		if( prefs != null ) {
			prefs.putBoolean( toKey( key0), val) ;
			dirty = true ;
		}
	}
	public String getString( String key0, String defVal) {
		if( prefs != null ) {
			return( prefs.get( toKey( key0), defVal)) ;
		} else return( defVal) ;
	}
	public void putString( String key0, String val) {
		if( prefs != null ) {
			prefs.put( toKey( key0), val) ;
			dirty = true ;
		}
	}
	private String toKey( String key0) {
		return( key0) ;
	}
	private Preferences rootNode() {
		return( Preferences.userRoot()) ;
	}
	public Java2FISTuserPrefs( String base) {
		// The field initializer has already set prefs to the user root when this runs.
		if( prefs != null) {
			prefs= prefs.node( base) ;
		}
	}
}
