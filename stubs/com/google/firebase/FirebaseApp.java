/*
 * Stand-in for Firebase (com.google.firebase.FirebaseApp), which the build's registries do not serve:
 * initializing gives the one app instance; nothing is sent anywhere.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            // This stub always gives an app, unlike Firebase, which returns null when the app's
            // resources hold no default options.
            instance = new FirebaseApp();
        }
        return instance;
    }
}
