/*
 * Records the live MP3 stream at instring into a time-stamped file on external storage while a
 * chronometer shows the elapsed time. A folder button opens RecActivity, first showing an
 * interstitial ad if one has loaded. Start checks the WRITE_EXTERNAL_STORAGE permission. When it
 * is granted, Start stamps date, launches an Asyncdownload, starts the chronometer and swaps the
 * visible buttons. Stop cancels the task, resets the chronometer and restores the buttons. date is
 * set on the UI thread before execute and read by the background task to name the file. A banner
 * ad is loaded into HomeActivity.mAdView once ad initialization completes.
 */
package com.zenlano.Smoothfm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CaptureActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    Button startButton;
    Button stopButton,folderButton;
    private Chronometer chronometer;
    TextView captureTitle;
    Toolbar toolbar;
    String instring = "https://media-ssl.musicradio.com/SmoothLondonMP3";
    Asyncdownload asyncdownload;


    /**
     * Keeps startChronometer from resetting the base while already running. Stop clears it.
     */
    private boolean running;


    private String date;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Stays null until an ad loads and is set back to null after one is dismissed. While it is
     * null, the folder button opens RecActivity directly.
     */
    private AdManagerInterstitialAd adManagerInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        startButton = findViewById(R.id.startbotton);
        stopButton = findViewById(R.id.stoptbotton);
        folderButton = findViewById(R.id.folderbtn);
        captureTitle = findViewById(R.id.capturetitle);

        MobileAds.initialize(CaptureActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Runs only after the ads SDK reports initialization. The banner view is stored in
                // HomeActivity's static field.
                HomeActivity.mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                HomeActivity.mAdView.loadAd(adRequest);
            }
        });


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Record");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        // Set the ad reference to null so you don't show the ad a second time.
                        adManagerInterstitialAd = null;
                        // After the ad closes, navigation continues to RecActivity, the same
                        // destination as the no-ad path.
                        Intent intent = new Intent(CaptureActivity.this,RecActivity.class);
                        startActivity(intent);

                    }
                };

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        String ADMANAGER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        AdManagerInterstitialAd.load(this, ADMANAGER_AD_UNIT_ID, adRequest, new AdManagerInterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        // The adManagerInterstitialAd reference will be null until
                        // an ad is loaded.
                        adManagerInterstitialAd = interstitialAd;
                        adManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);

                    }

                    // On failure the field stays null, so the folder button skips the ad.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }

        });


        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                chronometer.stop();
                running = false;
                chronometer.setText("00:00:00");
                // cancel(true) sets the flag that the copy loop checks and interrupts the worker.
                // The loop ends after the read in progress, and the bytes copied so far stay in
                // the file.
                asyncdownload.cancel(true);
                folderButton.setVisibility(View.VISIBLE);
                captureTitle.setText("Click Start to begin recording your tune.");

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stamped before the permission check, so date is always fresh whenever a task
                // starts.
                recordDate();
                if (ContextCompat.checkSelfPermission(CaptureActivity.this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    asyncdownload = new Asyncdownload();
                    asyncdownload.execute(instring);
                    startChronometer();
                    stopButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    folderButton.setVisibility(View.GONE);
                    captureTitle.setText("Recording Started...");

                }else {
                    // Uses request code 1. The recording is not started in this branch.
                    ActivityCompat.requestPermissions(CaptureActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }


            }
        });


        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adManagerInterstitialAd != null) {
                    adManagerInterstitialAd.show(CaptureActivity.this);
                } else {
                    Intent intent = new Intent(CaptureActivity.this, RecActivity.class);
                    startActivity(intent);
                }
            }
        });

        chronometer = findViewById(R.id.chronometer);
        chronometer.setFormat("HH:MM:SS");
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {
                // Example: time = 3,725,000 ms gives h = 1, m = (3,725,000 − 3,600,000) / 60,000 =
                // 2 and s = (125,000 − 120,000) / 1000 = 5, so the text is "01:02:05". This text
                // replaces the chronometer's own formatted text on every tick.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();

                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String t = String.format("%02d", h) +":"+String.format("%02d", m) +":"+ String.format("%02d", s);
                cArg.setText(t);

                Log.i("chrom",String.format("%02d", h) +":"+String.format("%02d", m) +":"+ String.format("%02d", s));

            }


        });

    }

    /**
     * Only resets and starts the chronometer when it is not running, so a repeated start keeps the
     * elapsed time.
     */
    public  void startChronometer() {
        if (!running) {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            running = true;

        }
    }

    public void recordDate() {

                calendar = Calendar.getInstance();
                // The pattern uses only dashes and an underscore, so the stamp can go straight
                // into a file name without slashes or colons.
                dateFormat = new SimpleDateFormat("MM-dd-yyyy_HH-mm-ss");
                date = dateFormat.format(calendar.getTime());
                Log.i("chrom", date);

    }
    /**
     * An inner, non-static class, so it can read date and reach the activity's views through
     * runOnUiThread.
     */
    public class Asyncdownload extends AsyncTask<String, Void, Void> {


        @Override
        protected Void doInBackground(String... params) {
            String fileString = params[0];
            // The file is written directly in the root of shared external storage.
            String rootPath = Environment.getExternalStorageDirectory().toString();
            Log.i("Root location", "" + rootPath);

            HttpURLConnection connection = null;
            FileOutputStream fileOutputStream = null;

            try {
                URL url = new URL(fileString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // A second recording started within the same second gets the same name, and this
                // FileOutputStream truncates the existing file.
                fileOutputStream = new FileOutputStream( rootPath + "/" + "Smooth_rec_"+ date+".mp3");
                // Each read fills up to 20,480 bytes, and only bytesRead of them are written.
                byte[] buffer = new byte[20 * 1024];
                int bytesRead;
                // The live stream never ends on its own; stop when the task is cancelled
                while (!isCancelled() && (bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                    Log.i("size", String.valueOf(buffer.length));
                }

                // Reached when the task is cancelled or the stream ends.
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("YOUR_APP_LOG_TAG", "I got an error", e);
                // Unless Stop ended it, the screen stops recording as Stop does and says so.
                if (!isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // performClick runs Stop's handler on the UI thread, which resets the
                            // buttons and chronometer and sets its own title. The failure text is
                            // set afterwards so it is what stays shown.
                            stopButton.performClick();
                            captureTitle.setText("Recording failed. Please try again.");
                        }
                    });
                }
            } finally {
                // The connection and the file are released on both success and IOException.
                if (connection != null) {
                    connection.disconnect();
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Log.e("YOUR_APP_LOG_TAG", "I got an error", e);
                    }
                }
            }
            // The task has no result; the file on disk is its only output.
            return null;
        }

    }
}
