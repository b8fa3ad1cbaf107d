/*
 * Drives the last step of building a custom keyboard skin. It takes a bitmap passed in the
 * starting intent, lets the user dim it with one slider and pick a text color with a gradient
 * slider, and shows a sample keyboard drawn over it. On save it creates a new numbered skin folder
 * from a bundled template and writes the background and preview PNGs into it. It then edits the
 * theme and keyboard JSON with the chosen colors, applies the skin and opens the input method.
 * Static accessors and setters let helper listener classes, which are built with this activity,
 * read and update its views and color state. A shared settings flag records whether this page is
 * showing, and the lifecycle methods turn it on and off.
 */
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

import androidx.palette.graphics.Palette;

import com.jayway.jsonpath.JsonPath;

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
import app.keyboard.layout.SoftKeyboard;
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
import app.skin.SkinLayout;
import app.storage.KeyValueStore;
import app.util3.DisplayUtils;
import app.util3.FileUtils;
import app.util3.NightModeUtils;
import app.util3.SettingUtils;

import com.vivo.ai.ime.skin.R;
import com.vivo.ai.ime.skin.skincreate.customeview.SoftKeyboardFontView;
import com.vivo.app.VivoBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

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
    public SoftKeyboard softKeyboard;
    public SkinMarker keyboardSkin = null;
    public LinearLayout keyboardContainer;
    public Bitmap sourceBitmap;
    /**
     * Six lowercase hex digits with no '#' and no alpha, as made by colorToHex; saveSkin adds the
     * '#' when it writes the value to theme_info.json.
     */
    public String textColor;
    /**
     * Stays at -1 until a caller stores a color through setSelectedColor.
     */
    public int selectedColor = -1;
    /**
     * Filled only during saveSkin from the background's dominant palette swatch, or "000000" when
     * there is none.
     */
    public String cloudColor;

    /**
     * These static accessors take the activity as an argument, so any code holding a reference to
     * it can reach its views, keyboard and bitmap.
     */
    public static SeekBar getColorSeekBar(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.colorSeekBar;
    }

    public static int getSelectedColor(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.selectedColor;
    }

    public static ImageView getForegroundView(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.foregroundView;
    }

    public static SoftKeyboard getSoftKeyboard(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.softKeyboard;
    }

    public static SoftKeyboardFontView getKeyboardFontView(SkinCreateFinalActivity skinCreateFinalActivity) {
        return skinCreateFinalActivity.keyboardFontView;
    }

    /**
     * saveSkin ends by finishing the activity, so nothing should use the activity after this call
     * returns.
     */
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
        // Clears the on-page flag, which onCreate and onRestart set and onPause and onDestroy also
        // clear.
        super.onBackPressed();
        SettingUtils.setShowOnCustomSkinPage(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_customeview_final);
        SettingUtils.setShowOnCustomSkinPage(true);
        try {
            // showDivider is looked up by reflection; if the base activity lacks it, the exception
            // is only logged and setup goes on.
            VivoBaseActivity.class.getDeclaredMethod("showDivider", Boolean.TYPE).invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImeWrapperService imeService = ImeWrapperService.ImeWrapperHolder.getImeWrapper();
        // The sample keyboard is built only when the IME wrapper exists; otherwise
        // keyboardFontView stays null, and saveSkin then leaves the keyboard snapshot out of the
        // preview.
        if (imeService != null) {
            StyleHandle styleHandle = ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(this);
            this.keyboardSkin = ((ComponentFactory) styleHandle).createLayout(R.xml.skbdiy_pinyin_26);
            int verticalMargin = DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 3.0f);
            ImeViewImpl imeView = (ImeViewImpl) imeService;
            int keyboardHeight = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.getAvailableHeight();
            double height = keyboardHeight;
            // The width is 1.4 times the available height, so a height of 600 px gives an 840 px
            // wide keyboard.
            int keyboardWidth = (int) (1.4d * height);
            SkinLayout skinLoader = (SkinLayout) this.keyboardSkin;
            int[] margins = skinLoader.getMargins();
            // The margins are set before createKeyboard runs: indices 1 and 3 get the 3 dp value
            // and indices 0 and 2 get zero, matching the top and bottom margins in the log line.
            margins[0] = 0;
            margins[1] = verticalMargin;
            margins[2] = 0;
            margins[3] = verticalMargin;
            this.softKeyboard = skinLoader.createKeyboard(keyboardWidth, keyboardHeight);
            Log.d(TAG, "keyboardWidth:" + keyboardWidth + "topMargin--" + verticalMargin + ":keyboardHeight:" + keyboardHeight + "bottomMargin---" + verticalMargin);
            SoftKeyboard keyboardLayout = this.softKeyboard;
            List<KeyRow> rows = keyboardLayout.rows;
            boolean hasFiveRows = rows != null && rows.size() >= 5;
            // Math.max(2.0f, 4.0f) is always 4, so a layout with five or more rows gets 4 dp for
            // the second size and any other layout gets 5 dp.
            keyboardLayout.setSize((float) DisplayUtils.dpToPx(this, 5.0f), (float) DisplayUtils.dpToPx(this, hasFiveRows ? Math.max(2.0f, 4.0f) : 5.0f));
            this.keyboardContainer = (LinearLayout) findViewById(R.id.softkeyboardview);
            KeyboardUtils.initSkinTextAlpha();
            // The font view is 98% of the available height, so 600 px gives 588 px.
            this.keyboardFontView = new SoftKeyboardFontView(this, 1, keyboardWidth, (int) (height * 0.98d));
            // The keyboard index and the initial textColor both come from interpolateColor(0.0f),
            // the color at the start of the gradient.
            this.softKeyboard.setCurrentIndex(GradientColors.interpolateColor(0.0f));
            this.keyboardFontView.setSoftKeyboard(this.softKeyboard);
            this.keyboardContainer.addView(this.keyboardFontView);
        }
        this.rootLayout = (RelativeLayout) findViewById(R.id.root);
        this.showLayout = (RelativeLayout) findViewById(R.id.show);
        this.brightnessSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        String initialTextColor = colorToHex(GradientColors.interpolateColor(0.0f));
        this.textColor = initialTextColor;
        this.colorSeekBar = (SeekBar) findViewById(R.id.seek_bar_color);
        // The color slider's track is a rectangle painted by the gradient shader factory with 15
        // px corners, so the track itself shows the range of colors to pick from.
        GradientShaderFactory gradientShaderFactory = new GradientShaderFactory(this);
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setCornerRadius(15.0f);
        paintDrawable.setShaderFactory(gradientShaderFactory);
        this.colorSeekBar.setProgressDrawable(paintDrawable);
        SeekBar seekBar = this.brightnessSeekBar;
        int trackColor = Color.parseColor("#26EBEBEB");
        LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable trackDrawable = getDrawable(R.drawable.seekbar_progress);
        // SRC mode replaces the track drawable's pixels with the translucent gray, and the tinted
        // drawable then becomes the background layer of the brightness slider.
        trackDrawable.setColorFilter(trackColor, PorterDuff.Mode.SRC);
        progressDrawable.setDrawableByLayerId(android.R.id.background, trackDrawable);
        seekBar.setProgressDrawable(progressDrawable);
        seekBar.invalidate();
        try {
            // setVigourStyle exists only on some SeekBar implementations; when it is missing, the
            // exception is logged and the slider keeps its default style.
            this.brightnessSeekBar.getClass().getMethod("setVigourStyle", Boolean.TYPE).invoke(this.brightnessSeekBar, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.colorSeekBar.getClass().getMethod("setVigourStyle", Boolean.TYPE).invoke(this.colorSeekBar, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.progressText = (TextView) findViewById(R.id.progress);
        this.foregroundView = (ImageView) findViewById(R.id.forebackground);
        this.previewImageView = new ImageView(this);
        this.backgroundImageView = new ImageView(this);
        this.sourceImageView = new ImageView(this);
        this.colorSeekBar.setOnSeekBarChangeListener(new SkinSeekBarListener(this));
        showTitleLeftButton();
        showTitleRightButton();
        setTitle((int) R.string.skin_brighess_adjust);
        setTitleRightButtonText(getResources().getText(R.string.skin_creat_done_hint));
        setTitleLeftButtonText(getResources().getText(R.string.cancel));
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
        // The starting intent must carry a BitmapHolder under "bitmap"; its bytes are decoded into
        // sourceBitmap, which is shown dimmed in the foreground and undimmed in the off-screen
        // source view.
        BitmapHolder bitmapHolder = (BitmapHolder) getIntent().getSerializableExtra("bitmap");
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bitmapHolder.getBitmapByte(), 0, bitmapHolder.getBitmapByte().length, null);
        this.sourceBitmap = decodeByteArray;
        // Slider progress becomes a 0 to 1 dim fraction, so a progress of 40 passes 0.4f.
        this.foregroundView.setImageBitmap(ImeUtils.dimBitmap(decodeByteArray, ((float) this.brightnessSeekBar.getProgress()) / 100.0f));
        this.sourceImageView.setImageBitmap(this.sourceBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bitmap bitmap = this.sourceBitmap;
        if (bitmap != null) {
            // sourceBitmap is recycled here, so it can't be drawn once the activity has been
            // destroyed.
            bitmap.recycle();
        }
        SettingUtils.setShowOnCustomSkinPage(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page, even for a moment, clears the flag; onRestart sets it again when the
        // user comes back.
        SettingUtils.setShowOnCustomSkinPage(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SettingUtils.setShowOnCustomSkinPage(true);
    }

    /**
     * Returns the stored value so that a caller can use the assignment as an expression.
     */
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

    public final void saveSkin() {
        // The background is two layers of the same source drawable, combined at the current
        // brightness fraction, e.g. progress 40 gives 0.4f.
        this.backgroundImageView.setImageDrawable(ImeUtils.createLayerDrawable(this, new LayerDrawable(new Drawable[]{this.sourceImageView.getDrawable(), this.sourceImageView.getDrawable()}), ((float) this.brightnessSeekBar.getProgress()) / 100.0f));
        String packageRoot = Environment.getExternalStorageDirectory() + "/.inputdiyskin/input_custome_package/";
        File packageRootDir = new File(packageRoot);
        if (!packageRootDir.exists()) {
            // mkdir creates only the last folder level; the numbered skin folder below uses mkdirs
            // instead.
            packageRootDir.mkdir();
        }
        // Each custom skin lives in a numbered folder; the new one takes the next number.
        int nextIndex = 1;
        String[] names = packageRootDir.list();
        if (!(names == null || names.length == 0)) {
            // Every entry in the folder must parse as an integer, or parseInt throws. For the
            // names "1", "3" and "2" the maximum is 3 and the new folder is 4; an empty or
            // unreadable folder gives 1.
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
        // The folder path is stored under "filepath" and read back below as the base for all JSON
        // edits.
        KeyValueStore.defaultStore.store.putString("filepath", skinDir.getAbsolutePath());
        // The template is copied first so that the image folder, theme_info.json and keyboard.json
        // exist before they are overwritten.
        AssetCopier.INSTANCE.copyAssets("skin/defaultdiy", skinDir.getAbsolutePath(), true);
        String backgroundPath = skinDir.getAbsolutePath() + "/image/res_bg.png";
        File backgroundFile = new File(backgroundPath);
        FileOutputStream backgroundStream = null;
        try {
            // The result of compress is not checked; only a file that can't be opened changes the
            // flow.
            backgroundStream = new FileOutputStream(backgroundFile);
            ((BitmapDrawable) this.backgroundImageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, backgroundStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the background file can't be opened, saving stops here: no preview, JSON edits or
            // skin switch, and the activity stays open with a half-filled folder.
            return;
        } finally {
            if (backgroundStream != null) {
                try {
                    backgroundStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        getResources();
        // The preview is the saved background with a snapshot of the keyboard font view on top,
        // when that view exists. It
        // passes -1.0f, where the background call above passed the brightness slider fraction.
        this.previewImageView.setImageDrawable(ImeUtils.createLayerDrawable(this, new LayerDrawable(this.keyboardFontView == null ? new Drawable[]{this.backgroundImageView.getDrawable()} : new Drawable[]{this.backgroundImageView.getDrawable(), new BitmapDrawable(captureView(this.keyboardFontView))}), -1.0f));
        String previewPath = skinDir.getAbsolutePath() + "/theme_preview.png";
        File previewFile = new File(previewPath);
        FileOutputStream previewStream = null;
        try {
            previewStream = new FileOutputStream(previewFile);
            ((BitmapDrawable) this.previewImageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, previewStream);
        } catch (FileNotFoundException e) {
            // Unlike the background, a failed preview write is only logged, and the rest of the
            // save still runs.
            e.printStackTrace();
        } finally {
            if (previewStream != null) {
                try {
                    previewStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Generate a palette from the background to pick the cloud color.
        Palette palette = Palette.from(((BitmapDrawable) this.backgroundImageView.getDrawable()).getBitmap()).generate();
        Palette.Swatch dominantSwatch = palette.getDominantSwatch();
        if (dominantSwatch != null) {
            this.cloudColor = colorToHex(dominantSwatch.getRgb());
        } else {
            // With no dominant swatch the popup color falls back to black.
            this.cloudColor = "000000";
        }
        Log.e(TAG, "cloudColor==" + this.cloudColor);
        String skinPath = KeyValueStore.defaultStore.store.getString("filepath", "/");
        SettingUtils.setShowOnCustomSkinPage(false);
        String themeInfoPath = skinPath + "/theme_info.json";
        // Text color goes into the theme info, and every keyboard.json field below gets the
        // palette color.
        setJsonPathValue(themeInfoPath, "$.theme_info.theme_text_color", "#" + this.textColor);
        String keyboardJsonPath = skinPath + "/config/kb_port/keyboard.json";
        // Each setJsonPathValue call reads, edits and rewrites the whole keyboard.json, so these
        // fifteen calls rewrite the file fifteen times in a row.
        setJsonPathValue(keyboardJsonPath, "$.ComposingView_Bg.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.ElvoVel_Bg.style.background-color", "#" + this.cloudColor);
        setJsonPathValue(keyboardJsonPath, "$.ComposingEditView_Bg.style.background-color", "#" + this.cloudColor);
        // The two hex digits after '#' give the alpha: with a cloud color of "1a2b3c", "#FF1a2b3c"
        // is opaque, "#001a2b3c" is fully transparent and "#CF1a2b3c" is mostly opaque.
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
        // The folder path is saved again under "custome_skin_path", then read back and passed to
        // the skin module to apply the new skin.
        KeyValueStore.defaultStore.store.putString("custome_skin_path", skinPath);
        SkinModuleLocator skinModule = SkinModuleLocator.holder.getInstance();
        String customSkinPath = KeyValueStore.defaultStore.store.getString("custome_skin_path", "a");
        ((SkinModuleImpl) skinModule).updateSkinConfig(customSkinPath, true);
        Intent intent = new Intent();
        // The intent carries fromDiyskin=true so the receiver can tell it was opened from the skin
        // maker; the activity then finishes itself.
        intent.setAction("com.vivo.inputmethod.action.show");
        intent.putExtra("fromDiyskin", true);
        intent.addFlags(268435456);
        startActivity(intent);
        finish();
    }

    /**
     * Copies the view as it was last drawn: the drawing cache is turned on and built, copied into
     * a new bitmap, then turned off again.
     */
    public Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap createBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return createBitmap;
    }

    /**
     * Alpha is dropped and the digits are lowercase, so 0xFF1A2B3C becomes "1a2b3c".
     */
    public final String colorToHex(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        Log.d(TAG, red + "-----" + green + "-------" + blue + "=======" + color);
        return String.format("%02x%02x%02x", Integer.valueOf(red), Integer.valueOf(green), Integer.valueOf(blue));
    }

    /**
     * Reads the whole file as a string, sets one JSONPath value, pretty-prints the result and
     * writes it back; the path must already exist in the file.
     */
    public final void setJsonPathValue(String filePath, String jsonPath, String value) {
        String content = FileUtils.INSTANCE.readFileToString(filePath);
        String json = JsonPath.parse(content).set(jsonPath, value).jsonString();
        FileUtils.INSTANCE.writeStringToFile(filePath, FileUtils.INSTANCE.formatJson(json));
    }

    /**
     * Appends s to the builder, writes the builder's full text as the value at JSONPath s3 in file
     * s2, and returns a new empty builder for the next value.
     */
    public static StringBuilder sendToActivity(StringBuilder builder, String s, SkinCreateFinalActivity act, String s2, String s3) {
        builder.append(s);
        act.setJsonPathValue(s2, s3, builder.toString());
        return new StringBuilder();
    }
}
