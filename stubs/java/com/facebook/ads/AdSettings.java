/* Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings (an ad service): a plain stand-in. */
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here; Audience Network keeps these options for its ad requests.
     */
    public static void setDataProcessingOptions(String[] options, int country, int state) {
    }
}
