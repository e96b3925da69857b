/*
 * Robolectric tests of HomeActivity's stream playback against a local TestHost: play and stop, the
 * audio focus request and its listener, the foreground NotifiServices and its notification,
 * status-line texts, and error handling. openHome swaps in the test stream address, and
 * startedService starts the service from the intent the activity recorded. statusHistory records
 * status texts only from the moment it is attached, so it must be attached before play is pressed.
 * HomeActivity.player is static and outlives any activity, so it is released after every test.
 */
package com.zenlano.Smoothfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class HomeStreamTest {
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void releasePlayer() {
        if (HomeActivity.player != null) {
            HomeActivity.player.release();
            HomeActivity.player = null;
        }
    }

    static HomeActivity openHome(String url) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Overrides the stream address after setup; tests press play only after this.
        home.mellofmUrl = url;
        return home;
    }

    /** Starts NotifiServices with the intent HomeActivity started, as the system would. */
    static NotifiServices startedService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, started.getAction());
        ServiceController<NotifiServices> service = Robolectric.buildService(NotifiServices.class, started);
        // Flags 0 and startId 1 make this the service's first start.
        return service.create().startCommand(0, 1).get();
    }

    /** Every text the status line shows from now on, repeats folded. */
    static List<String> statusHistory(HomeActivity home) {
        List<String> seen = new ArrayList<>();
        ((TextView) home.findViewById(R.id.radiostat)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                // A text is added only if it differs from the last recorded one. For example,
                // buffering..., buffering..., Playing.. is kept as two entries.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s.toString())) {
                    seen.add(s.toString());
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return seen;
    }

    static ShadowAudioManager audio(Context context) {
        return shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    static String status(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.radiostat)).getText().toString();
    }

    @Test
    public void playStreamsWithNotificationAndSecondPressStops() throws Exception {
        // 40 frames sent with no delay make a short stream that soon ends, which the wait for
        // "ended" below relies on.
        try (TestHost host = new TestHost(40, 0)) {
            HomeActivity home = openHome(host.url());
            List<String> seen = statusHistory(home);
            View play = home.findViewById(R.id.playbtn);
            play.performClick();
            // The play button's tag is expected to be 2 while playing and 1 once stopped.
            assertEquals(2, play.getTag());
            ShadowAudioManager audio = audio(app);
            assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);

            NotifiServices service = startedService();
            Notification notification = shadowOf(service).getLastForegroundNotification();
            assertEquals(R.layout.status_bar, notification.contentView.getLayoutId());
            // apply inflates the notification's RemoteViews into real views, so its play button
            // can be clicked. That click must start the service with the stop action.
            View bar = notification.contentView.apply(app, new FrameLayout(app));
            bar.findViewById(R.id.status_bar_play).performClick();
            assertEquals(Constants.ACTION.STOPFOREGROUND_ACTION, shadowOf(app).getNextStartedService().getAction());

            // Pumps the looper and real time until the served frames run out and the status reads
            // ended.
            TestHost.loopUntil(() -> status(home).equals("ended"));
            assertEquals("buffering...", seen.get(0));
            assertTrue(seen.contains("Playing.."));

            play.performClick();
            // Lets queued player callbacks run before the state is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, play.getTag());
            assertEquals(Player.STATE_IDLE, HomeActivity.player.getPlaybackState());
            assertEquals("Stopped", status(home));
            assertNotNull(audio.getLastAbandonedAudioFocusListener());
            assertTrue(shadowOf(service).isForegroundStopped());
        }
    }

    @Test
    public void sourceErrorShowsSnackbarAndStopsForeground() throws Exception {
        // deadUrl refuses the connection, so the player fails at once with no server running.
        HomeActivity home = openHome(TestHost.deadUrl());
        List<String> seen = statusHistory(home);
        home.findViewById(R.id.playbtn).performClick();
        NotifiServices service = startedService();
        TestHost.loopUntil(() -> shadowOf(service).isForegroundStopped());
        TextView snack = home.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Please check you internet connection", snack.getText().toString());
        // The error text comes first; the player's move to idle then shows "Stopped" and play.
        assertEquals(Arrays.asList("buffering...", "Currently not available. ", "Stopped"), seen);
        assertEquals(1, home.findViewById(R.id.playbtn).getTag());
    }

    @Test
    public void audioFocusChangesSetVolumeOrStop() throws Exception {
        HomeActivity home = openHome(TestHost.deadUrl());
        home.findViewById(R.id.playbtn).performClick();
        // The listener given with the focus request is called directly to simulate focus changes.
        // The expected volumes are 0.2 when ducking, 0 on a transient loss and 1 on regaining
        // focus.
        AudioManager.OnAudioFocusChangeListener focus = audio(app).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, HomeActivity.player.getVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(0.0f, HomeActivity.player.getVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, HomeActivity.player.getVolume(), 0);
        Object held = audio(app).getLastAudioFocusRequest();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(Player.STATE_IDLE, HomeActivity.player.getPlaybackState());
        // Playing again after a permanent loss asks for focus anew.
        home.findViewById(R.id.playbtn).performClick();
        // getLastAudioFocusRequest returns the newest request, so a different object proves a
        // second request was made.
        assertNotSame(held, audio(app).getLastAudioFocusRequest());
    }
}
