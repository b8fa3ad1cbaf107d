package com.vivo.ai.ime.analysis.activity;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.vivo.ai.ime.data.analysis.R;
import host.Keyboard;
import host.StartRunner;
import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The bad-case report screen checks its seven fields in order, then submits. */
@RunWith(StartRunner.class)
public class BadcaseReportJobTest {

    @Test
    public void submitNamesTheFirstEmptyFieldThenSendsTheFilledForm() throws Exception {
        // The report server's setting points at the portal stand-in on this machine, stopped: unreachable.
        PortalServer portal = new PortalServer(new byte[16]);
        System.setProperty("ime.badcase.url", portal.url("badcase/upload"));
        portal.stop();
        BadcaseInfoActivity screen = Robolectric.buildActivity(BadcaseInfoActivity.class).setup().get();
        screen.caseTypeLp.setValue("0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Keyboard.tap(screen.findViewById(R.id.badcase_submit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.keyboardTypeLp.getTitle() + " is empty", ShadowToast.getTextOfLatestToast());

        screen.keyboardTypeLp.setValue("0");
        screen.errorTypeLp.setValue("0");
        screen.inputPreference.setText("nihao");
        screen.expectedWordsPreference.setText("你好");
        screen.realWordsPreference.setText("泥好 拟好");
        screen.reporterNamePreference.setText("tester");
        Keyboard.tap(screen.findViewById(R.id.badcase_submit)); // within 1.5 s of the last tap: ignored
        assertEquals(null, screen.dialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Keyboard.tap(screen.findViewById(R.id.badcase_submit));
        assertNotNull("the upload's progress dialog", ShadowDialog.getLatestDialog());
        // The upload fails with the network toast.
        long end = System.currentTimeMillis() + 20_000;
        while (!"Network error".equals(ShadowToast.getTextOfLatestToast())) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
        assertEquals(null, screen.dialog);

        Keyboard.tap(screen.findViewById(R.id.badcase_close));
        assertTrue(screen.isFinishing());
    }
}
