package host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part that Robolectric leaves out: Android's runtime gives every app process a default
 * uncaught-exception handler before the Application starts (the analytics SDK chains to it).
 * Installed once per test JVM, before the first test creates IMEApp. Also points the system folder
 * that the app writes skin previews to at a scratch folder, and names the app's native library
 * folder (empty), which a device's class loader would search.
 */
public class HostSetup extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // ImeUtils copies skin previews into the system folder /data/bbkcore; on this machine the
        // setting points it at a scratch folder instead.
        System.setProperty("ime.bbkcore.dir",
                java.nio.file.Files.createTempDirectory("bbkcore").toString());
        // The folder of the app's native libraries, which the speech SDK's offline engine looks in
        // through the app's class loader on a device; the app ships none of its files.
        System.setProperty("ime.voice.lib.dir", java.nio.file.Files.createTempDirectory("lib").toString());
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new RuntimeInitHandler());
        }
    }

    /** Logs the uncaught exception, as the platform handler does before it ends the process. */
    static final class RuntimeInitHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            System.err.println("FATAL EXCEPTION: " + t.getName());
            e.printStackTrace();
        }

        @Override
        public String toString() {
            return "com.android.internal.os.RuntimeInit$KillApplicationHandler (host)";
        }
    }
}
