/*
 * Animates a view's height by rewriting its layout height on every frame and requesting a layout,
 * so the parent reflows around it. Expand measures the target height in the constructor. Collapse
 * starts from the height the view currently has on screen.
 */
package com.jp.asics.v2.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from no height to its full height (type 0, expand) or shrinks it to nothing and
 * hides it (type 1, collapse) over the given duration.
 */
public class ExpandCollapseAnimation extends Animation {
    public static final int EXPAND = 0;
    public static final int COLLAPSE = 1;

    private View mAnimatedView;
    private int mType;
    private int mFullHeight;

    public ExpandCollapseAnimation(View view, int type, int duration) {
        mAnimatedView = view;
        mType = type;
        setDuration(duration);
        if (type == EXPAND) {
            // Measuring at the parent's exact width gives the height the wrapped content will
            // take. Before the parent is laid out its width is 0, so the width is left
            // unspecified. The view must already have a parent and layout params.
            int width = ((View) view.getParent()).getWidth();
            view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mFullHeight = view.getMeasuredHeight();
            // Height is set to zero before the view is shown, so the first frame doesn't flash the
            // full view.
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            mFullHeight = view.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        ViewGroup.LayoutParams params = mAnimatedView.getLayoutParams();
        if (interpolatedTime < 1.0f) {
            // Fraction of the height shown: with a full height of 200 at time 0.25, expand gives
            // 50 and collapse gives 150.
            float shown = mType == EXPAND ? interpolatedTime : 1.0f - interpolatedTime;
            params.height = (int) (mFullHeight * shown);
        } else {
            // At the end the height goes back to wrapping its content. A collapsed view is also
            // made GONE, so it takes no space.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (mType == COLLAPSE) {
                mAnimatedView.setVisibility(View.GONE);
            }
        }
        mAnimatedView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
