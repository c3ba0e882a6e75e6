package com.drabetro.cloud.listener;

/**
 * onTextChanged gets the current text and onTextSubmitted gets the final text, as two separate
 * callbacks.
 */
public interface TextEventListener {
    void onTextChanged(String text);

    void onTextSubmitted(String text);
}
