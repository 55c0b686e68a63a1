/*
 * Checks the catalog screen and its product row adapter on Robolectric. The first test reads the
 * loaded URL from the web view's shadow and calls the page's JavaScript bridge directly, as a page
 * script would. It then drives the header's left button against a history flag set on the shadow.
 * The second test inflates one adapter row and reads its text views.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jp.asics.v2.adapter.AdapterCatalogV2;
import com.jp.asics.v2.item.ItemProduct_V2;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import jp.telvedex.catalog.R;

/** The catalog page: its product links open the product detail, its back button walks the page history. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCatalog_V2Test {

    @Test
    public void pageBridgeOpensTheProductAndBackStepsThroughTheHistory() throws Exception {
        ActivityCatalog_V2 activity = Robolectric.buildActivity(ActivityCatalog_V2.class).setup().get();
        assertEquals("おすすめ商品", ((TextView) activity.findViewById(R.id.txt_title_actionbar)).getText().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view_catalog));
        assertEquals("https://retail01.store.example/catalog/webview_html/2-2.html", web.getLastLoadedUrl());

        // The bridge registered under the name Android is taken from the shadow and its handler
        // called by reflection; setAccessible lets the call through even when the bridge's class
        // isn't public.
        Object bridge = web.getJavascriptInterface("Android");
        Method click = bridge.getClass().getMethod("onItemClickListener", String.class);
        click.setAccessible(true);
        // The id passes unchanged into the shop detail id extra.
        click.invoke(bridge, "WK101");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProductDetail_V2.class.getName(), intent.getComponent().getClassName());
        assertEquals("WK101", intent.getStringExtra("shop detail id"));

        // The shadow reports history only as set here. With history, the button goes back one page
        // and the screen stays; without it, the screen finishes.
        web.setCanGoBack(true);
        activity.findViewById(R.id.btnLeft).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProductRowShowsItsNameDescriptionAndPrice() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ItemProduct_V2> items = new ArrayList<ItemProduct_V2>();
        items.add(new ItemProduct_V2("1", "WK101", "2", "ブランド", "ウォーキング", "", "軽い一足", "12000"));
        // getView with no view to reuse inflates a new row; the FrameLayout only serves as the
        // parent for its layout parameters.
        View row = new AdapterCatalogV2(context, items, context.getAssets(), "c1").getView(0, null, new FrameLayout(context));
        // Of the item's constructor arguments, the fifth is shown as the title, the seventh in
        // txt_product_id and the eighth as the price.
        assertEquals("ウォーキング", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("軽い一足", ((TextView) row.findViewById(R.id.txt_product_id)).getText().toString());
        assertEquals("12000", ((TextView) row.findViewById(R.id.txt_price)).getText().toString());
    }
}
