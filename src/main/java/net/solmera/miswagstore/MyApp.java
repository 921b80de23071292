package net.solmera.miswagstore;

import android.app.Application;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;

/**
 * The old application class: one shared Google Analytics tracker and the login check. Not the
 * application of the current program (ui.SolmeraApplication).
 */
public class MyApp extends Application {
    private Tracker tracker;

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    /**
     * The old screens store the login state as status "login" in the default preferences.
     */
    public static boolean isLoggedIn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("status", "").equals("login");
    }
}
