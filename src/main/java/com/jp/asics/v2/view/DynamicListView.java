/*
 * Drag state lives in fields shared by the long-press listener, onTouchEvent and handleCellSwitch.
 * The listener starts a drag, each move shifts a bitmap of the row and may swap it with a
 * neighbour, and up or cancel ends it. The real row stays in place but invisible while its bitmap,
 * drawn last in dispatchDraw, follows the finger. Positions are list positions that count header
 * views, and the backing list is indexed after subtracting the header count.
 */
package com.jp.asics.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ListView whose rows can be reordered by dragging: a long press lifts a row, moving the finger
 * carries it over its neighbours, and each time it passes one the two swap places in the list
 * given to setCheeseList (the adapter's own list), so the new order is the list's order.
 */
public class DynamicListView extends ListView {

    /**
     * Must be the same list the adapter reads, because swaps are made on it and the adapter is
     * only told to refresh.
     */
    private ArrayList<?> mCheeseList;

    private boolean mCellIsMobile;
    /**
     * List position of the dragged row, headers included. It is INVALID_POSITION when no drag is
     * running.
     */
    private int mMobilePosition = INVALID_POSITION;
    private View mMobileView;
    private BitmapDrawable mHoverCell;
    private Rect mHoverCellBounds;
    /**
     * Top of the row's slot when the drag began or last swapped. Together with mDownY it fixes
     * where the picture is drawn.
     */
    private int mHoverCellOriginalTop;
    private int mDownY;
    private int mLastEventY;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(mOnItemLongClickListener);
    }

    public void setCheeseList(ArrayList<?> cheeseList) {
        mCheeseList = cheeseList;
    }

    private OnItemLongClickListener mOnItemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isListPosition(position)) {
                // Returning false leaves presses on headers, footers, or with no list set,
                // unconsumed.
                return false;
            }
            mMobilePosition = position;
            mMobileView = view;
            mHoverCellOriginalTop = view.getTop();
            mHoverCell = getHoverCell(view);
            // A long press carries no coordinates, so the last touch Y that onTouchEvent recorded
            // becomes the drag's origin.
            mDownY = mLastEventY;
            mCellIsMobile = true;
            // The row is hidden, not removed, so a gap stays where the picture was lifted from.
            view.setVisibility(INVISIBLE);
            return true;
        }
    };

    /** True for the rows of the list, false for header and footer views. */
    private boolean isListPosition(int position) {
        return mCheeseList != null && position >= getHeaderViewsCount()
                && position < getHeaderViewsCount() + mCheeseList.size();
    }

    /** A picture of the lifted row that follows the finger. */
    private BitmapDrawable getHoverCell(View view) {
        // createBitmap rejects a zero width or height, so a row that hasn't been measured still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // The bounds are the row's place in the list's coordinates, so the picture first covers
        // the row exactly.
        mHoverCellBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        drawable.setBounds(mHoverCellBounds);
        return drawable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the picture above every row.
        super.dispatchDraw(canvas);
        if (mHoverCell != null) {
            mHoverCell.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastEventY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastEventY = (int) event.getY();
                if (mCellIsMobile) {
                    // The picture moves by the finger's travel since the origin. For example, a
                    // row at top 200 pressed at y 230 and dragged to y 290 is drawn at top 260.
                    mHoverCellBounds.offsetTo(mHoverCellBounds.left,
                            mHoverCellOriginalTop + mLastEventY - mDownY);
                    mHoverCell.setBounds(mHoverCellBounds);
                    handleCellSwitch();
                    invalidate();
                    // Consuming the move keeps the ListView from scrolling under the drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the drag and are then still passed on to ListView.
                touchEventsEnded();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Swaps the lifted row with the row above or below once the hover picture has moved past
     * that row's top.
     */
    private void handleCellSwitch() {
        int hoverTop = mHoverCellBounds.top;
        int first = getFirstVisiblePosition();
        // getChildAt takes an index among the visible children, hence subtracting the first
        // visible position. A neighbour that is a header, a footer or off screen is null and is
        // never swapped with.
        View above = isListPosition(mMobilePosition - 1) ? getChildAt(mMobilePosition - 1 - first) : null;
        View below = isListPosition(mMobilePosition + 1) ? getChildAt(mMobilePosition + 1 - first) : null;
        int switchPosition;
        View switchView;
        // A swap needs the picture's top to pass the neighbour's top. With 60-pixel rows and the
        // dragged row at 200, the row below sits at 260, so the swap happens only after more than
        // 60 pixels of downward travel.
        if (below != null && hoverTop > below.getTop()) {
            switchPosition = mMobilePosition + 1;
            switchView = below;
        } else if (above != null && hoverTop < above.getTop()) {
            switchPosition = mMobilePosition - 1;
            switchView = above;
        } else {
            return;
        }
        int header = getHeaderViewsCount();
        // Subtracting the header count turns list positions into indices of the backing list.
        // Collections.swap accepts the wildcard list.
        Collections.swap(mCheeseList, mMobilePosition - header, switchPosition - header);
        // After the refresh this view shows the neighbour's data, so it is made visible again.
        mMobileView.setVisibility(VISIBLE);
        // Rebasing the origin on the neighbour's old slot and the current Y puts the picture at
        // that slot's top on the next move, plus only the travel made after the swap.
        mHoverCellOriginalTop = switchView.getTop();
        mDownY = mLastEventY;
        mMobilePosition = switchPosition;
        getListAdapter().notifyDataSetChanged();
        // Laying out at once rebinds the rows, so the getChildAt below returns the row that now
        // holds the dragged item.
        layoutChildren();
        // That row is hidden in turn. It can be null when the new position lies outside the
        // visible children.
        mMobileView = getChildAt(mMobilePosition - getFirstVisiblePosition());
        if (mMobileView != null) {
            mMobileView.setVisibility(INVISIBLE);
        }
    }

    private BaseAdapter getListAdapter() {
        ListAdapter adapter = getAdapter();
        // A list with header or footer views wraps its adapter, so the refresh goes to the wrapped
        // one. The wrapped adapter must be a BaseAdapter, or the cast fails.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (BaseAdapter) adapter;
    }

    private void touchEventsEnded() {
        // Nothing is reset unless a drag was running, so ordinary taps pass through untouched.
        if (mCellIsMobile) {
            mCellIsMobile = false;
            if (mMobileView != null) {
                mMobileView.setVisibility(VISIBLE);
            }
            mMobileView = null;
            mMobilePosition = INVALID_POSITION;
            // Clearing the picture and invalidating removes it from the next draw.
            mHoverCell = null;
            invalidate();
        }
    }
}
