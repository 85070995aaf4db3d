/*
 * Parses saved-record text and replays each non-blank line as a call on a FISTloaderDest. The
 * constructors only gather the whole input into one string; load wraps the per-line work between
 * dest.start and dest.flush. Each line goes to loadLine, which reads a slash-separated chain of
 * names, keeps the last as the key and the earlier ones as its path, then put picks a typed call
 * from the value's leading or trailing marker. The helpers name and unquote move a one-slot
 * position array, so the caller learns where reading stopped.
 */
package sybeVel;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

/**
 * Reads the text that StdFISTsaver writes and hands it to a FISTloaderDest: "NAME {" gives
 * putEmpty(NAME), "key = value" the put of the value's type, a bare key putEmpty, and "}" finish.
 * Values: "text", true/false, 12 (int), 12L (long), 1.5D (double), @millis (Date), url"..",
 * file"..", #hex (bytes), [1,2] (ints), s[1,2] (shorts), pos(..), dim(..) and action. Lines that
 * don't parse are skipped.
 */
public class StdFISTloader implements FISTloader
{
 private String text;

 public StdFISTloader(String data) {text = data;}

 public StdFISTloader(char[] data, int offset, int length) {text = new String(data, offset, length);}

 public StdFISTloader(CharFISTreader r)
  {StringBuffer b = new StringBuffer();
   // Reads until readChar returns a negative value; a null reader leaves the text empty.
   for (int c; r != null && (c = r.readChar()) >= 0;) b.append((char) c);
   text = b.toString();
  }

 public void load(FISTloaderDest dest)
  {if (text == null) return;
   dest.start();
   int pos = 0;
   while (pos < text.length())
    {int end = text.indexOf('\n', pos);
     if (end < 0) end = text.length();
     // Lines split only on '\n'; trim also drops a trailing '\r' and the indentation.
     loadLine(text.substring(pos, end).trim(), dest);
     pos = end + 1;
    }
   dest.flush();
  }

 private void loadLine(String line, FISTloaderDest dest)
  {if (line.length() == 0) return;
   if (line.equals("}")) {dest.finish(); return;}
   // One slot so name and unquote can advance the read position shared with this method.
   int[] at = {0};
   Vector names = new Vector();
   String name = name(line, at);
   while (name != null)
    {names.addElement(name);
     // "a/b/c = 1" reads names a, b, c, giving key c with path [a, b].
     if (at[0] < line.length() && line.charAt(at[0]) == '/') {at[0]++; name = name(line, at);}
     else break;
    }
   // Reached when no name starts the line or a '/' is followed by none, as in "a/ = 1"; such lines
   // are dropped.
   if (name == null) return;
   String[] path = null;
   if (names.size() > 1)
    {path = new String[names.size() - 1];
     for (int i = 0; i < path.length; i++) path[i] = (String) names.elementAt(i);
    }
   String rest = line.substring(at[0]).trim();
   if (rest.length() == 0 || rest.equals("{")) {dest.putEmpty(name, path); return;}
   if (!rest.startsWith("=")) return;
   // Any RuntimeException, such as a bad number or too few pos fields, drops just this line.
   try {put(dest, name, path, rest.substring(1).trim());}
   catch (RuntimeException e) {} // a value that doesn't parse is skipped
  }

 /**
  * Prefix forms are tested before the L and D suffixes; "1.5D" is passed whole because
  * Double.parseDouble accepts a trailing D, while "12L" must lose its L for parseLong.
  */
 private void put(FISTloaderDest dest, String key, String[] path, String v)
  {if (v.startsWith("\"")) dest.put(key, path, unquote(v, new int[] {0}));
   else if (v.equals("true") || v.equals("false")) dest.put(key, path, v.equals("true"));
   else if (v.startsWith("@")) dest.put(key, path, new Date(Long.parseLong(v.substring(1))));
   else if (v.startsWith("url\""))
    {try {dest.put(key, path, new URL(unquote(v, new int[] {3})));}
     catch (MalformedURLException e) {}
    }
   else if (v.startsWith("file\"")) dest.put(key, path, new File(unquote(v, new int[] {4})));
   else if (v.startsWith("#"))
    {byte[] b = new byte[(v.length() - 1) / 2];
     // Two hex digits per byte: "#0aff" has length 5, so (5-1)/2 = 2 bytes, 0x0a and 0xff, the
     // latter cast to -1; an odd last digit is ignored.
     for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(v.substring(1 + 2 * i, 3 + 2 * i), 16);
     dest.put(key, path, b);
    }
   else if (v.startsWith("["))
    dest.put(key, path, ints(v.substring(1, v.length() - 1)));
   else if (v.startsWith("s["))
    {int[] i = ints(v.substring(2, v.length() - 1));
     short[] s = new short[i.length];
     for (int k = 0; k < i.length; k++) s[k] = (short) i[k];
     dest.put(key, path, s);
    }
   else if (v.startsWith("pos(")) dest.put(key, path, position(fields(v)));
   else if (v.startsWith("dim(")) dest.put(key, path, dimension(fields(v)));
   else if (v.equals("action")) dest.put(key, path, (FISTaction) new NullFISTaction());
   else if (v.endsWith("L")) dest.put(key, path, Long.parseLong(v.substring(0, v.length() - 1)));
   else if (v.endsWith("D")) dest.put(key, path, Double.parseDouble(v));
   else dest.put(key, path, Integer.parseInt(v));
  }

 private static FISTposition position(String[] f)
  {FISTposition p = new FISTposition(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
   p.setAlignment(Integer.parseInt(f[2]));
   p.setOffset(Integer.parseInt(f[3]));
   p.setScale(Double.parseDouble(f[4]));
   if (f[5].equals("true")) p.setFixed();
   // A bare percentage sets only the percentage, keeping alignment, row and column.
   if (!f[6].equals("-")) p.setHorizontalAlign(f[6] + "%");
   if (!f[7].equals("-")) p.setVerticalAlign(f[7] + "%");
   if (!f[8].equals("-")) p.setLabel(unquote(f[8], new int[] {0}));
   return p;
  }

 private static FISTdimension dimension(String[] f)
  {FISTdimension d = new FISTdimension(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
   // The saver writes a negative value for an unset percentage, so only values of zero or more are
   // applied.
   if (Double.parseDouble(f[2]) >= 0) d.setHeightSpec(f[2] + "%");
   if (Double.parseDouble(f[3]) >= 0) d.setWidthSpec(f[3] + "%");
   if (!f[4].equals("-")) d.setText(unquote(f[4], new int[] {0}));
   return d;
  }

 /**
  * The comma-separated fields between the parentheses; a quoted field may hold commas.
  */
 private static String[] fields(String v)
  {Vector f = new Vector();
   // Fields end at a comma or ')'; a backslash inside quotes skips the next character, so an
   // escaped quote does not end the field, and the field keeps its quotes for unquote.
   int start = v.indexOf('(') + 1;
   boolean quoted = false;
   for (int i = start; i < v.length(); i++)
    {char c = v.charAt(i);
     if (quoted && c == '\\') i++;
     else if (c == '"') quoted = !quoted;
     else if (!quoted && (c == ',' || c == ')')) {f.addElement(v.substring(start, i)); start = i + 1;}
    }
   String[] ret = new String[f.size()];
   f.copyInto(ret);
   return ret;
  }

 private static int[] ints(String s)
  {if (s.trim().length() == 0) return new int[0];
   String[] p = s.split(",");
   int[] ret = new int[p.length];
   for (int i = 0; i < p.length; i++) ret[i] = Integer.parseInt(p[i].trim());
   return ret;
  }

 /**
  * A bare name (letters, digits, . _ -) or a quoted one, read from at[0]; null when none.
  */
 private static String name(String s, int[] at)
  {if (at[0] < s.length() && s.charAt(at[0]) == '"') return unquote(s, at);
   int start = at[0];
   while (at[0] < s.length())
    {char c = s.charAt(at[0]);
     if (!(Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-')) break;
     at[0]++;
    }
   return (at[0] > start) ? s.substring(start, at[0]) : null;
  }

 /**
  * Reads the quoted string starting at at[0] and leaves at[0] after its closing quote.
  */
 private static String unquote(String s, int[] at)
  {StringBuffer b = new StringBuffer();
   // at[0] must point at the opening quote; "url\"x\"" starts at 3. Only \n and \r are translated;
   // any other escaped character is kept as itself.
   int i = at[0] + 1;
   for (; i < s.length(); i++)
    {char c = s.charAt(i);
     if (c == '"') break;
     if (c == '\\' && i + 1 < s.length())
      {c = s.charAt(++i);
       if (c == 'n') c = '\n';
       else if (c == 'r') c = '\r';
      }
     b.append(c);
    }
   // With no closing quote this ends past the string's length.
   at[0] = i + 1;
   return b.toString();
  }
}
