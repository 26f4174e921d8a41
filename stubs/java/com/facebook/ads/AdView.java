/* Stand-in for Facebook Audience Network's com.facebook.ads.AdView (an ad service): a plain stand-in. */
package com.facebook.ads;

public class AdView {
    public void destroy() {
    }
}
