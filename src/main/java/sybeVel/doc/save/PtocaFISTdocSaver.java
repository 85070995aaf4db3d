/*
 * Encodes a text annotation as chains of commands, each a length byte, a tag byte and data.
 * writeCommand closes the pending command with its low tag bit set to mark that more follow. When
 * no command is pending, it writes the 0x2B 0xD3 prefix instead. flushRecord(false) closes the
 * last command with the bit clear and ends the chain. writeAnnotation writes a setup chain, one
 * chain per text run and per line break, then a closing chain of offsets with an optional
 * rotation.
 */
package sybeVel.doc.save;

import sybeVel.ByteFISTbuffer;
import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTtextUtils;
import sybeVel.imaging.annot.FISTannotElem;

/*
** Saves annotations to PTOCA images.
*/
public class PtocaFISTdocSaver extends BaseFISTdocSaver
{
  /**
   * Holds the data of the pending command; pendingTag is -1 when no command is pending.
   */
  private ByteFISTbuffer commandBuffer = null;
  private int codePage = -1;
  private int pendingTag = -1;

  public void writeAnnotation(FISTannotElem annot, FISTdimension dim)
  {
    // dim must be non-null. The closing offsets are the size less 160, so width 1440 gives 1280.
    int width = dim.getWidth();
    int height = dim.getHeight();
    writeSegmentId(1);
    writeSizeTag(464);
    writeWidth(160);
    writeSpacing(627);
    writeOrigin(160);
    flushRecord(false);
    String text = FISTtextUtils.toPlainText(annot.getText());
    String rest;
    while (text != null)
    {
      rest = null;
      // Split the text at line breaks.
      int cr = text.indexOf('\n');
      if (cr >= 0)
      {
        rest = text.substring(cr + 1);
        text = text.substring(0,cr);
      }
      if (text.length() > 0)
      {
        writeText(text);
        flushRecord(false);
      }
      if (cr >= 0)
      {
        // <new-line>
        writeTextEnd();
        flushRecord(false);
      }
      text = rest;
    }
    writeHeightOffset(80);
    writeLineSpacing(80);
    writeXOffset(width - 160);
    writeYOffset(height - 160);
    writeWidth(width - 160);
    writeYOffset(height - 160);
    writeHeightOffset(80);
    writeSpacing(height - 160);
    writeXOffset(width - 160);
    double angle = annot.getRotation();
    if (angle != 0.0)
      writeRotationAngle(-angle);
    flushRecord(false);
  }

  public void setCodePage(int newcp)
  {
    codePage = newcp;
  }

  /*
  ** Methods for secondary records.
  */

  private void writeRotationAngle(double angle)
  {
    double angle2 = angle + 90.0;
    double dir1 = FISTgeomUtils.normalizeAngle(angle);
    double dir2 = FISTgeomUtils.normalizeAngle(angle2);
    writeCommand(246);
    // Directions are degrees times 128, rounded: 90 becomes 11520.
    int dir1n = (int)(dir1 * 128.0 + 0.5);
    int dir2n = (int)(dir2 * 128.0 + 0.5);
    writeInt16(dir1n);
    writeInt16(dir2n);
  }

  private void writeSegmentId(int segid)
  {
    writeCommand(240);
    writeByteValue(segid);
  }

  private void writeYOffset(int y)
  {
    writeCommand(230);
    writeInt16(y);
  }

  private void writeXOffset(int x)
  {
    writeCommand(228);
    writeInt16(x);
  }

  private void writeText(String text)
  {
    // The length byte holds at most 255, so each command carries at most 253 characters.
    for (int i = 0; i < text.length(); i++)
    {
      // Each new chunk opens a new command, which closes the previous chunk as chained: 300
      // characters give commands of 253 and 47.
      if (i % 253 == 0)
        writeCommand(218);
      writeByteValue(ModcaFISTdocSaveUtils.encodeChar(text.charAt(i),codePage));
    }
  }

  private void writeTextEnd()
  {
    writeCommand(216);
  }

  private void writeSpacing(int h)
  {
    writeCommand(212);
    writeInt16(h);
  }

  private void writeLineSpacing(int lh)
  {
    writeCommand(210);
    writeInt16(lh);
  }

  private void writeSizeTag(int tag)
  {
    writeCommand(208);
    writeInt16(tag);
  }

  private void writeWidth(int width)
  {
    writeCommand(200);
    writeInt16(width);
  }

  private void writeHeightOffset(int offs)
  {
    writeCommand(198);
    writeInt16(offs);
  }

  private void writeOrigin(int orig)
  {
    writeCommand(192);
    writeInt16(orig);
  }

  /*
  ** Buffer management.
  */

  private void writeCommand(int tag)
  {
    if (!flushRecord(true))
    {
      // No command pending: write the chain prefix first.
      writeByteValue(0x2b);
      writeByteValue(0xd3);
    }
    if (commandBuffer == null)
      commandBuffer = new ByteFISTbuffer();
    else
      commandBuffer.seal();
    setBuffer(commandBuffer);
    pendingTag = tag;
  }

  private boolean flushRecord(boolean more)
  {
    // Output goes back to the underlying writer before the length and tag are written. The length
    // counts itself and the tag, so 2 data bytes give 4.
    setBuffer(null);
    if (commandBuffer == null || pendingTag < 0)
      return false;
    writeByteValue(2 + commandBuffer.getSize());
    writeByteValue((more ? 1 : 0) | pendingTag);
    commandBuffer.copyTo(getWriter());
    pendingTag = -1;
    return true;
  }

  public PtocaFISTdocSaver()
  {
    super("ptoca","Image/ptoca");
  }

  public PtocaFISTdocSaver(ModcaFISTdocSaver nestsaver)
  {
    super("ptoca","Image/ptoca",nestsaver);
  }

};
