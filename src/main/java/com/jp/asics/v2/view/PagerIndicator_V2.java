/*
 * Draws a centred row of page dots. The selected dot is filled with a highlight colour and ringed
 * by a larger circle; the other dots are grey, semi-transparent and have no visible ring. setData
 * sets the dot count and setCurrentIndex the highlighted dot, and both post a redraw. Two radii
 * are kept, radius for the dots and radius2 for the ring, and each row is centred by its own width
 * so the rings sit on the dot centres.
 */
package com.jp.asics.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import jp.telvedex.catalog.R;

public class PagerIndicator_V2 extends View {

	private int count = 0;
	/**
	 * Starts at 0, so the first dot is highlighted before any call.
	 */
	private int selected = 0;
	private int indicatorColor = 0xff666666;
	private int radius2 = (int)getResources().getDimension(R.dimen.radius_selected);
	private int radius = (int)getResources().getDimension(R.dimen.radius_unselect);
	private int paddingIndicator = (int)getResources().getDimension(R.dimen.padding_indicator);
	/**
	 * The cast truncates to whole pixels before the value is stored as a float.
	 */
	private float width_stroke = (int) getResources().getDimension(R.dimen.width_stroke);
	
	private TypedArray typedArray;
	private Paint paint;
	private Paint paintRing;
	
	/**
	 * This constructor skips the attribute lookup, so radius and padding keep their resource
	 * values.
	 */
	public PagerIndicator_V2(Context context) {
		super(context);
	}
	
	public PagerIndicator_V2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	 
	 public PagerIndicator_V2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		typedArray = context.obtainStyledAttributes(attrs , R.styleable.PagerIndicator);
		indicatorColor = typedArray.getColor(0, indicatorColor);
		// Only the dot radius can come from attributes; radius2 always stays at its resource
		// value.
		radius = typedArray.getDimensionPixelSize( 1, radius);
		paddingIndicator = typedArray.getDimensionPixelSize(2, paddingIndicator);
		typedArray.recycle();		
	}
	 public void setData( int data ) {
		 count = data;
		 postInvalidate();
	 }

	 /**
	  * An index at or past count is ignored.
	  */
	 public void setCurrentIndex( int current ) {		 
		 if( current < count ) {
			 selected = current;
			 postInvalidate();
		 }
	 }	 
	 
	@Override
	protected void onDraw(Canvas canvas) {
		
		 // Paints are rebuilt on every draw. Within the loop, setColor replaces alpha too, so the
		 // 180 alpha of a grey dot does not carry over to the highlighted one.
		 paint = new Paint();
		 paint.setAntiAlias(true);
		 paint.setStyle(Style.FILL);
		 
		 paintRing = new Paint();
		 paintRing.setAntiAlias(true);
		 paintRing.setStyle(Style.STROKE);
		 paintRing.setStrokeWidth(width_stroke);
		
		int widthPre = (count*radius*2+(count-1)*(paddingIndicator-radius*2))+ (count*1);
		 // Both widths reduce to (count-1)*paddingIndicator + count plus one diameter, so the two
		 // start points below land on the same centre. Example: count 3, padding 30, radius 5 and
		 // radius2 8 give widths 73 and 79. With a view width of 100, 50-36+5+1 = 20 and 50-39+8+1
		 // = 20.
		 int widthPre2 = (count*radius2*2+(count-1)*(paddingIndicator-radius2*2))+ (count*1);
            
		int offsetX = ( (getWidth()/2) - (widthPre/2) ) +radius + 1;
		int offsetY = getHeight()/2;
		int offsetX2 = ( (getWidth()/2) - (widthPre2/2) ) +radius2 + 1;
		
		
		for (int i = 0; i < count; i++) {		
			
			if ( i == selected ) {
				paint.setColor(Color.parseColor("#3acbff"));			
				paintRing.setColor(Color.parseColor("#3acbff"));
            } else {
            	paint.setColor(Color.parseColor("#6b6b6b"));
				paint.setAlpha(180);
				// A transparent ring hides the ring for unselected dots.
				paintRing.setColor(Color.TRANSPARENT);
            }
            
            canvas.drawCircle(offsetX, offsetY, radius, paint);
            // The ring is drawn after the dot, so it sits on top.
            canvas.drawCircle(offsetX2, offsetY, radius2, paintRing);
			offsetX += paddingIndicator;
			offsetX2 += paddingIndicator;
		}
	}

}
