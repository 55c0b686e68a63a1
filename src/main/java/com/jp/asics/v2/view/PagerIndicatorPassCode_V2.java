/*
 * Draws a centred row of count circles that shows pass-code progress. Every circle gets a white
 * outline, and circles up to and including the selected index are filled white while the rest stay
 * clear. setData sets how many circles exist and setCurrentIndex how many are filled; both request
 * a redraw. Radius and spacing come from dimension resources, which layout attributes can
 * override. clearData rebuilds both paints with their initial colours and leaves count and
 * selection as they are.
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

public class PagerIndicatorPassCode_V2 extends View {

	private int count = 0;
	/**
	 * -1 means no circle is filled yet.
	 */
	private int selected = -1;
	private int indicatorColor = 0xff666666;
	/**
	 * Field initializers run after super(), so getResources() is already usable here.
	 */
	private int radius = (int)getResources().getDimension(R.dimen.radius_pass_code);
	private int paddingIndicator = (int)getResources().getDimension(R.dimen.padding_indicator_pass_code);
	private float width_stroke = getResources().getDimension(R.dimen.width_stroke_pass_code);
	
	private TypedArray typedArray;
	private Paint paint;
	private Paint paintFill;
	
	 public PagerIndicatorPassCode_V2(Context context) {
	        this(context, null, 0);
	    }
	 
	 public PagerIndicatorPassCode_V2(Context context, AttributeSet attrs) {
	        this(context, attrs, 0);
	 }

	 public PagerIndicatorPassCode_V2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		typedArray = context.obtainStyledAttributes(attrs , R.styleable.PagerIndicator);
		// Indexes 0 to 2 follow the attribute order in R.styleable.PagerIndicator; missing
		// attributes keep the resource values.
		indicatorColor = typedArray.getColor(0, indicatorColor);
		radius = typedArray.getDimensionPixelSize( 1, radius);
		paddingIndicator = typedArray.getDimensionPixelSize(2, paddingIndicator);
		typedArray.recycle();		
		
		 paint = new Paint();
		 paint.setAntiAlias(true);
		 paint.setStyle(Style.STROKE);
		 paint.setStrokeWidth(width_stroke);
		 paint.setColor( Color.WHITE );
		 
		 paintFill = new Paint();
		 paintFill.setAntiAlias(true);
		 paintFill.setStyle(Style.FILL);
		 paintFill.setColor( Color.TRANSPARENT );
		
	}
	 
	 public void setData( int data ) {
		 count = data;
		 postInvalidate();
	 }
	 
	 /**
	  * An index at or past count is ignored. Negative values are accepted, and any of them leaves
	  * every circle unfilled.
	  */
	 public void setCurrentIndex( int current ) {		 
		 if( current < count ) {
			 selected = current;
			 postInvalidate();
		 }
	 }	 
	 
	@Override
	protected void onDraw(Canvas canvas) {
		
		// This is the total row width: count diameters plus count-1 gaps, plus one pixel per
		// circle. It reduces to (count-1)*paddingIndicator + 2*radius + count. Example: count 4,
		// radius 10, padding 30 gives 80 + 3*10 + 4 = 114.
		int widthPre = (count*radius*2+(count-1)*(paddingIndicator-radius*2))+ (count*1);			
		// Moves from the row's left edge to the first circle's centre. Example: with a width of
		// 200 and the row above, 100 - 57 + 10 + 1 = 54, then 84, 114 and 144.
		int offsetX = ( (getWidth()/2) - (widthPre/2) ) +radius + 1;
		int offsetY = getHeight()/2;	
		
		for (int i = 0; i < count; i++) {					

			if ( selected == -1 ) {
				paintFill.setColor( Color.TRANSPARENT );
			}
			 else if ( selected > -1 && i <= selected ) {
				paintFill.setColor( Color.WHITE );				
			}	
			else {
				paintFill.setColor( Color.TRANSPARENT );
			}
            
            // The outline goes down first, and the fill is painted over it.
            canvas.drawCircle(offsetX, offsetY, radius, paint);
            canvas.drawCircle(offsetX, offsetY, radius, paintFill);
			// Centres are always paddingIndicator apart, whatever the radius.
			offsetX += paddingIndicator;
		}
		
	}

	/**
	 * Does not request a redraw; the new paints apply at the next onDraw.
	 */
	public void clearData() {
		
		 paint = new Paint();
		 paint.setAntiAlias(true);
		 paint.setStyle(Style.STROKE);
		 paint.setStrokeWidth( width_stroke);
		 paint.setColor( Color.WHITE );
		 
		 paintFill = new Paint();
		 paintFill.setAntiAlias(true);
		 paintFill.setStyle(Style.FILL);
		 paintFill.setColor( Color.TRANSPARENT );
	}

}
