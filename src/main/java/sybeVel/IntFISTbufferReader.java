package sybeVel;

class IntFISTbufferReader implements IntFISTreader {	// variant of a buffer reader whose elements are ints
	//----- constructor ---
	IntFISTbufferReader(IntFISTbuffer buf)
	{
		source= buf ;
		bufferIndex= 0 ;	
		current= source.getBuf(bufferIndex) ;
		offset= 0 ;
	}

	//----- service ----
	public boolean isExhausted()
		{ return current == null ; }
	public int read()	// value for termination :: -1
	{
		// no buffer at all: only the last element is delivered, once
		if (current == null) return (offset == 0)? source.readLast() : -1 ;
		// Once a buffer's elements are used up, reading moves to the next buffer. Past the last
		// buffer, the final element comes from readLast and not from an array.
		if (offset >= source.getBufLen(current)){ current= source.getBuf(++bufferIndex) ; if (current == null) return source.readLast() ; offset = 0; }
		return current[offset++] ;
	}

	//---- ADT -------   INSTANCE VARIABLES
	private IntFISTbuffer source ;
	private int offset ;
	private int[] current;
	private int bufferIndex ;
}
