/*
 * Sets activity_info as its content view and does nothing else. It keeps no state and reads
 * nothing from its intent.
 */
package com.zenlano.Smoothfm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy, opened from HomeActivity's policy menu item.
 */
public class InfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
