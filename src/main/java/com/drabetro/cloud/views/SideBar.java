/*
 * Splits its height into equal cells, one per letter, draws each letter centred in its cell and
 * highlights the chosen one. dispatchTouchEvent maps the finger's y to a cell, tells the listener
 * and the optional text view only when the cell changes, and clears the choice on up or cancel.
 * While letters exist it returns true for every event, so the strip keeps the whole gesture; with
 * no letters it takes none.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical strip of index letters beside a city list. Touching or sliding over it reports the
 * letter under the finger and shows it in the chosen-letter view while the finger is down.
 */
public class SideBar extends View {

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] letters = DEFAULT_LETTERS;
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView chooseTextView;
    private OnTouchingLetterChangedListener letterChangedListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShowChooseText(TextView textView) {
        this.chooseTextView = textView;
    }

    /**
     * Replaces the letters shown; null leaves the strip empty.
     */
    public void setLetters(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        chosen = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.letterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Example: a 540px strip with the 27 default letters gives 20px cells, and letter 2 is
        // drawn with its baseline at 55px, three quarters of the way down its cell.
        float cellHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            canvas.drawText(letters[i], getWidth() / 2f, cellHeight * i + cellHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        // Example: y 130 in a 540px strip with 27 letters gives 130 / 540 * 27 = 6.5, truncated to
        // 6, the letter G. The range check below drops indices that fall past the last letter or
        // below zero.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (chooseTextView != null) {
                    chooseTextView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Because of the comparison with chosen, holding still over one letter fires the
                // listener once, not on every move event.
                if (index != chosen && index >= 0 && index < letters.length) {
                    chosen = index;
                    if (letterChangedListener != null) {
                        letterChangedListener.onTouchingLetterChanged(letters[index]);
                    }
                    if (chooseTextView != null) {
                        chooseTextView.setText(letters[index]);
                        chooseTextView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
