package app.keyboard.layout2;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.ime.skin.ViewStyleFactory;
import app.keyboard.layout.SoftKeyboard;
import app.keyboard.layout.SoftKey;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The skin's layout builds a keyboard from its XML: rows, key rects, touch regions. */
@RunWith(StartRunner.class)
public class KeyboardLayoutJobTest {

    @Test
    public void englishLayoutBuildsRowsWithKeysWhereTheyAreTouched() {
        Application app = RuntimeEnvironment.getApplication();
        SoftKeyboard keyboard = ViewStyleFactory.getFactory().createStyleForContext(app)
                .createLayout(com.vivo.ai.ime.kb.simple.R.xml.skb_en_26).createKeyboard(1000, 800);
        assertEquals(4, keyboard.getRowCount());
        SoftKey q = keyboard.findKeyByCode(45);
        SoftKey p = keyboard.findKeyByCode(44);
        SoftKey space = keyboard.findKeyByCode(62);
        assertEquals("q", q.label);
        assertTrue(q.bounds.right <= p.bounds.left);
        assertTrue(q.bounds.bottom <= space.bounds.top && space.bounds.bottom <= 800);
        assertSame(p, keyboard.findKeyAt((int) p.bounds.centerX(), (int) p.bounds.centerY()));
        assertSame(space, keyboard.findKeyAt((int) space.bounds.centerX(), (int) space.bounds.centerY()));
    }

    @Test
    public void badLayoutsThrowAtTheirStage() {
        Application app = RuntimeEnvironment.getApplication();
        int[] margins = {0, 0, 0, 0};
        assertStage(" - 1;", () -> SoftKeyboardBuilder.getInstance().createKeyboard(com.vivo.ai.ime.kb.simple.R.xml.skb_en_26, 100, 100, null, margins));
        // a resource with no <keyboard> element
        assertStage(" - 20;", () -> SoftKeyboardBuilder.getInstance().createKeyboard(com.vivo.ai.ime.main.R.xml.method, 100, 100, app, margins));
    }

    private static void assertStage(String stage, Runnable build) {
        try {
            build.run();
            fail("no KeyboardResourceException");
        } catch (KeyboardResourceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(stage));
        }
    }
}
