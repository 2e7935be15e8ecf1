package app.crm.screens;

import com.braletix.mobile.crm.CrmApplication;
import com.belroren.mcommons.controller.datahandling.Session;

import app.base.BaseActivity;
import app.communication.CommunicationResult;
import app.crm.sync.response.CrmSyncHandler;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.res.StringRes;

/**
 * On resume, warns with a dialog when the application's session is invalid, or has expired while the
 * network is down or the session is not active.
 */
public class SessionCheckActivity extends BaseActivity<CrmSyncHandler, CrmApplication> {

    @Override
    public void prepareCall(Object... params) {

    }

    @Override
    public CommunicationResult invokeMethod(Object... params) {
        return null;
    }

    @Override
    public boolean handleEvent(int i, int i1, Object o) {
        return false;
    }

    @Override
    public boolean setFlag(int flag, boolean value) {
        // Returns true whatever the superclass did with the flag.
        super.setFlag(flag, value);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        Session session = application.session;

        // A null session counts as not invalid, so it falls through to the expired-session check.
        boolean sessionInvalid = session != null && session.isInvalid();
        boolean sessionExpired = application.isSessionExpired();

        // Only one dialog can show: an invalid session never reaches the expired check, and an
        // active one shows nothing.
        if (sessionInvalid) {
            if (!application.isSessionActive())
                showDialogOfType(this, -7, -1, getString(StringRes.session_not_valid), Boolean.TRUE);
        }
        else if (sessionExpired && (!M1xWebServiceConsumer.isNetworkAvailable() || !application.isSessionActive()))
            showDialogOfType(this, -7, -1, getString(StringRes.session_expired), Boolean.TRUE);
    }

    /**
     * Second precision, with no fraction of seconds and no zone offset.
     */
    public static String getIsoDateTimePattern() {
        return "yyyy-MM-dd'T'HH:mm:ss";
    }
}
