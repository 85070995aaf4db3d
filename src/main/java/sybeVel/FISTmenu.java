package sybeVel;

/**
  * List of the items of a menu.
  *
  */
public interface FISTmenu
{	
	/**
	  * Add an item.
	  *
	  * @param	_name		The name of the item.
	  * @param	_function	The function associated with the item.
	  */
	void addItem(String _name, int _function);

	/**
	  * List of the items.
	  *
	  * @return Return the names of all the items made available by the receiver.
	  */
	String[] getItems();
}
