/*
 * Tests the style-book screen against the coordinate files that the before step copies into
 * current. Each test builds the activity through start with its own extras. It then checks which
 * page the pager opens on, the brand logo's resource, the next and back arrows, and the product
 * screen a page tap opens. firstPageAfterAChange reads what page 0 shows after its item is
 * replaced under a live pager.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jp.asics.v2.adapter.AdapterViewPagerCoordinate_V2;
import com.jp.asics.v2.item.ItemCoordinateHome_V2;
import com.jp.asics.v2.utils.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.telvedex.catalog.R;

/** The style-book pager over the bundled coordinate pages (style01..04, first stars WK101..WK104). */
@RunWith(RobolectricTestRunner.class)
public class ActivityCoordinateV2Test {

    /**
     * Runs before each test, so every test finds the bundled files under current in the app's
     * files folder.
     */
    @Before
    public void copyBundledFiles() throws Exception {
        // what the start screen does on first run
        FileUtils.doCopyAssets(RuntimeEnvironment.getApplication(), "first_files", "current");
    }

    @Test
    public void productIdOpensItsPageWhoseTapOpensTheProductOnce() {
        // The id is given in lower case, yet the detail extra reads WK103, so the lookup ignores
        // case; wk103 opens page index 2.
        ActivityCoordinateV2 activity = start(new Intent().putExtra(ActivityCoordinateV2.PRODUCT_ID, "wk103"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.runwalk, shadowOf(((ImageView) activity.findViewById(R.id.brand_logo))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_pager_indicator).getVisibility());

        // Each page's root is found by its position as tag, and base is the tappable area inside
        // it.
        View page = pager.findViewWithTag(2).findViewById(R.id.base);
        page.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProductDetail_V2.class.getName(), intent.getComponent().getClassName());
        assertEquals("WK103", intent.getStringExtra("shop detail id"));
        // A second tap on the same page starts nothing.
        page.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Next moves one page. On index 3, the last of four pages, the next arrow hides and back
        // shows.
        activity.findViewById(R.id.img_next).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.img_next).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_back).getVisibility());
    }

    @Test
    public void styleBookModeMapsTheMaterialToItsPage() {
        // In style-book mode the id extra picks the page: WK102 opens index 1.
        ActivityCoordinateV2 activity = start(new Intent().putExtra("mode", "go_stylebook").putExtra("id", "WK102"));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(R.drawable.pedala, shadowOf(((ImageView) activity.findViewById(R.id.brand_logo))
                .getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.img_back).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.img_back).getVisibility());
        // its word goes with it
        shadowOf(Looper.getMainLooper()).idle();
        // Widths only change after a layout pass, which the idle above runs.
        assertEquals(0, ((View) activity.findViewById(R.id.img_back).getParent()).getWidth());
    }

    @Test
    public void theCoordinatePagerShowsAReplacedItem() {
        ActivityCoordinateV2 activity = start(new Intent().putExtra(ActivityCoordinateV2.PRODUCT_ID, "wk101"));
        ArrayList<ItemCoordinateHome_V2> items = new ArrayList<ItemCoordinateHome_V2>();
        String current = new File(activity.getFilesDir(), "current").getPath();
        items.add(new ItemCoordinateHome_V2(current + "/home/cover01.png"));
        // 240 is the width page 0's bitmap must have after its item has been replaced.
        assertEquals(240, firstPageAfterAChange(activity, items,
                new AdapterViewPagerCoordinate_V2(activity.getSupportFragmentManager(), items), current));
    }

    /**
     * Shows a pager over the items, then puts style01 in place of the first item and gives the
     * width of the picture that page 0 shows.
     */
    static int firstPageAfterAChange(FragmentActivity activity, ArrayList<ItemCoordinateHome_V2> items,
            PagerAdapter adapter, String current) {
        ViewPager pager = new ViewPager(activity);
        // A fragment pager needs an id on its container, and generateViewId gives one no other
        // view uses. The pager is then attached to the content view so it is measured and laid
        // out.
        pager.setId(View.generateViewId());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager);
        // Setting the adapter and then running 100 ms of looper time lets the pager build page 0
        // from the first item.
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The adapter holds this same list, so replacing the entry and notifying is the change it
        // has to pick up; the second idle lets the pager rebuild its pages.
        items.set(0, new ItemCoordinateHome_V2(current + "/coordinate/style01.png"));
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Page 0 is found by its position as tag and must be an ImageView holding a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) pager.findViewWithTag(0)).getDrawable()).getBitmap().getWidth();
    }

    private static ActivityCoordinateV2 start(Intent extras) {
        // An explicit intent for the activity, with the test's extras copied onto it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCoordinateV2.class).putExtras(extras);
        ActivityCoordinateV2 activity = Robolectric.buildActivity(ActivityCoordinateV2.class, intent).setup().get();
        // The idle runs work the activity posted during setup, so the asserts see its result.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
