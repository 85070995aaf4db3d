package sybeVel.ui;

import sybeVel.FISTmodalPool;

/**
 * Editable text field with caret, selection, hint and a maximum length.
 */
public interface FISTuiTextEditor {

  String getText();
  int getCaretPosition();
  String getSelectedText();
  int getLength();
  String getHint();
  boolean isEditable();
  boolean isModalAllowed(FISTmodalPool modal);
  void setText(String text, boolean append);
  void setMaxLength(int maxLength);
  void setHint(String hint);
  void setEditable(boolean editable);
  void setCaretPosition(int position);
  void appendText(String text);
  void insertText(String text);
}
