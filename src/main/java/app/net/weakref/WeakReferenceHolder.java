/*
 * Wraps an object in a WeakReference so that this holder does not keep the object reachable.
 */
package app.net.weakref;

import java.lang.ref.WeakReference;

/**
 * 持有弱引用的类
 */
public class WeakReferenceHolder {
    /**
     * 弱引用
     */
    public WeakReference<Object> reference = null;
    public WeakReferenceHolder(Object referent) {
        reference = new WeakReference<>(referent);
    }

    /**
     * 获取被弱引用的对象
     * @return object
     */
    public Object get() {
        // Returns null once the referent has been collected, or if reference is null.
        return reference != null ? reference.get() : null;
    }
}
