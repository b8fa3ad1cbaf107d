/*
 * Adds a rubber-band overscroll to a single scrolling child by acting as its nested-scrolling
 * parent and shifting the child with a translation along the layout's orientation. Scroll that the
 * child leaves unconsumed is damped and added to moveDistance, pre-scroll takes that offset back
 * before the child scrolls again, and when the gesture stops the ReboundOverScroller springs
 * moveDistance back to zero. Flings also run through the same scroller: computeScroll follows them
 * and, once the child can no longer scroll that way, turns the fling into a spring and applies its
 * position to the translation frame by frame. dispatchTouchEvent stops a running animation on the
 * first move of a gesture and can ask the parent not to intercept moves along this layout's axis.
 * onFinishInflate also tries, by reflection, to turn on the child's platform spring effect.
 */
package com.vivo.springkit.nestedScroll;


import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.widget.ListViewCompat;

import lib.ui.core.widget.scroll.spring.effect.SpringEffectHelper;
import sybenix.log.SybeNixLog;
import app.overscroll.ReboundOverScroller;

import com.vivo.springkit.R;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {

    private static final String TAG = "NestedScrollLayout";

    /**
     * True while the scroller runs a spring toward zero; computeScroll then copies the scroller
     * position into the translation instead of checking for an edge.
     */
    public boolean springing = false;
    public final NestedScrollingParentHelper parentHelper;
    /**
     * The first child, set in onFinishInflate; layout, translation and edge checks all use only
     * this view.
     */
    public View scrollTarget;
    /**
     * Current translation of the child on the main axis: positive moves it down or right, negative
     * moves it up or left. translateContent keeps it within the screen size.
     */
    public float moveDistance;
    /**
     * translateContent checks these flags in pairs: clearing top or left blocks every positive
     * offset, and clearing right or bottom blocks every negative one, whatever the orientation.
     */
    public boolean topOverScrollEnable = true;
    public boolean bottomOverScrollEnable = true;
    public boolean leftOverScrollEnable = true;
    public boolean rightOverScrollEnable = true;
    public ReboundOverScroller scroller;
    /**
     * Scroller position seen in the previous computeScroll frame. Each fling resets it to 0, so
     * the first difference is measured from the fling start.
     */
    public int lastX;
    public int lastY;
    /**
     * Display size in pixels, read in onFinishInflate. It caps the translation, and screenHeight
     * also scales the damping on both axes.
     */
    public int screenWidth;
    public int screenHeight;

    public float downX = 0;
    public float downY = 0;

    /**
     * Set on the third ACTION_MOVE of a gesture; the intercept request is then updated on the
     * first three moves only.
     */
    public boolean moveConfirmed = false;
    public int moveCount = 0;
    public boolean touchEnabled = true;
    public boolean disallowInterceptEnabled = false;

    private final static int MOVE_MAX_COUNT = 2;

    /**
     * Set on ACTION_DOWN so that only the first ACTION_MOVE of a gesture stops a running
     * animation.
     */
    public boolean pendingDown = false;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }

        parentHelper = new NestedScrollingParentHelper(this);
        // getIndexCount visits only attributes set in XML, so an absent attribute keeps the
        // field's default.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowInterceptEnable(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(a.getBoolean(attr, true));
                }
            }
        } finally {
            // Runs in finally so the TypedArray is recycled even if a setter throws.
            a.recycle();
        }
    }


    /* View 事件 */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is used. onLayout places no other child.
        scrollTarget = getChildAt(0);
        if (scrollTarget == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        // Turn on the platform spring effect of the scrolling child through reflection
        if (scrollTarget instanceof RecyclerView || scrollTarget instanceof AbsListView
                || scrollTarget instanceof ScrollView || scrollTarget instanceof HorizontalScrollView) {
            Context context = getContext();
            View target = scrollTarget;
            // A RecyclerView gets OverScroller methods applied to its internal scroller. List and
            // scroll views instead get their own class methods called on the view itself.
            if (!(target instanceof AbsListView) && !(target instanceof ScrollView)
                    && !(target instanceof HorizontalScrollView)) {
                if (target instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) target;
                    if (recyclerView != null) {
                        try {
                            Class<?> scrollerClass = Class.forName("android.widget.OverScroller");
                            // The method handles are kept in static fields of SpringEffectHelper
                            // and shared by every layout. If a lookup fails it is logged and the
                            // field keeps its earlier value.
                            SpringEffectHelper.springEffectMethod = scrollerClass.getMethod("setSpringEffect",
                                    Context.class, boolean.class);
                            SpringEffectHelper.springEffectParamMethod = scrollerClass.getMethod("setSpringEffectParam",
                                    Context.class, double.class, double.class, double.class, double.class,
                                    double.class, double.class);
                        } catch (Exception e) {
                            SybeNixLog.error("SpringEffectHelper", "initMethod fail e: " + e);
                            e.printStackTrace();
                        }
                        try {
                            // Reads private fields by name. If they are absent the exception is
                            // logged and the child's scroller is left as it was.
                            Field flingerField = recyclerView.getClass().getDeclaredField("mViewFlinger");
                            flingerField.setAccessible(true);
                            Object flinger = flingerField.get(recyclerView);
                            Field scrollerField = flinger.getClass().getDeclaredField("mScroller");
                            scrollerField.setAccessible(true);
                            Object overScroller = scrollerField.get(flinger);
                            // Only an OverScroller is passed to the helper; any other object in
                            // that field is left alone.
                            if (overScroller instanceof OverScroller) {
                                SpringEffectHelper.setSpringEffect(context, (OverScroller) overScroller);
                            }
                        } catch (Exception e) {
                            SybeNixLog.error("SpringEffectHelper", "flinger exception : " + e);
                        }
                    }
                }
            } else {
                try {
                    if (target instanceof AbsListView) {
                        Class<?> viewClass = Class.forName("android.widget.AbsListView");
                        SpringEffectHelper.springEffectMethod = viewClass.getMethod("setSpringEffect", boolean.class);
                        SpringEffectHelper.edgeEffectMethod = viewClass.getMethod("setEdgeEffect", boolean.class);
                    } else if (target instanceof ScrollView) {
                        Class<?> viewClass = Class.forName("android.widget.ScrollView");
                        SpringEffectHelper.springEffectMethod = viewClass.getMethod("setSpringEffect", boolean.class);
                        SpringEffectHelper.edgeEffectMethod = viewClass.getMethod("setEdgeEffect", boolean.class);
                    } else if (target instanceof HorizontalScrollView) {
                        Class<?> viewClass = Class.forName("android.widget.HorizontalScrollView");
                        // HorizontalScrollView looks up a differently named spring method than the
                        // other two classes.
                        SpringEffectHelper.springEffectMethod = viewClass.getMethod("setMaterialSpringEffect",
                                boolean.class);
                        SpringEffectHelper.edgeEffectMethod = viewClass.getMethod("setEdgeEffect", boolean.class);
                    }
                } catch (Exception e) {
                    SybeNixLog.error("SpringEffectHelper", "initMethod fail e: " + e.getMessage());
                    e.printStackTrace();
                }
                // Each call is tried on its own; a failure is logged and does not stop the other.
                Method springEffectMethod = SpringEffectHelper.springEffectMethod;
                if (springEffectMethod != null) {
                    try {
                        springEffectMethod.invoke(target, true);
                    } catch (Exception e) {
                        SybeNixLog.error("SpringEffectHelper", "setSpringEffect e: " + e.getMessage());
                    }
                }
                Method edgeEffectMethod = SpringEffectHelper.edgeEffectMethod;
                if (edgeEffectMethod != null) {
                    try {
                        edgeEffectMethod.invoke(target, false);
                    } catch (Exception e) {
                        SybeNixLog.error("SpringEffectHelper", "setSpringEffect e: " + e.getMessage());
                    }
                }
            }
        }

        // Created only when null, so a scroller that already exists is kept.
        if (scroller == null) {
            if (scrollTarget instanceof RecyclerView) {
                scroller = new ReboundOverScroller(getContext());
            } else {
                scroller = new ReboundOverScroller(getContext());
            }
        }

        // When the display reports zero, the size falls back to 2400 dp high and 1080 dp wide. The
        // translation cap and the damping divisor therefore never come from a zero size.
        Context context = getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        // "window" is the platform's name for the window manager service.
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        if (metrics.heightPixels == 0) {
            metrics.heightPixels = SpringEffectHelper.dpToPx(context, 2400);
        }
        screenHeight = metrics.heightPixels;

        Context widthContext = getContext();
        DisplayMetrics widthMetrics = new DisplayMetrics();
        WindowManager widthWindowManager = (WindowManager) widthContext.getSystemService("window");
        if (widthWindowManager != null) {
            widthWindowManager.getDefaultDisplay().getMetrics(widthMetrics);
        }
        if (widthMetrics.widthPixels == 0) {
            widthMetrics.widthPixels = SpringEffectHelper.dpToPx(widthContext, 1080);
        }
        screenWidth = widthMetrics.widthPixels;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any running fling or spring so it stops driving a view that is no longer attached.
        stopScroller();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures each child again with its margins and no used space, after the LinearLayout
        // pass. Each child is sized against this whole layout, not a weighted share.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cast relies on LinearLayout's params being margin params. The child is always laid
        // out at rest, and the offset is added only by translation.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollTarget.getLayoutParams();
        scrollTarget.layout(getPaddingLeft() + lp.leftMargin,
                getPaddingTop() + lp.topMargin,
                getPaddingLeft() + lp.leftMargin + scrollTarget.getMeasuredWidth(),
                getPaddingTop() + lp.topMargin + scrollTarget.getMeasuredHeight());
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SybeNixLog.verbose(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Only the leftover scroll after the child reaches its edge arrives here. Example:
            // dyUnconsumed -30 at the top with moveDistance 0 gives damping 2, distance -15 and a
            // translation of 15, moving the content down.
            moveWithDamping(dyUnconsumed);
        } else {
            moveWithDamping(dxUnconsumed);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Scroll back toward rest first shrinks the translation before the child scrolls.
            // Example: with moveDistance 40, dy 10 consumes 10 and leaves a translation of 30. dy
            // 60 consumes 40, sets 0 and leaves 20 for the child.
            if (dy > 0 && moveDistance > 0) {
                if (dy > moveDistance) {
                    // Compound assignment truncates the float offset toward zero when it is added
                    // to the int array.
                    consumed[1] += moveDistance;
                    translateContent(0);
                } else {
                    consumed[1] += dy;
                    translateContent(-dy + moveDistance);
                }
            }

            // Mirror case: the content sits at a negative offset and is scrolled back toward 0.
            if (dy < 0 && moveDistance < 0) {
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;
                    translateContent(0);

                } else {
                    consumed[1] += dy;
                    translateContent(-dy + moveDistance);
                }
            }
        } else {
            // Same logic on the horizontal axis, using dx and consumed[0].
            if (dx > 0 && moveDistance > 0) {
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                    translateContent(0);
                } else {
                    consumed[0] += dx;
                    translateContent(-dx + moveDistance);
                }
            }

            if (dx < 0 && moveDistance < 0) {
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;
                    translateContent(0);
                } else {
                    consumed[0] += dx;
                    translateContent(-dx + moveDistance);
                }
            }
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        SybeNixLog.verbose(TAG, "onNestedPreFling, velocityX = " + velocityX +
                ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Every fling on the main axis starts in the scroller at 0 with no bounds, so
            // computeScroll can follow its travel and catch the moment the child hits an edge.
            lastY = 0;
            scroller.fling(0, 0, 0, (int) velocityY,
                    0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            lastX = 0;
            scroller.fling(0, 0, (int) velocityX, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
        // Returning true stops the child from flinging. This happens only while the content is
        // displaced in the direction the fling would undo.
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (velocityY > 0 && moveDistance > 0) {
                return true;
            }
            if (velocityY < 0 && moveDistance < 0) {
                return true;
            }
            return false;
        } else {
            if (velocityX > 0 && moveDistance > 0) {
                return true;
            }
            if (velocityX < 0 && moveDistance < 0){
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        SybeNixLog.verbose(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
        // If the gesture ends with the content displaced, a spring runs from the whole-pixel
        // offset to 0. springing makes computeScroll apply its position.
        if (moveDistance != 0) {
            springing = true;
            if (getOrientation() == LinearLayout.VERTICAL) {
                scroller.springBackY((int) moveDistance, 0, 0);
            } else {
                scroller.springBackX((int) moveDistance, 0, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        // Accepts a nested scroll only if it includes this layout's own axis.
        if (getOrientation() == LinearLayout.VERTICAL) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void computeScroll() {
        // Runs each frame while the scroller animates. Once it finishes, springing is cleared, so
        // later flings are checked for edges again.
        if (scroller == null || scroller.isFinished() || !scroller.computeScrollOffset()) {
            springing = false;
            return;
        }

        if (getOrientation() == LinearLayout.VERTICAL) {
            // Because the fling started at 0, only the change since the last frame matters.
            int currentY = (int) scroller.scrollerY.currentPosition;
            int yDiff = currentY - lastY;
            lastY = currentY;
            // Fling moving toward the top while the content is not displaced upward: if the child
            // can no longer scroll up, the fling becomes a spring. ListView uses ListViewCompat
            // for this check.
            if (!springing && yDiff < 0 && moveDistance >= 0) {
                boolean valid = true;
                if (scrollTarget instanceof ListView) {
                    valid = ListViewCompat.canScrollList((ListView) scrollTarget, -1);
                } else {
                    valid = scrollTarget.canScrollVertically(-1);
                }
                if (!valid) {
                    SybeNixLog.verbose(TAG, "ORIENTATION_DOWN overScroll");
                    springBack(1, yDiff);
                }
            } else if (!springing && yDiff > 0 && moveDistance <= 0) {
                boolean valid = true;
                if (scrollTarget instanceof ListView) {
                    valid = ListViewCompat.canScrollList((ListView) scrollTarget, 1);
                } else {
                    valid = scrollTarget.canScrollVertically(1);
                }

                if (!valid) {
                    SybeNixLog.verbose(TAG, "ORIENTATION_UP overScroll");
                    springBack(0, yDiff);
                }
            } else if (springing) {
                SybeNixLog.verbose(TAG, "currY=" + currentY);
                if (currentY != 0) {
                    translateContent(currentY);
                }
            }
        } else {
            // Horizontal branch mirrors the vertical one, using the X scroller and
            // canScrollHorizontally.
            int currentX = (int) scroller.scrollerX.currentPosition;
            int xDiff = currentX - lastX;
            lastX = currentX;
            if (!springing && xDiff < 0 && moveDistance >= 0) {
                boolean valid = true;
                if (scrollTarget instanceof ListView) {
                    valid = ListViewCompat.canScrollList((ListView) scrollTarget, -1);
                } else {
                    valid = scrollTarget.canScrollHorizontally(-1);
                }

                if (!valid) {
                    SybeNixLog.verbose(TAG, "ORIENTATION_RIGHT overScroll");
                    springBack(3, xDiff);
                }
            } else if (!springing && xDiff > 0 && moveDistance <= 0) {
                boolean valid = true;
                if (scrollTarget instanceof ListView) {
                    valid = ListViewCompat.canScrollList((ListView) scrollTarget, 1);
                } else {
                    valid = scrollTarget.canScrollHorizontally(1);
                }

                if (!valid) {
                    SybeNixLog.verbose(TAG, "ORIENTATION_LEFT overScroll");
                    springBack(2, xDiff);
                }
            } else if (springing) {
                SybeNixLog.verbose(TAG, "currX=" + currentX);
                if (currentX != 0) {
                    translateContent(currentX);
                }
            }
        }
        // Asks for another frame so computeScroll keeps running until the scroller finishes.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch disabled every event is consumed here, so neither this layout nor its child
        // receives it.
        if (!touchEnabled) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pendingDown = true;
                moveCount = 0;
                moveConfirmed = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pendingDown) {
                    // Stopping on the first move rather than on down lets an animation keep
                    // running through a tap.
                    stopScroller();
                    pendingDown = false;
                }

                float distanceX = ev.getRawX() - downX;
                float distanceY = ev.getRawY() - downY;
                // Before the gesture is confirmed, the parent is asked not to intercept while
                // travel from the down point runs mostly along this layout's axis, and is released
                // otherwise. Ties count as horizontal. Example: in a vertical layout, dx 5 and dy
                // 12 blocks the parent.
                if (!moveConfirmed && disallowInterceptEnabled) {
                    ViewParent vp = getParent();
                    if (getOrientation() == LinearLayout.HORIZONTAL) {
                        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                            vp.requestDisallowInterceptTouchEvent(true);
                        } else {
                            vp.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (Math.abs(distanceX) < Math.abs(distanceY)) {
                            vp.requestDisallowInterceptTouchEvent(true);
                        } else {
                            vp.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                moveCount++;
                if (moveCount > MOVE_MAX_COUNT) {
                    moveConfirmed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifts the block at the end of the gesture so the parent can intercept the next
                // one.
                if (disallowInterceptEnabled) {
                    ViewParent vp = getParent();
                    vp.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }

        // Apart from the disabled case, every event goes on to normal dispatch, so the child still
        // gets the gesture.
        return super.dispatchTouchEvent(ev);
    }

    public final void stopScroller() {
        // Ends both axes and drops the scroller's cached reference. moveDistance and springing are
        // not changed here; the next computeScroll sees a finished scroller and clears springing.
        if (scroller != null && !scroller.isFinished()) {
            ReboundOverScroller current = scroller;
            current.scrollerX.finish();
            current.scrollerY.finish();
            SoftReference<Object> reference = current.cachedRef;
            if (reference != null) {
                reference.clear();
                current.cachedRef = null;
            }
        }
    }


    /* Function */
    public final void moveWithDamping(float distance) {
        // The raw distance is divided by 2 + 4·(moveDistance/screenHeight)², so resistance grows
        // as the content is pulled further, and the result is truncated to whole pixels. Example:
        // with screenHeight 2400 and moveDistance 1200, damping is 3, -30 becomes -10, and the new
        // translation is 1210.
        if (distance == 0) return;
        float dampingFactor = 4;
        float dampingBase = 2;
        float rate = (float) Math.pow((moveDistance / screenHeight), 2);
        float damping = dampingFactor * rate + dampingBase;
        distance = (int) (distance / damping);
        SybeNixLog.verbose(TAG, "distance = " + distance + ", mMoveDistance = "
                + moveDistance + " , damping = " + damping);
        // The sign is flipped, so scroll left over past the top or left edge (negative) becomes a
        // positive translation.
        translateContent(-1 * distance + moveDistance);
    }

    /**
     * Turns the running fling into a spring from 0 back to 0, starting from the fling's current
     * velocity with its sign reversed. The content overshoots past the edge and returns, and
     * computeScroll applies each position as the translation.
     */
    public final void springBack(int orientation, int startOffset) {
        SybeNixLog.verbose(TAG, "overScroll, orientation = " + orientation + ", offset = " + startOffset);
        springing = true;
        SybeNixLog.verbose(TAG, "doSpringBack orientation=" + orientation + " , offset = " + (float) startOffset);
        if (getOrientation() == LinearLayout.VERTICAL) {

            int velocity = (int) scroller.scrollerY.velocity;
            SybeNixLog.verbose(TAG, "doSpringBack velocity=" + velocity);
            if (orientation == 1) {
                scroller.springBackY(0, 0, -velocity);
            } else if (orientation == 0) {
                scroller.springBackY(0, 0, -velocity);
            }
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            int velocity = (int) scroller.scrollerX.velocity;
            SybeNixLog.verbose(TAG, "doSpringBack velocity=" + velocity);
            if (orientation == 3) {
                scroller.springBackX(0, 0, -velocity);
            } else if (orientation == 2) {
                scroller.springBackX(0, 0, -velocity);
            }
        }
        postInvalidateOnAnimation();
        scroller.computeScrollOffset();
    }

    public final void translateContent(float distance) {
        SybeNixLog.verbose(TAG, "transContent : distance = " + distance);
        // A rejected request leaves moveDistance and the child unchanged; the step is dropped, not
        // clamped. Example: with screenHeight 2400 in a vertical layout, 2500 is ignored.
        if ((!leftOverScrollEnable || !topOverScrollEnable) && (distance > 0)) {
            return;
        }
        if ((!rightOverScrollEnable || !bottomOverScrollEnable) && (distance < 0)) {
            return;
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (Math.abs(distance) > screenHeight) {
                return;
            }
        } else {
            if (Math.abs(distance) > screenWidth) {
                return;
            }
        }

        // moveDistance and the child's translation are always set together; the rest of the class
        // reads moveDistance as the current offset.
        moveDistance = distance;
        if (scrollTarget != null) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                scrollTarget.setTranslationY(moveDistance);
            } else {
                scrollTarget.setTranslationX(moveDistance);
            }
        }
    }


    /* Interface */
    public void setTopOverScrollEnable(boolean enable) {
        topOverScrollEnable = enable;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        bottomOverScrollEnable = enable;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        leftOverScrollEnable = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        rightOverScrollEnable = enable;
    }

    /**
     * Checked at the start of dispatchTouchEvent, so it takes effect on the next event.
     */
    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    public void setDisallowInterceptEnable(boolean enable) {
        SybeNixLog.verbose(TAG, "setDisalowInterceptEnable, enable = " + enable);
        // Read on each ACTION_MOVE and at gesture end, so a change during a gesture applies from
        // the next event.
        disallowInterceptEnabled = enable;
    }
}
