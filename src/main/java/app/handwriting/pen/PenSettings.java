/*
 * Holds the handwriting paint and recognition values and picks the pen that draws with them. The
 * constructor sets up a round, anti-aliased paint, reads the display density and selects effect 1.
 * setHandwritingEffect swaps the pen and hands it the shared paint. setWidthIndex recomputes the
 * stroke width from an index, a boolean setting and the density.
 */
package app.handwriting.pen;

import android.content.Context;
import android.graphics.Paint;

import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.util.TextUtil;
import app.util3.AppLog;
import app.util3.DisplayUtils;

public class PenSettings {
    public Context context;
    public int handwritingEffect;
    public PenRenderer brush;
    public Paint paint;

    public float density = 1.0f;
    public int widthIndex;
    public int baseWidth = 30;
    public int widthScale = 4;
    public int recognitionTime;
    public int recognitionMode;

    public PenSettings(Context context) {
        this.widthIndex = -1;
        this.context = context;
        this.recognitionMode = 1;
        this.recognitionTime = 400;
        this.paint = new Paint();
        paint.setColor(-16746241);
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStrokeMiter(1.0f);
        this.density = DisplayUtils.getDensityScale(this.context);
        setHandwritingEffect(1);
    }

    public void setHandwritingEffect(int effect) {
        this.handwritingEffect = effect;
        // Any value other than 1 to 3 leaves the current pen in place.
        switch (effect) {
            case 1:
                this.brush = new OvalHandWritePen(context);
                break;
            case 2:
                this.brush = new BrushPen(context);
                break;
            case 3:
                this.brush = new HandWritePen(context);
                break;
        }
        // The paint object is passed by reference, so later width changes reach the pen.
        if (this.brush.needsPaint()) {
            this.brush.setPaint(this.paint);
        }
        // Reapplies a chosen width so the new pen's paint follows the current width setting.
        if (this.widthIndex >= 0) {
            setWidthIndex(this.widthIndex);
        }
    }

    public void setWidthIndex(int widthItemPosition) {
        if (widthItemPosition >= 0) {
            this.widthIndex = widthItemPosition;
            SettingsServiceImpl settingsService = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService());
            boolean isHandWriteEffect = settingsService.getBooleanSetting("handwritingEffect");
            if (!isHandWriteEffect) {
                this.baseWidth = 16;
                this.widthScale = 3;
            } else {
                this.baseWidth = 30;
                this.widthScale = 4;
            }
            // Width is (index × scale + base) × density. For example, index 2 with the setting on
            // and density 3 gives (8 + 30) × 3 = 114.
            this.paint.setStrokeWidth(((widthItemPosition * this.widthScale) + this.baseWidth) * this.density);
            return;
        }
        // A negative index is only logged; width and index stay unchanged.
        AppLog.error("PaintEntry", "setStrokeWidth widthItemPosition = " + widthItemPosition);
    }

    public String toString() {
        return TextUtil.newBuilder("PaintEntry{").append("mPaintColor=").append(this.paint.getColor()).append(", mStrokeWidth=").append(this.paint.getStrokeWidth()).append(", handwritingEffect=").append(this.handwritingEffect).append(", recognitionMode=").append(this.recognitionMode).append(", recognitionTime=").append(this.recognitionTime).append('}').toString();
    }
}
