package unnamed;

import app.calendar.lunar.ImeUtils;
import app.input.mapping.CommonUtils;

import com.vivo.ai.ime.operation.ModuleApp;

/**
 * Selector 0 initialises CommonUtils with the app context and the tag of b. Selector 1 initialises
 * the operation core and then starts the query of b. b must be a ModuleApp.
 */
public final class ModuleAppRunnable implements Runnable {
    public final int a;
    public final Object b;

    @Override // java.lang.Runnable
    public final void run() {
        int i2 = this.a;
        if (i2 != 0) {
            if (i2 == 1) {
                // The operation core is initialised on the same thread before startQuery runs.
                ImeUtils.getElvoVelService().init();
                ((ModuleApp) this.b).startQuery();
                return;
            }
            throw null;
        }
        CommonUtils.init(ModuleApp.Companion.requireApp(), ((ModuleApp) this.b).getTag());
    }

    public ModuleAppRunnable(int i2, Object obj) {
        this.a = i2;
        this.b = obj;
    }
}
