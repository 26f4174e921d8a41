/*
 * Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxInterstitialAd (an ad service): a plain
 * stand-in; no ad is ever ready.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }

    /**
     * In MAX this turns true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
