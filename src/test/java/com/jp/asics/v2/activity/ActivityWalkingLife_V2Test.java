/*
 * Robolectric tests for two web-backed screens. ActivityWalkingLife_V2 loads its page and routes
 * both its left button and system back to the web view's history until nothing is left, then
 * finishes. ActivityCoordinateShoes_V2 lists fitting topics, and each row starts
 * ActivityFittingOfBoots with the row's title and a numbered page URL as extras. The header helper
 * is shared with InfoScreensTest.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import jp.telvedex.catalog.R;

/** The walking-life page and the fitting topics that lead to the fitting pages. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWalkingLife_V2Test {

    @Test
    public void walkingLifeShowsItsPageAndBackStepsThroughTheHistory() {
        ActivityWalkingLife_V2 activity = Robolectric.buildActivity(ActivityWalkingLife_V2.class).setup().get();
        assertEquals("ウォーキングライフ", ((TextView) activity.findViewById(R.id.txt_title_actionbar)).getText().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view));
        assertEquals("http://retail01.shoestore.example/store/webview_html/3_3.html", web.getLastLoadedUrl());

        // ShadowWebView reports whatever canGoBack is set to. With history present, both the left
        // button and back call goBack, giving two invocations, and the activity stays open.
        web.setCanGoBack(true);
        activity.findViewById(R.id.btnLeft).performClick();
        activity.onBackPressed();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, back finishes the activity instead of stepping the web view.
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachFittingTopicOpensItsPageWithItsTitle() {
        ActivityCoordinateShoes_V2 activity = Robolectric.buildActivity(ActivityCoordinateShoes_V2.class).setup().get();
        assertEquals(activity.getString(R.string.coordinate_shoes_v2), header(activity));
        ListView list = (ListView) activity.findViewById(R.id.list_view_coordinate_shoes);
        // Titles are in row order. Row i must open the page numbered i + 2, so row 0 opens page 02
        // and the last row, index 6, opens page 08.
        int[] titles = { R.string.measure_foot_size, R.string.newest_shoes, R.string.correct_fitting_of_shoes,
                R.string.fitting_heel_shoes, R.string.fitting_sandals, R.string.fitting_of_boots, R.string.laces };
        assertEquals(titles.length, list.getAdapter().getCount());
        // The intent is kept after the loop, so it holds the last row's page, the laces one, whose
        // URL ends in 08.
        Intent intent = null;
        for (int i = 0; i < titles.length; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(activity.getString(titles[i]), row.getText().toString());
            list.performItemClick(row, i, i);
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the activity its own click started.
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityFittingOfBoots.class.getName(), intent.getComponent().getClassName());
            assertEquals(activity.getString(titles[i]), intent.getStringExtra("title sub coordinate shoes"));
            assertEquals("http://retail.example/catalog/webview_html/3_3_0" + (i + 2) + ".html",
                    intent.getStringExtra("url"));
        }

        ActivityFittingOfBoots page = Robolectric.buildActivity(ActivityFittingOfBoots.class, intent).setup().get();
        assertEquals("靴ひもの結び方", header(page));
        assertEquals("http://retail.example/catalog/webview_html/3_3_08.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(R.id.btnLeft).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Reads lblTitleBar, the title bar shared by ActivityBase screens.
     */
    static String header(ActivityBase activity) {
        return ((TextView) activity.findViewById(R.id.lblTitleBar)).getText().toString();
    }
}
