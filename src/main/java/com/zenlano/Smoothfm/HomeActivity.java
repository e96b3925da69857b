/*
 * Plays one fixed internet audio stream through ExoPlayer, drives the system music volume from a 0
 * to 15 seekbar, an icon and the hardware volume keys, and shows banner and interstitial ads plus
 * a delayed rating dialog. The play button keeps its state in its view tag: 1 means stopped and 2
 * means playing. A press on tag 1 requests audio focus, builds a new player and starts
 * NotifiServices; a press on tag 2 stops the player, gives up focus and broadcasts the stop
 * action. The seekbar listener, mute() and onKeyDown share the volume state through currentVol and
 * the static currentVolume, and player callbacks update the status text and reset the button. A
 * "close_app" broadcast ends the whole process.
 */
package com.zenlano.Smoothfm;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

public class HomeActivity  extends AppCompatActivity implements Player.EventListener {
    TextView rName, rGenre , rStats;
    SeekBar seekBar;
    ImageView pbtn,volIcon;
    AudioManager audioManager;
    /**
     * Stream level saved before muting and restored by mute(); it is static, so it is shared by
     * every instance of this activity. onCreate first fills it from the live music stream.
     */
    static int currentVolume;
    /**
     * Last level written through the seekbar or the keys; mute() reads it to choose between muting
     * (1 or more) and restoring (0).
     */
    int currentVol;
    ConstraintLayout streamLayout;
    /**
     * The stream address that each press of play loads into a new media source.
     */
    String mellofmUrl="https://media-ssl.musicradio.com/SmoothLondonMP3";

    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;

    private RenderersFactory renderersFactory;
    private ExoTrackSelection.Factory trackSelectionFactory;
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    private MediaSource mediaSource;

    /**
     * True while audio focus is held; requestAudioFocus asks the system only when this is false.
     */
    private boolean mAudioFocusGranted = false;

    /**
     * Static, so the player outlives a single activity instance; onResume and onDestroy check it
     * for null before using it.
     */
    static SimpleExoPlayer player;
    /**
     * Opened in onCreate; the rating check reads its "NumRate" entry.
     */
    public static SharedPreferences sharedpreferences;
    ExitFragment exitFragment;
    Toolbar toolbar;
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Passed as the fallback to getInt when "NumRate" has no stored value.
     */
    public static int Numrate;
    /**
     * Assigned only inside the MobileAds initialization callback, so it stays unset until that
     * callback runs.
     */
    static AdView mAdView;
    /**
     * Flips between 0 and 1 each time playback is started from the play button.
     */
    int numClick=0;
    /**
     * Null until an interstitial finishes loading and set back to null once it is dismissed; the
     * record button tests it to pick its path.
     */
    private AdManagerInterstitialAd adManagerInterstitialAd;
    Button recordButton;

    public static RateFragment rateFragment;

    private static final String TAG = "AudioFocus";

    /**
     * Finds the views, sets up fonts, ads, volume controls and the play button. Every listener
     * below is attached here, so each one depends on the views found first.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        streamLayout = findViewById(R.id.activity_stream);

        rName = findViewById(R.id.radioname);
        rGenre = findViewById(R.id.radiosgenre);
        rStats = findViewById(R.id.radiostat);
        seekBar = findViewById(R.id.seekbar);
        pbtn = findViewById(R.id.playbtn);
        volIcon = findViewById(R.id.volbtn);
        toolbar = findViewById(R.id.toolbar);
        recordButton=findViewById(R.id.recbtn);
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        // Changes fonts
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Cambay-Regular.ttf");

        // All three text views get the same asset font and black text.
        rName.setTypeface(typeface);
        rName.setTextColor(Color.BLACK);
        rStats.setTypeface(typeface);
        rStats.setTextColor(Color.BLACK);
        rGenre.setTypeface(typeface);
        rGenre.setTextColor(Color.BLACK);
        toolbar.setTitle("Your Strong Songs");
        // The title is set on the toolbar before it becomes the action bar.
        setSupportActionBar(toolbar);
        // Receiver for the "close_app" broadcast.
        IntentFilter intentFilter = new IntentFilter("close_app");
        // Paired with the unregisterReceiver call in onDestroy; without that call the registration
        // would outlive the activity.
        registerReceiver(mReceiver, intentFilter);





        // The banner load and the rating timer both wait for SDK initialization, so neither starts
        // until this callback runs.
        MobileAds.initialize(HomeActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {


                mAdView=findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                // This editor is never committed, so nothing in this block writes the preferences.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // With no stored value, getInt returns Numrate. Any result below 1 starts a 10
                // second timer that ticks once a second, and only onFinish does any work.
                if(sharedpreferences.getInt("NumRate", Numrate)< 1) {
                    Log.i("Numrateee",String.valueOf(sharedpreferences.getInt("NumRate", Numrate)));
                    new CountDownTimer(10000, 1000) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {

                            // A DialogFragment shown after the activity has saved its state
                            // throws. The RESUMED check shows the rating dialog only while the
                            // activity is in the foreground; if the user has left, the dialog is
                            // skipped for this run.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

                                rateFragment = new RateFragment();
                                rateFragment.show(getSupportFragmentManager(), "today is ");

                            }


                        }
                    }.start();
                }














            }
        });


        // When the ad is dismissed, this callback clears the reference and then opens
        // CaptureActivity, so a shown ad still ends on the capture screen.
        final FullScreenContentCallback fullScreenContentCallback
                = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Set the ad reference to null so you don't show the ad a second time.
                adManagerInterstitialAd = null;
                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                startActivity(intent);

            }
        };

        // On success the ad is stored and given the callback above. A failed load leaves the field
        // null, and the record button then opens CaptureActivity directly.
        AdManagerInterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The mAd reference will be null until
                        // an ad is loaded.
                        adManagerInterstitialAd = interstitialAd;

                        adManagerInterstitialAd.setFullScreenContentCallback(
                                fullScreenContentCallback);

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });

    //Interstial ends


        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show the ad if it's ready.
                if (adManagerInterstitialAd != null) {
                    // This branch does not start CaptureActivity itself; the dismissal callback
                    // does that when the ad closes.
                    adManagerInterstitialAd.show(HomeActivity.this);
                } else {

                    // Ad is not ready, take default action
                    Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                    startActivity(intent);
                }
            }
        });


     // Used AudioManager to control volume
        audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The live music stream level is the starting point for the bar, the icon and the saved
        // level.
        currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Progress values go straight to setStreamVolume as stream indexes, so 0 to 15 is the full
        // range of levels this screen can set.
        seekBar.setMax(15);
        // The seekbar listener is attached only further down, so these setProgress calls change
        // neither the stream nor the icon. That keeps the thresholds here apart from the
        // listener's: at level 9 this block shows vol3, while a later move to 9 through the
        // listener shows vol2.
        if(currentVolume>=7)
        {
            seekBar.setProgress(currentVolume);
            volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
        }else if(currentVolume>=1)
        {
            volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
            seekBar.setProgress(currentVolume);
        }
        else
        {
            // A level of 0 at start-up only shows the mute toast; the stream is left as it is.
            Toast.makeText(HomeActivity.this,"Your Volume is Mute",Toast.LENGTH_LONG).show();
            seekBar.setProgress(0);
            volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol0));
        }



        // Both branches call mute(). The first branch first copies the live stream level into
        // currentVol, so mute() sees a level of at least 1 and mutes, even if the seekbar was
        // never touched.
        volIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentVolume>=1)
                {
                    currentVol=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    mute();
                }
                else
                {
                    mute();
                }
            }
        });
        //Need to improve code

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("volume",Integer.toString(progress));
                // Every progress change is written to the music stream with no flags, so no system
                // volume UI appears. This includes the programmatic setProgress calls in mute()
                // and onKeyDown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
                // Icon bands: 0 gives vol0, 1 to 4 give vol1, 5 to 11 give vol2 and 12 to 15 give
                // vol3. Every case also records the level in currentVol; any progress outside 0 to
                // 15 matches no case.
                switch (progress){

                    case 0:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol0));
                        currentVol=progress;
                        break;

                    case 1:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
                        currentVol=progress;
                        break;
                    case 2:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
                        currentVol=progress;
                        break;
                    case 3:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
                        currentVol=progress;
                        break;
                    case 4:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
                        currentVol=progress;
                        break;
                    case 5:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                        currentVol=progress;
                        break;
                    case 6:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                        currentVol=progress;
                        break;
                    case 7:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                        currentVol=progress;
                        break;
                    case 8:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                        currentVol=progress;
                        break;
                    case 9:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                        currentVol=progress;
                        break;
                    case 10:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                        currentVol=progress;
                        break;
                    case 11:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                        currentVol=progress;
                        break;
                    case 12:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                        currentVol=progress;
                        break;
                    case 13:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                        currentVol=progress;
                        break;
                    case 14:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                        currentVol=progress;
                        break;

                    case 15:
                        volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                        currentVol=progress;
                        break;


                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });






        // Starts in the stopped state with tag 1; onPlayerStateChanged and onResume reset to the
        // same icon and tag.
        pbtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.play2));
        pbtn.setTag(1);

        Log.i("resume","create1");
        pbtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The tag is only ever set to the Integer 1 or 2 in this code, so the unboxing
                // cast always applies.
                int status = (Integer) v.getTag();
                if(status == 1) {
                    // The returned focus result is not checked, so the steps below run whether or
                    // not focus was granted.
                    requestAudioFocus();

                    pbtn.setTag(2);
                    pbtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.play1));
                    // Each press of play builds a new renderer factory, bandwidth meter, track
                    // selector, load control and player. The previous player is released and the
                    // static player field then points at the newest one.
                    if (player != null) {
                        player.release();
                    }
                    renderersFactory = new DefaultRenderersFactory(getApplicationContext());
                    bandwidthMeter = new DefaultBandwidthMeter();
                    trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                    // The adaptive factory is what the selector uses to choose tracks for the new
                    // player.
                    trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                    loadControl = new DefaultLoadControl();
                    player = new SimpleExoPlayer.Builder(getApplicationContext(), renderersFactory)
                            .setTrackSelector(trackSelector).setLoadControl(loadControl)
                            .setBandwidthMeter(bandwidthMeter).build();

                    // The activity shows the player's state changes in the status text.
                    player.addListener(HomeActivity.this);
                    // The second argument is the user agent string sent with the HTTP requests for
                    // the stream.
                    dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), "ExoplayerDemo");
                    extractorsFactory = new DefaultExtractorsFactory();
                    // Reads the URL as a single progressive stream; no event listener is attached.
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                            extractorsFactory).createMediaSource(MediaItem.fromUri(mellofmUrl));
                    // A newly built player starts with playWhenReady false, so the check below
                    // passes after each rebuild, and every start also starts NotifiServices in the
                    // foreground.
                    player.prepare(mediaSource);
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                        Intent intent = new Intent(HomeActivity.this, NotifiServices.class);
                        intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
                        startService(intent) ;
                        // Example: the first start sets numClick to 1 and the second sets it back
                        // to 0.
                        if(numClick==1)
                        {
                            numClick=0;
                        }
                        else
                        {
                            numClick++;
                        }
                    }
                }else {
                    // stop() keeps the player instance, which is released on the next play press
                    // or in onDestroy. Stopping also moves the player to STATE_IDLE, and
                    // onPlayerStateChanged then sets the same icon and tag again.
                    if(player!=null) {
                        player.stop();
                        pbtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.play2));
                        pbtn.setTag(1);
                        abandonAudioFocus();
                        // An implicit broadcast carrying the stop action string; any receiver
                        // registered for that action gets it.
                        Intent stopIntent = new Intent(Constants.ACTION.STOPFOREGROUND_ACTION);
                        sendBroadcast(stopIntent);
                    }
                }
            }
        });
    }


    /**
     * Asks only when focus is not already held, using GAIN_TRANSIENT on the music stream. Returns
     * whether focus is held afterwards. The flag is cleared in abandonAudioFocus and on a permanent
     * loss.
     */
    private boolean requestAudioFocus() {
        // request audio focus
        if ( !mAudioFocusGranted ) {
            // The manager is fetched again here rather than reusing the one from onCreate.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // While focus is granted, later focus changes reach mOnAudioFocusChangeListener.
            int result = audioManager.requestAudioFocus(
                    mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Log.i("am result",String.valueOf(result));
            // On refusal the flag stays false, so the next play press asks again.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocusGranted = true;
                Log.e(TAG, String.valueOf(true));
            }else {
                Log.e(TAG, ">>>>>>>>>>>>> FAILED TO GET AUDIO FOCUS <<<<<<<<<<<<<<<<<<<<<<<<");
            }
        }
        return mAudioFocusGranted;
    }

    /**
     * Called on the stop press and in onDestroy. The flag is cleared only when the system reports
     * success; on failure it stays true, and requestAudioFocus will not ask again.
     */
    private void abandonAudioFocus() {

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        Log.e(TAG, "result "+String.valueOf(result));
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;
            Log.e(TAG, "Focus Abandon............");
        }else {
            Log.e(TAG, ">>>>>>>>>>>>> FAILED TO ABANDON AUDIO FOCUS <<<<<<<<<<<<<<<<<<<<<<<<");
        }

    }

    /**
     * Reacts to focus changes through the static player. Ducking drops the volume to 0.2, a
     * transient loss silences it at 0.0 while playback goes on, and regaining full focus restores
     * 1.0. Transient gains only log.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            Log.i(TAG, "AUDIOFOCUS_GAIN");
                            player.setVolume(1.0f);
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                            player.setVolume(0.2f);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                            player.setVolume(0.0f);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            Log.e(TAG, "AUDIOFOCUS_LOSS");
                            mAudioFocusGranted = false;
                            // A permanent loss clears the flag and stops the player. The move to
                            // STATE_IDLE resets the play button, so the next press requests focus
                            // again.
                            player.stop();
                            break;
                        case AudioManager.AUDIOFOCUS_REQUEST_FAILED:

                            Log.e(TAG, "AUDIOFOCUS_REQUEST_FAILED");
                            break;
                    }
                }
            };


    /**
     * Runs on first launch and after returning from another screen, such as CaptureActivity after
     * an ad.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final FullScreenContentCallback fullScreenContentCallback
                = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Set the ad reference to null so you don't show the ad a second time.
                adManagerInterstitialAd = null;
                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                startActivity(intent);

            }
        };

        // A new interstitial load starts on every resume, and whichever onAdLoaded arrives last
        // replaces the stored ad. On first launch both onCreate and this method start a load.
        AdManagerInterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The mAd reference will be null until
                        // an ad is loaded.
                        adManagerInterstitialAd = interstitialAd;

                        adManagerInterstitialAd.setFullScreenContentCallback(
                                fullScreenContentCallback);

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });



        // With no player, the button is forced back to the stopped icon and tag 1; an existing
        // player leaves the button as it is.
        if(player==null) {
            pbtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.play2));
            pbtn.setTag(1);
        }

    }

    // Toggles between muted and the remembered volume.
    public void  mute()
    {

        // The choice depends on currentVol, not on the live stream. Muting saves the live level
        // into currentVolume, then setProgress(0) fires the seekbar listener, which sets the
        // stream to 0, the icon to vol0 and currentVol to 0. The next call therefore takes the
        // restore branch.
        if(currentVol>=1)
        {
            currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,-100,0);
            volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol0));
            seekBar.setProgress(0);
            Toast.makeText(getApplicationContext(),"volume is  mute", Toast.LENGTH_LONG).show();

        }
        else
        {
            // Example: with a saved level of 10, setProgress fires the listener, which sets the
            // stream to 10, the icon to vol2 and currentVol to 10. The check below then swaps the
            // icon to vol3. Levels 6 and 7 keep the listener's vol2.
            seekBar.setProgress(currentVolume);
            if (currentVolume>=1)
            {
                if(currentVolume<=5)

                {
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));

                }

                if(currentVolume>=8)

                {
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                }
            }

            // The saved level is written again after the listener has already set it. If the saved
            // level is 0 and the bar is already at 0, setProgress fires no listener and the stream
            // stays at 0.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume,0);
        }
    }






    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Progress is raised before the switch runs, so setProgress fires the seekbar listener
        // first, which writes the new level to the stream, sets the icon and sets currentVol. The
        // switch then uses the old level and overwrites both. Example: at 4, pressing up sets the
        // stream to 5 and the icon to vol2, then case 4 sets the icon to vol1 and currentVol to 4.
        // ProgressBar clamps to the 0-15 range, so at 15 the progress stays 15. Both keys are
        // consumed, so the system does not change the stream a second time.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int levelUp = seekBar.getProgress();
            seekBar.setProgress(levelUp+1);





            switch (levelUp){

                case 0:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol0));
                    currentVol=levelUp;
                    break;

                case 1:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));

                    currentVol=levelUp;
                    break;
                case 2:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));

                    currentVol=levelUp;
                    break;
                case 3:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
                    currentVol=levelUp;
                    break;
                case 4:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
                    currentVol=levelUp;
                    break;
                case 5:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));

                    currentVol=levelUp;
                    break;
                case 6:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));

                    currentVol=levelUp;
                    break;
                case 7:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelUp;
                    break;
                case 8:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelUp;
                    break;
                case 9:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelUp;
                    break;
                case 10:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelUp;
                    break;
                case 11:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelUp;
                    break;
                case 12:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                    currentVol=levelUp;
                    break;
                case 13:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                    currentVol=levelUp;
                    break;
                case 14:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                    currentVol=levelUp;
                    break;

                case 15:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));

                    currentVol=levelUp;
                    break;


            }


            return true;
        }else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int levelDown = seekBar.getProgress();
            // At 0, setProgress(-1) is clamped to 0, so the progress does not change and the
            // listener does not fire. The switch has no case 0, so volume-down at 0 changes
            // nothing.
            seekBar.setProgress(levelDown-1);
            switch (levelDown){

                case 1:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));

                    currentVol=levelDown;
                    break;
                case 2:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));

                    currentVol=levelDown;
                    break;
                case 3:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
                    currentVol=levelDown;
                    break;
                case 4:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol1));
                    currentVol=levelDown;
                    break;
                case 5:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));

                    currentVol=levelDown;
                    break;
                case 6:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));

                    currentVol=levelDown;
                    break;
                case 7:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelDown;
                    break;
                case 8:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelDown;
                    break;
                case 9:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelDown;
                    break;
                case 10:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelDown;
                    break;
                case 11:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol2));
                    currentVol=levelDown;
                    break;
                case 12:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                    currentVol=levelDown;
                    break;
                case 13:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                    currentVol=levelDown;
                    break;
                case 14:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                    currentVol=levelDown;
                    break;
                case 15:
                    volIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vol3));
                    currentVol=levelDown;
                    break;

            }
            return true;
        }

        // Keys other than the two volume keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back never closes the activity directly; it always opens the exit dialog fragment.
     */
    @Override
    public void onBackPressed() {
        exitFragment =new ExitFragment();
        exitFragment.show(getSupportFragmentManager(), "exit now ");
    }





    /**
     * EXIT finishes the activity and ends the process with System.exit(0). MINIMIZE sends the user
     * to the home screen with a NEW_TASK intent, leaving this activity and its player in place.
     */
    public void goBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Come back soon");
        builder.setMessage("Please confirm your action");
        builder.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("MINIMIZE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        });

        builder.show();


    }

    /**
     * The items come from the stream_menu resource; onOptionsItemSelected handles them.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stream_menu, menu);



        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen or chooser and returns false. Unknown ids go to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenlano.Smoothfm");
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, "Choose App To Share Link");
                startActivity(shareIntent);
                return false;
            case R.id.action_policy:
                Intent infoIntent = new Intent(this, InfoActivity.class);
                startActivity(infoIntent);
                return false;

            case R.id.action_rate:
                launchMarket();
                return false;
            case R.id.action_records:
                Intent recordsIntent = new Intent(this, RecActivity.class);
                startActivity(recordsIntent);
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's receiver registration, releases the player and stops NotifiServices.
        super.onDestroy();
        Log.i("distroy","distroy");
        // Audio focus is given up and the player stopped and released only when a player was
        // created; the static field still holds the released instance afterwards.
        if(player!=null) {
            abandonAudioFocus();
            player.stop();
            player.release();
        }

        unregisterReceiver(mReceiver);

        // Sends the stop action to NotifiServices and also calls stopService on it.
        Intent stopSelf = new Intent(HomeActivity.this, NotifiServices.class);
        stopSelf.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        stopService(stopSelf);
    }
    /**
     * Tries the store app first, through the market URI limited to the store's package. If no
     * activity accepts that intent, ActivityNotFoundException falls through to opening the web
     * listing.
     */
    public  void launchMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Empty Player.EventListener overrides; of these callbacks, only state changes and errors are
     * acted on.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * STATE_READY assigns the text while the other states append to the empty string, which gives
     * the same result. STATE_IDLE, reached after stop, focus loss or an error, resets the play
     * button so the next press builds a new player.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String stateString = "";
        switch (playbackState) {
            case Player.STATE_IDLE:
                stateString += "Stopped";
                pbtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.play2));
                pbtn.setTag(1);
                break;
            case Player.STATE_BUFFERING:
                stateString += "buffering...";
                break;
            case Player.STATE_READY:
                stateString = "Playing..";
                break;
            case Player.STATE_ENDED:
                stateString += "ended";
                break;
            default:
                stateString += "unknown";
                break;
        }
        rStats.setText(stateString);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Only source errors, such as a failed network read, get handling beyond the log line.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        Log.i("error",error.toString());
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                // getSourceException is valid here because the error type has just been checked as
                // TYPE_SOURCE.
                Log.e(TAG, "TYPE_SOURCE: " + error.getSourceException().getMessage());
                // snackbar_text is the Material library's message view inside the snackbar.
                Snackbar snackbar = Snackbar.make(streamLayout, "Please check you internet connection", Snackbar.LENGTH_LONG);
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.YELLOW);
                snackbar.show();
                // Sends the same stop broadcast as the stop press.
                Intent stop = new Intent(Constants.ACTION.STOPFOREGROUND_ACTION);
                sendBroadcast(stop);
                // Written after the player's state callback, so this text replaces any status it
                // set.
                rStats.setText("Currently not available. ");
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    // Receiver to close the app

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    };
}
