package sybeVel;

/**
An map or association providing a program interface for getting a value out of a map provided the key
consists in an integer.
**/
public interface IntFISTmap {	// aka dictionary, aka hash table
	/**
	Answers to the value, *int*, associated with the key, or returns the key if there was nothing
	associated with it.
	**/
	int lookup(int key) ;
}
