package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * Writes saved data as text into a CharFISTbuffer, one line per call, in the form StdFISTloader
 * reads: "NAME {" opens a record, "}" closes one, "key = value" saves a value and a bare "key"
 * saves an empty one. A key path is written before the key, each part followed by '/'.
 */
public class StdFISTsaver implements FISTsaver
{
 private CharFISTbuffer buffer = new CharFISTbuffer();

 public void open(String name)
  {line(quote(name, false) + " {");
  }

 public void close()
  {line("}");
  }

 /**
  * Nothing is held back, so finish only marks the end of writing.
  */
 public void finish() {}

 public CharFISTbuffer getBuffer() {return buffer;}

 public void saveEmpty(String key, String[] keypath) {line(key(key, keypath));}
 public void save(String key, String[] keypath, boolean ds) {value(key, keypath, String.valueOf(ds));}
 public void save(String key, String[] keypath, int ds) {value(key, keypath, String.valueOf(ds));}
 public void save(String key, String[] keypath, long ds) {value(key, keypath, ds + "L");}
 public void save(String key, String[] keypath, double ds) {value(key, keypath, ds + "D");}
 public void save(String key, String[] keypath, Date ds)
  {if (ds != null) value(key, keypath, "@" + ds.getTime());
  }
 public void save(String key, String[] keypath, String str)
  {if (str != null) value(key, keypath, quote(str, true));
  }
 public void save(String key, String[] keypath, File f)
  {if (f != null) value(key, keypath, "file" + quote(f.getPath(), true));
  }
 public void save(String key, String[] keypath, URL url)
  {if (url != null) value(key, keypath, "url" + quote(url.toExternalForm(), true));
  }
 public void save(String key, String[] keypath, FISTaction pos)
  {if (pos != null) value(key, keypath, "action");
  }

 public void save(String key, String[] keypath, byte[] ds)
  {if (ds == null) return;
   StringBuffer b = new StringBuffer("#");
   for (int i = 0; i < ds.length; i++)
    {b.append(Character.forDigit((ds[i] >> 4) & 0xf, 16)).append(Character.forDigit(ds[i] & 0xf, 16));
    }
   value(key, keypath, b.toString());
  }

 public void save(String key, String[] keypath, short[] ds)
  {if (ds == null) return;
   int[] v = new int[ds.length];
   for (int i = 0; i < ds.length; i++) v[i] = ds[i];
   value(key, keypath, "s" + list(v));
  }

 public void save(String key, String[] keypath, int[] ds)
  {if (ds != null) value(key, keypath, list(ds));
  }

 /**
  * X, y, alignment, offset, scale, fixed, the two percentages ("-" when unset) and the
  * label.
  */
 public void save(String key, String[] keypath, FISTposition pos)
  {if (pos == null) return;
   value(key, keypath, "pos(" + pos.getX() + "," + pos.getY() + "," + pos.getAlignment() + ","
         + pos.getOffset() + "," + pos.getScale() + "," + pos.isFixed() + ","
         + (pos.isXPercentSet() ? String.valueOf(pos.getXPercent()) : "-") + ","
         + (pos.isYPercentSet() ? String.valueOf(pos.getYPercent()) : "-") + ","
         + (pos.getLabel() == null ? "-" : quote(pos.getLabel(), true)) + ")");
  }

 /**
  * Width, height, the two percentages (negative when unset) and the text.
  */
 public void save(String key, String[] keypath, FISTdimension pos)
  {if (pos == null) return;
   value(key, keypath, "dim(" + pos.getWidth() + "," + pos.getHeight() + "," + pos.getHeightPercent() + ","
         + pos.getWidthPercent() + "," + (pos.getText() == null ? "-" : quote(pos.getText(), true)) + ")");
  }

 private void value(String key, String[] keypath, String value)
  {line(key(key, keypath) + " = " + value);
  }

 private void line(String s)
  {buffer.writeString(s);
   buffer.writeChar('\n');
  }

 private static String list(int[] v)
  {StringBuffer b = new StringBuffer("[");
   for (int i = 0; i < v.length; i++) b.append(i > 0 ? "," : "").append(v[i]);
   return b.append(']').toString();
  }

 private static String key(String key, String[] keypath)
  {StringBuffer b = new StringBuffer();
   if (keypath != null)
    for (int i = 0; i < keypath.length; i++) b.append(quote(keypath[i], false)).append('/');
   return b.append(quote(key, false)).toString();
  }

 /**
  * Names made only of letters, digits and . _ - stay bare unless always is set; everything else
  * is quoted, with \ " and line ends escaped.
  */
 static String quote(String s, boolean always)
  {boolean bare = !always && s.length() > 0;
   for (int i = 0; bare && i < s.length(); i++)
    {char c = s.charAt(i);
     bare = Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-';
    }
   if (bare) return s;
   StringBuffer b = new StringBuffer("\"");
   for (int i = 0; i < s.length(); i++)
    {char c = s.charAt(i);
     if (c == '"' || c == '\\') b.append('\\').append(c);
     else if (c == '\n') b.append("\\n");
     else if (c == '\r') b.append("\\r");
     else b.append(c);
    }
   return b.append('"').toString();
  }
}
