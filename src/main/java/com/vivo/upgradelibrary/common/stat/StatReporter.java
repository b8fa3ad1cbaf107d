/*
 * Contract for sending statistics: events, errors and counts are each identified by category,
 * action and label, with extra string parameters.
 */
package com.vivo.upgradelibrary.common.stat;

import java.util.Map;

public interface StatReporter {
    void init();

    /**
     * Runs callback once the reporter can report.
     */
    void setInitCallback(Runnable callback);

    void post(Runnable runnable);

    void reportEvent(String category, String action, String label, Map<String, String> params);

    void reportError(String category, String action, String label, Map<String, String> params);

    void reportCount(String category, String action, String label, Map<String, String> params);
}
