/*
 * Shows the style book as a horizontal pager of pages that StyleBookAdapter builds from a
 * PersonManager, with the tab bar, a brand logo and an "n / total" page counter. onCreate takes
 * the starting page from the launching intent, either by looking up a material id or from a plain
 * page index. It then attaches the adapter and fills the header once by calling onSelected
 * directly. After that the adapter reports page changes to onSelected, which keeps send_page_id
 * current, and star taps to onStarClick, which opens the material detail screen.
 */
package jp.telvedex.catalog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import jp.telvedex.catalog.adapter.StyleBookAdapter;

public class StyleBookActivity extends Activity  implements StyleBookAdapter.ItemEventListener, View.OnClickListener {
	// 諸々クラス
    private ViewPager pagerView;
    private MaterialListManager mlm;
    private StyleBookAdapter adapter;
    // タブバー
    public TabbarView tabbar;
    
    // 画面横幅
    private int DEVICE_WIDTH = 0;
    // ページマージン的な値
	private int page_term = 0;
	// ページID
	private int page_id = 0;
	/**
	 * Index of the page last reported by onSelected, sent as "page_id" with the detail intent;
	 * page_id itself holds only the starting page.
	 */
	private int send_page_id = 0;
	//ホームから来た場合
	public boolean isHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stylebook);        

       	//---------- タブのセットアップ
    	tabbar = new TabbarView();
    	tabbar.setDelegateActivity(this);
    	        
        // viewpagerの処理
    	pagerView = (ViewPager) findViewById(R.id.pager);
    	pagerView.setOffscreenPageLimit(3);
    	
    	String catalogID = CatalogDefine.catalogID;
        AssetManager as = getResources().getAssets();
        String mode = "style";
        PersonManager pm = new PersonManager(getFilesDir().getPath() + "/current", as, mode, "coordinate");
        
        //メインデータ用マネージャー        
        mlm = new MaterialListManager(catalogID, as);
        
        // インテント受け取り
        Intent intent = getIntent();
       	String get_mode = intent.getStringExtra("mode");
       	// In "go_stylebook" mode the "id" extra is a material id. The loop scans every entry, and
       	// the last match sets page_id from its page_id string. With no match page_id stays 0, and
       	// a non-numeric page_id throws NumberFormatException.
       	if(get_mode != null && get_mode.equals("go_stylebook")) {
       		String id = intent.getStringExtra("id");
       		for(MaterialList ml:mlm.materiallists) {
       			if(ml.id.equals(id)) {
           			page_id = Integer.valueOf(ml.page_id); 
       			}
       		}
        } 
        else {
        	// Otherwise "id" is the page index itself, and it defaults to 0 when absent.
        	int id = intent.getIntExtra("id", 0);
    		page_id = id;
        }
        
        //----- adapterの適用
        adapter = new StyleBookAdapter(this , pm);
        pagerView.setAdapter(adapter);
        pagerView.setOnPageChangeListener(adapter);
        pagerView.setCurrentItem(page_id);
        // The item listener is attached only after setCurrentItem, so the starting page's logo and
        // counter come from this direct call.
        adapter.setItemEventListener(this);
        onSelected(adapter, page_id);
    }
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
    
	@Override
	public void onRestart() {
		super.onRestart();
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
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		WindowManager windowmanager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();
		if (disp != null) {
			DEVICE_WIDTH = disp.getWidth();
			// The pager height is scaled by 540/875, multiplying first so integer division loses
			// less, and subtracted from the width. For example, width 1080 and height 1400 give
			// 1080 - 864 = 216, applied below as a margin of -216 so neighbouring pages overlap.
			// This runs on every focus change, after layout has given the pager its height;
			// without a display the previous page_term is reused.
			page_term = DEVICE_WIDTH - pagerView.getHeight() * 540 / 875;
		}
		// 画面幅に合わせて負のページマージンを設定
		pagerView.setPageMargin(page_term * -1);
	}
	
	// View内のクリックを判定
	@Override
	public void onStarClick(StyleBookAdapter sender, View v) {
		// Only taps on a CheckView open details, and its star supplies the id extra as well as the
		// path used in both the URL and the analytics label. The screen then finishes itself, so
		// it leaves the back stack.
		if (v instanceof CheckView) {
			CheckView cView = (CheckView)v;	
			Intent intent = new Intent(getApplicationContext(), MaterialDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("id", cView.star.id);
       		intent.putExtra("mode","stylebook");
      		intent.putExtra("page_id", send_page_id);
       		intent.putExtra("url", "http://tpl.asics-catalog.jp/material/" + cView.star.id + "/" + cView.star.material_id);
			EasyTracker.getInstance(this).send(MapBuilder
      		      .createEvent("material", "view", "http://tpl.asics-catalog.jp/material/" + cView.star.id + "/" + cView.star.material_id, null)
      		      .build());
       		startActivity(intent);
       		finish();
       	}
    }

	// 選択ページのブランドロゴとページ番号を表示
	@Override
	public void onSelected(StyleBookAdapter sender, int index) {
		// For example, index 0 with 12 pages shows "1 / 12"; the logo resource comes from the
		// adapter for that index.
		ImageView logoView = (ImageView) findViewById(R.id.brand_logo);
		logoView.setVisibility(View.VISIBLE);
		logoView.setImageResource(sender.getBrandID(index));
		TextView number = (TextView) findViewById(R.id.page);
		String tmpString = String.valueOf(index + 1) + " / " + String.valueOf(sender.getCount());
		number.setText(tmpString);
		send_page_id = index;
	}

	//---------- タブのイベント処理
	@Override
	public void onClick(View v) {
		// The other tabs call finish before TabbarView starts the target; the activity still
		// serves as the launching context after finish is called.
		switch (v.getId()) {
         	case R.id.tabbar_home:
        		finish();
    			tabbar.selectTabWithIndex(TabbarView.ViewStatusHome);
            	break;
    		case R.id.tabbar_special:
    			finish();
    			tabbar.selectTabWithIndex(TabbarView.ViewStatusSpecial);
    			break;
            case R.id.tabbar_recommend:
            	finish();
    			tabbar.selectTabWithIndex(TabbarView.ViewStatusRecommend);
    			break;
            case R.id.tabbar_stylebook:
            	// 自分自身なので先頭ページへ戻す
        		pagerView.setCurrentItem(0);
        		break;
    		case R.id.tabbar_bookmark:
    			finish();
    			tabbar.selectTabWithIndex(TabbarView.ViewStatusBookmark);
    			break;
    		default:
    			break;
    	}
	}
}
