/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.support;

import java.util.concurrent.Callable;

/** Makes the implementation once, on first use. */
public abstract class SingletonCallable<T> implements Callable<T> {
    private volatile T instance;

    public abstract T getRaw();

    @Override
    public T call() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) instance = getRaw();
            }
        }
        return instance;
    }
}
