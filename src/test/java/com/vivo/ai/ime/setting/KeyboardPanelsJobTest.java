package com.vivo.ai.ime.setting;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vivo.ai.ime.setting.view.GameQuickPhrasesContainer;
import com.vivo.ai.ime.setting.view.KeyFeedbackView;
import com.vivo.ai.ime.setting.view.KeyboardSwitchView;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.calendar.lunar.ImeUtils;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.settings.SettingsManager;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.SkinPaths;
import app.keyboard.layout.SoftKey;
import app.storage.KeyValueStore;
import c.n.a.a.u.e.sound.SoundManager;
import host.Keyboard;
import host.Start;
import host.StartRunner;
import host.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The skin switcher, the keyboard PNG and the panels the toolbar opens over the keyboard. */
@RunWith(StartRunner.class)
public class KeyboardPanelsJobTest {
    private final Keyboard keyboard = Keyboard.open();

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Shows the panel of this type over the keyboard, as the toolbar does, and finds its view. */
    private <T extends View> T show(int presentType, Class<T> type) throws InterruptedException {
        ImeNavService.ImeNavHolder.getImeNav().showPresent(presentType);
        idle();
        return find(keyboard.inputView, type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int keyboardPixel(String png) throws Exception {
        File file = File.createTempFile(png, ".png");
        Start.savePng(keyboard.service.getWindow().getWindow().getDecorView(), file.getPath());
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 1); // the keyboard's background below the keys
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyboardPngInTheDefaultAndDarkThemes() throws Exception {
        int light = keyboardPixel("default");
        SkinModuleLocator.getInstance().updateSkinConfig(SkinPaths.darkThemeInfoPath, true);
        idle();
        int dark = keyboardPixel("dark");
        assertTrue(Color.luminance(light) > 0.8f);
        assertTrue(Color.luminance(dark) < 0.2f);
        // The keys take the theme too (their style ids name the dark style file's key styles):
        // a dark face with a light label.
        SoftKeyboardView view = keyboard.find(SoftKeyboardView.class);
        android.graphics.Bitmap keys = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(keys));
        SoftKey key = view.findKey(9);
        assertTrue(Color.luminance(keys.getPixel(key.left + 2, key.top + 2)) < 0.3f);
        boolean lightLabel = false;
        for (int y = key.top; y < key.bottom; y++) {
            for (int x = key.left; x < key.right; x++) {
                lightLabel |= Color.luminance(keys.getPixel(x, y)) > 0.7f;
            }
        }
        assertTrue(lightLabel);
    }

    @Test
    public void skinSwitcherTapAppliesAndSavesTheSkinAndTheDefaultIsNeverDeleted() throws Exception {
        ViewPager pager = show(26, ViewPager.class);
        assertEquals(4, pager.getChildCount()); // default, dark, game, custom
        pager.getChildAt(1).performClick();
        assertTrue(SkinModuleLocator.getInstance().isDarkTheme());
        assertEquals(2, KeyValueStore.instance.mmkv.decodeInt("SKIN_SAVE_SELECTED_ITEM", 1));
        pager.getChildAt(3).performClick(); // custom: the day theme
        assertTrue(SkinModuleLocator.getInstance().isDefaultTheme());

        pager.getChildAt(0).performLongClick();
        pager.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("默认皮肤不能删除", ShadowToast.getTextOfLatestToast());
        assertTrue(SkinModuleLocator.getInstance().isDefaultTheme());
    }

    @Test
    public void quickSettingsPanelShowsItsItemsAndTogglesTraditionalInput() throws Exception {
        RecyclerView items = show(PresentType.getQuickSettingType(), RecyclerView.class);
        // 17 items less the skin item, which shows only where the theme store is installed
        assertEquals(16, items.getAdapter().getItemCount());
        assertFalse(SettingsManager.getBoolean("traditionalInput"));
        View tile = items.getChildAt(4);
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis(); // a finger's tap on the tile
        tile.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        tile.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        idle();
        assertTrue(SettingsManager.getBoolean("traditionalInput"));
        for (int key : new int[] {11, 15, 13}) { // 486: guo
            keyboard.press(key);
        }
        assertEquals("國", keyboard.find(CandidateBar.class).getCsList().get(0).word);
    }

    @Test
    public void keyboardSwitchPanelOpensTheEnglishKeyboard() throws Exception {
        KeyboardSwitchView panel = show(PresentType.getTypeNone(), KeyboardSwitchView.class);
        Keyboard.tap(find(panel, RecyclerView.class).getChildAt(2));
        idle();
        assertEquals(PresentType.SCENE_FULL_NUMBER_26_ENGLISH_PRESENT,
                ImeNavService.ImeNavHolder.getImeNav().getCurrentPresentType());
    }

    @Test
    public void quickPhrasesPanelsCommitTheTappedPhrase() throws Exception {
        Keyboard.tap(show(PresentType.getQuickSettingType(), RecyclerView.class).getChildAt(7));
        idle();
        RecyclerView phrases = find(keyboard.inputView, QuickPhrasesContainer.class).getRecyclerView();
        Keyboard.tap(phrases.getChildAt(1)); // the first phrase, under the header
        idle();
        assertEquals("我正在开会，稍后回复你。", keyboard.text());

        GameQuickPhrasesContainer game = show(PresentType.getType29(), GameQuickPhrasesContainer.class);
        Keyboard.tap(find(game, RecyclerView.class).getChildAt(0));
        idle();
        assertEquals("我正在开会，稍后回复你。集合！", keyboard.text());
    }

    @Test
    public void keyFeedbackSlidersSaveLevelsTheIconTogglesOffAndBackAndAPressedKeyTakesThem() throws Exception {
        Keyboard.tap(show(PresentType.getQuickSettingType(), RecyclerView.class).getChildAt(8));
        idle();
        KeyFeedbackView panel = find(keyboard.inputView, KeyFeedbackView.class);
        SeekBar sound = find(panel, SeekBar.class);
        sound.setProgress(7);
        panel.onStopTrackingTouch(sound);
        assertEquals(7, (int) SettingsManager.getSoundScale());
        assertEquals(7, c.n.a.a.u.e.sound.SoundManager.volume);
        View icon = ((ViewGroup) sound.getParent().getParent()).getChildAt(0);
        Keyboard.tap(icon);
        assertEquals(0, (int) SettingsManager.getSoundScale());
        Keyboard.tap(icon);
        assertEquals(7, (int) SettingsManager.getSoundScale());
        SeekBar vibration = find((View) panel.findViewById(R.id.vibrate_layout), SeekBar.class);
        vibration.setProgress(4);
        panel.onStopTrackingTouch(vibration);
        ImeNavService.ImeNavHolder.getImeNav().handleBack();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the tile's own preview is over
        Vibrator vibrator = keyboard.activity.getSystemService(Vibrator.class);
        assertFalse(shadowOf(vibrator).isVibrating());
        keyboard.press(13); // a letter key vibrates at the stored scale and asks for its sound at 7
        assertTrue(shadowOf(vibrator).isVibrating());
        SoundPool pool = ((SoundManager) ImeUtils.getSoundService()).soundPool;
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        Wait.await(() -> !played.isEmpty());
        assertEquals(0.7f, played.get(0).leftVolume, 0.001f);
    }
}
