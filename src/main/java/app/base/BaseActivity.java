package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.communication.CommunicationError;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.log.Logger;
import app.navigation.dialog.AlertDialog2;
import app.navigation.dialog.DateTimeDialog;
import app.navigation.dialog.DateTimeProvider;
import app.navigation.dialog.ExceptionDialog;
import app.navigation.dialog.ExceptionDialogView;
import app.navigation.dialog.ListDialog;
import app.navigation.dialog.ListDialogView;
import app.navigation.dialog.MultiSelectDialog;
import app.navigation.dialog.MultiSelectDialogView;
import app.navigation.dialog.ProgressDialogFragment;
import app.res.StringRes;

import com.coinsglobal.crm.R;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.AbstractItem;
import com.belroren.mcommons.model.ListDialogElem;
import com.belroren.mcommons.model.User;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Base of every screen. Holds the application and its communication helper, runs requests through
 * the {@link RequestManager}, shows the dialogs of app.navigation.dialog by the types that
 * {@link #sendEvent} is given and hands their results back to the host that asked for them.
 *
 * Dialog types: -2 progress, -3 request error, -7 message, -5 date and time, -1 list of codes,
 * -4 list of options (the result is the option's index), -13 multiple choice.
 *
 * @param <T> the communication helper
 * @param <U> the application
 */
public abstract class BaseActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>>
        extends AppCompatActivity implements ComponentHost {

    /** Request code of the logout confirmation */
    public static final int REQUEST_LOGOUT = -2130706416;
    /** Request code of the question whether biometric login is to be used */
    public static final int REQUEST_BIOMETRIC_SETUP = -2130706415;
    /** Request code of the company change (list of the user's other companies) */
    public static final int REQUEST_CHANGE_COMPANY = -2130706421;
    /** Type of the application's message that new updates arrived */
    public static final int MESSAGE_UPDATES = -2147483645;

    public U application;
    public T model;
    public RequestManager taskRunner;
    /** Fragments that registered for this host's events, held weakly */
    public List<WeakReference<ComponentHost>> listeners;
    public final Dialogs dialogs = new Dialogs();
    public final Set<Integer> flags = new HashSet<>();

    /**
     * The dialogs shown by this activity, one per type, found again by their tag.
     */
    public class Dialogs {

        public String tagOf(int type) {
            return "BaseActivity.dialog" + type;
        }

        public void show(DialogFragment dialog, int type) {
            FragmentManager manager = getSupportFragmentManager();
            dismiss(type);
            manager.beginTransaction().add(dialog, tagOf(type)).commitAllowingStateLoss();
        }

        public void dismiss(int type) {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag(tagOf(type));
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismissAllowingStateLoss();
            }
        }
    }

    /** One option of a -4 dialog: the subtitle is the option's index */
    public static final class OptionElem extends AbstractItem {
        public OptionElem(int index, String title) {
            super(String.valueOf(index), title);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        application = (U) getApplication();
        model = (T) application.commHelper;
        taskRunner = RequestManager.getInstance();
        ensureListeners();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkBiometricSetup();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.currentActivity = this;
        application.setVisible(true);
        if (application.session != null && supportsSessionTracking()) {
            // the screen that the start screen returns to
            application.session.currentActivityClass = getClass();
        }

        IdleTimeoutManager timer = application.sessionTimer;
        if (timer != null && supportsSessionTracking()) {
            long now = System.currentTimeMillis();
            if (timer.lockPending) {
                // back from the authentication: the idle time counts from now
                timer.lockPending = false;
                timer.lastVisibleTime = now;
            } else if (timer.enabled && ((timer.started && timer.authOnStart)
                    || (timer.idleTimeoutEnabled && now - timer.lastVisibleTime > timer.idleTimeoutMillis))) {
                timer.updateLastVisibleTime(this);
            }
            timer.started = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        application.setVisible(false);
    }

    @Override
    public void onDestroy() {
        if (BaseApplication.currentActivity == this) {
            BaseApplication.currentActivity = null;
        }
        super.onDestroy();
    }

    /** The communication helper, as Kotlin subclasses read it */
    public T getCommHelper() {
        return model;
    }

    public final void ensureListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Hooks
    ///////////////////////////////////////////////////////////////////////////

    /** Whether the idle timeout and the authentication on start apply to this screen */
    public boolean supportsSessionTracking() {
        return true;
    }

    /** Runs a request of this screen on a background thread. No call is made by default. */
    public CommunicationResult fetchData(Object... args) {
        return null;
    }

    /** Requests go to fetchData unless a screen answers them itself. */
    @Override
    public CommunicationResult invokeMethod(Object... args) {
        return fetchData(args);
    }

    @Override
    public CommunicationResult queryResult(Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int processMessage(int operationId, DataException ex) {
        return 0;
    }

    /** Sets or clears a flag of this screen; true when that changed it. */
    @Override
    public boolean setFlag(int flag, boolean enable) {
        return enable ? flags.add(flag) : flags.remove(flag);
    }

    /**
     * Offers the biometric login once a session user with a password exists and the device can
     * authenticate, unless the user already answered.
     */
    public void checkBiometricSetup() {
        User user = application.getSessionUser();
        if (user == null || TextUtils.isEmpty(user.password)
                || Preferences.getBiometricEnabled(this) != Preferences.BiometricEnabled.TOUCH_ID_NOT_SET) {
            return;
        }
        int canAuthenticate = BiometricManager.from(this).canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_WEAK);
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            showDialogOfType(this, -7, REQUEST_BIOMETRIC_SETUP,
                    getString(StringRes.mcm_biometric_setup_message), false, true);
        }
    }

    /**
     * Turns the biometric login on when the login stored the typed password encrypted
     * (CommunicationHelper.storeEncryptedPassword; the session user holds the server's session
     * password, not the typed one), else off.
     */
    public final void enableBiometricLogin(boolean enable) {
        boolean stored = !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("userEncPassword", ""));
        Preferences.setBiometricEnabled(this, enable && stored
                ? Preferences.BiometricEnabled.TOUCH_ID_ENABLED : Preferences.BiometricEnabled.TOUCH_ID_DISABLED);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Requests
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Runs the target's invokeMethod on a background thread; the result comes back to its
     * handleEvent as event -2 with the first parameter as id.
     */
    public void onSessionChanged(ComponentHost target, boolean showProgress, String message, Object[] params) {
        if (showProgress && message == null) {
            message = getString(StringRes.loading_message);
        }
        taskRunner.sendRequest(target, false, message, params);
    }

    @Override
    public void onSessionChanged(boolean showProgress, Object... values) {
        onSessionChanged(this, showProgress, null, values);
    }

    /**
     * Runs the screen's fetchData for one operation code; the result comes back to handleEvent as
     * event -2 with the code as id, an error as the error dialog.
     */
    public void showLoading(final BaseActivity<?, ?> target, boolean showProgress, String message, final int code) {
        if (showProgress) {
            target.sendEvent(-2, -1, message != null ? message : getString(StringRes.loading_message));
        }
        new FetchTask(target, showProgress).execute(code);
    }

    /** Background run of fetchData for showLoading */
    public final class FetchTask extends AsyncTask<Integer, Void, CommunicationResult> {
        public final BaseActivity<?, ?> target;
        public final boolean showProgress;
        public int code;

        public FetchTask(BaseActivity<?, ?> target, boolean showProgress) {
            this.target = target;
            this.showProgress = showProgress;
        }

        @Override
        public void onPreExecute() {
            SessionExecutionManager.beginOperation();
        }

        @Override
        public CommunicationResult doInBackground(Integer... codes) {
            code = codes[0];
            return target.fetchData(code);
        }

        @Override
        public void onPostExecute(CommunicationResult result) {
            SessionExecutionManager.endOperation();
            ComponentHost host = target.isReady() ? target : target.getRootHost();
            if (showProgress) {
                host.setState(-2);
            }
            taskRunner.handleResponse(host, code, result);
        }
    }

    @Override
    public void submit(Object... args) {
        taskRunner.submit(this, args);
    }

    @Override
    @Deprecated
    public void saveData(Object... params) {
        saveData(this, params);
    }

    /** Runs the target's queryResult (its save) on a background thread. */
    public void saveData(ComponentHost target, Object[] args) {
        new RequestManager.SaveTask(target, args).execute();
    }

    @Override
    public void dispatchError(CommunicationError err) {
        List<DataException> errors = new ArrayList<>();
        errors.add(err);
        taskRunner.handleResponse(this, -1, new CommunicationResult(null, errors));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Hosting
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isReady() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public ComponentHost getRootHost() {
        BaseActivity<?, ?> current = BaseApplication.currentActivity;
        return isReady() || current == null ? this : current;
    }

    @Override
    public BaseFragment<?> getFragment(String tag) {
        return (BaseFragment<?>) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void notifyState(int what, int state, Object data) {
        if (!handleDialogAction(this, what, state, data)) {
            handleEvent(what, state, data);
        }
    }

    @Override
    public void setState(int dialogType) {
        dialogs.dismiss(dialogType);
    }

    @Override
    public boolean handleResponse(Bundle bundle, int id, CommunicationResult res) {
        return handleBundle(this, bundle, id, res);
    }

    /**
     * A response delivered asynchronously: a result goes through the usual response handling, a
     * message of the application (its "type") to the registered fragments and then this screen as
     * event -6. The message that new updates arrived is shown when no one handled it.
     */
    public boolean handleBundle(ComponentHost target, Bundle bundle, int id, CommunicationResult res) {
        if (res != null) {
            taskRunner.handleResponse(target, id, res);
            return true;
        }
        if (bundle == null) {
            return false;
        }
        int type = bundle.getInt("type");
        boolean handled = false;
        ensureListeners();
        for (WeakReference<ComponentHost> ref : new ArrayList<>(listeners)) {
            ComponentHost listener = ref.get();
            if (listener != null && listener.isReady()) {
                handled |= listener.handleEvent(-6, type, bundle);
            }
        }
        handled |= handleEvent(-6, type, bundle);
        if (!handled && type == MESSAGE_UPDATES) {
            showDialogOfType(this, -7, -1, getString(R.string.notification_updates), true);
            handled = true;
        }
        return handled;
    }

    @Override
    public void sendEvent(int event, int cause, Object... data) {
        showDialogOfType(this, event, cause, data);
    }

    /**
     * The host's own answers to dialog results, before the requester sees them: retry or log out
     * from the error dialog, the logout and biometric questions, and the company change.
     */
    public boolean handleDialogAction(ComponentHost source, int what, int requestCode, Object data) {
        switch (what) {
            case -3:
                if (Integer.valueOf(-1).equals(data)) {
                    // run the action of the error cached for the request
                    taskRunner.sendRequest(source, true, null, requestCode);
                } else if (Integer.valueOf(2).equals(data)) {
                    application.restartApp();
                }
                return true;
            case -7:
                if (requestCode == REQUEST_LOGOUT) {
                    if ("OK".equals(data)) {
                        application.restartApp();
                    }
                    return true;
                }
                if (requestCode == REQUEST_BIOMETRIC_SETUP) {
                    enableBiometricLogin("OK".equals(data));
                    return true;
                }
                return false;
            case -1:
                if (requestCode == REQUEST_CHANGE_COMPANY) {
                    changeCompany(Integer.parseInt((String) data));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Switches the session user to another company and starts the app again; with no current
     * screen in the session the start screen goes to the loading screen.
     */
    public void changeCompany(int kco) {
        User user = application.getSessionUser();
        user.kco = kco;
        application.session.currentActivityClass = null;
        application.updateSession(user);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void showLogoutDialog() {
        showDialogOfType(this, -7, REQUEST_LOGOUT, getString(StringRes.mcm_logout_message), false);
    }

    public void openActivity(Class<?> target, boolean finishCurrent) {
        startActivity(new Intent(this, target));
        if (finishCurrent) {
            finish();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Dialogs
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Shows the dialog of the given type for the requester; its result comes back to the
     * requester's notifyState as (type, requestCode, result).
     */
    @SuppressWarnings("unchecked")
    public void showDialogOfType(ComponentHost requester, int type, int requestCode, Object... params) {
        Bundle args = new Bundle();
        DialogFragment dialog;
        switch (type) {
            case -2:
                dialog = new ProgressDialogFragment();
                args.putString("message", (String) params[0]);
                args.putBoolean("cancelable", false);
                break;
            case -3:
                dialog = new ExceptionDialog();
                args.putString("exceptionMessage", (String) params[0]);
                args.putBoolean("hasAction", (Boolean) params[1]);
                args.putString("actionName", (String) params[2]);
                args.putInt("okTypeAction", (Integer) params[3]);
                break;
            case -7: {
                dialog = new AlertDialog2();
                boolean yesNo = params.length > 2 && (Boolean) params[2];
                args.putAll(AlertDialog2.createArguments(type, 0, (CharSequence) params[0],
                        params.length > 1 && (Boolean) params[1], yesNo,
                        android.R.string.yes, android.R.string.no, 0));
                break;
            }
            case -5:
                dialog = new DateTimeDialog();
                args.putString("value", (String) params[0]);
                args.putInt("shows", params.length > 1 ? (Integer) params[1] : 3);
                args.putLong("minDate", params.length > 2 ? (Long) params[2] : 0L);
                args.putLong("maxDate", params.length > 3 ? (Long) params[3] : 0L);
                args.putBoolean("showClearButton", params.length > 4 && (Boolean) params[4]);
                break;
            case -1:
                dialog = new ListDialog();
                args.putSerializable("options", new ArrayList<>((Collection<ListDialogElem>) params[0]));
                args.putString("title", (String) params[1]);
                break;
            case -4: {
                dialog = new ListDialog();
                Object[] options = (Object[]) params[1];
                ArrayList<ListDialogElem> elems = new ArrayList<>();
                for (int i = 0; i < options.length; i++) {
                    elems.add(new OptionElem(i, String.valueOf(options[i])));
                }
                args.putSerializable("options", elems);
                args.putString("title", (String) params[0]);
                break;
            }
            case -13:
                dialog = new MultiSelectDialog();
                args.putSerializable("options", new ArrayList<>((Collection<ListDialogElem>) params[0]));
                args.putSerializable("selectedOptions", params[1] == null ? new ArrayList<ListDialogElem>()
                        : new ArrayList<>((Collection<ListDialogElem>) params[1]));
                break;
            default:
                throw new IllegalArgumentException("Unknown dialog type " + type);
        }
        args.putInt("dialogType", type);
        args.putInt("requestCode", requestCode);
        if (requester instanceof BaseFragment) {
            args.putString("requester", ((BaseFragment<?>) requester).tag);
        }
        dialog.setArguments(args);
        dialogs.show(dialog, type);
    }

    /**
     * A result of a dialog shown by showDialogOfType. response is the button
     * (DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL, or the dialog's own
     * codes: -1 OK and -2 cancel, -1 action and -3 OK for the error dialog), 0 when cancelled.
     */
    public void onDialogResult(DialogFragment dialog, Object value, int response) {
        Bundle args = dialog.getArguments();
        int type = args.getInt("dialogType");
        int requestCode = args.getInt("requestCode");
        ComponentHost requester = findRequester(args.getString("requester"));
        dialog.dismissAllowingStateLoss();

        Object result;
        switch (type) {
            case -7:
                result = response == android.content.DialogInterface.BUTTON_POSITIVE ? "OK" : "CANCEL";
                break;
            case -3:
                result = response == -1 ? -1 : ((ExceptionDialogView) value).getOkTypeAction();
                break;
            case -5:
                if (response == android.content.DialogInterface.BUTTON_POSITIVE) {
                    result = ((DateTimeProvider) value).getFormattedValue();
                } else if (response == android.content.DialogInterface.BUTTON_NEUTRAL) {
                    result = "";
                } else {
                    return;
                }
                break;
            case -1:
            case -4: {
                ListDialogView list = (ListDialogView) value;
                if (response != android.content.DialogInterface.BUTTON_POSITIVE || !list.hasSelection()) {
                    return;
                }
                result = type == -4 ? (Object) Integer.valueOf(list.getSelectedElemCode()) : list.getSelectedElemCode();
                break;
            }
            case -13:
                if (response != -1) {
                    return;
                }
                result = ((MultiSelectDialogView) value).getSelectedOptions();
                break;
            default:
                return;
        }
        if (requester != null) {
            requester.notifyState(type, requestCode, result);
        }
    }

    /** The fragment with the given tag in this activity or in one of its fragments, else this. */
    public ComponentHost findRequester(String tag) {
        if (tag == null) {
            return this;
        }
        Fragment found = findFragment(getSupportFragmentManager(), tag);
        return found instanceof ComponentHost ? (ComponentHost) found : this;
    }

    public static Fragment findFragment(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        if (found != null) {
            return found;
        }
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isAdded()) {
                found = findFragment(fragment.getChildFragmentManager(), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Dates as the dialogs pass them
    ///////////////////////////////////////////////////////////////////////////

    public static String getIsoDatePattern() {
        return "yyyy-MM-dd'T'HH:mm:ss";
    }

    /** Local time, or "" for no date */
    public static String formatIsoDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(getIsoDatePattern(), Locale.US).format(date);
    }

    /** A date stored in local time, null when it can't be read */
    public static Date readStoredDate(String value) {
        return parse(value, TimeZone.getDefault());
    }

    /** A date written in GMT, null when it can't be read */
    public static Date parseIsoDate(String value) {
        return parse(value, TimeZone.getTimeZone("GMT"));
    }

    public static Date parse(String value, TimeZone zone) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(getIsoDatePattern(), Locale.US);
        format.setTimeZone(zone);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            Logger.logWarning("BaseActivity", "Not a date: " + value);
            return null;
        }
    }
}
