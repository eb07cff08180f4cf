package com.garvevel.slideshow.videomaker.main_app_activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garvevel.slideshow.videomaker.R;

/**
 * The premium offer. No purchase flow exists in the project, so the screen only shows the offer.
 */
public class MainAppActivitiesPremium extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_activity);
    }
}
