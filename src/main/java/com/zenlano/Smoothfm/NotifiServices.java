/*
 * Runs as a started service that shows a foreground notification for the radio player and mutes
 * HomeActivity.player during phone calls. Each start command registers mReceiver for the
 * stop-foreground broadcast. It then acts on the intent's action: the stop action leaves the
 * foreground and broadcasts close_app, and the start action posts the notification. Finally it
 * replaces the call-state listener. The notification's button sends the stop action back to this
 * service. onDestroy unregisters both the receiver and the listener.
 */
package com.zenlano.Smoothfm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

public class NotifiServices extends Service {
    TelephonyManager telephonyManager;
    PhoneStateListener phoneStateListener;
    /**
     * True while this service holds the player muted for a call, so IDLE restores the volume only
     * after a ring or off-hook state it saw.
     */
    private boolean callActive;

    private final String LOG_TAG = "NotificationService";
    /**
     * Also parsed into the foreground notification id on API 26 and later, so it must stay a
     * numeric string.
     */
    private static final String CHANNEL_ID = "102";
RemoteViews views,bigViews;
NotificationManager notificationManager;
Notification status;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter intentFilter = new IntentFilter(Constants.ACTION.STOPFOREGROUND_ACTION);

        // On a stop-foreground broadcast, mReceiver removes the notification by leaving the
        // foreground state.
        registerReceiver(mReceiver,intentFilter);


        if (intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
            stopForeground(true);
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            Toast.makeText(this,"Service Stoped",Toast.LENGTH_SHORT).show();
            // Other components can listen for close_app to shut down the app's screens.
            Intent closeintent = new Intent("close_app");
            sendBroadcast(closeintent);
        } else if (intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
            showNotification();
        }
        // Mute the player while a call is ringing or active, restore afterwards
        telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // A later start command replaces the listener, so the earlier one stops listening first.
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:

                        HomeActivity.player.setVolume(0.0f);
                        callActive = true;
                        Log.d("Constraints", String.valueOf(state));

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Mutes here only when ringing has not already done so, as for an outgoing
                        // call. An answered incoming call stays muted from the ring.
                        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                            if (callActive == false) {
                                Log.d("Constraints", String.valueOf(state));
                                if (HomeActivity.player != null){
                                    HomeActivity.player.setVolume(0.0f);

                                }
                                callActive = true;


                            }
                        }
                        if (callActive) {
                            callActive = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // An IDLE report with no call seen leaves the volume unchanged.
                        if (callActive == false) {
                            break;
                        }
                        HomeActivity.player.setVolume(1.0f);
                        callActive = false;
                        Log.d("Constraints", String.valueOf(state));
                        break;
                    default:
                        super.onCallStateChanged(state, incomingNumber);
                        break;
                }
            }
        };

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        Log.d("Constraints", "Service started");


        // START_NOT_STICKY means the system does not recreate this service after killing it until
        // it is started again explicitly.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Constraints", "Service destroyed");
        unregisterReceiver(mReceiver);
        if (telephonyManager != null) {
            // LISTEN_NONE stops call-state callbacks for this listener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopForeground(true);
        }
    };

    private void showNotification() {

        // API 26 and later need a channel before posting. Creating a channel whose id already
        // exists only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Mello 88", importance);
            notificationChannel.setDescription("Mello 88");
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

            views = new RemoteViews(getPackageName(),R.layout.status_bar);
            views.setViewVisibility(R.id.status_bar_icon,View.VISIBLE);

            views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

            Intent notificationIntent = new Intent(this, HomeActivity.class);
            notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

            PendingIntent pendingIntentMain = PendingIntent.getActivity(this, 0,
                    new Intent(this, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

            Intent shareintent = new Intent(this, NotifiServices.class);
            shareintent.setAction(Constants.ACTION.SHARE_ACTION);
            // These service intents share request code 0 but have different actions, so each
            // yields its own PendingIntent.
            PendingIntent shareIntent = PendingIntent.getService(this, 0,
                    shareintent, 0);

            Intent playintent = new Intent(this, NotifiServices.class);
            playintent.setAction(Constants.ACTION.PLAY_ACTION);
            PendingIntent playIntent = PendingIntent.getService(this, 0,
                    playintent, 0);

            Intent rateintent = new Intent(this, NotifiServices.class);
            rateintent.setAction(Constants.ACTION.RATE_ACTION);
            PendingIntent rateIntent = PendingIntent.getService(this, 0,
                    rateintent, 0);

            Intent stopforegroundintent = new Intent(this, NotifiServices.class);
            stopforegroundintent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
            PendingIntent stopForegroundIntent = PendingIntent.getService(this, 0,
                    stopforegroundintent, 0);


            // The play button sends the stop-foreground action, which onStartCommand handles
            // first.
            views.setOnClickPendingIntent(R.id.status_bar_play, stopForegroundIntent);


            // The compat builder yields an empty notification. Its custom view, icon and tap
            // target, which opens HomeActivity, are then set on the fields directly.
            status = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID).build();
            status.contentView = views;
            status.flags = Notification.FLAG_FOREGROUND_SERVICE;
            status.icon = R.drawable.melimg512;
            status.contentIntent = pendingIntentMain;
            startForeground(Integer.parseInt(CHANNEL_ID), status);

        } else {
            // Below API 26, an ongoing notification with id 1 is posted. Below API 21, no
            // notification is posted and the service does not enter the foreground.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Intent notificationIntent = new Intent(this, HomeActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this,0,notificationIntent,0);
                status = new Notification.Builder(this).setContentTitle("Mello FM:88 - FM 88.1")
                        .setContentText("broadcast radio station from Montego Bay")
                        .setSmallIcon(R.drawable.bh20)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true).build();
                Log.i("tag","notification executed");
                startForeground(1,status);
            }

        }
    }
}
