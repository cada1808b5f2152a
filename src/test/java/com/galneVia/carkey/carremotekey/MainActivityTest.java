/*
 * Checks MainActivity's screen flow, its store link and when its full-screen ad appears, each test
 * starting from a fresh launch in the Before method. Views are judged with isShown, so a view
 * counts as hidden when it or any ancestor is hidden. Ad timing is read from the log records of
 * the MainActivity and InterstitialAd tags.
 */
package com.galneVia.carkey.carremotekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = Launcher.start();
    }

    private boolean shown(int id) {
        // isShown is false when the view or any ancestor is not visible, so a key inside a hidden
        // container counts as not shown.
        return activity.findViewById(id).isShown();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private long logged(String tag, String message) {
        // Logs collect over the whole test, so each count is cumulative and matches on the message
        // prefix only.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(message)).count();
    }

    @Test
    public void startShowsTheMenuOverHiddenKeysWithTheBanner() {
        assertTrue(shown(R.id.button1_start));
        assertTrue(shown(R.id.button2_more));
        assertFalse(shown(R.id.carkey1) || shown(R.id.carkey2) || shown(R.id.carkey3));
        assertTrue(activity.findViewById(R.id.adv_bottom) instanceof AdView);
        assertTrue(shown(R.id.adv_bottom));
    }

    @Test
    public void startButtonShowsTheCarChoice() {
        click(R.id.button1_start);
        // The menu must become INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu).getVisibility());
        assertTrue(shown(R.id.choose2));
    }

    @Test
    public void choosingACarShowsOnlyItsKey() {
        click(R.id.button1_start);
        click(R.id.choose2);
        assertFalse(shown(R.id.choose_layout));
        assertTrue(shown(R.id.key2_but1));
        assertFalse(shown(R.id.carkey1) || shown(R.id.carkey3));
    }

    @Test
    public void backReturnsToTheMenuAndThenFinishes() {
        click(R.id.button1_start);
        click(R.id.choose1);
        activity.onBackPressed();
        assertTrue(shown(R.id.button1_start));
        // choose_layout's own visibility is checked directly here rather than through isShown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_layout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreOpensTheStoreLink() {
        click(R.id.button2_more);
        // getNextStartedActivity returns the intent the click started, whose data must be the
        // market search link.
        assertEquals("market://search?q=pub:bigMStudio",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreFallsBackToTheWebStoreWhenNothingHandlesTheMarketLink() {
        // Only the web link gets a resolving activity.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:bigMStudio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market link fails and the click must fall back to the
        // web link.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.button2_more);
        // Only the data URI is compared, not the intent's action or target.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void everySecondAdTriggerShowsTheInterstitialOnceTheHandlerRuns() {
        click(R.id.button1_start);
        // Idling after the first trigger proves no ad work was queued by it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, logged("MainActivity", "showAd"));
        click(R.id.choose1);
        assertEquals(1, logged("MainActivity", "showAd"));
        // showAd is logged at once, but the interstitial only appears after the main looper runs,
        // so showing it is posted rather than done inline.
        assertEquals(0, logged("InterstitialAd", "shown"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logged("InterstitialAd", "shown"));
        // Back followed by another start press must log a second showAd and, after idling, a
        // second shown interstitial.
        activity.onBackPressed();
        click(R.id.button1_start);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logged("MainActivity", "showAd"));
        assertEquals(2, logged("InterstitialAd", "shown"));
    }
}
