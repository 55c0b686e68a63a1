/*
 * Shows a received push message as a full-screen, dimmed overlay: either an HTML body in a
 * WebView, or an "ad" layout that stacks a header, a video, an image, a banner and a footer.
 * onCreate builds the views once from the intent's type and the push JSON, and each onResume
 * parses the same intent extra again and loads media into those views. Click handlers, media
 * callbacks and lifecycle methods all write the shared log fields (action, ts, start, end,
 * position). onPause reads those fields, sends one log record on a background task and stops
 * playback. The activity also lifts the keyguard and follows mute and visibility events from the
 * SDK.
 */
package com.ixnetix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnetix.sdk.IxneTixSDK;
import com.ixnetix.sdk.IxneTixSDK.OnVolumeStateChangeListener;
import com.ixnetix.sdk.IxneTixSDKConfig;
import com.ixnetix.sdk.request.LogServerRequestExecutor;
import com.ixnetix.sdk.request.RequestParams;
import com.ixnetix.sdk.request.SetNetworkImageTask;
import com.ixnetix.sdk.util.Base64ImageLoader;
import com.ixnetix.sdk.util.Base64ImageLoader.ImageName;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the MediaPlayer can be bound to the video surface, and the
 * SDK volume listener so mute changes made elsewhere reach the mute button and the player.
 */
public class PushMessageActivity extends Activity implements
		SurfaceHolder.Callback, OnVolumeStateChangeListener {

	/**
	 * Values of the "type" intent extra; onCreate and onResume both choose their branch by
	 * comparing against these two.
	 */
	private static final String TYPE_HTML = "html" ;
	private static final String TYPE_AD   = "ad" ; 
	
	/**
	 * Intent extra keys; push_data holds the whole push payload as a JSON string and is parsed
	 * again at every use.
	 */
	private static final String INTENT_TYPE_KEY      = "type" ;
	private static final String INTENT_PUSH_DATA_KEY = "push_data" ;
			
	private static final String PUSH_JSON_KEY_LAYOUT        = "layout" ;		
	private static final String PUSH_JSON_KEY_BODY          = "body" ; 
	private static final String PUSH_JSON_KEY_MEDIA_TYPE_2  = "media_type2" ;
	private static final String PUSH_JSON_KEY_MEDIA_TYPE    = "media_type" ;
	private static final String PUSH_JSON_KEY_MEDIA_URL     = "media_url" ;
	private static final String PUSH_JSON_KEY_MEDIA_URL_2   = "media_url2" ;
	private static final String PUSH_JSON_KEY_DESTINATION   = "destination" ;
	private static final String PUSH_JSON_KEY_DESTINATION_2 = "destination2" ;
	/**
	 * A1 reads its banner URL from "banner" with a 300x250 box; the other bannered layouts read
	 * "banner_l" with a 320x50 box.
	 */
	private static final String PUSH_JSON_KEY_BANNER_P      = "banner" ; 
	private static final String PUSH_JSON_KEY_BANNER_L      = "banner_l" ; 
	/**
	 * Unlike the other keys here, "alert" is read from the intent extras bundle, not from the push
	 * JSON.
	 */
	private static final String PUSH_JSON_KEY_ALERT         = "alert" ; 
	
	static final String SDK_NAMESPACE = "livepasspushsdk" ;
	public static final String INNER_BROWSER_SCHEME = "browser://" ;
	
	private WebView       mWebview ;
	private MediaPlayer   mMediaPlayer ;
	private LinearLayout  mImageViewLayout ;
	private ProgressBar   mProgressbar ;
	private ImageView     mImageView ;
	private SurfaceHolder mSurfaceHolder ;
	private SurfaceView   mVideoSurfaceView ;
	private ImageView     mBannerView ;
	/**
	 * Action reported in the pause log; onResume resets it to ACT_CLOSE and click handlers
	 * overwrite it before calling finish.
	 */
	private String        action = "none" ;
	/**
	 * Set when playback begins in onPrepared; zero means no video ever started, so onPause reports
	 * position 0.
	 */
	private long          mStartTime ;
	/**
	 * start and end are 0/1 flags for video started and completed, and position is the watched
	 * percentage from 0 to 100; all three go to the log.
	 */
	private int           start = 0 ;
	private int           end = 0 ;
	private int           position = 0 ;
	private long          ts ;
	/**
	 * mid, eid and layout are filled in onPause just before the log task reads them.
	 */
	private String        mid ;
	private String        eid ;
	private String        layout ; 

	private LinearLayout mBannerViewLayout ;
	private LinearLayout mHeaderview ;
	private LinearLayout mFooterView ;
	private LinearLayout mProgressLayout;
	private Button       mLauchAppButton ;
	private Button       mCloseButton ;
	private Button       mMuteButton;
	private TextView     mAppNameView ;
	private TextView     mAlertMsgView ;
	private LinearLayout mContainer;
	private FrameLayout mVideoContainer;
	private Base64ImageLoader mImageLoader;
	private GradientDrawable mButtonDrawable;

	/**
	 * Makes livepasspushsdkViewDidStoppedVideo fire at most once per activity instance, whether
	 * from completion or from pause; nothing in this class resets it.
	 */
	private boolean isFinishedMovieNotified = false;
	/**
	 * WebView tap detection: bLoaded opens detection after the first page finishes, bEnableHitTest
	 * is armed by a touch, and bClicked blocks the hit-test path while a navigation is being
	 * handled.
	 */
	private boolean bClicked = false;
	private boolean bEnableHitTest = false;
	private boolean bLoaded = false;

	private enum LayoutType {
		A1("A1"), A2("A2"), A3("A3"), B1("B1"), B2("B2"), B3("B3"), B4("B4"), OTHER("") ;

		String mTypeStr ;

		LayoutType(String typeStr){
			mTypeStr = typeStr ;
		}

		private String getTypeStr(){
			return mTypeStr ;
		}

		/**
		 * Linear match on the exact code string; null or any unknown string yields OTHER, and so
		 * does an empty string, because OTHER's code is "".
		 */
		public static LayoutType strToLayoutType(String layoutStr){
			for(LayoutType type : LayoutType.values()){
				if(type.getTypeStr().equals(layoutStr)){
					return type ;
				}
			}
			return OTHER ;
		}	
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setGravity(Gravity.CENTER);
		setContentView(rootLayout);
		//オーバーレイ表示用のLinearLayout
		Intent   intent      = getIntent() ;
		// The type extra is required: initCotnentByType calls equals on it, so a missing extra
		// throws.
		String   type        = intent.getStringExtra(INTENT_TYPE_KEY) ;
		mContainer = new LinearLayout(this);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setGravity(Gravity.CENTER);
		// Alpha 190 of 255 dims whatever lies behind the overlay.
		mContainer.setBackgroundColor(Color.argb(190, 0, 0, 0));
		rootLayout.addView(mContainer);

		initCotnentByType(type, mContainer) ;

		// Runs after the content is built so the window flags apply to this activity as it
		// appears.
		unlockKeyguard();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Clears the log fields so each pause reports only what happened since the latest resume;
		// without any interaction the action stays ACT_CLOSE.
		ts     = 0 ; 
		eid    = null ; 
		mid    = null ; 
		layout = null ; 
		action = RequestParams.ACT_CLOSE ; 
		start  = 0 ; 
		end    = 0 ; 
		position = 0 ; 
		
		try {
			JSONObject json = new JSONObject(getIntent().getStringExtra(
					INTENT_PUSH_DATA_KEY));
			// A payload without a layout key logs an empty layout; if parsing fails, layout stays
			// null and onPause turns it into "".
			layout = json.has(PUSH_JSON_KEY_LAYOUT) ? json
					.getString(PUSH_JSON_KEY_LAYOUT) : "";
		} catch (JSONException e) {
			// エラーログ投げる
			e.printStackTrace();
			IxneTixSDK.sendErrorlog(e.getMessage(), getMessageId());
		}

		// Paired with livepasspushsdkViewDidAppear at the end of loadContentsByType, and with the
		// two disappear callbacks in onPause.
		IxneTixSDK.getPHDelegate().livepasspushsdkViewWillAppear() ;
		
		// Content is reloaded on every resume, so a video begins again with a new player after the
		// activity returns from the background.
		loadContentsByType(getIntent().getStringExtra(INTENT_TYPE_KEY)) ;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The logged timestamp is always the pause time; any ts set earlier by a click handler is
		// replaced here.
		ts = Calendar.getInstance().getTimeInMillis();

		// Stays 0 when there is no player or when getDuration reports a negative value.
		int duration = 0;
		if (mMediaPlayer != null) {
			// メディアデュレーションを取得
			// 取得に失敗すると0以下を返す
			if (mMediaPlayer.getDuration() >= 0) {
				duration = mMediaPlayer.getDuration();
			}
		}

		// mStartTime is never cleared, so after one successful playback this branch is also taken
		// on later pauses.
		if (mStartTime == 0) {
			position = 0;
		} else {
			// StartTimeと終了時刻の差
			long diffMilSec = 0;

			// If getCurrentPosition throws, diffMilSec stays 0, which gives position 0 and
			// positionSec 0.
			try {
				// 途中でのcurrentTime
				// と取得したデュレーションを比較し、その割合を利用する
				diffMilSec = mMediaPlayer.getCurrentPosition();
			} catch (Exception e) {
				// do nothing
			}

			// Example: duration 30000 ms and current position 12345 ms give floor(1234500 / 30000)
			// = 41 percent; a position at or past the duration gives 100.
			if (diffMilSec >= mMediaPlayer.getDuration()) {
				position = 100;
			} else if (diffMilSec < 1) {
				position = 0;
			} else {
				position = (int) Math.floor((double) (100 * diffMilSec)
						/ (double) mMediaPlayer.getDuration());
			}

			if (!isFinishedMovieNotified) {
				isFinishedMovieNotified = true;
				int positionSec = 0;
				if (diffMilSec <= 0) {
					positionSec = 0;
				} else {
					// Integer division truncates before floor, e.g. 12345 ms becomes 12 s and a
					// 30000 ms duration becomes 30 s.
					positionSec = (int) Math.floor(diffMilSec / 1000);
				}
				int durationSec = 0;
				if (duration <= 0) {
					durationSec = 0;
				} else {
					durationSec = (int) Math.floor(duration / 1000);
				}
				IxneTixSDK.getPHDelegate().livepasspushsdkViewDidStoppedVideo(positionSec, durationSec);
			}
		}
		
		// nullだったら空文字入れる
		mid    = getMessageId() != null ? getMessageId() : "";
		eid    = IxneTixSDKConfig.getEid(getApplicationContext());
		eid    = eid    != null ? eid    : "";
		layout = layout != null ? layout : "";
		IxneTixSDK.getPHDelegate().livepasspushsdkViewWillDisappear() ;
		// The request does network I/O, so it runs off the main thread; doInBackground reads the
		// activity fields at the time it runs.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					new LogServerRequestExecutor(mid, getApplicationContext(),
							ts, eid, layout, action, start, end, position)
							.executeRequest();
					
				} catch (ClientProtocolException e) {
					// Send failures are only printed; there is no retry and the record is dropped.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

		}.execute();
		// Fires as soon as the send is scheduled, not after it finishes.
		IxneTixSDK.getPHDelegate().livepasspushsdkViewDidDisappear() ;
		// MediaPlayer停止
		if (mMediaPlayer != null) {
			// Only stops; the player is released in onDestroy or replaced by the next
			// loadVideoView.
			mMediaPlayer.stop();
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Removes the lock-screen flags that unlockKeyguard may have added, so they do not outlast
		// this activity.
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back closes the overlay and leaves action at its current value; other keys are reported
		// as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		}
		return ret;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets the next onResume read the new push data. Views built in onCreate are not rebuilt,
		// so the new payload is loaded into the existing view set.
		setIntent(intent);
	}

	private boolean handleUrl(String url) {
		boolean handled = true;
		if (url.startsWith(INNER_BROWSER_SCHEME)) {
			String loadUrlStr = url.replace(INNER_BROWSER_SCHEME, "http://");
			mWebview.loadUrl(loadUrlStr);
			handled = true;
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			finish();
		}
		return handled;
	}

	private String getMessageId() {
		// May return null when the extra is absent; callers pass it straight to the log helpers.
		return getIntent().getStringExtra("message_id");
	}

	/**
	 * 各種コンテンツを読み込む
	 * @param type
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initCotnentByType(String type, LinearLayout root) {
		// HTML branch: JavaScript is on, and a wide viewport with overview mode fits the page to
		// the screen width.
		if (type.equals(TYPE_HTML)) {
			mWebview = new WebView(this);
			mWebview.getSettings().setJavaScriptEnabled(true);
			mWebview.getSettings().setUseWideViewPort(true);
			mWebview.getSettings().setLoadWithOverviewMode(true);
			mWebview.setVerticalScrollbarOverlay(true);
			mWebview.setBackgroundColor(Color.TRANSPARENT);
			mWebview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Marks a link navigation so that onLoadResource does not handle the same tap
                    // a second time.
                    bClicked = true;
					return handleUrl(url);
				}

				/* (非 Javadoc)
				 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
				 */
				@Override
				public void onPageFinished(WebView view, String url) {
					bLoaded = true;
				}

				/* (非 Javadoc)
				 * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView, java.lang.String)
				 */
				@Override
				public void onLoadResource(WebView view, String url) {
					// Catches taps that load a resource without a normal link navigation. It acts
					// only after the page loaded, after a touch, and while no navigation is in
					// progress, and only when the hit target is an image link or unknown.
					if (!bClicked && bEnableHitTest && bLoaded) {
						if (view.getHitTestResult() != null) {
							int type = view.getHitTestResult().getType();
							if (type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
									|| type == HitTestResult.UNKNOWN_TYPE) {
								bClicked = true;
								// Stops the in-page load before passing the URL on, so the
								// resource is handled once, by handleUrl.
								view.stopLoading();
								handleUrl(url);
								// Cleared so that a later tap can be detected again.
								bClicked = false;
							}
						}
						// One hit test per touch: the next resource load needs a new touch to arm
						// detection.
						bEnableHitTest = false;
					}
				}
			});
			mWebview.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
                	// Touches before the first page finishes never arm detection; returning false
                	// still lets the WebView scroll and click.
                	if (bLoaded) {
                		bEnableHitTest = true;
                	}
					return false;
				}
			});

			root.addView(mWebview);
		} else if (type.equals(TYPE_AD)) {
			try {
				JSONObject json = new JSONObject(getIntent().getStringExtra(
						INTENT_PUSH_DATA_KEY));

				// media_type and layout are required here; a missing key throws, which logs the
				// error and finishes the activity.
				String mediaType = json.getString(PUSH_JSON_KEY_MEDIA_TYPE);

				String layout = json.getString(PUSH_JSON_KEY_LAYOUT);
				LayoutType layoutType = LayoutType.strToLayoutType(layout);

				// Views are added in order to a vertical LinearLayout, so the order of the calls
				// in each case sets the on-screen stacking. loadContentsByType later assumes
				// exactly the views created here for the same layout.
				switch (layoutType) {
				// A1 is video plus a banner; A2 adds an image between them; A3 is image plus
				// banner; B layouts start with a header and have no banner.
				case A1:
					initVideoView(root);
					mBannerViewLayout = new LinearLayout(this);
					mBannerViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					mBannerView = new ImageView(this);
					mBannerViewLayout.addView(mBannerView);
					root.addView(mBannerViewLayout);
					break;
				case A2:
					initVideoView(root);

					mImageViewLayout = new LinearLayout(this);
					mImageViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					mImageView = new ImageView(this);
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mImageViewLayout.addView(mImageView);
					root.addView(mImageViewLayout);

					mBannerViewLayout = new LinearLayout(this);
					mBannerViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					mBannerView = new ImageView(this);
					mBannerViewLayout.addView(mBannerView);
					root.addView(mBannerViewLayout);
					break;
				case A3:
					mImageViewLayout = new LinearLayout(this);
					mImageViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					mImageView = new ImageView(this);
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mImageViewLayout.addView(mImageView);

					root.addView(mImageViewLayout);
					mBannerViewLayout = new LinearLayout(this);
					mBannerViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					mBannerView = new ImageView(this);
					mBannerViewLayout.addView(mBannerView);
					root.addView(mBannerViewLayout);
					break;
				case B1:
					// getExtras is non-null because the intent carries at least the type and
					// push_data extras.
					initHeaderView(root, getIntent().getExtras().getString(PUSH_JSON_KEY_ALERT), getAppName(getApplicationContext()));
					initVideoView(root);
					mImageViewLayout = new LinearLayout(this);
					mImageViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					mImageView = new ImageView(this);
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

					mImageViewLayout.addView(mImageView);
					root.addView(mImageViewLayout);

					break;
				case B2:
					initHeaderView(root, getIntent().getExtras().getString(PUSH_JSON_KEY_ALERT), getAppName(getApplicationContext()));
					initVideoView(root);
					break;
				case B3:
				case B4:
					initHeaderView(root, getIntent().getExtras().getString(PUSH_JSON_KEY_ALERT), getAppName(getApplicationContext()));
					mImageViewLayout = new LinearLayout(this);
					mImageViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					mImageView = new ImageView(this);
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mImageViewLayout.addView(mImageView);
					root.addView(mImageViewLayout);
					break;
				// Unknown layouts choose image or video by whether media_type contains "image",
				// and always add a banner.
				case OTHER:
					if (mediaType.contains("image")) {
						mImageViewLayout = new LinearLayout(this);
						mImageViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

						mImageView = new ImageView(this);
						mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						mImageViewLayout.addView(mImageView);
						root.addView(mImageViewLayout);

					} else {
						initVideoView(root);
					}

					mBannerViewLayout = new LinearLayout(this);
					mBannerViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					mBannerView = new ImageView(this);
					mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mBannerViewLayout.addView(mBannerView);
					root.addView(mBannerViewLayout);

					break;

				}
			} catch (JSONException e) {
				IxneTixSDK.sendErrorlog(e.getMessage(), getMessageId());
				e.printStackTrace();
				// finish only schedules the close; the footer block below still runs.
				finish();
			}

			try {
				JSONObject json = new JSONObject(getIntent().getStringExtra(
						INTENT_PUSH_DATA_KEY));
				// The footer is added only when the payload names a layout, including one that
				// maps to OTHER.
				if (json.has(PUSH_JSON_KEY_LAYOUT)) {
					initFooterView(root);
				}
			} catch (JSONException e) {
				IxneTixSDK.sendErrorlog(e.getMessage(), getMessageId());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 動画ビューを作成
	 * @param root
	 */
	@SuppressLint("NewApi")
	private void initVideoView(LinearLayout root) {
		// The loader is created only with a video view; updateMuteState needs it and is only
		// reached once a player exists.
		mImageLoader = new Base64ImageLoader();
		@SuppressWarnings("deprecation")
		Display       display   = getWindow().getWindowManager().getDefaultDisplay();
		int           displayW;

		// Display.getSize is available from API 13; older devices fall back to the deprecated
		// getWidth.
		if ( Build.VERSION_CODES.HONEYCOMB_MR2 <= android.os.Build.VERSION.SDK_INT ) {
			Point point = new Point();
			display.getSize(point);
			displayW = point.x;
		} else {
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			displayW = width;
		}

		mProgressbar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
		mProgressLayout = new LinearLayout(this);
		mProgressLayout.setGravity(Gravity.CENTER);
		mProgressLayout.addView(mProgressbar);
		// Integer 16:9 box, e.g. width 1080 gives 1080 / 16 = 67, times 9 = 603 px; the spinner
		// fills this box until the video is prepared.
		mProgressLayout.setLayoutParams(new LinearLayout.LayoutParams(displayW,displayW/16*9));
		mProgressLayout.setBackgroundColor(Color.argb(240, 0, 0, 0));

		root.addView(mProgressLayout);

		mVideoContainer = new FrameLayout(this);
		mVideoSurfaceView = new SurfaceView(this);

		mSurfaceHolder = mVideoSurfaceView.getHolder();
		// surfaceCreated binds the player to this surface, so registering the callback is what
		// makes video frames appear.
		mSurfaceHolder.addCallback(this);
		mVideoContainer.addView(mVideoSurfaceView);

		if (IxneTixSDKConfig.isMuteButtonVisibility(this)) {
			mMuteButton = new Button(this);
			mMuteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mMediaPlayer != null) {
						// The tag holds the Boolean mute state stored by updateMuteState; a tap
						// flips it.
						Boolean isMute = (Boolean)view.getTag();
						updateMuteState(!isMute);
					}
				}
			});
			// Square button one eighth of the screen width, e.g. 1080 / 8 = 135 px, pinned
			// bottom-right over the video.
			int buttonSize = (int)((float)displayW / 8f);
			mMuteButton.setLayoutParams(new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.RIGHT));
			mVideoContainer.addView(mMuteButton);
		}

		root.addView(mVideoContainer);
	}


	@SuppressLint("NewApi")
	public void setBackground(View v, Drawable d) {
	    // View.setBackground exists from API 16; older releases use the deprecated
	    // setBackgroundDrawable.
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	        v.setBackgroundDrawable(d);
	    else
	        v.setBackground(d);
	}
	
	void updateMuteState(boolean isMute) {
		if (mMediaPlayer != null) {
			// Muting sets both channels to 0; unmuting uses the music stream level as a fraction,
			// e.g. level 7 of 15 gives about 0.47.
			if (isMute) {
				mMediaPlayer.setVolume(0,0);
			} else {
				AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				float volume = (float) manager.getStreamVolume(AudioManager.STREAM_MUSIC) / manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setVolume(volume, volume);
			}
			if (mMuteButton != null) {
				// The icon shows what the next tap does: a muted player shows the VOLUME image and
				// an unmuted one shows the MUTE image.
				setBackground(mMuteButton, new BitmapDrawable(getResources(), mImageLoader.load(isMute ? ImageName.VOLUME : ImageName.MUTE)));
				mMuteButton.setTag(isMute);
			}
		}
	}

	private void initHeaderView(LinearLayout root, String alertMsg,
			String appName) {
		mHeaderview = new LinearLayout(this);
		mHeaderview.setBackgroundColor(Color.argb(240, 0, 0, 0));
		mHeaderview.setOrientation(LinearLayout.VERTICAL);
		mHeaderview.setGravity(Gravity.CENTER_HORIZONTAL);

		mAppNameView = new TextView(this);
		mAppNameView.setText(appName);
		mAppNameView.setTextColor(Color.WHITE);
		mAppNameView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mAppNameView.setTypeface(Typeface.DEFAULT_BOLD);
		mAppNameView.setTextSize(20);

		mAlertMsgView = new TextView(this);
		mAlertMsgView.setText(alertMsg);
		mAlertMsgView.setTextColor(Color.WHITE);
		mAlertMsgView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mAlertMsgView.setTextSize(20);

		mHeaderview.addView(mAppNameView);
		mHeaderview.addView(mAlertMsgView);

		// Tapping the header opens the host app's launcher activity and closes the overlay with
		// action ACT_CLOSE.
		mHeaderview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ts = Calendar.getInstance().getTimeInMillis();
				action = RequestParams.ACT_CLOSE;

				Intent startIntent = getApplicationContext()
						.getPackageManager().getLaunchIntentForPackage(
								getApplicationContext().getPackageName());
				startActivity(startIntent);
				finish();
			}
		});
		root.addView(mHeaderview);
	}

	@SuppressLint("NewApi")
	private void initFooterView(LinearLayout root) {
		mFooterView = new LinearLayout(this);
		mFooterView.setOrientation(LinearLayout.HORIZONTAL);
		mFooterView.setBackgroundColor(Color.argb(240, 0, 0, 0));

		// The close button records ACT_OPEN_2 as the action before finishing.
		mCloseButton = new Button(this);

		mCloseButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		mCloseButton.setText("閉じる");
		mCloseButton.setTextSize(20);
		mCloseButton.setTextColor(Color.WHITE);
		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ts = Calendar.getInstance().getTimeInMillis();
				action = RequestParams.ACT_OPEN_2;
				finish();
			}
		});
		// Both buttons get the same cached GradientDrawable instance from getFooterButton.
		if (android.os.Build.VERSION.SDK_INT > 15) {
			mCloseButton.setBackground(getFooterButton());
		} else {
			mCloseButton.setBackgroundDrawable(getFooterButton());
		}

		mLauchAppButton = new Button(this);
		mLauchAppButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		mLauchAppButton.setText("起動");
		mLauchAppButton.setTextSize(20);
		mLauchAppButton.setTextColor(Color.WHITE);
		// Launches the host app's launcher activity, then records ACT_CLOSE and closes.
		mLauchAppButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent startIntent = getApplicationContext().getPackageManager()
						.getLaunchIntentForPackage(getApplicationContext().getPackageName());
				startActivity(startIntent);
				ts = Calendar.getInstance().getTimeInMillis();
				action = RequestParams.ACT_CLOSE;
				finish();
			}
		});
		if (android.os.Build.VERSION.SDK_INT > 15) {
			mLauchAppButton.setBackground(getFooterButton());
		} else {
			mLauchAppButton.setBackgroundDrawable(getFooterButton());
		}

		mFooterView.addView(mCloseButton);
		mFooterView.addView(mLauchAppButton);
		root.addView(mFooterView);
	}

	/**
	 * Created on first use and cached: a 2 dp grey outline, a 3 px corner radius and a translucent
	 * black fill.
	 */
	private GradientDrawable getFooterButton() {
		if (mButtonDrawable == null) {
			mButtonDrawable = new GradientDrawable();
			mButtonDrawable.setStroke(dipToPix(2), Color.parseColor("#FF787878"));
			mButtonDrawable.setCornerRadius(3);
			mButtonDrawable.setColor(Color.parseColor("#66000000"));
		}
		return mButtonDrawable;
	}
	
	/**
	 * コンテンツを読み込む
	 * @param type
	 */
	@SuppressLint("NewApi")
	private void loadContentsByType(String type) {
		@SuppressWarnings("deprecation")
		Display       display   = getWindow().getWindowManager().getDefaultDisplay();
		int           displayW;
		int           displayH;
		if ( Build.VERSION_CODES.HONEYCOMB_MR2 <= android.os.Build.VERSION.SDK_INT ) {
			Point point = new Point();
			display.getSize(point);
			displayW = point.x;
			displayH = point.y;
		} else {
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			displayW = width;
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			displayH = height;
		}

		// The HTML overlay is sized to the whole display; the body field is rendered as HTML with
		// a fixed base URL.
		if (type.equals(TYPE_HTML)) {

			mContainer.getLayoutParams().height = displayH;
			mContainer.getLayoutParams().width = displayW;

			JSONObject json            = null ;
			try {
				json = new JSONObject(getIntent().getStringExtra(INTENT_PUSH_DATA_KEY));
				mWebview.loadDataWithBaseURL("http://content-base.example", json.getString(PUSH_JSON_KEY_BODY), "text/html", "UTF-8", null);
			} catch (JSONException e) {
				IxneTixSDKLog.e("MEDIA_JSON", "Parse Error : " + getIntent().getStringExtra(INTENT_PUSH_DATA_KEY));
				IxneTixSDK.sendErrorlog(e.getMessage(), getMessageId());
				e.printStackTrace();
			}


		} else if (type.equals(TYPE_AD)) {

			// Ad layouts fill the root instead, and the child views set their own sizes below.
			mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			JSONObject json            = null ;
			try {
				json               = new JSONObject(getIntent().getStringExtra(INTENT_PUSH_DATA_KEY));
				// All seven keys must be present even when a layout does not use them; one missing
				// key skips all loading, yet livepasspushsdkViewDidAppear below still fires.
				String mediaType   = json.getString(PUSH_JSON_KEY_MEDIA_TYPE);
				String mediaType2  = json.getString(PUSH_JSON_KEY_MEDIA_TYPE_2);
				String layout      = json.getString(PUSH_JSON_KEY_LAYOUT) ;
				String mediaUrl    = json.getString(PUSH_JSON_KEY_MEDIA_URL).trim();
				String mediaUrl2   = json.getString(PUSH_JSON_KEY_MEDIA_URL_2).trim();
				String destination = json.getString(PUSH_JSON_KEY_DESTINATION).trim();
				String destination2 = json.getString(PUSH_JSON_KEY_DESTINATION_2).trim();
				LayoutType layoutType = LayoutType.strToLayoutType(layout);

				// Each case loads only into views that initCotnentByType created for the same
				// layout; media is loaded only when its declared type matches the slot.
				switch (layoutType) {
				case A1:
					if (mediaType.equals("video")) {
						loadVideoView(displayW, displayH, mediaUrl, destination);
					}
					break;
				case A2:
					if (mediaType.equals("video")) {
						loadVideoView(displayW, displayH, mediaUrl, destination);
					}
					if (mediaType2.equals("image")) {
						// Width and height in dp give the aspect box that the image is scaled into
						// across the full screen width; see loadImageView.
						loadImageView(displayW, displayH, 320, 100, mediaUrl2, destination2, RequestParams.ACT_REPLY_2);
					}
					break;
				case A3:
					if (mediaType.equals("image")) {
						loadImageView(displayW, displayH, 300, 250, mediaUrl, destination, RequestParams.ACT_REPLY_3);
					}
					break;
				case B1:
					if (mediaType.equals("video")) {
						loadVideoView(displayW, displayH, mediaUrl, destination);
					}
					if (mediaType2.equals("image")) {
						loadImageView(displayW, displayH, 320, 100, mediaUrl2, destination2, RequestParams.ACT_REPLY_2);
					}
					break;
				case B2:
					if (mediaType.equals("video")) {
						loadVideoView(displayW, displayH, mediaUrl, destination);
					}
					break;
				case B3:
					if (mediaType.equals("image")) {
						loadImageView(displayW, displayH, 300, 250, mediaUrl, destination, RequestParams.ACT_REPLY_3);
					}
					break;
				case B4:
					if (mediaType.equals("image")) {
						loadImageView(displayW, displayH, 350, 240, mediaUrl, destination, RequestParams.ACT_REPLY_4);
					}
					break;
				case OTHER:
					if (mediaType.contains("image")) {
						loadImageView(displayW, displayH, 300, 300,
								json.getString(PUSH_JSON_KEY_MEDIA_URL).trim(), destination, RequestParams.ACT_REPLY_3);
					} else {
						loadVideoView(displayW, displayH, 
								json.getString(PUSH_JSON_KEY_MEDIA_URL).trim(), destination);
					}

					break;
				}

				// バナー表示
				if (layoutType == LayoutType.A1) {
					loadMediabanner(displayW, displayH, layout, json, 300, 250,
							RequestParams.ACT_OPEN_1);
				} else if (layoutType == LayoutType.A2 || layoutType == LayoutType.A3
						|| layoutType == LayoutType.OTHER) {
					loadMediabanner(displayW, displayH, layout, json, 320, 50,
							RequestParams.ACT_OPEN_3);
				}
			} catch (JSONException e) {
				IxneTixSDKLog.e("MEDIA_JSON", "Parse Error : "
						+ getIntent().getStringExtra(INTENT_PUSH_DATA_KEY));
				IxneTixSDK.sendErrorlog(e.getMessage(), getMessageId());
				e.printStackTrace();
			}

		} else {
			mWebview.loadDataWithBaseURL("http://content-base.example",
					getIntent().getStringExtra(INTENT_PUSH_DATA_KEY),
					"text/html", "UTF-8", null);
		}
		// Announced after loading has started, not after media has arrived.
		IxneTixSDK.getPHDelegate().livepasspushsdkViewDidAppear();
	}

	/**
	 * バナー表示用
	 * @param displayW
	 * @param displayH
	 * @param layout
	 * @param json
	 * @param reloadW
	 * @param reloadH
	 * @param actStr
	 * @throws JSONException
	 */
	private void loadMediabanner(int displayW, int displayH, String layout,
			JSONObject json, int reloadW, int reloadH, final String actStr)
			throws JSONException {

		// A1 uses the portrait banner key; every other layout uses the landscape key.
		String bannerUrl = json
				.getString(layout.equals(LayoutType.A1.getTypeStr()) ? PUSH_JSON_KEY_BANNER_P
						: PUSH_JSON_KEY_BANNER_L);
		bannerUrl = bannerUrl.trim() ;
		// Height keeps the reloadW:reloadH ratio at full width. Example at density 3 with 320x50:
		// 1080 / 960 * 150 = 168.75, rounded to 169 px.
		int heignt = Math.round(((float) displayW / dipToPix(reloadW))
				* dipToPix(reloadH));

		mBannerViewLayout.getLayoutParams().width = displayW;
		mBannerViewLayout.getLayoutParams().height = Math.round(heignt);

		// An empty banner URL leaves a sized but blank area with no click handler.
		if (!TextUtils.isEmpty(bannerUrl)) {
			// The image is fetched asynchronously and decoded for the computed width and height.
			SetNetworkImageTask bannerTask = new SetNetworkImageTask(this, mBannerView, bannerUrl, displayW, heignt);
			bannerTask.execute();

			mBannerView.setLayoutParams(new LinearLayout.LayoutParams(displayW,
					heignt));

			OnClickListener onBannerClick = new OnClickListener() {
				@Override
				public void onClick(View v) {
					ts = Calendar.getInstance().getTimeInMillis();
					// Records this banner's action, then opens the host app's launcher activity
					// and closes.
					action = actStr;
					PackageManager pm = getPackageManager();
					Intent startIntent = pm
							.getLaunchIntentForPackage(getPackageName());
					startActivity(startIntent);
					finish();
				}
			};
			mBannerView.setOnClickListener(onBannerClick);
		}
	}

	/**
	 * 画像用
	 * @param displayW
	 * @param displayH
	 * @param reloadW
	 * @param reloadH
	 * @param mediaURL
	 * @param destination
	 * @param actStr
	 */
	private void loadImageView(int displayW, int displayH, int reloadW, int reloadH, final String mediaURL,
			final String destination, final String actStr) {

		// Same ratio rule as the banner, e.g. 300x250 at density 3 on a 1080 px screen: 1080 / 900
		// * 750 = 900 px.
		int actualH = Math.round((float) displayW / dipToPix(reloadW)
				* dipToPix(reloadH));

		mImageViewLayout.getLayoutParams().width = displayW;
		mImageViewLayout.getLayoutParams().height = Math.round(actualH);

		// An invalid media URL leaves the area sized but empty and not touchable.
		if (checkURL(mediaURL)) {
			SetNetworkImageTask task = new SetNetworkImageTask(this, mImageView, mediaURL, displayW, actualH);
			task.execute();
			OnTouchListener onTouchlistener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// All non-UP events are consumed so the gesture stays with this view, and only
					// the UP event acts.
					if (event.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					// Sends an immediate ACT_REPLY log, separate from the record that onPause
					// sends later.
					IxneTixSDK.sendLog(null, RequestParams.ACT_REPLY, getMessageId(),
							Calendar.getInstance().getTimeInMillis());
					action = actStr;
					ts = Calendar.getInstance().getTimeInMillis();
					// An invalid destination simply closes the overlay; a valid one opens a viewer
					// and leaves this activity in place, so its onPause sends the log.
					if (!checkURL(destination)) {
						finish();
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(destination)));
					}
					return true;
				}
			};
			mImageView.setOnTouchListener(onTouchlistener);
		}
	}

	private void loadVideoView(final int displayW, int displayH, String mediaUrl, final String destination) {

		// The spinner shows until onPrepared swaps in the video container; it stays visible if
		// preparation fails or the URL is invalid.
		mProgressLayout.setVisibility(View.VISIBLE);
		mVideoContainer.setVisibility(View.GONE);

		if (checkURL(mediaUrl)) {

			// Releases the player from the previous resume before a new one replaces it.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
			try {
				mMediaPlayer.setDataSource(mediaUrl);
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Applies the configured mute state, which also sets the button icon and
						// its tag.
						updateMuteState(IxneTixSDKConfig.isMute(PushMessageActivity.this));
						

						mProgressLayout.setVisibility(View.GONE);
						mVideoContainer.setVisibility(View.VISIBLE);

						// Float 16:9 height, e.g. 1080 gives 607.5, rounded to 608; the spinner
						// box used integer math (603).
						float displayActH = displayW / 16f * 9f;

	                    mVideoSurfaceView.getLayoutParams().width = displayW;
	                    mVideoSurfaceView.getLayoutParams().height = Math
                                .round(displayActH);
	                    mStartTime = (new Date()).getTime();

						mp.start();
						// Marks playback as started for the log and stamps the time.
						start = 1;
						ts = Calendar.getInstance().getTimeInMillis();
					}
				});

				mMediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								end = 1;
								ts = Calendar.getInstance().getTimeInMillis();
                                if (!isFinishedMovieNotified) {
                                    isFinishedMovieNotified = true;
                                    // A completed video reports its full length as both position
                                    // and duration, e.g. 30000 ms gives (30, 30).
                                    int duration = mp.getDuration();
                                    if (duration <= 0) {
                                        duration = 0;
                                    } else {
                                        duration = (int) Math.floor(duration / 1000);
                                    }
                                    IxneTixSDK.getPHDelegate().livepasspushsdkViewDidStoppedVideo(duration, duration);
                                }
							}
						});

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mVideoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = true;
					// Only an UP event with a non-empty destination opens it; every other event is
					// consumed without action.
					if (event.getAction() == MotionEvent.ACTION_UP && destination != null && !destination.equals("")) {
						action = RequestParams.ACT_REPLY_1;
						ts = Calendar.getInstance().getTimeInMillis();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(destination)));
						IxneTixSDK.sendLog(null, RequestParams.ACT_REPLY, getMessageId(),
								Calendar.getInstance().getTimeInMillis());
						// performClick keeps click listeners and accessibility services informed
						// of the tap.
						result = v.performClick();
					}
					return result;
				}
			});
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 動画を読み込んでいない場合は何もしない
		if (mMediaPlayer != null) {
			// The surface is created once the video container becomes visible in onPrepared, and
			// by then the player exists to be bound here.
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 何もしない
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 何もしない
	}

	/**
	 * アプリ名を返す
	 * 
	 * @param context
	 * @return
	 */
	private static String getAppName(Context context) {
		// Scans the installed applications for this app's own package and returns its label, or
		// null if none matches.
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		String appName = null;

		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(context.getPackageName())) {
				appName = packageInfo.loadLabel(pm).toString();
				return appName;
			}
		}

		return appName;
	}

	/**
	 * DipからPixelsへ変換
	 * 
	 * @param dip
	 * @return
	 */
	public int dipToPix(int dip) {
		// Truncates to an int, e.g. 2 dp at density 2.625 is 5.25, which becomes 5 px.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip * scale);
	}

	/**
	 * URLチェック
	 * 
	 * @param str
	 * @return
	 */
	private boolean checkURL(String str) {
		// Accepts a string only if java.net.URL can parse it with a protocol; for example
		// "video.mp4" fails because it has no scheme, and unknown schemes also throw
		// MalformedURLException.
		boolean result = true;
		if (TextUtils.isEmpty(str)) {
			// null or empty string
			result = false;
			IxneTixSDKLog.d("INVALID_URL","null or empty string");
			return result;
		}else{
			try {
				URL url = new URL(str);
				String scheme = url.getProtocol();
				if(TextUtils.isEmpty(scheme)){
					result = false;
					IxneTixSDKLog.d("INVALID_URL",str);
					return result;
				}
			} catch (MalformedURLException e) {
				IxneTixSDKLog.d("INVALID_URL",str);
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * 画面ロック解除
	 */
	@SuppressLint("NewApi")
	private void unlockKeyguard() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Acts only while the lock screen is restricting input.
		final boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
		if (locked) {
			if (Build.VERSION_CODES.JELLY_BEAN <= android.os.Build.VERSION.SDK_INT) {
				// A secure lock is only shown over, not dismissed; a non-secure lock that is still
				// active is dismissed. Releases before Jelly Bean set both flags.
				if (keyguardManager.isKeyguardSecure()) {
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				} else {
					if (keyguardManager.isKeyguardLocked()) {
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					}
				}
			} else {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
		}
	}

	@Override
	public void onButtonVisibleChanged(boolean visible) {
		// Driven by the SDK; the button exists only when the config enabled it in initVideoView.
		if (mMuteButton != null) {
			mMuteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onMuteStateChanged(boolean isMute) {
		// Ignored until a player exists, because updateMuteState needs the player and the image
		// loader.
		if (mMediaPlayer != null) {
			updateMuteState(isMute);
		}
	}
}
