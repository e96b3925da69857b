/*
 * Shows a rating dialog. Any change to the rating stores NumRate = 2 in
 * HomeActivity.sharedpreferences and opens this app's store listing. It uses the store app when it
 * is installed and the web page otherwise. The chosen star value itself is not saved.
 */
package com.zenlano.Smoothfm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class RateFragment extends DialogFragment {

    RatingBar ratingBar;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_rate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ratingBar = view.findViewById(R.id.ratingsbar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                SharedPreferences.Editor edit = HomeActivity.sharedpreferences.edit();
                edit.putInt("NumRate", 2);
                // commit writes synchronously, so the value is on disk before the store activity
                // starts.
                edit.commit();
                launchMarket();

            }
        });
    }

    public void launchMarket() {

        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.zenlano.Smoothfm"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        }catch (ActivityNotFoundException ex){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+"com.zenlano.Smoothfm")));
        }

    }

}
