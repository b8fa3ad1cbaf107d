/*
 * Draws one symbol centred in its cell, shrinking the font one pixel at a time until the trimmed
 * text fits between the paddings, and can draw a divider along the bottom edge. onDraw replaces
 * TextView's own drawing and works on a private Paint copy.
 */
package com.vivo.ai.ime.ui.panel.view.symbol.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.util3.AppConfig;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;

public class SymbolTextView extends SkinTextView {

    /**
     * Set to the inverse of AppConfig.dividerHidden by initDivider at construction.
     */
    public boolean showDivider = false;

    public Rect textBounds = new Rect();

    public String text = null;

    public Paint paint = new Paint();

    public float textSize = 0;

    public Rect measureBounds = new Rect();

    public SymbolTextView(Context context) {
        super(context);
        initDivider();
    }

    public SymbolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDivider();
    }

    public SymbolTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDivider();
    }

    public final void initDivider() {
        showDivider = !AppConfig.dividerHidden;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The view's paint is copied into this one, so the shrunk size does not persist and
        // getTextSize keeps the view's own size.
        paint.set(getPaint());
        text = getText().toString().trim();
        textSize = getTextSize();
        paint.setTextSize(textSize);
        final int viewWidth = getWidth();
        if (text != null && viewWidth > 0) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            final int hope = viewWidth - paddingLeft - paddingRight;
            paint.getTextBounds(text, 0, text.length(), measureBounds);
            int textWidth = measureBounds.width();
            // Shrink the text size until the text fits the available width
            while (textWidth > hope && textSize > 0) {
                textSize--;
                paint.setTextSize(textSize);
                paint.getTextBounds(text, 0, text.length(), measureBounds);
                textWidth = measureBounds.width();
            }
        }
        paint.setColor(getCurrentTextColor());
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // Integer halves of the ink bounds centre; subtracting them from the view centre puts the
        // middle of the glyph box, not the baseline, at the middle of the view. Example: height 60
        // with bounds top -30 and bottom 0 gives a = -15 and a baseline y of 45.
        float a = (textBounds.top + textBounds.bottom) / 2;
        float b = (textBounds.left + textBounds.right) / 2;
        float y = getHeight() / 2 - a;
        float x = getWidth() / 2 - b;
        canvas.drawText(text, x, y, paint);
        if (showDivider){
            paint.setColor(getResources().getColor(R.color.item_divider, null));
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
        }
    }
}
