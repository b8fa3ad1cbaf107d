/*
 * Wraps one boolean whose reads and writes synchronize on a lock the caller supplies; every caller
 * must pass the same lock object for the flag to be seen consistently.
 */
package app.util3;

public class SyncFlag {
    public boolean flag = false;
    public boolean getSync(Object lock) {
        synchronized (lock) {
            return flag;
        }
    }
    public boolean getInverseSync(Object lock) {
        synchronized (lock) {
            return !flag;
        }
    }
    public void setSync(Object lock, boolean value) {
        synchronized (lock) {
            flag = value;
        }
    }
}
