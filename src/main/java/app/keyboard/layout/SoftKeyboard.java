/*
 * Holds one soft keyboard layout: rows of SoftKey objects whose fractional coordinates
 * (leftF/rightF/topF/bottomF) sit inside a grid of rowCount by columnCount. Callers build it with
 * addRow followed by addKey, because addKey only appends to the last row. setBounds rescales every
 * key's fractional coordinates to fit the new margins and then calls refresh. refresh resets each
 * key's padding and grid scale, and layoutKeys then derives each key's touch bounds from its
 * neighbours. findKeyAt and findKeyByCode scan those rows in order, and onBind replaces the
 * background from a style attribute.
 */
package app.keyboard.layout;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.component.attribute.StyleAttribute;
import app.ime.skin.StyleBindable;
import app.ime.skin.StyleLoader;
import app.skin.style.StyleRequest;
import app.util3.ImeLog;
import media.cache.MediaCache;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboard extends StyleBindable.StyleBinder {
    /**
     * Static, so every instance shares it; setCurrentIndex writes here rather than to per-keyboard
     * state.
     */
    public static int currentIndex = -1;

    public Drawable background;
    public List<KeyRow> rows;
    public int columnCount;
    /**
     * The four ratio fields keep the margins exactly as passed to setBounds; layoutKeys reads them
     * back to size the right and bottom edges.
     */
    public float leftRatio;
    public int rowCount;
    public float rightRatio; // 横坐标坐标比例
    public float topRatio;
    public float bottomRatio;
    /**
     * When set, layoutKeys reads the first two keys of row 0 as special corner keys, so row 0 must
     * then hold at least two keys.
     */
    public boolean hasFirstKeys;
    /** Keys with code 0 (spacers) get no accessibility node when set. */
    public boolean ignoreZeroCodeKeys;
    /**
     * Stored by setBounds; refresh halves width and height to get each key's padding.
     */
    public float width;
    public float height;
    /**
     * The adjusted margins currently applied to every key's fractional coordinates; setBounds
     * needs them to undo the old scaling before it applies new margins.
     */
    public RectF padding;

    /**
     * Only the grid counts are kept; padding starts at zero so the first setBounds has no earlier
     * scaling to undo.
     */
    public SoftKeyboard(int id, KeyboardLayout layout, int rowCount, int columnCount) {
        this.leftRatio = 0.0f;
        this.rightRatio = 0.0f;
        this.topRatio = 0.0f;
        this.bottomRatio = 0.0f;
        new Rect();
        this.hasFirstKeys = false;
        this.width = 0.0f;
        this.height = 0.0f;
        this.padding = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * Same initial state as the id-based constructor; the tag and layout arguments are not stored.
     */
    public SoftKeyboard(String tag, KeyboardLayout layout, int rowCount, int columnCount) {
        this.leftRatio = 0.0f;
        this.rightRatio = 0.0f;
        this.topRatio = 0.0f;
        this.bottomRatio = 0.0f;
        new Rect();
        this.hasFirstKeys = false;
        this.width = 0.0f;
        this.height = 0.0f;
        this.padding = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * A null on either side counts as equal, and so does any difference strictly inside ±0.0001;
     * for example 0.25 and 0.25005 match.
     */
    public static boolean approximatelyEqual(Float first, Float second) {
        if (first == null || second == null) {
            return true;
        }
        float difference = first.floatValue() - second.floatValue();
        if (-0.0001f < difference && difference < 0.0001f) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same ±0.0001 tolerance as approximatelyEqual, so padding below it is treated as no
     * padding.
     */
    public static boolean isNearZero(float value) {
        return -0.0001f < value && value < 0.0001f;
    }

    /**
     * 设置键盘按键左右上下边距与键盘宽高
     *
     * @param left   左侧边距
     * @param top    顶部边距
     * @param right  右侧边距
     * @param bottom 底部边距
     * @param width  键盘宽度
     * @param height 键盘高度
     */
    public void setBounds(float left, float top, float right, float bottom, float width, float height) {
        // The raw margins are stored before the grid check, so they are kept even when the method
        // returns early.
        this.leftRatio = left;
        this.rightRatio = right;
        this.bottomRatio = bottom;
        this.topRatio = top;
        this.width = width;
        this.height = height;

        // 确保行列都大于0
        if (this.rowCount < 1 || this.columnCount < 1) {
            return;
        }

        // Half of one grid cell's share of the size; with width 0.2 and 10 columns, halfWidth is
        // 0.2/2/10 = 0.01. Note that top and bottom are reduced by halfWidth and left and right by
        // halfHeight.
        float halfWidth = ((width / 2.0f) / this.columnCount);
        float halfHeight = (height / 2.0f);
        halfHeight = halfHeight / (float) (this.rowCount);
        // 边距减去一半的尺寸，不足时取0
        float newTop = halfWidth <= top ? (top - halfWidth) : 0.0f;
        float newBottom = halfWidth <= bottom ? (bottom - halfWidth) : 0.0f;
        float newLeft = halfHeight <= left ? (left - halfHeight) : 0.0f;
        float newRight = halfHeight <= right ? (right - halfHeight) : 0.0f;

        // 边距有变化时才调整按键坐标
        if (!(approximatelyEqual(Float.valueOf(this.padding.left), Float.valueOf(newLeft))
                && approximatelyEqual(Float.valueOf(this.padding.top), Float.valueOf(newTop))
                && approximatelyEqual(Float.valueOf(this.padding.right), Float.valueOf(newRight))
                && approximatelyEqual(Float.valueOf(this.padding.bottom), Float.valueOf(newBottom)))) {
            // 先撤销旧边距对按键坐标的缩放与偏移
            if (!isNearZero(this.padding.left) || !isNearZero(this.padding.right)
                    || !isNearZero(this.padding.top) || !isNearZero(this.padding.bottom)) {
                // Inverts the earlier mapping x' = x * (1 - l - r) + l. With old left and right
                // padding 0.1, scaleX is 1.25 and offsetX is 0.125, so a leftF of 0.1 returns to
                // 0.1 * 1.25 - 0.125 = 0. This branch walks rows, so rows must already be built
                // once padding is non-zero.
                float scaleX = 1.0f / (1.0f - this.padding.right - this.padding.left);
                float scaleY = 1.0f / (1.0f - this.padding.top - this.padding.bottom);
                float offsetX = this.padding.left * scaleX;
                float offsetY = this.padding.top * scaleY;
                for (int rowIndex = 0; rowIndex < this.rows.size(); rowIndex++) {
                    List<SoftKey> keys = this.rows.get(rowIndex).softKeys;
                    for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
                        SoftKey key = keys.get(keyIndex);
                        key.leftF *= scaleX;
                        key.rightF *= scaleX;
                        key.leftF -= offsetX;
                        key.rightF -= offsetX;
                        key.topF *= scaleY;
                        key.bottomF *= scaleY;
                        key.topF -= offsetY;
                        key.bottomF -= offsetY;
                    }
                }
            }
            // 按键最后生效左右上下边距，将这里新的边距赋值
            this.padding.set(0.0f, 0.0f, 0.0f, 0.0f);
            this.padding.set(newLeft, newTop, newRight, newBottom);
            // Squeezes the unit range into [newLeft, 1 - newRight]; with newLeft and newRight at
            // 0.1, a leftF of 0 becomes 0.1 and a rightF of 1 becomes 0.9. This runs only when the
            // padding changed, so repeated calls with the same margins do not compound the
            // scaling.
            float scaleX = (((1.0f - newRight) - newLeft) / 1.0f);
            float scaleY = (((1.0f - newTop) - newBottom) / 1.0f);
            for (int rowIndex = 0; rowIndex < this.rows.size(); rowIndex++) {
                List<SoftKey> keys = this.rows.get(rowIndex).softKeys;
                for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
                    SoftKey key = keys.get(keyIndex);
                    key.leftF *= scaleX;
                    key.rightF *= scaleX;
                    key.leftF += newLeft;
                    key.rightF += newLeft;
                    key.topF *= scaleY;
                    key.bottomF *= scaleY;
                    key.topF += newTop;
                    key.bottomF += newTop;
                }
            }
        }

        // 重新计算所有按键的padding与宽高使设置生效
        refresh();
    }

    /**
     * Changing the grid alone does not touch the fractional coordinates; refresh only reapplies
     * padding and scale and then rebuilds the touch bounds.
     */
    public void setGridSize(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        refresh();
    }

    /**
     * Uses exact float comparison and reuses the stored margins, so setBounds and its key
     * rescaling run only when the size really changes.
     */
    public void setSize(float height, float width) {
        if (this.height != height || this.width != width) {
            setBounds(this.leftRatio, this.topRatio, this.rightRatio, this.bottomRatio, width, height);
        }
    }

    public void setBackground(Drawable drawable) {
        this.background = drawable;
    }

    /**
     * 设置当前键盘
     *
     * @param index 键盘索引
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * 添加键
     *
     * @param key 键
     */
    public boolean addKey(SoftKey key) {
        // Returns false with no row to append to, so addRow must come first.
        if (this.rows == null || this.rows.size() == 0) {
            return false;
        }
        List<KeyRow> list = this.rows;
        KeyRow keyRow = list.get(list.size() - 1);
        if (keyRow == null) {
            return false;
        }
        List<SoftKey> list2 = keyRow.softKeys;
        // The grid scale is set before computeBounds so the key is measured against the current
        // grid. Note that rowCount goes to scaleWidth and columnCount to scaleHeight.
        key.scaleWidth = this.rowCount;
        key.scaleHeight = this.columnCount;
        key.computeBounds();
        list2.add(key);
        // The row's vertical extent grows to cover every key added; addRow starts top and bottom
        // at the same value.
        if (key.topF < keyRow.top) {
            keyRow.top = key.topF;
        }
        if (key.bottomF > keyRow.bottom) {
            keyRow.bottom = key.bottomF;
        }
        return true;
    }

    /**
     * 添加行
     *
     * @param f 行的初始上下边界
     */
    public void addRow(float f) {
        // Rows are created lazily, so rows stays null until the first row is added, and every
        // reader checks for that.
        if (this.rows == null) {
            this.rows = new ArrayList();
        }

        KeyRow keyRow = new KeyRow();
        keyRow.top = f;
        keyRow.bottom = f;
        this.rows.add(keyRow);
    }

    public void refresh() {
        // Does nothing until both grid counts are non-zero and at least one row exists.
        if (this.rowCount != 0 && this.columnCount != 0 && this.rows != null) {
            float halfWidth = this.width / 2.0f; // 上下外边距
            float halfHeight = this.height / 2.0f; // 左右外边距
            for (int rowIndex = 0; rowIndex < this.rows.size(); rowIndex++) {
                List<SoftKey> keys = this.rows.get(rowIndex).softKeys;
                for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
                    SoftKey key = keys.get(keyIndex);
                    RectF rectF = key.padding;
                    // Left and right padding come from half the height, and top and bottom from
                    // half the width.
                    rectF.left = halfHeight;
                    rectF.right = halfHeight;
                    rectF.top = halfWidth;
                    rectF.bottom = halfWidth;

                    key.computeBounds();

                    // computeBounds runs once after the padding change and again after the scale
                    // is set, so the final bounds reflect both.
                    key.scaleWidth = this.rowCount;
                    key.scaleHeight = this.columnCount;
                    key.computeBounds();
                }
            }
            // Touch bounds depend on every key's final left/right/top/bottom, so they are rebuilt
            // only after all keys are recomputed.
            layoutKeys();
        }
    }

    public int getRowCount() {
        // Counts the rows actually built, which can differ from the rowCount grid field.
        return this.rows != null ? this.rows.size() : 0;
    }

    public KeyRow getRow(int i) {
        // Out-of-range indices at or past the end give null rather than an exception.
        if (this.rows == null || this.rows.size() <= i) {
            return null;
        }
        return this.rows.get(i);
    }

    /**
     * 查找对应键码的键
     *
     * @param code 键码
     * @return 找到的键，没有则为null
     */
    public SoftKey findKeyByCode(int code) {
        int count;
        if (this.rows != null) {
            count = this.rows.size();
        } else {
            count = 0;
        }
        // Returns the first match in row order, so when two keys share a code the earlier one
        // wins.
        for (int rowIndex = 0; rowIndex < count; rowIndex++) {
            List<SoftKey> list = this.rows.get(rowIndex).softKeys;
            for (int keyIndex = 0; keyIndex < list.size(); keyIndex++) {
                SoftKey key = list.get(keyIndex);
                if (key.keyCode == code) {
                    return key;
                }
            }
        }
        return null;
    }

    public SoftKey findKeyAt(int x, int y) {
        int count;
        if (this.rows != null) {
            count = this.rows.size();
        } else {
            count = 0;
        }
        for (int rowIndex = 0; rowIndex < count; rowIndex++) {
            List<SoftKey> list = this.rows.get(rowIndex).softKeys;
            for (int keyIndex = 0; keyIndex < list.size(); keyIndex++) {
                SoftKey key = list.get(keyIndex);
                // Touch bounds from layoutKeys overlap their neighbours by about two units, so a
                // point in an overlap resolves to the key found first. A miss is logged and
                // returns null.
                if (key.bounds.contains(x, y)) {
                    return key;
                }
            }
        }
        ImeLog.warn("softKeyboard", "mapToKey null, x = " + x + " ,y = " + y);
        return null;
    }


    public float getLeftRatio() {
        return leftRatio;
    }

    public void setHasFirstKeys(boolean hasFirstKeys) {
        this.hasFirstKeys = hasFirstKeys;
    }

    // 根据相邻按键计算每个键的触摸区域
    public void layoutKeys() {
        boolean hasFirstKeys = this.hasFirstKeys;
        List<KeyRow> list = this.rows;
        int rowCount = this.rowCount;
        int columnCount = this.columnCount;
        float leftRatio = this.leftRatio;
        float rightRatio = this.rightRatio;
        float topRatio = this.topRatio;
        float bottomRatio = this.bottomRatio;
        if (list != null && list.size() != 0) {
            int size = list.size();
            // Horizontal extents scale by rowCount and vertical ones by columnCount, matching the
            // scaleWidth and scaleHeight assignment in addKey and refresh.
            float xScale = rowCount;
            float leftSpace = leftRatio * xScale;
            float rightSpace = rightRatio * xScale;
            float yScale = columnCount;
            float topSpace = topRatio * yScale;
            float bottomSpace = bottomRatio * yScale;
            SoftKey firstKey;
            SoftKey secondKey;
            if (hasFirstKeys) {
                firstKey = list.get(0).softKeys.get(0);
                secondKey = list.get(0).softKeys.get(1);
            } else {
                firstKey = null;
                secondKey = null;
            }
            float previousRowBottom = 0.0f;
            for (int rowIndex = 0; rowIndex < size; rowIndex++) {
                List<SoftKey> keys = list.get(rowIndex).softKeys;
                KeyRow nextRow = rowIndex < list.size() - 1 ? list.get(rowIndex + 1) : null;
                // Each row's touch area starts one unit above the previous row's bottom, so
                // adjacent rows overlap slightly and leave no dead strip.
                float rowTop = rowIndex > 0 ? previousRowBottom - 1.0f : 0.0f;
                // Reads the third key of the next row, so every row after the first needs at least
                // three keys. The last row extends to columnCount * (1 + topRatio + bottomRatio).
                float rowBottom = nextRow == null ? yScale + topSpace + bottomSpace : nextRow.softKeys.get(2).top + 1;
                // In rows 1 and 2, the first key's left neighbour is treated as the corner
                // firstKey, so those keys start right after it.
                SoftKey previousKey = hasFirstKeys && rowIndex > 0 && rowIndex < 3 ? firstKey : null;
                int keyIndex = 0;
                while (keyIndex < keys.size()) {
                    SoftKey key = keys.get(keyIndex);
                    int nextIndex = keyIndex + 1;
                    SoftKey nextKey = nextIndex < keys.size() ? keys.get(nextIndex) : null;
                    float left;
                    float right;
                    float bottom;
                    float top;
                    // The corner key spans from the origin to its own right and bottom edges; the
                    // bounds set here are overwritten by the same values at the common set call
                    // below.
                    if (firstKey == key) {
                        left = 0.0f;
                        key.bounds.set(0.0f, 0.0f, key.right, key.bottom);
                        right = key.right;
                        bottom = key.bottom + 1;
                        top = 0.0f;
                    } else if (secondKey == key) {
                        left = previousKey.right - 1;
                        right = key.right + 1;
                        bottom = key.bottom + 1;
                        top = 0.0f;
                    } else if (previousKey != null && previousKey == firstKey) {
                        left = previousKey.right - 1;
                        right = (nextKey.left - key.right) / 2 + key.right + 1;
                        top = rowIndex == 1 && keyIndex == 0 && secondKey != null ? secondKey.bottom : rowTop;
                        bottom = rowBottom;
                    } else {
                        if (previousKey != null) {
                            if (previousKey == secondKey) {
                                left = secondKey.right;
                            } else {
                                // Splits the gap to the neighbour and adds one unit. With previous
                                // right 20 and this left 24, left is 24 - 2 - 1 = 21, and the
                                // previous key's right was 20 + 2 + 1 = 23.
                                left = key.left - (key.left - previousKey.right) / 2 - 1;
                            }
                        } else {
                            left = 0.0f;
                        }
                        if (nextKey != null) {
                            right = (nextKey.left - key.right) / 2 + key.right + 1;
                        } else {
                            // The last key in a row reaches rowCount * (1 + leftRatio +
                            // rightRatio), which covers the margin area as well.
                            right = xScale + rightSpace + leftSpace;
                        }
                        // A row's first key outside rows 1–2 starts below the corner key when one
                        // exists.
                        if (firstKey == null || previousKey != null) {
                            bottom = rowBottom;
                            top = rowTop;
                        } else {
                            top = firstKey.bottom;
                            bottom = rowBottom;
                        }
                    }
                    // The extra fields only widen the area: gapX lowers the bottom, gapY raises
                    // the top, offsetX moves the left edge out and offsetY moves the right edge
                    // out. Each is scaled by the grid, and values within 1e-7 of zero are skipped.
                    key.bounds.set(left, top, right, bottom);
                    if (Math.abs(key.gapX) > 1.0E-7f) {
                        key.bounds.bottom += (key.gapX * yScale);
                    }
                    if (Math.abs(key.gapY) > 1.0E-7f) {
                        key.bounds.top -= (key.gapY * yScale);
                    }
                    if (Math.abs(key.offsetX) > 1.0E-7f) {
                        key.bounds.left -= (key.offsetX * xScale);
                    }
                    if (Math.abs(key.offsetY) > 1.0E-7f) {
                        key.bounds.right += (key.offsetY * xScale);
                    }
                    // previousRowBottom is only updated while a row has keys, so an empty row
                    // leaves the next row's top tied to the last non-empty one.
                    previousKey = key;
                    keyIndex = nextIndex;
                    previousRowBottom = rowBottom;
                }
            }
        }
    }

    public void onBackgroundChanged(Drawable drawable) {

    }

    @Override
    public void onBind(String nodeName, StyleLoader loader) {

        // The loader is cast to StyleRequest without a check, so any other StyleLoader throws
        // ClassCastException.
        StyleRequest styleRequest = (StyleRequest) loader;
        StyleAttribute styleAttribute = styleRequest.getStyleAttribute();

        if (styleAttribute != null) {
            // A background-image value loads an image through MediaCache; without one the
            // background becomes a solid ColorDrawable from the style's background color.
            if (styleAttribute.valuesMap.containsKey("background-image")) {
                String drawable = styleAttribute.getBackgroundImagePath();
                this.background = MediaCache.instance.loadImage(drawable);
                ImeLog.debug("SoftKeyboard", " modifyStyle() drawable = " + styleAttribute.getBackgroundImagePath());
            } else {
                int bgColor = styleAttribute.getBackgroundColor();
                this.background = new ColorDrawable(bgColor);
                ImeLog.debug("SoftKeyboard", " modifyStyle() color = " + bgColor);
            }

            // Alpha is applied to whichever background was just chosen; a background of null from
            // the image load only logs the value.
            if (styleAttribute.valuesMap.containsKey("alpha")) {
                if (background != null) {
                    background.setAlpha(styleAttribute.getAlpha());
                    ImeLog.debug("SoftKeyboard", " modifyStyle() alpha = " + styleAttribute.getAlpha());
                } else {
                    ImeLog.debug("SoftKeyboard", " skbBg is null modifyStyle() alpha = " + styleAttribute.getAlpha());
                }
            } else {
                ImeLog.debug("SoftKeyboard", " modifyStyle() not have a attribute named alpha  " + styleAttribute.getAlpha());
            }

            // The bright value is read for logging only and does not change the background.
            if (styleAttribute.valuesMap.containsKey("bright")) {
                if (background != null) {
                    ImeLog.debug("SoftKeyboard", " modifyStyle() bright = " + styleAttribute.getBright());
                } else {
                    ImeLog.debug("SoftKeyboard", " skbBg is null modifyStyle() bright = " + styleAttribute.getBright());
                }
            } else {
                ImeLog.debug("SoftKeyboard", " modifyStyle() not have a attribute named bright  ");
            }
        } else {
            // A missing style attribute clears the background rather than keeping the previous
            // one.
            background = null;

            ImeLog.debug("SoftKeyboard", " modifyStyle() styleAttribute is null ");
        }
    }

    public void onPinnedChanged(boolean pinned) {

    }
}
