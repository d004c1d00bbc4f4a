/*
 * Robolectric tests of MenuActivity, driven through the consent and ads stubs. Each test sets the
 * consent state, launches the activity and then steps the paused main looper by hand. It reads the
 * stored ad preferences, the consent dialog, the interstitial log lines and the visibility of the
 * start button and progress bar. The stubs answer through posts to the main looper, so nothing
 * happens until idle() runs them; the interstitial answer is due only LOAD_MILLIS later.
 */
package com.dornetec.spray;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.dornetec.spray.ui.CircleCanvas;
import com.dornetec.spray.util.InterstitialHelper;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stub's getInstance keeps one object per application context, so settings made here,
     * including the unpersisted outside-EEA flag, reach every later getInstance call in the app.
     */
    private final ConsentInformation consent = ConsentInformation.getInstance(app);

    private static void idle(long millis) {
        // idleFor advances Robolectric's clock by the given time and runs the tasks that fall due:
        // idle(0) runs only tasks already due, while idle(InterstitialAd.LOAD_MILLIS) also runs
        // the delayed ad answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MenuActivity launch() {
        // setup() runs create, start and resume; idle(0) then delivers the consent update posted
        // meanwhile, but not the ad answer due a second later.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle(0);
        return activity;
    }

    private void goOffline() {
        // A null active NetworkInfo makes isConnected false in both stubs, so consent updates
        // report failure and ad loads fail with code 2.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Interstitial loads so far: each fails once the network is gone, and the menu logs it. */
    private int interstitialLoads() {
        // Going offline before idling turns every pending load into a failure, so each load
        // started so far produces exactly one log line.
        goOffline();
        idle(InterstitialAd.LOAD_MILLIS);
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    private Object adPreference(String key) {
        // Mode 0 is MODE_PRIVATE, the same file AdPreferences writes; a key that was never written
        // gives null.
        return app.getSharedPreferences("ad_preferences", 0).getAll().get(key);
    }

    private static boolean startShown(MenuActivity activity) {
        // Both views are checked, because start counts as shown only once the progress bar has
        // also been hidden.
        return activity.findViewById(R.id.startButton).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE;
    }

    @Test
    public void launchShowsProgressAndMovingSplashUntilPaused() throws Exception {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.startButton).getVisibility());
        View splash = controller.get().findViewById(R.id.particlesView);
        // Each frames() call draws into a fresh CircleCanvas, so first keeps its circles after the
        // next call.
        var first = CircleCanvas.frames(splash, 1);
        // Twenty milliseconds of real time must pass before the second frame, or the two frames
        // could be equal.
        Thread.sleep(20);
        assertFalse(first.isEmpty());
        assertNotEquals(first, CircleCanvas.frames(splash, 1));
        controller.pause();
        assertTrue(CircleCanvas.frames(splash, 1).isEmpty());
    }

    @Test
    public void outsideEeaStoresPersonalizedWithoutForm() {
        // Outside the EEA the menu stores personalized ads without showing a dialog, and exactly
        // one load is counted.
        consent.setOutsideEea(true);
        launch();
        assertEquals(1, interstitialLoads());
        assertEquals(true, adPreference("personalized_ads"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storedPersonalizedLoadsPersonalizedAds() {
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        MenuActivity activity = launch();
        // No extras bundle at all means the request asks for personalized ads.
        assertNull(InterstitialHelper.buildAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(1, interstitialLoads());
    }

    @Test
    public void storedNonPersonalizedLoadsNonPersonalizedAds() {
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        MenuActivity activity = launch();
        assertEquals(false, adPreference("personalized_ads"));
        // The stored NON_PERSONALIZED status becomes a false flag, and the request carries "npa" =
        // "1".
        assertEquals("1", InterstitialHelper.buildAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(1, interstitialLoads());
    }

    /**
     * With no stored status and the default in-EEA location, launching shows the consent dialog.
     * No ad load starts while it is open, and exactly one starts after a button is pressed.
     */
    private void chooseInForm(int button) {
        launch();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(0, interstitialLoads());
        // The stub's button listener stores the status and calls onConsentFormClosed
        // synchronously; idle(0) then runs anything posted from that callback.
        form.getButton(button).performClick();
        idle(0);
        assertFalse(form.isShowing());
        assertEquals(1, interstitialLoads());
    }

    @Test
    public void unknownConsentFormRecordsNonPersonalizedChoice() {
        // The negative button is the non-personalized option, recorded as -1 in ads_status.
        chooseInForm(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(-1, adPreference("ads_status"));
        assertEquals(false, adPreference("personalized_ads"));
    }

    @Test
    public void unknownConsentFormRecordsPersonalizedChoice() {
        // The positive button is the personalized option, recorded as 1 in ads_status.
        chooseInForm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, adPreference("ads_status"));
        assertEquals(true, adPreference("personalized_ads"));
    }

    @Test
    public void consentUpdateFailureStoresPersonalizedAndAdFailureShowsStart() {
        // Offline from the start: the consent update fails, the menu falls back to personalized
        // ads, and the failed ad load reveals the start button.
        goOffline();
        MenuActivity activity = launch();
        assertEquals(1, interstitialLoads());
        assertEquals(true, adPreference("personalized_ads"));
        assertTrue(startShown(activity));
    }

    @Test
    public void loadedInterstitialShowsStartWhichOpensSprayScreen() {
        consent.setOutsideEea(true);
        MenuActivity activity = launch();
        assertFalse(startShown(activity));
        // Staying online, the stub reports a loaded ad once LOAD_MILLIS passes, and only then is
        // start shown.
        idle(InterstitialAd.LOAD_MILLIS);
        assertTrue(startShown(activity));
        activity.findViewById(R.id.startButton).performClick();
        // Robolectric records the started intent instead of launching it, so the test checks its
        // target class.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startShowsWithinFourSecondsOfResumeWithoutAdAnswer() throws Exception {
        MenuActivity activity = launch();
        // The loop waits at most 120 × 50 ms = 6 s of real time. idle() runs only tasks already
        // due on the unadvanced Robolectric clock, so the one-second ad answer never arrives; the
        // empty log confirms that start appeared without it.
        for (int wait = 0; wait < 120 && !startShown(activity); wait++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(startShown(activity));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void shareSendsAppLink() {
        MenuActivity activity = launch();
        activity.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The shared intent is wrapped in a chooser titled "Share", and the plain-text send intent
        // is its EXTRA_INTENT.
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void moreAppsOpensMarketElseBrowserElseToast() {
        MenuActivity activity = launch();
        View moreApps = activity.findViewById(R.id.moreapps);
        moreApps.performClick();
        assertEquals(Uri.parse(activity.getString(R.string.market_developer_url)), shadowOf(activity).getNextStartedActivity().getData());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that no installed activity resolves. Neither the market link nor the browser link
        // resolves here, so the menu shows its toast.
        shadowOf(app).checkActivities(true);
        moreApps.performClick();
        assertEquals("Could not load developer page", ShadowToast.getTextOfLatestToast());

        Uri browser = Uri.parse(activity.getString(R.string.browser_developer_url));
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = browserApp.activityInfo.name = "browser";
        // Registering a resolver for exactly the browser VIEW intent lets that fallback succeed
        // while the market intent still fails.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, browser), browserApp);
        moreApps.performClick();
        assertEquals(browser, shadowOf(activity).getNextStartedActivity().getData());
    }
}
