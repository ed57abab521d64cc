/*
 * Lets game code show or hide platform ads and check network access.
 */
package com.cyrevel.risingtides;

public interface AdsController {


  void showBannerAd();

  void hideBannerAd();
  void showInterstitialAd(Runnable then);
boolean hasInternetConnectivity();


}
