package sybeVel;

/**
  * List of the items of a menu.
  *
  */
public interface FISTmenu
{	
	/**
	  * Run the chosen item.
	  *
	  * @param	_name		The name of the item.
	  * @param	_function	The index of the item.
	  */
	void selectItem(String _name, int _function);

	/**
	  * List of the items.
	  *
	  * @return Return the names of all the items made available by the receiver.
	  */
	String[] getItems();
}
