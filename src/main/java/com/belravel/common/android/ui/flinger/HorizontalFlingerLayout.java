package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, each as wide as this layout, one shown at a time: a horizontal fling shows
 * the next page (fling to the left) or the previous one (to the right). Its children are the
 * pages, added and removed as with any ViewGroup; the layout is as high as its highest page.
 * Taps still reach the pages' own views; its {@link FlingerListener} hears of page count changes,
 * page changes and taps no page view took. Removing the pages goes back to the first.
 */
public class HorizontalFlingerLayout extends ViewGroup {

    private FlingerListener listener;
    private int selected;
    private final GestureDetector detector;
    private final int touchSlop;
    private float downX, downY;

    public HorizontalFlingerLayout(Context context) {
        this(context, null);
    }

    public HorizontalFlingerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) listener.onFlingerClicked();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                setSelectedChild(selected + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setFlingerListener(FlingerListener listener) {
        this.listener = listener;
    }

    /** The index of the page shown. */
    public int getSelectedChild() {
        return selected;
    }

    /** Shows the page at this index; an index out of the pages' range does nothing. */
    public void setSelectedChild(int index) {
        if (index < 0 || index >= getChildCount() || index == selected) return;
        selected = index;
        scrollTo(selected * getWidth(), 0);
        if (listener != null) listener.onSelectedChildChanged(selected);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (listener != null) listener.onChildCountChanged(getChildCount(), selected);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (selected >= getChildCount()) {
            selected = 0;
            scrollTo(0, 0);
        }
        if (listener != null) listener.onChildCountChanged(getChildCount(), selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams() == null
                    ? LayoutParams.WRAP_CONTENT : child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, i * width + width, child.getMeasuredHeight());
        }
        scrollTo(selected * width, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A horizontal drag belongs to the layout; anything else goes on to the page's views.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop
                && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
