/*
 * Robolectric tests that HomeActivity's seek bar, volume icon and toasts follow the music stream
 * volume, and that the bar, the volume button and the volume keys change that volume. Each test
 * first calls openAt, which sets the volume and then builds a fresh activity into the shared home
 * field. The bar, icon and press helpers read that field, so they must run after openAt.
 */
package com.zenlano.Smoothfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest {
    AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    HomeActivity home;

    HomeActivity openAt(int volume) {
        // The volume is set before the activity is built so that its start-up reads this value.
        // ShadowToast is cleared so that later toast checks see only toasts from this opening.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        ShadowToast.reset();
        return home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    SeekBar bar() {
        return home.findViewById(R.id.seekbar);
    }

    int music() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Presses a volume key; the screen takes it, so the system does not move the volume again. */
    void press(int key) {
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
    }

    /** Which of vol0..vol3 the volume icon shows. */
    int icon() {
        ImageView volIcon = home.findViewById(R.id.volbtn);
        int[] icons = {R.drawable.vol0, R.drawable.vol1, R.drawable.vol2, R.drawable.vol3};
        for (int i = 0; i < icons.length; i++) {
            // Decoded pixels are compared because the view gives no resource id for its image; -1
            // means no icon matched.
            if (BitmapFactory.decodeResource(home.getResources(), icons[i])
                    .sameAs(((BitmapDrawable) volIcon.getDrawable()).getBitmap())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void startIconFollowsMusicVolume() {
        openAt(7);
        assertEquals(7, bar().getProgress());
        // At opening, 7 shows vol3 and 6 shows vol1, while in the bar test below both 6 and 7 fall
        // in the vol2 band.
        assertEquals(3, icon());
        openAt(6);
        assertEquals(6, bar().getProgress());
        assertEquals(1, icon());
        assertNull(ShadowToast.getTextOfLatestToast());
        openAt(0);
        assertEquals(0, icon());
        assertEquals("Your Volume is Mute", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movingBarSetsMusicVolumeAndIconBand() {
        openAt(7);
        // Each pair is {progress, expected icon index}, taken at band edges: 0 gives vol0, 1 to 4
        // vol1, 5 to 11 vol2 and 12 to 15 vol3.
        int[][] bands = {{0, 0}, {1, 1}, {4, 1}, {5, 2}, {11, 2}, {12, 3}, {15, 3}};
        for (int[] band : bands) {
            bar().setProgress(band[0]);
            assertEquals(band[0], music());
            assertEquals("icon at " + band[0], band[1], icon());
        }
    }

    @Test
    public void muteThenRestore() {
        openAt(9);
        // The first click saves 9 and mutes; the second click restores that saved 9 to both the
        // stream and the bar.
        home.findViewById(R.id.volbtn).performClick();
        assertEquals(0, music());
        assertEquals(0, bar().getProgress());
        assertEquals(0, icon());
        // The text is matched exactly, double space included.
        assertEquals("volume is  mute", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.volbtn).performClick();
        assertEquals(9, music());
        assertEquals(9, bar().getProgress());
    }

    @Test
    public void volumeKeysMoveBarOneStepWithinRange() {
        openAt(7);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(8, bar().getProgress());
        assertEquals(8, music());
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(7, music());
        // 15 is the top step here, so a further press up leaves 15 and a press down gives 14.
        bar().setProgress(15);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(15, music());
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(14, music());
        assertFalse(home.getSupportFragmentManager().isDestroyed());
        bar().setProgress(0);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, music());
        assertEquals(0, icon());
    }
}
