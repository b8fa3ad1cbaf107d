/*
 * Sets the title's text from a resource and shrinks it to fit. The base size is applied first,
 * then the rendered text width is measured, and the size is scaled down by the ratio of view width
 * to text width when the text overflows.
 */
package app.voice.listener;

import android.widget.TextView;

import com.vivo.ai.ime.voice.view.VoiceKeyboardBaseContainer;

public class TextSizeUpdateTask implements Runnable {
    public final VoiceKeyboardBaseContainer keyboard;
    public final int textResId;

    public TextSizeUpdateTask(VoiceKeyboardBaseContainer keyboard, int textResId) {
        this.keyboard = keyboard;
        this.textResId = textResId;
    }

    @Override
    public void run() {
        if (keyboard.title != null) {
            keyboard.title.setText(textResId);
            // Unit 0 is pixels (TypedValue.COMPLEX_UNIT_PX). Resetting to the base size first
            // means an earlier shrink does not carry over to new text.
            keyboard.title.setTextSize(0, keyboard.titleTextSize);
            float viewWidth = keyboard.title.getWidth();
            float textWidth = keyboard.title.getPaint().measureText(keyboard.title.getText().toString());
            // Shrink the text so that it fits into the view width.
            if (viewWidth > 0.0f && textWidth > 0.0f && textWidth > viewWidth) {
                // Example: a base size of 40 px, a view width of 200 px, and a text width of 250
                // px give 32. Subtracting 1 leaves 31 px, a small margin below an exact fit.
                float newSize = keyboard.titleTextSize * viewWidth / textWidth;
                if (newSize > 1.0f) {
                    newSize -= 1;
                }
                keyboard.title.setTextSize(0, newSize);
            }
        }
    }
}
