/*
 * ReplacementSpan that draws its text vertically centred in the line box. It then lifts g, q, p
 * and j by 3dp and y by 1.5dp. getSize returns only the text width and leaves fm unchanged, so the
 * line height comes from the paint.
 */
package ime.popup;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import app.ime.base.KeyboardApp;
import app.util3.DisplayUtils;

/**
 * 上右弹窗小写字符属于下延字符g,q,p,j,y,下侧double键需要添加Decenderalignspan span做一个下划偏移
 */
public class DescenderAlignSpan extends ReplacementSpan {
    /**
     * Converted once when the class loads, so KeyboardApp must already have an instance by then.
     */
    public static final float descenderOffset = DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 3.0f); // 下延字符偏移3dp
    public static final float yOffset = DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 1.5f); // 小写y偏移1.5dp

    public DescenderAlignSpan() {
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence trueText = text.subSequence(start, end);
        String strText = trueText.toString();

        Paint.FontMetricsInt originMetrics = paint.getFontMetricsInt();
        // Moves the baseline so the middle of ascent..descent sits at the middle of top..bottom.
        // Example: y=40, ascent -30, descent 8, top 0, bottom 50 gives (88-30)/2 - 25 = 4, so
        // transY = 36.
        int transY = y - ((y + originMetrics.descent + y + originMetrics.ascent) / 2 - (bottom + top) / 2);

        // The whole span text is compared, so only one-character spans can match.
        if (strText.equals("g") || strText.equals("q") || strText.equals("p") || strText.equals("j")) {
            // The compound assignment truncates to int. Example: 8.25px taken from 36 gives 27.
            transY -= descenderOffset;
        }
        if (strText.equals("y")) {
            transY -= yOffset;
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
