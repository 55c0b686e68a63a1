/*
 * Shows a share page from a URL in a WebView inside an untitled dialog sized to 90% by 70% of the
 * screen, and watches where it navigates. When the URL shows a Facebook or Twitter share has
 * completed, it dismisses itself and opens an AlertDialog confirming the share; a Facebook Play
 * Store link is handed to an external activity instead. The URL is read from the fragment
 * arguments, so instances must be built through newInstance.
 */
package jp.telvedex.catalog.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import jp.telvedex.catalog.R;

@SuppressLint("SetJavaScriptEnabled")
public class DialogShare extends DialogFragment {

	private static final String BUNDLE_URL = "bundle_url";

	public static DialogShare newInstance(String url) {
		DialogShare dialogShare = new DialogShare();

		Bundle b = new Bundle();
		b.putString(BUNDLE_URL, url);
		dialogShare.setArguments(b);

		return dialogShare;
	}

	//dialog本体
	private Dialog dialog;
	private ProgressBar mProgressBar;
	private RelativeLayout mRootRelativeLayout;
	private WebView mWebViewShare;

	/**
	 * Note:標準のダイアログThemeよりもタイトルバーがないので
	 * onCreateDialogをオーバーライドして設定を変更
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//タイトルなしのテーマを設定
		dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView adds content, so this order has
		// to stay.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//レイアウトを設定
		dialog.setContentView(R.layout.dialog_share);
		// A ColorDrawable of 0 is fully transparent, leaving only the layout's own background
		// visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// With cancelling off, the back key and outside touches do nothing; only the close button,
		// a JavaScript window.close() or a completed share closes the dialog.
		setCancelable(false);

		//閉じるボタンの機能追加
		dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		//画面のサイズを取得する。
		Point p = overrideGetSize();

		//relativelayoutを作ってモバイル端末の横サイズの0.9、高さを0.7に設定する。
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(p.x*0.9F), (int)(p.y*0.7F));
		// For a 1080 by 1920 screen the share area becomes 972 by 1344 pixels.
		mRootRelativeLayout = (RelativeLayout) dialog.findViewById(R.id.share_root);
		mRootRelativeLayout.setLayoutParams(rl);

		//プログレスバーを取得。ページ読み込み完了後にGONEにする。
		mProgressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);

		//ＷＥＢビューを設定
		mWebViewShare = (WebView) dialog.findViewById(R.id.auth_web_view);
		mWebViewShare.setWebChromeClient(new WebChromeClient() {
			// JavaScript window.close()  が呼ばれた時にWebViewを閉じる処理を行う
			@Override
			public void onCloseWindow(WebView w) {
				dialog.dismiss();
			}
		});
		mWebViewShare.getSettings().setJavaScriptEnabled(true);
		mWebViewShare.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For a completion URL the dialog closes and the finish dialog opens, then control
				// still reaches the else branch and returns the default result, since those URLs
				// are not market links.
				Log.e(DialogShare.this.getClass().getName(), String.format("url => %s", url));

				//facebook共有完了後。
				if (url.contains("https://m.facebook.com/story.php?story_fbid=")) {
					dialog.dismiss();
					openFinishDialog("facebook");
				}

				//twitter共有完了後。
				if (url.contains("https://twitter.com/intent/tweet/complete?latest_status_id=")) {
					dialog.dismiss();
					openFinishDialog("twitter");
				}

				//FacebookアプリのGooglePlayリンクは外部で開く。
				if (url.contains("market://details?id=com.facebook.katana")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						// Returning true below keeps the WebView from loading the market link; if
						// no activity can open it, the exception is ignored and nothing visible
						// happens.
						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
				else {
					return super.shouldOverrideUrlLoading(view, url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every page finishes; nothing shows the bar again, so it covers only
				// the first load.
				mProgressBar.setVisibility(View.GONE);
			}

		});

		mWebViewShare.loadUrl(getArguments().getString(BUNDLE_URL));

		return dialog;
	}


	/**
	 * DisplayのgetSizeが使えない場合に備えて画面サイズを取得するメソッド
	 */
	private Point overrideGetSize() {
	    // Calls Display.getSize(Point) by reflection; if that lookup or call throws anything, the
	    // catch fills the point from getWidth and getHeight.
	    Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    Point size = new Point();
	    try {
	      Class<?> c = Display.class;
	      Class<?> pointClass = Class.forName("android.graphics.Point");
	      Method newGetSize = c.getMethod("getSize", new Class<?>[] { pointClass });
	      newGetSize.invoke(display, size);
	    } catch (Exception e) {
	      size.x = display.getWidth();
	      size.y = display.getHeight();
	    }
	    return size;
	}



	/**
	 * ダイアログの共通部分
	 * @param SNS  "facebook" or "twitter"
	 * @param c  context(上記ダイアログを呼び出したActivity)
	 * @return 完了ダイアログのBuilder
	 */
	private AlertDialog.Builder linkdialogBuilder(String SNS, Context c) {
		//ダイアログ生成
		AlertDialog.Builder dialog = new AlertDialog.Builder(c);

		//各SNS用文言
		if (SNS.equals("facebook")) dialog.setTitle("シェアが完了しました。");
		// Any other value leaves the builder without a title.
		if (SNS.equals("twitter")) dialog.setTitle("ツイートが完了しました。");

		//ＯＫボタン。
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//ボタン押下でダイアログ閉じる。
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * ダイアログ
	 * @param SNS  "facebook" or "twitter"
	 */
	private void openFinishDialog(String SNS){

		// Built on the hosting activity, so the completion dialog appears there rather than inside
		// the share dialog just dismissed.
		AlertDialog.Builder dialog = linkdialogBuilder(SNS, getActivity());

		//上記で作ったdialog処理を実際に実行
		dialog.show();
	}
}
