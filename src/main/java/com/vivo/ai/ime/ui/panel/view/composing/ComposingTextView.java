/*
 * Shows the composing text in an edit field and paints error marker icons over chosen characters.
 * Each setter copies the error spans, keeps a plain copy of the text, swaps in the new content and
 * then places the cursor; onDraw measures that same text to position one marker per span.
 * initResources, run from every constructor, loads the four marker drawables and their widths, the
 * bar padding and the font metrics that the drawing math reads.
 */
package com.vivo.ai.ime.ui.panel.view.composing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import app.ime.core.api.model.ErrorInfo;
import app.util3.TraceUtil;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.skin.view.SkinEditText;

import java.util.ArrayList;

public class ComposingTextView extends SkinEditText  {

    /**
     * Plain copy of the last text set by a setter; onDraw measures marker positions in it, so it
     * has to match the entries in spans.
     */
    public String text;

    /**
     * Error spans for the current text, cleared and refilled by each setter; a null list from the
     * caller leaves it empty.
     */
    public ArrayList<ErrorInfo> spans = new ArrayList<>();

    /**
     * Index from the previous overflowing, non-clearing setComposingTextAt call, compared with the
     * next index to choose the selection.
     */
    public int lastSelection = 0;

    public Paint.FontMetrics fontMetrics;

    public Drawable replaceDrawable;
    public Drawable leakDrawable;
    public Drawable moreDrawable;

    public Drawable exchangerDrawable;

    /**
     * Intrinsic widths of the marker drawables; a width of zero or less ends the draw when a span
     * of that type is reached.
     */
    public int replaceWidth;
    public int leakWidth;
    public int moreWidth;

    public int exchangerWidth;

    /**
     * Bar padding in pixels, subtracted on both sides of the view width to get the room the text
     * may use.
     */
    public float barPadding = 0;

    public ComposingTextView(Context context) {
        super(context);
        initResources(context);
    }

    public ComposingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public ComposingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    /**
     * Puts the cursor at 0 when alignStart is set, otherwise after the last character, so the
     * field shows that end of an overlong text.
     */
    public void setComposingText(SpannableStringBuilder stringBuilder,
            ArrayList<ErrorInfo> errorSpans, boolean alignStart, boolean animate) {
        spans.clear();
        if (errorSpans != null) {
            spans.addAll(errorSpans);
        }
        text = stringBuilder.toString();
        super.setText(stringBuilder);
        if (alignStart) {
            setSelection(0);
        } else {
            setSelection(stringBuilder.length());
        }
    }

    /**
     * Keeps position index in view when the text is wider than the room. Example: width 600 and
     * barPadding 20 leave 560 px; with 800 px of text and 600 px before index 12, a previous index
     * of 10 gives diff 2, and if the view is scrolled past 600 px the selection becomes 0 to 10,
     * otherwise the cursor goes to 12. Text that fits, or a clear call, puts the cursor at the
     * end.
     */
    public void setComposingTextAt(SpannableStringBuilder stringBuilder, ArrayList<ErrorInfo> errorSpans, int index, boolean clear,
            boolean animate) {
        spans.clear();
        if (errorSpans != null) {
            spans.addAll(errorSpans);
        }
        text = stringBuilder.toString();
        super.setText(stringBuilder);
        String newText = stringBuilder.toString();
        float allTextWidth = getPaint().measureText(newText);
        float availableWidth = getWidth() - barPadding * 2;

        if (allTextWidth > availableWidth && !clear) {
            // index must lie between 0 and the text length, or substring throws.
            String tempStr = newText.substring(0, index);
            float tempTextWidth = getPaint().measureText(tempStr);
            if (tempTextWidth > availableWidth) {
                int diff = index - lastSelection;
                // index - diff equals lastSelection; an index smaller than the previous one leaves
                // the selection untouched.
                if (diff >= 0 && index <= stringBuilder.length()) {
                    if (getScrollX() > tempTextWidth) {
                        setSelection(0, index - diff);
                    } else {
                        setSelection(index);
                    }
                }
            } else {
                setSelection(0);
            }
            // Updated only on the overflow path, so clearing calls and calls with fitting text
            // keep the older index.
            lastSelection = index;
        } else {
            setSelection(stringBuilder.length());
        }
    }

    /**
     * Every draw reads the values set here, so it runs in each constructor; the drawables are
     * loaded with a null theme.
     */
    public final void initResources(Context context) {

        replaceDrawable = context.getResources().getDrawable(R.drawable.ic_error_replace, null);
        leakDrawable = context.getResources().getDrawable(R.drawable.ic_error_leak, null);
        moreDrawable = context.getResources().getDrawable(R.drawable.ic_error_more, null);

        exchangerDrawable = context.getResources().getDrawable(R.drawable.ic_error_exchanger, null);

        replaceWidth = replaceDrawable.getIntrinsicWidth();
        leakWidth = leakDrawable.getIntrinsicWidth();
        moreWidth = moreDrawable.getIntrinsicWidth();
        exchangerWidth = exchangerDrawable.getIntrinsicWidth();

        barPadding = context.getResources().getDimension(R.dimen.composing_bar_padding);

        fontMetrics = getPaint().getFontMetrics();
    }

    /**
     * Draws the normal field first, then each marker on top, placed from text measurements plus
     * the left and top padding. The try/finally keeps TraceUtil.begin and end paired; any return
     * inside the loop ends the whole draw, so later spans are skipped.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            TraceUtil.begin("composingView.onDraw");
            if (spans == null || spans.isEmpty()) {
                return;
            }
            for (ErrorInfo span : spans) {
                int start = span.start;
                int bottom;
                Rect rect = new Rect();
                switch (span.type) {
                    // Centred over the character before span.start: offset 100, padding 10,
                    // character width 30 and icon width 40 give left 105 and right 145. A span at
                    // 0 has no such character and ends the draw.
                    case 1: //更换
                        start = start - 1;
                        Rect temp = new Rect();
                        if (replaceWidth <= 0 || start < 0) {
                            return;
                        }
                        int startTextWidth = (int) getPaint().measureText(text, 0, start);
                        int replaceTextWidth = (int) getPaint().measureText(text, start, start + 1);
                        getPaint().getTextBounds(text, start, start + 1, temp);
                        if (temp.left < 0) {
                            temp.left = 0;
                        }
                        rect.left = startTextWidth + getPaddingLeft()
                                - (replaceWidth - replaceTextWidth) / 2;
                        rect.right = startTextWidth
                                + getPaddingLeft() + replaceTextWidth
                                + (replaceWidth - replaceTextWidth) / 2;
                        // ascent - top is the gap between these two negative metrics, so the top
                        // sits that far below the padding; the height is paddingTop + descent -
                        // ascent.
                        rect.top = (int) (getPaddingTop()
                                + fontMetrics.ascent - fontMetrics.top);
                        bottom = (int) (rect.top + fontMetrics.descent + getPaddingTop()
                                - fontMetrics.ascent);
                        rect.bottom = bottom;

                        replaceDrawable.setBounds(rect);
                        replaceDrawable.draw(canvas);
                        break;
                    // Centred on the boundary at span.start itself: offset 100, padding 10 and
                    // width 20 give 100 to 120. Its top is lower than the replace marker's by
                    // fontMetrics.bottom and it is descent pixels tall.
                    case 2: //漏字
                        if (leakWidth <= 0) {
                            return;
                        }
                        startTextWidth = (int) getPaint().measureText(text, 0, start);
                        rect.left = startTextWidth + getPaddingLeft() - leakWidth / 2;
                        rect.right = startTextWidth
                                + getPaddingLeft() + leakWidth / 2;
                        rect.top = (int) (getPaddingTop()
                                - fontMetrics.top + fontMetrics.ascent + fontMetrics.bottom);
                        bottom = (int) (rect.top + fontMetrics.descent);
                        rect.bottom = bottom;

                        leakDrawable.setBounds(rect);
                        leakDrawable.draw(canvas);
                        break;
                    // Same placement as the replace marker, using moreWidth.
                    case 3: //多字
                        start = start - 1;
                        Rect textRect = new Rect();
                        if (moreWidth <= 0 || start < 0) {
                            return;
                        }
                        startTextWidth = (int) getPaint().measureText(text, 0, start);
                        int currentStartTextWidth = (int) getPaint().measureText(text, start, start + 1);
                        getPaint().getTextBounds(text, start, start + 1, textRect);
                        if (textRect.left < 0) {
                            textRect.left = 0;
                        }
                        rect.left = startTextWidth + getPaddingLeft()
                                - (moreWidth - currentStartTextWidth) / 2;
                        rect.right = startTextWidth
                                + getPaddingLeft() + currentStartTextWidth
                                + (moreWidth - currentStartTextWidth) / 2;
                        rect.top = (int) (getPaddingTop()
                                + fontMetrics.ascent - fontMetrics.top);
                        int top = rect.top;
                        int bottom1 = (int) (top + getPaddingTop() + fontMetrics.descent - fontMetrics.ascent);
                        rect.bottom = bottom1;

                        moreDrawable.setBounds(rect);
                        moreDrawable.draw(canvas);
                        break;
                    // Also over the character before span.start, but the edges use the glyph's ink
                    // bounds in textRect2, and the height is paddingTop + bottom - ascent.
                    case 4: //交换

                        start = start - 1;

                        if (exchangerWidth <= 0 || start < 0) {
                            return;
                        }

                        Rect textRect2 = new Rect();

                        startTextWidth = (int) getPaint().measureText(text, 0, start);

                        currentStartTextWidth = (int) getPaint().measureText(text, start, start + 1);

                        getPaint().getTextBounds(text, start, start + 1, textRect2);

                        rect.left = startTextWidth + getPaddingLeft() - textRect2.left
                                - exchangerWidth / 2;
                        rect.right = startTextWidth + currentStartTextWidth
                                + getPaddingLeft()
                                + (exchangerWidth - textRect2.right) / 2;
                        rect.top = (int) (getPaddingTop() + fontMetrics.ascent
                                - fontMetrics.top);
                        bottom = (int) (rect.top + fontMetrics.bottom + getPaddingTop()
                                - fontMetrics.ascent);
                        rect.bottom = bottom;

                        exchangerDrawable.setBounds(rect);
                        exchangerDrawable.draw(canvas);

                        break;
                    default:
                        break;
                }
            }
        } finally {
            TraceUtil.end("composingView.onDraw", 10L, null);
        }

    }
}
