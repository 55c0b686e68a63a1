/*
 * Robolectric tests for screens that are opened only by intent. ActivityBase screens must show
 * their header string and finish from the left button. Plain activities must show their topic as
 * the first view of the content root. ActivityWebViewCoordinateShoes_V2 takes its text from the
 * "TEST" extra. ActivityWebView loads the URL given in URL_WEB, keeps other links from replacing
 * it, and shows a loading dialog until the page has finished.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import jp.telvedex.catalog.R;

/** The info screens nothing in the app starts: each opens by its intent and shows its text. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void headerScreensShowTheirTitleAndCloseOnBack() {
        // Each row pairs an activity class with the string its header must show. The array holds
        // Object, hence the casts below.
        Object[][] screens = {
                { ActivityExplainSize_V2.class, R.string.explain_size },
                { ActivityIcon_V2.class, R.string.explain_icon },
                { ActivityMeasureFootSize.class, R.string.coordinate_shoes_v2 },
                { ActivitySupportShoes_V2.class, R.string.title_support_shoes_v2 },
                { ActivityWebViewCoordinateShoes_V2.class, R.string.coordinate_shoes_v2 } };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            ActivityBase activity = Robolectric.buildActivity((Class<ActivityBase>) screen[0]).setup().get();
            assertEquals(activity.getString((Integer) screen[1]), ActivityWalkingLife_V2Test.header(activity));
            activity.findViewById(R.id.btnLeft).performClick();
            // The class is used as the failure message, so it names the row that failed.
            assertTrue(screen[0].toString(), activity.isFinishing());
        }
    }

    @Test
    public void plainScreensShowTheirTopic() {
        Object[][] screens = {
                { ActivityLaces.class, R.string.laces },
                { ActivityNewestShoes.class, R.string.newest_shoes },
                { ActivityCorrectFittingShoes.class, R.string.correct_fitting_of_shoes },
                { ActivityFittingHeelShoes.class, R.string.fitting_heel_shoes },
                { ActivityFittingSandals.class, R.string.fitting_sandals } };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
            // android.R.id.content is the frame holding the views set through setContentView. Its
            // first child must be the TextView carrying the topic.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            assertEquals(activity.getString((Integer) screen[1]),
                    ((TextView) content.getChildAt(0)).getText().toString());
        }
        // ActivityTest is only checked to start without finishing.
        assertFalse(Robolectric.buildActivity(ActivityTest.class).setup().get().isFinishing());
    }

    @Test
    public void coordinateShoesPageTakesItsTextFromTheTestExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebViewCoordinateShoes_V2.class)
                .putExtra("TEST", "Page text");
        Activity activity = Robolectric.buildActivity(ActivityWebViewCoordinateShoes_V2.class, intent).setup().get();
        assertEquals("Page text", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void webViewLoadsItsUrlKeepsLinksOnItAndDropsTheLoadingDialog() {
        String url = "http://retail01.store.example/app/news.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)
                .putExtra(ActivityWebView.URL_WEB, url);
        ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        // Idling the main looper runs the posted commit of the loading dialog fragment, so it can
        // be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertLoading(activity, true);

        // Returning true means the client handles the link itself. The last loaded URL is
        // unchanged, so the other address was not passed to loadUrl.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/"));
        assertEquals(url, web.getLastLoadedUrl());
        // The shadow web view loads nothing, so the finish callback is called by hand, and the
        // looper is idled to run the dialog's dismissal.
        web.getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertLoading(activity, false);
    }

    /**
     * The dialog is tagged "DialogLoadingData". When shown, its txt_content must hold the loading
     * text; otherwise no fragment with that tag may remain.
     */
    private static void assertLoading(ActivityWebView activity, boolean shown) {
        Object dialog = activity.getSupportFragmentManager().findFragmentByTag("DialogLoadingData");
        if (shown) {
            View text = ((android.support.v4.app.DialogFragment) dialog).getView().findViewById(R.id.txt_content);
            assertEquals(activity.getString(R.string.loading_data), ((TextView) text).getText().toString());
        } else {
            assertNull(dialog);
        }
    }
}
