/*
 * Gives a ShapeDrawable a diagonal linear gradient. Each resize builds a new shader from (0,0) to
 * (width,height) with the DEFAULT stop arrays rather than sColors and sPositions. The constructor
 * ignores its activity.
 */
package app.ime.skin.create.ui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import app.ime.skin.create.gradient.GradientColors;

import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;

public class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    public GradientShaderFactory(SkinCreateFinalActivity skinCreateFinalActivity) {
    }

    @Override
    public Shader resize(int width, int height) {
        return new LinearGradient(0.0f, 0.0f, (float) width, (float) height, GradientColors.DEFAULT_COLORS,
                GradientColors.DEFAULT_POSITIONS, Shader.TileMode.REPEAT);
    }
}
