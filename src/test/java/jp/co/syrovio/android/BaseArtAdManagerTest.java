/*
 * Checks that BaseArtAdManager takes its app id and server URL from the application's manifest
 * meta-data, that updateConversion parses both referrer forms, and that a second manager built on
 * the same Context reads back what the first saved. Each test puts the meta-data in place through
 * Robolectric's package manager before any manager is constructed.
 */
package jp.co.syrovio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseArtAdManagerTest {

    /**
     * Replaces the whole meta-data Bundle in the test application's installed package info, so a
     * manager built afterwards sees this appId and a fixed server URL.
     */
    private Context withMetaData(String appId) {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(Constants.META_APP_ID, appId);
        metaData.putString(Constants.META_SERVER_URL, "https://ad.example");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        return context;
    }

    @Test
    public void webReferrerIsParsedAndReadBackByANewManager() {
        Context context = withMetaData("42");
        BaseArtAdManager manager = new BaseArtAdManager(context);
        assertEquals("42", manager.getAppId());
        assertEquals("https://ad.example", manager.getSeverUrl());

        // This is the query-string form, where _xuid and _xroute are picked out by key.
        manager.updateConversion("_xuid=u1&_xroute=r2");
        assertEquals("u1", manager.getXuid());
        assertEquals("r2", manager.getXroute());

        // A fresh manager on the same Context must return the same xuid, xroute and xuniq. So the
        // first manager must have stored them where the constructor reads them back.
        BaseArtAdManager next = new BaseArtAdManager(context);
        assertEquals("u1", next.getXuid());
        assertEquals("r2", next.getXroute());
        assertEquals(manager.getXuniq(), next.getXuniq());
    }

    @Test
    public void lineReferrerGivesDigestClickTimeAndRelationCodes() throws Exception {
        Context context = withMetaData("42");
        BaseArtAdManager manager = new BaseArtAdManager(context);
        // This is the LINE_ form, split on underscores: digest ab12, click time 1700, then a
        // URL-encoded tail that decodes to articleid=5&siteid=9 and supplies the article and site
        // ids.
        manager.updateConversion("LINE_ab12_1700_articleid%3D5%26siteid%3D9");
        assertTrue(manager.isLineConversion());
        assertEquals("ab12", manager.getDigest());
        assertEquals("1700", manager.getClickTime());
        assertEquals("5", manager.getArticleId());
        assertEquals("9", manager.getSiteId());

        // After a restart, with the LINE marker file in place, the saved fields are read back.
        context.openFileOutput(Constants.FILE_LIEN_CONVERSION, Context.MODE_PRIVATE).close();
        BaseArtAdManager next = new BaseArtAdManager(context);
        assertTrue(next.isLineConversion());
        assertEquals("ab12", next.getDigest());
        assertEquals("1700", next.getClickTime());
        assertEquals("9", next.getSiteId());
    }

    @Test
    public void invalidAppIdIsRefused() {
        // Three ids the constructor must reject: zero, a non-numeric string and a nine-digit
        // number. Each must throw IllegalStateException with exactly this message, and fail(appId)
        // names any id that got through.
        for (String appId : new String[] { "0", "abc", "123456789" }) {
            try {
                new BaseArtAdManager(withMetaData(appId));
                fail(appId);
            } catch (IllegalStateException e) {
                assertEquals("Invalid " + Constants.META_APP_ID, e.getMessage());
            }
        }
    }
}
