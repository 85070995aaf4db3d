package sybeVel.imaging;

import sybeVel.BooleanFISTreader;
import sybeVel.ByteFISTreader;
import sybeVel.DoubleFISTreader;
import sybeVel.IntFISTreader;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Groups one step's state: text variables, two destinations, an object enumeration, and boolean,
 * double, int and byte readers.
 */
class StdFISTgraphicSourceStep
{
  Hashtable text_vars;
  ComplexFISTgraphicDest complex_dest;
  StringsFISTgraphicDest strings_dest;
  Enumeration obj_en;
  BooleanFISTreader boolean_reader;
  DoubleFISTreader double_reader;
  IntFISTreader int_reader;
  ByteFISTreader op_reader;
  }
