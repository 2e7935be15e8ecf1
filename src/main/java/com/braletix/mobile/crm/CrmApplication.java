/*
 * Application class that builds on BaseApplication with a CrmSession. Marking the session
 * initialized notifies the session's property listeners and, when the flag is true, dispatches a
 * message of type 1 to the current activity. At startup it initializes ThreeTen date-time support.
 * On resume it reloads config values and starts the alarm unless the session's current activity is
 * the login screen.
 */
package com.braletix.mobile.crm;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseApplication;
import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.braletix.mobile.crm.ui.LoginActivity;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class CrmApplication extends BaseApplication<CrmSession> {

    public boolean isSessionInitialized() {
        return session != null && session.isInitialized;
    }

    /**
     * Requires a non-null session, whereas isSessionInitialized treats a null session as not
     * initialized.
     */
    public void setSessionInitialized(boolean sessionInitialized) {
        session.isInitialized = sessionInitialized;
        session.pCSupport.firePropertyChange("", null, null);

        if (sessionInitialized) {
            Bundle data = new Bundle(1);
            data.putInt("type", 1);
            dispatchMessage(currentActivity, data, -1, null);
        }
    }

    @Override
    public String[] getExtraFlags() {
        String[] res = {
                "MK/PRSTDEP",
                "MK/PRSTAT",
                "MK/PRTYPE",
                "MK/GENLN",
                "MK/GENTN",
                "MK/GENCN",
                "CI/HOTYPE",
                "MK/EXCDENTITY",
                "MK/JOBVALPR",
                "MK/OFFTYPE",
                "MK/PRFLDSECMOB",
                "MK/USERMKTR",
                "OAVERSION",
                "MK/CKDATES"
        };
        return res;
    }

    @Override
    public Intent createLoginIntent() {
        return new Intent(this, LoginActivity.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // register the initializer only once
        AndroidThreeTen.init(this);
    }

    @Override
    public void resumeSession() {
        super.resumeSession();

        loadConfigValues();
        // The alarm is not started while the session's current activity class is the login screen.
        if (!LoginActivity.class.equals(session.currentActivityClass)) {
            startAlarm(true);
        }
    }
}
