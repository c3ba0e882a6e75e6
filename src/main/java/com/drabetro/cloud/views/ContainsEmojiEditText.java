/*
 * An EditText that can refuse emoji. A text watcher records the text and cursor before each
 * change. When an insertion of two or more chars leaves emoji in the text while
 * ActivityUtils.isOpenChangYan reports true, it shows a toast, puts the saved text back and moves
 * the cursor to the end.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.meizhou.R;

public class ContainsEmojiEditText extends EditText {
    /**
     * True from just before the restoring setText until that change reaches onTextChanged, so the
     * watcher ignores the change it caused itself.
     */
    private boolean restoring;
    private int lastSelection;
    private String lastText;
    private Context context;

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addEmojiWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        addEmojiWatcher();
    }

    private void addEmojiWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (restoring) {
                    return;
                }
                lastSelection = getSelectionEnd();
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (restoring) {
                    restoring = false;
                    return;
                }
                // Single-char inserts and deletions are skipped. An emoji outside the Basic
                // Multilingual Plane takes two UTF-16 chars, so typing one reports a count of at
                // least 2.
                if (count < 2) {
                    return;
                }
                // Skips when the old cursor lies past the last index of the new text, e.g. cursor
                // 4 in "abcd" when a two-char text replaces it.
                if (lastSelection > s.length() - 1) {
                    return;
                }

                // The check scans the whole text, not only the inserted chars.
                if (!EmojiUtils.containsEmoji(s.toString())) {
                    return;
                }
                if (ActivityUtils.isOpenChangYan(context)) {
                    // Set before setText because setText fires this watcher again synchronously.
                    restoring = true;
                    Toast.makeText(context, context.getString(R.string.input_emoticons_not_supported), Toast.LENGTH_SHORT).show();
                    setText(lastText);
                    // The caret goes to the end rather than back to lastSelection.
                    Editable editable = getText();
                    if (editable instanceof Spannable) {
                        Selection.setSelection(editable, editable.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
