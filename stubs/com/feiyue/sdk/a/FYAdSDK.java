// Stand-in for the FYAdSDK ad network SDK (an ad service, not rebuilt): it keeps the settings it is
// given, loads and shows ads in memory and answers through the listener; it logs each call under the tag FYAdSDK.
package com.feiyue.sdk.a;

import android.app.Activity;
import android.util.Log;

public class FYAdSDK {
    public static boolean TEST_MODE = false;
    private static final FYAdSDK instance = new FYAdSDK();

    public enum AdType { BANNER, INTERSTITIAL, REWARDVIDEO }

    public enum AdPlatform {
        NOAD(-1), DEMO_NETWORK(0);

        private final int value;

        AdPlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface AdsUtilsListener {
        void onLoaded(AdType adType, AdPlatform adPlatform);
        void onReward(AdType adType, AdPlatform adPlatform, int amount);
        void onClose(AdType adType, AdPlatform adPlatform);
        void onImpression(AdType adType, AdPlatform adPlatform);
        void onAdStatus(AdType adType, int hasAd, String message);
        void onError(AdType adType, AdPlatform adPlatform, String message);
    }

    private final boolean[] loaded = new boolean[AdType.values().length];
    private AdsUtilsListener listener;
    private boolean autoShowConsent = true;
    private boolean bannerShowing;
    private String privacyUrl;
    private String termsUrl;
    private int adPlace;

    public static FYAdSDK getInstance() {
        return instance;
    }

    private static void log(String text) {
        Log.i("FYAdSDK", text);
    }

    public boolean isLog() {
        return true;
    }

    public void setBannerSize(int size) {
        log("setBannerSize " + size);
    }

    public void setAutoShowConsent(boolean autoShow) {
        autoShowConsent = autoShow;
        log("setAutoShowConsent " + autoShow);
    }

    public void setPrivacyAndTeamService(String privacy, String terms) {
        privacyUrl = privacy;
        termsUrl = terms;
        log("setPrivacyAndTeamService " + privacy + " " + terms);
    }

    public void setAdPlace(int place) {
        adPlace = place;
        log("setAdPlace " + place);
    }

    /** Loads every type but the interstitial, which waits for adInitCtrl(INTERSTITIAL, true). */
    public void init(Activity activity, AdsUtilsListener listener) {
        this.listener = listener;
        bannerShowing = false;
        log("init " + activity.getClass().getName());
        for (AdType type : AdType.values()) {
            adInitCtrl(type, type != AdType.INTERSTITIAL);
        }
        if (autoShowConsent) {
            showConsent(true);
        }
    }

    public void adInitCtrl(AdType type, boolean on) {
        loaded[type.ordinal()] = on;
        log("adInitCtrl " + type + " " + on);
        if (on) {
            listener.onLoaded(type, AdPlatform.DEMO_NETWORK);
        }
        listener.onAdStatus(type, on ? 1 : 0, on ? "loaded" : "off");
    }

    public boolean isLoadedBanner() {
        return loaded[AdType.BANNER.ordinal()];
    }

    public boolean isLoadedInterstitial() {
        return loaded[AdType.INTERSTITIAL.ordinal()];
    }

    public boolean isLoadedReawrdVideo() {
        return loaded[AdType.REWARDVIDEO.ordinal()];
    }

    /** Shows the ad, or reports an error when that type is not loaded; answers whether it showed. */
    private boolean show(AdType type) {
        log("show " + type + " at place " + adPlace);
        if (!loaded[type.ordinal()]) {
            listener.onError(type, AdPlatform.NOAD, type + " not loaded");
            return false;
        }
        listener.onImpression(type, AdPlatform.DEMO_NETWORK);
        return true;
    }

    public void showBannerAd() {
        bannerShowing |= show(AdType.BANNER);
    }

    public void showInterstitialAd() {
        if (show(AdType.INTERSTITIAL)) {
            listener.onClose(AdType.INTERSTITIAL, AdPlatform.DEMO_NETWORK);
        }
    }

    public void showRewardeVideodAd() {
        if (show(AdType.REWARDVIDEO)) {
            listener.onReward(AdType.REWARDVIDEO, AdPlatform.DEMO_NETWORK, 1);
            listener.onClose(AdType.REWARDVIDEO, AdPlatform.DEMO_NETWORK);
        }
    }

    public void closeBannerAd() {
        log("closeBannerAd, showing " + bannerShowing);
        if (bannerShowing) {
            bannerShowing = false;
            listener.onClose(AdType.BANNER, AdPlatform.DEMO_NETWORK);
        }
    }

    public void showConsent(boolean show) {
        log("showConsent " + show + " privacy " + privacyUrl + " terms " + termsUrl);
    }

    public void onPause(Activity activity) {
        log("onPause " + activity.getClass().getName());
    }

    public void onResume(Activity activity) {
        log("onResume " + activity.getClass().getName());
    }

    public void eventLog(String json) {
        log("eventLog " + json);
    }
}
