// Stand-in for Google Analytics (an analytics service): logs the start under the tag GoogleAnalytics.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    /**
     * New object per call; the real one returns a singleton.
     */
    public static GoogleAnalytics getInstance(Context context) {
        Log.i("GoogleAnalytics", "getInstance " + context.getClass().getName());
        return new GoogleAnalytics();
    }
}
