package com.vivo.aisdk.router;

/**
 * The API surface of one SDK module.
 */
public interface IFrame {
    void clearTasks();
}
