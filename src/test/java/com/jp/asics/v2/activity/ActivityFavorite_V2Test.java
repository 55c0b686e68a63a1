/*
 * Tests the favourites screen against rows put straight into the app database. setUp inserts two
 * products, marks only WK101 as a favourite and copies its image into the pictures folder. It then
 * starts the activity and waits until its list holds that one row. The tests read the row views,
 * click the row, delete a row in edit mode and run TaskDeleteFavorite directly. One test drives a
 * product page's JavaScript bridge and checks that the open list follows each bookmark change. The
 * database helpers and await come from ActivityProductDetail_V2Test.
 */
package com.jp.asics.v2.activity;

import static com.jp.asics.v2.activity.ActivityProductDetail_V2Test.await;
import static com.jp.asics.v2.activity.ActivityProductDetail_V2Test.call;
import static com.jp.asics.v2.activity.ActivityProductDetail_V2Test.favourites;
import static com.jp.asics.v2.activity.ActivityProductDetail_V2Test.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.task.TaskDeleteFavorite;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.telvedex.catalog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites list: rows from the database, opening a product, deleting, and the bookmark broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFavorite_V2Test {
    private ActivityFavorite_V2 activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        product("WK101", "Town 101", "12000");
        // WK102 is in the product table but is not a favourite, so it appears in the list only
        // once a test bookmarks it.
        product("WK102", "Light 102", "9800+税");
        insert("TABLE_PRODUCT_FAVOURITE", "product_id", "WK101");
        // The image is placed under the pictures folder, named by product id, so the row can show
        // WK101's image from this saved file.
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ProductImage/WK101.jpg");
        saved.getParentFile().mkdirs();
        // The source path is relative to the directory the tests run from.
        Files.copy(Paths.get("stubs/server/data/www/retail01.example/app/public/product/images/WK101.png"), saved.toPath());
        activity = Robolectric.buildActivity(ActivityFavorite_V2.class).setup().get();
        list = activity.findViewById(R.id.list_view_favorite);
        // The list may still be empty when setup returns, so await runs the main looper until the
        // single favourite appears.
        await(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void listsTheFavouriteWithItsSavedImageAndOpensItsDetail() throws Exception {
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("Town 101", text(row, R.id.txt_title));
        assertEquals("商品コード：WK101", text(row, R.id.txt_product_id));
        // The stored price 12000 is expected back with a yen sign, a thousands comma and a tax
        // suffix.
        assertEquals("¥ 12,000（+税）", text(row, R.id.txt_price));
        // The drawable is set asynchronously, so it is polled for rather than asserted at once.
        await(() -> ((ImageView) row.findViewById(R.id.img_item)).getDrawable() != null);

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProductDetail_V2.class.getName(), intent.getComponent().getClassName());
        // The product id travels under the "shop detail id" extra, the same key that productPage
        // uses.
        assertEquals("WK101", intent.getStringExtra("shop detail id"));
    }

    @Test
    public void editModeDeletesTheRowAndItsDatabaseEntry() throws Exception {
        activity.findViewById(R.id.btn_edit).performClick();
        // populateItems makes the ListView build its child rows, which getChildAt needs; the
        // adapter alone creates no children.
        shadowOf(list).populateItems();
        View delete = list.getChildAt(0).findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Both the adapter and the table are checked, so the delete must remove the favourite from
        // storage as well as from the list.
        assertEquals(0, favourites("WK101"));
    }

    @Test
    public void theDeleteTaskRemovesTheFavourite() throws Exception {
        new TaskDeleteFavorite().execute("WK101");
        // The task runs in the background, so the table is polled until the row is gone.
        await(() -> favourites("WK101") == 0);
    }

    @Test
    public void bookmarkingOnAProductPageAddsAndRemovesTheRow() throws Exception {
        // A second activity, the product page, is started while the favourites list stays open;
        // that list must pick up the change made on the page.
        Object page = productPage("WK102");
        call(page, "saveBookmark", "WK102");
        await(() -> list.getAdapter().getCount() == 2);
        // The new favourite is appended after WK101, at index 1.
        assertEquals("WK102", ((ItemProduct_V2) list.getAdapter().getItem(1)).getProductID());

        // Calling saveBookmark for a product that is already a favourite removes it, which leaves
        // WK102 alone at index 0.
        call(productPage("WK101"), "saveBookmark", "WK101");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("WK102", ((ItemProduct_V2) list.getAdapter().getItem(0)).getProductID());
    }

    /**
     * Starts a product page for the id and returns the object the page registered as its "Android"
     * JavaScript interface; assertNotNull fails the test if the page registered none.
     */
    private static Object productPage(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail_V2.class);
        intent.putExtra("shop detail id", productId);
        ActivityProductDetail_V2 page = Robolectric.buildActivity(ActivityProductDetail_V2.class, intent).setup().get();
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view_product_detail)).getJavascriptInterface("Android");
        assertNotNull(bridge);
        return bridge;
    }

    /**
     * The price is stored as the given text, so a value with a suffix is inserted unchanged.
     */
    private static void product(String id, String name, String price) {
        insert("TABLE_PRODUCT_DETAIL", "product_id", id, "product_name", name, "price", price);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
