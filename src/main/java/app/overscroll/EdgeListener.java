/*
 * Callback a scroller invokes when a fling carries its position past its range.
 */
package app.overscroll;

public interface EdgeListener {
    public void onEdgeReached();
}
