/*
 * ImageView that holds a reference to the Person.Star it marks.
 */
package jp.telvedex.catalog;

import android.content.Context;
import android.widget.ImageView;

public class CheckView extends ImageView {

	
	public Person.Star star;
	
	public CheckView(Context context) {
		super(context);
	}
	
	public CheckView(Context context, Person.Star star) {
		super(context);
		this.star = star;
	}

}
