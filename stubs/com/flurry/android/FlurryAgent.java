/*
 * Stand-in for Flurry's FlurryAgent, which no registry here serves: logEvent writes the event to
 * android.util.Log.
 */
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {
    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", eventId);
    }
}
