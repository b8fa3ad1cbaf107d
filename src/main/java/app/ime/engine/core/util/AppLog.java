package app.ime.engine.core.util;

import app.util3.ImeLog;

/**
 * The app log under this module's name: the same log as ImeLog.
 */
public class AppLog extends ImeLog {
}
