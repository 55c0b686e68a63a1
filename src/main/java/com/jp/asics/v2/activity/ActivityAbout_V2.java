/*
 * Shows the about screen: a collapsible "how to buy" section, rows and buttons that open a
 * confirmation dialog before launching a browser or mail app, a direct privacy-policy link, and a
 * switch for push notifications. ActivityBase calls layoutId, then initViews to look up views and
 * load the arrow animations, then initVariables to read the saved preference and attach every
 * listener. Each link listener sends an analytics event and passes a URL and prompt text to
 * DialogConfirmAbout_V2. The activity implements that dialog's OnOpenWebView and OnOpenMail
 * interfaces to launch the intents. The switch state is saved to SharedPreferences at once and
 * handed to IxneTixSDK only in onDestroy.
 */
package com.jp.asics.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.dialog.DialogConfirmAbout_V2;
import com.jp.asics.v2.view.ExpandCollapseAnimation;
import com.jp.asics.v2.view.SwitchView;
import com.ixnetix.sdk.IxneTixSDK;

import jp.telvedex.catalog.R;

public class ActivityAbout_V2 extends ActivityBase implements
		DialogConfirmAbout_V2.OnOpenWebView, DialogConfirmAbout_V2.OnOpenMail {

	private Animation animRotate90;
	private Animation animRotateBack90;
	private ExpandCollapseAnimation expandCollapseAnimation;
	private RelativeLayout rowMethod, rowGuideApp, rowPolicy, rowFAQ;
	private RelativeLayout btnExplainEC, btnOnlineStore, btnRegister,
			btnGuideBuy;
	private SwitchView switchView;
	private View incLayoutHowToBuy;
	private ImageView imgNext;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Tracker v3EasyTracker;

	/**
	 * True while the "how to buy" section is expanded; the method-row listener flips it on every
	 * tap so the next tap runs the opposite animation.
	 */
	private boolean isVisible;
	/**
	 * Kept in step with the switch and the stored push_notification flag; onDestroy reads it to
	 * choose what to tell IxneTixSDK.
	 */
	private boolean isGetNotification;

	/**
	 * expand or collapse the "how to buy" section
	 */
	private View.OnClickListener onOpenExpandListViewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new ExpandCollapseAnimation is built on each tap because its direction is fixed at
			// construction; the arrow rotates forward on expand and back on collapse so it matches
			// the section.
			if (!isVisible) {
				expandCollapseAnimation = new ExpandCollapseAnimation(
						incLayoutHowToBuy, ExpandCollapseAnimation.EXPAND,
						350);
				incLayoutHowToBuy.startAnimation(expandCollapseAnimation);
				imgNext.startAnimation(animRotate90);
				isVisible = true;
			} else {
				expandCollapseAnimation = new ExpandCollapseAnimation(
						incLayoutHowToBuy, ExpandCollapseAnimation.COLLAPSE,
						350);
				incLayoutHowToBuy.startAnimation(expandCollapseAnimation);
				imgNext.startAnimation(animRotateBack90);
				isVisible = false;
			}
		}
	};
	
	/**
	 * ask to open mail for app inquiries
	 */
	private View.OnClickListener onOpenGuideListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Analytics events use the class name as category, the listener name as action and the
			// row's on-screen text as label, with no value; the other link listeners follow the
			// same pattern.
			v3EasyTracker.send(MapBuilder.createEvent("ActivityAbout_V2",
					"onOpenGuideListener", "このアプリに関する問い合わせ", null)
					.build());
			// Only this listener passes an empty URL; the other rows pass a web address with a
			// browser prompt.
			onOpenDialogConfirmAbout("", "Mailを起動しますか？");

		}
	};

	/**
	 * Packs the URL under url_web and the prompt under content as fragment arguments, then shows a
	 * new dialog tagged with its class name through the support fragment manager.
	 */
	private void onOpenDialogConfirmAbout(String url, String content) {
		DialogConfirmAbout_V2 dialogConfirmAbout_V2 = new DialogConfirmAbout_V2();
		Bundle bundle = new Bundle();
		bundle.putString("url_web", url);
		bundle.putString("content", content);
		dialogConfirmAbout_V2.setArguments(bundle);
		dialogConfirmAbout_V2.show(getSupportFragmentManager(),
				DialogConfirmAbout_V2.class.getName());
	}

	/**
	 * open FAQ
	 */
	private View.OnClickListener onOpenFaqListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v3EasyTracker.send(MapBuilder.createEvent("ActivityAbout_V2",
					"onOpenFaqListener", "アプリに関するFAQはこちら", null)
					.build());
			onOpenDialogConfirmAbout("http://www.brand.example/jp/ja-jp/walking/app", "ブラウザを起動しますか？");
		}
	};

	/**
	 * receive Notification
	 */
	private SwitchView.OnSwitchChangeListener onReceiveNotificationListener = new SwitchView.OnSwitchChangeListener() {

		@Override
		public void onSwitchStateChange(boolean state) {
			Log.e("ActivityAbout", "state = " + state);
			// Updating the field lets onDestroy act on the latest choice without rereading
			// preferences; commit writes synchronously, so the value is stored before the handler
			// returns.
			isGetNotification = state;
			editor.putBoolean("push_notification", state);
			editor.commit();
		}
	};

	/**
	 * open e-commerce guide in the browser
	 */
	private View.OnClickListener onOpenWebViewECListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v3EasyTracker.send(MapBuilder.createEvent("ActivityAbout_V2",
					"onOpenWebViewECListener", "オンラインストアのご案内", null)
					.build());
			onOpenDialogConfirmAbout("http://www.store.example/shop", "ブラウザを起動しますか？");

		}
	};

	/**
	 * how to buy product online store
	 */
	private View.OnClickListener onOpenOnlineStoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v3EasyTracker.send(MapBuilder.createEvent("ActivityAbout_V2",
					"onOpenOnlineStoreListener", "オンラインストアを見る", null)
					.build());
			onOpenDialogConfirmAbout(
					"http://www.brand.example/jp/ja-jp/",
					"ブラウザを起動しますか？");
		}
	};

	/**
	 * how to buy product register
	 */
	private View.OnClickListener onOpenRegisterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v3EasyTracker.send(MapBuilder.createEvent("ActivityAbout_V2",
					"onOpenRegisterListener", "会員登録をする", null)
					.build());
			onOpenDialogConfirmAbout("https://www.store.example/login", "ブラウザを起動しますか？");
		}
	};

	/**
	 * how to buy product guide buy
	 */
	private View.OnClickListener onOpenGuideBuyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v3EasyTracker.send(MapBuilder.createEvent("ActivityAbout_V2",
					"onOpenGuideBuyListener", "お買い物ガイドを見る", null)
					.build());
			onOpenDialogConfirmAbout(
					"http://www.store.example/shop-guide",
					"ブラウザを起動しますか？");
		}
	};
	
	@Override
	protected int layoutId() {
		return R.layout.activity_about_v2;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		initHeader();
		setHeaderTitle(R.string.about);
		// Fetched here, before initVariables attaches the listeners that send events through it.
		v3EasyTracker = EasyTracker.getInstance(this);
		rowMethod = (RelativeLayout) findViewById(R.id.container_method);
		rowGuideApp = (RelativeLayout) findViewById(R.id.container_guide);
		rowPolicy = (RelativeLayout) findViewById(R.id.container_policy);
		rowFAQ = (RelativeLayout) findViewById(R.id.container_faq);
		switchView = (SwitchView) findViewById(R.id.switch_view);
		btnExplainEC = (RelativeLayout) findViewById(R.id.btn_explain_ec);
		incLayoutHowToBuy = findViewById(R.id.inc_layout_how_to_buy);
		// Must stay false to match the zero-length collapse started just below, or the first tap
		// on the method row would collapse a section that is already hidden.
		isVisible = false;
		// start with the "how to buy" section collapsed
		expandCollapseAnimation = new ExpandCollapseAnimation(incLayoutHowToBuy,
				ExpandCollapseAnimation.COLLAPSE, 0);
		incLayoutHowToBuy.startAnimation(expandCollapseAnimation);
		// The store, register and guide buttons sit inside the included layout, so they are looked
		// up within incLayoutHowToBuy.
		btnOnlineStore = (RelativeLayout) incLayoutHowToBuy
				.findViewById(R.id.btn_online_store);
		btnRegister = (RelativeLayout) incLayoutHowToBuy
				.findViewById(R.id.btn_register);
		btnGuideBuy = (RelativeLayout) incLayoutHowToBuy
				.findViewById(R.id.btn_guide);
		imgNext = (ImageView) findViewById(R.id.img_next);
		animRotate90 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_rotate_90);
		animRotateBack90 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_rotate_back_90);
	}

	@Override
	protected void initVariables(Bundle savedInstanceState) {
		// The editor is created once here and reused by the switch listener for every change.
		sharedPreferences = this.getSharedPreferences("com.jp.asics.v2",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Defaults to false, so on first run the switch shows off and onDestroy disables
		// notifications until the user turns them on.
		isGetNotification = sharedPreferences
				.getBoolean("push_notification", false);
		rowMethod.setOnClickListener(onOpenExpandListViewListener);
		rowGuideApp.setOnClickListener(onOpenGuideListener);
		rowFAQ.setOnClickListener(onOpenFaqListener);
		btnExplainEC.setOnClickListener(onOpenWebViewECListener);
		switchView.setOnSwitchChangeListener(onReceiveNotificationListener);
		switchView.setState(isGetNotification);
		btnOnlineStore.setOnClickListener(onOpenOnlineStoreListener);
		btnRegister.setOnClickListener(onOpenRegisterListener);
		btnGuideBuy.setOnClickListener(onOpenGuideBuyListener);
		// The privacy-policy row skips the confirmation dialog and opens the browser directly
		// through onOpenWebView.
		rowPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOpenWebView("http://www.brand.example/jp/ja-jp/support/guide/privacypolicy/ajp");
				
			}
		});
	}

	@Override
	public void onOpenWebView(String url) {
		// Implements DialogConfirmAbout_V2.OnOpenWebView; the ACTION_VIEW intent lets Android pick
		// an app that handles the parsed URI.
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

	@Override
	public void onOpenMail() {
		// ACTION_SEND with the support address in EXTRA_EMAIL, wrapped in a chooser so the user
		// picks which app sends it.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "app-support@store.example" });
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	@Override
	protected void onDestroy() {
		// Both branches make the same calls and differ only in the boolean: with the switch on,
		// isActive and setNotificationEnabled get true, otherwise false. In both, getInstatnce is
		// called with the application context before the setter, and commitData comes last.
		if (!isGetNotification) {
			IxneTixSDK.isActive = false;
			IxneTixSDK.getInstatnce(getApplicationContext());
			// dont want to receive push
			IxneTixSDK.setNotificationEnabled(false);
			IxneTixSDK.commitData();
		} else {
			IxneTixSDK.isActive = true;
			IxneTixSDK.getInstatnce(getApplicationContext());
			// want to receive push
			IxneTixSDK.setNotificationEnabled(true);
			IxneTixSDK.commitData();
		}
		super.onDestroy();
	}

}
