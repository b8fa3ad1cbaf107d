/*
 * Runs download tasks on a shared single-thread executor, tracking the current one in a list that
 * addTask fills only when empty. Because of that rule, removeTask must be called once a task ends,
 * or every later addTask is ignored. cancelAll cancels each listed task by iterating over a copy
 * of the list.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskScheduler {

    private static final class SchedulerHolder {
        public static TaskScheduler instance = new TaskScheduler();

        public static TaskScheduler getInstance() {
            return instance;
        }
    }

    public static TaskScheduler getInstance() {
        return SchedulerHolder.instance;
    }

    public TaskScheduler() {
    }

    public TaskScheduler(byte placeholder) {
        this();
    }

    /**
     * Accepts a task only when none is held, so a second call while one is queued or running is
     * silently ignored.
     */
    public synchronized final void addTask(DownloadTask task) {
        if (task == null) {
            return;
        }

        if (tasks.size() != 0) {
            return;
        }
        tasks.add(task);
        executor.execute(task);
    }

    public final static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * An initial capacity of 1 matches the at-most-one-task rule that addTask keeps.
     */
    public ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>(1);

    public synchronized final void cancelAll() {
        if (tasks != null && tasks.size() > 0) {
            // A copy, because each cancel removes its task from the list.
            for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
                task.cancel();
            }
        }
    }

    public synchronized final void removeTask(DownloadTask task) {
        if (tasks != null && tasks.size() > 0) {
            tasks.remove(task);
        }
    }

    public final boolean hasTasks() {
        return (tasks != null && tasks.size() > 0);
    }

}
