package app.drarevex;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ime.permission.PermissionManager;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A copied text and an SMS verification code offered in the candidate bar. */
@RunWith(StartRunner.class)
public class SmsClipboardJobTest {

    /** The system's SMS inbox: its newest message. */
    public static class Inbox extends ContentProvider {
        static String body;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "body", "date"});
            cursor.addRow(new Object[] {7L, body, System.currentTimeMillis()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String firstCandidate(Keyboard keyboard) {
        List<WordInfo> words = keyboard.find(CandidateBar.class).getCsList();
        return words.isEmpty() ? "" : words.get(0).word; // empty until the bar is filled
    }

    private static void tapFirstCandidate(Keyboard keyboard) {
        CandidateScrollView view = keyboard.find(CandidateScrollView.class);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aCopiedTextIsOfferedAndATapCommitsIt() {
        Keyboard keyboard = Keyboard.open();
        ((ClipboardManager) keyboard.service.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", "see you at 8"));
        ShadowLooper.idleMainLooper();
        assertEquals("see you at 8", firstCandidate(keyboard));
        tapFirstCandidate(keyboard);
        assertEquals("see you at 8", keyboard.text());
    }

    @Test
    public void anSmsCodeIsOfferedWithItsSenderAndATapTypesTheCode() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        PermissionManager.Holder.INSTANCE.refreshGrantedStates(new ArrayList<>(Arrays.asList(2)));
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Keyboard keyboard = Keyboard.open(); // showSmsCode is on: the keyboard watches the inbox
        Inbox.body = "【Bank】您的验证码是 482913，5分钟内有效";
        keyboard.service.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        for (int i = 0; i < 100 && !firstCandidate(keyboard).startsWith("来自"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("来自Bank：482913", firstCandidate(keyboard));
        tapFirstCandidate(keyboard);
        assertEquals("482913", keyboard.text());
    }
}
