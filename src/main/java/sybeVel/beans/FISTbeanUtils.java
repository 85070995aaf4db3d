/*
 * Links beans that share named variables (auto types) and hands each receiving bean the value of
 * its nearest supplier, and separately keeps a table of global properties whose changes are
 * broadcast to a list of beans. One lazily created instance backs the static Global methods; set,
 * add, send and register create it on demand, while the others return quietly when none exists.
 * Registrations, removals and messages are only queued; runOn, the runnable given to the bean
 * queue, later drains both queues under the record table's lock and pushes values to the receiving
 * beans. destroy detaches everything, so a later creating call starts over.
 */
package sybeVel.beans;

import sybeVel.BaseFIST;
import sybeVel.FISTobj;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueRunnable;
import sybeVel.LocalFISTenvDestroyable;
import sybeVel.LocalFISTenvironment;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FISTbeanUtils implements LocalFISTenvDestroyable, FISTqueueRunnable
{
	public void destroy()
	{
		// Cleared first so static calls made during teardown no longer reach this instance; a
		// creating call would build a new one.
		clearInstance();
		
		Hashtable old_data = null;
		BaseFIST old_queue = null;
		BaseFIST old_queue2 = null;
		
		// Fields are swapped to null under the instance lock, so every synchronized method and the
		// snapshot at the start of runOn see the destroyed state at once.
		synchronized( this )
		{
			old_data = autoTypeRecs;
			autoTypeRecs = null;
			
			old_queue = beanQueue;
			beanQueue = null;
			
			old_queue2 = valueQueue;
			valueQueue = null;
			
			if( beanList != null )
			{
				beanList.removeAllElements();
				beanList = null;
			}
			
			if( properties != null )
			{
				properties.clear();
				properties = null;
			}
		}
		
		if( old_queue != null )
		{
			old_queue.release();
		}
		
		if( old_queue2 != null )
		{
			old_queue2.release();
		}
		
		// Records are torn down under the table's lock, which runOn holds while processing them.
		if( old_data != null )
		synchronized( old_data )
		{
			Enumeration e = old_data.elements();
			
			while( e.hasMoreElements() )
			{
				FISTbeanUtilsAutoTypeRec ttype_rec = ( FISTbeanUtilsAutoTypeRec )e.nextElement();
				
				if( ttype_rec == null )
				{
					continue;
				}
				
				ttype_rec.auto_type = null;
				
				// A FISTobj default gets setLevel(1), the same treatment runOn gives a default it
				// replaces.
				if( ttype_rec.default_obj != null )
				{
					if( ttype_rec.default_obj instanceof FISTobj )
					{
						( ( FISTobj )ttype_rec.default_obj ).setLevel( 1 );
					}
					
					ttype_rec.default_obj = null;
				}
				
				if( ttype_rec.masters != null )
				{
					ttype_rec.masters.removeAllElements();
					ttype_rec.masters = null;
				}
				
				if( ttype_rec.slaves != null )
				{
					ttype_rec.slaves.removeAllElements();
					ttype_rec.slaves = null;
				}
			}
			
			old_data.clear();
		}
		
		return;
	}
	
	/**
	 * Snapshots the table and both queues under the instance lock, then works under the table
	 * lock: it collapses queued bean requests, strips removed beans from every record, files new
	 * beans as masters or slaves, applies queued defaults, and finally refreshes the slaves of
	 * every record touched.
	 */
	public void runOn( FISTqueue tqueue )
	{
		Hashtable old_data = null;
		FISTqueue old_queue = null;
		FISTqueue old_queue2 = null;
		
		synchronized( this )
		{
			old_data = autoTypeRecs;
			old_queue = beanQueue;
			old_queue2 = valueQueue;
		}
		
		// After destroy there is no table, so anything still queued is dropped.
		if( old_data == null ) { return; }
		
		synchronized( old_data )
		{
		Vector new_beans = null;
		Vector trashed_beans = null;
		
		// entries with a value register a bean, entries without one remove it
		while( old_queue != null )
		{
			FISTbean tbean = ( FISTbean )old_queue.poll();
			
			if( tbean == null ) { break; }
			
			// A register cancels an earlier pending unregister of the same bean and vice versa, so
			// the last request wins; for example, register, unregister, register leaves the bean
			// only in new_beans.
			if( old_queue.get() != null )
			{
				boolean ok = true;
				
				if( new_beans == null )
				{
					new_beans = new Vector();
				}
				else
				if( new_beans.contains( tbean ) )
				{ ok = false; }
				
				if( ok ){ new_beans.addElement( tbean ); }
				
				if( ( trashed_beans != null )&&( trashed_beans.contains( tbean ) ) )
				{
					trashed_beans.removeElement( tbean );
				}
			}
			else
			{
				if( ( new_beans != null )&&( new_beans.contains( tbean ) ) )
				{
					new_beans.removeElement( tbean );
				}
				
				boolean ok = true;
				
				if( trashed_beans == null )
				{
					trashed_beans = new Vector();
				}
				else
				if( trashed_beans.contains( tbean ) )
				{ ok = false; }
				
				if( ok ){ trashed_beans.addElement( tbean ); }
			}
		}
		
		// Nothing changed and no message waits, so no refresh is needed.
		if( ( new_beans == null )&&( trashed_beans == null )&&( ( old_queue2 == null )||( old_queue2.isEmpty() ) ) )
		{ return; }
		
		Vector tupdated = new Vector();
		
		if( trashed_beans != null )
		{
			// Each removed bean is taken out of every record, and any record it left is queued for
			// the refresh so its slaves choose a new source.
			Enumeration e = old_data.elements();
			
			while( e.hasMoreElements() )
			{
				FISTbeanUtilsAutoTypeRec ttype_rec = ( FISTbeanUtilsAutoTypeRec )e.nextElement();
				
				if( ttype_rec == null )
				{
					continue;
				}
				
				boolean trashed_beans_ok = false;
				
				for( int i = 0; i < trashed_beans.size(); i++ )
				{
					FISTbean tbean = ( FISTbean )trashed_beans.elementAt( i );
					
					// masters and slaves are never null here, because the record constructor
					// creates them and only destroy clears them after detaching the table.
					if( ttype_rec.masters.contains( tbean ) )
					{
						ttype_rec.masters.removeElement( tbean );
						trashed_beans_ok = true;
					}
					
					if( ttype_rec.slaves.contains( tbean ) )
					{
						ttype_rec.slaves.removeElement( tbean );
						trashed_beans_ok = true;
					}
				}
				
				if( ( trashed_beans_ok )&&( ! tupdated.contains( ttype_rec ) ) )
				{
					tupdated.addElement( ttype_rec );
				}
			}
			
			trashed_beans.removeAllElements();
		}
		
		if( new_beans != null )
		{
			for( int i = 0; i < new_beans.size(); i++ )
			{
				FISTbean tbean = ( FISTbean )new_beans.elementAt( i );
				String[] auto_types = tbean.getAutoTypes();
				
				if( auto_types == null )
				{
					continue;
				}
				
				for( int j = 0; j < auto_types.length; j++ )
				{
					FISTbeanUtilsAutoTypeRec ttype_rec = ( FISTbeanUtilsAutoTypeRec )old_data.get( auto_types[ j ] );
					
					if( ttype_rec == null )
					{
						ttype_rec = new FISTbeanUtilsAutoTypeRec();
						ttype_rec.auto_type = auto_types[ j ];
						
						old_data.put( auto_types[ j ], ttype_rec );
					}
					
					// The role is fixed from the bean's value at registration: non-null makes it a
					// master (supplier) of that variable, null a slave (receiver). One bean can be
					// master of one variable and slave of another, and registering again
					// reclassifies it.
					if( tbean.getValue( auto_types[ j ] ) != null )
					{
						if( ! ttype_rec.masters.contains( tbean ) )
						{
							ttype_rec.masters.addElement( tbean );
						}
						
						if( ttype_rec.slaves.contains( tbean ) )
						{
							ttype_rec.slaves.removeElement( tbean );
						}
					}
					else
					{
						if( ttype_rec.masters.contains( tbean ) )
						{
							ttype_rec.masters.removeElement( tbean );
						}
						
						if( ! ttype_rec.slaves.contains( tbean ) )
						{
							ttype_rec.slaves.addElement( tbean );
						}
					}
					
					if( ! tupdated.contains( ttype_rec ) )
					{
						tupdated.addElement( ttype_rec );
					}
				}
			}
			
			new_beans.removeAllElements();
		}
		
		if( old_queue2 != null )
		{
			while( true )
			{
				// Each message sets a variable's fallback default; an unknown name gets a record
				// with no beans, so the default is ready for slaves that register later. A null
				// value clears the default.
				String arg_name = ( String )old_queue2.poll();
				
				if( arg_name == null )
				{
					break;
				}
				
				Object arg_value = old_queue2.get();
				
				FISTbeanUtilsAutoTypeRec ttype_rec = ( FISTbeanUtilsAutoTypeRec )old_data.get( arg_name );
				
				if( ttype_rec == null )
				{
					ttype_rec = new FISTbeanUtilsAutoTypeRec();
					ttype_rec.auto_type = arg_name;
					
					old_data.put( arg_name, ttype_rec );
				}
				else
				if( ttype_rec.default_obj != null )
				{
					// The old FISTobj default gets setLevel(1) before it is replaced, and the new
					// one is retained while the record holds it.
					if( ttype_rec.default_obj instanceof FISTobj )
					{
						( ( FISTobj )ttype_rec.default_obj ).setLevel( 1 );
					}
				}
				
				ttype_rec.default_obj = arg_value;
				
				if( ttype_rec.default_obj instanceof FISTobj )
				{
					( ( FISTobj )ttype_rec.default_obj ).retain();
				}
				
				if( ! tupdated.contains( ttype_rec ) )
				{
					tupdated.addElement( ttype_rec );
				}
			}
		}
		
		if( tupdated.size() <= 0 )
		{ return; }
		
		for( int i = 0; i < tupdated.size(); i++ )
		{
			FISTbeanUtilsAutoTypeRec ttype_rec = ( FISTbeanUtilsAutoTypeRec )tupdated.elementAt( i );
			
			// Every slave of a touched record is reassigned, even if its best source is unchanged.
			for( int j = 0; j < ttype_rec.slaves.size(); j++ )
			{
				FISTbean tbean = ( FISTbean )ttype_rec.slaves.elementAt( j );
				
				Object best_match = null;
				int best_distance = -1;
				
				for( int k = 0; k < ttype_rec.masters.size(); k++ )
				{
					FISTbean tmaster = ( FISTbean )ttype_rec.masters.elementAt( k );
					
					// The slave judges the distance; a negative result means this master may not
					// supply it. Strict less-than keeps the earliest master on ties: distances 3,
					// -1, 1 pick the third, and 2, 2 pick the first.
					int tdistance = tbean.distanceTo( tmaster );
					
					if( tdistance < 0 )
					{
						continue;
					}
					else
					if( ( best_distance < 0 )||( tdistance < best_distance ) )
					{
						best_match = tmaster.getValue( ttype_rec.auto_type );
						best_distance = tdistance;
					}
				}
				
				// If no master qualifies, or the nearest one now returns null, the default is
				// used, which may itself be null; a farther master is not tried.
				if( best_match == null )
				{
					best_match = ttype_rec.default_obj;
				}
				
				tbean.setValue( ttype_rec.auto_type, best_match );
				
				best_match = null;
			}
		}
		
		tupdated.removeAllElements();
		}
		
		return;
	}
	
	/**
	 * Reads the broadcast property table, which is separate from the auto-type records; returns
	 * null after destroy.
	 */
	public synchronized Object getValue( String arg_name )
	{
		if( ( arg_name == null )||( properties == null ) )
		{ return null; }
		else
		{ return properties.get( arg_name ); }
	}
	
	public static Object getGlobalValue( String arg_name )
	{
		FISTbeanUtils u = getInstance();
		
		if( u == null ){ return null; }
		
		return u.getValue( arg_name );
	}
	
	/**
	 * Returns 1 when a value is stored, else 0, including after destroy.
	 */
	public synchronized int hasValue( String arg_name )
	{
		if( ( arg_name == null )||( properties == null )||( properties.get( arg_name ) == null ) )
		{ return 0; }
		else
		{ return 1; }
	}
	
	public static int hasGlobalValue( String arg_name )
	{
		FISTbeanUtils u = getInstance();
		
		if( u == null ){ return 0; }
		
		return u.hasValue( arg_name );
	}
	
	/**
	 * Null names and values are ignored, so a property cannot be cleared. onValueChanged carries
	 * no name and runs while this lock is held.
	 */
	public synchronized void setValue( String arg_name, Object arg_value )
	{
		if( ( arg_name == null )||( arg_value == null )||( properties == null ) )
		{
			return;
		}
		
		properties.put( arg_name, arg_value );
		
		// beanList is non-null whenever properties is, because both are created in the constructor
		// and cleared together in destroy.
		for( int i = 0; i < beanList.size(); i++ )
		{
			FISTbean tbean = ( FISTbean )beanList.elementAt( i );
			
			tbean.onValueChanged();
			tbean = null;
		}
		
		return;
	}
	
	/**
	 * Unlike getGlobalValue, this creates the instance if none exists.
	 */
	public static void setGlobalValue( String arg_name, Object arg_value )
	{
		FISTbeanUtils u = ensureInstance();
		
		u.setValue( arg_name, arg_value );
		return;
	}
	
	public synchronized void removeBean( FISTbean tbean )
	{
		if( beanList != null )
		{
			beanList.removeElement( tbean );
		}
		
		return;
	}
	
	public static void removeGlobalBean( FISTbean tbean )
	{
		FISTbeanUtils u = getInstance();
		
		if( u != null )
		{ u.removeBean( tbean ); }
		
		return;
	}
	
	/**
	 * beanList only drives onValueChanged and is separate from registerBean's auto-type linking;
	 * nulls and duplicates are skipped.
	 */
	public synchronized void addBean( FISTbean tbean )
	{
		if( ( tbean == null )||( beanList == null )||( beanList.contains( tbean ) ) )
		{
			return;
		}
		else
		{ beanList.addElement( tbean ); }
		
		return;
	}
	
	public static void addGlobalBean( FISTbean tbean )
	{
		FISTbeanUtils u = ensureInstance();
		
		u.addBean( tbean );
		return;
	}
	
	/**
	 * Queued, not applied: the default takes effect when runOn drains the queue.
	 */
	public synchronized void sendMessage( String arg_name, Object arg_value )
	{
		FISTqueue tqueue = valueQueue;
		
		if( ( arg_name == null )||( tqueue == null ) )
		{
			return;
		}
		else
		{ tqueue.add( arg_name, arg_value ); }
		
		return;
	}
	
	public static void sendGlobalMessage( String arg_name, Object arg_value )
	{
		FISTbeanUtils u = ensureInstance();
		
		u.sendMessage( arg_name, arg_value );
		return;
	}
	
	public void unregisterBean( FISTbean tbean )
	{
		FISTqueue tqueue;
		
		synchronized( this )
		{
			tqueue = beanQueue;
		}
		
		// The bean is queued with no value, which runOn treats as removal.
		if( ( tbean == null )||( tqueue == null ) )
		{
			return;
		}
		else
		{ tqueue.add( tbean ); }
		
		return;
	}
	
	public static void unregisterGlobalBean( FISTbean tbean )
	{
		FISTbeanUtils u = getInstance();
		
		if( u != null )
		{ u.unregisterBean( tbean ); }
		
		return;
	}
	
	public void registerBean( FISTbean tbean )
	{
		FISTqueue tqueue;
		
		synchronized( this )
		{
			tqueue = beanQueue;
		}
		
		// The bean is queued as its own value, which marks a registration; its getAutoTypes and
		// getValue are read only later, inside runOn.
		if( ( tbean == null )||( tqueue == null ) )
		{
			return;
		}
		else
		{ tqueue.add( tbean, tbean ); }
		
		return;
	}
	
	public static void registerGlobalBean( FISTbean tbean )
	{
		FISTbeanUtils u = ensureInstance();
		
		u.registerBean( tbean );
	}
	
	FISTbeanUtils()
	{
		// Registered for environment teardown so destroy runs. valueQueue gets beanQueue as
		// parent, and only beanQueue gets this as runnable; runOn reads both queues.
		LocalFISTenvironment.addDestroyable( this );
		
		autoTypeRecs = new Hashtable();
		beanQueue = new FISTqueue();
		valueQueue = new FISTqueue();
		properties = new Hashtable();
		beanList = new Vector();
		
		valueQueue.setParent( beanQueue );
		beanQueue.setThreadName( "FIST BEANS" );
		beanQueue.setRunnable( this );
		return;
	}
	
	private static synchronized void clearInstance()
	{
		instance = null;
		return;
	}
	
	private static synchronized FISTbeanUtils getInstance()
	{ return instance; }
	
	/**
	 * After destroy clears the instance, the next call builds a fresh one.
	 */
	private static synchronized FISTbeanUtils ensureInstance()
	{
		if( instance == null )
		{ instance = new FISTbeanUtils(); }
		
		return instance;
	}
	
	/**
	 * Beans told by setValue through onValueChanged.
	 */
	private Vector beanList;
	
	private Hashtable properties;
	
	private FISTqueue valueQueue;
	
	private FISTqueue beanQueue;
	
	/**
	 * Maps each variable name to its record; runOn and destroy also lock on it.
	 */
	private Hashtable autoTypeRecs;
	
	private static FISTbeanUtils instance;
}
