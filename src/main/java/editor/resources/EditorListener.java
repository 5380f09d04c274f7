/*
 * Declares the callbacks an editor listener must implement; every method takes the RTEditText that
 * raised the event as its first argument, so one implementation can tell several editors apart.
 */
package editor.resources;

import android.text.Spannable;

import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.spans.LinkSpan;

public interface EditorListener {
  void onEditModeChanged(RTEditText rtEditText, boolean editMode);

  void onFocusChanged(RTEditText rtEditText, boolean hasFocus);

  void onEditorSelected(RTEditText rtEditText);

  /**
   * Passes two Spannable values and then four ints, and implementers must accept all of them in
   * this order.
   */
  void onTextChanged(RTEditText rtEditText, Spannable spannable, Spannable spannable1, int start, int before, int count, int after);

  void onSelectionChanged(RTEditText rtEditText, int selectionStart, int selectionEnd);

  void onLinkClicked(RTEditText rtEditText, LinkSpan linkSpan);

}
