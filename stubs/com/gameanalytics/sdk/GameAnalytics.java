// Stand-in for the GameAnalytics SDK (an analytics service): logs each design event under the tag GameAnalytics.
package com.gameanalytics.sdk;

import android.util.Log;

public class GameAnalytics {
    /**
     * Only logs; the real SDK uploads design events.
     */
    public static void addDesignEventWithEventId(String eventId) {
        Log.i("GameAnalytics", "addDesignEventWithEventId " + eventId);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        Log.i("GameAnalytics", "addDesignEventWithEventId " + eventId + " " + value);
    }
}
