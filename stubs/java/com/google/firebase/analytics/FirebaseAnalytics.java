// Stand-in for Firebase Analytics (not served by the registries): the app only asks for the
// instance; nothing is recorded or sent.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(android.app.Activity activity, String screenName, String screenClassOverride) {
    }
}
