/*
 * Helpers for theme resources and drawables: they read files from app assets or from sdcard paths
 * as streams, bytes, JSON or asset file descriptors, and they build state-list, gradient,
 * rounded-shape, pressed-state and layered drawables from colors and StyleAttribute settings. The
 * read helpers return null on a null context, an empty path, a missing file or an I/O or parse
 * error, logging instead of throwing. Two string builders make cache keys from a path or style
 * values plus a style id. The class holds no state, so each method can be called on its own in any
 * order.
 */
package media.cache;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import app.component.attribute.StyleAttribute;
import app.ime.base.KeyboardApp;
import app.ime.layout.ImeLayoutUtils;
import app.util.TextUtil;
import app.util3.DisplayUtils;
import app.util3.ImeLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaFileCache {

    public MediaFileCache(){}


    /**
     * A StateListDrawable picks the first state set that matches, so the highlight states added
     * first win; a view that is both enabled and pressed shows the highlight.
     */
    public StateListDrawable createStateListDrawable(Drawable drawable, Drawable drawableHighlight) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (drawableHighlight != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawableHighlight);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawableHighlight);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableHighlight);
        }
        // The empty state set matches every state, so the normal drawable is the fallback; if it
        // is null there is no fallback, and if both are null the list is empty.
        if (drawable != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable);
            stateListDrawable.addState(new int[0], drawable);
        }
        return stateListDrawable;
    }

    //获取jar包中 assets 下面文件输入流
    public InputStream openAssetStream(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        AssetManager assetManager = context.getAssets();
        try {
            return assetManager.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取jar包中 assets 下面json
    public JSONObject loadAssetJson(Context context, String path) {
        JSONObject json = null;
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        // The bytes are decoded with the platform default charset; a parse error is logged and
        // gives null.
        byte[] jsonBuffer = readAssetBytes(context,path);
        if (jsonBuffer == null) {
            return null;
        }
        try {
            json = new JSONObject(new String(jsonBuffer));
        } catch (JSONException e) {
            ImeLog.error("BaseMediaFileCache", "getAssetsAnimation " + e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    //获取jar包中 assets 下面文件实体
    public AssetFileDescriptor openAssetFd(Context context, String path) {
        // The descriptor is null on failure; otherwise the caller must close it.
        AssetFileDescriptor fd = null;
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        AssetManager assetManager = context.getAssets();
        try {
            fd = assetManager.openFd(path);
        } catch (IOException e) {
            ImeLog.error("BaseMediaFileCache", "getAssetsSound  " + e.getMessage());
            e.printStackTrace();
        }

        return fd;

    }


    //获取sdcard键盘皮肤目录下文件json
    public JSONObject loadSdcardJson(Context context, String path) {
        JSONObject json = null;
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        byte[] jsonBuffer = readSdcardFile(context,path);
        if (jsonBuffer == null) {
            return null;
        }
        try {
            json = new JSONObject(new String(jsonBuffer));
        } catch (JSONException e) {
            ImeLog.error("BaseMediaFileCache", "getSdcardAnimation " + e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads a file from a path into memory, sizing the buffer by available() and filling it with
     * one read call.
     */
    public byte[] readSdcardFile(Context context, String path) {
        byte[] data = null;
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);

        if (!file.exists()) {
            return null;
        }
        try {
            // The outer catch handles failures in opening the file and in closing inputStream, and
            // both give null.
            FileInputStream inputStream = new FileInputStream(path);
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(inputStream);
                data = new byte[bis.available()];
                bis.read(data);
            } catch (IOException e1) {
                ImeLog.error("BaseMediaFileCache", "getSdcardFile  1" + e1.getMessage());
                e1.printStackTrace();
                return null;
            } finally {
                // inputStream is closed first, so closing bis then closes an already closed
                // stream, and any error from that is only logged.
                inputStream.close();
                try {
                    if (bis != null) bis.close();
                } catch (Exception e2) {
                    ImeLog.error("BaseMediaFileCache", "getSdcardFile  2" + e2.getMessage());
                    e2.printStackTrace();
                }
            }

        } catch (Exception e3) {
            ImeLog.error("BaseMediaFileCache", "getSdcardFile  3" + e3.getMessage());
            e3.printStackTrace();
            return null;
        }
        return data;
    }


    //获取sdcard键盘皮肤目录下文件输入流
    public InputStream openSdcardStream(Context context, String path) {
        // A missing file returns null without an exception; other open failures are printed and
        // also give null. The caller must close a returned stream.
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);

        if (!file.exists()) {
            return null;
        }
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        return null;
    }


    /**
     * Every state set maps to the same fill, so the color looks the same whether pressed, focused
     * or idle; the empty set catches all other states.
     */
    public StateListDrawable createColorStateDrawable(int color) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, normal);
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, normal);
        drawable.addState(new int[]{android.R.attr.state_focused}, normal);
        drawable.addState(new int[]{android.R.attr.state_pressed}, normal);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }


    public GradientDrawable createGradientDrawable(int startColor, int endColor) {
        // A two-stop gradient running from startColor at the left edge to endColor at the right.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
    }


    public Drawable createShapeDrawable(int color, StyleAttribute styleAttribute) {
        if (styleAttribute == null) {
            return null;
        }
        float[] radius = styleAttribute.getRoundRadius();
        int strokeWidth = styleAttribute.getStrokeWidth();
        int strokeColor = styleAttribute.getStrokeColor();
        GradientDrawable gradientDrawable = new GradientDrawable();
        // DEFAULT_COLOR marks an unset color, so the fill is left empty, and a stroke below is
        // drawn only when its width is positive and its color is set.
        if (color != StyleAttribute.DEFAULT_COLOR) {
            gradientDrawable.setColor(color);
        }

        // The four corner radii are scaled through ImeLayoutUtils only if at least one is
        // positive, and the scaled values are written back into the array getRoundRadius returned.
        if (radius[0] > 0 || radius[1] > 0 || radius[2] > 0 || radius[3] > 0) {
            radius[0] = ImeLayoutUtils.scaleAdjustedWidth((int) radius[0]);
            radius[1] = ImeLayoutUtils.scaleAdjustedWidth((int) radius[1]);
            radius[2] = ImeLayoutUtils.scaleAdjustedWidth((int) radius[2]);
            radius[3] = ImeLayoutUtils.scaleAdjustedWidth((int) radius[3]);
            // GradientDrawable takes an x and y radius per corner in the order top-left,
            // top-right, bottom-right, bottom-left, so each value is repeated.
            gradientDrawable.setCornerRadii(new float[]{radius[0], radius[0], radius[1], radius[1], radius[2], radius[2], radius[3], radius[3]});
        }

        if (strokeWidth > 0 && strokeColor != StyleAttribute.DEFAULT_COLOR) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }

        return gradientDrawable;
    }


    /**
     * Returns null when the style is missing or neither color is set; unlike createShapeDrawable,
     * the radii are used unscaled, with negatives clamped to 0.
     */
    public Drawable createPressedDrawable(int color, int pressedColor, StyleAttribute styleAttribute) {
        if (styleAttribute == null) {
            return null;
        }
        if (color == StyleAttribute.DEFAULT_COLOR && pressedColor == StyleAttribute.DEFAULT_COLOR) {
            return null;
        }
        float[] radius = styleAttribute.getRoundRadius();
        int strokeWidth = styleAttribute.getStrokeWidth();
        int strokeColor = styleAttribute.getStrokeColor();
        GradientDrawable gradientDrawable = new GradientDrawable();

        if (radius[0] > 0 || radius[1] > 0 || radius[2] > 0 || radius[3] > 0) {
            gradientDrawable.setCornerRadii(new float[]{Math.max(radius[0], 0), Math.max(radius[0], 0), Math.max(radius[1], 0), Math.max(radius[1], 0),
                    Math.max(radius[2], 0), Math.max(radius[2], 0), Math.max(radius[3], 0), Math.max(radius[3], 0)});
        }

        if (strokeWidth > 0 && strokeColor != StyleAttribute.DEFAULT_COLOR) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }


        // When only one color is set, that color fills the shape in every state.
        if (color == StyleAttribute.DEFAULT_COLOR || pressedColor == StyleAttribute.DEFAULT_COLOR) {
            if (color != StyleAttribute.DEFAULT_COLOR) {
                gradientDrawable.setColor(color);
            } else if (pressedColor != StyleAttribute.DEFAULT_COLOR) {
                gradientDrawable.setColor(pressedColor);
            } else {
                return null;
            }

        } else {
            // Rows are matched in order, so a pressed view gets pressedColor and the empty row
            // gives color to every other state.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{}
                    },
                    new int[]{
                            pressedColor,
                            color
                    });
            gradientDrawable.setColor(colorStateList);
        }

        return gradientDrawable;
    }


    public GradientDrawable createGradientWithOrientation(GradientDrawable.Orientation orientation, int[] colors) {
        return new GradientDrawable(orientation, colors);
    }


    /**
     * Stacks two layers: the bottom is a rounded rectangle filled with color over the full bounds,
     * and the top is the given drawable inset 1dp from the bottom. The color therefore shows as a
     * 1dp strip along the bottom edge, with radii in pixels and unscaled. styleAttribute must not
     * be null.
     */
    public static Drawable createInsetLayerDrawable(Drawable drawable, int color, StyleAttribute styleAttribute) {
        float[] radius = styleAttribute.getRoundRadius();
        float[] radii = new float[]{radius[0], radius[0], radius[1], radius[1], radius[2], radius[2], radius[3], radius[3]};
        GradientDrawable corner = new GradientDrawable();
        corner.setShape(GradientDrawable.RECTANGLE);
        corner.setColor(color);
        corner.setCornerRadii(radii);
        final InsetDrawable insetFrame = new InsetDrawable(corner, 0, 0, 0, 0);
        final InsetDrawable insetBackground = new InsetDrawable(drawable, 0, 0, 0, DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 1.0F));
        final Drawable[] layers = new Drawable[2];
        layers[0] = insetFrame;
        layers[1] = insetBackground;
        return new LayerDrawable(layers);
    }


    /**
     * For example, ("a.png", 0, 0, null) gives "a.png,width:0,height:0,styleId:null", so the same
     * path at another size or style gets its own entry.
     */
    public String buildCacheKey(String path, int loadWidth, int loadHeight, String styleId) {
        StringBuilder builder = new StringBuilder();
        builder.append(path);
        builder.append(",width:").append(loadWidth);
        builder.append(",height:").append(loadHeight);
        builder.append(",styleId:").append(styleId);
        return builder.toString();
    }

    /**
     * For example, (8, -16777216, 2, 5, "s") gives "8:-16777216,width:2,height:5,styleId:s";
     * strokeWidth and iconTint appear under the labels width and height.
     */
    public String buildStyleKey(int radius, int strokeColor, int strokeWidth, int iconTint, String styleId) {
        StringBuilder builder = new StringBuilder();
        builder.append(radius).append(":").append(strokeColor).append(",");
        builder.append("width:").append(strokeWidth).append(",");
        builder.append("height:").append(iconTint).append(",");
        builder.append("styleId:").append(styleId);
        return builder.toString();
    }


    /**
     * Reads an asset into memory the same way readSdcardFile reads a file; in the finally block
     * both streams are closed and any close error is only logged.
     */
    public byte[] readAssetBytes(Context context, String path) {
        byte[] data = null;
        InputStream inputStream = null;
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        AssetManager assetManager = context.getAssets();
        BufferedInputStream bis = null;
        try {
            inputStream = assetManager.open(path);
            bis = new BufferedInputStream(inputStream);
            data = new byte[bis.available()];
            bis.read(data);
        } catch (IOException e1) {
            ImeLog.error("BaseMediaFileCache", "getAssertsFile  3" + e1.getMessage());
            e1.printStackTrace();
            return null;
        } finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (bis != null) bis.close();
            } catch (Exception e2) {
                TextUtil.logException(e2, TextUtil.newBuilder("getAssertsFile  2"),
                        "BaseMediaFileCache");
            }
        }
        return data;
    }
}
