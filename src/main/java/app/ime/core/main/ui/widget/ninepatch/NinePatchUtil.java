package app.ime.core.main.ui.widget.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a NinePatchDrawable from a raw ".9.png" bitmap as it lies in a theme (not compiled by
 * aapt): the black pixels of the one-pixel border mark the stretchable columns (top row) and rows
 * (left column), and the content padding (right column, bottom row).
 */
public class NinePatchUtil {

    /**
     * Null when the bitmap is too small to carry a border.
     */
    public static NinePatchDrawable create9PatchDrawable(Context context, Bitmap bitmap, String srcName) {
        if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
        List<Integer> xDivs = marks(bitmap, true, 0);
        List<Integer> yDivs = marks(bitmap, false, 0);
        List<Integer> xPad = marks(bitmap, true, h - 1);
        List<Integer> yPad = marks(bitmap, false, w - 1);
        Rect padding = new Rect(
                xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
                xPad.isEmpty() ? 0 : w - 2 - xPad.get(xPad.size() - 1),
                yPad.isEmpty() ? 0 : h - 2 - yPad.get(yPad.size() - 1));
        byte[] chunk = chunk(xDivs, yDivs, padding);
        return new NinePatchDrawable(context.getResources(), content, chunk, padding, srcName);
    }

    /**
     * Start and end (exclusive) of each run of black pixels along the border line at index line,
     * in content coordinates.
     */
    private static List<Integer> marks(Bitmap bitmap, boolean horizontal, int line) {
        List<Integer> divs = new ArrayList<>();
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        boolean inRun = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1);
            boolean black = pixel == 0xFF000000;
            if (black != inRun) {
                divs.add(i);
                inRun = black;
            }
        }
        if (inRun) {
            divs.add(length);
        }
        return divs;
    }

    /**
     * The serialized Res_png_9patch chunk NinePatch reads: divisions, padding and one
     * "no color" entry per region.
     */
    private static byte[] chunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }
}
