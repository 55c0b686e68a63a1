/*
 * Tests the coupon screen's WebView page and the pass-code flow behind it. The main test starts
 * StubServerProcess, loads shop data, opens the page and fires onPageFinished. The activity then
 * checks the coupons and reports the result to the page through a javascript: URL. The test uses a
 * coupon through the page's bridge, enters a wrong shop code and then a right one on the keypad
 * dialog, and confirms. It checks the page update, the stored coupon id, the request in the server
 * log, and that a fresh start shows the coupon as used. Two smaller tests cover online coupon
 * links and a confirm dialog whose answer goes to a fragment.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jp.asics.v2.activity.ShopsTest.await;
import static com.jp.asics.v2.activity.ShopsTest.bridge;
import static com.jp.asics.v2.activity.ShopsTest.loadShops;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.jp.asics.v2.dialog.DialogConfirm_V2;
import com.jp.asics.v2.dialog.DialogPassCode_V2;
import com.jp.asics.v2.dialog.DialogRegisterShop;


import jp.telvedex.catalog.R;
import jp.telvedex.catalog.StubServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The coupon page: which coupons the server has, and using one in a shop by its pass code. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGift_V2Test {
    /**
     * Button ids indexed by digit value, so KEYS[c - '0'] maps a character from '0' to '9' to its
     * key.
     */
    private static final int[] KEYS = { R.id.btn_num_0, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3,
            R.id.btn_num_4, R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8, R.id.btn_num_9 };

    @Test
    public void couponIsActiveThenUsedInTheShopWhoseCodeIsEntered() throws Exception {
        // The coupon check and the use request go to the server; loadShops fills the shops that a
        // typed code has to match.
        StubServerProcess.ensureStarted();
        loadShops();
        ActivityGift_V2 activity = start();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view_gift));
        // the server holds coupon 4 of type 5, newer than the none used here
        assertEquals("javascript:activeCoupon5();", web.getLastLoadedUrl());

        bridge(web, "onCoupon5Click", "");
        // The code 99999 matches no shop, so a DialogRegisterShop with a non-empty message appears
        // instead of a confirm.
        type(activity, "99999");
        DialogRegisterShop refused = await(activity, DialogRegisterShop.class);
        assertTrue(((TextView) refused.getView().findViewById(R.id.txt_content)).getText().length() > 0);
        refused.getView().findViewById(R.id.container_ok).performClick();
        // Idling lets the dismissal run before the keypad is awaited again.
        shadowOf(Looper.getMainLooper()).idle();

        // The keypad is back after the refusal, so type can wait for it and enter a code that
        // matches a shop.
        type(activity, "12345");
        DialogConfirm_V2 confirm = await(activity, DialogConfirm_V2.class);
        String question = ((TextView) confirm.getView().findViewById(R.id.txt_content)).getText().toString();
        assertTrue(question, question.contains("ウォーキングストア 銀座"));
        confirm.getView().findViewById(R.id.btn_positive).performClick();
        // Confirming tells the page the coupon is used and stores coupon id 4 under the key for
        // type 5.
        assertEquals("javascript:isUsedCoupon5();", web.getLastLoadedUrl());
        assertEquals(4, activity.getSharedPreferences("com.jp.asics.v2", Context.MODE_PRIVATE)
                .getInt("LOCAL ID COUPON TYPE 5", 0));
        // The use request runs in the background, so the server log is polled for the URL and for
        // the JSON body with coupon_id 4, coupon_type 5, the typed pass code and a 200 status.
        await(() -> StubServerProcess.log().contains("https://retail01.example/app/public/coupon/action?data=")
                && StubServerProcess.log().contains("{\"data\":{\"coupon_id\":4,\"coupon_type\":5,\"pass_code\":\"12345\"}} -> 200"));

        // A new activity has to read the stored id and show the used state without the coupon
        // being used again.
        ShadowWebView again = shadowOf((WebView) start().findViewById(R.id.web_view_gift));
        assertEquals("javascript:isUsedCoupon5();", again.getLastLoadedUrl());
    }

    @Test
    public void onlineCouponOpensOnlyWebLinksInTheBrowser() throws Exception {
        ActivityGift_V2 activity = Robolectric.buildActivity(ActivityGift_V2.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view_gift));
        // the page that gets the bridge comes over https
        assertEquals("https://retail.example/catalog/webview_html/2-5.html", web.getLastLoadedUrl());
        // A mailto link must start no activity, while the https link below opens as ACTION_VIEW
        // with its URI unchanged.
        bridge(web, "onCouponOnline", "mailto:shop@store.example");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        bridge(web, "onCouponOnline", "https://www.store.example/coupon");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.store.example/coupon"), intent.getData());
    }

    @Test
    public void noClosesAConfirmWhoseAnswerGoesToAFragment() {
        ActivityGift_V2 activity = Robolectric.buildActivity(ActivityGift_V2.class).setup().get();
        // RETURN_TO_FRAGMENT makes the confirm answer to its target fragment, so a real fragment
        // is added to the activity first.
        Fragment target = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(target, "target").commit();
        Bundle arguments = new Bundle();
        arguments.putBoolean(DialogConfirm_V2.RETURN_TO_FRAGMENT, true);
        DialogConfirm_V2 confirm = new DialogConfirm_V2();
        confirm.setArguments(arguments);
        confirm.setTargetFragment(target, 1);
        confirm.show(activity.getSupportFragmentManager(), "confirm");
        // Idling commits the pending show, so getView is no longer null.
        shadowOf(Looper.getMainLooper()).idle();
        confirm.getView().findViewById(R.id.btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button must dismiss the dialog even when its answer goes to a fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirm"));
    }

    /** Opens the page and lets it finish loading, which starts the coupon check. */
    private static ActivityGift_V2 start() throws Exception {
        ActivityGift_V2 activity = Robolectric.buildActivity(ActivityGift_V2.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_gift);
        final ShadowWebView web = shadowOf(webView);
        // The Robolectric WebView runs no page, so onPageFinished is called by hand to start the
        // coupon check.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        // The check ends by loading a javascript: URL into the page, which is how the test knows
        // it is done.
        await(() -> web.getLastLoadedUrl().startsWith("javascript:"));
        return activity;
    }

    /** Presses the digits on the keypad that is showing. */
    private static void type(ActivityGift_V2 activity, String code) throws Exception {
        DialogPassCode_V2 keypad = await(activity, DialogPassCode_V2.class);
        for (char digit : code.toCharArray()) {
            // Any character other than a digit would index outside KEYS and throw.
            keypad.getView().findViewById(KEYS[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Once the full code is entered, the keypad that was shown must be closed; a new keypad
        // under the same tag is allowed.
        assertNotSame(keypad, activity.getSupportFragmentManager().findFragmentByTag(DialogPassCode_V2.class.getName()));
    }
}
