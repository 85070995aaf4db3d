package sybeVel;

/**
 * A store of boolean and string values by key, with explicit clear and save calls.
 */
public interface FISTuserPrefs 
{
 public void save();

 public void clear();

 public void remove(String key);
 public boolean getBoolean(String key, boolean defVal);
 public void putBoolean(String key, boolean val);
 public String getString(String key, String defVal);
 public void putString(String key, String val);
}
