// Stand-in for android-rteditor (com.onegravity.rteditor, not served): a row of buttons for bold, italic, underline, bullet list, numbered list and link.
package com.onegravity.rteditor.toolbar;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTToolbar;

public class HorizontalRTToolbar extends LinearLayout implements RTToolbar {

    public RTEditText editor;

    public HorizontalRTToolbar(Context context) {
        this(context, null);
    }

    public HorizontalRTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // This stub builds only these six buttons in code. The library's toolbar is inflated from
        // its layout and also offers fonts, sizes, colours, alignment and undo/redo.
        addButton("B", Typeface.BOLD, () -> editor.toggleBold());
        addButton("I", Typeface.ITALIC, () -> editor.toggleItalic());
        addButton("U", Typeface.NORMAL, () -> editor.toggleUnderline());
        addButton("\u2022", Typeface.NORMAL, () -> editor.toggleBulletList());
        addButton("1.", Typeface.NORMAL, () -> editor.toggleNumberList());
        addButton("Link", Typeface.NORMAL, this::askForLink);
    }

    @Override
    public void setEditor(RTEditText editor) {
        this.editor = editor;
    }

    public final void addButton(String label, int style, Runnable action) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTypeface(null, style);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth((int) (40 * getResources().getDisplayMetrics().density));
        button.setPadding(12, 12, 12, 12);
        button.setOnClickListener(v -> {
            if (editor != null) {
                action.run();
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public final void askForLink() {
        EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        input.setHint("https://");
        new AlertDialog.Builder(getContext())
                .setTitle("Link")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> editor.insertLink(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
