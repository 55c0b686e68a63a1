/*
 * Starts the activity for a chosen tab on behalf of whichever screen owns the tab bar.
 * setDelegateActivity must come first, after that screen's setContentView, because it finds the
 * five tab views and routes their clicks to the screen. That screen must implement
 * View.OnClickListener, and its onClick then calls selectTabWithIndex with one of the ViewStatus
 * constants.
 */
package jp.telvedex.catalog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jp.asics.v2.activity.ActivityHome_V2;

public class TabbarView {
	public static final int ViewStatusHome = 0;
	public static final int ViewStatusSpecial = 1;
	public static final int ViewStatusRecommend = 2;
	public static final int ViewStatusStyleBook = 3;
	public static final int ViewStatusBookmark = 4;
	
	public Activity delegateActivity;
		
	/**
	 * index must be one of the five constants; any other value leaves intent null, and addFlags
	 * then throws NullPointerException. Only Home starts a fresh task, clearing every screen below
	 * it, and passes mode true.
	 */
	public void selectTabWithIndex(int index) {
		Intent intent = null;
		//ホームのときはFLG設定
		if(index == ViewStatusHome) {
			intent = new Intent(delegateActivity,ActivityHome_V2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("mode", true);
		}
		else if(index == ViewStatusSpecial) {
	        intent = new Intent(delegateActivity,SpecialActivity.class);
		}
		else if(index == ViewStatusRecommend) {
	        intent = new Intent(delegateActivity,RecommendActivity.class);
		}
		else if(index == ViewStatusStyleBook) {
	        intent = new Intent(delegateActivity,StyleBookActivity.class);
		}
		else if(index == ViewStatusBookmark) {
	        intent = new Intent(delegateActivity,BookmarkActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NO_ANIMATION);
        delegateActivity.startActivity(intent);
	}
	
	public void setDelegateActivity(Activity act) {
		delegateActivity = act;
		delegateActivity.findViewById(R.id.tabbar_home).setOnClickListener((View.OnClickListener)act);
		delegateActivity.findViewById(R.id.tabbar_special).setOnClickListener((View.OnClickListener)act);
		delegateActivity.findViewById(R.id.tabbar_recommend).setOnClickListener((View.OnClickListener)act);
		delegateActivity.findViewById(R.id.tabbar_stylebook).setOnClickListener((View.OnClickListener)act);
		delegateActivity.findViewById(R.id.tabbar_bookmark).setOnClickListener((View.OnClickListener)act);
	}
}
