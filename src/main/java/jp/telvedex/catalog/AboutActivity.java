/*
 * Runs the about screen. On creation it sets up the shared tab bar, checks whether the push
 * service holds a token and saves that as the PUSH_NOTIF preference, so that setPushNotifSetting
 * toggles from the current server state. External links and mail go through Yes/No dialogs built
 * by linkdialogBuilder and maildialogBuilder; on Yes each dialog sends an analytics hit and then
 * fires an ACTION_VIEW intent. AccordionSet animates a content image's height open or closed: a
 * background thread posts layout changes to the UI thread. Tab bar clicks reach TabbarView through
 * onClick.
 */
package jp.telvedex.catalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.coreasp.CorePushManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class AboutActivity extends Activity implements View.OnClickListener{
	
	private static final String CATALOG_URL = "http://www2.shop.example/support/os/catalog/entry/";
	private static final String SHOP_GUIDE_URL = "http://www.shop.example/shop-guide";
	private static final String SHOP_URL = "http://www.shop.example/shop";
	private static final String EC_URL = "http://www.shop.example/shop";
	private static final String LOGIN_URL = "https://www.shop.example/login";
	
	
	private TabbarView tabbar;
	private AccordionSet accordion;
	private ImageView imageViewBuy;
	
	/**
	 * Cleared on the first window focus change; onDestroy releases the accordion only after that
	 * has happened.
	 */
	Boolean _first = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		
		tabbar = new TabbarView();
		tabbar.setDelegateActivity(this);
		
		
		
		// プッシュ通知を受け取るか受け取らないかの初期化処理
		// アプリ開始時に一度トークンを取得しているはずで、その結果からトークンが取得できているか否かでボタンの状態をセットする
		Boolean pushNotif = (!CorePushManager.getInstance().getToken(this).equals(""))?true:false;
		// pushNotif is true only when getToken returns a non-empty string, so a failed or missing
		// registration starts the screen in the off state.
		setButtonImage(pushNotif);

		// アプリを終了してもサーバーのサービスは存在するので、保存しておく必要がある
		// 保存する変数は、Push通知を受け取るか受け取らないかの設定値( BOOL 値)とする
		SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
		// This runs on every onCreate, so PUSH_NOTIF is reset to match the token, not the last
		// toggle; commit writes synchronously before onCreate returns.
		SharedPreferences.Editor edit = data.edit();
		edit.putBoolean("PUSH_NOTIF", pushNotif);
		edit.commit();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from being shown.
		return false;
	}

	
	
	@Override
	public void onRestart(){
		super.onRestart();
	 
		//画面遷移時にアニメーションをしないように変更
		overridePendingTransition(0,0);
	}


	@Override
	public void onStart() {
		super.onStart();
		// The start/stop pair lets EasyTracker record how long this screen is visible, so onStop
		// must stay matched with onStart.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){

		if(_first){
			_first = false;
			
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDestroy(){
		// The accordion is released only if the window has had focus at least once and an
		// AccordionSet exists; deleteAccordion detaches its button listener.
		if(!_first && accordion != null){
			accordion.deleteAccordion();
			
		}
		super.onDestroy();
	}
	
	/**
	 * Builds the dialog but does not show it. Yes sends an "external"/"view" event labelled with
	 * the url and then opens the url. No only closes the dialog. The context argument is used just
	 * for the tracker; the dialog and startActivity use this activity.
	 */
	private AlertDialog.Builder linkdialogBuilder(final String url,final Context context) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// ダイアログの設定
		dialog.setTitle("ブラウザを起動しますか？");
		dialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						EasyTracker easyTracker = EasyTracker.getInstance(context); //Google Analytics
						easyTracker.send(MapBuilder.createEvent("external", //category
								"view",    //action
								url,     //label
								null)            //value
								.build()
						);
						// ブラウザを起動する Intent を用意
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
						// intent実行するとダイアログ閉じる。
						startActivity(intent);
					}
				});
		dialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 処理なし
					}
				});
		return dialog;
	}
	
	/**
	 * Same flow as linkdialogBuilder, except that Yes records an app view with the screen name
	 * "Mail" instead of an event before opening the mailto url.
	 */
	private AlertDialog.Builder maildialogBuilder(final String url,final Context context) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// ダイアログの設定
		dialog.setTitle("Mailを起動しますか？");
		dialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Tracker easyTracker = EasyTracker.getInstance(context); //Google Analytics
						easyTracker.set("&cd", "Mail"); // スクリーン名
						easyTracker.send(MapBuilder.createAppView().build());
						// メールを起動する Intent を用意
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
						// intent実行するとダイアログ閉じる。
						startActivity(intent);
					}
				});
		dialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 処理なし
					}
				});
		return dialog;
	}
	
	/**
	 * openLink and openMail only show a dialog; nothing leaves the app until the user taps Yes.
	 */
	private void openLink(String URL){
		AlertDialog.Builder dialog = linkdialogBuilder(URL,this);
		dialog.show();
	}
	
	private void openMail(){
		AlertDialog.Builder dialog = maildialogBuilder("mailto:support@shop.example",this);
		dialog.show();
	}
	/**
	 * Reads PUSH_NOTIF, which defaults to true if it was never saved, flips it, then registers or
	 * removes the token to match and saves the new value. Example: a stored true becomes false, so
	 * removeToken runs and false is written.
	 */
	private void setPushNotifSetting(){
		// 現在の設定値を確認する
		SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
		boolean pushNotif = data.getBoolean("PUSH_NOTIF", true);
		// Push 通知用ラベルの BOOL 値を反転させる
		pushNotif = pushNotif?false:true;

		// 反転させた値に合わせ、登録または削除する
		if (pushNotif) {
			CorePushManager.getInstance().registToken(this);
		} else {
			CorePushManager.getInstance().removeToken(this);
		}
		// 反転させた値を設定値として保存する
		SharedPreferences.Editor edit = data.edit();
		edit.putBoolean("PUSH_NOTIF", pushNotif);
		edit.commit();

		// プッシュ通知を受け取るか受け取ないかのボタンの画像を変更する 
		setButtonImage(pushNotif);
	}
	

	
	/**
	 * Collapsible panel: each button click flips _bound between "open" and "close", and an
	 * animation thread moves _content's height between 0 and _height over easeTime ms along a
	 * decelerating curve.
	 */
	public class AccordionSet{
		
		private ImageView _btn;
		private ImageView _content;
		/**
		 * Height in pixels, written by the animation thread and read by the runnables it posts to
		 * the UI thread.
		 */
		private float current = 0;
		private String _bound = "close";

		private Handler _handler;
		private Thread _thread;
		
		private DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
		private int easeTime = 400;
		private int _startTime;
		/**
		 * Open height, taken from the content view when the AccordionSet is built, so the view
		 * must already be laid out by then.
		 */
		private float _height;
		
		public AccordionSet(ImageView btn,ImageView content){
			
			_btn = btn;
			_content = content;
			_handler = new Handler();
			_height = (float)_content.getHeight();
			mInterpolator = new DecelerateInterpolator();
			// Content starts at height 0, matching the initial "close" state.
			_content.setLayoutParams(new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.FILL_PARENT, 0));
			
			_btn.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View view) {
		        	
		        	// The thread reads _startTime and _bound on every pass. A click during an
		        	// animation therefore restarts the running thread at diff 0 in the new
		        	// direction instead of starting a second thread.
		        	_startTime = (int) System.currentTimeMillis();
		        	
		        	if(_bound.equals("open")){
			        	_bound = "close";
		        	}else{
		        		// Only opening is tracked, as an app view named "AboutBuy".
		        		_bound = "open";
		        		Tracker easyTracker = EasyTracker.getInstance(getApplicationContext());
						easyTracker.set("&cd", "AboutBuy"); // スクリーン名
						easyTracker.send(MapBuilder.createAppView().build());
		        	}
		        	
		            // At most one animation thread runs; a new one is made only when none exists
		            // or the last one has finished.
		            if (_thread == null||!_thread.isAlive()) {
			            _thread = null;
			            makeThread();
			            _thread.start();
		            }
		        	
		        }
		    });
			
		}

		
		/**
		 * Loops while elapsed ms is below easeTime. Example with _height 200 while opening: at
		 * diff 200 the fraction is 0.5, the interpolator gives 1-(1-0.5)^2 = 0.75, so current =
		 * 150. Closing uses 200 - 150 = 50.
		 */
		private void makeThread(){
			_thread = new Thread( new Runnable() {
				public void run() {
					while(easeTime>((int) System.currentTimeMillis() - _startTime)){
						
						int diff = (int) System.currentTimeMillis() - _startTime;
						if(_bound.equals("open")){
							current = _height*mInterpolator.getInterpolation((float)diff/(float)easeTime);
						}else{
							current = _height-_height*mInterpolator.getInterpolation((float)diff/(float)easeTime);
						}
						threadFunc();
					}
				}
			});
		}
		/**
		 * Layout params must change on the thread that owns the view, so the height is posted
		 * through _handler, which was created with the AccordionSet. The 1 ms sleep paces the
		 * loop, and an interruption is ignored.
		 */
		private void threadFunc() {
			
			_handler.post(new Runnable(){
				public void run() {
					_content.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, (int)current));
				}
			});
			
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				
			}
		}

		/**
		 * Drops the click listener and both view references, so this instance must not be used
		 * again afterward.
		 */
		public void deleteAccordion(){
			_btn.setOnClickListener(null);
			_btn = null;
			_content = null;
		}
		
	}
	
	private void setButtonImage(boolean pushNotif) {
		//プッシュ通知を受け取るか受け取ないかのボタンを外した
	}

	@Override
	public void onClick(View v) {
		// Each tab id maps to its TabbarView status; any other view id is ignored.
		switch(v.getId()){
		case R.id.tabbar_home:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusHome);
			break;
		case R.id.tabbar_special:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusSpecial);
			break;
		case R.id.tabbar_recommend:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusRecommend);
			break;
		case R.id.tabbar_stylebook:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusStyleBook);
			break;
		case R.id.tabbar_bookmark:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusBookmark);
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * バージョン名を取得するstaticメソッド
	 * @param context
	 * @return versionName バージョン名
	 */
	public static String getVersionName(Context context) {
	    PackageManager pm = context.getPackageManager();
	    // Stays empty if the package lookup throws, because the exception is swallowed.
	    String versionName = "";
	    try {
	        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
	        versionName = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return versionName;
	}
}
