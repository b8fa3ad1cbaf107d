package app.image.cache.api;

import android.graphics.drawable.Drawable;

import app.component.attribute.StyleAttribute;

/**
 * The theme image cache: images by path, and shapes drawn from a style.
 */
public interface DrawableMarker {
    Drawable loadDrawableWithStyle(String asset, String styleId);

    Drawable createStyledDrawable(int radius, int shapeColor, StyleAttribute styleAttribute);
}
