/*
 * Robolectric tests of HomeActivity's screen behaviour: the menu items for share, policy, rate and
 * records, the web fallback for rating, the delayed rate prompt, the Back-to-exit dialog chain,
 * the record and folder buttons, and the banner each screen publishes. The helpers next,
 * assertOpened and assertMarket read the activity starts Robolectric records on the application
 * after draining the main looper. Each call consumes one recorded start, so checks must follow the
 * order in which the screen starts them.
 */
package com.zenlano.Smoothfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Web address of the app's store page. The shared text and the web fallback for rating are
     * both expected to equal it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.zenlano.Smoothfm";
    Application app = RuntimeEnvironment.getApplication();

    Intent next() {
        // Drains queued main-looper work first, so that a start posted from a click handler is
        // recorded before it is read. The returned intent is removed from the recorded queue.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    void assertMarket() {
        Intent market = next();
        // Rating is expected to open the market: URI for this package, addressed to the store
        // app's package rather than to any viewer.
        assertEquals("market://details?id=com.zenlano.Smoothfm", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    DialogFragment rateAfterTenSeconds(ActivityController<HomeActivity> home) {
        // Moves the looper clock 11 s forward, so anything posted with a delay up to that long has
        // run. A null result from the tag lookup means no rate prompt was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        return (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("today is ");
    }

    @Test
    public void menuSharesPolicyRatesAndRecords() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = next();
        assertEquals("Choose App To Share Link", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share goes through a chooser, so the store link sits inside the wrapped
        // EXTRA_INTENT, not on the chooser itself.
        assertEquals(STORE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(home).clickMenuItem(R.id.action_policy);
        Intent policy = next();
        assertEquals(InfoActivity.class.getName(), policy.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(InfoActivity.class, policy).setup().get();
        // The content frame's first child is the inflated layout root, and that root's first child
        // is expected to be the text view holding policy_text.
        ViewGroup page = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(info.getString(R.string.policy_text), ((TextView) page.getChildAt(0)).getText().toString());

        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertMarket();
        shadowOf(home).clickMenuItem(R.id.action_records);
        assertOpened(RecActivity.class);
    }

    @Test
    public void rateFallsBackToWebWithoutStoreApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // checkActivities(true) makes a start that nothing resolves throw
        // ActivityNotFoundException. Since only the web intent is given a resolver, the market
        // intent fails and the web store page must be opened instead.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertEquals(STORE, next().getDataString());
    }

    @Test
    public void ratePromptAfterTenSecondsStoresRatingOnce() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        DialogFragment rate = rateAfterTenSeconds(home);
        ((RatingBar) rate.getView().findViewById(R.id.ratingsbar)).setRating(4);
        assertEquals(2, HomeActivity.sharedpreferences.getInt("NumRate", 0));
        assertMarket();

        // A fresh HomeActivity must not show the prompt again, because the rating stored under the
        // static sharedpreferences is still there.
        assertNull(rateAfterTenSeconds(Robolectric.buildActivity(HomeActivity.class).setup()));
    }

    @Test
    public void noRatePromptOnceTheScreenIsLeft() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Pausing before the delay has passed must keep the prompt from appearing.
        home.pause();
        assertNull(rateAfterTenSeconds(home));
    }

    AlertDialog exitChoice(HomeActivity home) {
        // Back is expected to add the exit fragment under the tag "exit now ". Its button then
        // dismisses it and calls goBack, whose choice becomes the latest dialog.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment exit = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("exit now ");
        exit.getView().findViewById(R.id.exitbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backMinimizeGoesHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The negative button must send the user to the home screen without finishing the
        // activity.
        exitChoice(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent main = next();
        assertTrue(main.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void backExitFinishesAndEndsProcess() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog choice = exitChoice(home);
        // System.exit asks the security manager for an exitVM permission. Refusing it turns the
        // exit into a SecurityException and keeps the test JVM alive, and catching that exception
        // is how the test observes the process being ended.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit");
                }
            }
        });
        try {
            choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if no exit was attempted.
            fail("process not ended");
        } catch (SecurityException exit) {
            assertTrue(home.isFinishing());
        } finally {
            // Cleared in finally, so later tests run without the refusing manager.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void recordAndFolderButtonsPassTheInterstitialOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two presses in a row must each open CaptureActivity, so whatever the first press shows
        // before opening must not stop the second. The folder button is then checked the same way
        // for RecActivity.
        home.findViewById(R.id.recbtn).performClick();
        assertOpened(CaptureActivity.class);
        home.findViewById(R.id.recbtn).performClick();
        assertOpened(CaptureActivity.class);

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.folderbtn).performClick();
        assertOpened(RecActivity.class);
        capture.findViewById(R.id.folderbtn).performClick();
        assertOpened(RecActivity.class);
    }

    @Test
    public void bannersLoadOnHomeCaptureAndRec() {
        for (Class<? extends Activity> screen : new Class[]{HomeActivity.class, CaptureActivity.class, RecActivity.class}) {
            // mAdView is static, so it is cleared before each screen to prove that this screen set
            // it to its own adView.
            HomeActivity.mAdView = null;
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertNotNull(HomeActivity.mAdView);
            assertSame(activity.findViewById(R.id.adView), HomeActivity.mAdView);
        }
    }
}
