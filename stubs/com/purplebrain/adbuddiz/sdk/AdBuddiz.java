// Stand-in for the AdBuddiz ad SDK, which no registry serves and which is not rebuilt here: it
// takes the calls MainActivity makes, shows no ad and calls no network.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz
{
    public static void setPublisherKey(String publisherKey) {}

    public static void cacheAds(Activity activity) {}

    public static void showAd(Activity activity) {}
}
