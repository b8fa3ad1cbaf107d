/*
 * ReplacementSpan that centres its text in the line box the same way as DescenderAlignSpan, but
 * uses a single 5dp offset. It lifts g, p, y and j by that amount and lowers the curly quotes “
 * and ” by it. The width comes from measureText, and fm is not changed.
 */
package ime.popup;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import app.ime.base.KeyboardApp;
import app.util3.DisplayUtils;

/**
 * 上右弹窗大写字符属于上部字符",它的偏移值是dp转为px的值
 */
public class QuoteAlignSpan extends ReplacementSpan {
    /**
     * Converted once when the class loads, so KeyboardApp must already have an instance by then.
     */
    public static final float quoteOffset = DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 5.0f);

    public QuoteAlignSpan() {
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence trueText = text.subSequence(start, end);
        String strText = trueText.toString();

        Paint.FontMetricsInt originMetrics = paint.getFontMetricsInt();
        int transY = y - ((y + originMetrics.descent + y + originMetrics.ascent) / 2 - (bottom + top) / 2);

        // Only a span that is exactly one of these letters matches; the result is truncated to
        // int.
        if (strText.equals("g") || strText.equals("p") || strText.equals("y") || strText.equals("j")) {
            transY -= quoteOffset;
        }
        if (strText.equals("“") || strText.equals("”")) {
            // A positive offset moves the baseline down, so the quote marks are drawn lower than
            // centred text.
            transY += quoteOffset;
        }
        canvas.drawText(trueText.toString(), x, transY, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence trueText = text.subSequence(start, end);
        String strText = trueText.toString();

        return (int) paint.measureText(strText);
    }
}
