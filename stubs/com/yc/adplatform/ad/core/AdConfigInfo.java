// Stand-in for the ad platform SDK's config: the app's ids and the code id of each ad slot.
package com.yc.adplatform.ad.core;

public class AdConfigInfo {
    private String appId;
    private String appName;
    private String banner;
    private String inster;
    private String rewardVideoVertical;
    private String splash;
    private String fullScreenVideoVertical;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return banner;
    }

    public void setInster(String inster) {
        this.inster = inster;
    }

    public String getInster() {
        return inster;
    }

    public void setRewardVideoVertical(String rewardVideoVertical) {
        this.rewardVideoVertical = rewardVideoVertical;
    }

    public String getRewardVideoVertical() {
        return rewardVideoVertical;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public void setFullScreenVideoVertical(String fullScreenVideoVertical) {
        this.fullScreenVideoVertical = fullScreenVideoVertical;
    }
}
