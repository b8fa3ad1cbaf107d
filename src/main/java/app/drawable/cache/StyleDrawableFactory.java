/*
 * Builds Android background drawables from a style's attributes: bordered layers, state lists made
 * from per-state images or colors, and a single gradient filled with a color state list. Every
 * state-list builder adds the pressed, disabled, selected and checked entries before the
 * empty-state entry. StateListDrawable picks the first entry that matches, so the normal drawable
 * only acts as the fallback. The image and shadow variants load their pictures through MediaCache
 * and pass each result through applyScaleType, which can turn it into a bitmap-backed
 * ScaleDrawable. Of the drawable builders, only createBorderDrawable reads or writes the LRU
 * drawable cache.
 */
package app.drawable.cache;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.LruCache;

import app.component.attribute.StyleAttribute;
import app.drawable.scale.ScaleDrawable;
import app.image.cache.api.DrawableTag;
import app.ime.base.KeyboardApp;
import app.ime.layout.ScreenUtil;
import app.skin.bootstrap.SkinModuleImpl;
import app.ime.skin.SkinModuleLocator;
import app.util3.DisplayUtils;
import media.cache.MediaCache;
import media.cache.MediaFileCache;

public class StyleDrawableFactory implements DrawableTag {
    /**
     * May be null. In that case createBorderDrawable neither looks up nor stores entries, so every
     * call builds a new layer.
     */
    public LruCache<String, Drawable> drawableCache = null;

    /**
     * Only the drawable cache is kept; the bitmap cache argument is not stored anywhere.
     */
    public StyleDrawableFactory(LruCache<String, Drawable> drawableCache, LruCache<String, Bitmap> bitmapCache) {
        this.drawableCache = drawableCache;
    }

    /**
     * Returns a two-layer drawable. The bgColor shape fills the full bounds and is drawn first.
     * The shadowColor shape is drawn over it with a 1dp bottom inset, so only a 1dp band of
     * bgColor shows along the bottom edge. The strokeColor and strokeWidth arguments only feed the
     * cache key; the stroke that is actually drawn comes from the loaded style.
     */
    public Drawable createBorderDrawable(int bgColor, int shadowColor, int strokeColor, int strokeWidth, String styleName) {
        Drawable background = null;

        // The key combines all five arguments, so the same colors under a different style name get
        // a separate cache entry.
        String key = MediaCache.instance.buildStyleKey(bgColor, shadowColor, strokeColor, strokeWidth, styleName);

        background = drawableCache != null ?drawableCache.get(key):null;
        // On a hit, a new drawable is made from the cached one's constant state, so callers don't
        // share state or bounds with the cached instance. An entry without a constant state is
        // rebuilt below and then overwritten in the cache.
        if (background != null && background.getConstantState() != null && !TextUtils.isEmpty(key)) {
            return background.getConstantState().newDrawable();
        }

        // Reached only after a cache miss. Without a style name there are no corner radii or
        // stroke to load, so no drawable is built.
        if (TextUtils.isEmpty(styleName)) {
            return null;
        }

        SkinModuleImpl tm = (SkinModuleImpl) SkinModuleLocator.instance.getSkinModule();
        StyleAttribute nicBorder = tm.loadStyle(styleName);

        float[] rr = nicBorder.getRoundRadius();
        // The style holds one radius per corner, but GradientDrawable needs an x,y pair per corner
        // (top-left, top-right, bottom-right, bottom-left). Each value is therefore doubled; for
        // example {4, 4, 0, 0} becomes {4, 4, 4, 4, 0, 0, 0, 0}.
        float[] roundRadius = new float[]{rr[0], rr[0], rr[1], rr[1], rr[2], rr[2], rr[3], rr[3]};

        GradientDrawable gradientBg = new GradientDrawable();
        gradientBg.setShape(GradientDrawable.RECTANGLE);
        gradientBg.setColor(bgColor);
        gradientBg.setCornerRadii(roundRadius);
        InsetDrawable inBgDrawable = new InsetDrawable(gradientBg,
                0, 0, 0, 0);

        GradientDrawable shadowBg = new GradientDrawable();
        shadowBg.setShape(GradientDrawable.RECTANGLE);
        shadowBg.setColor(shadowColor);
        shadowBg.setCornerRadii(roundRadius);

        // A stroke is drawn only when the style gives a positive width and a color other than the
        // DEFAULT_COLOR "unset" value.
        if (nicBorder.getStrokeWidth() > 0 && nicBorder.getStrokeColor() != StyleAttribute.DEFAULT_COLOR) {
            shadowBg.setStroke(nicBorder.getStrokeWidth(), nicBorder.getStrokeColor());
        }

        // The 1dp bottom inset is what leaves the strip of the underlying bgColor layer visible.
        InsetDrawable inShadowDrawable = new InsetDrawable(shadowBg,
                0, 0, 0,
                DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 1.0F));
        Drawable[] pnArray = {inBgDrawable, inShadowDrawable};
        background = new LayerDrawable(pnArray);
        // This same instance is returned to the first caller. Later hits receive copies made from
        // its constant state.
        if (drawableCache != null) {
            drawableCache.put(key, background);
        }

        return background;
    }

    /**
     * Loads up to five per-state background images for the style id and builds a StateListDrawable
     * from them. Each image is passed through applyScaleType. When a view is both selected and
     * checked, the selected image wins because its entry comes first.
     */
    public Drawable createImageStateDrawable(StyleAttribute sa) {
        Drawable normal, press, disabled, selected, checked;
        normal = press = disabled = selected = checked = null;

        String bgnImg = sa.getBackgroundImagePath();
        if (!TextUtils.isEmpty(bgnImg)) {
            normal = MediaCache.instance.loadDrawableWithStyle(bgnImg, sa.mStyleId);
        }

        String pressBgImg = sa.getBackgroundImagePress();
        if (!TextUtils.isEmpty(pressBgImg)) {
            press = MediaCache.instance.loadDrawableWithStyle(pressBgImg, sa.mStyleId);
        }

        String disableBgImg = sa.getBackgroundImageDisablePath();
        if (!TextUtils.isEmpty(disableBgImg)) {
            disabled = MediaCache.instance.loadDrawableWithStyle(disableBgImg, sa.mStyleId);
        }

        String selectedImg = sa.getBackgroundImageSelectedPath();
        if (!TextUtils.isEmpty(selectedImg)) {
            selected = MediaCache.instance.loadDrawableWithStyle(selectedImg, sa.mStyleId);
        }

        String checkedImg = sa.getBackgroundImageCheckedPath();
        if (!TextUtils.isEmpty(checkedImg)) {
            checked = MediaCache.instance.loadDrawableWithStyle(checkedImg, sa.mStyleId);
        }

        // If every path is empty or no image loaded, null is returned, which lets callers fall
        // back to a color background.
        if (normal == null && press == null && disabled == null && selected == null && checked == null) {
            return null;
        }

        StateListDrawable sl = new StateListDrawable();

        if (press != null) {
            sl.addState(new int[]{android.R.attr.state_pressed}, applyScaleType(press, sa));
        }

        if (disabled != null) {
            sl.addState(new int[]{-android.R.attr.state_enabled}, applyScaleType(disabled, sa));
        }

        if (selected != null) { //选中
            sl.addState(new int[]{android.R.attr.state_selected}, applyScaleType(selected, sa));
        }

        if (checked != null) {
            sl.addState(new int[]{android.R.attr.state_checked}, applyScaleType(checked, sa));
        }

        // An empty state set matches any state. It must therefore be added last; placed earlier,
        // it would hide every entry after it.
        if (normal != null) {
            sl.addState(new int[]{}, applyScaleType(normal, sa));
        }

        return sl;
    }

    /**
     * Color counterpart of createImageStateDrawable. Each color other than DEFAULT_COLOR becomes a
     * styled drawable built from the shared shadow color plus that state's color. Returns null
     * when sa is null or when all five colors are unset. If no normal color is set, states that
     * match no entry get no drawable.
     */
    public Drawable createColorStateDrawable(StyleAttribute sa) {
        if(sa == null){
            return null;
        }

        int normal = sa.getBackgroundColor();
        int press = sa.getBackgroundColorPress();
        int disabled = sa.getBackgroundDisableColor();

        int selected = sa.getBackgroundSelectedColor();
        int checked = sa.getBackgroundCheckedColor();

        if (normal == StyleAttribute.DEFAULT_COLOR
                && press == StyleAttribute.DEFAULT_COLOR && disabled == StyleAttribute.DEFAULT_COLOR
                && selected == StyleAttribute.DEFAULT_COLOR
                && checked == StyleAttribute.DEFAULT_COLOR) {
            return null;
        }

        Drawable normalD = null, pressD = null, disableD = null;
        Drawable selectedD, checkedD;
        selectedD = checkedD = null;

        // One shadow color from the style is shared by every state.
        int shadow = sa.getKeyBgShadowColor();

        StateListDrawable sl = new StateListDrawable();
        if (press != StyleAttribute.DEFAULT_COLOR) { //按压
            pressD = MediaCache.instance.createStyledDrawable(shadow, press, sa);
            sl.addState(new int[]{android.R.attr.state_pressed}, applyScaleType(pressD, sa));
        }
        if (disabled != StyleAttribute.DEFAULT_COLOR) { //disable
            disableD = MediaCache.instance.createStyledDrawable(shadow, disabled, sa);
            sl.addState(new int[]{-android.R.attr.state_enabled}, applyScaleType(disableD, sa));
        }

        if (selected != StyleAttribute.DEFAULT_COLOR) { //选中
            selectedD = MediaCache.instance.createStyledDrawable(shadow, selected, sa);
            sl.addState(new int[]{android.R.attr.state_selected}, applyScaleType(selectedD, sa));
        }

        if (checked != StyleAttribute.DEFAULT_COLOR) {
            checkedD = MediaCache.instance.createStyledDrawable(shadow, checked, sa);
            sl.addState(new int[]{android.R.attr.state_checked}, applyScaleType(checkedD, sa));
        }

        if (normal != StyleAttribute.DEFAULT_COLOR) {
            normalD = MediaCache.instance.createStyledDrawable(shadow, normal, sa);
            sl.addState(new int[]{}, applyScaleType(normalD, sa));
        }

        return sl;
    }

    /**
     * Loads the same five images as createImageStateDrawable. Each one is first wrapped by
     * MediaFileCache.createInsetLayerDrawable with the style's shadow color, and only then scaled.
     * Entry order, and the null result when nothing loads, match the image version.
     */
    public Drawable createShadowStateDrawable(StyleAttribute sa) {
        Drawable normal, press, disabled, selected, checked;
        normal = press = disabled = selected = checked = null;

        String bgnImg = sa.getBackgroundImagePath();
        if (!TextUtils.isEmpty(bgnImg)) {
            normal = MediaCache.instance.loadDrawableWithStyle(bgnImg, sa.mStyleId);
        }

        String pressBgImg = sa.getBackgroundImagePress();
        if (!TextUtils.isEmpty(pressBgImg)) {
            press = MediaCache.instance.loadDrawableWithStyle(pressBgImg, sa.mStyleId);
        }

        String disableBgImg = sa.getBackgroundImageDisablePath();
        if (!TextUtils.isEmpty(disableBgImg)) {
            disabled = MediaCache.instance.loadDrawableWithStyle(disableBgImg, sa.mStyleId);
        }

        String selectedImg = sa.getBackgroundImageSelectedPath();
        if (!TextUtils.isEmpty(selectedImg)) {
            selected = MediaCache.instance.loadDrawableWithStyle(selectedImg, sa.mStyleId);
        }

        String checkedImg = sa.getBackgroundImageCheckedPath();
        if (!TextUtils.isEmpty(checkedImg)) {
            checked = MediaCache.instance.loadDrawableWithStyle(checkedImg, sa.mStyleId);
        }

        if (normal == null && press == null && disabled == null && selected == null && checked == null) {
            return null;
        }

        int shadowColor = sa.getKeyBgShadowColor();

        StateListDrawable sl = new StateListDrawable();

        if (press != null) {
            Drawable d = applyScaleType(MediaFileCache.createInsetLayerDrawable(press, shadowColor, sa), sa);
            sl.addState(new int[]{android.R.attr.state_pressed}, d);
        }

        if (disabled != null) {
            Drawable d = applyScaleType(MediaFileCache.createInsetLayerDrawable(disabled, shadowColor, sa), sa);
            sl.addState(new int[]{-android.R.attr.state_enabled}, d);
        }

        if (selected != null) { //选中
            Drawable d = applyScaleType(MediaFileCache.createInsetLayerDrawable(selected, shadowColor, sa), sa);
            sl.addState(new int[]{android.R.attr.state_selected}, d);
        }

        if (checked != null) {
            Drawable d = applyScaleType(MediaFileCache.createInsetLayerDrawable(checked, shadowColor, sa), sa);
            sl.addState(new int[]{android.R.attr.state_checked}, d);
        }

        if (normal != null) {
            Drawable d = applyScaleType(MediaFileCache.createInsetLayerDrawable(normal, shadowColor, sa), sa);
            sl.addState(new int[]{}, d);
        }

        return sl;
    }

    /**
     * Background scale codes 1 to 4 map to fitTop, fitXY, center and centerCrop; any other code
     * returns the drawable unchanged. For the mapped codes, the drawable is first rendered to a
     * bitmap, so the ScaleDrawable holds pixels rather than the original drawable. A null drawable
     * or null style passes through as is.
     */
    public Drawable applyScaleType(Drawable drawable, StyleAttribute sa) {
        if(sa == null || drawable == null){
            return drawable;
        }

        int scale = sa.getBackgroundScaleType();
        if(scale == 1){
            return new ScaleDrawable(ScreenUtil.drawableToBitmap((drawable)),ScaleDrawable.ScaleType.fitTop);
        }else if(scale == 2){
            return new ScaleDrawable(ScreenUtil.drawableToBitmap((drawable)),ScaleDrawable.ScaleType.fitXY);
        }else if(scale == 3){
            return new ScaleDrawable(ScreenUtil.drawableToBitmap((drawable)),ScaleDrawable.ScaleType.center);
        }else if(scale == 4){
            return new ScaleDrawable(ScreenUtil.drawableToBitmap((drawable)),ScaleDrawable.ScaleType.centerCrop);
        }

        return drawable;
    }

    /**
     * Builds one GradientDrawable with a ColorStateList fill, instead of a separate drawable for
     * each state. Radii and stroke come from the style. Returns null when sa is null or when no
     * color is set.
     */
    public Drawable createColorBackground(StyleAttribute sa){
        if(sa == null){
            return null;
        }

        int bgColor = sa.getBackgroundColor();
        int bgColorPress = sa.getBackgroundColorPress();
        int bgColorDisable = sa.getBackgroundDisableColor();
        int bgColorSelected = sa.getBackgroundSelectedColor();
        int bgColorChecked = sa.getBackgroundCheckedColor();

        // Counts the set colors so the state and color arrays are sized exactly. For example, if
        // only press and normal are set, the count is 2 and the final states are {{pressed}, {}}.
        int effectCount = 0;
        if(bgColor != StyleAttribute.DEFAULT_COLOR){
            ++effectCount;
        }
        if(bgColorPress != StyleAttribute.DEFAULT_COLOR){
            ++effectCount;
        }
        if(bgColorDisable != StyleAttribute.DEFAULT_COLOR){
            ++effectCount;
        }
        if(bgColorSelected != StyleAttribute.DEFAULT_COLOR){
            ++effectCount;
        }
        if(bgColorChecked != StyleAttribute.DEFAULT_COLOR){
            ++effectCount;
        }

        if(effectCount == 0){
            return null;
        }

        float[] bgRoundRadius = sa.getRoundRadius();
        int strokeWidth = sa.getStrokeWidth();
        int strokeColor = sa.getStrokeColor();

        GradientDrawable gradientDrawable = new GradientDrawable();

        // Radii are applied only if at least one corner is positive, and negative values are
        // clamped to 0. For example, {-1, 6, 0, 0} becomes {0, 0, 6, 6, 0, 0, 0, 0}.
        if(bgRoundRadius[0] > 0 || bgRoundRadius[1] > 0 || bgRoundRadius[2] > 0 || bgRoundRadius[3] > 0) {
            gradientDrawable.setCornerRadii(new float[]{Math.max(bgRoundRadius[0], 0), Math.max(bgRoundRadius[0], 0), Math.max(bgRoundRadius[1], 0), Math.max(bgRoundRadius[1], 0),
                    Math.max(bgRoundRadius[2], 0), Math.max(bgRoundRadius[2], 0), Math.max(bgRoundRadius[3], 0), Math.max(bgRoundRadius[3], 0)});
        }

        if(strokeWidth > 0 && strokeColor != StyleAttribute.DEFAULT_COLOR) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }

        int colorIndex = 0;
        // The inner arrays of length 1 are placeholders; each filled slot is replaced by its own
        // state array below.
        int[][] states = new int[effectCount][1];
        int[] colors = new int[effectCount];

        if(bgColorPress != StyleAttribute.DEFAULT_COLOR){
            states[colorIndex] = new int[]{android.R.attr.state_pressed};
            colors[colorIndex] = bgColorPress;
            ++colorIndex;
        }

        if(bgColorDisable != StyleAttribute.DEFAULT_COLOR){
            states[colorIndex] = new int[]{-android.R.attr.state_enabled};
            colors[colorIndex] = bgColorDisable;
            ++colorIndex;
        }

        if(bgColorSelected != StyleAttribute.DEFAULT_COLOR){
            states[colorIndex] = new int[]{android.R.attr.state_selected}; //选中
            colors[colorIndex] = bgColorSelected;
            ++colorIndex;
        }

        if(bgColorChecked != StyleAttribute.DEFAULT_COLOR){
            states[colorIndex] = new int[]{android.R.attr.state_checked};
            colors[colorIndex] = bgColorChecked;
            ++colorIndex;
        }

        // The normal color takes the last slot, so it acts as the catch-all for ColorStateList's
        // first-match lookup. colorIndex is not advanced because no slot follows.
        if(bgColor != StyleAttribute.DEFAULT_COLOR){
            states[colorIndex] = new int[]{}; //正常
            colors[colorIndex] = bgColor;
        }

        gradientDrawable.setColor(new ColorStateList(states,colors));

        return gradientDrawable;
    }
}
