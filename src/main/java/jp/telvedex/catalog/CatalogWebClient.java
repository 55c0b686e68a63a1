package jp.telvedex.catalog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class CatalogWebClient extends WebViewClient {

	/**
	 * The spinner of this client's page load.
	 */
	private ProgressDialog waitDialog = null;

	public void onLoadResource(WebView view, String url) { }

	public void onPageFinished(WebView view, String url) {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A spinner is shown on each page start and dismissed on finish or error; a redirect's
		// second start replaces the first spinner.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		waitDialog = new ProgressDialog(view.getContext());
		waitDialog.setMessage("読み込み中...");
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.show();
	}

	public void onReceivedError(WebView view, int error, String description, String url) {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * WebView に BASIC 認証画面が表示されたらこのメソッドが呼ばれる．
	 * 
	 * @param view WebView
	 * @param handler
	 * @param host ドメイン
	 * @param realm レルム
	 */
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// カタログのドメインに対してのみユーザ, パスワードを入力
		if (CatalogDefine.catalogDomain.equals(host)) {
			// Only catalogDomain gets the credentials. Other hosts fall back to the WebViewClient
			// default, which cancels the request.
			handler.proceed(CatalogDefine.USERNAME, CatalogDefine.PASSWORD);
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	/**
	 * Returning true stops the WebView from loading the URL. External links get a confirmation
	 * dialog instead.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean overrided = false;
		Uri uri = Uri.parse(url);
		// ホストのないURL(mailto: など)も外部として扱う
		if (!CatalogDefine.catalogDomain.equals(uri.getHost())) {
			final Context context = view.getContext();
			showDialogBuilder(url, context);
			overrided = true;
		}
		
		return overrided;
	}

	/**
	 * Unlike the AboutActivity builders, this shows the dialog itself and starts the browser
	 * through the WebView's context.
	 */
	public void showDialogBuilder(final String url,final Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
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
				context.startActivity(intent);
			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 処理なし
			}
		});
		
		dialog.show();
	}
}
