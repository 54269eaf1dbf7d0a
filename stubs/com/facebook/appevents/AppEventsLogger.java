// Stand-in for the Facebook SDK's app events logger (an analytics service): logs each event under the tag Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    /**
     * Ignores the context; real methods queue events for Facebook, these only log.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("Facebook", "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("Facebook", "logEvent " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i("Facebook", "logPurchase " + purchaseAmount + " " + currency);
    }
}
