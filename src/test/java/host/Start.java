package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): runs the program in Robolectric as a device would. Robolectric
 * creates the Application named in the manifest (IMEApp) and runs its onCreate; then, by the
 * system properties the ./start script sets:
 *   (none)                         launches MainActivity and prints the activity it opens;
 *   start.activity=&lt;class&gt;   opens that activity, and with start.png=&lt;file&gt; saves its screen;
 *   start.keyboard=true            binds the keyboard (IMEService) to a text field, taps the keys
 *                                  start.keys=9,62 (key codes), prints each candidate list and the
 *                                  field's text, and saves the window with start.png.
 * Not a test: surefire runs it only when named (-Dtest=host.Start).
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] " + app.getClass().getName() + " created, package " + app.getPackageName());
        String activity = System.getProperty("start.activity", "").trim();
        String png = System.getProperty("start.png", "").trim();
        if (Boolean.getBoolean("start.keyboard")) {
            Keyboard keyboard = Keyboard.open();
            System.out.println("[start] keyboard shown: " + keyboard.service.isInputViewShown()
                    + ", input view " + keyboard.inputView.getClass().getName());
            for (String code : System.getProperty("start.keys", "").split(",")) {
                if (code.trim().isEmpty()) continue;
                keyboard.press(Integer.parseInt(code.trim()));
                CandidateBar bar = Keyboard.find(keyboard.inputView, CandidateBar.class);
                List<String> words = new ArrayList<>();
                if (bar != null) {
                    for (WordInfo word : bar.getCsList()) words.add(word.word);
                }
                System.out.println("[start] key " + code.trim() + ": candidates " + words
                        + ", field \"" + keyboard.text() + "\"");
            }
            if (!png.isEmpty()) {
                savePng(keyboard.service.getWindow().getWindow().getDecorView(), png);
                System.out.println("[start] saved " + png + " (keyboard)");
            }
            return;
        }
        String name = activity.isEmpty() ? "com.vivo.ai.ime.MainActivity" : activity;
        Activity shown = open(name);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        if (next != null) {
            System.out.println("[start] " + name + " opened " + describe(next));
        }
        if (!png.isEmpty()) {
            if (shown.isFinishing() && next != null && next.getComponent() != null) {
                shown = open(next.getComponent().getClassName());
            }
            savePng(shown.getWindow().getDecorView(), png);
            System.out.println("[start] saved " + png + " (" + shown.getClass().getName() + ")");
        }
    }

    @SuppressWarnings("unchecked")
    static Activity open(String className) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }


    static String describe(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        return "action " + intent.getAction();
    }

    /** Draws the view at the screen's size into a PNG file. */
    public static void savePng(View view, String path) throws Exception {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
