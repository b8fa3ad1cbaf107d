/*
 * Small text helpers: a measured glyph width, and checks that every character of a range or string
 * is of one kind.
 */
package app.util3;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

public class StringUtils {
    public static final Rect textBounds = new Rect();
    private static final SparseArray<Float> textWidthCache = new SparseArray();

    public static float measureTextWidth(String text, Paint paint) {
        // Writes into the shared static textBounds, so the result is the width of the glyphs'
        // enclosing bounds rather than the advance width, and textBounds keeps the latest
        // measurement.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    public static boolean isLowerCaseRange(CharSequence cs, int start, int end) {
        // Checks the half-open range from start to end; an empty range, where start >= end,
        // returns true, as in the two methods below.
        while (start < end) {
            if (!Character.isLowerCase(cs.charAt(start))) {
                return false;
            }
            start++;
        }
        return true;
    }

    public static boolean isUpperCaseRange(CharSequence cs, int start, int end) {
        while (start < end) {
            if (!Character.isUpperCase(cs.charAt(start))) {
                return false;
            }
            start++;
        }
        return true;
    }

    public static boolean isLetterRange(CharSequence cs, int start, int end) {
        while (start < end) {
            if (!Character.isLetter(cs.charAt(start))) {
                return false;
            }
            start++;
        }
        return true;
    }

    public static boolean isBlank(String input) {
        // Null, the empty string and strings made only of whitespace such as spaces, tabs or
        // newlines all count as blank.
        if (input == null) {
            return true;
        }
        int len = input.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
