/*
 * Logs messages under the tag "Shoot" through ImeLog.debug, but only if AppConfig.DEBUG was true
 * when the class was initialized.
 */
package app.input.mapping;

import app.util3.AppConfig;
import app.util3.ImeLog;

public class ShootLogger extends ImeLog {
    public static final boolean DEBUG_ENABLED = AppConfig.DEBUG;

    public static void shoot(String msg) {
        if (DEBUG_ENABLED) {
            debug("Shoot", msg);
        }
    }
}
