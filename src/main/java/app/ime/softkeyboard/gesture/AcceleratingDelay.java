/*
 * Gives the wait before the next repeated trigger. Within quietWindow ms after reset() it returns
 * maxDelay. After that, each call shortens the delay by a fixed step until it settles at minDelay.
 */
package app.ime.softkeyboard.gesture;

/**
 * 处理连续触发的时间间隔，间隔随触发次数递减
 */
public class AcceleratingDelay {
    public long quietWindow = 2000;
    public long maxDelay = 50;
    public long minDelay = 30;

    public int attempts = 0;
    public long lastResetTime = 0;

    public long nextDelay() {
        final long currentTime = System.currentTimeMillis();
        if (currentTime - lastResetTime < quietWindow) {
            return maxDelay;
        }
        // With the defaults the flexible region is 20 ms, so after the quiet window the calls
        // return 32, then 30 (clamped up from 14), then 30 from the early branch on every later
        // call.
        final long step = 18;
        final long flexibleRegion = maxDelay - minDelay;
        if ((attempts * step) > flexibleRegion) {
            return minDelay;
        } else {
            attempts++;
            long delay = flexibleRegion - (attempts * step) + minDelay;
            return delay < minDelay ? minDelay : delay;
        }
    }

    public void reset() {
        lastResetTime = System.currentTimeMillis();
        attempts = 0;
    }
}
