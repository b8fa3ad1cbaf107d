package app.handwrite;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.devicestate.DirectBootManager;
import host.StartRunner;

import static org.junit.Assert.assertTrue;

/** Part B1 jobs 7-9: handwriting panels, over-keyboard handwriting, model install and pens. */
@RunWith(StartRunner.class)
public class HandwriteJobTest {

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startInstallsTheHandwritingModelFromAssets() throws Exception {
        Context storage = DirectBootManager.INSTANCE.storageContext(RuntimeEnvironment.getApplication());
        String[] names = {"hw_single.vaimlite", "hw_overlap_line.vaimlite", "hw_lm.bin", "hw_py.bin", "hw_s2t.bin"};
        File last = new File(storage.getCacheDir(), names[4]);
        waitFor(last::isFile);
        for (String name : names) {
            assertTrue(name, new File(storage.getCacheDir(), name).length() > 0);
        }
    }
}
