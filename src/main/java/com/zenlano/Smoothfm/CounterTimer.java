/*
 * Drives the playback clock for RecActivity. Input stores a track length in milliseconds, and
 * startTimer shows it as the total time, then runs a one-second CountDownTimer. Each tick copies
 * the player's current position into the seek bar and the start text. Callers must set
 * RecActivity's static ispaused and isplaying flags before calling Input.
 */
package com.zenlano.Smoothfm;

import android.os.CountDownTimer;
import android.util.Log;

public class CounterTimer {
    private CountDownTimer countDownTimer;
    private long timeLeftInMilliSec;
    static boolean timerRunning;
    public static String message;
    public long positionMillis;
    long elapsedSeconds;

    public void Input(long milliseconds){
        this.timeLeftInMilliSec = milliseconds;

        startTimer();

    }

    public boolean showTotalTime(){
        // Example: 185,000 ms gives 3 minutes and 5 seconds, so the text is "03:05". The % 60
        // drops whole hours, so 3,725,000 ms shows as "02:05".
        int minutes1 = (int) ((timeLeftInMilliSec / 60000) % 60);
        int seconds1 = (int) (timeLeftInMilliSec / 1000) % 60;

        String timeline = String.format("%02d", minutes1)+":"+String.format("%02d",seconds1);
        RecActivity.totaltxt.setText(timeline);

        timerRunning = true;
        return true;
    }

    public void startTimer(){

        // No new countdown is created in these two cases; a running one is cancelled.
        if(RecActivity.ispaused){
            quit();
            return;

        }
        if (!timerRunning && !RecActivity.isplaying){
            quit();
            return;
        }

            if (!timerRunning){
                showTotalTime();
                Log.e("Timer","cancel countdown");
            }
            else if (timerRunning){
                showTotalTime();
            }


        // The countdown of an earlier track is cancelled before the new one starts.
        quit();
        // The countdown runs for the track length in 1000 ms steps. Each tick shows the player's
        // position, not the countdown's remaining time.
        countDownTimer = new CountDownTimer(timeLeftInMilliSec, 1000) {
            @Override
            public void onTick(long l) {
                updateTimer();

                // Example: length 185,000 ms and l = 175,000 give (185,000 − 175,000) / 1000 = 10
                // seconds.
                elapsedSeconds = (timeLeftInMilliSec-l) / 1000;

                RecActivity.starttxt.setText(message);
            }

            @Override
            public void onFinish() {
                Log.e("finish","countdown");

            }
        }.start();
    }

    public void quit(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    public void updateTimer(){
       positionMillis = RecActivity.mplayer.getCurrentPosition();
        int minutes = (int) ((positionMillis / 60000) % 60);
        int seconds = (int) (positionMillis / 1000) % 60;

        RecActivity.seekBar.setProgress( RecActivity.mplayer.getCurrentPosition());

        message = String.format("%02d", minutes)+":"+String.format("%02d",seconds);

        Log.e("finish",message);


    }


}
