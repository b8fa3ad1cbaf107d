/*
 * Adds no members to TaskLifecycle; JobScheduleManager implements it.
 */
package operation.job;

import app.net.weakref.TaskLifecycle;

public interface JobRegistry extends TaskLifecycle {}
