/* Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (an ad service): a plain stand-in. */
package com.facebook.ads;

public class InterstitialAd {
}
