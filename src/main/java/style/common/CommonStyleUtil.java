/*
 * Static helpers that apply one StyleAttribute's look to a view: background, margins, color
 * filter, padding, image source, typeface, foreground and text color. Most of them return without
 * effect when the view or the style is null. applyBackground and applyFrontImage first try
 * image-based drawables and fall back to color-based ones when nothing loads. Backgrounds come
 * from the drawable factory held by MediaCache, cast to StyleDrawableFactory.
 */
package style.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calendar.lunar.ImeUtils;
import app.component.attribute.StyleAttribute;
import app.drawable.cache.StyleDrawableFactory;
import app.util3.AppLog;
import media.cache.DefaultFont;
import media.cache.MediaCache;

public class CommonStyleUtil {
    /**
     * Four specs checked in order: neither pressed nor selected, pressed, not selected, selected.
     * applyTextColor pairs them with colors. For a view that is selected but not pressed, the
     * first three specs fail, so the fourth color is used.
     */
    public static int[][] stateColors = new int[][]{{-android.R.attr.state_pressed, -android.R.attr.state_selected}, {android.R.attr.state_pressed}, {-android.R.attr.state_selected}, {android.R.attr.state_selected}};

    /**
     * Alias for the StyleAttribute value that marks a color as unset.
     */
    public static final int defaultColor = StyleAttribute.DEFAULT_COLOR;

    /**
     * For styles with a shadow, this tries the shadow image state list first, then the color state
     * drawable. For other styles, it tries the image state list first, then the single gradient
     * with a color state list. If both attempts return null, the view's existing background is
     * left as it is.
     */
    public static void applyBackground(View settingSliderItem, StyleAttribute settingStyle) {
        if (settingSliderItem == null) {
            return;
        }

        StyleAttribute sia = settingStyle;
        if (sia == null) {
            return;
        }

        boolean isOk = false;
        if (sia.hasShadow()) {
            // The cast throws ClassCastException if MediaCache's factory is any other type.
            Drawable d = ((StyleDrawableFactory)MediaCache.instance.getDrawableFactory()).createShadowStateDrawable(sia);
            if (d != null) {
                settingSliderItem.setBackground(d);
                isOk = true;
            }
            if(!isOk){
                Drawable d1=((StyleDrawableFactory)MediaCache.instance.getDrawableFactory()).createColorStateDrawable(sia);
                if(d1 != null) {
                    settingSliderItem.setBackground(d1);
                }
            }
        } else {
            Drawable d = ((StyleDrawableFactory)MediaCache.instance.getDrawableFactory()).createImageStateDrawable(sia);
            if (d != null) {
                settingSliderItem.setBackground(d);
                isOk = true;
            }
            if(!isOk){
                Drawable d1 = ((StyleDrawableFactory)MediaCache.instance.getDrawableFactory()).createColorBackground(sia);
                if(d1 != null) {
                    settingSliderItem.setBackground(d1);
                }
            }
        }
    }

    /**
     * Runs only when the style's values map has a "margin" entry and the view is an ImageView or a
     * FrameLayout. The view's layout params are replaced with RelativeLayout params copied from
     * the current ones. The margin array is applied as left, top, right, bottom.
     */
    public static void applyMargin(View settingSliderItem, StyleAttribute settingStyle) {
        if (settingSliderItem == null) {
            return;
        }

        StyleAttribute sia = settingStyle;
        if (sia == null) {
            return;
        }

        if(sia.valuesMap.containsKey("margin")) {
            int[] selectMargin = sia.getMargin();
            if(settingSliderItem instanceof ImageView) {
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(settingSliderItem.getLayoutParams());
                layoutParam.setMargins(selectMargin[0], selectMargin[1], selectMargin[2], selectMargin[3]);
                settingSliderItem.setLayoutParams(layoutParam);
            }else if(settingSliderItem instanceof FrameLayout){
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(settingSliderItem.getLayoutParams());
                layoutParam.setMargins(selectMargin[0], selectMargin[1], selectMargin[2], selectMargin[3]);
                settingSliderItem.setLayoutParams(layoutParam);
            }
        }
    }

    /**
     * Only an ImageView receives the filter, and only when the style sets a color other than the
     * unset value.
     */
    public static void applyColorFilter(View settingSliderItem, StyleAttribute settingStyle) {
        if (settingSliderItem == null) {
            return;
        }

        StyleAttribute sia = settingStyle;
        if (sia == null) {
            return;
        }

        int color = sia.getColorFilter();
        if (color != CommonStyleUtil.defaultColor) {
            if(settingSliderItem instanceof ImageView) {
                ((ImageView) settingSliderItem).setColorFilter(color);
            }
        }
    }

    /**
     * The padding array is read as left, top, right, bottom. A null array leaves the padding
     * unchanged.
     */
    public static void applyPadding(View settingSliderItem, StyleAttribute settingStyle) {
        if (settingSliderItem == null) {
            return;
        }

        StyleAttribute sia = settingStyle;
        if (sia == null) {
            return;
        }

        int[] padding = sia.getPadding();
        if (padding != null) {
            ImeUtils.setPadding(settingSliderItem, padding[0], padding[1], padding[2], padding[3]);
        }
    }

    /**
     * Builds an image state list in the same entry order as StyleDrawableFactory, but without
     * scale handling. Returns true only when at least one image loaded and was set. The view is
     * cast to ImageView in that case, so any other view type throws ClassCastException.
     */
    public static boolean applyImageSrc(View settingSliderView, StyleAttribute settingStyle) {
        if (settingSliderView == null) {
            return false;
        }

        StyleAttribute sia = settingStyle;
        if (sia == null) {
            return false;
        }
        StateListDrawable rawRipple = null;

        Drawable normalImage = null;
        String src = sia.getmSrcPath();
        if (!TextUtils.isEmpty(src)) {
            normalImage = MediaCache.instance.loadDrawableWithStyle(src,sia.mStyleId);
        }

        Drawable pressImage = null;
        String srcPressPath = sia.getmSrcPressPath();
        if (!TextUtils.isEmpty(srcPressPath)) {
            pressImage = MediaCache.instance.loadDrawableWithStyle(srcPressPath,sia.mStyleId);
        }

        Drawable disableImage = null;
        String srcDisablePath = sia.getmSrcDisablePath();
        if (!TextUtils.isEmpty(srcDisablePath)) {
            disableImage = MediaCache.instance.loadDrawableWithStyle(srcDisablePath,sia.mStyleId);
        }

        Drawable selectedImage = null;
        String selectedImagePath = sia.getSrcSelectedPath();
        if (!TextUtils.isEmpty(selectedImagePath)) {
            selectedImage = MediaCache.instance.loadDrawableWithStyle(selectedImagePath,sia.mStyleId);
        }

        Drawable checkedImage = null;
        String checkedImagePath = sia.getSrcCheckedPath();
        if (!TextUtils.isEmpty(checkedImagePath)) {
            checkedImage = MediaCache.instance.loadDrawableWithStyle(checkedImagePath,sia.mStyleId);
        }

        if (normalImage != null || pressImage != null || disableImage != null || selectedImage != null || checkedImage != null) {
            rawRipple = new StateListDrawable();
            if (pressImage != null) {
                rawRipple.addState(new int[]{android.R.attr.state_pressed}, pressImage);
            }
            if (disableImage != null) {
                rawRipple.addState(new int[]{-android.R.attr.state_enabled}, disableImage);
            }

            if (selectedImage != null) {
                rawRipple.addState(new int[]{android.R.attr.state_selected}, selectedImage);
            }
            if (checkedImage != null) {
                rawRipple.addState(new int[]{android.R.attr.state_checked}, checkedImage);
            }

            if (normalImage != null) {
                rawRipple.addState(new int[]{}, normalImage);
            }
        }

        if (rawRipple != null) {
            ((ImageView)settingSliderView).setImageDrawable(rawRipple);
            return true;
        }

        return false;
    }

    /**
     * Passes false so that an empty font path gives the default font instead of a null typeface.
     * settingStyle must not be null here.
     */
    public static void applyFontFamily(TextView contentText, StyleAttribute settingStyle) {
        String fontFamily = settingStyle.getFontFamilyPath();
        applyFontPath(contentText, fontFamily, false);
    }

    /**
     * Sets the foreground from the normal and pressed images, falling back to a pressed-color
     * drawable when neither loads. When the style's front scale type equals
     * FRONT_IMAGE_SCALE_TYPE, the images are loaded at the view's current width and height, read
     * at the time of the call. Otherwise loadImage is used.
     */
    public static void applyFrontImage(View settingSliderItem, StyleAttribute settingStyle,String drawableTagKey) {
        //前景图标
        boolean isFrontImageOk = false;
        if (settingSliderItem != null && settingStyle != null) {

            String frontSlider = settingStyle.getFrontImage();
            String frontSliderPress = settingStyle.getFrontImagePress();
            Drawable frontSliderDr = null;
            Drawable frontSliderDr1 = null;
            if(settingStyle.getKeyFrontImageScaleType() == StyleAttribute.FRONT_IMAGE_SCALE_TYPE) {
                MediaCache mediaCache = MediaCache.instance;

                frontSliderDr = mediaCache.loadDrawableInternal(frontSlider, settingSliderItem.getWidth(),settingSliderItem.getHeight(),null);
                frontSliderDr1 = mediaCache.loadDrawableInternal(frontSliderPress, settingSliderItem.getWidth(),settingSliderItem.getHeight(),null);

                // When both images load they become a state list. When only the pressed image
                // loads, it is used for every state. When only the normal image loads, it is kept
                // as is.
                if(frontSliderDr != null && frontSliderDr1 != null){
                    frontSliderDr = mediaCache.createStateListDrawable(frontSliderDr, frontSliderDr1);
                }else if(frontSliderDr == null){
                    frontSliderDr = frontSliderDr1;
                }
            }else{
                MediaCache mediaCache = MediaCache.instance;

                frontSliderDr = mediaCache.loadImage(frontSlider);
                frontSliderDr1 = mediaCache.loadImage(frontSliderPress);

                if(frontSliderDr != null && frontSliderDr1 != null){
                    frontSliderDr = MediaCache.instance.createStateListDrawable(frontSliderDr, frontSliderDr1);
                }else if(frontSliderDr == null){
                    frontSliderDr = frontSliderDr1;
                }
            }

            if (frontSliderDr != null) {
                settingSliderItem.setForeground(frontSliderDr);
                isFrontImageOk = true;
            }
        }

        // The color fallback also runs after the image branch was skipped; the inner null checks
        // then stop it.
        if(!isFrontImageOk){
            if (settingSliderItem != null && settingStyle != null) {

                int frontSlider = settingStyle.getFrontColor();
                int frontSliderPress = settingStyle.getFrontColorPress();
                Drawable frontSliderDr = MediaCache.instance.createPressedDrawable(frontSlider, frontSliderPress, settingStyle);
                if (frontSliderDr != null) {
                    settingSliderItem.setForeground(frontSliderDr);
                }
            }
        }
    }

    /**
     * Builds a ColorStateList over stateColors. If the pressed color is unset, all four states get
     * the normal color. Otherwise the colors are {normal, pressed, normal, pressed}, so pressed
     * views and selected-but-unpressed views both show the pressed color.
     */
    public static void applyTextColor(TextView contentText, StyleAttribute settingStyle) {
        if (contentText == null) {
            return;
        }

        StyleAttribute sia = settingStyle;
        if (sia == null) {
            return;
        }

        int colorNormal = sia.getmTextColor();
        int colorPressed = sia.getmTextColorPress();

        if (colorPressed == CommonStyleUtil.defaultColor) {
            contentText.setTextColor(new ColorStateList((int[][]) stateColors,
                    new int[]{colorNormal, colorNormal, colorNormal, colorNormal}));
        } else {
            contentText.setTextColor(new ColorStateList((int[][]) stateColors,
                    new int[]{colorNormal, colorPressed, colorNormal, colorPressed}));
        }
    }

    /**
     * A non-empty path loads a typeface only if it starts with "skin/" or lies in one of two other
     * recognized locations. Any other non-empty path resets the view to a null typeface. An empty
     * path gives null when useNullIfEmpty is true, and DefaultFont's typeface otherwise. The path
     * is logged before these checks.
     */
    public static void applyFontPath(TextView contentText, String fontFamily,boolean useNullIfEmpty) {
        AppLog.debug("CommonStyleUtil","fontPath ="+fontFamily);
        if(!TextUtils.isEmpty(fontFamily)) {
            if(fontFamily.startsWith("skin/")){
                contentText.setTypeface(MediaCache.instance.loadTypeface(fontFamily));
            }else if(fontFamily.contains("/.vivoime/")){
                contentText.setTypeface(MediaCache.instance.loadTypeface(fontFamily));
            }else if(fontFamily.startsWith("/data/bbkcore/bbkthemeres/inputmethod/inputmethod/")) {
                contentText.setTypeface(MediaCache.instance.loadTypeface(fontFamily));
            }else{
                contentText.setTypeface(null);
            }
        }else{
            if(useNullIfEmpty){
                contentText.setTypeface(null);
            }else{
                contentText.setTypeface(DefaultFont.getTypeface());
            }
        }
    }
}
