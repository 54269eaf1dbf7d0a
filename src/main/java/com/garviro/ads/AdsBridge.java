/*
 * Connects a Unity game to the FYAdSDK ad SDK and to several analytics services. The game calls
 * the singleton's methods with JSON strings to show, close or query ads and to record events. Ad
 * SDK callbacks return through one listener, which builds JSON and pushes it into Unity with
 * UnitySendMessage; it also counts impressions and forwards them to Facebook, Firebase, AppsFlyer
 * and GameAnalytics. getInstance must run first, because it stores the Activity and creates the
 * loggers that the other methods use.
 */
package com.garviro.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.feiyue.sdk.a.FYAdSDK;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public  class AdsBridge{
    /**
     * Log tag; every Log.d call here is gated on FYAdSDK's isLog flag.
     */
    static String TAG = "GarviRo";
    private static AdsBridge instance;
    Activity activity;
    FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger appEventsLogger;
    /**
     * Appended to GameAnalytics event ids and impression parameters, so those events carry
     * whatever value it holds when they are logged.
     */
    static String  utm_source="empty";
    /**
     * Every message goes to the Unity object "SDKSupervisorDemo" and its ReceiveMessage method;
     * the game tells messages apart by the "function" and "msgType" keys inside the JSON.
     */
    public static void SendMessage2u3d(String winname, String data) {
        if(FYAdSDK.getInstance().isLog()) {
            Log.d(TAG, "SendMessage2u3d " + data);
        }
        UnityPlayer.UnitySendMessage("SDKSupervisorDemo", "ReceiveMessage", data);
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their Activity
     * argument. synchronized stops two threads from both seeing null and building two instances.
     */
    public static synchronized AdsBridge getInstance(Activity _activity) {
        if (instance == null) {
            instance = new AdsBridge();
            // The Activity is stored before initAds, because initAds hands this field to
            // FYAdSDK.init.
            instance.activity=_activity;
            GoogleAnalytics.getInstance(_activity);
            // instance is already assigned here, so this nested getInstance returns the same
            // object instead of recursing. initAds therefore runs before the Firebase and Facebook
            // loggers below are set.
            AdsBridge.getInstance(_activity).initAds();
            // Firebase collection is switched on explicitly right after the logger is obtained.
            instance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);
            instance.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            instance.appEventsLogger=AppEventsLogger.newLogger(_activity);
            // Each time the singleton is created, one "AppOpen" event is sent to AppsFlyer.
            AppsFlyerLib.getInstance().trackEvent(_activity,"AppOpen",null);
        }
        return instance;
    }
    /**
     * Impression counters for reward videos and interstitials; each resets to 0 after it reaches
     * 6.
     */
    int rewardVideoViews=0;
    int interstitialViews=0;
    /**
     * Single callback sink for the ad SDK. Every Unity message it builds carries adType as the
     * enum ordinal. msgType 0 reports availability, 1 a reward and 2 a play state (adPlayStatus 1
     * on impression, 0 on close).
     */
    FYAdSDK.AdsUtilsListener listener = new FYAdSDK.AdsUtilsListener() {
        //加载回调
        @Override
        public void onLoaded(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {

        }
        //激励奖励
        @Override
        public void onReward(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, int amount) {
            // Rewards of zero or less send nothing to Unity.
            if(amount>0){
                try {
                    JSONObject reportObj = new JSONObject();
                    reportObj.put("msgType",1);
                    reportObj.put("adType", adType.ordinal());
                    reportObj.put("reward", amount);
                    reportObj.put("function","receivedAdMsg");
                    SendMessage2u3d("receivedAdMsg",reportObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //关闭广告
        @Override
        public void onClose(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
            try {
                JSONObject reportObj = new JSONObject();
                reportObj.put("msgType",2);
                reportObj.put("adType", adType.ordinal());
                reportObj.put("adPlatform", adPlatform.getValue());
                reportObj.put("adPlayStatus", 0);
                reportObj.put("function","receivedAdMsg");
                SendMessage2u3d("ReceiveMessage",reportObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //展示通知
        @Override
        public void onImpression(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
            try {
                // Banner impressions send no Unity message but still reach the analytics calls
                // below.
                if (adType != FYAdSDK.AdType.BANNER) {
                    JSONObject reportObj = new JSONObject();
                    reportObj.put("msgType", 2);
                    reportObj.put("adType", adType.ordinal());
                    reportObj.put("adPlatform", adPlatform.getValue());
                    reportObj.put("adPlayStatus", 1);
                    reportObj.put("function", "receivedAdMsg");
                    SendMessage2u3d("ReceiveMessage", reportObj.toString());
                }
                logAdImpressionEvent(adType.name(), adPlatform.name());
                // Impressions from the NOAD platform are not counted.
                if(adType==FYAdSDK.AdType.REWARDVIDEO&&adPlatform!=FYAdSDK.AdPlatform.NOAD){
                    rewardVideoViews++;
                }
                // The check runs on every impression, so the event fires on each sixth counted
                // reward video. For example, the sixth view makes the count 6, logs "ViewAdOver6"
                // and resets it to 0.
                if(rewardVideoViews>=6) {
                    appEventsLogger.logEvent("ViewAdOver6");//观看视频记录
                    mFirebaseAnalytics.logEvent("ViewAdOver6", new Bundle());
                    rewardVideoViews=0;
                }
                if(adType==FYAdSDK.AdType.INTERSTITIAL&&adPlatform!=FYAdSDK.AdPlatform.NOAD){
                    interstitialViews++;
                }
                if(interstitialViews>=6) {
                    appEventsLogger.logEvent("ViewAd6");
                    mFirebaseAnalytics.logEvent("ViewAd6", new Bundle());
                    interstitialViews=0;
                }
                if(!FYAdSDK.TEST_MODE) {
                    // Builds an id such as "stat_ad:INTERSTITIAL:<platform>:<utm_source>", with
                    // the platform name resolved through platformName. Skipped when
                    // FYAdSDK.TEST_MODE is set.
                    GameAnalytics.addDesignEventWithEventId("stat_ad:" + adType.name() + ":" + platformName(adPlatform.getValue()) + ":" + utm_source);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //广告状态
        @Override
        public void onAdStatus(FYAdSDK.AdType adType, int hasAd, String message) {
            try {
                JSONObject reportObj = new JSONObject();
                reportObj.put("msgType",0);
                reportObj.put("adType", adType.ordinal());
                reportObj.put("hasAd", hasAd);
                reportObj.put("function","receivedAdMsg");
                SendMessage2u3d("ReceiveMessage",reportObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //错误回调
        @Override
        public void onError(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, String message) {

        }
    };

    /**
     * Banner size, consent behaviour and policy pages are set before init, so init starts with
     * them already configured.
     */
    public void initAds(){
        FYAdSDK.getInstance().setBannerSize(1);
        FYAdSDK.getInstance().setAutoShowConsent(false);
        FYAdSDK.getInstance().setPrivacyAndTeamService("https://docs.example/privacy-policy","https://docs.example/terms-of-service");
        // Registers the listener above, so every later ad event is routed through it.
        FYAdSDK.getInstance().init(activity,listener);
    }

    public void showConsent(){
          FYAdSDK.getInstance().showConsent(true);
    }

    /**
     * Last placement requested by showAd; it is passed to the SDK before each show.
     */
    int adPlace=0;
    int reward=0;
    int viewAdTime=0;

    /**
     * Expects JSON such as {"adType":1,"adPlace":3}: 0 shows a banner, 1 an interstitial and 2 a
     * reward video. Any exception, including missing keys, is caught and printed.
     */
    public void showAd(String data) {
        try {
            if (FYAdSDK.getInstance().isLog()) {
                Log.d(TAG, "showAds " + data);
            }
            // Cleared on every show request, before the JSON is parsed.
            reward = 0;
            JSONObject obj = new JSONObject(data);
            int type = obj.getInt("adType");
            adPlace = obj.getInt("adPlace");
            if (type == 0) {
                FYAdSDK.getInstance().setAdPlace(adPlace);
                FYAdSDK.getInstance().showBannerAd();
            } else if (type == 1) {
                FYAdSDK.getInstance().setAdPlace(adPlace);
                FYAdSDK.getInstance().showInterstitialAd();
            } else if (type == 2) {
                FYAdSDK.getInstance().setAdPlace(adPlace);
                FYAdSDK.getInstance().showRewardeVideodAd();
            }
            // An "AdClick" analytics event is logged for each request, named by
            // AdType.values()[type].
            logAdClickEvent(FYAdSDK.AdType.values()[type].name());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void closeAd(String data){
        try {
            if (FYAdSDK.getInstance().isLog()) {
                Log.d(TAG, "closeAds " + data);
            }
            JSONObject obj = new JSONObject(data);
            int type = obj.getInt("adType");
            // Only banners (adType 0) can be closed; other types are parsed and then ignored.
            if (type == 0) {
                FYAdSDK.getInstance().closeBannerAd();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the check on the UI thread and replies asynchronously with
     * {"adType":n,"status":1|0,"function":"AdsControllerState"}. An adType that matches none of
     * the three ordinals reports status 0.
     */
    public void checkAdLoaded(int adType){
        if(FYAdSDK.getInstance().isLog()){
            Log.d(TAG,"isLoaded "+adType);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean loaded=false;
                if (adType == FYAdSDK.AdType.BANNER.ordinal()) {
                    loaded=FYAdSDK.getInstance().isLoadedBanner();
                }else if (adType == FYAdSDK.AdType.INTERSTITIAL.ordinal()) {
                    loaded=FYAdSDK.getInstance().isLoadedInterstitial();
                } else if (adType == FYAdSDK.AdType.REWARDVIDEO.ordinal()) {
                    loaded=FYAdSDK.getInstance().isLoadedReawrdVideo();
                }
                try {
                    JSONObject object=new JSONObject();
                    object.put("adType",adType);
                    object.put("status",loaded ? 1 : 0);
                    object.put("function","AdsControllerState");
                    SendMessage2u3d("ReceiveMessage",object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        activity.runOnUiThread(runnable);
    }

    public void unlockOverLevel(String data){
        if(FYAdSDK.getInstance().isLog()) {
            Log.d(TAG, "unlockOverLevel");
        }
        // Passes INTERSTITIAL and true to the SDK's adInitCtrl.
        FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.INTERSTITIAL,true);
    }

    /**
     * Forwards the Activity pause to the SDK, using the Activity stored in getInstance.
     */
    public void onPause2() {
        FYAdSDK.getInstance().onPause(activity);
    }

    public void onResume2() {
        FYAdSDK.getInstance().onResume(activity);
    }

    public void onDestroy() {
    }

    /**
     * The same flag decides whether GameAnalytics design events are sent.
     */
    public boolean isTestMode(){
        return FYAdSDK.TEST_MODE;
    }

    /**
     * 统计事件打点
     */
    public void logEvent(String data){
        try {
            if (FYAdSDK.getInstance().isLog()) {
                Log.d(TAG, "logEvent " + data);
            }
            JSONObject obj = new JSONObject(data);
            String type=obj.getString("type");
            Bundle bundle=null;
            if("purchase".equals(type)) {
                double price = obj.getDouble("price");
                int status = obj.getInt("status");
                // Only status 1 is recorded; any other status logs nothing.
                if (1 == status) {
                    appEventsLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
                    bundle=new Bundle();
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
                    bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "USD");
                    mFirebaseAnalytics.logEvent("earn_virtual_currency", bundle);
                    //记录GA支付信息
                    if (!FYAdSDK.TEST_MODE) {
                        GameAnalytics.addDesignEventWithEventId("stat_purchase:" + utm_source, price);
                    }
                    // Builds the JSON by concatenation with df. For example, price 0.99 gives
                    // {"eventType":1,"buyMoney":0.99,"buyProductName":"0.99"}.
                    FYAdSDK.getInstance().eventLog("{\"eventType\":1,\"buyMoney\":" + df.format(price) + ",\"buyProductName\":\"" + df.format(price) + "\"}");
                    Map<String, Object> eventValues = new HashMap<>();
                    eventValues.put(AFInAppEventParameterName.REVENUE, BigDecimal.valueOf(price));
                    eventValues.put(AFInAppEventParameterName.CURRENCY, "USD");
                    AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.PURCHASE, eventValues);
                }
            }else if("level".equals(type)){
                String level=obj.getString("level");
                bundle=new Bundle();
                bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL,level);
                appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL,bundle);
                // The same Bundle is cleared and refilled, so Firebase gets only the level key
                // after Facebook has been called.
                bundle.clear();
                bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
                mFirebaseAnalytics.logEvent("level_up", bundle);
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(AFInAppEventParameterName.LEVEL,level);
                AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.LEVEL_ACHIEVED, eventValues);
            }else if("trutorial".equals(type)){
                int success=obj.getInt("success");
                bundle=new Bundle();
                bundle.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS,success);
                appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL,bundle);
                bundle.clear();
                bundle.putInt("success", success);
                mFirebaseAnalytics.logEvent("tutorial_complete",bundle);
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(AFInAppEventParameterName.SUCCESS,success);
                AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.TUTORIAL_COMPLETION, eventValues);
            }else if("unlock".equals(type)){
                int line = obj.getInt("line");
                appEventsLogger.logEvent("levelUp"+line);
                mFirebaseAnalytics.logEvent("levelUp"+line, new Bundle());
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(AFInAppEventParameterName.PARAM_1,line);
                AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.ACHIEVEMENT_UNLOCKED, eventValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击广告打点
     * @param adType
     */
    public void logAdClickEvent(String adType) {
        Bundle adParams = new Bundle();
        adParams.putString("ad_type", adType);
        // The same Bundle object is sent to both Facebook and Firebase.
        appEventsLogger.logEvent("AdClick", adParams);
        mFirebaseAnalytics.logEvent("AdClick", adParams);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.PARAM_1,adType);
        AppsFlyerLib.getInstance().trackEvent(activity, "AdClick", eventValues);
    }

    /**
     * 广告展示打点
     * @param adType
     * @param adPlatform
     */
    public void logAdImpressionEvent(String adType, String adPlatform) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        bundle.putString("ad_platform", adPlatform);
        bundle.putString("utm_source", utm_source);
        appEventsLogger.logEvent("AdImpression", bundle);
        mFirebaseAnalytics.logEvent("AdImpression", bundle);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.PARAM_1,adType);
        eventValues.put(AFInAppEventParameterName.PARAM_2,adPlatform);
        // The platform name is also part of the AppsFlyer event name, for example "AdImpression_"
        // followed by the NOAD name for NOAD impressions.
        AppsFlyerLib.getInstance().trackEvent(activity, "AdImpression_"+adPlatform, eventValues);
    }
    /**
     * Always two decimals with a '.' separator, whatever the device locale, so 4.5 becomes "4.50".
     * The eventLog JSON depends on this to stay valid.
     */
    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    public String platformName(int index){
        try {
            // Offsets the index by one: getValue() 0 maps to values()[1]. An index outside the
            // enum throws, the exception is printed, and "" is returned.
            return FYAdSDK.AdPlatform.values()[index+1].name();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
