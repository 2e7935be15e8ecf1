/*
 * Base for the screen shown while data loads after login. fetchData runs the definitions or term
 * code fetch chosen by the op code in data[0]. After a definitions fetch, config values are loaded
 * whatever the outcome. runningAppOperation survives recreation through the saved-state bundle,
 * and back press restarts the app. LoginWaitState is a parcelable Operation carrying a code and a
 * label resource id.
 */
package app.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.res.StringRes;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.log.Logger;

public abstract class BaseLoginWaitActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>> extends BaseLoadingActivity<T, U> {

    public boolean runningAppOperation;

    @Override
    public int processMessage(int eventId, DataException processed) {
        return 2;
    }

    @Override
    public CommunicationResult fetchData(Object... data) {
        // Unknown op codes log and return null.
        final int op = (int) data[0];
        CommunicationResult result = null;
        switch (op) {
            case -2130706429:
                Logger.trace();
                result = model.fetchDefinitions(false);
                // fetchDefinitions only stores the values: the fetched ones, or on failure the
                // cached ones, are applied here
                application.loadConfigValues();
                break;
            case -2130706427:
                Logger.trace();
                result = model.fetchTermCodes(false);
                break;
            default:
                Logger.info("BaseLoginWaitActivity", "Invalid fetch request type");
                break;
        }
        return result;
    }

    public void onResult(Object... eventData) {

    }

    @Override
    public void onBackPressed() {
        application.restartApp();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringRes.mcm_loading_data_title);

        if (savedInstanceState != null) {
            // A first creation leaves the flag at its default of false.
            runningAppOperation = savedInstanceState.getBoolean("runningAppOperation");
        }

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("runningAppOperation", runningAppOperation);
    }

    public static class LoginWaitState extends Operation {

        /**
         * Reads code and then labelResId, the same order writeToParcel writes them. Changing one
         * side requires changing the other.
         */
        public static final Parcelable.Creator<LoginWaitState> CREATOR = new Parcelable.Creator<LoginWaitState>() {
            @Override
            public LoginWaitState createFromParcel(Parcel source) {
                final int newCode = source.readInt();
                final int newLabelResId = source.readInt();
                return new LoginWaitState(newCode, newLabelResId);
            }

            @Override
            public LoginWaitState[] newArray(int size) {
                return new LoginWaitState[size];
            }
        };

        public LoginWaitState(int newCode, int newLabelResId) {
            super(newCode, newLabelResId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            dest.writeInt(labelResId);
        }
    }
}
