/*
 * A vertical container that stacks its children top to bottom and scrolls them by drag and fling,
 * with damped overscroll that springs back, a fading drawable scrollbar, an optional child pinned
 * to the top once scrolled past, and horizontal drags handed to a delegate view. onMeasure only
 * records the width spec; the real measuring and placing happens in onLayout through
 * layoutChildAt, which gives each child a height of stretchedHeight plus scrollOffset.
 * startAnimation queues an OffsetAnimation, and dispatchDraw steps it each frame, writing
 * scrollOffset into the child's LayoutParams, requesting layout and scrolling by the change in the
 * animated stretch. onInterceptTouchEvent and onTouchEvent share touchState, the last touch
 * position and the velocity tracker. A Scroller drives flings and spring-back, and computeScroll
 * turns its positions into deltas against lastScrollY.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Hashtable;

public class MScrollView extends ViewGroup {
    /**
     * Resource id read from the topFloatViewId attribute, -1 when absent; the child carrying this
     * id is laid out by dispatchDraw, not by layoutChildAt.
     */
    private int topFloatViewId = -1;
    private VelocityTracker velocityTracker;
    private boolean flinging = false;
    private Scroller scroller;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private boolean scrollBarVisible = false;
    private boolean fadeActive = false;
    private Animation fadeAnimation;

    private boolean laidOut = false;

    private View topFloatView;
    /**
     * The child's slot in the stacking order, recorded on first layout so later layouts can keep
     * it there after bringToFront moves the view to the end of the child list.
     */
    private int topFloatIndex = -1;
    private OnScrollChangedListener scrollListener;

    private int touchState = 0; // 0 idle, 1 scrolling
    private int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private boolean delegatingTouch = false;
    private boolean multiTouch = false;
    private int widthMeasureSpec;
    private int contentHeight;
    private int accumulatedDelta = 0; // 超过边界时累计拖动数
    /**
     * Previous Scroller Y; flings and spring-back start the Scroller at 0, so computeScroll
     * applies only the difference from this value.
     */
    private int lastScrollY;

    /**
     * Only the keys matter (each value is 0): a child whose id is a key gets a collapsed height
     * computed once, instead of its full measured height.
     */
    private Hashtable<Integer, Integer> stretchIds = new Hashtable<Integer, Integer>();

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int mOffViewId;
        /**
         * Collapsed base height of the child; its laid-out height is this plus scrollOffset.
         */
        int stretchedHeight;
        /**
         * Extra height added below the collapsed height, animated by dispatchDraw between 0 and
         * the full measured height minus stretchedHeight.
         */
        int scrollOffset;
        /**
         * Top of the child within the content, written on each layoutChildAt; dispatchDraw
         * compares it with the scroll position to pin the top float view.
         */
        int offsetY;
        /**
         * Cleared after the first layoutChildAt, so a stretchable child's collapsed height is
         * worked out only once.
         */
        boolean needsStretchCheck = true;

        /**
         * Ids of views inside this child whose measured heights are subtracted from its full
         * height to get the collapsed height.
         */
        ArrayList<Integer> stretchChildIds = new ArrayList<Integer>();

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Must be called before the child's first layout, because the subtraction happens only
         * while needsStretchCheck is still set.
         */
        public void addStretchId(int id) {
            stretchChildIds.add(id);
        }

        public void removeStretchId(int id) {
            stretchChildIds.remove(Integer.valueOf(id));
        }
    }

    /**
     * Marks a direct child by id as collapsible; children not registered here always take their
     * full measured height.
     */
    public void addStretchId(int id) {
        stretchIds.put(id, 0);
    }

    public void removeStretchId(int id) {
        stretchIds.remove(id);
    }

    // ////////////////////
    // stretch animation
    // ////////////////////

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Scrolls back to the top and zeroes the animated extra height, but only of children whose
     * mOffViewId is nonzero; contentHeight is rebuilt on the next layout.
     */
    public void reset() {
        scrollTo(0, 0);
        final int count = getChildCount();
        contentHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = super.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            if (lp.mOffViewId != 0) {
                lp.scrollOffset = 0;
            }
        }
        MScrollView.super.postInvalidate();
    }

    private boolean animating = false;
    private int lastScrollOffset = 0;
    private ArrayList<OffsetAnimation> animations = new ArrayList<OffsetAnimation>();

    /**
     * Start and end values for one animated child: offset becomes its scrollOffset and stretch
     * becomes the scroll shift applied by dispatchDraw.
     */
    private class ItemState {
        public int childIndex;
        public float fromOffset;
        public float fromStretch;
        public float toOffset;
        public float toStretch;
        public int scrollTarget;
    }

    private class ItemOffset {
        public int childIndex;
        public float offset;
        public float stretch;
    }

    /**
     * Plays a list of ItemState transitions on the draw clock, starting on the first fillFrame
     * after cancel arms it; a new instance reports finished until then.
     */
    private class OffsetAnimation {
        private MScrollView _this = MScrollView.this;
        private ArrayList<ItemState> items;
        private long duration = 500;
        private long startTime = -1;
        private long pendingTime = 0;
        private boolean finished = true;

        public OffsetAnimation(ArrayList<ItemState> items) {
            this.items = items;
        }

        // the argument is ignored, the duration is always 300ms
        public final void setDuration(long durationMillis) {
            duration = 300;
        }

        /**
         * Arms rather than stops the animation: a start time of -1 makes the next fillFrame take
         * the current drawing time as its start, and unfinished lets it run.
         */
        public final void cancel() {
            startTime = -1;
            finished = false;
        }

        public final boolean isFinished() {
            return finished;
        }

        /**
         * Adds one ItemOffset per item for this drawing time and returns false only once finished,
         * which tells dispatchDraw that no frame was produced.
         */
        public final boolean fillFrame(long drawingTime, ArrayList<ItemOffset> offsets) {
            if (finished) {
                return false;
            }

            if (startTime == -1) {
                startTime = drawingTime;
            }

            final long time = drawingTime - startTime;
            // A drawing time earlier than the start holds every item at its from values.
            if (time < 0) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ItemState state = items.get(i);
                    ItemOffset item = _this.new ItemOffset();
                    item.stretch = state.fromStretch;
                    item.offset = state.fromOffset;
                    item.childIndex = state.childIndex;
                    offsets.add(item);
                }
                return true;
            }

            float normalizedTime = (float) time / (float) duration;
            boolean end = (normalizedTime >= 1.0f);
            normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);

            // At or past the duration, the exact to values are emitted and the animation is
            // finished, so no rounding in the easing leaves a child short of its target.
            if (end) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ItemState state = items.get(i);
                    ItemOffset item = _this.new ItemOffset();
                    item.stretch = state.toStretch;
                    item.offset = state.toOffset;
                    item.childIndex = state.childIndex;
                    offsets.add(item);
                }
                finished = true;
            } else if (normalizedTime >= 0.0f && normalizedTime <= 1.0f) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ItemState state = items.get(i);
                    final float stretchDelta = state.toStretch - state.fromStretch;
                    final float offsetDelta = state.toOffset - state.fromOffset;

                    final ItemOffset item = _this.new ItemOffset();
                    // cosine ease-in-out, applied to the running value
                    normalizedTime = (float) (Math.cos((normalizedTime + 1) * Math.PI) / 2) + 0.5f;
                    // Eased values: normalized time 0 gives 0, 0.5 gives 0.5, and values near 1
                    // approach 1, so the change is slow at both ends and fastest midway.
                    item.stretch = stretchDelta * normalizedTime + state.fromStretch;
                    item.offset = normalizedTime * offsetDelta + state.fromOffset;
                    item.childIndex = state.childIndex;
                    offsets.add(item);
                }
            }
            return true;
        }
    }

    /**
     * Last pinned state reported to the listener, so onTopFloatViewChanged fires only when the
     * state flips.
     */
    private boolean topFloatPinned = false;

    @Override
    public void dispatchDraw(Canvas canvas) {
        boolean invalidate = false;
        boolean layout = false;
        int offset = 0;
        // Each unfinished animation writes the child's new scrollOffset and the scroll shift for
        // this frame; when none produced a frame, the run ends and any overscroll springs back.
        if (animating) {
            int size = animations.size();
            for (int i = 0; i < size; i++) {
                OffsetAnimation animation = animations.get(i);
                if (!animation.isFinished()) {
                    ArrayList<ItemOffset> offsets = new ArrayList<ItemOffset>();
                    boolean ret = animation.fillFrame(getDrawingTime(), offsets);
                    if (ret) {
                        int count = offsets.size();
                        for (int j = 0; j < count; j++) {
                            ItemOffset state = offsets.get(j);
                            LayoutParams lparams = ((LayoutParams) super.getChildAt(state.childIndex)
                                    .getLayoutParams());
                            lparams.scrollOffset = (int) state.offset;
                            // Rounded to the nearest pixel; with several items the last one
                            // decides the shift.
                            offset = (int) (state.stretch + 0.5);
                        }
                        layout = true;
                    }
                }
            }

            if (layout) {
                // The new scrollOffset values only take effect in onLayout, so a layout pass is
                // needed for every animated frame.
                requestLayout();
            } else {
                lastScrollOffset = 0;
                animations.clear();
                animating = false;
                springBack();
            }
        }

        if (topFloatView != null) {
            final LayoutParams innerLayoutParams = (LayoutParams) topFloatView.getLayoutParams();
            // Once the float view's natural top is above the visible top, it is placed at
            // getScrollY so it stays at the top of the viewport; otherwise it goes back to its
            // slot in the stack.
            if (innerLayoutParams.offsetY - getScrollY() < 0) {
                if (!topFloatPinned) {
                    topFloatPinned = true;
                    if (scrollListener != null) {
                        scrollListener.onTopFloatViewChanged(topFloatPinned);
                    }
                }

                topFloatView.layout(0, getScrollY(), topFloatView.getMeasuredWidth(), getScrollY()
                        + topFloatView.getMeasuredHeight());
            } else {
                if (topFloatPinned) {
                    topFloatPinned = false;
                    if (scrollListener != null) {
                        scrollListener.onTopFloatViewChanged(topFloatPinned);
                    }
                }

                topFloatView.layout(0, innerLayoutParams.offsetY, topFloatView.getMeasuredWidth(),
                        innerLayoutParams.offsetY + topFloatView.getMeasuredHeight());
            }
        }

        // The stretch value is a running total, so only its change is scrolled; totals 0, 40, 90
        // across frames scroll by 40 and then 50, and lastScrollOffset is reset to 0 when a run
        // ends.
        final int scrollBy = offset - lastScrollOffset;
        if (scrollBy != 0) {
            scrollBy(0, scrollBy);
        }
        lastScrollOffset = offset;
        super.dispatchDraw(canvas);

        if (scrollBarDrawable != null && scrollBarVisible && fadeActive) {
            canvas.save();
            // Thumb position is proportional to scroll: with content 2000, view 800 and thumb 320,
            // scrollY 600 gives 600 × 480 / 1200 = 240.
            int dY = (getScrollY() * (getHeight() - scrollBarDrawable.getBounds().height()))
                    / (contentHeight - getHeight());
            // During overscroll the thumb is clamped to the top or bottom of the track instead of
            // running off it.
            if (getScrollY() < 0) {
                dY = 0;
            } else if (getScrollY() > (contentHeight - getHeight())) {
                dY = getHeight() - scrollBarDrawable.getBounds().height();
            }
            // The canvas is in scrolled coordinates, so getScrollY is added to keep the thumb
            // inside the visible area.
            canvas.translate(0, dY + getScrollY());
            // Advances the fade-out started by springBack; fadeActive drops once it ends, and the
            // scrollbar is not drawn again until a drag sets full alpha.
            if (fadeAnimation != null && !fadeAnimation.hasEnded()) {
                Transformation transformation = new Transformation();
                invalidate = fadeAnimation.getTransformation(getDrawingTime(), transformation);
                if (invalidate) {
                    scrollBarDrawable.setAlpha((int) (transformation.getAlpha() * 255));
                }
                fadeActive = !fadeAnimation.hasEnded();
            }
            scrollBarDrawable.draw(canvas);
            canvas.restore();
        }

        invalidate = invalidate || layout;

        if (invalidate) {
            invalidate();
        }
    }

    @Override
    protected boolean awakenScrollBars() {
        // Returning true without calling super keeps the platform scrollbars from being awakened;
        // the drawable thumb painted in dispatchDraw is used instead.
        return true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Children are not measured here; the width spec is kept for measureChild, which runs
        // during layout and from startAnimation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthMeasureSpec = widthMeasureSpec;
    }

    private void measureChild(View child) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();

        int childWidthSpec = getChildMeasureSpec(this.widthMeasureSpec, 0, lp.width);

        final int lpHeight = lp.height;
        int childHeightSpec;
        // A positive fixed height is taken exactly; wrap or fill heights are measured unbounded,
        // so the child reports its full natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        // Stacks visible children from y 0 and rebuilds contentHeight as the sum of their heights.
        final boolean oldLaidOut = laidOut;
        final int count = getChildCount();
        int hei = 0;
        contentHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = super.getChildAt(i);

            // 隐藏的View不需要处理
            if (child.getVisibility() == GONE) {
                // The float view was moved to the end of the child list, so the child now at its
                // old slot may be a different one; the float view is placed there first so the
                // stack keeps its original order.
                if (i == topFloatIndex) {
                    hei += layoutChildAt(topFloatView, hei);
                }
                continue;
            }

            // After the first layout the float view is skipped at its new position and placed at
            // its recorded slot instead, so it is not counted twice.
            if (oldLaidOut) {
                if (child.getId() == topFloatViewId) {
                    continue;
                }

                if (i == topFloatIndex) {
                    hei += layoutChildAt(topFloatView, hei);
                }
            } else {
                if (child.getId() == topFloatViewId) {
                    topFloatView = child;
                    topFloatIndex = i;
                }
            }
            hei += layoutChildAt(child, hei);
        }

        // Only on the first layout: moving the float view to the end of the child list makes it
        // draw over the others.
        if (!oldLaidOut && topFloatView != null) {
            topFloatView.bringToFront();
        }

        laidOut = true;

        scrollBarVisible = false;
        // Thumb height shrinks with overflow: view 800 and content 2000 give 800 − 1200 × 800 /
        // 2000 = 320; with no overflow the scrollbar stays hidden.
        if (scrollBarDrawable != null && contentHeight > getHeight()) {
            int height = getHeight();
            int maxScrollHeight = contentHeight - height;
            int thumbHeight = getHeight() - (maxScrollHeight * getHeight()) / contentHeight;
            scrollBarDrawable.setBounds(getWidth() - scrollBarDrawable.getIntrinsicWidth(), 0,
                    getWidth(), thumbHeight);
            scrollBarVisible = true;
        }
    }

    private int layoutChildAt(View child, int hei) {
        measureChild(child);
        int width = child.getMeasuredWidth();
        LayoutParams innerLayoutParams = (LayoutParams) child.getLayoutParams();

        // Example: a stretchable child measuring 300 with a listed inner view of 120 gets a
        // collapsed height of 180, and expanding it animates scrollOffset from 0 to 120.
        if (!stretchIds.containsKey(child.getId())) {
            innerLayoutParams.stretchedHeight = child.getMeasuredHeight();
        } else if (innerLayoutParams.needsStretchCheck) {
            if (innerLayoutParams.stretchedHeight == 0) {
                innerLayoutParams.stretchedHeight = child.getMeasuredHeight();
                int stretchChildrenSize = innerLayoutParams.stretchChildIds.size();
                for (int tmp = 0; tmp < stretchChildrenSize; tmp++) {
                    int stretchChildId = innerLayoutParams.stretchChildIds.get(tmp);
                    View v = child.findViewById(stretchChildId);
                    if (v != null) {
                        innerLayoutParams.stretchedHeight -= v.getMeasuredHeight();
                    }
                }
            }
        }
        innerLayoutParams.needsStretchCheck = false;
        int ith = innerLayoutParams.stretchedHeight + innerLayoutParams.scrollOffset;
        innerLayoutParams.offsetY = hei;
        // The float view is only given a position here; dispatchDraw does the actual placing,
        // pinned or in its slot.
        if (child.getId() != topFloatViewId) {
            child.layout(0, hei, width, hei + ith);
        }
        contentHeight += ith;

        return ith;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private View touchDelegateView;

    public void setRequestXView(View delegateView) {
        touchDelegateView = delegateView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float y = ev.getY();
        final float x = ev.getX();

        // During an expand or collapse animation, touches are never intercepted and pass to the
        // children.
        if (animating) {
            return false;
        }

        boolean rc = false;

        // With several pointers the event is neither scrolled nor intercepted here; when a single
        // pointer remains, the last touch point is reset so the next move does not jump.
        if (ev.getPointerCount() > 1) {
            multiTouch = true;
            rc = super.onTouchEvent(ev);
            return rc;
        } else {
            if (multiTouch) {
                multiTouch = false;
                lastTouchY = y;
                lastTouchX = x;
            }
        }

        final int action = ev.getAction();
        // Once a horizontal drag has gone to the delegate view, every event is intercepted and
        // forwarded by onTouchEvent until the gesture ends.
        if (delegatingTouch) {
            switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                delegatingTouch = false;
                break;
            }
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE && touchState != 0) {
            return true;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            delegatingTouch = false;
            lastTouchY = y;
            lastTouchX = x;

            // A touch landing while the Scroller is still running starts in the scrolling state,
            // so this view takes the gesture at once and onTouchEvent stops the fling.
            touchState = scroller.isFinished() ? 0 : 1;

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(ev);
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            recycleVelocityTracker();
            touchState = 0;
            break;

        case MotionEvent.ACTION_MOVE:
            final int yDiff = (int) Math.abs(y - lastTouchY);
            final int xDiff = (int) Math.abs(x - lastTouchX);
            // Vertical scrolling needs 5 pixels more than the system slop; horizontal delegation
            // needs only the slop and a delegate view.
            boolean yMoved = yDiff > touchSlop + 5;
            boolean xMoved = touchDelegateView != null && xDiff > touchSlop;

            // 斜向滑动，看xDiff和yDiff来判断哪个View应该滚动
            if (xMoved) {
                // Builds a band across this view's full width, from 0 down to the delegate's
                // visible height (less any negative top), and delegates only when the touch falls
                // inside it; being checked first, it wins a diagonal drag that passes both
                // thresholds.
                Rect frame = new Rect();
                touchDelegateView.getLocalVisibleRect(frame);
                frame.bottom = frame.top < 0 ? frame.height() + frame.top : frame.height();
                frame.left = 0;
                frame.right = getWidth();
                frame.top = 0;
                if (frame.contains((int) x, (int) y)) {
                    delegatingTouch = true;
                    return true;
                }
            }

            if (yMoved) {
                lastTouchY = y;
                touchState = 1;
                if (scrollBarDrawable != null) {
                    fadeAnimation = null;
                    scrollBarDrawable.setAlpha(255);
                    fadeActive = true;
                }
            }
            ensureVelocityTracker();
            velocityTracker.addMovement(ev);
            break;
        }
        rc = touchState != 0;
        return rc;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final float y = ev.getY();
        boolean rc = false;

        if (ev.getPointerCount() > 1) {
            multiTouch = true;
            rc = super.onTouchEvent(ev);
            return rc;
        } else {
            if (multiTouch) {
                multiTouch = false;
                lastTouchY = y;
            }
        }

        final int action = ev.getAction();
        if (delegatingTouch) {
            switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                delegatingTouch = false;
                break;
            }
            // While delegating, every event, including up and cancel, goes to the delegate and its
            // result is returned.
            rc = touchDelegateView.onTouchEvent(ev);
            return rc;
        }

        ensureVelocityTracker();
        velocityTracker.addMovement(ev);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            flinging = false;
            lastTouchY = y;
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // A lift while scrolling either flings, if vertical speed beats the system minimum, or
            // springs back to the nearest edge.
            accumulatedDelta = 0;
            if (touchState == 1) {
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                final int initialVelocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    flinging = true;
                    // The velocity is negated because scrolling content moves against the finger;
                    // the Scroller starts at 0 with bounds of ±8000, and computeScroll applies its
                    // movement as deltas.
                    scroller.fling(0, lastScrollY, 0, -initialVelocity, 0, 0, -8000, 8000);
                } else {
                    springBack();
                }
            }
            recycleVelocityTracker();
            touchState = 0;
            break;

        case MotionEvent.ACTION_MOVE:
            if (touchState == 1) {
                if (!fadeActive && scrollBarDrawable != null) {
                    fadeAnimation = null;
                    scrollBarDrawable.setAlpha(255);
                    fadeActive = true;
                }
                int dY = (int) (lastTouchY - y);
                lastTouchY = y;
                accumulatedDelta += dY;
                // Past the top, position follows f² × accumulatedDelta with f = 1 −
                // |accumulatedDelta| / height: view 800 and accumulated −400 give f² = 0.25, a
                // target of −100, so from scrollY −80 the view moves by −20.
                if (getScrollY() < 0) {
                    float h = getHeight();
                    float f = 1.f * (Math.abs(accumulatedDelta)) / h;
                    f = 1.0f - f;
                    if (dY < 0) {
                        dY = (int) (f * f * accumulatedDelta);
                        if (dY > getScrollY()) {
                            dY = 0;
                        } else {
                            dY = dY - getScrollY();
                        }
                    } else {
                        // When dragging back toward the content, accumulatedDelta is solved back
                        // from the position this move reaches, dividing by the same f², so a later
                        // pull continues along the damped curve.
                        accumulatedDelta = (int) ((dY + getScrollY()) / (f * f));
                    }
                } else if (contentHeight > getHeight() && getScrollY() > (contentHeight - getHeight())) {
                    int viewHeight = getHeight();
                    int maxScrollHeight = contentHeight - viewHeight;
                    float h = getHeight();
                    float f = 1.f * (Math.abs(accumulatedDelta)) / h;
                    f = 1.0f - f;

                    if (dY > 0) {
                        dY = (int) (f * f * accumulatedDelta);
                        if (dY < getScrollY() - maxScrollHeight) {
                            dY = 0;
                        } else {
                            dY = dY - getScrollY() + maxScrollHeight;
                        }
                    } else {
                        accumulatedDelta = (int) ((dY + getScrollY() - maxScrollHeight) / (f * f));
                    }
                } else {
                    // Inside the normal range the drag applies one to one and the accumulated
                    // overscroll is dropped.
                    accumulatedDelta = 0;
                }
                scrollBy(0, dY);
            } else {

                final int yDiff = (int) Math.abs(y - lastTouchY);
                boolean yMoved = yDiff > touchSlop + 5;

                if (yMoved) {
                    lastTouchY = y;
                    touchState = 1;
                    if (scrollBarDrawable != null) {
                        fadeAnimation = null;
                        scrollBarDrawable.setAlpha(255);
                        fadeActive = true;
                    }
                }
            }
            break;
        }

        // Every event is consumed, and a redraw is posted so the scrollbar and the top float view
        // follow.
        postInvalidate();
        rc = true;
        return rc;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // A fling stops once it goes more than a sixth of the view height past either end (100
            // pixels for a 600-pixel view); the next call, finding the Scroller finished, springs
            // back.
            if (flinging && getChildCount() > 0 && (getScrollY() > contentHeight - getHeight() + getHeight() / 6
                    || getScrollY() < -(getHeight() / 6))) {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                postInvalidate();
                return;
            }

            final int dY = scroller.getCurrY() - lastScrollY;
            lastScrollY = scroller.getCurrY();

            scrollTo(0, dY + getScrollY());
            postInvalidate();
        } else {
            // Only a finished fling leads to spring-back here; spring-back scrolls leave flinging
            // false, so they do not start it again.
            if (flinging && scroller.isFinished()) {
                flinging = false;
                springBack();
            }
        }
    }

    /**
     * Animates over 800 ms back to 0 when above the top or when content is shorter than the view,
     * or to the maximum scroll when past the bottom, and starts a 500 ms scrollbar fade.
     */
    private void springBack() {
        lastScrollY = 0;
        if (getScrollY() < 0 || contentHeight < getHeight()) {
            scroller.startScroll(0, 0, 0, -getScrollY(), 800);
        } else if (getScrollY() > (contentHeight - getHeight())) {
            scroller.startScroll(0, 0, 0, contentHeight - getHeight() - getScrollY(), 800);
        }

        if (scrollBarDrawable != null && scrollBarVisible) {
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(500);
            fadeAnimation.startNow();
            fadeActive = true;
            this.invalidate();
        }

        postInvalidate();
    }

    private Drawable scrollBarDrawable;

    public MScrollView(Context context) {
        this(context, null, android.R.attr.mapViewStyle);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.mapViewStyle);
    }

    public MScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Makes the group call onDraw, which ViewGroup skips by default.
        super.setWillNotDraw(false);
        scroller = new Scroller(getContext());

        if (attrs != null) {
            // Index 0 is the vertical scrollbar track drawable and index 1 the app's
            // topFloatViewId attribute, looked up by name in the app package; missing values read
            // as -1.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
                    android.R.attr.scrollbarTrackVertical,
                    getResources().getIdentifier(getContext().getPackageName() + ":attr/topFloatViewId", null, null) });

            int resId = a.getResourceId(0, -1);
            topFloatViewId = a.getResourceId(1, -1);

            if (resId != -1) {
                scrollBarDrawable = context.getResources().getDrawable(resId);
            }
            
            a.recycle();
        }

        final ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();

        super.requestFocusFromTouch();
    }

    public static interface OnScrollChangedListener {
        public void onTopFloatViewChanged(boolean pinned);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void addView(View child, int width, int height) {
        // Unlike addView(child), addView(child, index) and addView(child, params), this overload
        // does not make the child clickable or focusable.
        super.addView(child, width, height);
    }

    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int index) {
        // Makes the child clickable and focusable, so it can take touches and focus inside the
        // scrolling container.
        child.setClickable(true);
        child.setFocusable(true);
        super.addView(child, index);
    }

    public void addView(View child, LayoutParams params) {
        child.setClickable(true);
        child.setFocusable(true);
        super.addView(child, params);
    }

    @Override
    public void addView(View child) {
        child.setClickable(true);
        child.setFocusable(true);
        super.addView(child);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children default to the full width and a wrapped height, which measureChild measures
        // unbounded.
        return new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * 判断一个View是否完整展示（即其内容高度是否被整个展示）
     */
    public boolean isFullVisible(View child) {
        // True when the child's laid-out height reaches its full measured height, meaning it is
        // not collapsed, whatever the scroll position.
        boolean visible = false;
        int childIndex = indexOfChild(child);
        if (childIndex != -1) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp != null && child.getBottom() - child.getTop() >= child.getMeasuredHeight()) {
                visible = true;
            }
        }
        return visible;
    }

    public void startAnimation(View child, int scrollTarget, boolean stretch) {
        // Calls made while an animation runs are dropped, not queued.
        if (animating) {
            return;
        }

        // Measures first, so getMeasuredHeight gives the child's current full height.
        measureChild(child);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp == null) {
            return;
        }

        int start = 0, to = 0;
        start = lp.scrollOffset;
        // Expanding targets a scrollOffset of full height minus collapsed height; collapsing
        // targets 0; when the child is already at the target, nothing starts.
        if (stretch) {
            to = child.getMeasuredHeight() - lp.stretchedHeight;
        }

        if (start == to) {
            return;
        }

        int childIndex = indexOfChild(child);
        if (childIndex == -1) {
            return;
        }

        int fromStretch = 0, toStretch = 0;
        // Child's top relative to the visible top of the viewport.
        int scrollChild = child.getTop() - getScrollY();
        if (stretch) {
            // If the expanded child would overflow the bottom, content scrolls up by the overflow,
            // limited so the child's top stays below the float view: view 800, top 500, height 400
            // and no float view give a scroll of 100.
            int bottom = getHeight() - scrollChild;
            if (bottom < child.getMeasuredHeight()) {
                int off = scrollChild;
                if (topFloatView != null) {
                    off = off - topFloatView.getMeasuredHeight();
                }
                if (off > 0) {
                    if (off > (child.getMeasuredHeight() - bottom)) {
                        off = child.getMeasuredHeight() - bottom;
                    }
                    toStretch = off;
                } else {
                    toStretch = 0;
                }
            }
        } else if (scrollChild < (topFloatView != null ? topFloatView.getMeasuredHeight() : 0)) {
            fromStretch = to;
            toStretch = -start;
        }

        ArrayList<ItemState> animationStates = new ArrayList<ItemState>();
        ItemState state = new ItemState();
        state.fromOffset = start;
        state.toOffset = to;
        state.fromStretch = fromStretch;
        state.toStretch = toStretch;
        state.childIndex = childIndex;
        state.scrollTarget = scrollTarget;
        animationStates.add(state);

        // The stretch shift starts from 0, so dispatchDraw scrolls by its change alone.
        lastScrollOffset = 0;
        OffsetAnimation animation = new OffsetAnimation(animationStates);
        animation.setDuration(300);
        // Arms the animation; without this it would stay finished and never produce a frame.
        animation.cancel();
        animations.add(animation);
        animating = true;
        postInvalidate();
    }

    public void startAnimation(View child, boolean stretch) {
        startAnimation(child, 0, stretch);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }
}
