/* Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdViewAdListener (an ad service): a plain stand-in. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
