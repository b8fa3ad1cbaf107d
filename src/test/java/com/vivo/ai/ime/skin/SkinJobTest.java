package com.vivo.ai.ime.skin;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.vivo.ai.ime.skin.skincreate.SkinCreateActivity;
import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;
import app.ime.skin.create.gradient.BitmapHolder;

import app.calendar.lunar.ImeUtils;
import app.ime.settings.SettingsManager;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.SkinPaths;
import app.ime.skin.ViewStyleFactory;
import app.skin.ComponentFactory;
import app.skin.animation2.AnimationManager;
import app.skin.parse.CombinationStyleParser;
import app.skin.parse.StyleParser;
import app.skin.style.StyleRequest;
import app.style.listener.StyleListener;
import app.util3.FileUtils;
import c.n.a.a.u.e.log.AssetCopier;
import host.Keyboard;
import host.Start;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The skin engine and module as the rest of the app reaches them (SkinModuleLocator). */
@RunWith(StartRunner.class)
public class SkinJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SkinModuleLocator skin = SkinModuleLocator.getInstance();
    private StyleListener observer;
    private static final Uri SKIN = Uri.parse("content://com.vivo.ai.ime.skin.provider/skin");

    /** Waits for work the skin hands to its loader threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private void load(String path) throws InterruptedException {
        skin.updateSkinConfig(path, true);
        await(() -> skin.getSkinPath() != null);
    }

    private StyleRequest key(String styleId) {
        return (StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(app)).createLoader(styleId);
    }

    @Test
    public void themeLoadsStylesByNameAndTellsObservers() throws Exception {
        int[] shown = {0};
        // The engine holds observers weakly, as views hold them on a device: keep this one.
        observer = new StyleListener() {
            @Override public void onShow() { shown[0]++; }
            @Override public void onHide() { }
        };
        ((app.skin.engine.SkinEngine) ImeUtils.getSkinEngineService()).registerObserver("KEY_SKIN_CHANGE_OBSERVER", observer);
        load(null);
        assertTrue(skin.isDefaultTheme());
        await(() -> shown[0] == 1);
        assertEquals(0xFF202124, skin.loadStyle("KEY_py26_shift").getmTextColor());
        assertEquals("skin/default/anim/key_down.json", skin.loadAllStyle("KEY_py26_shift").getmAnimationAttribute().getDownAnimation().getPath());

        load(SkinPaths.darkThemeInfoPath);
        assertTrue(skin.isDarkTheme());
        assertFalse(skin.isDefaultTheme());
        await(() -> shown[0] == 2);
    }

    @Test
    public void moduleAnswersNothingUntilAThemeIsReady() throws Exception {
        assertNull(skin.loadStyle("KEY_py26_shift"));
        assertNull(skin.loadCurrentThemeInfo());
        assertFalse(skin.isDefaultTheme());
        skin.changeTheme(SkinPaths.gameThemeInfoPath, SkinModuleLocator.SkinSource.ASSETS);
        ShadowLooper.idleMainLooper();
        assertEquals(SkinPaths.gameThemeInfoPath, skin.getSkinPath());
        assertFalse(skin.isCustomTheme() || skin.isDarkTheme());
        skin.clearTheme();
        assertNull(skin.getSkinPath());
        assertNull(skin.loadAllStyle("KEY_py26_shift"));
    }

    @Test
    public void keyDownAnimationStartsOnlyWhileSkinAnimationIsOn() throws Exception {
        load(null);
        AnimationManager animations = (AnimationManager) ImeUtils.getAnimationService();
        View view = new View(app);
        key("KEY_py26_shift").applyDownAnimation(view);
        assertEquals(1, animations.animations.size());
        SettingsManager.setBoolean("skin_animation_enable", false);
        key("KEY_py26_shift").applyDownAnimation(view);
        assertEquals(1, animations.animations.size());
    }

    @Test
    public void providerAppliesASkinPathResetsAndRejectsUnknownUris() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        try (Cursor rows = resolver.query(SKIN, null, null, null, null)) {
            assertEquals(7, rows.getCount());
        }
        ContentValues apply = new ContentValues();
        apply.put("cmd", "0");
        apply.put("subcmd", "0");
        apply.put("data", "{\"path\":\"" + SkinPaths.darkThemeInfoPath + "\"}");
        resolver.update(SKIN, apply, "cmd=? and subcmd=?", new String[]{"0", "0"});
        ShadowLooper.idleMainLooper();
        assertTrue(skin.isDarkTheme());

        apply.put("data", "not json");
        resolver.update(SKIN, apply, "cmd=? and subcmd=?", new String[]{"0", "0"});
        assertTrue(skin.isDarkTheme());

        apply.put("subcmd", "3");
        resolver.update(SKIN, apply, "cmd=? and subcmd=?", new String[]{"0", "3"});
        ShadowLooper.idleMainLooper();
        assertTrue(skin.isDefaultTheme());
        try {
            resolver.query(Uri.parse("content://com.vivo.ai.ime.skin.provider/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void providerResetsTheSkinOnAResetRequestThatCarriesNoData() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues apply = new ContentValues();
        apply.put("cmd", "0");
        apply.put("subcmd", "0");
        apply.put("data", "{\"path\":\"" + SkinPaths.darkThemeInfoPath + "\"}");
        resolver.update(SKIN, apply, "cmd=? and subcmd=?", new String[]{"0", "0"});
        ShadowLooper.idleMainLooper();
        assertTrue(skin.isDarkTheme());
        // Reset (subcmd 3) reads no content, so the theme app may leave the data column out.
        ContentValues reset = new ContentValues();
        reset.put("cmd", "0");
        reset.put("subcmd", "3");
        resolver.update(SKIN, reset, "cmd=? and subcmd=?", new String[]{"0", "3"});
        ShadowLooper.idleMainLooper();
        assertTrue(skin.isDefaultTheme());
    }

    @Test
    public void soundAndVibrationLevelsReachTheKeyPress() throws Exception {
        load(null);
        skin.applyStyleIndex(6);
        skin.setKeyboardMode(3);
        assertEquals(6, c.n.a.a.u.e.sound.SoundManager.volume);
        assertEquals(3, skin.getKeyboardType());
        key("KEY_py26_shift").applyShift(true);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void styleFileAnswersNullForAStyleIdItDoesNotHold() {
        CombinationStyleParser styles = new CombinationStyleParser();
        styles.startParse("skin/default/config/kb_port/keyboard.json", StyleParser.ParseSource.ASSETS, null);
        assertNotNull(styles.getAttribute("KEY_py26_shift"));
        assertNull(styles.getAttribute("KEY_none"));
        assertNull(styles.getAnimation("KEY_none"));
        assertNull(styles.getArea("KEY_none"));
        assertNull(styles.getSound("KEY_none"));
    }

    @Test
    public void anInstalledSkinsKeyLabelsTakeItsIdleColoursUntilPressed() throws Exception {
        // A skin package whose letters and digits turn red only while pressed. The 9-key
        // keyboard's 分词 key shows its digit alone; with the number row on, the email keyboard
        // draws its letters without a second label.
        String dir = SkinPaths.customPackageDir + "red_press";
        AssetCopier.INSTANCE.copyAssets("skin/default", dir, false);
        File styles = new File(dir, "config/kb_port/keyboard.json");
        JSONObject json = new JSONObject(FileUtils.INSTANCE.readFileToString(styles.getPath()));
        json.getJSONObject("KEY_en26_zimu").put("label-color-press", "#FFFF0000");
        json.getJSONObject("KEY_py9_zimu").put("label_secondary-color-press", "#FFFF0000");
        try (FileOutputStream out = new FileOutputStream(styles)) {
            out.write(json.toString().getBytes());
        }
        SettingsManager.setBoolean("ENNumKBSwitch", true);
        Keyboard nineKeys = Keyboard.open();
        await(skin::isDefaultTheme);
        skin.updateSkinConfig(dir + "/theme_info.json", true);
        await(() -> (dir + "/theme_info.json").equals(skin.getSkinPath()));
        assertEquals(0xFF202124, (int) drawnColours(nineKeys).get("1"));
        Keyboard email = Keyboard.open(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertEquals(0xFF202124, (int) drawnColours(email).get("h"));
    }

    /** Each text the shown keys draw, with its colour. */
    private static Map<String, Integer> drawnColours(Keyboard keyboard) throws Exception {
        Start.savePng(keyboard.service.getWindow().getWindow().getDecorView(), File.createTempFile("keys", ".png").getPath());
        Map<String, Integer> colours = new HashMap<>();
        View keys = keyboard.find(SoftKeyboardView.class);
        keys.draw(new Canvas(Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colours.put(text, paint.getColor());
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                colours.put(text, paint.getColor());
            }
        });
        return colours;
    }

    /** The picked picture's upright stripes: orange, teal, purple. */
    private static final int[] STRIPES = {0xFFFF8000, 0xFF008080, 0xFF800080};

    private SkinCreateActivity crop(String name) throws Exception {
        File picked = new File(app.getCacheDir(), name);
        int[] picture = new int[800 * 1200];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = STRIPES[i % 800 * STRIPES.length / 800];
        }
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(picture, 800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, SkinCreateActivity.class).setData(Uri.fromFile(picked));
        SkinCreateActivity activity = Robolectric.buildActivity(SkinCreateActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void customSkinCropTakesTheKeyboardShapedFrameOfAPngOrJpgOnly() throws Exception {
        assertFalse(crop("picked.gif").getTitleRightButton().isEnabled());
        SkinCreateActivity activity = crop("picked.png");
        assertTrue(activity.getTitleRightButton().isEnabled());
        Keyboard.tap(activity.getTitleRightButton());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkinCreateFinalActivity.class.getName(), next.getComponent().getClassName());
        byte[] jpeg = ((BitmapHolder) next.getSerializableExtra("bitmap")).getBitmapByte();
        Bitmap framed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(activity.frameView.getFrameWidth(), framed.getWidth(), 1);
        assertEquals(activity.frameView.getFrameWidth() / 1.4f, framed.getHeight(), 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customSkinFinalScreenSavesTheBrightnessAndTextColourAsAPackageAndAppliesIt() throws Exception {
        Keyboard keyboard = Keyboard.open(); // the final screen previews the running keyboard's layout
        await(skin::isDefaultTheme);
        SkinCreateActivity crop = crop("picked.png");
        Keyboard.tap(crop.getTitleRightButton());
        SkinCreateFinalActivity screen = Robolectric.buildActivity(SkinCreateFinalActivity.class,
                shadowOf(crop).getNextStartedActivity()).setup().visible().get();
        View divider = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(View.GONE, divider.getVisibility()); // showDivider(false), reached by reflection
        assertNotNull(screen.keyboardFontView.getParent());

        ((SeekBar) screen.findViewById(R.id.seek_bar)).setProgress(37);
        assertEquals("40%", ((TextView) screen.findViewById(R.id.progress)).getText().toString());
        ((SeekBar) screen.findViewById(R.id.seek_bar_color)).setProgress(50);
        String colour = "#" + screen.textColor;
        // Storage is granted by the system already; the app's own dialog still asks for the group once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Keyboard.tap(screen.getTitleRightButton());
        Keyboard.tap(ShadowDialog.getLatestDialog().findViewById(com.vivo.vinput.common_base.R.id.permission_check_continue));

        File saved = new File(Environment.getExternalStorageDirectory(), ".inputdiyskin/input_custome_package/1");
        // The background is the picked picture, dimmed to 40% of which the skin keeps nine tenths.
        Bitmap background = BitmapFactory.decodeFile(saved + "/image/res_bg.png");
        int[] bg = new int[background.getWidth() * background.getHeight()];
        background.getPixels(bg, 0, background.getWidth(), 0, 0, background.getWidth(), background.getHeight());
        for (int stripe : STRIPES) {
            int dimmed = Color.rgb(Color.red(stripe) * 36 / 100, Color.green(stripe) * 36 / 100, Color.blue(stripe) * 36 / 100);
            assertTrue(Integer.toHexString(dimmed), java.util.Arrays.stream(bg).anyMatch(p -> Math.abs(Color.red(p) - Color.red(dimmed))
                    + Math.abs(Color.green(p) - Color.green(dimmed)) + Math.abs(Color.blue(p) - Color.blue(dimmed)) <= 6));
        }
        assertTrue(new File(saved, "theme_preview.png").isFile());
        assertTrue(FileUtils.INSTANCE.readFileToString(saved + "/theme_info.json").contains(colour));
        assertEquals("com.vivo.inputmethod.action.show", shadowOf(screen).getNextStartedActivity().getAction());
        await(skin::isCustomTheme);
        assertEquals(saved + "/theme_info.json", skin.getSkinPath());

        // The keyboard is drawn in the new skin: its labels take the picked colour.
        File png = File.createTempFile("custom", ".png");
        Start.savePng(keyboard.service.getWindow().getWindow().getDecorView(), png.getPath());
        Bitmap drawn = BitmapFactory.decodeFile(png.getPath());
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p == Color.parseColor(colour)));
    }
}
