package app.storage;

import android.app.Application;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.util3.ToastUtils;

import host.StartRunner;

import static org.junit.Assert.assertEquals;

/** The key-value store and the toast helper. */
@RunWith(StartRunner.class)
public class StorageJobTest {

    @Test
    public void storeKeepsValuesAndToastShowsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStore.getDefaultStore().putInt("candidateSize", 3);
        assertEquals(3, KeyValueStore.getDefault().getInt("candidateSize", 0));
        assertEquals(7, KeyValueStore.getDefault().getInt("missing", 7));

        // From a worker thread the toast is posted to the main thread.
        Thread worker = new Thread(() -> ToastUtils.showTextToast(app, "saved", Toast.LENGTH_SHORT));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
