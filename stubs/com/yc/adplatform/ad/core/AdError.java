// Stand-in for the ad platform SDK's error type, handed to AdCallback.onNoAd.
package com.yc.adplatform.ad.core;

public class AdError {
}
