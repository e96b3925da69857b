/*
 * Shows the app name in a bundled font with a four-second zoom-in animation, then opens
 * HomeActivity. A background thread sleeps for the same four seconds and starts the home screen
 * from its finally block. onPause finishes the splash so it does not stay behind HomeActivity.
 */
package com.zenlano.Smoothfm;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        TextView splashName=findViewById(R.id.spalshText);
        splashName.setVisibility(View.VISIBLE);
        Typeface font=Typeface.createFromAsset(getAssets(),"fonts/Cambay-Regular.ttf");

        splashName.setTypeface(font);
        YoYo.with(Techniques.ZoomInRight)

                .duration(4000)

                .playOn(splashName);
        Thread splashThread=new Thread(){
            public void run(){
                try {
                    // The sleep matches the 4000 ms animation duration.
                    sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
                finally{
                    // Because this runs in finally, the home screen starts even if the sleep is
                    // interrupted.
                    Intent homeIntent=new Intent(getApplicationContext(),HomeActivity.class);
                    startActivity(homeIntent);
                }
            }
        };
        splashThread.start();
    }
@Override
protected void onPause(){

    super.onPause();
    // Finishing on pause drops the splash from the back stack once HomeActivity covers it, so Back
    // from home does not return here.
    finish();
}



}
