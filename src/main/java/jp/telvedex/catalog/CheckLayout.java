/*
 * Overlays a touchable star marker on a person image for each entry in the person's stars array.
 * Each marker is placed in onLayout by mapping its star's x/y from a 720×1080 image space onto the
 * view. The scale comes from the view's height, and the image centre is aligned with the layout
 * centre. Each child's Integer tag is its index into person.stars, and onLayout uses it to find
 * that star. A touch sets a flag shared by all markers and triggers a relayout; a release passes
 * the marker to the listener given to the constructor.
 */
package jp.telvedex.catalog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class CheckLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
	
	private final static float CHECK_WIDTH = 720.0f;		// 切り抜き画像の幅
	private final static float CHECK_HEIGHT = 1080.0f;		// 切り抜き画像の高さ
	private final static float CHECK_SIZE = 120.0f;			// マーカーの大きさ
	private final static float CHECK_SIZE_UPDATED = 180.0f;	// マーカーの大きさ(Touch時)
	
	private OnClickListener mListener;	
	/**
	 * Shared by every marker, so while any one is pressed all visible markers are laid out at the
	 * larger size.
	 */
	private boolean mTouchDown;
	
	private Person person;
	
	public CheckLayout(Context context) {
		super(context);
	}
	
	public CheckLayout(Context context, Person p, View.OnClickListener listener) {
		super(context);
		
		this.person = p;
		
		this.mListener = listener;
		
        // starの登録
		for(int i = 0; i < this.person.stars.length; i++)
        {
        	// onLayout sets each child's final bounds itself, so these params only matter for
        	// measuring.
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) CHECK_SIZE, (int) CHECK_SIZE);

        	CheckView star = new CheckView(context, p.stars[i]);
        	star.setOnTouchListener(this);
            star.setImageResource(R.drawable.star);
            // The index stored here is the only link from a child back to its star; onLayout casts
            // the tag to Integer, so every child must carry one.
            star.setTag(Integer.valueOf(i));
            
            this.addView(star, params);
        }
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {		
		super.onLayout(changed, l, t, r, b);
		
		// The subtraction is integer division before widening, so an odd width such as 721 gives
		// 360, not 360.5.
		float centerX = (r - l) / 2;			// 表示領域の中心X座標
		float centerY = (b - t) / 2;			// 表示領域の中心Y座標
		
		// 画像は縦画面で720 x 1080サイズ
		float scale_h = (b - t) / CHECK_HEIGHT;	// 表示領域を1として、どのくらいの大きさに縮小・拡大しているか		
		
		// Only the height gives the scale, and the same factor is applied to x, so the image keeps
		// its proportions and is anchored at the view centre.
		int index = 0;
        final int count = getChildCount();
        
        for (int i = 0; i < count; i++)
        {        	
        	final View child = this.getChildAt(i);
        	
            if (child.getVisibility() == View.GONE)
            {
            	continue;
            }
            
            index = (Integer) child.getTag();
            
            final Person.Star s = this.person.stars[index];
            
            // Example: a view 540 high gives scale 0.5, and a star at x=0 gives kyoriX = (360 - 0)
            // * 0.5 = 180, so the marker starts 180 px left of centre.
            float kyoriX = ((CHECK_WIDTH / 2) - s.x) * scale_h;					// 表示領域中心からの距離X
            float kyoriY = ((CHECK_HEIGHT / 2) - s.y) * scale_h;				// 表示領域中心からの距離Y
            
            // タッチされてないときは通常サイズ、タッチされたときは大きいサイズ
            if(mTouchDown)
        	{
            	// When pressed, left and top move back by an unscaled 60 px, while right and
            	// bottom grow by 180 * scale from the unpressed origin.
            	child.layout((int) (centerX - kyoriX) - (int) (CHECK_SIZE / 2), (int) (centerY - kyoriY) - (int) (CHECK_SIZE / 2), (int) (centerX - kyoriX + (CHECK_SIZE_UPDATED * scale_h)), (int) (centerY - kyoriY + (CHECK_SIZE_UPDATED * scale_h)));
            	
        	}
            else
            {
            	// The star point becomes the marker's top-left corner, and the marker's side is
            	// 120 * scale.
            	child.layout((int) (centerX - kyoriX), (int) (centerY - kyoriY), (int) (centerX - kyoriX + (CHECK_SIZE * scale_h)), (int) (centerY - kyoriY + (CHECK_SIZE * scale_h)));            	 
            }
            
            
        }
    }
	
	@Override
	public void onClick(View v) {
	
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// requestLayout on the marker reaches this layout, so onLayout runs again with the new
		// flag value.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchDown = true;	
			view.invalidate();
			view.requestLayout();
		}else if(event.getAction() == MotionEvent.ACTION_UP) {


			// The listener is called before the flag is cleared. Actions other than down and up,
			// such as cancel, leave the flag unchanged.
			if (mListener != null) mListener.onClick(view);
			mTouchDown = false;
			view.invalidate();
			view.requestLayout();
        }
		// Returning true for every event consumes the gesture, which is what lets ACTION_UP reach
		// this listener.
		return true;

	}	
	

}
