/*
 * Shows an online special-content page in a WebView with the shared tab bar, and lets that page
 * ask the app to open outside links. onCreate wires the tabs through TabbarView and calls load.
 * load enables JavaScript, attaches JavascriptClient, exposes JavaScriptInterface to the page as
 * "Android" and then loads the URL. A page call to clickLink flows to openLink, which drops
 * anything that is not http or https and otherwise asks the user, through the dialog built by
 * linkdialogBuilder, before handing the URL to a browser.
 */
package jp.telvedex.catalog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class SpecialActivity  extends Activity implements View.OnClickListener  {

	// タブバー
    private TabbarView tabbar;
	// ウェブビュー
	private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        
    	// タブバーの処理
    	tabbar = new TabbarView();
    	tabbar.setDelegateActivity(this);
    	webView = (WebView) findViewById(R.id.web_view);
   	
    	// オンラインのコンテンツ呼び出し
    	load();
    }

	@Override
	public void onRestart() {
		super.onRestart();
        // Passing 0 for both animations makes the return to this screen appear without a
        // transition, matching the NO_ANIMATION flag TabbarView adds when it launches tabs.
        overridePendingTransition(0, 0);
    }
    
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);  
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

	//---------- タブのイベント処理
	@Override
	public void onClick(View v) {
		// Every tab goes through TabbarView, including the one for this screen; its CLEAR_TOP flag
		// brings an existing instance forward instead of stacking a new one.
		switch (v.getId()) {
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
	
    //------- JavaScript呼び出し
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public void load() {
           
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The client and the interface are registered before loadUrl so both are in place for the
        // first page; page script reaches clickLink as Android.clickLink(url, type, label).
        webView.setWebViewClient(new JavascriptClient(this));
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        webView.loadUrl(CatalogDefine.specialURL);
    }    

    public class JavaScriptInterface {
        Context nContext;
        
        JavaScriptInterface(Context context) {
        	nContext = context;
        }
        @JavascriptInterface
        public void clickLink(String URL, String trackType, String trackLabel) {
        	openLink(URL); //オリジナルメソッド呼び出し（ダイアログの処理など）
        }
    }
    
    @SuppressLint("JavascriptInterface")
    public class JavascriptClient extends CatalogWebClient {
		Context mContext;
		
		JavascriptClient(Context context) {
			mContext = context;
		}
		
	  	@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	  		super.onPageStarted(view, url, favicon);    
	  	}
	   
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	super.onPageFinished(view, url);
	    	// Runs after every finished load, including later navigations, and calls the page's
	    	// own setVersion function with 1 through a javascript: URL; it uses the activity's
	    	// webView, which is the only view this client is attached to.
	    	webView.loadUrl("javascript:setVersion(1);");
	    }
	
    }
    
    //----------- 外部リンク処理
    @JavascriptInterface
    private void openLink(final String URL) {
    	// Non-web links are dropped without any message, so a tel: link or a relative link passed
    	// from the page does nothing.
    	if (!isWebLink(URL)) {
    		return;
    	}
    	AlertDialog.Builder dialog =linkdialogBuilder(URL, this);
        dialog.show();
    }    
    
    private static boolean isWebLink(String url) {
    	if (url == null) {
    		return false;
    	}
    	String scheme = Uri.parse(url).getScheme();
    	return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }
    
    @JavascriptInterface
    private AlertDialog.Builder linkdialogBuilder(final String URL, final Context context){
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setTitle("ブラウザを起動しますか？");    	
    	dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	    	// Yes first records an analytics event with category external, action view and the
    	    	// URL as its label, then opens the URL with ACTION_VIEW restricted to browsable
    	    	// handlers.
    	    	EasyTracker.getInstance(context).send(MapBuilder
    	    		      .createEvent("external", "view", URL, null)
    	    		      .build());    	    	
    	        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(URL));
    	        i.addCategory(Intent.CATEGORY_BROWSABLE);
    	        startActivity(i);
    	    }
    	});
    	// The handler is empty, so No only closes the dialog.
    	dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {	        
    	    }
    	});
    	return dialog;
    }

}
