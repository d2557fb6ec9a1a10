// Stand-in for the ad platform SDK's ad listener.
package com.yc.adplatform.ad.core;

public interface AdCallback {
    void onDismissed();

    void onNoAd(AdError adError);

    void onComplete();

    void onClick();

    void onPresent();
}
