package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Date;

/** <p>Interface to save data to some persistent form. 
 * </p>
 *
 */
public interface FISTsaver 
{
 /** <p>Close the file. 
  * </p>
  */
 public void close();

 /** <p>Tell the saver to reset the given 
    key, so it does not contain any data. 
 * </p>
 * @param key the key that holds the data.
 * @param keypath is the path components of the keys to 
    be saved. 
  */
 public void saveEmpty(String key, String[] keypath);

 /** <p>Save the given flag.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param ds the flag to save. 
  */
 public void save(String key, String[] keypath, boolean ds);

 /** <p>Save the given bytes.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param ds the bytes to save. 
  */
 public void save(String key, String[] keypath, byte[] ds);

 /** <p>Save the given int.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param ds the int to save. 
  */
 public void save(String key, String[] keypath, int ds);

 /** <p>Save the given short array.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param ds the shorts to save. 
  */
 public void save(String key, String[] keypath, short[] ds);

 /** <p>Save the given int array.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param ds the ints to save. 
  */
 public void save(String key, String[] keypath, int[] ds);

 /** <p>Save the given long.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param ds the long to save. 
  */
 public void save(String key, String[] keypath, long ds);

 /** <p>Save the given double.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param ds the double to save. 
  */
 public void save(String key, String[] keypath, double ds);

 /** <p>Save the given date.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param ds the date to save. 
  */
 public void save(String key, String[] keypath, Date ds);

 /** <p>Save the given position.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param pos the position to save. 
  */
 public void save(String key, String[] keypath, FISTposition pos);

 /** <p>Save the given size.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param pos the size to save. 
  */
 public void save(String key, String[] keypath, FISTdimension pos);

 /** <p>Save the given action.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param pos the action to save. 
  */
 public void save(String key, String[] keypath, FISTaction pos);

 /** <p>Save the given string.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param str the string to save. 
  */
 public void save(String key, String[] keypath, String str);

 /** <p>Save the given file.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param f the file to save. 
  */
 public void save(String key, String[] keypath, File f);

 /** <p>Save the given url.
  * </p>
  * @param key the self-descriptive value to identify the 
     item. 
  * @param keypath is the path components of the keys to 
     be saved. 
  * @param url the url to save. 
  */
 public void save(String key, String[] keypath, URL url);

 /** <p>Open the file with the given location. 
  * </p>
  * @param file the file within which the data 
     is kept. 
  */
 public void open(String file);

}
