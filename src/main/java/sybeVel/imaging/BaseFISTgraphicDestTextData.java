package sybeVel.imaging;

import sybeVel.FISTcharEncoding;

/**
 * Text rise, scaling and spacing values, each paired with its own units field.
 */
class BaseFISTgraphicDestTextData
{
  double rise_value;
  int rise_units;
  double horiz_scale;
  double word_space_value;
  int word_space_units;
  double char_space_value;
  int char_space_units;
  FISTcharEncoding encoding;
  /** 2: the strings hold the current font's own codes (setEncoding(int)). */
  int encoding_kind;
}
