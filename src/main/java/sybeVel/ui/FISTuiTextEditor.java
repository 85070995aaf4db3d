package sybeVel.ui;

import sybeVel.FISTmodalPool;

/**
 * Editor of a text annotation's title, text, alignment, font, read-only flag and notes; edit shows
 * them to the user and tells whether any changed.
 */
public interface FISTuiTextEditor {

  String getNotes();
  int getFontSize();
  String getFontName();
  int getAlignment();
  String getText();
  boolean isCancelled();
  boolean edit(FISTmodalPool modal);
  void setNotes(String notes, boolean readOnly);
  void setFontSize(int fontSize);
  void setFontName(String fontName);
  void setReadOnly(boolean readOnly);
  void setAlignment(int alignment);
  void setText(String text);
  void setTitle(String title);
}
