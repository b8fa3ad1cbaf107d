/*
 * Lazily created singleton that applies the skin's handwriting text color and the user's
 * handwriting settings to a PenSettings. The constructor builds a style loader named
 * "HandWriteText". applyStyle reads that loader's text color first. Only when writer has been
 * assigned does it also set the effect, width index and paint color, using settings and a color
 * array chosen by night mode.
 */
package app.handwriting.pen;

import android.content.Context;
import android.content.res.TypedArray;

import com.vivo.ai.ime.ui.R;

import app.skin.ComponentFactory;
import app.ime.base.KeyboardApp;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.component.attribute.StyleAttribute;
import app.skin.style.StyleRequest;
import app.util3.NightModeUtils;
import ime.view.manager.ImeViewManager;

public class HandWriteStyle {
    public PenSettings writer;
    public static HandWriteStyle instance;
    public StyleLoader colorSetting;
    public int textColor = StyleAttribute.DEFAULT_COLOR;

    public HandWriteStyle() {
        colorSetting = ((ComponentFactory) ViewStyleFactory.getFactory()
                .createStyleForContext(KeyboardApp.requireInstance()))
                .createLoader("HandWriteText");
    }

    public static HandWriteStyle getInstance() {
        if (instance == null) {
            synchronized (HandWriteStyle.class) {
                if (instance == null) {
                    instance = new HandWriteStyle();
                }
            }
        }
        return instance;
    }

    public void applyStyle() {
        StyleAttribute styleAttribute = ((StyleRequest) colorSetting).getStyleAttribute();
        if (styleAttribute != null) {
            textColor = styleAttribute.getmTextColor();
        } else {
            // DEFAULT_COLOR doubles as "the skin gave no color", which the color choice below
            // relies on.
            textColor = StyleAttribute.DEFAULT_COLOR;
        }
        if (writer != null) {
            Context context = writer.context;
            SettingsServiceImpl settings = (SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService();

            boolean handwritingEffect = settings.getBooleanSetting("handwritingEffect");
            // The boolean setting becomes effect value 1 when on and 3 when off.
            writer.setHandwritingEffect(handwritingEffect ? 1 : 3);
            int handwritingWidth = settings.getIntSetting("handwritingThickness");
            writer.setWidthIndex(handwritingWidth);
            // The resource array is picked by night mode, so the same color index gives a
            // different color at night.
            TypedArray colorArray = null;
            if (NightModeUtils.isNightMode()) {
                colorArray = context.getResources().obtainTypedArray(R.array.night_mode_colors);
            } else {
                colorArray = context.getResources().obtainTypedArray(R.array.default_colors);
            }
            int setColorIndex = settings.getIntSetting("handwritingColor");
            // Color index 0 means "default". In transparent mode it takes array entry 7. Otherwise
            // it uses the skin text color when the skin supplied one. Any other index, or 0 with
            // no skin color, reads that array entry with 0 as fallback; for example, index 2 gives
            // colorArray.getColor(2, 0).
            if (((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.isTransparentMode() && setColorIndex == 0) {
                writer.paint.setColor(colorArray.getColor(7, 0));  //字体颜色
            } else  if (setColorIndex == 0 && textColor != StyleAttribute.DEFAULT_COLOR) {
                writer.paint.setColor(textColor);  //字体颜色
            } else {
                writer.paint.setColor(colorArray.getColor(setColorIndex, 0));  //字体颜色
            }
            // A TypedArray must be recycled after use; all three branches have finished reading it
            // by this point.
            colorArray.recycle();
        }
    }
}
