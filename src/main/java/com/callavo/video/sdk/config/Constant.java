/*
 * Holds shared constants: a base host URL, time spans in milliseconds and the names of several
 * activities, some as simple class names, two starting with a dot and some fully qualified. Each
 * time unit is built from the one before it, so DAY works out to 1000 × 60 × 60 × 24 = 86,400,000
 * ms. The units are long, so products such as DAY times a count of days are computed in long
 * arithmetic.
 */
package com.callavo.video.sdk.config;

public class Constant {
    public final static String HOST_URL = "http://api.video.example";
    public final static long SECOND = 1000;
    public final static long MINUTE = SECOND * 60;
    public final static long HOUR = MINUTE * 60;
    public final static long DAY = HOUR * 24;

    public final static String CONTAINER_ACTIVITY = "CommonContainerActivity";
    public final static String SB_AD_ACTIVITY = "manager.FullScreenAD";
    public final static String TT_REWARDVIDEO_ACTIVITY = "TTRewardVideoActivity";
    public final static String TT_LANDINGPAGE_ACTIVITY = "TTLandingPageActivity";
    public final static String TT_FULLSCREEN_ACTIVITY = "TTFullScreenExpressVideoActivity";
    public final static String TT_DELEGATE_ACTIVITY = "TTDelegateActivity";
    public final static String TT_EXPRESS_REWARD_VIDEO_ACTIVITY = "TTRewardExpressVideoActivity";
    public final static String TT_PLAYABLE_LANDINGPAGE_ACTIVITY = "TTPlayableLandingPageActivity";
    public final static String TT_VIDEO_LANDINGPAGE_ACTIVITY = "TTVideoLandingPageActivity";
    public final static String QQ_FULLSCREEN_ACTIVITY = ".PortraitADActivity";
    public final static String QQ_REWARD_ACTIVITY = ".RewardvideoPortraitADActivity";
    //reward
    public final static String TT_REWARD_ACTIVITY = "TTRewardExpressVideoActivity";

    //fullscreen
    public final static String KS_FULLSCREEN_ACTIVITY = "KsFullScreenVideoActivity";
    public final static String KS_ADWEB_ACTIVITY = "AdWebViewActivity";
    public final static String KS_REWARD_ACTIVITY = "KsRewardVideoActivity";
    /**
     * Same string as TT_FULLSCREEN_ACTIVITY.
     */
    public final static String TT_FULLSCREEN_EXPRESS_ACTIVITY = "TTFullScreenExpressVideoActivity";
    public final static String TT_FULLSCREEN_VIDEO_ACTIVITY = "TTFullScreenVideoActivity";
    public final static String DU_AD_ACTIVITY1 = "com.baidu.mobads.sdk.api.AppActivity";
    public final static String DU_AD_ACTIVITY = "com.baidu.mobads.AppActivity";
}
