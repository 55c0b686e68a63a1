/*
 * Lists the user's bookmarked materials. onCreate reads bookmark.json from the cache directory
 * through BookmarkManager. If the file has entries, they are turned into MaterialList rows via
 * MaterialListManager and shown by a ListAdapter in "edit" mode; if not, an empty message appears
 * and both buttons are hidden. The edit and close buttons swap the adapter between "cancel" and
 * "edit" modes, re-reading the file each time and keeping the scroll position. Tapping a row opens
 * MaterialDetailActivity for that item.
 */
package jp.telvedex.catalog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.util.ArrayList;

import jp.telvedex.catalog.adapter.ListAdapter;

public class BookmarkActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	/**
	 * Created only when bookmarks exist at startup. edit_delete and cancel_delete use it, and the
	 * edit button is hidden when no bookmarks exist.
	 */
	private MaterialListManager mlm;
	
	private TextView noneView;
	private ImageView editView,cancelView;
	
	/**
	 * Kept so each mode switch can rebuild BookmarkManager from the file's current content.
	 */
	private String pn;
	private File dir;
	
	private TabbarView tabbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bookmark);
		
		tabbar = new TabbarView();
		tabbar.setDelegateActivity(this);
		listView = (ListView) findViewById(android.R.id.list);
		noneView = (TextView) findViewById(android.R.id.empty);
		editView = (ImageView) findViewById(R.id.btn_edit);
		cancelView = (ImageView) findViewById(R.id.btn_close);
		
		editView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
		
		pn = this.getPackageName();
		dir = this.getCacheDir();
		BookmarkManager bm = new BookmarkManager(pn,dir);
		// Null covers a missing or unreadable file, and length 0 covers a saved empty array; both
		// show the empty message.
		if(bm.bookmarks != null && bm.bookmarks.length != 0){
			
			String catalogID = CatalogDefine.catalogID;
			AssetManager assets = this.getResources().getAssets();
			mlm = new MaterialListManager(catalogID, assets);
			
			
			ArrayList<MaterialList> bml = mlm.getItems(bm);
			ListAdapter adapter = new ListAdapter(this,bml,mlm,pn,dir,"edit");
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	             public void onItemClick(
	                  AdapterView<?> parent, View view, int position, long id) {
			    	 
	                 ListView listView = (ListView) parent;
		    			
	                 MaterialList item = (MaterialList)listView.getItemAtPosition(position);
		    			
	                 item.printLog();
		    			
	                 Intent intent = new Intent(getApplicationContext(),jp.telvedex.catalog.MaterialDetailActivity.class);
		    			
	                 //以下のフラグはアクティビティを開始の時に必ずつけましょう！
	                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NO_ANIMATION);
	                 
	                 // The detail screen receives the id, "bookmark" as its mode, and a url built
	                 // from detailURL, the id and material_id. Example: id 12 and material 34 give
	                 // detailURL followed by "12/34".
	                 intent.putExtra("id", item.id);
	                 intent.putExtra("mode", "bookmark");
	                 intent.putExtra("url", CatalogDefine.detailURL + item.id + "/" + item.material_id);
		    			
	                 startActivity(intent);
	             }
	         });
			
			// Normal mode starts with only the edit button visible.
			cancelView.setVisibility(View.GONE);
			
		}else{
			
			noneView.setText("お気に入りの登録がありません。");
			editView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			
		}
		
		
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.tabbar_special:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusSpecial);
			break;
		case R.id.tabbar_recommend:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusRecommend);
			break;
		case R.id.tabbar_stylebook:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusStyleBook);
			break;
		case R.id.tabbar_home:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusHome);
			break;
		case R.id.tabbar_bookmark:
			tabbar.selectTabWithIndex(TabbarView.ViewStatusBookmark);
			break;
		case R.id.btn_edit:
			edit_delete();
			break;
		case R.id.btn_close:
			cancel_delete();
			break;
		
		default:
			break;
		}
		
	}
	
	
	/**
	 * Enters delete mode. It re-reads the bookmarks from disk, rebuilds the adapter in "cancel"
	 * mode, restores the first visible row so the list does not jump, swaps the buttons and sends
	 * an "edit"/"view" event.
	 */
	public void edit_delete() {
			
		int position = listView.getFirstVisiblePosition();
			
		BookmarkManager e_bm = new BookmarkManager(pn,dir);
			
		ArrayList<MaterialList> e_bml = mlm.getItems(e_bm);
		ListAdapter e_adapter = new ListAdapter(this,e_bml,mlm,pn,dir,"cancel");
			
		listView.setAdapter(e_adapter);
		listView.setSelection(position);
			
		editView.setVisibility(View.GONE);
		cancelView.setVisibility(View.VISIBLE);
		
		
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent(
							"edit", //category
							"view",    //action
							"",     //label
							null)            //value
							.build()
		);
	}
		
	/**
	 * Leaves delete mode. If the file still has entries, the "edit" adapter is rebuilt at the same
	 * scroll position and the edit button comes back. If not, the current adapter stays, the empty
	 * message is set and only the close button is hidden.
	 */
	public void cancel_delete() {
			
		BookmarkManager c_bm = new BookmarkManager(pn,dir);
		if(c_bm.bookmarks != null && c_bm.bookmarks.length != 0){
			int position = listView.getFirstVisiblePosition();
				
			ArrayList<MaterialList> c_bml = mlm.getItems(c_bm);
			ListAdapter c_adapter = new ListAdapter(this,c_bml,mlm,pn,dir,"edit");
				
			listView.setAdapter(c_adapter);
			listView.setSelection(position);
				
			cancelView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
				
		}else{		
			noneView.setText("お気に入りの登録がありません。");
			
			cancelView.setVisibility(View.GONE);
		}
	}
}
