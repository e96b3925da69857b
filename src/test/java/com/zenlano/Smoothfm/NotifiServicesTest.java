/*
 * Robolectric tests of NotifiServices. They cover the stop action leaving the foreground, showing
 * a toast and killing the process, and muting HomeActivity.player while the phone rings or is off
 * hook. They also check that destroy drops the call listener and that HomeActivity stops the
 * service and player when destroyed. The player and Robolectric's killed-process record are shared
 * between tests, so both are reset after each one.
 */
package com.zenlano.Smoothfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotifiServicesTest {
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        ShadowProcess.clearKilledProcesses();
        if (HomeActivity.player != null) {
            HomeActivity.player.release();
            HomeActivity.player = null;
        }
    }

    @Test
    public void stopActionLeavesForegroundAndClosesApp() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        NotifiServices service = Robolectric.buildService(NotifiServices.class,
                new Intent(app, NotifiServices.class).setAction(Constants.ACTION.STOPFOREGROUND_ACTION))
                .create().startCommand(0, 1).get();
        // Runs work that the stop action posted before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals("Service Stoped", ShadowToast.getTextOfLatestToast());
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void callsMutePlayerAndIdleAfterACallRestoresIt() throws Exception {
        // A dead URL is enough here: the player exists and its volume can be read without any
        // audio arriving.
        HomeActivity home = HomeStreamTest.openHome(TestHost.deadUrl());
        home.findViewById(R.id.playbtn).performClick();
        HomeStreamTest.startedService();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(0f, HomeActivity.player.getVolume(), 0);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(0f, HomeActivity.player.getVolume(), 0);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1f, HomeActivity.player.getVolume(), 0);

        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(0f, HomeActivity.player.getVolume(), 0);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1f, HomeActivity.player.getVolume(), 0);

        // Without a preceding ringing or off-hook state, idle is expected to leave a volume of 0.5
        // untouched. Idle restores 1 only after a call.
        HomeActivity.player.setVolume(0.5f);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0.5f, HomeActivity.player.getVolume(), 0);
    }

    @Test
    public void secondStartThenDestroyLeavesNoCallListener() throws Exception {
        HomeActivity home = HomeStreamTest.openHome(TestHost.deadUrl());
        home.findViewById(R.id.playbtn).performClick();
        Robolectric.buildService(NotifiServices.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).startCommand(0, 2).destroy();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1f, HomeActivity.player.getVolume(), 0);
    }

    @Test
    public void leavingHomeStopsTheServiceAndThePlayer() throws Exception {
        // 3000 frames sent 10 ms apart keep the stream going for about 30 s, so it is still
        // playing when the activity is destroyed.
        try (TestHost host = new TestHost(3000, 10)) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            home.get().mellofmUrl = host.url();
            home.get().findViewById(R.id.playbtn).performClick();
            home.pause().stop().destroy();
            assertEquals(NotifiServices.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(Player.STATE_IDLE, HomeActivity.player.getPlaybackState());
            assertNotNull(HomeStreamTest.audio(app).getLastAbandonedAudioFocusListener());
        }
    }
}
