// Stand-in for Facebook Audience Network's InterstitialAd (an ad service, not served here).
// MainActivity only declares a field of this type; it shows no ads.
package com.facebook.ads;

public class InterstitialAd {
}
