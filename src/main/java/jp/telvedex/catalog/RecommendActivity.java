/*
 * Shows the recommendation screen. A spinner blocks it while a background thread builds a
 * RecommendManager over the network; the UI thread then fills a scroll view with one banner per
 * brand, each followed by that brand's items. A bar of up to six link buttons scrolls to each
 * brand, using heights measured at the first window focus. Tapping an item opens
 * MaterialDetailActivity. The tab bar handles navigation, and EasyTracker records activity starts,
 * stops, link views and item taps.
 */
package jp.telvedex.catalog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Arrays;

public class RecommendActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Both stay null until the posted Runnable assigns them on the UI thread. Link buttons get
	 * this activity as listener only then, so changeImage and scrollToBannerS run only after
	 * loading.
	 */
	RecommendManager rm;
	Recommend[] recommends;
	
	private TabbarView	tabbar;
	/**
	 * Static, so it is shared across instances of this activity. It is set to null after dismissal
	 * so a second dismiss is skipped.
	 */
	private static ProgressDialog waitDialog = null;
	private ImageView[] imageView;
	private View linkbar;
	private TextView noneView;
		
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted from the
	 * worker thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	LinearLayout scrollLayout;					// ListViewの代わりに ScrollViewの子に
	ScrollView scrollView;
	
	// バナー、アイテムそれぞれの縦幅（スクロール位置の算出用）
	int bannerHeight = 0;
	int itemHeight = 0;
	/**
	 * Keeps the banner and item heights from being measured more than once.
	 */
	boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("読み込み中...");
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the screen stays blocked until the posted Runnable dismisses the
		// dialog.
		waitDialog.setCancelable(false);
		waitDialog.show();
		
		tabbar = new TabbarView();
		tabbar.setDelegateActivity(this);
		
		// Six slots matched by position to the linkbar's first six children, which must be
		// ImageViews.
		imageView = new ImageView[6];
		noneView = (TextView) findViewById(android.R.id.empty);
		scrollView = (ScrollView) findViewById(R.id.container_item);
		// The ScrollView's single child is the LinearLayout that receives every banner and item
		// cell.
		scrollLayout = (LinearLayout) scrollView.getChildAt(0);
		ViewGroup bar = (ViewGroup) findViewById(R.id.linkbar);
		for (int i = 0; i < imageView.length; i++) {
			imageView[i] = (ImageView) bar.getChildAt(i);
		}
		
		String catalogID = CatalogDefine.catalogID;
		AssetManager as = this.getResources().getAssets();
		
		setRecommendsToScrollView(catalogID,as);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	@Override
	public void onRestart() {
        super.onRestart();
        // Passing 0 for both animations makes returning to this screen appear without a
        // transition.
        this.overridePendingTransition(0, 0);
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
	    // Takes child 0 as a banner and child 1 as an item, relying on the load having appended a
	    // banner followed by its first item before focus arrives.
	    if (scrollLayout!=null && isFirst){
	        bannerHeight = scrollLayout.getChildAt(0).getMeasuredHeight();
	        itemHeight = scrollLayout.getChildAt(1).getMeasuredHeight();
	        isFirst=false;
	    }
    }
    
    /**
     * Only the first recommends.length buttons are updated: the selected index gets the "on"
     * bitmap and the others "off".
     */
    public void changeImage(int id) {
    	for(int i = 0; i < recommends.length; i++) {
    		if(id == i) {
    			imageView[i].setImageBitmap(rm.bitmapsLinkButtonOn[i]);
    		} else {
    			imageView[i].setImageBitmap(rm.bitmapsLinkButtonOff[i]);
    		}
    	}
    }

    /**
     * The offset adds, for each earlier brand, one banner height plus its item count times the
     * item height. With bannerHeight 200, itemHeight 150 and brands of 3 and 2 items, position 2
     * scrolls to (200+450)+(200+300) = 1150.
     */
    public void scrollToBannerS(int bannerPosition) {
        int bannerOffset = 0;
        if(bannerPosition != 0){
            for (int i = 0; i <= bannerPosition -1; i++ ) {
            	bannerOffset += bannerHeight + (itemHeight * recommends[i].recommends.length);
            }
        }
        scrollView.smoothScrollTo(0, bannerOffset);
        changeImage(bannerPosition);
        // Position 0, and any position other than 1 to 4, keeps "running" as the event category.
        String link_name = "running";
        if(bannerPosition == 1) {
        	link_name = "training";
        } else if(bannerPosition == 2) {
        	link_name = "walking";
        } else if(bannerPosition == 3) {
        	link_name = "businessCasual";
        } else if(bannerPosition == 4) {
        	link_name = "kids";
        }
        EasyTracker.getInstance(this).send(
                MapBuilder.createEvent(
                        link_name,  // カテゴリ
                        "view",             // アクション
                        "",               // ラベル
                        null)               // 値
                .build());
    }

	//タブ押下
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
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
			// Clicks that are not tabs come from the link buttons, and a button's index in
			// imageView is its brand position.
			scrollToBannerS(Arrays.asList(imageView).indexOf(v));
			break;
		}
	}
	
	/**
	 * The network load runs on its own thread because Android rejects network I/O on the main
	 * thread. Results are handed back through mHandler so all view changes happen on the UI
	 * thread.
	 */
	public void setRecommendsToScrollView(final String catalogID,final AssetManager as) {
		
		Thread th = new Thread(new Runnable(){
			
			@Override
			public void run(){
				// The RecommendManager constructor does all downloads and leaves recommends null
				// on failure, which the branch below treats like an empty list.
				final RecommendManager nrm = new RecommendManager(catalogID, as);
				
				mHandler.post(new Runnable(){
					
					@Override
					public void run(){
						rm = nrm;
						recommends = rm.recommends;
						
				    	// With no data, the empty view shows a network message and the whole link
				    	// bar is hidden.
				    	if(recommends == null || recommends.length == 0) {
				    		noneView.setText("おすすめを表示できません。ネットワーク接続を確認して下さい。");
				    		
				    		linkbar = findViewById(R.id.linkbar);
				    		linkbar.setVisibility(View.GONE);
				    	} else {
					    	// UIスレッドでViewを作成する
					        for (int rb = 0 ; rb < recommends.length; rb++) {
					            // Cells are appended in order, a banner and then its items.
					            // scrollToBannerS depends on this order when it sums heights.
					            RecommendActivity.this.convertBannerView(rm,rb,scrollLayout);
					            for (int ri = 0 ; ri < recommends[rb].recommends.length; ri++) {
					                RecommendActivity.this.convertItemView(rm,rb,ri,scrollLayout);
					            }
					        }
					        // The loop indexes imageView with brand positions, so it relies on
					        // there being no more than six brands.
					        for (int i = 0; i < recommends.length; i++) {
					        	imageView[i].setImageBitmap(rm.bitmapsLinkButtonOff[i]);
					        	imageView[i].setOnClickListener(RecommendActivity.this);
					        }
					        // The first button starts selected, matching the initial scroll
					        // position at the top.
					        imageView[0].setImageBitmap(rm.bitmapsLinkButtonOn[0]);
					        
					        // 使わないリンクボタンを非表示にする
					        if(recommends.length == 5) {
					        	imageView[5].setVisibility(View.GONE);
					        } else if(recommends.length == 4) {
					        	imageView[5].setVisibility(View.GONE);
					        	imageView[4].setVisibility(View.GONE);
					        } else if(recommends.length == 3) {
					        	imageView[5].setVisibility(View.GONE);
					        	imageView[4].setVisibility(View.GONE);
					        	imageView[3].setVisibility(View.GONE);
					        } else if(recommends.length == 2) {
					        	imageView[5].setVisibility(View.GONE);
					        	imageView[4].setVisibility(View.GONE);
					        	imageView[3].setVisibility(View.GONE);
					        	imageView[2].setVisibility(View.GONE);
					        } else if(recommends.length == 1) {
					        	imageView[5].setVisibility(View.GONE);
					        	imageView[4].setVisibility(View.GONE);
					        	imageView[3].setVisibility(View.GONE);
					        	imageView[2].setVisibility(View.GONE);
					        	imageView[1].setVisibility(View.GONE);
					        } else if(recommends.length == 0) {
					        	imageView[5].setVisibility(View.GONE);
					        	imageView[4].setVisibility(View.GONE);
					        	imageView[3].setVisibility(View.GONE);
					        	imageView[2].setVisibility(View.GONE);
					        	imageView[1].setVisibility(View.GONE);
					        	imageView[0].setVisibility(View.GONE);
					        }
				    	}
						
					    // Runs on both paths, so the spinner is removed whether or not data
					    // arrived.
					    if (waitDialog != null) {
					        waitDialog.dismiss();
					        waitDialog = null;
					    }
					}
				});
			}
		});
		th.start();
	}

    // スクロールビューにバナーを追加
    private void convertBannerView(RecommendManager rManager, int bannerPosition, LinearLayout sl) {
    	View convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_banner, null);
        BannerViewHolder holder = new BannerViewHolder();

    	holder.brandBanner = (ImageView)convertView.findViewById(R.id.list_banner);
    	convertView.setTag(holder);

    	// bitmapsBanner shares index order with recommends, so the brand position selects the
    	// matching banner.
    	holder.imageBanner = rManager.bitmapsBanner[bannerPosition];
    	holder.brandBanner.setImageBitmap(holder.imageBanner);

    	sl.addView(convertView);
    }
    private static class BannerViewHolder {
        ImageView brandBanner;
        Bitmap imageBanner;
    }

    // スクロールビューに商品を追加
    private void convertItemView(RecommendManager rManager, final int bannerPosition, final int itemPosition, LinearLayout sl) {
    	final Recommend item = recommends[bannerPosition];
    	final Recommend.Recommends reco = item.recommends[itemPosition];
        View convertView = LayoutInflater.from(this).inflate(R.layout.cell_recommend, null);
        ItemViewHolder holder = new ItemViewHolder();

        holder.imageView = (ImageView)convertView.findViewById(R.id.image_item);
    	holder.itemName = (TextView)convertView.findViewById(R.id.text_name);
    	holder.itemPrice = (TextView)convertView.findViewById(R.id.text_price);
    	holder.itemCode = (TextView)convertView.findViewById(R.id.text_id);
    	holder.itemName.setTypeface(Typeface.DEFAULT_BOLD);
    	convertView.setTag(holder);

        // INVISIBLE rather than GONE keeps the line's space, so the last item keeps the same
        // height as the others, matching the single itemHeight used in scrollToBannerS.
        if(itemPosition + 1 == recommends[bannerPosition].recommends.length) {
        	convertView.findViewById(R.id.recommend_dotline).setVisibility(View.INVISIBLE);
        }
		if(holder.image != null && !holder.image.isRecycled()) {
	    	holder.image.recycle();
	    	holder.image = null;
	    }

        // Reads catalogID/list_image/<id>.png from assets; a missing file gives null and an empty
        // image.
        holder.image = rManager.getImage(reco.id);
    	holder.imageView.setImageBitmap(holder.image);
    	holder.itemName.setText(reco.name);
    	holder.itemPrice.setText(reco.price_nuki + "（+税）");
    	holder.itemCode.setText("商品コード：" + reco.id);
        // The click looks the item up again by brand and item position. It starts
        // MaterialDetailActivity with the item id, mode "recommend" and a URL built from id and
        // material_id, then sends a screen view named "RecommendMaterial".
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Recommend item = recommends[bannerPosition];
				item.printLog();
				
                Intent intent = new Intent(getApplicationContext(), MaterialDetailActivity.class);
                // CLEAR_TOP reuses an existing detail activity in the task instead of stacking a
                // new one; NO_ANIMATION suppresses the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("id", item.recommends[itemPosition].id);
                intent.putExtra("mode", "recommend");
                intent.putExtra("url", "http://content.example/material/" + item.recommends[itemPosition].id + "/" + item.recommends[itemPosition].material_id);
                startActivity(intent);
                
                // Analytics送信
            	Tracker easyTracker = EasyTracker.getInstance(getApplicationContext());
            	easyTracker.set("&cd","RecommendMaterial");
            	easyTracker.send(MapBuilder.createAppView().build());

			}
		});
        sl.addView(convertView);
    }

    private static class ItemViewHolder {
    	ImageView imageView;
    	TextView  itemName;
    	Bitmap    image;			
    	TextView  itemPrice;
    	TextView  itemCode;
    }
}
