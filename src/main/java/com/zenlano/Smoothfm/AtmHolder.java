/*
 * Plays or stops a recording when its row in the list is tapped, working directly on the media
 * player, seek bar, countdown timer and start button that RecActivity keeps in static fields. The
 * row's adapter position indexes both RecActivity.list and RecActivity.located_path, so those
 * lists must stay in the same order as the adapter's rows. The static ispaused and isplaying flags
 * are set here before the countdown starts, because CounterTimer reads them.
 */
package com.zenlano.Smoothfm;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

public class AtmHolder extends  RecyclerView.ViewHolder{
    TextView title;
    ConstraintLayout listItem;
    Context context;
    public Activity getActivity() {
        return activity;
    }
    Activity activity;

    private OnItemClickListener mListener;
    public AtmHolder(final View itemView, Context context, final OnItemClickListener listener) {
        super(itemView);

        title = itemView.findViewById(R.id.AtmTitle);
        listItem = itemView.findViewById(R.id.item);
        this.context = context;
        this.mListener = listener;
        // A click while the player is playing stops it; a click while idle releases the idle
        // player and plays this row's file from the start.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("atmlistener",""+RecActivity.list.get(getAdapterPosition()).getTitle());

                // The clicked position is saved in both branches. Only the idle branch uses it, to
                // choose the file path.
                RecActivity.selectedRec = getAdapterPosition();
                if (!RecActivity.mplayer.isPlaying()) {
                    // Releasing frees the previous player. A new instance starts in the idle state
                    // that setDataSource requires.
                    RecActivity.mplayer.release();
                    RecActivity.mplayer = new MediaPlayer();
                    File selectedrec = new File(RecActivity.located_path.get(RecActivity.selectedRec));
                    RecActivity.selectedPath = selectedrec.getAbsolutePath();

                    // API 24 and later describe the stream with AudioAttributes, and older
                    // versions use the stream type. Both mark the audio as music playback.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        RecActivity.mplayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                        );
                    }else {
                        RecActivity.mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    Log.i("Selected rec",RecActivity.selectedPath);
                    // The player keeps its audio attributes and is prepared on the file; a file
                    // that cannot be opened or decoded is not played.
                    try {
                        RecActivity.mplayer.setDataSource(itemView.getContext(), Uri.fromFile(selectedrec));
                        RecActivity.mplayer.prepare();
                    } catch (IOException e) {
                        Log.e("Selected rec", "cannot play", e);
                        return;
                    }
                    // The seek bar range is in milliseconds, the same unit
                    // CounterTimer.updateTimer uses when it sets progress from getCurrentPosition.
                    RecActivity.seekBar.setMax(RecActivity.mplayer.getDuration());
                    // These flags must be set before counterTimer.Input. startTimer only cancels
                    // its countdown when ispaused is true, or when isplaying is false and no timer
                    // has run.
                    RecActivity.ispaused = false;
                    RecActivity.isplaying = true;
                    RecActivity.counterTimer.Input(RecActivity.mplayer.getDuration());
                    RecActivity.mplayer.start();
                    // Tag 1 marks the pause icon, meaning playing, and the stop branch sets tag 0.
                    RecActivity.strtbtn.setTag(1);
                    RecActivity.strtbtn.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    RecActivity.strtbtn.setTag(0);
                    RecActivity.strtbtn.setImageResource(R.drawable.apollo_holo_dark_play);
                    // stop followed by reset leaves the player idle and not playing, so the next
                    // tap takes the release-and-play branch.
                    RecActivity.mplayer.stop();
                    RecActivity.mplayer.reset();
                }

            }
        });
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
