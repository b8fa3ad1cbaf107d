package app.summary.update

import app.net.weakref.TaskLifecycle

/**
 * Adds no members of its own; its contract comes from TaskLifecycle.
 */
interface SummaryUpdater : TaskLifecycle
