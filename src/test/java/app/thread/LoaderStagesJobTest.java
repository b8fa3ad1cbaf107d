package app.thread;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.StartRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pooled work, the loader threads and "load all complete" after the five stages. */
@RunWith(StartRunner.class)
public class LoaderStagesJobTest {

    @Test
    public void fiveStagesCompleteTheLoad() throws Exception {
        LoaderHandler loader = LoaderHandler.getInstance();
        CountDownLatch ran = new CountDownLatch(2);
        Thread[] threads = new Thread[2];
        // A multi host runs its callback on the pool, a single host on the core thread.
        loader.registerMultiHost("load_skinpre", () -> { threads[0] = Thread.currentThread(); ran.countDown(); });
        loader.registerSingleHost("load_imecore", () -> { threads[1] = Thread.currentThread(); ran.countDown(); });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertTrue(threads[1] == LoaderThreads.getInstance().coreThread);

        loader.loadHost("load_symbol");
        loader.loadHost("load_create");
        Looper looper = LoaderThreads.getInstance().otherThread.getLooper();
        shadowOf(looper).idle();
        assertFalse(loader.isAllLoaded());
        loader.loadHost("load_sounds");
        long end = System.currentTimeMillis() + 5000;
        while (!loader.isAllLoaded() && System.currentTimeMillis() < end) {
            shadowOf(looper).idle();
        }
        assertTrue(loader.isAllLoaded());
    }
}
