package unnamed;

import app.calendar.lunar.ImeUtils;
import app.input.mapping.CommonUtils;

import com.vivo.ai.ime.operation.ModuleApp;

/**
 * Selector 0 initialises CommonUtils with the app context and the tag of app. Selector 1 initialises
 * the operation core and then starts the query of app. app must be a ModuleApp.
 */
public final class ModuleAppRunnable implements Runnable {
    public final int selector;
    public final Object app;

    @Override // java.lang.Runnable
    public final void run() {
        if (selector != 0) {
            if (selector == 1) {
                // The operation core is initialised on the same thread before startQuery runs.
                ImeUtils.getElvoVelService().init();
                ((ModuleApp) this.app).startQuery();
                return;
            }
            throw null;
        }
        CommonUtils.init(ModuleApp.Companion.requireApp(), ((ModuleApp) this.app).getTag());
    }

    public ModuleAppRunnable(int selector, Object app) {
        this.selector = selector;
        this.app = app;
    }
}
