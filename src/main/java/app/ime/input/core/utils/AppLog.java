package app.ime.input.core.utils;

import app.util3.ImeLog;

/**
 * The app log under this module's name: the same log as ImeLog.
 */
public class AppLog extends ImeLog {
}
