/*
 * Lists recordings found at the top level of external storage and plays the selected one through a
 * single play/stop button. onCreate wires the views and a RecyclerView over list, then
 * getDownloadedFile fills list and located_path in step. The button handler builds a MediaPlayer
 * for the path at selectedRec, sets the seek bar range and counterTimer from its duration, and
 * starts it. Playback state lives in static fields, and onDestroy releases the player and quits
 * counterTimer.
 */
package com.zenlano.Smoothfm;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnErrorListener {
    /**
     * Views, player and playback flags are static, so they belong to the class rather than to one
     * activity instance, and each onCreate replaces them.
     */
    static ImageView  nxbtn, prebtn, strtbtn;
    static SeekBar seekBar;
    static TextView starttxt, totaltxt;
    static MediaPlayer mplayer;
     static String selectedPath;
    static boolean isplaying;
    static boolean ispaused ;
    Records records;
    LinearLayout cloudimg, playerbar;
    Toolbar toolbar;
    /**
     * Indexes both located_path and list; it is never assigned in this class, so unless other code
     * sets it the button plays entry 0.
     */
    static int selectedRec;
    static ArrayList<Records> list;
    static AtmAdapter atmAdapter;
    static CounterTimer counterTimer;
    /**
     * Absolute paths of the found recordings, kept at the same positions as their Records entries
     * in list.
     */
    static ArrayList<String> located_path = new ArrayList<>();
    RecyclerView recordsRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec);
        nxbtn = findViewById(R.id.img1);
        strtbtn = findViewById(R.id.img2);
        prebtn = findViewById(R.id.img3);
        // This first player is released and replaced on the first play press, because the handler
        // rebuilds the player before playing.
        mplayer = new MediaPlayer();
        starttxt = findViewById(R.id.counter);
        totaltxt = findViewById(R.id.totaltime);
       
        seekBar = findViewById(R.id.seekbar1);
        counterTimer = new CounterTimer();
        cloudimg = findViewById(R.id.cloudimg);
        playerbar = findViewById(R.id.playcontainer);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Play Recordings");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         // Once the ads SDK finishes initializing, the banner in this layout is stored in
         // HomeActivity.mAdView, loaded with a default request and made visible.
         MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                 HomeActivity.mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    HomeActivity.mAdView.loadAd(adRequest);
                    HomeActivity.mAdView.setVisibility(View.VISIBLE);
            }
        });

        // Both collections are rebuilt on every onCreate, so a re-created activity rescans from
        // empty instead of appending duplicate entries to the static lists.
        list = new ArrayList<>();
        located_path = new ArrayList<>();
        recordsRecyclerView = findViewById(R.id.container);
        recordsRecyclerView.setHasFixedSize(true);

        // The adapter holds this same list object, which getDownloadedFile fills below.
        atmAdapter = new AtmAdapter(list);
        recordsRecyclerView.setAdapter(atmAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recordsRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        recordsRecyclerView.addItemDecoration(dividerItemDecoration);
        atmAdapter.notifyDataSetChanged();

        // Scanning fills list and located_path, and it hides the player bar when nothing is found.
        getDownloadedFile();



        strtbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // On API 23 and above the check only shows a toast when read access is already
                // held; the playback branch below runs either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), "Read permission granted",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // One button toggles playback: it releases the idle player and starts a new one,
                // and stops and resets the current one when playing.
                if (!mplayer.isPlaying()) {
                    // Releasing frees the previous player's resources, including one left idle by
                    // an earlier stop and reset, before a new instance takes its place.
                    mplayer.release();
                    mplayer = new MediaPlayer();
                    // located_path must hold at least selectedRec + 1 paths, or get throws.
                    File f = new File(located_path.get(selectedRec));
                        selectedPath = f.getAbsolutePath();
                        {
                           // API 24 and above set usage and content type through AudioAttributes;
                           // older versions use the music stream type.
                           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mplayer.setAudioAttributes(new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build());
                            } else {
                                mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            }
                            Log.i("Selected rec", selectedPath);
                            // The player keeps its audio attributes and is prepared on the file; a
                            // file that cannot be opened or decoded is not played.
                            try {
                                mplayer.setDataSource(getBaseContext(), Uri.fromFile(f));
                                mplayer.prepare();
                            } catch (IOException e) {
                                Log.e("Selected rec", "cannot play", e);
                                return;
                            }
                            // getDuration is in milliseconds, so the bar's range matches the track
                            // length; for example, a 90 s recording gives a max of 90000.
                            seekBar.setMax(mplayer.getDuration());

                            ispaused = false;
                            isplaying = true;
                            // counterTimer receives the same millisecond duration as the seek bar.
                            counterTimer.Input(mplayer.getDuration());

                            mplayer.start();

                            // The tag records the button's state: 1 while playing, 0 after a stop.
                            strtbtn.setTag(1);
                            strtbtn.setImageResource
                                    (R.drawable.apollo_holo_dark_pause);

                        }

                }

// stop and reset the media player
                else {
                    strtbtn.setTag(0);
                    strtbtn.setImageResource
                            (R.drawable.apollo_holo_dark_play);
                    // Stop then reset leaves the player idle; the next press releases it and
                    // builds another.
                    mplayer.stop();
                    mplayer.reset();

                }

            }


        });


    }

 



    /**
     * Leaving the screen ends its playback and countdown: a later visit makes a new player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        counterTimer.quit();
        mplayer.release();
    }

    /**
     * Logs only the extra code and returns false, which tells MediaPlayer the error was not
     * handled here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Log.d("mp prepared", String.valueOf(extra));

        return false;
    }

    /**
     * The three SeekBar callbacks do nothing, so the bar's position does not move the player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

 

    /**
     * Scans only the top level of external storage, not subfolders, and keeps every entry whose
     * name contains Smooth_rec anywhere, such as Smooth_rec_1.mp3 or my_Smooth_rec. Each match
     * adds its path to located_path and a Records built from its name to list, in the same order.
     */
    public void getDownloadedFile() {
        String path =
                String.valueOf(Environment.getExternalStorageDirectory());
        Log.d("Files", "Path: " + path);
        File directory = new File(path);
        File[] files;
        // listFiles returns null when the path is not a readable directory, which the check below
        // guards against.
        files = directory.listFiles();
        boolean foundfiles = false;
        if (directory.canRead() && files != null) {
            Log.d("Files", "Size: " + files.length);
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains("Smooth_rec")) {
                      foundfiles = true;
                    located_path.add(files[i].getAbsolutePath());
                    Log.i("atmlistener", files[i].getAbsolutePath());

                    Log.d("FILE", files[i].getName());
                    records = new Records(files[i].getName());
                    list.add(records);
                }
            }   if (!foundfiles)
            {
                // With no matches, the player bar is removed from the layout and the cloud
                // placeholder is shown instead.
                playerbar.setVisibility(View.GONE);
                cloudimg.setVisibility(View.VISIBLE);
            }
        } else {Log.d("Null?", "it is null");
            // An unreadable directory or a failed listing gets the same empty-state view.
            playerbar.setVisibility(View.GONE);
            cloudimg.setVisibility(View.VISIBLE );
        }
    }
}
