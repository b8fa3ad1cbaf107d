package app.common.log;

import app.util3.ImeLog;

/**
 * The common module's log: the same log as ImeLog.
 */
public class Logger extends ImeLog {
}
