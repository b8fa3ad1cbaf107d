package host;

import com.vivo.vcodeimpl.config.ConfigManager;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

import ime.net.http.HttpConfig;

/**
 * Robolectric with a fresh process for every test: each test gets its own sandbox class loader, so
 * the app's static state starts empty and IMEApp starts as on a device, not on top of the previous
 * test's registrations.
 */
public class StartRunner extends RobolectricTestRunner {
    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("host.process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Servers.class;
    }

    /**
     * Before each test, in its process: the portal, the analytics collector and the offline voice
     * model's plugin server point at this machine (nothing listens on port 1), so that no test looks
     * up the code's own hosts; a test that needs a server starts its stand-in and points the setting
     * there.
     */
    public static class Servers extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            String here = "http://127.0.0.1:1/";
            HttpConfig.baseUrl = here;
            ConfigManager.configUrl = here + "api/v1/rule/get.do";
            ConfigManager.uploadUrl = here + "api/v1/file/upload";
            ConfigManager.reportPdUrl = here + "api/v1/data/reportpd";
            ConfigManager.reportPrUrl = here + "api/v1/data/reportpr";
            ConfigManager.reportOdUrl = here + "api/v1/data/reportod";
            ConfigManager.reportOrUrl = here + "api/v1/data/reportor";
            System.setProperty("ime.voice.plugin.url", here + "pluginUpgrade");
        }
    }
}
