/*
 * Shows one material's detail page in a WebView, reading the URL, return mode, page id and
 * material id from the launching intent. The page's scripts call back through an interface named
 * "Android" to save bookmarks, open the style book and share. Each of these sends an analytics
 * event. When a page finishes loading, the activity calls page scripts to mark the item as
 * bookmarked or coordinated. The back key walks WebView history and skips entries that differ only
 * by fragment. When the history runs out, it either reopens StyleBookActivity or finishes.
 */
package jp.telvedex.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import jp.telvedex.catalog.dialog.DialogShare;

public class MaterialDetailActivity extends FragmentActivity implements View.OnClickListener {
	private WebView webView;
    private TabbarView tabbar;
    
    /**
     * Taken from the intent extra "id"; every finished page load checks it against bookmarks and
     * the material list.
     */
    private String material_id;
    /**
     * Compared with "stylebook" whenever back runs past the start of the history.
     */
    private String go_back_mode;
    /**
     * Sent back as the "id" extra when returning to StyleBookActivity.
     */
    private int send_page_id;
    /**
     * Set to null when the "url" extra is missing or empty.
     */
    private Uri searchURL;
    private BookmarkManager bm;
    private MaterialListManager mlm;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);
        tabbar = new TabbarView();
        tabbar.setDelegateActivity(this);
        webView = (WebView) findViewById(R.id.web_view);
        //引数の受け渡し
        Intent intent = getIntent();
        String uri = intent.getStringExtra("url");
        this.go_back_mode = intent.getStringExtra("mode");
        this.send_page_id = intent.getIntExtra("page_id", 0);
        if(uri == null || uri.length() == 0) {
        	this.searchURL = null;
        }else{
        	this.searchURL = Uri.parse(uri);
        }
        this.material_id = intent.getStringExtra("id");

        //ブックマークの準備
        String pn = this.getPackageName();
        File dir = getCacheDir();
        // Reads existing bookmarks from the cache dir; saveAndroidBookmark writes bookmark.json to
        // the same directory.
        this.bm = new BookmarkManager(pn, dir);

        String catalogID = CatalogDefine.catalogID;
		AssetManager as = getResources().getAssets();
		// The material list comes from the app assets under catalogID and is only read here, by
		// searchStyleBook.
		this.mlm = new MaterialListManager(catalogID, as);
        //情報の切り替え
        this.load(this.searchURL);

    }
    //戻るボタンの実装
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
 
        // Back is always consumed and routed to webViewGoBack. Every other key returns false,
        // which marks it as unhandled.
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BACK:
                this.webViewGoBack();
                result = true;
                
                break;
            default :
            	result = false;
        }
        
        return result;
    }
    
    @Override
	public void onClick(View v) {
    	// Maps each tab bar button id to its TabbarView index; unknown ids are ignored.
    	switch (v.getId()) {
			case R.id.tabbar_home:
				this.tabbar.selectTabWithIndex(TabbarView.ViewStatusHome);
				break;
			case R.id.tabbar_special:
				this.tabbar.selectTabWithIndex(TabbarView.ViewStatusSpecial);
				break;
			case R.id.tabbar_recommend:
				this.tabbar.selectTabWithIndex(TabbarView.ViewStatusRecommend);
				break;
			case R.id.tabbar_stylebook:
				this.tabbar.selectTabWithIndex(TabbarView.ViewStatusStyleBook);
				break;
			case R.id.tabbar_bookmark:
				this.tabbar.selectTabWithIndex(TabbarView.ViewStatusBookmark);
				break;
			default:
				break;
		}
	}
    //読み込み準備
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void load(Uri searchURL) {
		// JavaScript and the "Android" interface are set up before loadUrl, so the first page's
		// scripts can already call it.
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new JavascriptClient(this));	        
        this.webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        
    	// URLを読み込む
        this.webView.loadUrl(searchURL.toString());
        
	}

	/**
	 * The page's scripts call these methods off the UI thread, which is why any WebView call
	 * inside them is posted with runOnUiThread.
	 */
	public class JavaScriptInterface {
		Context nContext;
		
        JavaScriptInterface(Context context) {
            this.nContext = context;

        }
        
        //「お気に入り登録」が押されたときの処理
        @JavascriptInterface
        public void saveBookmark(String id) {
        	// On success the page's al_bookmark() is called so its display matches what was saved;
        	// on failure only a longer toast is shown.
        	if(saveAndroidBookmark(id)) {
        		Toast.makeText(this.nContext, "お気に入りに保存しました。", Toast.LENGTH_SHORT).show();

        		runOnUiThread(new Runnable() {
        			public void run() {
        				webView.loadUrl("javascript:al_bookmark();");
        			}
        		});
        	}else{
        		Toast.makeText(this.nContext, "お気に入りの保存に失敗しました。", Toast.LENGTH_LONG).show();
        	}
        	// The event label is the page URL, not the id; String.valueOf gives "null" if
        	// searchURL is null.
        	String url        	= String.valueOf(searchURL);
			EasyTracker easyTracker = EasyTracker.getInstance(this.nContext);
			easyTracker.send(MapBuilder.createEvent("okiniiri", "view", url, null).build());        	
        }
        //「コーディネート」が押されたときの処理
        @JavascriptInterface
        public void showStyleBook(String id) {
        	// Opens the style book for the given id with mode "go_stylebook", without a transition
        	// animation.
        	Intent intent = new Intent(getApplicationContext(), StyleBookActivity.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	intent.putExtra("id", id);
        	intent.putExtra("mode", "go_stylebook");
	        startActivity(intent);
            
	        String url = String.valueOf(searchURL);
	        EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
	        easyTracker.send(MapBuilder.createEvent("coordinate", "view", url, null).build());
        }
    
		@JavascriptInterface
		public void clickSns(String url, String sns) {
			// The dialog is built on the calling thread but shown on the UI thread; the sns
			// argument becomes the analytics event category.
			final DialogShare dialogShare = DialogShare.newInstance(url);
			runOnUiThread(new Runnable() {
				public void run() {
					dialogShare.show(getSupportFragmentManager(), dialogShare.getClass().getName());
				}
			});
			
			EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
			easyTracker.send(MapBuilder.createEvent(sns, "view", url, null).build());
		}
    }
    
    
    /**
     * Extends CatalogWebClient to run the bookmark and style book checks after each page load and
     * to send links on other hosts to an external app.
     */
    @SuppressLint("JavascriptInterface")
	public class JavascriptClient extends CatalogWebClient {
		Context mContext;
		JavascriptClient(Context context) {
			this.mContext = context;
		}
		//ページの読込開始時処理
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
					
		}
		//ページの読み込み完了後の処理
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every finished load, including in-page navigations, and always checks the
			// same material_id. changeURL() is always called, after any marking calls.
			super.onPageFinished(view, url);
			//ブックマーク確認
			if(searchBookmark(material_id)) {
				webView.loadUrl("javascript:al_bookmark();");
			}
			//スタイルブック確認
			if(searchStyleBook(material_id)) {
				webView.loadUrl("javascript:dl_coordinate();");
			}
			
			webView.loadUrl("javascript:changeURL();");
		}
			//リンクが押された時の処理
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL with no host gives null, which never equals the catalog domain, so it is also
			// sent out.
			Uri urlUri 		= Uri.parse(url);
			String strHost 	= urlUri.getHost();

			// Any host other than the catalog domain is logged and handed to ACTION_VIEW.
			// Returning true stops the WebView from loading it, while false lets same-domain links
			// load in place.
			if(CatalogDefine.catalogDomain.equals(strHost) == false) {
				EasyTracker easyTracker = EasyTracker.getInstance(this.mContext);
				easyTracker.send(MapBuilder.createEvent("external", "view", url, null).build());

				// webViewにURLが読み込まれるのではなく、デバイス標準のブラウザが起動
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            	this.mContext.startActivity(intent);
            	return true;
			}
			
			return false;
		}
	}
	//戻る処理
    private void webViewGoBack() {
    	// With no history, the stylebook mode starts StyleBookActivity without finishing this one;
    	// any other mode finishes.
    	if (!this.webView.canGoBack() ) {    
            // 戻す履歴が無いので戻る
            if(this.go_back_mode.equals("stylebook")) {
            	Intent intent = new Intent(getApplicationContext(), StyleBookActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            	intent.putExtra("id", this.send_page_id);
                intent.putExtra("mode", "go_back");
    	        startActivity(intent);
            }else{
            	finish();
            }
            
    	}else{
    		WebBackForwardList histList = this.webView.copyBackForwardList();
    		// Starts at one step back and grows by one for each earlier entry that is the same
    		// page apart from its fragment.
    		int numSteps = -1; //戻る数
    		if(histList.getSize() > 1) {
    			histList.getCurrentItem();
    			int currIndex = histList.getCurrentIndex();
    			// Example: for history [A, B, B#1, B#2] at index 3, entries 3 and 2 match, then 2
    			// and 1 match, then 1 and A differ. That gives numSteps -3, which lands on A and
    			// skips every copy of B.
    			for(int i = currIndex; i > 0; i--) {				
    				//履歴のURLを取得
    				String currURL = histList.getItemAtIndex(i).getUrl();  
    				//URLに#XXXXをつけている都合 フラグメントを空にして比較する
    				if(currURL != null && currURL.length() !=0) {
    					// Both URLs are rebuilt with an empty fragment in the same way, so only
    					// the fragment is ignored in the comparison.
    					currURL = Uri.parse(currURL).buildUpon().encodedFragment("").build().toString();
    				}
    				String lastURL = histList.getItemAtIndex(i - 1).getUrl(); 
    				if(lastURL != null && lastURL.length() !=0) {
    					lastURL = Uri.parse(lastURL).buildUpon().encodedFragment("").build().toString();
    				}
    				if(currURL.compareTo(lastURL) == 0) {
    					numSteps--;
    				}else{
    					break;
    				}
    			}
    			//numSteps分以前にさかのぼってるとき(履歴なし)
    			if(currIndex + numSteps < 0){
    				//戻る
    	          	if(this.go_back_mode.equals("stylebook")) {
    	            	Intent intent = new Intent(getApplicationContext(), StyleBookActivity.class);
    	            	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	            	intent.putExtra("id", this.send_page_id);
    	                intent.putExtra("mode", "go_back");
    	    	        startActivity(intent);
    	          		return;
    	          	}else{
    	          		finish();
    	          		return;
    	          	}
    			}
    			//指定個数前に戻る
    			this.webView.goBackOrForward(numSteps);
	            
    		}else{
    			// With one or fewer history entries there is nothing to collapse, so a single step
    			// back is taken.
    			this.webView.goBack();
    			
            } 
    	}
    }
    //ブックマークの確認
    private boolean searchBookmark(String material_id) {
    	// Linear scan that keeps going after a match; a null bookmark list means false.
    	boolean isExist = false;	
    	if(this.bm.bookmarks != null) {
		    for(Bookmark b : this.bm.bookmarks) {
		    	if(b.id.equals(material_id)) isExist = true;
		    	
		    }
    	}
    	return isExist;
    }
    //スタイルブックの確認
    private boolean searchStyleBook(String material_id) {
    	boolean isExist = false;	
    	if(this.mlm.materiallists != null) {
		    for(MaterialList m : this.mlm.materiallists) {
		    	// A material only counts when both its id matches and its page_id is the string
		    	// "-1".
		    	if(m.id.equals(material_id) && m.page_id.equals("-1")) isExist = true;
		    	
		    }
    	}
    	return isExist;
    }
    //ブックマークの保存
    @JavascriptInterface
    public boolean saveAndroidBookmark(String id) {
    	// Any exception on either branch turns the result into false.
    	boolean saved = true;
    	File file = new File(getCacheDir(), "bookmark.json");
    	
    	boolean isExists = file.exists();
    	if(isExists) {
    		String saveText;
    		try {
				// The manager is rebuilt from disk first, so addItem starts from the file's
				// current contents; its returned text then replaces the whole file.
				this.bm = new BookmarkManager(getPackageName(), getCacheDir());
				saveText = this.bm.addItem(id);
				FileOutputStream fos = new FileOutputStream(file, false);
	            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
	            BufferedWriter bw = new BufferedWriter(osw);
	           

				bw.write(saveText);
				bw.flush();
				bw.close();
				
			}catch (Exception e) {
				saved = false;
			}
            
    	}else{
            try {
                file.createNewFile();
                
                FileOutputStream fos = new FileOutputStream(file, true);
	            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
	            BufferedWriter bw = new BufferedWriter(osw);
	            // A missing file is created holding a one-element JSON array with just this id. In
	            // this branch bm is not reloaded.
	            String str = "[{\"id\":\""+ id +"\"}]";

				bw.write(str);
				bw.flush();
				bw.close();
				
            }catch (Exception e) {
				saved = false;
            }
            
    	}
    	
    	return saved;
    }
}
