package com.cyrevel.risingtides.desktop;

import com.badlogic.gdx.Gdx;
import com.cyrevel.risingtides.AdsController;

/**
 * Stand-in for the ad network, which is not part of the desktop build: it logs each request, and an
 * interstitial closes at once.
 */
public class AdsStandIn implements AdsController {

  @Override
  public void showBannerAd() {
    Gdx.app.log("Ads", "banner shown");
  }

  @Override
  public void hideBannerAd() {
    Gdx.app.log("Ads", "banner hidden");
  }

  @Override
  public void showInterstitialAd(Runnable then) {
    Gdx.app.log("Ads", "interstitial");
    then.run();
  }

  @Override
  public boolean hasInternetConnectivity() {
    return true;
  }
}
