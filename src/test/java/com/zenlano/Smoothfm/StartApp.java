/*
 * Prints what the first screens show instead of asserting anything: the splash text, the activity
 * the splash opened, the toolbar title, four text fields by resource name, every options menu item
 * and the volume bar's progress.
 */
package com.zenlano.Smoothfm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its launcher does, under Robolectric as the host: SplashScreen, its 4 s,
 * then the HomeActivity it opened, whose screen is printed. Run with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.spalshText)).getText());
        // Waits in real time past the splash's four seconds before idling, so its start is
        // recorded.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // HomeActivity is built with the exact intent the splash started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        System.out.println("Opened: " + next.getComponent().getShortClassName());
        System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        for (int id : new int[]{R.id.radioname, R.id.radiosgenre, R.id.radiostat, R.id.recbtn}) {
            System.out.println(home.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) home.findViewById(id)).getText());
        }
        android.view.Menu menu = shadowOf(home).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        // The maximum of 15 is fixed text; only the progress is read from the bar.
        System.out.println("Volume bar: " + ((SeekBar) home.findViewById(R.id.seekbar)).getProgress() + " of 15");
    }
}
