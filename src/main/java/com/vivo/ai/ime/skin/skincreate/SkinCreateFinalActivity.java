package com.vivo.ai.ime.skin.skincreate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.config.ImeViewImpl;
import ime.view.manager.ImeViewManager;
import app.calendar.lunar.ImeUtils;
import app.ime.base.KeyboardApp;
import app.ime.holder.ImeWrapperService;
import app.ime.main.core.module.api.holder.KeyboardUtils;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.skin.SkinMarker;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.StyleHandle;
import app.ime.skin.ViewStyleFactory;
import app.keyboard.layout.KeyRow;
import app.keyboard.layout.KeyboardLayout2;
import app.skin.bootstrap.SkinModuleImpl;
import app.ime.skin.create.ui.FinishClickListener;
import app.ime.skin.create.ui.GradientShaderFactory;
import app.ime.skin.create.ui.InputServiceClickListener;
import app.ime.skin.create.ui.SkinListCloseClickListener;
import app.ime.skin.create.ui.SkinSeekBarListener;
import app.ime.skin.create.ui.SnapProgressListener;
import app.ime.skin.create.gradient.BitmapHolder;
import app.ime.skin.create.gradient.GradientColors;
import c.n.a.a.u.e.log.AssetCopier;
import app.skin.ComponentFactory;
import app.ime.main.core.skin.style.KeyboardSkinLoader;
import app.storage.KeyValueStore;
import app.util3.DisplayUtils;
import app.util3.FileUtils;
import app.util3.NightModeUtils;
import app.util3.SettingUtils;

import com.vivo.ai.ime.skin.R$drawable;
import com.vivo.ai.ime.skin.R$id;
import com.vivo.ai.ime.skin.R$layout;
import com.vivo.ai.ime.skin.R$string;
import com.vivo.ai.ime.skin.R$xml;
import com.vivo.ai.ime.skin.skincreate.customeview.SoftKeyboardFontView;
import com.vivo.app.VivoBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Final step of custom skin creation. It previews a keyboard over the chosen image, lets the user
 * set brightness and key text color, and on saving writes a numbered skin package folder and
 * switches the input method to it.
 */
public class SkinCreateFinalActivity extends VivoBaseActivity {

    public static String TAG = "SkinCreateFinalActivity";
    public SoftKeyboardFontView keyboardFontView = null;
    public SeekBar brightnessSeekBar;
    public SeekBar colorSeekBar;
    public ImageView foregroundView;
    public ImageView previewImageView;
    public ImageView backgroundImageView;
    public ImageView sourceImageView;
    public TextView progressText;
    public RelativeLayout showLayout;
    public RelativeLayout rootLayout;
    public KeyboardLayout2 softKeyboard;
    public SkinMarker keyboardSkin = null;
    public LinearLayout keyboardContainer;
    public Bitmap sourceBitmap;
    public String textColor;
    public int selectedColor = -1;
    public String cloudColor;

    public static SeekBar getColorSeekBar(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.colorSeekBar;
    }

    public static int getSelectedColor(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.selectedColor;
    }

    public static ImageView getForegroundView(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.foregroundView;
    }

    public static KeyboardLayout2 getSoftKeyboard(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.softKeyboard;
    }

    public static SoftKeyboardFontView getKeyboardFontView(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.keyboardFontView;
    }

    public static void save(SkinCreateFinalActivity skinCreateFinalActivity) {
        skinCreateFinalActivity.saveSkin();
    }

    public static SeekBar getBrightnessSeekBar(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.brightnessSeekBar;
    }

    public static TextView getProgressText(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.progressText;
    }

    public static Bitmap getSourceBitmap(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.sourceBitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SettingUtils.setShowOnCustomSkinPage(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R$layout.activity_customeview_final);
        // The custom skin page flag is set true in onCreate and onRestart, and false in onPause,
        // onDestroy, onBackPressed and when saving.
        SettingUtils.setShowOnCustomSkinPage(true);
        try {
            // Looked up by name at runtime, so if the method is absent only a stack trace is
            // printed.
            VivoBaseActivity.class.getDeclaredMethod("showDivider", Boolean.TYPE).invoke(this, false);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        ImeWrapperService imeService = ImeWrapperService.holder.getInstance();
        // Without a running input service no preview keyboard is built, and keyboardFontView stays
        // null.
        if (imeService != null) {
            StyleHandle styleHandle = ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(this);
            this.keyboardSkin = ((ComponentFactory) styleHandle).createLayout(R$xml.skbdiy_pinyin_26);
            int verticalMargin = DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 3.0f);
            ImeViewImpl imeView = (ImeViewImpl) imeService;
            int keyboardHeight = ((ImeViewManager) ImeViewManagerLocator.holder.getInstance()).currentConfig.keyboardHeight;
            double height = keyboardHeight;
            // The preview keyboard is 1.4 times as wide as the current keyboard height. For
            // example, a height of 600 gives a width of 840.
            int keyboardWidth = (int) (1.4d * height);
            KeyboardSkinLoader skinLoader = (KeyboardSkinLoader) this.keyboardSkin;
            int[] margins = skinLoader.margins;
            // The loader's margin array is written in place before buildKeyboard. Indices 1 and 3
            // get the 3dp vertical margin, and 0 and 2 are zero.
            margins[0] = 0;
            margins[1] = verticalMargin;
            margins[2] = 0;
            margins[3] = verticalMargin;
            this.softKeyboard = skinLoader.buildKeyboard(keyboardWidth, keyboardHeight);
            Log.d(TAG, "keyboardWidth:" + keyboardWidth + "topMargin--" + verticalMargin + ":keyboardHeight:" + keyboardHeight + "bottomMargin---" + verticalMargin);
            KeyboardLayout2 keyboardLayout = this.softKeyboard;
            List<KeyRow> rows = keyboardLayout.rows;
            boolean hasFiveRows = rows != null && rows.size() >= 5;
            // Keyboards with five or more rows get a 4dp vertical key gap, since Math.max(2, 4) is
            // 4. Others get 5dp.
            keyboardLayout.setKeyMargins((float) DisplayUtils.dpToPx(this, 5.0f), (float) DisplayUtils.dpToPx(this, hasFiveRows ? Math.max(2.0f, 4.0f) : 5.0f));
            this.keyboardContainer = (LinearLayout) findViewById(R$id.softkeyboardview);
            KeyboardUtils.initSkinTextAlpha();
            // The font view is 98% of the keyboard height. For example, 600 gives 588.
            this.keyboardFontView = new SoftKeyboardFontView(this, 1, keyboardWidth, (int) (height * 0.98d));
            // The keys start with the color at gradient position 0, the same color textColor is
            // set from below.
            this.softKeyboard.setTextColor(GradientColors.colorAt(0.0f));
            this.keyboardFontView.setSoftKeyboard(this.softKeyboard);
            this.keyboardContainer.addView(this.keyboardFontView);
        }
        this.rootLayout = (RelativeLayout) findViewById(R$id.root);
        this.showLayout = (RelativeLayout) findViewById(R$id.show);
        this.brightnessSeekBar = (SeekBar) findViewById(R$id.seek_bar);
        // textColor holds six lower-case hex digits with no '#'. saveSkin adds the prefix.
        String initialTextColor = colorToHex(GradientColors.colorAt(0.0f));
        this.textColor = initialTextColor;
        this.colorSeekBar = (SeekBar) findViewById(R$id.seek_bar_color);
        GradientShaderFactory gradientShaderFactory = new GradientShaderFactory(this);
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setCornerRadius(15.0f);
        // The color bar's track is painted by the gradient from the shader factory, not by a
        // drawable.
        paintDrawable.setShaderFactory(gradientShaderFactory);
        this.colorSeekBar.setProgressDrawable(paintDrawable);
        SeekBar seekBar = this.brightnessSeekBar;
        // The alpha byte 0x26 is 38/255, about 15% opacity. SRC mode makes this filter color
        // replace the track drawable's own colors.
        int trackColor = Color.parseColor("#26EBEBEB");
        LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable trackDrawable = getDrawable(R$drawable.seekbar_progress);
        trackDrawable.setColorFilter(trackColor, PorterDuff.Mode.SRC);
        progressDrawable.setDrawableByLayerId(android.R.id.background, trackDrawable);
        seekBar.setProgressDrawable(progressDrawable);
        seekBar.invalidate();
        try {
            // Looked up on the seek bar's runtime class, so if the method is absent only a stack
            // trace is printed.
            this.brightnessSeekBar.getClass().getMethod("setVigourStyle", Boolean.TYPE).invoke(this.brightnessSeekBar, true);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            this.colorSeekBar.getClass().getMethod("setVigourStyle", Boolean.TYPE).invoke(this.colorSeekBar, true);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        this.progressText = (TextView) findViewById(R$id.progress);
        this.foregroundView = (ImageView) findViewById(R$id.forebackground);
        this.previewImageView = new ImageView(this);
        this.backgroundImageView = new ImageView(this);
        this.sourceImageView = new ImageView(this);
        this.colorSeekBar.setOnSeekBarChangeListener(new SkinSeekBarListener(this));
        showTitleLeftButton();
        showTitleRightButton();
        setTitle((int) R$string.skin_brighess_adjust);
        setTitleRightButtonText(getResources().getText(R$string.skin_creat_done_hint));
        setTitleLeftButtonText(getResources().getText(R$string.cancel));
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(getTitleRightButton(), 1);
            NightModeUtils.setViewNightMode(getTitleLeftButton(), 1);
            NightModeUtils.setViewNightMode(this.foregroundView, 0);
            NightModeUtils.setViewNightMode(this.rootLayout, 0);
            NightModeUtils.setViewNightMode(this.showLayout, 0);
            NightModeUtils.setViewNightMode(this.backgroundImageView, 0);
            NightModeUtils.setViewNightMode(this.previewImageView, 0);
            NightModeUtils.setViewNightMode(this.sourceImageView, 0);
        }
        setTitleLeftButtonClickListener(new FinishClickListener(this));
        setTitleRightButtonClickListener(new InputServiceClickListener(this));
        setTitleLeftButtonClickListener(new SkinListCloseClickListener(this));
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SnapProgressListener(this));
        // The starting intent must carry a "bitmap" extra holding the image bytes, or this line
        // throws.
        BitmapHolder bitmapHolder = (BitmapHolder) getIntent().getSerializableExtra("bitmap");
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bitmapHolder.getBitmapByte(), 0, bitmapHolder.getBitmapByte().length, null);
        this.sourceBitmap = decodeByteArray;
        // The brightness progress is passed as a fraction of 100. For example, 40 gives 0.4f.
        this.foregroundView.setImageBitmap(ImeUtils.dimBitmap(decodeByteArray, ((float) this.brightnessSeekBar.getProgress()) / 100.0f));
        // sourceImageView keeps the undimmed image, and saveSkin builds the background from it.
        this.sourceImageView.setImageBitmap(this.sourceBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bitmap bitmap = this.sourceBitmap;
        if (bitmap != null) {
            // The decoded source bitmap belongs to this activity and is released when it is
            // destroyed.
            bitmap.recycle();
        }
        SettingUtils.setShowOnCustomSkinPage(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        SettingUtils.setShowOnCustomSkinPage(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SettingUtils.setShowOnCustomSkinPage(true);
    }

    public static int setSelectedColor(SkinCreateFinalActivity skinCreateFinalActivity, int color) {
        skinCreateFinalActivity.selectedColor = color;
        return color;
    }

    public static String toHexColor(SkinCreateFinalActivity skinCreateFinalActivity, int color) {
        return skinCreateFinalActivity.colorToHex(color);
    }

    public static String setTextColor(SkinCreateFinalActivity skinCreateFinalActivity, String textColor) {
        skinCreateFinalActivity.textColor = textColor;
        return textColor;
    }

    /**
     * Order matters here. The default skin assets are copied into the new folder first, because
     * theme_info.json and keyboard.json are later read back from that folder and patched, and
     * res_bg.png is written into its image subfolder.
     */
    public final void saveSkin() {
        // The background is built from the undimmed source image, with the current brightness
        // fraction passed to createLayerDrawable.
        this.backgroundImageView.setImageDrawable(ImeUtils.createLayerDrawable(this, new LayerDrawable(new Drawable[]{this.sourceImageView.getDrawable(), this.sourceImageView.getDrawable()}), ((float) this.brightnessSeekBar.getProgress()) / 100.0f));
        String packageRoot = Environment.getExternalStorageDirectory() + "/.inputdiyskin/input_custome_package/";
        File packageRootDir = new File(packageRoot);
        if (!packageRootDir.exists()) {
            packageRootDir.mkdir();
        }
        // Each custom skin lives in a numbered folder; the new one takes the next number.
        int nextIndex = 1;
        String[] names = packageRootDir.list();
        if (!(names == null || names.length == 0)) {
            // Every entry in the package root must be a plain integer name, or parseInt throws
            // NumberFormatException. For example, folders 1, 2 and 5 give 6, and an empty or
            // unlistable root gives 1.
            int maxIndex = Integer.parseInt(names[0]);
            for (int index = 0; index < names.length; index++) {
                int value = Integer.parseInt(names[index]);
                if (value > maxIndex) {
                    maxIndex = Integer.parseInt(names[index]);
                }
            }
            nextIndex = 1 + maxIndex;
        }
        String skinDirPath = Environment.getExternalStorageDirectory() + "/.inputdiyskin/input_custome_package/" + nextIndex;
        File skinDir = new File(skinDirPath);
        if (!skinDir.exists()) {
            skinDir.mkdirs();
        }
        Log.v(TAG, skinDir.getAbsolutePath() + "---newfile.canRead()----" + skinDir.canRead() + "---newfile.canWrite()----" + skinDir.canWrite() + "---newfile.canEXEC()----" + skinDir.canExecute());
        // The folder path is stored under "filepath" and read back further down. The JSON edits
        // and the applied skin both use that stored value, which falls back to "/" when absent.
        KeyValueStore.defaultStore.store.putString("filepath", skinDir.getAbsolutePath());
        AssetCopier.copyAssets("skin/defaultdiy", skinDir.getAbsolutePath(), true);
        String backgroundPath = skinDir.getAbsolutePath() + "/image/res_bg.png";
        File backgroundFile = new File(backgroundPath);
        FileOutputStream backgroundStream = null;
        try {
            backgroundStream = new FileOutputStream(backgroundFile);
            ((BitmapDrawable) this.backgroundImageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, backgroundStream);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } finally {
            if (backgroundStream != null) {
                try {
                    backgroundStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        getResources();
        // The preview is the saved background with a snapshot of the keyboard font view on top. It
        // passes -1.0f, where the background call above passed the brightness slider fraction.
        this.previewImageView.setImageDrawable(ImeUtils.createLayerDrawable(this, new LayerDrawable(new Drawable[]{this.backgroundImageView.getDrawable(), new BitmapDrawable(captureView(this.keyboardFontView))}), -1.0f));
        String previewPath = skinDir.getAbsolutePath() + "/theme_preview.png";
        File previewFile = new File(previewPath);
        FileOutputStream previewStream = null;
        try {
            previewStream = new FileOutputStream(previewFile);
            ((BitmapDrawable) this.previewImageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, previewStream);
        } catch (FileNotFoundException e4) {
            e4.printStackTrace();
        } finally {
            if (previewStream != null) {
                try {
                    previewStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        }
        // Generate a palette from the background to pick the cloud color.
        b.q.a.d_2.a_2 builder = b.q.a.d_2.a(((BitmapDrawable) this.backgroundImageView.getDrawable()).getBitmap());
        Bitmap bitmap = builder.b_4;
        List<b.q.a.d_2.c_2> swatches;
        if (bitmap != null) {
            // A scaleRatio of -1 means no scaling. A positive e caps the pixel count and is
            // checked before f, which caps the longer side.
            double scaleRatio = -1.0;
            if (builder.e > 0) {
                int bitmapArea = bitmap.getHeight() * bitmap.getWidth();
                int resizeArea = builder.e;
                if (bitmapArea > resizeArea) {
                    // The square root is taken because area scales with the square of the side.
                    // For example, 1000×1000 with e = 250000 gives 0.5, so the copy is 500×500.
                    scaleRatio = Math.sqrt((double) resizeArea / bitmapArea);
                }
            } else if (builder.f > 0) {
                int maxDimension = Math.max(bitmap.getWidth(), bitmap.getHeight());
                int resizeMaxDimension = builder.f;
                if (maxDimension > resizeMaxDimension) {
                    scaleRatio = (double) resizeMaxDimension / maxDimension;
                }
            }
            if (!(scaleRatio <= 0.0)) {
                // Rounding up means a positive ratio never gives a side of zero pixels.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * scaleRatio),
                        (int) Math.ceil(bitmap.getHeight() * scaleRatio), false);
            }
            Rect region = builder.h;
            // The region is only rescaled when a scaled copy replaced the bitmap. Left and top
            // round down, and right and bottom round up but are clamped to the bitmap size, so the
            // region never shrinks and stays inside the pixels.
            if (bitmap != builder.b_4 && region != null) {
                double regionScale = (double) bitmap.getWidth() / builder.b_4.getWidth();
                region.left = (int) Math.floor(region.left * regionScale);
                region.top = (int) Math.floor(region.top * regionScale);
                region.right = Math.min((int) Math.ceil(region.right * regionScale), bitmap.getWidth());
                region.bottom = Math.min((int) Math.ceil(region.bottom * regionScale), bitmap.getHeight());
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Rect cropRegion = builder.h;
            if (cropRegion != null) {
                int regionWidth = cropRegion.width();
                int regionHeight = builder.h.height();
                int[] regionPixels = new int[regionWidth * regionHeight];
                for (int row = 0; row < regionHeight; row++) {
                    Rect bounds = builder.h;
                    // Copies one region row at a time. Row r starts at (top + r) * width + left in
                    // the full-width pixel array.
                    System.arraycopy(pixels, (bounds.top + row) * width + bounds.left, regionPixels, row * regionWidth, regionWidth);
                }
                pixels = regionPixels;
            }
            int maxColors = builder.d;
            b.q.a.d_2.b_2[] filters;
            if (builder.g.isEmpty()) {
                filters = null;
            } else {
                List filterList = builder.g;
                filters = (b.q.a.d_2.b_2[]) filterList.toArray(new b.q.a.d_2.b_2[filterList.size()]);
            }
            b.q.a.b_2 quantizer = new b.q.a.b_2(pixels, maxColors, filters);
            if (bitmap != builder.b_4) {
                // Only the scaled copy is recycled, after its pixels were read. The bitmap held by
                // builder is left alone.
                bitmap.recycle();
            }
            swatches = quantizer.d;
        } else {
            swatches = builder.a;
            if (swatches == null) {
                // Without a bitmap, the swatch list must already be set.
                throw new AssertionError();
            }
        }
        List<b.q.a.e_2> targets = builder.c;
        b.q.a.d_2 palette = new b.q.a.d_2(swatches, targets);
        int targetCount = palette.c.size();
        for (int targetIndex = 0; targetIndex < targetCount; targetIndex++) {
            b.q.a.e_2 target = palette.c.get(targetIndex);
            float weightSum = 0.0f;
            // Only positive weights are summed and divided, so they add up to 1. For example, 1, 2
            // and 1 become 0.25, 0.5 and 0.25. A zero sum leaves the weights unchanged.
            for (int w = 0; w < target.i.length; w++) {
                float weight = target.i[w];
                if (weight > 0.0f) {
                    weightSum += weight;
                }
            }
            if (weightSum != 0.0f) {
                for (int w = 0; w < target.i.length; w++) {
                    float[] weights = target.i;
                    if (weights[w] > 0.0f) {
                        weights[w] = weights[w] / weightSum;
                    }
                }
            }
            Map<b.q.a.e_2, b.q.a.d_2.c_2> selectedSwatches = palette.d;
            int swatchCount = palette.b_4.size();
            b.q.a.d_2.c_2 bestSwatch = null;
            float bestScore = 0.0f;
            for (int swatchIndex = 0; swatchIndex < swatchCount; swatchIndex++) {
                b.q.a.d_2.c_2 swatch = palette.b_4.get(swatchIndex);
                float[] hsl = swatch.b();
                // A swatch qualifies only if its saturation lies within g[0]..g[2], its lightness
                // within h[0]..h[2], and its color is not already marked in e.
                boolean eligible = hsl[1] >= target.g[0] && hsl[1] <= target.g[2] && hsl[2] >= target.h[0] && hsl[2] <= target.h[2] && !palette.e.get(swatch.d);
                if (eligible) {
                    float[] swatchHsl = swatch.b();
                    b.q.a.d_2.c_2 dominant = palette.f;
                    // Population is scored relative to the dominant swatch. With no dominant
                    // swatch it divides by 1.
                    int maxPopulation = dominant != null ? dominant.e : 1;
                    // Closeness to the target value is scaled by its weight. For example,
                    // saturation 0.8 against target 1.0 with weight 0.24 scores 0.8 × 0.24 =
                    // 0.192.
                    float saturationScore = target.i[0] > 0.0f ? (1.0f - Math.abs(swatchHsl[1] - target.g[1])) * target.i[0] : 0.0f;
                    float lightnessScore = target.i[1] > 0.0f ? (1.0f - Math.abs(swatchHsl[2] - target.h[1])) * target.i[1] : 0.0f;
                    float populationScore = target.i[2] > 0.0f ? ((float) swatch.e / maxPopulation) * target.i[2] : 0.0f;
                    float score = saturationScore + lightnessScore + populationScore;
                    // The comparison is strict, so on a tie the earlier swatch wins.
                    if (bestSwatch == null || score > bestScore) {
                        bestScore = score;
                        bestSwatch = swatch;
                    }
                }
            }
            // When j is set, the chosen color is marked so later targets cannot pick it. Unmatched
            // targets still get a null entry below.
            if (!(bestSwatch == null || !target.j)) {
                palette.e.append(bestSwatch.d, true);
            }
            selectedSwatches.put(target, bestSwatch);
        }
        // The used-color marks only apply while targets are being matched in this pass.
        palette.e.clear();
        b.q.a.d_2.c_2 dominantSwatch = palette.f;
        if (dominantSwatch != null) {
            // The cloud color is six hex digits with no '#' or alpha. When there is no dominant
            // swatch it falls back to black.
            this.cloudColor = colorToHex(dominantSwatch.d);
        } else {
            this.cloudColor = "000000";
        }
        Log.e(TAG, "cloudColor==" + this.cloudColor);
        String skinPath = KeyValueStore.defaultStore.store.getString("filepath", "/");
        SettingUtils.setShowOnCustomSkinPage(false);
        String themeInfoPath = skinPath + "/theme_info.json";
        // textColor is stored without '#', so it is added here.
        setJsonPathValue(themeInfoPath, "$.theme_info.theme_text_color", "#" + this.textColor);
        String keyboardJsonPath = skinPath + "/config/kb_port/keyboard.json";
        setJsonPathValue(keyboardJsonPath, "$.ComposingView_Bg.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.ElvoVel_Bg.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.ComposingEditView_Bg.style.background-color", "#" + this.cloudColor);
        // The prefixes turn the six-digit color into ARGB: FF is opaque, CF is 207/255 (about
        // 81%), and 00 is fully transparent.
        setJsonPathValue(keyboardJsonPath, "$.ComposingView_Gradient_Bg.style.background-color", "#FF" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.ComposingView_Gradient_Bg.style.background-color-press", "#00" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.ComposingCloudView_Gradient_Bg.style.background-color", "#FF" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.ComposingCloudView_Gradient_Bg.style.background-color-disable", "#CF" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.ComposingCloudView_Gradient_Bg.style.background-color-press", "#00" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.LongPress_Hint_Bg.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.LongPress_Hint_Text.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.UpFloat_Hint_Text.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.Sticker_LorlaLio_Bg.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.Voice_LongPress_Hint_Bg.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.Voice_LongPress_Hint_Text.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.Translate_View_Bg.style.background-color", "#" + this.cloudColor);
        KeyValueStore.defaultStore.store.putString("custome_skin_path", skinPath);
        SkinModuleLocator skinModule = SkinModuleLocator.holder.getInstance();
        // The value just stored is read back here. The default "a" only applies if the store
        // returns nothing.
        String customSkinPath = KeyValueStore.defaultStore.store.getString("custome_skin_path", "a");
        ((SkinModuleImpl) skinModule).updateSkinConfig(customSkinPath, true);
        Intent intent = new Intent();
        intent.setAction("com.vivo.inputmethod.action.show");
        intent.putExtra("fromDiyskin", true);
        // 268435456 is 0x10000000, Intent.FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(268435456);
        startActivity(intent);
        // The input method is shown in a new task and this page closes once the new skin is
        // applied.
        finish();
    }

    /**
     * Copies the drawing cache before it is turned off, so the returned bitmap does not rely on
     * the cache.
     */
    public Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap createBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return createBitmap;
    }

    /**
     * Drops alpha and returns six lower-case hex digits. For example, 0xFF3366CC gives "3366cc".
     */
    public final String colorToHex(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        Log.d(TAG, red + "-----" + green + "-------" + blue + "=======" + color);
        return String.format("%02x%02x%02x", Integer.valueOf(red), Integer.valueOf(green), Integer.valueOf(blue));
    }

    /**
     * Reads the whole file, sets value at every location jsonPath matches, and writes the file
     * back as formatted JSON. Each call re-reads and rewrites the file.
     */
    public final void setJsonPathValue(String filePath, String jsonPath, String value) {
        String content = FileUtils.readFileToString(filePath);
        c.h.a.a.e_2 documentContext = new c.h.a.a.e_2();
        c.b.b.h.g_2.a(content, "json string can not be null or empty", new Object[0]);
        documentContext.c_4 = documentContext.b.b.a(content);
        c.h.a.m[] predicates = new c.h.a.m[0];
        c.b.b.h.g_2.a(jsonPath, "json can not be null or empty", new Object[0]);
        c.b.b.h.g_2.a((Object) jsonPath, "path can not be null", new Object[0]);
        c.h.a.a.f_2 compiledPath = c.h.a.a.c.h_2.a(jsonPath, predicates);
        Object json = documentContext.c_4;
        c.h.a.b_2 configuration = documentContext.b.a(c.h.a.j_2.AS_PATH_LIST);
        c.b.b.h.g_2.a(json, "json can not be null", new Object[0]);
        c.b.b.h.g_2.a(configuration, "configuration can not be null", new Object[0]);
        c.h.a.a.c.f_2 evaluationContext = (c.h.a.a.c.f_2) ((c.h.a.a.c.d_2) compiledPath).a(json, json, configuration, true);
        Collections.sort(evaluationContext.g);
        for (Iterator iterator = Collections.unmodifiableCollection(evaluationContext.g).iterator(); iterator.hasNext();) {
            c.h.a.a.h_2 pathRef = (c.h.a.a.h_2) iterator.next();
            pathRef.a(value, configuration);
        }
        List modifiedPaths = (List) (configuration.d.contains(c.h.a.j_2.AS_PATH_LIST) ? evaluationContext.a() : json);
        if (c.h.a.a.e_2.a.isDebugEnabled()) {
            for (String modifiedPath : (List<String>) modifiedPaths) {
                c.h.a.a.e_2.a.debug("Set path {} new value {}", modifiedPath, value);
            }
        }
        FileUtils.writeStringToFile(filePath, FileUtils.formatJson(documentContext.b.b.f(documentContext.c_4)));
    }

    /**
     * The returned builder is new and empty. The passed one keeps its content.
     */
    public static StringBuilder sendToActivity(StringBuilder builder, String s, SkinCreateFinalActivity act, String s2, String s3) {
        builder.append(s);
        act.setJsonPathValue(s2, s3, builder.toString());
        return new StringBuilder();
    }
}
