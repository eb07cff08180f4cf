package com.garvevel.slideshow.videomaker.main_app_activities;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The application. Its ad calls are a plain stand-in: no ad network is part of this project or
 * reachable here, so no ad fills a container and no interstitial is ever available.
 */
public class BaseApp extends Application {

    public static void showNativeBanner(LinearLayout nativeAdView) {
    }

    public static void showBanner(FrameLayout adContainerView) {
    }

    public static void showDefaultNativeAdBig(LinearLayout nativeAdContainer, View adLoadingView) {
    }

    public static boolean isInterstitialAvailable(Context context) {
        return false;
    }
}
