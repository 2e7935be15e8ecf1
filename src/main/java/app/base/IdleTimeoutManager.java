/*
 * Holds the settings and timestamps behind the app's idle lock. The constructor restores the last
 * visible time from the default shared preferences, falling back to the current time, and then
 * loads the idle settings from the application's config map. updateLastVisibleTime refreshes and
 * persists that time and marks a lock as pending whenever the application accepts the activity for
 * authentication.
 */
package app.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.communication.ConfigValue;
import app.log.Logger;
import app.util.Utils;

import java.util.concurrent.TimeUnit;

public final class IdleTimeoutManager {

    public boolean started;
    /** Whether the lock applies to the session; re-armed when a session starts */
    public boolean enabled = true;

    /**
     * Set to true by updateLastVisibleTime each time an accepted activity refreshes the visible
     * time.
     */
    public boolean lockPending;
    public long idleTimeoutMillis;
    public boolean idleTimeoutEnabled;
    public boolean authOnStart;

    public long lastVisibleTime;
    public final BaseApplication app;

    public IdleTimeoutManager(BaseApplication app){
        this.app = app;

        started = true;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
        long lastVisisbleTime = pref.getLong("_lastVisibleTime", 0);;
        // A stored value of 0 means no time was saved, so the current time is used instead.
        lastVisibleTime = lastVisisbleTime != 0? lastVisisbleTime : System.currentTimeMillis();
        Logger.dumpLog();
        loadSettings();
    }

    public void loadSettings(){
        boolean authenticateOnStart = app.isConfigTrue("AUTHENTICATEONSTART", null);
        ConfigValue config;
        synchronized (app.configMap) {
            // The map is read under its own monitor, matching any other code that synchronises on
            // configMap.
            config = (ConfigValue) app.configMap.get("AUTHENTICATEAFTERIDLETIME");
        }
        int timeout = 0;

        if(config != null) {
            String value = config.getValue(null);
            try{
                // Commas and dots are removed before parsing, so "1,000" and "1.000" both read as
                // 1000 minutes. Text that still fails to parse leaves timeout at 0.
                value = value.replaceAll(",", "");
                value = value.replaceAll("\\.", "");
                timeout = Integer.parseInt(value);
            } catch(NumberFormatException ex){
                Logger.logWarning("GenericUtils", "'"+value+"' is not a valid integer");
            }
        }

        idleTimeoutMillis = timeout;

        boolean idleTimeoutOn = false;
        // Only positive values enable the timeout. For example, 15 becomes 900000 ms; 0 or a
        // negative value leaves it disabled, with the raw value kept in idleTimeoutMillis.
        if(idleTimeoutMillis > 0){
            idleTimeoutMillis = TimeUnit.MINUTES.toMillis(idleTimeoutMillis);
            idleTimeoutOn = true;
        }
        authOnStart = authenticateOnStart;
        idleTimeoutEnabled = idleTimeoutOn;
    }

    public final void updateLastVisibleTime(BaseActivity activity){

        if(app.authenticateActivity(activity)) {
            long now = System.currentTimeMillis();
            lastVisibleTime = now;
            // Persists the new last visible time
            Utils.saveLastVisibleTime(app, now);
            lockPending = true;
        }
    }
}
