/*
 * Shows a horizontally swiped pager of style coordinate pages, backed by a StyleBookAdapter over a
 * PersonManager that loads its data from the app's "current" files folder and the assets. The
 * start page comes from the intent: either a material-list ID mapped to its page_id, or a plain
 * int ID, optionally overridden by a product ID. onSelected keeps the back and next arrows, the
 * pager indicator, the brand logo and positionViewPager in step with the shown page. A star tap
 * opens product detail for the first star of that page. initVariables uses the views that
 * initViews looks up, so those must be set first.
 */
package com.jp.asics.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.item.ItemCoordinateHome_V2;
import com.jp.asics.v2.view.PagerIndicator_V2;

import java.io.File;
import java.util.ArrayList;

import jp.telvedex.catalog.MaterialList;
import jp.telvedex.catalog.MaterialListManager;
import jp.telvedex.catalog.PersonManager;
import jp.telvedex.catalog.R;
import jp.telvedex.catalog.adapter.StyleBookAdapter;

public class ActivityCoordinateV2 extends ActivityBase implements StyleBookAdapter.ItemEventListener{


    private ViewPager viewPager;
    private PagerIndicator_V2 pagerIndicator;
    private ArrayList<ItemCoordinateHome_V2> data;
    StyleBookAdapter styleBookAdapter;
    /**
     * Both start at 0 and are recomputed in onWindowFocusChanged; page_term becomes the negative
     * page margin of the pager.
     */
    private int DEVICE_WIDTH = 0;
    private int page_term = 0;
    private MaterialListManager mlm;
    private PersonManager pm;
    private int page_id = 0;
    /**
     * Blocks a second product-detail launch from repeated star taps until onResume clears it.
     */
    private boolean isStarClicked;
    private ImageView imgBack, imgNext;
    private static final int FIRST_ITEM = 0;
    private static final int MAX_PRODUCT = 9;
    /**
     * Index of the page last reported to onSelected; onStarClick reads it to pick the product.
     */
    private int positionViewPager = 0;
    /**
     * Intent extra key holding a product ID whose page should be shown first.
     */
    public static final String PRODUCT_ID = "PRODUCT ID";

    @Override
    protected int layoutId() {
        return R.layout.activity_coordinate_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        initHeader();
        setHeaderTitle(getResources().getString(R.string.collection));

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one instantiated.
        viewPager.setOffscreenPageLimit(3);
        pagerIndicator = (PagerIndicator_V2)findViewById(R.id.img_pager_indicator);

        imgBack = (ImageView)findViewById(R.id.img_back);
        imgNext = (ImageView)findViewById(R.id.img_next);

    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

        imgBack.setOnClickListener(onBackCoordinateListener);
        imgNext.setOnClickListener(onNextCoordinateListener);


        String catalogId = "c1";

        AssetManager assetManager = getResources().getAssets();
        String mode = "style";
        String model_coordinate = "coordinate";
        pm = new PersonManager(this.getApplicationContext().getFilesDir()
                .getPath() + File.separator + "current", assetManager, mode, model_coordinate);

        mlm = new MaterialListManager(catalogId, assetManager);

        // アクティビティの起動元IDを取得する
        Intent intent = getIntent();
        String get_mode = intent.getStringExtra("mode");

        // For "go_stylebook" the string id is matched against every material list; a later match
        // overwrites an earlier one, and no match leaves page_id at 0.
        if (get_mode != null && get_mode.equals("go_stylebook")) {
            String id = intent.getStringExtra("id");
            for (MaterialList ml : mlm.materiallists) {
                if (ml.id.equals(id)) {
                    page_id = Integer.valueOf(ml.page_id);
                }
            }
        } else {
            // Otherwise the int extra is the page index itself, defaulting to 0 when absent.
            int id = intent.getIntExtra("id", 0);
            page_id = id;
        }

        styleBookAdapter = new StyleBookAdapter(this, pm);
        viewPager.setAdapter(styleBookAdapter);
        viewPager.setOnPageChangeListener(styleBookAdapter);
        viewPager.setCurrentItem(page_id);
        styleBookAdapter.setItemEventListener(this);

        // Called directly so the arrows, logo and indicator match page_id even if no page-change
        // callback fires for the initial page.
        onSelected(styleBookAdapter,page_id);

        // One page hides the indicator, several pages show it with that count, and zero pages
        // leave it as the layout defines.
        if (styleBookAdapter.getCount() == 1){
            pagerIndicator.setVisibility(View.INVISIBLE);
        }else if (styleBookAdapter.getCount() > 1){
            pagerIndicator.setVisibility(View.VISIBLE);
            pagerIndicator.setData(styleBookAdapter.getCount());
        }

        // jump to the page of the given product, unless the ID is "-1"
        if (getIntent().hasExtra(PRODUCT_ID)){

            String productIdReceiver  = getIntent().getStringExtra(PRODUCT_ID);

            // "-1" means keep the page chosen above; any other ID jumps to the page found by
            // getPositionOfProduct.
            if (!productIdReceiver.equals("-1")){
                int pos = getPositionOfProduct(productIdReceiver);
                viewPager.setCurrentItem(pos);
            }
        }
    }

    /**
     * Scans pages in order and compares each page's first star ID case-insensitively; returns the
     * first match, or 0 when none matches, e.g. a product on the first star of page 3 of 5 gives
     * 3.
     */
    private int getPositionOfProduct(String productIdReceiver) {

        int size = styleBookAdapter.getCount();
        for (int i = FIRST_ITEM; i < size; i++){

            String productIDRow = pm.getPerson(i).stars[FIRST_ITEM].id;
            if (productIDRow.equalsIgnoreCase(productIdReceiver)){
                return i;
            }
        }

        return FIRST_ITEM;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = windowmanager.getDefaultDisplay();
        if(disp != null){
            DEVICE_WIDTH = disp.getWidth();
            // Integer math multiplies before dividing, e.g. width 1080 and pager height 1015 give
            // 1080 − 525 = 555, so the margin becomes −555.
            page_term = DEVICE_WIDTH
                    - ((viewPager.getHeight() * 525) / 1015);
        }
        // Runs even when no display is returned, reusing the previous page_term (0 on first
        // focus).
        viewPager.setPageMargin(-page_term);
    }


    @Override
    public void onStarClick(StyleBookAdapter sender, View v) {

        if (!isStarClicked) {
            isStarClicked = true;
            Intent intent = new Intent(getApplicationContext(), ActivityProductDetail_V2.class);
            // The detail screen gets the first star's ID of the current page under the "shop
            // detail id" key.
            intent.putExtra("shop detail id", pm.getPerson(positionViewPager).stars[FIRST_ITEM].id);

            // Analytics
            Tracker v3EasyTracker = EasyTracker.getInstance(this);
            // Logs the tap with the product ID as the event label before the detail screen starts.
            v3EasyTracker.send(MapBuilder.createEvent(
                    "ActivityCoordinateV2",    // Event category (required)
                    "onStarClick",  // Event action (required)
                    pm.getPerson(positionViewPager).stars[FIRST_ITEM].id,   // Event label
                    null)            // Event value
                    .build());

            startActivity(intent);
        }

    }

    @Override
    public void onSelected(StyleBookAdapter sender, int index) {
        ImageView logoView = (ImageView)findViewById(R.id.brand_logo);
        logoView.setVisibility(View.VISIBLE);
        // The adapter supplies the drawable resource of the brand for this page.
        logoView.setImageResource(sender.getBrandID(index));

        pagerIndicator.setCurrentIndex(index);
        positionViewPager = index;

        // Arrows are hidden at either end; with a single page both are hidden.
        if (index == FIRST_ITEM)
            imgBack.setVisibility(View.GONE);
        else
            imgBack.setVisibility(View.VISIBLE);

        if (index == styleBookAdapter.getCount() - 1)
            imgNext.setVisibility(View.GONE);
        else
            imgNext.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener onBackCoordinateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves one page back with animation; the arrow is hidden on the first page.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    };

    private View.OnClickListener onNextCoordinateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves one page forward with animation; the arrow is hidden on the last page.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables star taps once the user returns from the detail screen.
        isStarClicked = false;
    }
}
