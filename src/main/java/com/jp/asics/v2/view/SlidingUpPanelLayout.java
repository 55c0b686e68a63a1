/*
 * Measures both children to the layout's full size and places the second one lower by mSlideOffset
 * times the slide range, so at offset 1 only its top strip shows. onInterceptTouchEvent records
 * each down and decides when a move becomes a drag. onTouchEvent maps finger travel to an offset
 * and settles the panel on release. slideTo is the one place that reports expanded or collapsed to
 * the listener.
 */
package com.jp.asics.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the main content, filling the layout, and a panel over it that slides up from
 * the bottom. Collapsed, the panel shows its top panelHeight pixels; expanded, it covers the
 * layout. A vertical drag on the panel moves it and lets it settle at the nearer end; while
 * expanded, the panel is dragged down only when its scrollable view is scrolled to its top or the
 * drag starts within the scrollable view's offset from the panel's top.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Tells of the panel's moves. slideOffset is 0 expanded and 1 collapsed.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    private int mPanelHeight;
    /**
     * Panel position, from 0 (expanded, at the top) to 1 (collapsed). The panel starts collapsed.
     */
    private float mSlideOffset = 1f;
    private boolean mDragViewTouchEvents;
    private PanelSlideListener mPanelSlideListener;
    private View mScrollableView;
    /**
     * Pixels from the panel's top down to the scrollable view. A down above that line can always
     * drag the panel down.
     */
    private int mScrollableViewOffset;

    /**
     * Finger travel, in pixels, that a move must exceed before it counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownY;
    /**
     * Offset at the down. Drags are measured from it, and on release the end is compared against
     * it.
     */
    private float mDownSlideOffset;
    private boolean mDownInPanel;
    private boolean mIsDragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int panelHeight) {
        mPanelHeight = panelHeight;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    /** True lets the panel's own views take taps; false makes every touch on it a drag. */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        mDragViewTouchEvents = enabled;
    }

    public void setScrollableView(View scrollableView, int offset) {
        mScrollableView = scrollableView;
        mScrollableViewOffset = offset;
    }

    public boolean collapsePane() {
        // Returns true only when the panel wasn't already collapsed.
        return slideTo(1f);
    }

    private boolean isExpanded() {
        return mSlideOffset == 0f;
    }

    private View getPanel() {
        // The panel is always the second child. With fewer than two children there is no panel.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getSlideRange() {
        // Distance the panel's top travels. It is never negative, so a panelHeight at or above the
        // layout's height leaves a range of 0 and the panel can't be dragged.
        return Math.max(0, getMeasuredHeight() - mPanelHeight);
    }

    /** Moves the panel to an end and tells the listener when that changed its state. */
    private boolean slideTo(float offset) {
        boolean changed = mSlideOffset != offset;
        mSlideOffset = offset;
        requestLayout();
        View panel = getPanel();
        // Listeners hear nothing when the offset didn't change or there is no panel. Otherwise
        // onPanelSlide comes first, then onPanelExpanded for 0 or onPanelCollapsed for any other
        // value.
        if (changed && mPanelSlideListener != null && panel != null) {
            mPanelSlideListener.onPanelSlide(panel, offset);
            if (offset == 0f) {
                mPanelSlideListener.onPanelExpanded(panel);
            } else {
                mPanelSlideListener.onPanelCollapsed(panel);
            }
        }
        return changed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the full size of each spec whatever its mode, and gives every child exactly that
        // size, so the panel is as tall as the layout.
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Only the panel moves. With a height of 1000 and a panelHeight of 100, the range is
            // 900, and offset 0.5 puts the panel's top at 450.
            int top = i == 1 ? (int) (mSlideOffset * getSlideRange()) : 0;
            getChildAt(i).layout(0, top, width, top + height);
        }
    }

    private boolean isInPanel(float y) {
        View panel = getPanel();
        // Any point at or below the panel's current top counts, so a collapsed panel catches
        // touches only on its visible strip.
        return panel != null && y >= panel.getTop();
    }

    private boolean canDragDown(float y) {
        // getPanel isn't null here, because this is reached only after a down inside the panel.
        if (mScrollableView == null || y - getPanel().getTop() < mScrollableViewOffset) {
            return true;
        }
        // canScrollVertically(-1) is false when the view is at its top, so pulling down then moves
        // the panel instead of scrolling.
        return !mScrollableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownSlideOffset = mSlideOffset;
                mDownInPanel = isInPanel(mDownY);
                mIsDragging = false;
                // The down is taken from the children only when it lands on the panel and the
                // panel's views aren't set to get touches.
                return mDownInPanel && !mDragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // When the panel is collapsed or part way, any move past the slop, in either
                // direction, starts a drag. When it is expanded, only a downward move does, and
                // only if canDragDown allows it.
                if (mDownInPanel && Math.abs(dy) > mTouchSlop
                        && (!isExpanded() || (dy > 0 && canDragDown(mDownY)))) {
                    mIsDragging = true;
                }
                // Once dragging starts, the rest of the gesture is intercepted and goes to
                // onTouchEvent.
                return mIsDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already set mDownInPanel for this down, so the gesture
                // is claimed only for a down on the panel.
                return mDownInPanel;
            case MotionEvent.ACTION_MOVE:
                int range = getSlideRange();
                if (range > 0) {
                    // Travel divided by the range is added to the starting offset, then clamped to
                    // 0..1. For example, starting collapsed at 1 with a range of 900, moving up
                    // 450 pixels gives 0.5.
                    float offset = mDownSlideOffset + (ev.getY() - mDownY) / range;
                    mSlideOffset = Math.max(0f, Math.min(1f, offset));
                    requestLayout();
                    if (mPanelSlideListener != null) {
                        mPanelSlideListener.onPanelSlide(getPanel(), mSlideOffset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles at the nearer end. Exactly 0.5 goes to collapsed.
                float end = mSlideOffset < 0.5f ? 0f : 1f;
                // Restoring the starting offset makes slideTo report expanded or collapsed only
                // when the panel ends somewhere other than where the drag began.
                mSlideOffset = mDownSlideOffset;
                slideTo(end);
                mIsDragging = false;
                return true;
            default:
                return true;
        }
    }
}
