// Stand-in for the ad platform SDK's error type.
package com.yc.adplatform.ad.core;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
