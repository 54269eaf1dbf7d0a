// Stand-in for the AppsFlyer SDK's event names.
package com.appsflyer;

public interface AFInAppEventType {
    String PURCHASE = "af_purchase";
    String LEVEL_ACHIEVED = "af_level_achieved";
    String TUTORIAL_COMPLETION = "af_tutorial_completion";
    String ACHIEVEMENT_UNLOCKED = "af_achievement_unlocked";
}
