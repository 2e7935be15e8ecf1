/*
 * Application base that turns on logging and crash reporting in attachBaseContext. onCreate then
 * builds the notification channel, the alarm receiver, the idle timer and the CRM communication
 * helper, and restores a serialized session from the private file sessionData. A session moves
 * through updateSession after a login, resumeSession when one is restored, and endSession, which
 * writes null to the file, cancels the alarm and queues data cleaning. Nearly all of the onCreate
 * setup runs only when localeSupported is true; otherwise handler, commHelper and sessionTimer
 * stay null. The static flags and currentActivity are shared across the process with activities
 * and receivers.
 */
package app.base;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.braletix.mobile.crm.service.CrmFetchUpdatesService;
import com.belroren.mcommons.activity.AuthenticationActivity;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.User;

import app.res.StringRes;
import app.navigation.dialog.VersionInfo;
import app.communication.CacheHelper;
import app.communication.CommunicationHelper;
import app.communication.CommunicationListener;
import app.communication.CommunicationResult;
import app.communication.ConfigValue;
import app.communication.DataException;
import app.communication.RestrictionsReceiver;
import app.crm.sync.response.CrmSyncHandler;
import app.data.DataStore;
import app.log.Logger;
import app.module.loader.CommonsModule;
import app.module.loader.ModuleLoader;
import app.receiver.AlarmReceiver;
import app.receiver.ConnectivityReceiver;
import app.report.TreeLogger;
import core.UserHolder;
import crash.report.DelegatingCrashLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * Entry point of the application. Contains initialization and session management methods.
 *
 * It also holds the session data for the application; Session id, start time and User object
 *
 * @param <S> Implementation class of the session (if it is extended)
 */
public abstract class BaseApplication<S extends Session> extends Application {
    private static final String TAG = "BaseApplication";

    /**
     * These are process-wide switches; attachBaseContext sets crash reporting, analytics, alarms,
     * logging, auth and CRM to true before onCreate reads them.
     */
    public static boolean analyticsEnabled;
    public static boolean authEnabled;
    /**
     * onCreate replaces this default with a package-prefixed action before AlarmReceiver is
     * registered, and startAlarm and cancelAlarm both build their intents from this same static
     * value.
     */
    public static String alarmAction = "com.belroren.mCommons.intent.action.HANDLE_ALARM";
    /**
     * Activity in front, read by authentication, restart and message dispatch; it may be null.
     */
    public static BaseActivity<?, ?> currentActivity;
    public static boolean crmEnabled;
    public static boolean crashReportingEnabled;
    public static boolean alarmsEnabled;
    public static boolean debugLogging;
    public static boolean notificationsEnabled = true;
    public static boolean locationEnabled;
    public static boolean loggingEnabled;
    public static boolean offlineMode;
    public static boolean sessionRestoreEnabled;
    public static boolean updatesEnabled;
    public static boolean syncEnabled;
    /**
     * attachBaseContext sets this to the inverse of the crash logger's shouldLog, and it gates the
     * main branch of onCreate.
     */
    public boolean localeSupported;
    /* Set when running under Robolectric */
    public static boolean inTestEnvironment;
    /**
     * Wrapped in a synchronized set so it can be read and changed from several threads.
     */
    public final Set<Integer> updateFlags =
            Collections.synchronizedSet(new androidx.collection.ArraySet<Integer>(0));
    /**
     * Guarded by synchronizing on the map itself in getConfigValue and loadConfigValues.
     */
    public final Map<String, ConfigValue> configMap = new androidx.collection.ArrayMap<>();
    public final Map<String, String> properties = new androidx.collection.ArrayMap<>();
    // handler used to post operations on the main thread
    public Handler handler;
    public CommunicationHelper<?> commHelper;
    public boolean visible;
    public boolean hasPreviousSession;
    /**
     * Set from the session file in onCreate, replaced by the shared CrmSession in resumeSession,
     * and marked invalid by endSession.
     */
    public S session;
    public String deviceId;
    public String deviceInfo;
    public VersionInfo appInfo;
    public User cachedUser;
    /**
     * Created in onCreate only when updatesEnabled is true, so the code here checks it for null
     * before each use.
     */
    public IdleTimeoutManager sessionTimer;
    /**
     * List of modules available to the application
     */
    public List<CommonsModule> modules = null;
    /**
     * Stores that are cleared with all the data; none unless the application adds them
     */
    public List<DataStore> dataStores;
    /**
     * startAlarm registers it and cancelAlarm unregisters it; null means not registered, which
     * keeps either call from acting twice.
     */
    public ConnectivityReceiver connectivityReceiver;
    public static volatile boolean appVisible;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        boolean testEnv;

        // Robolectric is detected by whether its class can be loaded, so a successful load means
        // tests are running.
        try {
            Class.forName("org.robolectric.Robolectric");
            testEnv = true;
        } catch (ClassNotFoundException ex) {
            testEnv = false;
        }
        inTestEnvironment = testEnv;

        boolean multidex = false;
        // MultiDex is installed only when the support-library class is present and the code is not
        // running under Robolectric.
        try {
            Class.forName("android.support.multidex.MultiDex");
            multidex = true;
        } catch (ClassNotFoundException ignored) {
        }


        if (multidex && !inTestEnvironment) {
            MultiDex.install(this);
        }

        // These switches are forced on here, before onCreate runs, so onCreate and later calls see
        // them as true unless they are changed elsewhere.
        BaseApplication.crashReportingEnabled = true;
        BaseApplication.analyticsEnabled = true;
        BaseApplication.alarmsEnabled = true;
        BaseApplication.loggingEnabled = true;
        BaseApplication.authEnabled = true;
        BaseApplication.crmEnabled = true;

        boolean logActive = true;

        if (logActive) {
            // The crash logger is initialized first because the lines below ask it whether to log.
            DelegatingCrashLogger.getInstance().delegate.init( this );
        }

        Logger.setEnabled( crashReportingEnabled );

        // When shouldLog returns true, localeSupported is false and onCreate skips its whole setup
        // branch, leaving handler, commHelper and session unset.
        localeSupported = !DelegatingCrashLogger.getInstance().delegate.shouldLog();

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // isDebugBuild loads package info lazily, so this call may run loadAppInfo.
        if( this.isDebugBuild() ) {
            Timber.plant( new Timber.DebugTree() );
        }
        if (crashReportingEnabled) {
            // Plant the reporting tree
            Timber.plant(new TreeLogger());
        }

        if (localeSupported) {
            Resources resources = this.getResources();
            String country = resources.getConfiguration().locale.getDisplayCountry();

            // The action is made package-specific before the alarm receiver is registered below,
            // so the receiver and the alarms use the same string.
            alarmAction = this.getPackageName() + ".intent.action.HANDLE_ALARM";
            Preferences.applyRestrictions(this);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = this.getString(StringRes.mcm_default_notification_channel_id);
            String name = this.getString(StringRes.mcm_default_notification_channel_name);
            String description =
                    this.getString(StringRes.mcm_default_notification_channel_description);
            // The channel id, name and description come from string resources; creating a channel
            // with an id that already exists updates it instead of adding a second one.
            NotificationChannel mChannel =
                    new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);

            alarmsEnabled |= false;
            notificationsEnabled |= alarmsEnabled | false;
            // attachBaseContext set authEnabled to true, so this makes updatesEnabled true and the
            // idle timer below is created.
            updatesEnabled |= authEnabled;

            // Alarms are started or stopped on session changes
            if (alarmsEnabled) {
                // The receiver listens for the action that the alarm from startAlarm broadcasts.
                registerReceiver(new AlarmReceiver(), new IntentFilter(alarmAction));
            }

            if (updatesEnabled) {
                sessionTimer = new IdleTimeoutManager(this);
            }

            // The concrete application must be a CrmApplication; any other subclass fails here
            // with ClassCastException.
            CrmApplication crmApplication = (CrmApplication) this;
            commHelper = new CrmSyncHandler(new String[]{"mCrm", "M1xPassThrough"}, crmApplication,
                    Preferences.getMasterHost(crmApplication));

            if ( commHelper != null ) {
                // Gives each listener a back reference to the helper that holds it.
                for (Object listener : commHelper.listeners) {
                    ((CommunicationListener) listener).communicationHelper = commHelper;
                }
            }else {
                Logger.warn( TAG,"commHelper is null " );
            }

            Logger.trace();

            // The local session is recovered from the session file. If the file can't be read
            // it is deleted
            S session = null;
            // A missing file is the normal first-launch case and only logs a warning; any other
            // read failure, such as a class mismatch, is reported and the file is deleted so the
            // next launch starts without it.
            try (FileInputStream fis = openFileInput("sessionData");
                 ObjectInputStream is = new ObjectInputStream(fis)) {
                // This is an unchecked cast; a file that holds null, as endSession writes, yields
                // a null session and takes the reset path below.
                session = (S) is.readObject();

                Logger.debug( TAG, "Success loading session", null );

            } catch (FileNotFoundException e) {
                Logger.warn( TAG,"Session file don't exist" );
            } catch (Exception exception) {
                if ( crashReportingEnabled ) {
                    try {
                        DelegatingCrashLogger.getInstance().delegate.logError( exception );
                    } catch (Exception ex) {
                        Log.e( TAG,"Exception sending possible error", ex );
                    }
                } else {
                    Logger.logException( TAG,"Possible error in the application", exception );
                }

                deleteFile("sessionData");
            }
            this.session = session;
            // With no session, a reset task is queued to run once the execution manager is idle;
            // otherwise resumeSession swaps this.session for the shared CrmSession.
            if (session == null) {
                hasPreviousSession = false;
                SessionExecutionManager.pendingTask = new ResetSessionRunnable(this);

                SessionExecutionManager.runIfIdle();
            } else {

                hasPreviousSession = true;

                resumeSession();
            }
            // The main-thread handler is created last, so dispatchMessage depends on this branch
            // of onCreate having finished.
            this.handler = new Handler( Looper.getMainLooper() );
        } else {
            Logger.trace();
        }
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * Updates the visibility of the application. When the application stops being visible the
     * idle timer stores the time, and the restrictions receiver is only registered while the
     * application is visible.
     *
     * @param visible if the application is visible.
     */
    public void setVisible(boolean visible) {

        // Only the change from visible to hidden records a time; repeated hidden calls already
        // find this.visible false and skip it.
        if (sessionTimer != null && (this.visible && !visible)) {
            boolean isLoginActivity =
                    (currentActivity instanceof BaseStartActivity)
                            || (currentActivity instanceof BaseLoginActivity);

            // No time is recorded while a lock is already pending or while the start or login
            // screen is in front, so those cases leave the stored last-visible time unchanged.
            if (!sessionTimer.lockPending && !isLoginActivity) {
                long time = System.currentTimeMillis();
                sessionTimer.lastVisibleTime = time;
                // The time is also saved persistently through the timer's app reference, not only
                // kept in memory.
                app.util.Utils.saveLastVisibleTime(sessionTimer.app, time);
                Logger.trace();
            }
        }

        this.visible = visible;

        // The flag stays true while the restrictions and the receiver are updated and is cleared
        // at the end.
        Preferences.sessionLocked = true;

        if (visible) {
            Preferences.applyRestrictions(this);
            // Registered at most once, because the static receiver field stays non-null while it
            // is registered.
            if (Preferences.networkReceiver == null) {
                Preferences.networkReceiver = new RestrictionsReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
                registerReceiver(Preferences.networkReceiver, filter);
            }
        } else if (Preferences.networkReceiver != null) {
            // Unregister errors are ignored and the field is cleared either way, so the next
            // visible call registers a new receiver.
            try {
                unregisterReceiver(Preferences.networkReceiver);
            } catch (Exception ignored) {
            }
            Preferences.networkReceiver = null;
        }

        Preferences.sessionLocked = false;

    }

    /**
     * Does nothing when there is neither a previous session nor a current one. Otherwise it ends
     * the session, opens the login intent in a fresh task (CLEAR_TASK with NEW_TASK drops the back
     * stack) and finishes the front activity.
     */
    public void restartApp() {
        if (hasPreviousSession || session != null) {
            endSession();

            Intent intent = createLoginIntent();
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            if (currentActivity != null) {
                currentActivity.finish();
            }
        }
    }

    /**
     * Intent used to open the login/start activity when the application restarts.
     */
    public abstract Intent createLoginIntent();


    /**
     * Empty hook for subclasses.
     */
    public void onSessionReset() {
    }

    /**
     * Indicates if the application should trigger an authentication activity for the current
     * activity.
     *
     * @return if any authentication operation is invoked
     */
    public boolean requiresAuthentication() {
        return authenticateActivity(currentActivity);
    }

    /**
     * Starts the authentication activity from the given activity when the application is visible
     * and authentication is enabled.
     *
     * @return if an authentication operation was invoked or the activity is the authentication one
     */
    public boolean authenticateActivity(BaseActivity<?, ?> activity) {
        // Example: the app is visible, auth is on and a plain activity is in front, so the auth
        // screen starts and true is returned. If the app is hidden, nothing starts and the result
        // is true only when the passed activity is itself an AuthenticationActivity. The checks
        // test currentActivity, while the intent starts from the passed activity.
        Logger.trace();
        // Compose and issue authentication intent if required
        boolean authenticate =
                activity != null
                        && visible
                        && authEnabled
                        && !(currentActivity instanceof AuthenticationActivity)
                        && !(currentActivity instanceof BaseLoginActivity);

        if (authenticate) {
            Intent authIntent = new Intent(this, AuthenticationActivity.class);
            // SINGLE_TOP reuses an auth screen already on top instead of stacking another one.
            authIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(authIntent);
            return true;
        } else {
            // Avoid further actions if the authentication is on the same activity
            return activity instanceof AuthenticationActivity;
        }
    }

    /**
     * Load <code>Session</code> information from user data and store the session.
     *
     * @param user Response object from a login or session renewal
     */
    public void updateSession(User user) {

        Logger.debug( TAG, "Update session", null );
        String id = user.sessionKey;

        // Setting the session
        S session = this.session;
        // The current session is changed in place, so this.session must be non-null here;
        // saveSession right after writes the new key and user to the file.
        session.id = id;
        session.startTime = System.currentTimeMillis();
        session.invalid = false;
        session.expired = false;
        session.user = user;
        saveSession(this.session);

        // Report the login event
        if (loggingEnabled && isSessionActive()) {
            // This check runs after invalid and expired are reset, so a fresh login counts as
            // active and the Login event is sent.
            String firebaseToken = app.util.Utils.getSessionInfo(this);
            commHelper.sendUserActivity("Login", firebaseToken);
        }

        if (alarmsEnabled) {
            startAlarm(true);
        }

        // Resetting the inactivity timer
        if (sessionTimer != null) {
            // Marks a lock as pending and the timer as not started; setVisible skips recording the
            // hidden time while lockPending is true.
            sessionTimer.lockPending = true;
            sessionTimer.started = false;
        }
    }


    /**
     * Triggers a new alarm for the periodic modules.
     *
     * @param initialLaunch whether the first tick is sent immediately.
     */
    public void startAlarm(boolean initialLaunch) {

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, and
        // FLAG_IMMUTABLE keeps its extras fixed.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        int minutes = Preferences.getUpdateFrequency(this);
        Logger.trace();

        Intent intent = new Intent(alarmAction);
        intent.putExtra("type", -1);
        PendingIntent pending = PendingIntent.getBroadcast(this,
                -1, intent, flags);

        // The first execution has a delay equal to the interval
        long interval = TimeUnit.MINUTES.toMillis(minutes);
        // Example: an update frequency of 15 minutes gives 900000 ms, so the first repeat fires at
        // now plus 900000 ms and then about every 900000 ms; the alarm is inexact, so the system
        // may batch it.
        long time = System.currentTimeMillis() + interval;

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Setting an alarm whose pending intent matches an earlier one replaces it, so repeated
        // calls keep a single repeating alarm.
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, interval, pending);

        // The connectivity receiver is registered only once until cancelAlarm removes it.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, intentFilter);
        }

        // Send the first tick immediately when requested
        if (initialLaunch) {
            try {
                // Fires the same pending intent at once, so a fresh login gets an update without
                // waiting a full interval; resumeSession passes false and skips this.
                pending.send(this, 0, null);

            } catch (PendingIntent.CanceledException e) {
                Logger.error(TAG, "Error triggering the initial alarm tick", e);
            }
        }
    }

    /**
     * Stops and releases the alarm associated with the session.
     */
    public void cancelAlarm() {
        Logger.trace();

        // The connectivity receiver is unregistered first, then the field is cleared, so a later
        // startAlarm registers it again.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        // The intent is rebuilt with the same action and request code as in startAlarm; intent
        // matching ignores extras, so this matches the scheduled alarm even without the type
        // extra.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent intent = new Intent(alarmAction);
        PendingIntent pending =
                PendingIntent.getBroadcast(this, -1, intent, flags);

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(pending);
    }

    /**
     * Removes the session information kept by the communication helper and the modules.
     */
    public void cleanSession() {
        Logger.debug( TAG, "Cleaning Session", null );

        if (commHelper != null) {
            commHelper.clearSessionState();
        }

        // Locks the same monitor as getModules, so modules are not being loaded while they are
        // re-initialized.
        synchronized (this) {
            if (modules != null) {
                for (CommonsModule current : modules) {
                    current.initialize();
                }
            }
        }
    }

    public void endSession() {
        Logger.debug( TAG, "End session", null );
        // The Logout event is sent first, while the session is still valid; once invalid is set
        // below, isSessionActive returns false and the event would be skipped.
        if (loggingEnabled && isSessionActive()) {
            String firebaseToken = app.util.Utils.getSessionInfo(this);
            commHelper.sendUserActivity("Logout", firebaseToken);
        }
        cancelAlarm();
        hasPreviousSession = false;

        // Writing null makes the next launch read a null session and take the reset path in
        // onCreate.
        saveSession(null);
        if (session != null) {
            session.invalid = true;
        }

        // The cleaning task is queued here and run by runIfIdle at the end, after the alarm and
        // the updates service are stopped.
        SessionExecutionManager.pendingTask = new CleanDataRunnable(this);
        SessionExecutionManager.requestCleanLevel(this, 2);


        if (alarmsEnabled) {
            CrmApplication crmApplication = (CrmApplication) this;
            stopService(new Intent(crmApplication, CrmFetchUpdatesService.class));
        }

        SessionExecutionManager.runIfIdle();
    }

    /**
     * The name of the application (using the package manager)
     */
    public synchronized String getAppName() {
        // Package info is loaded on first use under this object's lock, which getAppVersion and
        // isDebugBuild share.
        if (appInfo == null) {
            loadAppInfo();
        }
        return appInfo.name;
    }

    /**
     * The version of the application (using the package manager)
     */
    public synchronized String getAppVersion() {
        if (appInfo == null) {
            loadAppInfo();
        }
        return appInfo.version;
    }

    /**
     * Gets configuration value from the repository of elements received in the latest host
     * configuration request.
     *
     * @param confId       name of the value
     * @param defaultValue default passed to the stored value
     * @return A configuration value, empty when it isn't stored
     */
    public String getConfigValue(String confId, String defaultValue) {
        String ret;
        ConfigValue value;
        // Only the lookup is locked; getValue runs outside the lock.
        synchronized (configMap) {
            value = configMap.get(confId);
        }
        // A missing key returns an empty string, not defaultValue, which is only passed to a
        // stored value; an unknown key with default Y gives an empty string.
        ret = value == null ? "" : value.getValue(defaultValue);
        return ret;
    }

    /**
     * Unique identification of the device running the application.
     */
    public synchronized String getDeviceIdentifier() {
        // Lookup order: the cached field, then the platform ANDROID_ID, then an installation id
        // kept in default shared preferences, which is created as a random UUID on first use and
        // stored so it survives restarts.
        if (deviceId == null) {
            final String androidId = Settings.Secure.ANDROID_ID;
            String deviceId = Settings.Secure.getString(getContentResolver(), androidId);
            if (deviceId == null) {
                SharedPreferences pref =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                String installationId = "_installationId";
                deviceId = pref.getString(installationId, null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                    pref.edit().putString(installationId, deviceId).apply();
                }
            }

            this.deviceId = deviceId;
        }
        return deviceId;
    }

    // Dispatch a received bundle to the requesting component (activity or component)
    public void dispatchMessage(final ComponentHost host,
                                final Bundle bundle,
                                final int operationId,
                                final CommunicationResult res) {

        // Posted to the main thread so the handlers run on the UI thread; handler is only set at
        // the end of the main branch of onCreate.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // With no host, the bundle goes to the front activity if there is one and is
                // dropped otherwise.
                if (host == null) {
                    if (currentActivity != null) {
                        currentActivity.handleBundle(currentActivity, bundle, operationId, (CommunicationResult) null);
                    }
                } else {
                    ComponentHost acthost;
                    // A host that is not ready hands the response to its root host.
                    if (!host.isReady()) {
                        // The host isn't ready, forward the message to its root host
                        acthost = host.getRootHost();

                    } else {
                        acthost = host;
                    }

                    acthost.handleResponse(bundle, operationId, null);
                }
            }
        });
    }


    public boolean isSessionExpired() {
        return session != null && session.isExpired();
    }


    public boolean isSessionActive() {
        boolean active = false;
        // The field is read once, so a concurrent replacement cannot change it between the null
        // check and the calls.
        S cSession = session;

        if (cSession != null) {
            active = !cSession.isExpired() && !cSession.isInvalid();
        }
        return active;
    }

    public final void setCrashContext() {
        S session = this.session;

        if (crashReportingEnabled) {
            DelegatingCrashLogger reporter = DelegatingCrashLogger.getInstance();

            if (session != null) {
                // A session here is expected to carry a user; a session with a null user fails on
                // this line.
                String domain = session.user.domain;
                reporter.delegate.logPair( "domain", domain );
            }

            reporter.delegate.logPair( "mcommons", "5.4.14" );
            reporter.delegate.logPair( "m1xlib", "3.1.10" );
        }
    }


    public final synchronized List<CommonsModule> getModules() {
        // Modules are loaded and registered only once, and later calls return the same list.
        if (modules == null) {
            ModuleLoader loader = new ModuleLoader(this);
            modules = loader.loadModules();

            String message;

            for (CommonsModule current : modules) {
                message = "onCreate mCommons module: " + current;
                // Each module is registered with this application as it is loaded.
                current.register(this);
            }
        }
        return modules;
    }

    /**
     * Tries to recover the application information from the package manager.
     */
    public final void loadAppInfo() {
        PackageManager pm = getPackageManager();
        String version = null;

        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "Fail to read package information");
        }
        // A missing package or a null version name both give the version string unknown.
        if (version == null) {
            version = "unknown";
        }

        ApplicationInfo aInfo = getApplicationInfo();
        String name = aInfo.loadLabel(pm).toString();
        // The debuggable manifest flag is passed to VersionInfo, and isDebugBuild reads it back
        // through isEnabled.
        boolean debug = (aInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        appInfo = new VersionInfo(name, version, debug);
    }

    public boolean isConfigTrue(String config, String defaultValue) {
        String value = getConfigValue(config, defaultValue);
        // The match ignores case, so Y, y, TRUE and true give true while YES or 1 do not; a
        // missing key yields an empty string and so gives false.
        return "Y".equalsIgnoreCase(value) || "True".equalsIgnoreCase(value);
    }

    public synchronized boolean isDebugBuild() {
        if (appInfo == null) {
            loadAppInfo();
        }
        return appInfo.isEnabled;
    }

    /**
     * Returns no flags by default; subclasses add their own here.
     */
    public String[] getExtraFlags() {
        return new String[]{};
    }

    /**
     * Collects the platform flags, the extra flags and the flags of every loaded module.
     *
     * @param full passed to the modules when collecting their flags
     */
    public Collection<String> collectUpdateFlags(boolean full) {
        // An ArraySet drops duplicates, so a keyword named both in the platform list and by a
        // module appears only once.
        androidx.collection.ArraySet<String> flags = new androidx.collection.ArraySet<>(0);

        // Adding platform flags

        flags.addAll(
                Arrays.asList("AUTHENTICATEONSTART", "AUTHENTICATEAFTERIDLETIME", "SY/TERMCODE", "OAVERSION", "CHANGECOMPANY"));

        if (full) {
            flags.addAll(Arrays.asList(getExtraFlags()));
        } else {
            flags.addAll(Arrays.asList(getExtraFlags()));
        }

        // Adding flags from each module
        List<CommonsModule> modules = getModules();

        // getModules loads and registers the modules first if that has not happened yet.
        for (CommonsModule module : modules) {
            flags.addAll(module.getKeywords(full));
        }
        return flags;
    }


    /* *****************************************************************************************
     *
     * Properties getters
     *
     *  ***************************************************************************************/

    public User getCurrentUser() {
        // A cached user takes precedence over the session's user.
        return cachedUser == null ? getSessionUser() : cachedUser;
    }

    public User getSessionUser() {
        return session != null ? session.user : null;
    }


    /**
     * Restores the shared CRM session, registers the user in the communication helper and
     * reloads the configuration.
     */
    public void resumeSession() {
        Logger.debug( TAG, "Resume session", null );
        // Requires the application to be a CrmApplication.
        CrmSession crmSession = ((CrmApplication) this).session;
        Session restored;
        // The first session to reach CrmSession.current wins; later calls reuse that shared
        // instance instead of this application's own session.
        synchronized (CrmSession.class) {
            if (CrmSession.current == null) {
                CrmSession.current = crmSession;
            }
            restored = CrmSession.current;
        }
        // this.session now refers to the shared CrmSession, not to the object read from the file.
        this.session = (S) restored;
        CommunicationHelper<?> helper = commHelper;
        User user = restored.user;
        // The user is handed to UserHolder and the helper before the configuration is loaded,
        // because loadConfigValues queries by the helper's current user.
        UserHolder.setUser(user);
        helper.setCurrentUser(user);

        // Store the session whenever one of its properties changes
        session.pCSupport.addPropertyChangeListener(new SessionPropertyListener());
        loadConfigValues();
        setCrashContext();
        if (alarmsEnabled) {
            // With false there is no immediate tick, so the first one comes after one interval.
            startAlarm(false);
        }
    }

    /**
     * Writes the session object to the private session file.
     */
    public synchronized void saveSession( Session data ) {

        try {
            // MODE_PRIVATE overwrites the whole file each time; the method is synchronized so
            // writes from the property listener and from session calls do not interleave.
            FileOutputStream fos = openFileOutput("sessionData", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);

            os.writeObject(data);
            os.close();
        } catch (Exception e) {
            Logger.error( TAG,
                    "Exception Saving session", e);
        }
    }

    /**
     * @deprecated does nothing.
     * @param location current location data
     */
    @Deprecated
    public static void handleLocation(Location location) {
    }

    @Override
    public String toString() {
        String info;
        synchronized (this) {
            // The device info is built once and cached, while getDeviceIdentifier may read
            // settings or preferences on its first call.
            if (deviceInfo == null) {
                deviceInfo = String.format("%s/%s/%s",
                        Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);
            }
            info = deviceInfo;
        }

        String id = getDeviceIdentifier();

        return new StringBuilder()
                .append(getClass().getSimpleName())
                .append(" {deviceId='")
                .append(id)
                .append('\'')
                .append(", deviceInfo='")
                .append(info)
                .append('\'')
                .append(", visible=")
                .append(visible)
                .append(", session=")
                .append(session)
                .append(", hasPreviousSession=")
                .append(hasPreviousSession)
                .append(", updateFlags=")
                .append(updateFlags)
                .append(", configMap=")
                .append(configMap)
                .append('}')
                .toString();
    }

    public void loadConfigValues() {

        User sessionUser = getSessionUser();
        // Nothing happens without a session user.
        if (sessionUser != null) {
            CommunicationHelper<?> helper = commHelper;
            Map<String, ConfigValue> loadedValues = null;
            ArrayList<DataException> errors = new ArrayList<>();
            User user = helper.currentUser;
            // The query is keyed by the helper's current user id, domain and kco, and
            // resumeSession sets that user.
            if (user != null) {
                CacheHelper client = helper.database;
                client.ensureOpen();
                Map<String, ConfigValue> loaded =
                        client.configStore.query(user.id, user.domain, user.kco);
                // An empty result leaves loadedValues null, so the earlier configMap is kept
                // rather than cleared.
                if (loaded.isEmpty()) {
                    Logger.warn("CommunicationHelper", "Empty configuration values");
                } else {
                    loadedValues = loaded;
                }
            }
            CommunicationResult<Map<String, ConfigValue>> res =
                    new CommunicationResult<>(loadedValues, errors);

            Map<String, ConfigValue> values = res.data;
            if (values != null && res.errors.isEmpty()) {
                synchronized (configMap) {
                    // Clearing and filling run under one lock, so getConfigValue never sees a
                    // half-replaced map.
                    configMap.clear();
                    configMap.putAll(values);
                }
            }

            if (sessionTimer != null) {
                sessionTimer.loadSettings();
            }
        }
    }

    public void onSessionIdle() {
    }

    /**
     * Saves the session whenever one of its properties changes.
     */
    public class SessionPropertyListener implements PropertyChangeListener {
        /**
         * Each session property change rewrites the whole session file.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            saveSession(session);
        }
    }
}
