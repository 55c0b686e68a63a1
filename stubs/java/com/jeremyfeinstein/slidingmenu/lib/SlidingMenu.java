// Stand-in for the SlidingMenu library's SlidingMenu view; not the real library. A FrameLayout holding the content
// view and, above it, the menu ("behind") view, which is shown and hidden at once: no dragging, no animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout contentFrame;
    private final FrameLayout behindFrame;

    public SlidingMenu(Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        behindFrame = new FrameLayout(context);
        behindFrame.setVisibility(View.GONE);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behindFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the view the activity shows (its content) under the menu. */
    public void setContent(View view, ViewGroup.LayoutParams params) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);
    }

    /** Puts the menu view in place; it stays hidden until showMenu. */
    public void setMenu(View view) {
        behindFrame.removeAllViews();
        behindFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Dragging is not modelled; the menu opens and closes only through showMenu, showContent and toggle. */
    public void setSlidingEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setFadeDegree(float degree) {
    }

    /** The width of content left in sight beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        LayoutParams params = (LayoutParams) behindFrame.getLayoutParams();
        params.rightMargin = getContext().getResources().getDimensionPixelSize(resId);
        behindFrame.setLayoutParams(params);
    }

    public boolean isMenuShowing() {
        return behindFrame.getVisibility() == View.VISIBLE;
    }

    public void showMenu(boolean animate) {
        behindFrame.setVisibility(View.VISIBLE);
    }

    public void showContent(boolean animate) {
        behindFrame.setVisibility(View.GONE);
    }

    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }
}
