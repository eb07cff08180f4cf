/*
 * Shows the ad_please_wait_activity layout and nothing more; the activity keeps no state and sets
 * no listeners of its own.
 */
package com.garvevel.slideshow.videomaker.main_app_activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garvevel.slideshow.videomaker.R;

/**
 * Shown while an interstitial ad loads.
 */
public class AdPleaseWaitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_please_wait_activity);
    }
}
