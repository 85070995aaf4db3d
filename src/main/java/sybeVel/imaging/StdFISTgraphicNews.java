package sybeVel.imaging;

/**
 * Holds a complex destination and a strings destination together.
 */
class StdFISTgraphicNews
{
  ComplexFISTgraphicDest complex_dest;
  StringsFISTgraphicDest strings_dest;
  }
