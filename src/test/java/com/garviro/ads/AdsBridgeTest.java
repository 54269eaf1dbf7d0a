/*
 * Checks AdsBridge under Robolectric by reading what the stub SDKs write to the Android log. Each
 * stub logs under its own tag, and log() turns one tag's entries into text joined with newlines.
 * Each test compares that text with the SDK calls and Unity messages the bridge should make, in
 * order. start() clears the bridge's static instance, so every test runs the full start-up again,
 * and leaveTestMode puts the static TEST_MODE flag back.
 */
package com.garviro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.feiyue.sdk.a.FYAdSDK;
import com.feiyue.sdk.a.FYAdSDK.AdPlatform;
import com.feiyue.sdk.a.FYAdSDK.AdType;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {
    private Activity activity;
    private AdsBridge bridge;

    @Before
    public void start() throws Exception {
        // The game starts the bridge once a process; each test starts it anew.
        Field instance = AdsBridge.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Field.set with a null target works only because instance is static. If it stayed set,
        // every test would get the first test's bridge, and start-up calls would never be logged
        // again.
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = AdsBridge.getInstance(activity);
    }

    @After
    public void leaveTestMode() {
        FYAdSDK.TEST_MODE = false;
    }

    private static String log(String tag) {
        // Gives the messages for the tag in the order they were logged, one per line. With no
        // entries it gives the empty string, which tests use to prove nothing was called.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private static int count(String text, String part) {
        // With limit -1 the trailing empty pieces are kept, so the count is right even for a match
        // at the end. "aXbX" split on "X" gives a, b and "", which counts 2; the default limit
        // would count 1.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void startSetsUpSdksOnce() {
        String sdk = log("FYAdSDK");
        // The three settings must reach the SDK in this order, right before init. Auto-show is off
        // before init, which is why no showConsent is logged.
        assertTrue(sdk.contains("setBannerSize 1\nsetAutoShowConsent false\nsetPrivacyAndTeamService "
                + "https://docs.example/privacy-policy https://docs.example/terms-of-service\ninit "));
        assertFalse(sdk.contains("showConsent"));
        // The stub's init loads the rewarded video, whose AdType position is 2, so its load status
        // must reach Unity.
        assertTrue(log("Unity").contains("{\"msgType\":0,\"adType\":2,\"hasAd\":1,\"function\":\"receivedAdMsg\"}"));
        assertEquals("setAnalyticsCollectionEnabled true", log("Firebase"));
        assertEquals("trackEvent AppOpen null", log("AppsFlyer"));
        ShadowLog.clear();
        // A second getInstance, even with an activity that was never set up, must return the first
        // bridge and call no SDK again.
        assertSame(bridge, AdsBridge.getInstance(Robolectric.buildActivity(Activity.class).get()));
        assertEquals("", log("FYAdSDK") + log("AppsFlyer"));
    }

    @Test
    public void showAdShowsEachTypeAtItsPlace() {
        // The stub's init leaves the interstitial unloaded and this loads it. Without it, type 1
        // below would end in an error instead of an impression.
        bridge.unlockOverLevel("{}");
        ShadowLog.clear();
        bridge.showAd("{\"adType\":0,\"adPlace\":5}");
        bridge.showAd("{\"adType\":1,\"adPlace\":6}");
        bridge.showAd("{\"adType\":2,\"adPlace\":7}");
        String sdk = log("FYAdSDK");
        assertTrue(sdk.contains("show BANNER at place 5"));
        assertTrue(sdk.contains("show INTERSTITIAL at place 6"));
        assertTrue(sdk.contains("show REWARDVIDEO at place 7"));
        // Banner impressions send Unity nothing, so five lines remain: adPlayStatus 1 on each
        // impression and 0 on each close. The rewarded video's reward of 1 comes between them, in
        // the order the stub calls the listener.
        assertEquals("SDKSupervisorDemo.ReceiveMessage {\"msgType\":2,\"adType\":1,\"adPlatform\":0,\"adPlayStatus\":1,\"function\":\"receivedAdMsg\"}\n"
                + "SDKSupervisorDemo.ReceiveMessage {\"msgType\":2,\"adType\":1,\"adPlatform\":0,\"adPlayStatus\":0,\"function\":\"receivedAdMsg\"}\n"
                + "SDKSupervisorDemo.ReceiveMessage {\"msgType\":2,\"adType\":2,\"adPlatform\":0,\"adPlayStatus\":1,\"function\":\"receivedAdMsg\"}\n"
                + "SDKSupervisorDemo.ReceiveMessage {\"msgType\":1,\"adType\":2,\"reward\":1,\"function\":\"receivedAdMsg\"}\n"
                + "SDKSupervisorDemo.ReceiveMessage {\"msgType\":2,\"adType\":2,\"adPlatform\":0,\"adPlayStatus\":0,\"function\":\"receivedAdMsg\"}",
                log("Unity"));
        for (String type : new String[] {"BANNER", "INTERSTITIAL", "REWARDVIDEO"}) {
            assertTrue(log("Facebook").contains("logEvent AdClick Bundle[{ad_type=" + type + "}]"));
            assertTrue(log("Firebase").contains("logEvent AdClick Bundle[{ad_type=" + type + "}]"));
            assertTrue(log("AppsFlyer").contains("trackEvent AdClick {af_param_1=" + type + "}"));
            assertTrue(log("GameAnalytics").contains("stat_ad:" + type + ":DEMO_NETWORK:empty"));
        }
    }

    @Test
    public void closeAdClosesOnlyBanners() {
        bridge.showAd("{\"adType\":0,\"adPlace\":1}");
        ShadowLog.clear();
        bridge.closeAd("{\"adType\":1}");
        assertEquals("", log("FYAdSDK") + log("Unity"));
        bridge.closeAd("{\"adType\":0}");
        assertEquals("SDKSupervisorDemo.ReceiveMessage {\"msgType\":2,\"adType\":0,\"adPlatform\":0,\"adPlayStatus\":0,\"function\":\"receivedAdMsg\"}",
                log("Unity"));
    }

    @Test
    public void checkAdLoadedAnswersEachTypeAndUnlockLoadsInterstitial() {
        ShadowLog.clear();
        bridge.checkAdLoaded(0);
        bridge.checkAdLoaded(1);
        bridge.checkAdLoaded(2);
        bridge.checkAdLoaded(3);
        bridge.unlockOverLevel("{}");
        bridge.checkAdLoaded(1);
        String unity = log("Unity");
        // Expected answers: banner and rewarded video loaded from the start, interstitial not
        // loaded, type 3 never, then the interstitial loaded after unlockOverLevel.
        for (String state : new String[] {"0,\"status\":1", "1,\"status\":0", "2,\"status\":1", "3,\"status\":0",
                "1,\"status\":1"}) {
            assertTrue(state, unity.contains("{\"adType\":" + state + ",\"function\":\"AdsControllerState\"}"));
        }
        // contains() can't show order, so this checks that type 1 answered not loaded before it
        // answered loaded.
        assertTrue(unity.indexOf("\"adType\":1,\"status\":0") < unity.indexOf("\"adType\":1,\"status\":1"));
    }

    @Test
    public void consentLifecycleAndTestMode() {
        bridge.showConsent();
        bridge.onPause2();
        bridge.onResume2();
        assertTrue(log("FYAdSDK").endsWith("showConsent true privacy https://docs.example/privacy-policy terms "
                + "https://docs.example/terms-of-service\nonPause android.app.Activity\nonResume android.app.Activity"));
        assertFalse(bridge.isTestMode());
        FYAdSDK.TEST_MODE = true;
        assertTrue(bridge.isTestMode());
    }

    @Test
    public void logEventReportsEachType() {
        ShadowLog.clear();
        bridge.logEvent("{\"type\":\"purchase\",\"price\":4.5,\"status\":1}");
        bridge.logEvent("{\"type\":\"level\",\"level\":\"4\"}");
        bridge.logEvent("{\"type\":\"trutorial\",\"success\":1}");
        bridge.logEvent("{\"type\":\"unlock\",\"line\":3}");
        // Price 4.5 becomes a USD purchase for three services. GameAnalytics and FYAdSDK hear only
        // the purchase, and FYAdSDK gets it written as 4.50.
        assertEquals("logPurchase 4.5 USD\nlogEvent fb_mobile_level_achieved Bundle[{fb_level=4}]\n"
                + "logEvent fb_mobile_tutorial_completion Bundle[{fb_success=1}]\nlogEvent levelUp3", log("Facebook"));
        assertEquals("logEvent earn_virtual_currency Bundle[{virtual_currency_name=USD, value=4.5}]\n"
                + "logEvent level_up Bundle[{fb_level=4}]\nlogEvent tutorial_complete Bundle[{success=1}]\n"
                + "logEvent levelUp3 Bundle[{}]", log("Firebase"));
        assertEquals("trackEvent af_purchase {af_currency=USD, af_revenue=4.5}\n"
                + "trackEvent af_level_achieved {af_level=4}\n"
                + "trackEvent af_tutorial_completion {af_success=1}\ntrackEvent af_achievement_unlocked {af_param_1=3}", log("AppsFlyer"));
        assertEquals("addDesignEventWithEventId stat_purchase:empty 4.5", log("GameAnalytics"));
        assertEquals("eventLog {\"eventType\":1,\"buyMoney\":4.50,\"buyProductName\":\"4.50\"}", log("FYAdSDK"));
    }

    @Test
    @Config(qualifiers = "de")
    public void purchasePriceKeepsADecimalPointInAnyLocale() {
        ShadowLog.clear();
        bridge.logEvent("{\"type\":\"purchase\",\"price\":4.5,\"status\":1}");
        assertEquals("eventLog {\"eventType\":1,\"buyMoney\":4.50,\"buyProductName\":\"4.50\"}", log("FYAdSDK"));
    }

    @Test
    public void zeroRewardAndBannerImpressionSendUnityNothing() {
        ShadowLog.clear();
        // Uses listener directly to fake SDK callbacks. A reward of 0 and a banner impression must
        // send Unity nothing, though the impression still reaches Facebook.
        bridge.listener.onReward(AdType.REWARDVIDEO, AdPlatform.DEMO_NETWORK, 0);
        bridge.listener.onImpression(AdType.BANNER, AdPlatform.DEMO_NETWORK);
        assertEquals("", log("Unity"));
        assertEquals("logEvent AdImpression Bundle[{ad_type=BANNER, ad_platform=DEMO_NETWORK, utm_source=empty}]",
                log("Facebook"));
    }

    @Test
    public void everySixthCountedImpressionIsLogged() {
        // First round: 11 rewarded videos on DEMO_NETWORK, 11 on NOAD, one banner and six NOAD
        // interstitials. Together they must give exactly one ViewAdOver6 and no ViewAd6.
        for (int i = 0; i < 11; i++) {
            bridge.listener.onImpression(AdType.REWARDVIDEO, AdPlatform.DEMO_NETWORK);
            bridge.listener.onImpression(AdType.REWARDVIDEO, AdPlatform.NOAD);
        }
        bridge.listener.onImpression(AdType.BANNER, AdPlatform.DEMO_NETWORK);
        for (int i = 0; i < 6; i++) {
            bridge.listener.onImpression(AdType.INTERSTITIAL, AdPlatform.NOAD);
        }
        assertEquals(1, count(log("Facebook"), "logEvent ViewAdOver6"));
        assertEquals(1, count(log("Firebase"), "logEvent ViewAdOver6"));
        assertFalse(log("Facebook").contains("ViewAd6"));
        // Second round: one more rewarded video and six interstitials on DEMO_NETWORK must add
        // exactly one ViewAdOver6 and the first ViewAd6.
        bridge.listener.onImpression(AdType.REWARDVIDEO, AdPlatform.DEMO_NETWORK);
        for (int i = 0; i < 6; i++) {
            bridge.listener.onImpression(AdType.INTERSTITIAL, AdPlatform.DEMO_NETWORK);
        }
        assertEquals(2, count(log("Facebook"), "logEvent ViewAdOver6"));
        assertEquals(1, count(log("Facebook"), "logEvent ViewAd6"));
        assertEquals(1, count(log("Firebase"), "logEvent ViewAd6"));
    }

    @Test
    public void testModeLeavesOutGameAnalytics() {
        FYAdSDK.TEST_MODE = true;
        // With TEST_MODE on, neither the ad nor the purchase may reach GameAnalytics. FYAdSDK
        // still gets the purchase, with price 2 written as 2.00.
        bridge.showAd("{\"adType\":2,\"adPlace\":1}");
        bridge.logEvent("{\"type\":\"purchase\",\"price\":2,\"status\":1}");
        assertEquals("", log("GameAnalytics"));
        assertTrue(log("FYAdSDK").contains("eventLog {\"eventType\":1,\"buyMoney\":2.00"));
    }

    @Test
    public void badInputDoesNothing() {
        ShadowLog.clear();
        // A purchase with status 0, ad type 3 and broken JSON must all be dropped without calling
        // any service. Any exception would fail the test.
        bridge.logEvent("{\"type\":\"purchase\",\"price\":4.5,\"status\":0}");
        bridge.showAd("{\"adType\":3,\"adPlace\":1}");
        bridge.closeAd("{\"adType\":");
        bridge.showAd("not json");
        bridge.logEvent("{\"type\":");
        assertEquals("", log("FYAdSDK") + log("Unity") + log("Facebook") + log("Firebase") + log("AppsFlyer")
                + log("GameAnalytics"));
    }

    @Test
    public void platformNameReadsOnePlaceOn() {
        // Expects the names for the stub's AdPlatform values, NOAD for -1 and DEMO_NETWORK for 0.
        // 1 matches neither and must give the empty string rather than throw.
        assertEquals("NOAD", bridge.platformName(-1));
        assertEquals("DEMO_NETWORK", bridge.platformName(0));
        assertEquals("", bridge.platformName(1));
    }
}
