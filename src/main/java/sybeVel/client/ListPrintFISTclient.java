/*
 * Lays out the visible items of a list as plain text on framed pages and sends those pages to a
 * print job. printList creates the job, picks the orientation, shows the dialog and calls
 * layoutPages. layoutPages measures the line height and line widths either through a query
 * destination or through a font renderer scaled from 96, then wraps the text and breaks it into
 * pages framed by drawPageFrame. For non-duplex jobs the pages are drawn straight into the job.
 * For duplex jobs they are held in the graphics field while the job pulls them back through
 * printPage and computeScale. cancel sets a flag that makes those callbacks return false or 0.
 */
package sybeVel.client;

import sybeVel.FISTobj;
import sybeVel.FISTtextUtils;
import sybeVel.imaging.ComplexFISTgraphicDest;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTfontFamilyContext;
import sybeVel.imaging.FISTfontRenderer;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTgraphicSource;
import sybeVel.imaging.FISTprintJob;
import sybeVel.imaging.FISTprintJobDest;
import sybeVel.imaging.FISTprintUtils;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.QueryFISTgraphicDest;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.StdFISTfontFamily;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.StdFISTgraphicSource;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListItem;

import java.util.Vector;

public class ListPrintFISTclient extends BaseFISTclient implements FISTprintJobDest {

  /**
   * The pages being printed, while the print job asks for them.
   */

  private FISTgraphic[]  graphics;

  /**
   * True if printing has been cancelled.
   */

  private boolean        paused;

  /**
   * The title drawn at the top of each page.
   */

  private String         title;

  /**
   * The fonts to use on the printer.
   */

  private SharedFISTfonts   fonts         = null;

  /**
   * True if the output should be landscape. Default is false.
   *
   */

  private boolean        landscape       = false;

  /**
   * A line longer than this many characters turns on landscape mode.
   *
   */

  private int            landscapeColumns;

  /**
   * Drops the reference to any pages held for the print job callbacks before the base class
   * disposes.
   */
  protected void dispose() {
    graphics = null;
    super.dispose();
  }

  /**
   * Paint one prepared page to the given destination.
   * 
   * @param page
   *          The zero-based index of the page to paint.
   * 
   * @return False if printing was cancelled, no pages are prepared, or the
   *         page is out of range; true otherwise.
   */

  public boolean printPage(int page, FISTgraphicDest dest,
      double height, double width, int xOffset, int yOffset,
      boolean top, boolean bottom) {

    if (paused) {
      return false;
    }

    // Copies the field to a local so that the null check, the bounds check and the lookup all use
    // one array, even when printList clears the field.
    FISTgraphic[] graphics = this.graphics;
    if (graphics == null) {
      return false;
    }

    if (page >= 0 && page < graphics.length) {

    } else {
      return false;
    }

    int pageNumber  = page + 1;
    int pageCount   = graphics.length;
    // A null slot draws nothing but still returns true.
    FISTgraphicSource pageGraphic = graphics[page];
    if (pageGraphic != null) {
      pageGraphic.draw(dest);
    }

    return true;

  }

  /**
   * Return the scale of a prepared page, or 0 if there is none.
   */

  public double computeScale(int type, double height, double width,
      boolean firstPage, double resolution) {

    // The type argument is used as a page index into the prepared pages; height, width, firstPage
    // and resolution are not read.
    if (paused) {
      return 0;
    }

    FISTgraphic[] graphics = this.graphics;
    if (graphics == null) {
      return 0;
    }

    if (type >= 0 && type < graphics.length) {

    } else {
      return 0;
    }

    FISTgraphic scanGraphic = graphics[type];

    if (scanGraphic != null) {
      return scanGraphic.getScale();
    } else {
      return 0;
    }

  }

  public void cancel() {
    // Only sets the flag; printPage and computeScale refuse pages from then on, until the next
    // printList call clears it.
    paused = true;
  }

  public void printList(FISTuiList list) {

    // Clears any earlier cancel so that the new job can print.
    paused = false;

    if (list == null) {
      return;
    }

    FISTprintJob job = FISTprintUtils.createPrintJob();
    if (job == null) {
      return;
    }

    // Holds the job for the whole method; the matching dereference at the end is reached on every
    // path after this point that returns normally.
    reference(job);

    if (job.getJobInfo() != null) {

    }
    job.setDocumentName("Print Job");

    // Orientation 2 is requested when any visible item is longer than landscapeColumns characters;
    // the landscape flag below applies separately, so either can change the job.
    if (needsLandscape(list)) {
      job.setOrientation(2);
    }

    if (landscape) {
      job.setLandscape();
    }

    // Layout and printing happen only when the dialog returns true; otherwise only the job's error
    // message, if it has one, is reported.
    if (job.showPrintDialog()) {

      // Lists that use a fixed font print in Courier and all others in TimesRoman, in both cases
      // at size 10.
      String defaultFont = "TimesRoman";
      if (list.usesFixedFont()) {
        defaultFont = "Courier";
      }

      // Pages are laid out for the job's resolution and page size and are measured through the
      // job's own graphic destination.
      FISTgraphic[] pages = layoutPages(list,
          job.getResolution(), job.getPageWidth(), job.getPageHeight(),
          defaultFont, 10, this.title, job.getGraphicDest());

      Exception exception = null;
      Error     error     = null;

      if (pages == null) {

      } else {

        // Without duplex, each non-null page is drawn straight into the job and then released;
        // nextPage is called between pages but not before the first one.
        if (!job.isDuplex()) {

          boolean firstPage = true;
          for (int pagei = 0; pagei < pages.length; pagei++) {
            FISTgraphic pageGraphic = pages[pagei];
            if (pageGraphic != null) {
              if (firstPage) {
                firstPage = false;
              } else {
                job.nextPage();
              }
              pageGraphic.draw(job.getGraphicDest());
              pageGraphic.release();
            }
          }

        } else {
          // Publishes the pages in the graphics field so the job can pull them through printPage
          // and computeScale while setDestination runs; clearing the field afterwards makes those
          // callbacks return false again.
          job.setLastPage(pages.length);
          graphics = pages;

          // Any Exception or Error is caught and kept, so the pages are still released and endJob
          // still runs.
          try {
            job.setDestination(this);
          } catch (Exception e) {
            exception = e;
          } catch (Error er) {
            error = er;
          }

          graphics = null;

          for (int pagei = 0; pagei < pages.length; pagei++) {
            FISTobj pageObj = pages[pagei];
            if (pageObj != null) {
              pageObj.release();
            }
          }

        }
      }

      // A caught failure is only written to standard output, not rethrown.
      if (exception != null || error != null) {
        String errorString = "";
        if (exception != null) {
          errorString += "" + exception;
        }
        if (error != null) {
          errorString += "" + error;
        }
        System.out.println("Print failed: " + errorString);
      }

      job.endJob();

    } else if (job.getErrorMessage() != null) {
      System.out.println("Print failed: " + job.getErrorMessage());
    }

    dereference(job);

  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setFonts(SharedFISTfonts fonts) {
    this.fonts = fonts;
  }

  public void setLandscape(boolean landscape) {
    this.landscape = landscape;
  }

  /**
   * Convert the text of the list items into a sequence of pages of graphics.
   * 
   * Line feeds advance a line, carriage returns go back to the margin, form
   * feeds end the page, and a line too wide for the page is wrapped.
   * 
   * @param list
   *          The list whose items are printed.
   * @param resolution
   *          The resolution of the pages, in dots per inch.
   * @param pageWidth
   *          The page width, in dots.
   * @param pageHeight
   *          The page height, in dots.
   * @param fontFamilyName
   *          The name of the font to use.
   * @param fontSize
   *          The font size.
   * @param pageTitle
   *          The title on each page, or null.
   * 
   * @return The pages, or null if there is nothing to print.
   */

  protected FISTgraphic[] layoutPages(FISTuiList list,
      double resolution, int pageWidth, int pageHeight,
      String fontFamilyName, int fontSize, String pageTitle,
      FISTgraphicDest dest) {

    if (list == null) {
      return null;
    }

    FISTuiListItem[] items = list.getVisibleItems();
    if (items == null) {
      return null;
    }

    // Finds the first visible item whose plain text is not empty, skipping null items; with no
    // such item the method returns null and no page is made.
    int    itemIndex  = 0;
    String itemText   = null;
    for (; itemIndex < items.length; itemIndex++) {
      if (items[itemIndex] == null) {

        continue;
      }
      itemText = FISTtextUtils.emptyToNull(
          FISTtextUtils.toPlainText(items[itemIndex].getText()));
      if (itemText != null) {

        break;
      }
    }
    if (itemText == null) {

      return null;
    }

    int charIndex   = 0;

    // The margin is half the resolution, rounded: at 300 dpi it is (int)(150 + 0.5) = 150 dots, so
    // a 2550-dot page width leaves 2250 dots for content.
    int    margin         = (int)((resolution / 2) + 0.5);
    int    contentWidth   = pageWidth - (2 * margin);
    int    contentHeight  = pageHeight - (2 * margin);

    FISTfontFamily  familyiState  = null;

    // With shared fonts, the family is built from the regular font (style 0) plus styles 1 to 3 as
    // bold, italic and bold italic where present; without a regular font familyiState stays null
    // and pages use the font name.
    if (fonts != null) {
      FISTfont font  = fonts.getFont(null, fontFamilyName, false, 0);
      if (font != null) {
        StdFISTfontFamily fontFamily = new StdFISTfontFamily(true, font);
        font = fonts.getFont(null, fontFamilyName, false, 1);
        if (font != null) {
          fontFamily.setBoldFont(font);
        }
        font = fonts.getFont(null, fontFamilyName, false, 2);
        if (font != null) {
          fontFamily.setItalicFont(font);
        }
        font = fonts.getFont(null, fontFamilyName, false, 3);
        if (font != null) {
          fontFamily.setBoldItalicFont(font);
        }

        familyiState = fontFamily;
      }
    }

    Vector     pageVector    = new Vector();

    FISTfontRenderer     scopeRaster   = null;

    double lineHeight    = 0;

    // 50 lines per page is kept when no line height can be measured.
    int    linesPerPage  = 50;

    // A query destination measures text at the page resolution, and the second metric of the
    // sample string is taken as the line height.
    if (dest instanceof QueryFISTgraphicDest) {

      QueryFISTgraphicDest queryGraphic = (QueryFISTgraphicDest)dest;

      if (familyiState != null) {
        queryGraphic.setFontFamily(familyiState);
      } else {
        queryGraphic.setFontName(fontFamilyName);
      }
      queryGraphic.setFontSize(1, fontSize);
      double[] metrics = queryGraphic.getNamedValues("WIyg");
      if (metrics != null) {
        lineHeight = metrics[1];
        if (lineHeight > 0) {
          // With contentHeight 3000 and lineHeight 41.5, 3000 / 41.5 truncates to 72; 72 * 41.5 =
          // 2988 is not above 3000, so 72 lines are kept.
          linesPerPage  = (int)(contentHeight / lineHeight);
          if ((linesPerPage * lineHeight) > contentHeight) {
            linesPerPage--;
          }
        }
      }

    } else {
      // Otherwise a font renderer set to 96 measures the text and its values are scaled by
      // resolution / 96; for example, a total height of 16 at 300 dpi gives 16 * 300 / 96 = 50
      // dots.
      scopeRaster = FISTrasterUtils.getFontRenderer(96);
      if (scopeRaster != null) {
        // Released by the dereference on the end-of-input path, which is the only way out of the
        // layout loop.
        reference(scopeRaster);
        if (familyiState != null) {
          FISTfontFamilyContext context = familyiState.newContext(96);
          context.setAxis(1, fontSize);
          scopeRaster.setFont(familyiState.getFont(context));
        } else {
          scopeRaster.setFaceName(fontFamilyName);
          scopeRaster.setOffset(fontSize, 1);
        }
        lineHeight = scopeRaster.getTotalHeight();
        if (resolution != 96) {
          lineHeight = (lineHeight * resolution) / 96;
        }
        if (lineHeight > 0) {
          linesPerPage  = (int)(contentHeight / lineHeight);
          if ((linesPerPage * lineHeight) > contentHeight) {
            linesPerPage--;
          }
        }
      }
    }

    // pageNumber is the number the next framed page gets; the macro name is written into each page
    // label and given the final page count once layout ends.
    int pageNumber  = 1;
    String pageCountMacroName   = "NUMPAGES";

    // The first page is created before any input is read, so each run that reaches the loop has at
    // least one page.
    StdFISTgraphicSource    pageGraphic   = createPage(
        resolution, fontFamilyName, familyiState, fontSize);
    pageVector.addElement(pageGraphic);
    drawPageFrame(pageGraphic,
        pageWidth, pageHeight, margin, pageTitle, pageNumber++, pageCountMacroName);

    // linesOnPage counts line advances on the current page, and lineBuffer holds the text of the
    // current line that is not yet written.
    int          linesOnPage  = 0;
    StringBuffer lineBuffer   = new StringBuffer();

    // Each pass consumes one character or one item boundary, sets flags, then applies them in a
    // fixed order: create page, flush, carry, return, advance, end page. The loop only ends at the
    // returns for end of input.
    while (true) {

      int     inputChar      = -1;
      boolean nextItemFound  = false;

      // When the current item is used up, moves on to the next visible item with text, skipping
      // null and empty ones; if none is left, inputChar stays -1 and marks the end of input.
      if (charIndex >= itemText.length()) {
        while (true) {

          itemIndex++;
          if (itemIndex >= items.length) {

            break;
          }

          if (items[itemIndex] != null) {
            itemText = FISTtextUtils.emptyToNull(
                FISTtextUtils.toPlainText(items[itemIndex].getText()));
            if (itemText != null) {

              charIndex = 0;
              nextItemFound = true;
              break;
            }
          }
        }

      } else {

        inputChar  = itemText.charAt(charIndex++);
      }

      boolean flushLine       = false;
      int     carriedChar     = -1;
      boolean returnToMargin  = false;
      boolean advanceLine     = false;
      boolean endPage         = false;

      // A new item starts on a new line, just as if CR and LF had been read.
      if (nextItemFound) {
        flushLine = true;
        returnToMargin = true;
        advanceLine = true;
      } else {

        if (inputChar < 0) {

          // End of the input: write what's left and hand out the pages.
          if (lineBuffer.length() > 0) {
            // A page dropped by a form feed or a full page is only recreated when text remains, so
            // trailing breaks add no empty page.
            if (pageGraphic == null) {
              pageGraphic   = createPage(
                  resolution, fontFamilyName, familyiState, fontSize);
              pageVector.addElement(pageGraphic);
              drawPageFrame(pageGraphic,
                  pageWidth, pageHeight, margin, pageTitle,
                  pageNumber++, pageCountMacroName);
            }
            pageGraphic.appendText(new String(lineBuffer), 1, false);
          }

          if (scopeRaster != null) {
            dereference(scopeRaster);
          }

          if (pageVector.size() > 0) {
            FISTgraphic[] pages = new FISTgraphic[pageVector.size()];
            pageVector.copyInto(pages);
            // Each page that accepts titles gets the page-count macro set to the total, for
            // example "3" for three pages.
            for (int i = 0; i < pages.length; i++) {
              if (pages[i] instanceof ComplexFISTgraphicDest) {
                ((ComplexFISTgraphicDest) pages[i])
                    .setTitle(pageCountMacroName,
                        "" + pages.length);
              }
            }
            return pages;
          }

          return null;
        }

        // LF flushes and advances, FF flushes and ends the page, CR flushes and returns to the
        // margin without advancing, and any other character joins the line.
        switch (inputChar) {
          case 0x0A:

            flushLine = true;
            advanceLine = true;
            break;
          case 0x0C:

            flushLine = true;
            endPage = true;
            break;
          case 0x0D:

            flushLine = true;
            returnToMargin = true;
            break;

          default:

            lineBuffer.append((char) inputChar);

            // The line is re-measured after each appended character, with the same metrics source
            // as the line height; a contentWidth of zero or less turns wrapping off.
            if (contentWidth > 0) {
              double lineWidth   =  0;
              if (dest instanceof QueryFISTgraphicDest) {
                QueryFISTgraphicDest queryGraphic = (QueryFISTgraphicDest)dest;
                double metrics[]  = queryGraphic.getNamedValues(new String(lineBuffer));
                if (metrics != null) {
                  lineWidth = metrics[0];
                }

              } else if (scopeRaster != null) {
                lineWidth   =  scopeRaster.stringWidth(
                    new String(lineBuffer));
                if (resolution != 96) {
                  lineWidth  = (lineWidth * resolution) / 96;
                }
              }
              // An overlong line breaks before the new character, which is carried over to open
              // the next line; a single character that is already too wide stays alone and is
              // flushed.
              if ((lineWidth > contentWidth)) {

                flushLine = true;
                returnToMargin = true;
                advanceLine = true;

                int length = lineBuffer.length();
                if (length > 1) {

                  // The character that overflowed starts the next line.
                  lineBuffer.setLength(length - 1);
                  carriedChar  = inputChar;
                }
              }
            }
            break;
        }
      }

      // After a page ends, the next page is created only when something must be written or a line
      // advanced, and its line count restarts at zero.
      if (pageGraphic == null) {
        if (flushLine || advanceLine || endPage) {
          pageGraphic   = createPage(
              resolution, fontFamilyName, familyiState, fontSize);
          pageVector.addElement(pageGraphic);
          drawPageFrame(pageGraphic,
              pageWidth, pageHeight, margin, pageTitle,
              pageNumber++, pageCountMacroName);
          linesOnPage  = 0;
        }
      }

      // Writes the buffered line at the current position and empties the buffer before the carried
      // character is put back.
      if (flushLine) {
        if (lineBuffer.length() > 0) {
          pageGraphic.appendText(new String(lineBuffer), 1, false);

          lineBuffer.setLength(0);
        }
      }

      if (carriedChar >= 0) {
        lineBuffer.append((char) carriedChar);
      }

      if (returnToMargin) {
        if (pageGraphic != null) {
          pageGraphic.moveToX(margin);
        }
      }

      // Reaching linesPerPage ends the page instead of feeding a line: with 72 lines, the 72nd
      // advance ends the page, so the page holds 72 lines.
      if (advanceLine) {
        linesOnPage++;
        if ((linesPerPage > 0) && (linesOnPage >= linesPerPage)) {
          endPage = true;
        } else {
          pageGraphic.lineFeed();
        }
      }

      if (endPage) {

        // Dropping the page makes the next output start on a fresh framed page.
        pageGraphic   = null;

      }

    }

  }

  /**
   * Draw the frame and its shadow around the page, the title, and the page
   * label, then move to the top left corner of the text area.
   * 
   * @see #layoutPages
   */

  private void drawPageFrame(FISTgraphicDest dest,
      int pageWidth, int pageHeight, int margin, String pageTitle, int pageNumber,
      String pageCountMacroName) {

    // The frame is inset by three quarters of the margin: with a margin of 150, box = 450 / 4 =
    // 112. Shadows 4 dots thick run along the bottom and right edges, offset by 2.
    int box   = (3 * margin) / 4;
    dest.drawRect(box, box,
        pageWidth - (2 * box), pageHeight - (2 * box));
    dest.fillRect(box + 2, pageHeight - box,
        pageWidth - (2 * box), 4);
    dest.fillRect(pageWidth - box, box + 2,
        4, pageHeight - (2 * box));
    // The title and the page label are drawn only on complex destinations: the title from the
    // frame's top left corner and the label, such as "Page 2 of %%NUMPAGES%%", from its bottom
    // right corner.
    if (dest instanceof ComplexFISTgraphicDest) {
      if (pageTitle != null) {
        dest.moveTo(box, box);
        ((ComplexFISTgraphicDest)dest).drawText(pageTitle,
            7, false);
      }
      if (pageNumber > 0) {
        String    pageLabel = "Page " + pageNumber;
        boolean   usedPageCount = false;
        if (pageCountMacroName != null) {
          pageLabel  +=  " of %%" + pageCountMacroName + "%%";
          usedPageCount = true;
        }
        dest.moveTo(pageWidth - box, pageHeight - box);
        if (usedPageCount) {
          ((ComplexFISTgraphicDest)dest).drawTemplateText(pageLabel,
              3, false);
        } else {
          ((ComplexFISTgraphicDest)dest).drawText(pageLabel,
              3, false);
        }
      }
    }
    // Leaves the pen at the top left corner of the text area, so the first appended line starts
    // inside the margins.
    dest.moveTo(margin, margin);
  }

  private StdFISTgraphic createPage(
      double resolution, String fontFamilyName, FISTfontFamily familyiState,
      int fontSize) {
    // Uses the font family when there is one and the plain font name otherwise, then begins the
    // page at the origin; drawPageFrame later moves the pen to the margin.
    StdFISTgraphic  pageGraphic = new StdFISTgraphic();
    pageGraphic.setResolution(resolution);
    if (familyiState != null) {
      pageGraphic.setFontFamily(familyiState);
    } else {
      pageGraphic.setFontName(fontFamilyName);
    }
    pageGraphic.setFontSize(1, fontSize);
    pageGraphic.moveTo(0, 0);
    pageGraphic.beginPage();
    return pageGraphic;
  }

  /**
   * True if the text is wide enough to warrant landscape treatment.
   */

  private boolean needsLandscape(FISTuiList list) {

    // Compares the character count of each non-empty plain-text item with landscapeColumns rather
    // than a measured width; with 90 columns, a 91-character item returns true.
    FISTuiListItem[] visibleItems = list.getVisibleItems();
    if (visibleItems == null) {
      return false;
    }

    String    itemText      = null;
    for (int itemi = 0; itemi < visibleItems.length; itemi++) {
      if (visibleItems[itemi] == null) {

        continue;
      }
      itemText  = FISTtextUtils.emptyToNull(
          FISTtextUtils.toPlainText(visibleItems[itemi].getText()));
      if (itemText == null) {
        continue;
      }
      if (itemText.length() > landscapeColumns) {

        return true;
      }
    }

    return false;

  }

  public ListPrintFISTclient() {

    // 90 is passed as the fallback value when the property gives no number.
    landscapeColumns  = getIntProperty(
        "client.list_print_landscape_columns", 90);
  }

}
