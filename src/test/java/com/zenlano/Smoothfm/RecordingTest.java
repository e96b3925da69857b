/*
 * Robolectric tests of recording a stream with CaptureActivity and playing recordings with
 * RecActivity. Recordings are files in external storage whose names contain Smooth_rec.
 * CaptureActivity writes them from the stream at instring, and RecActivity lists them in its
 * static list and plays the chosen one through its static mplayer, selectedPath and seekBar. Real
 * streaming comes from TestHost, while Robolectric's MediaPlayer takes every source's length from
 * the provider set before each test.
 */
package com.zenlano.Smoothfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    Application app = RuntimeEnvironment.getApplication();
    File root = Environment.getExternalStorageDirectory();

    @Before
    public void everyRecordingLastsTwoMinutesFive() {
        // The host's part: Robolectric's MediaPlayer plays a source only once it knows its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    File[] recordings() {
        // Matches the name part every recording carries, ignoring other files in the directory.
        return root.listFiles((dir, name) -> name.contains("Smooth_rec"));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void recordThenListAndPlayIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The host's part: the system shows the app's window, which Robolectric leaves hidden, so
        // that the chronometer ticks.
        ReflectionHelpers.callInstanceMethod(capture.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // 3000 frames sent 10 ms apart give about 30 s of stream, far longer than the recording
        // runs, so stop happens mid-stream.
        try (TestHost host = new TestHost(3000, 10)) {
            capture.instring = host.url();
            capture.findViewById(R.id.startbotton).performClick();
            assertEquals("Recording Started...", text(capture, R.id.capturetitle));
            assertEquals(View.VISIBLE, shown(capture, R.id.stoptbotton));
            assertEquals(View.GONE, shown(capture, R.id.startbotton));
            assertEquals(View.GONE, shown(capture, R.id.folderbtn));
            // 3.5 s of looper time moves the chronometer to 00:00:03.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            assertEquals("00:00:03", text(capture, R.id.chronometer));
            // The file is written off the main thread, so this waits until exactly one recording
            // exists and holds bytes.
            TestHost.loopUntil(() -> recordings().length == 1 && recordings()[0].length() > 0);

            capture.findViewById(R.id.stoptbotton).performClick();
            assertEquals("00:00:00", text(capture, R.id.chronometer));
            assertEquals(View.VISIBLE, shown(capture, R.id.folderbtn));
            // clientGone is set once a write to the client fails, so this waits until stopping has
            // closed the connection.
            TestHost.loopUntil(() -> host.clientGone);
        }
        File recording = recordings()[0];
        // The name is the prefix, then a date of two, two and four digits, then three two-digit
        // time fields, then .mp3.
        assertTrue(recording.getName().matches("Smooth_rec_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.mp3"));
        long size = recording.length();
        // The size is below the full 3000 × 417 = 1,251,000 bytes, so the file holds only part of
        // the stream.
        assertTrue(size > 0 && size < 3000 * TestHost.FRAME);
        Thread.sleep(200);
        // An unchanged size after 200 ms shows nothing is written after stop.
        assertEquals(size, recording.length());

        capture.findViewById(R.id.folderbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        RecActivity rec = Robolectric.buildActivity(RecActivity.class, opened).setup().get();
        assertEquals(recording.getName(), RecActivity.list.get(0).getTitle());
        View play = rec.findViewById(R.id.img2);
        play.performClick();
        assertEquals(recording.getAbsolutePath(), RecActivity.selectedPath);
        // Both the maximum and the total come from the 125000 ms the media info provider reports.
        assertEquals(125000, RecActivity.seekBar.getMax());
        assertEquals("02:05", text(rec, R.id.totaltime));
        assertEquals(1, play.getTag());
        // 2.5 s of playback moves the counter to 00:02. Tag 1 marks playing and tag 0 paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", text(rec, R.id.counter));
        play.performClick();
        assertEquals(0, play.getTag());
        assertFalse(RecActivity.mplayer.isPlaying());
    }

    @Test
    public void failedRecordingReturnsToStart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Nothing listens at a dead URL, so recording fails and the screen must return to its
        // start state.
        capture.instring = TestHost.deadUrl();
        capture.findViewById(R.id.startbotton).performClick();
        TestHost.loopUntil(() -> shown(capture, R.id.startbotton) == View.VISIBLE);
        assertEquals(View.GONE, shown(capture, R.id.stoptbotton));
        assertEquals("Recording failed. Please try again.", text(capture, R.id.capturetitle));
    }

    @Test
    public void startWithoutPermissionOnlyAsksForIt() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.startbotton).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(capture).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.VISIBLE, shown(capture, R.id.startbotton));
        // Asking for permission must not create any recording file.
        assertEquals(0, recordings().length);
    }

    @Test
    public void noRecordingsHidesPlayerAndShowsCloud() {
        RecActivity rec = Robolectric.buildActivity(RecActivity.class).setup().get();
        // With no recording files, the player area is expected to be hidden and the empty-state
        // image shown.
        assertEquals(View.GONE, shown(rec, R.id.playcontainer));
        assertEquals(View.VISIBLE, shown(rec, R.id.cloudimg));
    }

    File recording(String name) throws IOException {
        // Writes FRAME zero bytes under the given name, which is enough for RecActivity to list
        // the file.
        File file = new File(root, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[TestHost.FRAME]);
        }
        return file;
    }

    @Test
    public void unplayableRecordingIsNotPlayed() throws Exception {
        File broken = recording("Smooth_rec_broken.mp3");
        // Makes Robolectric's MediaPlayer throw this IOException when the file is set as its
        // source, so both the play button and the row tap meet a failing source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(broken)), new IOException("unreadable"));
        RecActivity rec = Robolectric.buildActivity(RecActivity.class).setup().get();
        // Idles so the list rows are laid out and the view holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        rec.findViewById(R.id.img2).performClick();
        ((RecyclerView) rec.findViewById(R.id.container)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(RecActivity.mplayer.isPlaying());
        // Tag 1 marks playing, so it must not be set after the failure.
        assertNotEquals(1, rec.findViewById(R.id.img2).getTag());
    }

    @Test
    public void rowOnSecondVisitPlaysItsOwnFileAndStopsOnNextTap() throws Exception {
        File first = recording("Smooth_rec_first.mp3");
        ActivityController<RecActivity> firstVisit = Robolectric.buildActivity(RecActivity.class).setup();
        firstVisit.get().findViewById(R.id.img2).performClick();
        MediaPlayer played = RecActivity.mplayer;
        // Destroying the first visit must release its player, leaving it in the END state.
        firstVisit.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        // With the first file deleted, a selection left over from the first visit would point at a
        // missing path.
        first.delete();
        File second = recording("Smooth_rec_second.mp3");
        RecActivity rec = Robolectric.buildActivity(RecActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) rec.findViewById(R.id.container)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(second.getName(), ((TextView) row.findViewById(R.id.AtmTitle)).getText().toString());
        row.performClick();
        assertEquals(second.getAbsolutePath(), RecActivity.selectedPath);
        // The first tap plays the row's own file and the second tap stops it.
        assertTrue(RecActivity.mplayer.isPlaying());
        row.performClick();
        assertFalse(RecActivity.mplayer.isPlaying());
    }
}
