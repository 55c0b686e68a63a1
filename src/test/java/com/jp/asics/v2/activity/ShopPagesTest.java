/*
 * Robolectric tests for the nearby-shops screen ActivitySearchWithGPS_V2 and the shop page
 * ActivityShopDetail_V2. Shops are put in the database by ShopsTest.loadShops, and location
 * providers are switched through ShadowLocationManager before each activity is built. A simulated
 * fix then drives the list and the map. Shop page actions are triggered by calling the page's
 * JavaScript bridge as its script would. The confirm helper answers the dialogs these actions
 * raise, after which the tests read the started intents. await, bridge and pageLoaded come from
 * ShopsTest.
 */
package com.jp.asics.v2.activity;

import static com.jp.asics.v2.activity.ShopsTest.await;
import static com.jp.asics.v2.activity.ShopsTest.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jp.asics.v2.dialog.DialogConfirm_V2;
import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;
import java.util.List;

import jp.telvedex.catalog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWebView;

/** The shops near the current location, and a shop's page: call, route and coupons. */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    @Test
    public void gpsScreenListsTheShopsWithin100kmNearestFirstAndOpensTheirPages() throws Exception {
        ShopsTest.loadShops();
        // Both providers are enabled before the activity is built, so it starts listening. The
        // returned shadow is used to feed it a fix.
        ShadowLocationManager location = providers(true, true);
        final ActivitySearchWithGPS_V2 activity = Robolectric.buildActivity(ActivitySearchWithGPS_V2.class).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6896);
        here.setLongitude(139.6917);
        here.setTime(System.currentTimeMillis());
        location.simulateLocation(here);
        final ListView list = activity.findViewById(R.id.listShop);
        // Header rows come before the shops, so the wait and the loop below both start counting at
        // getHeaderViewsCount.
        await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount());

        List<String> ids = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            ids.add(((ItemMyShop_V2) list.getItemAtPosition(i)).getShopID());
        }
        // Umeda, about 400 km away, is left out
        assertEquals("[a1002, a1001, a1005, a1003, a1004, a1006]", ids.toString());

        // The map fragment lives in the framework fragment manager under the tag "map", not in the
        // support one.
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentByTag("map")).getMap();
        assertEquals(35.6896, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(6, map.getMarkers().size());
        // Markers follow list order, so index 1 is the second-nearest shop, a1001. Its info window
        // shows the shop's name, and clicking the window opens that shop.
        Marker ginza = map.getMarkers().get(1);
        map.performMarkerClick(ginza);
        assertEquals("ウォーキングストア 銀座", ((TextView) map.getInfoWindow().findViewById(R.id.lblContent)).getText());
        map.performInfoWindowClick(ginza);
        assertEquals("a1001", openedShop(activity).getShopID());

        // The first row after the headers is the nearest shop, a1002.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        assertEquals("a1002", openedShop(activity).getShopID());

        // a later fix builds the list again: one marker a shop still
        activity.onLocationChanged(here);
        assertEquals(6, map.getMarkers().size());
    }

    @Test
    public void shopPageOpenedByTheIdOfAShopNotStoredHereOffersToRegisterIt() throws Exception {
        // loadShops is not called, so b2001 is not stored. The page still loads the shop's detail
        // address and then runs showButtonRegister.
        ActivityShopDetail_V2 activity = Robolectric.buildActivity(ActivityShopDetail_V2.class,
                new Intent().putExtra(ActivityShopDetail_V2.SHOP_ID, "b2001")).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_shop_detail);
        assertEquals("https://retail01.catalog.example/store/public/shop/detail/b2001", shadowOf(webView).getLastLoadedUrl());
        assertEquals("javascript:showButtonRegister();", ShopsTest.pageLoaded(activity).getLastLoadedUrl());
    }

    @Test
    public void gpsScreenTellsWhenGpsIsOff() throws Exception {
        providers(false, true);
        ActivitySearchWithGPS_V2 activity = Robolectric.buildActivity(ActivitySearchWithGPS_V2.class).setup().get();
        // With GPS off and network on, the no-GPS text is shown and the sliding layout is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_content_no_gps).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.slidingLayout).getVisibility());
    }

    @Test
    public void shopPageCallsAndShowsTheRouteAfterConfirmingAndOpensCoupons() throws Exception {
        ShopsTest.loadShops();
        providers(true, true);
        ActivityShopDetail_V2 activity = Robolectric.buildActivity(ActivityShopDetail_V2.class,
                new Intent().putExtra(ActivityShopDetail_V2.SHOP_ID, "a1001")).setup().get();
        ShadowWebView web = ShopsTest.pageLoaded(activity);

        // The call action asks for confirmation first. After OK, a call intent with the shop's
        // number is started.
        bridge(web, "onCallNumber", "a1001");
        confirm(activity, DialogConfirm_V2.class.getName());
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-0000-0001", call.getDataString());

        bridge(web, "onOpenGoogleMap", "a1001");
        String question = confirm(activity, DialogConfirm_V2.class.getName());
        assertTrue(question, question.contains("ウォーキングストア 銀座"));
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route uses the shop's coordinates to six decimals, followed by its name in
        // parentheses, as the destination.
        assertEquals("http://maps.google.com/maps?daddr=35.671700,139.765000 (ウォーキングストア 銀座)", route.getDataString());

        // The coupon action takes no shop, so an empty argument is passed.
        bridge(web, "onCallCoupon", "");
        assertEquals(ActivityGift_V2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routeAsksToTurnOnLocationWhenItIsOff() throws Exception {
        ShopsTest.loadShops();
        // With both providers off, the route raises a different dialog, tagged "DialogConfirm",
        // which leads to the location settings screen.
        providers(false, false);
        ActivityShopDetail_V2 activity = Robolectric.buildActivity(ActivityShopDetail_V2.class,
                new Intent().putExtra(ActivityShopDetail_V2.SHOP_ID, "a1001")).setup().get();
        bridge(ShopsTest.pageLoaded(activity), "onOpenGoogleMap", "a1001");
        assertEquals(activity.getString(R.string.confirm_turn_on_locaiton_content), confirm(activity, "DialogConfirm"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Location is switched on as a whole, and each provider is then set separately.
     */
    private static ShadowLocationManager providers(boolean gps, boolean network) {
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        return location;
    }

    /** Presses OK on the confirm dialog showing and gives back its question. */
    private static String confirm(final ActivityShopDetail_V2 activity, final String tag) throws Exception {
        // The question is read before the click, since the click dismisses the dialog. Idling
        // afterwards runs the work the click posted, such as starting an activity, before the
        // caller reads it.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        String question = ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString();
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    /**
     * Removes the next started intent, checks that it targets the shop page, and returns the shop
     * passed as "item_my_shop".
     */
    private static ItemMyShop_V2 openedShop(ActivitySearchWithGPS_V2 activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityShopDetail_V2.class.getName(), intent.getComponent().getClassName());
        return (ItemMyShop_V2) intent.getSerializableExtra("item_my_shop");
    }
}
