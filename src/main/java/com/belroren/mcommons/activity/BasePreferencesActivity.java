/*
 * Builds the settings UI, then wires summaries, click handlers and update-frequency validation
 * onto the resulting PreferenceScreen. When Preferences.isTablet is false it builds one combined
 * screen in onPostCreate; otherwise it shows headers whose nested fragments bind their own
 * screens. A SharedPrefsChangeHandler, registered only while resumed, reacts to edits. A confirmed
 * domain change resets services once through initializeServices and starts a master-host check
 * through the LoaderCallbacks methods. The clearDone and fetchMasterHostPending flags are shared
 * by the handler, the click handlers and the loader path. Both are saved in onSaveInstanceState so
 * a recreated activity keeps them and resumes a pending check with its wait dialog.
 */
package com.belroren.mcommons.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.belroren.mcommons.controller.datahandling.Preferences;

import mobile.platform.commons.BoolRes;
import app.res.StringRes;
import app.res.XmlRes;
import app.base.BaseApplication;
import app.base.CleanDataRunnable;
import app.base.SessionExecutionManager;
import app.communication.CommunicationHelper;
import app.log.Logger;
import mobile.platform.commons.ui.AppCompatPreferenceActivity;
import app.m1x.consumer.M1xWebServiceConsumer;

import java.util.List;

/**
 * Base class to implement an activity to let the user configure the app preferences.
 * Removes and defines which preference categories / fields are shown depending on what
 * the device is and on what features the app supports.
 */
@SuppressWarnings("deprecation")
public abstract class BasePreferencesActivity extends AppCompatPreferenceActivity implements LoaderManager.LoaderCallbacks {
	
    /** Alarms are enabled, show update frequency preference */
    public boolean showUpdateFrequency;

    /** Debug is enabled, show debug configuration */
    public boolean debugEnabled;

    /** Minimum valid update frequency */
    public static int minUpdateFrequency;

    /**
     * Class to listen to changes in the application's shared preferences and keeps
     * the shown values updated. Also handles changes in the preferred domain.
     */
    public static class SharedPrefsChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

        /** Activity context */
        public Context context;

        /** Activity, must be cast to the corresponding (inner) type */
        public final BasePreferencesActivity activity;

        /** Initial domain, used to test later if the server has since changed */
        public String lastDomain;

        /** Whether the "Domain changed" dialog is currently being shown.
         *  Avoid duplicate responses when the dialog awake the handler. */
        public boolean domainDialogShowing;

        /** Screen corresponding to the current settings */
        public PreferenceScreen screen;

        /** @param activity  Instance of a preferences activity (inner type)
         *  @param screen    Visible screen corresponding to the current settings */
        public SharedPrefsChangeHandler( Activity activity, PreferenceScreen screen ) {
            // screen must be assigned before readPreferenceValues runs, because that method reads
            // through screen.getSharedPreferences().
            this.screen = screen;
            context = screen.getContext();
            // The cast throws ClassCastException unless the caller passes a
            // BasePreferencesActivity, which the domain dialog and fetchMasterHost need.
            this.activity = (BasePreferencesActivity)activity;
            readPreferenceValues();
        }

        /** Read last stored values for the contained preferences */
        public void readPreferenceValues() {
            SharedPreferences prefs = screen.getSharedPreferences();
            prefs.getString("masterHost", "");
            // lastDomain is the baseline for the domain dialog; it is empty when no domain was
            // ever stored, and an empty baseline suppresses the dialog.
            lastDomain = prefs.getString("domain", "");
        }

        /** Ask the user before a domain change clears the data; otherwise keep the shown summary updated. */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            boolean hasBeenCleared;
            // Reads clearDone under the activity's monitor, the same lock the synchronized
            // initializeServices holds while setting it.
            synchronized (activity) {
                hasBeenCleared = activity.clearDone;
            }
            // The dialog opens only when all four hold: services not yet reset, the changed key is
            // "domain", no dialog already open, and a previous domain existed. For example,
            // setting the first domain (lastDomain "") takes the else branch and just updates the
            // summary and starts a fetch; after a reset, every later domain edit also takes the
            // else branch.
            if (!hasBeenCleared && key.equals("domain") && !domainDialogShowing && !TextUtils.isEmpty(lastDomain)) {
                domainDialogShowing = true;
                new AlertDialog.Builder(context).setMessage(StringRes.domain_message).setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // On confirmation the order matters: blank the master host, reset
                        // services, re-read the baseline so lastDomain becomes the new domain,
                        // then start the fetch for it.
                        updateDomainSummary(screen);
                        Preferences.setMasterHost(context, "");
                        activity.initializeServices();
                        readPreferenceValues();
                        fetchMasterHost(activity);
                        domainDialogShowing = false;
                    }
                }).setNegativeButton(android.R.string.no, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // EditTextPreference.setText persists the old value, which calls this
                        // listener again with key "domain"; domainDialogShowing is still true at
                        // that moment, so that call takes the else branch instead of opening a
                        // second dialog.
                        setDomainText(screen, lastDomain);
                        domainDialogShowing = false;
                    }
                }).show();
            } else {
                domainDialogShowing = false;
                try {
                    // getString throws ClassCastException for non-string preferences such as
                    // booleans; the catch below then skips both the summary update and the fetch
                    // for that key.
                    String newVal = sharedPreferences.getString(key, "");
                    Preference pref = screen.findPreference(key);
                    if (pref != null) {
                        pref.setSummary(newVal);
                    }
                    // Every change that reaches this branch requests a master-host check;
                    // fetchMasterHost ignores it while one is already pending.
                    fetchMasterHost(this.activity);
                } catch (ClassCastException e) {
                    Logger.warn("BasePreferencesActivity", "Fail to convert preference '" + key + "'");
                }
            }
        }
    }

    /** Initiate fetch-master host asynch task. Must be called when pref. dialog appears */
    public static void fetchMasterHost(BasePreferencesActivity pa) {
        // Allows one check at a time; the flag is cleared only in onMasterHostFetched.
        if (!pa.fetchMasterHostPending) {
            pa.fetchMasterHostPending = true;
            pa.waitDialog = new AlertDialog.Builder(pa).setMessage(StringRes.mcm_login_configuration_wait_title).show();
            // restartLoader discards any loader with id -1 and makes a fresh MasterHostLoader via
            // onCreateLoader, so a cached result is not reused; onCreate reattaches with
            // initLoader under the same id.
            pa.getLoaderManager().restartLoader(-1, null, pa);
        }
    }

    /** Whether a master host fetch is currently in progress */
    public boolean fetchMasterHostPending;

    /** Wait dialog for master host fetch (set when fetch loader starts and hide when loader completes) */
    public AlertDialog waitDialog;

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // The application context outlives the activity, which matters because the LoaderManager
        // keeps the loader across activity recreation.
        return new MasterHostLoader(this.getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // data is the Boolean produced by loadInBackground or redelivered from
        // MasterHostLoader.cachedResult.
        onMasterHostFetched((Boolean)data);
    }

    @Override
    public void onLoaderReset(Loader loader) { }

    /** Invoked when the master host has been fetched during setup */
    public void onMasterHostFetched(Boolean loaded) {
        // Clearing the flag first lets the next preference change start a new check even if this
        // one failed.
        fetchMasterHostPending = false;
        if (waitDialog != null) waitDialog.hide();
        if (!loaded) {
            new AlertDialog.Builder(this).setMessage(StringRes.mcm_login_configuration_issue_message).setPositiveButton(android.R.string.yes, null).show();
        }
    }

    /** Whether the services have already been reset */
    public boolean clearDone;

    /** Reset the services once; later calls have no effect */
    public synchronized void initializeServices() {
        // Runs the reset at most once per activity, and clearDone is restored in onCreate so a
        // recreated activity does not repeat it. It queues a CleanDataRunnable as the session
        // manager's pending task, requests clean level 3 and asks the manager to run it if idle.
        if (!clearDone) {
            clearDone = true;
            BaseApplication application = (BaseApplication) this.getApplication();
            SessionExecutionManager.pendingTask = new CleanDataRunnable(application);
            SessionExecutionManager.requestCleanLevel(application, 3);
            SessionExecutionManager.runIfIdle();
        }
    }

    /** Show the stored domain as the summary of the domain preference */

    public static void updateDomainSummary(PreferenceScreen prefs) {
        SharedPreferences pref = prefs.getSharedPreferences();
        // value is null when no domain is stored, which clears the summary.
        String value = pref.getString("domain", null);
        Preference d = prefs.findPreference("domain");
        // The screen must contain a "domain" preference, otherwise d is null and setSummary
        // throws.
        d.setSummary(value);
    }

    /** Update the summary text for the current selection of a update frequency preference */

    public static void updateUpdateFrequencySummary(PreferenceScreen prefs) {
        SharedPreferences pref = prefs.getSharedPreferences();
        String value = pref.getString("updateFrequency", null);
        Preference d = prefs.findPreference("updateFrequency");
        d.setSummary(value);
    }

    /** Set the text of the domain preference.
     *  @param domain  Text to set (can be null, empty or invalid) */
    public static void setDomainText(PreferenceScreen screen, String domain) {
        ((EditTextPreference)(screen.findPreference("domain"))).setText(domain);
    }

    /** Disable the master host and domain preferences when the connection details are locked */
    public static void disableMasterHostAndDomain(PreferenceScreen prefs) {
        Context context = prefs.getContext();
        // This only ever disables the two fields; nothing here re-enables them when the lock is
        // off.
        boolean connectionDetailsLocked = Preferences.isConnectionDetailsLocked(context);
        if (connectionDetailsLocked) {
            Preference masterHost = prefs.findPreference("masterHost");
            Preference domain = prefs.findPreference("domain");
            masterHost.setEnabled(false);
            domain.setEnabled(false);
        }
    }

    /** Bind the click handler to the clear-data preference */
    public static void bindClearDataPreference(Activity act, PreferenceScreen prefs) {
        PreferenceClickHandler pch = new PreferenceClickHandler((BasePreferencesActivity) act);
        Preference clearData = prefs.findPreference("clearData");
        // clearData is optional on a screen; without it no listener is bound.
        if (clearData != null) {
            clearData.setOnPreferenceClickListener(pch);
        }
    }

    /**
     * Same pattern as bindClearDataPreference for the debug-only clear-submit-buffer entry.
     */
    public static void bindClearSubmitBufferPreference(Activity act, PreferenceScreen prefs) {
        PreferenceClickHandler pch = new PreferenceClickHandler((BasePreferencesActivity) act);
        Preference clearSubmitBuffer = prefs.findPreference("clearSubmitBuffer");
        if (clearSubmitBuffer != null) {
            clearSubmitBuffer.setOnPreferenceClickListener(pch);
        }
    }

    /** Show the app version and bind the click handler to the version preference */
    public static void bindVersionPreference(Activity act, PreferenceScreen prefs) {
        Context context = prefs.getContext();
        BaseApplication app = (BaseApplication)context.getApplicationContext();
        PreferenceClickHandler pch = new PreferenceClickHandler((BasePreferencesActivity) act);
        Preference version = prefs.findPreference("version");
        // The screen must contain a "version" entry; its summary becomes the application's version
        // string.
        version.setSummary(app.getAppVersion());
        version.setOnPreferenceClickListener(pch);
    }

    public static void bindUpdateFrequencyPreference(final PreferenceScreen prefs) {
        Context context = prefs.getContext();
        // minUpdateFrequency is static and 0 means not yet loaded, so the string resource is
        // parsed on the first call. parseInt throws NumberFormatException if the resource is not a
        // whole number.
        if (minUpdateFrequency == 0) {
            minUpdateFrequency = Integer.parseInt(context.getString(StringRes.mcm_preferences_min_update_frequency));
        }
        Preference updateFrequency = prefs.findPreference("updateFrequency");
        // One builder serves every rejection; each invalid entry sets the message again and shows
        // a new dialog from it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (updateFrequency != null) {
            updateFrequency.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (!isValidUpdateFrequency(newValue.toString())) {
                        builder.setMessage(StringRes.update_frequency_message);
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.show();
                        // Returning false vetoes the edit, so the stored value stays unchanged and
                        // no SharedPreferences change event follows.
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        }
    }

    /**
     * Accepts only whole numbers of minutes at or above minUpdateFrequency. With a minimum of 15,
     * "10" and "abc" fail and "15" passes; an empty string fails before parsing.
     */
    public static boolean isValidUpdateFrequency(String newValue) {
        if (TextUtils.isEmpty(newValue)) {
            return false;
        }
        try {
            int minutesToSync = Integer.parseInt(newValue);
            return minutesToSync >= minUpdateFrequency;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Handler for events on the preferences screen.
     *  Provides user feedback during and after execution (if deferred) */
    public static class PreferenceClickHandler implements Preference.OnPreferenceClickListener {

        /**
         * Activity used to build the confirmation dialogs and toasts.
         */
        public BasePreferencesActivity activity;

        /** Already in progress. Deferred operations will set to false after completion */
        public boolean inProgress;

        /** @param act  Instance of a preferences activity */
        public PreferenceClickHandler(BasePreferencesActivity act) {
            this.activity = act;
        }
        
        @Override
        /** Perform an action related to the preference */
        public boolean onPreferenceClick(Preference preference) {
            // Dispatches on the preference key; true marks the click as handled, and unknown keys
            // return false so default handling applies.
            String key = preference.getKey();
            if ("clearData".equals(key)) {
                new AlertDialog.Builder(activity).setMessage(StringRes.clear_all_message).setPositiveButton(StringRes.reset,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // initializeServices does nothing if services were already reset;
                                // the buffer clear then runs under the activity's monitor, the
                                // lock that also guards clearDone.
                                activity.initializeServices();
                                synchronized (activity) {
                                	M1xWebServiceConsumer.clearOutboundBuffer();
                                }
                                Toast.makeText(activity, "All data cleared", Toast.LENGTH_SHORT).show();
                                inProgress = false;
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                inProgress = false;
                            }
                        }).show();
                return true;
            } else if ("clearSubmitBuffer".equals(key)) {
                new AlertDialog.Builder(activity).setMessage(StringRes.clear_communication_buffer_message).setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Clears only the outbound buffer, without the service reset that
                                // the clear-data path also performs.
                                synchronized (activity) {
                                	M1xWebServiceConsumer.clearOutboundBuffer();
                                }
                                Toast.makeText(activity, "Communication buffer cleared", Toast.LENGTH_SHORT).show();
                                inProgress = false;
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                inProgress = false;
                            }
                        }).show();
                return true;
            } else if ("version".equals(key)) {
                // Tapping the version entry shares the logs rather than showing anything.
                Preferences.shareLogs(activity);
                return true;
            }
            return false;
        }

    }

    /** An async task loader that checks in the background whether the master host can be fetched.
     *  A successful result is cached and delivered again on later loads. */
    public static class MasterHostLoader extends AsyncTaskLoader {

        /**
         * null until the first delivery; afterwards the last delivered result.
         */
        public Boolean cachedResult = null;

        /** @param context  Context of the invoking activity */
        public MasterHostLoader(Context context) {
            super(context);
        }

        /** Non-activity thread */
        @Override
        public Object loadInBackground() {
            Context context = this.getContext();
            Object commHelper = CommunicationHelper.fetchMasterHostFile(context);
            // true when fetchMasterHostFile returns a non-null result, false otherwise.
            return (commHelper != null);
        }

        @Override
        public void onStartLoading() {
            // A loader reattached after recreation redelivers a cached true without another
            // network call; no result yet or a cached false forces a new background load.
            if (cachedResult == null || !cachedResult) {
                forceLoad();
            } else {
                super.deliverResult(cachedResult);
            }
        }

        @Override
        /** Invoked before passing the result to the activity */
        public void deliverResult(Object result) {
            // Caches the result before handing it on, so onStartLoading can redeliver it later.
            super.deliverResult(cachedResult = (Boolean)result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locks portrait orientation when the BoolRes.isPhone resource is true.
        if (getResources().getBoolean(BoolRes.isPhone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These fields are set before super.onCreate because PreferenceActivity.onCreate calls
        // onBuildHeaders, which reads debugEnabled; defaults and restrictions are likewise written
        // before any screen is inflated.
        showUpdateFrequency = BaseApplication.alarmsEnabled;
        debugEnabled = ((BaseApplication)this.getApplication()).isDebugBuild();
        // readAgain=false skips the resource once defaults have been applied before, so existing
        // user values are not overwritten.
        PreferenceManager.setDefaultValues(this, XmlRes.mcm_pref_application, false);
        PreferenceManager.setDefaultValues(this, XmlRes.mcm_pref_connection, false);
        Preferences.applyRestrictions(this);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0f);
        }
        // The wait dialog does not survive recreation, so when a check was pending it is shown
        // again. initLoader reconnects to the surviving loader, or creates one through
        // onCreateLoader.
        if (savedInstanceState != null) {
            clearDone = savedInstanceState.getBoolean("clearDone");
            fetchMasterHostPending = savedInstanceState.getBoolean("fetchMasterHostIsPending");
            if (fetchMasterHostPending) {
                getLoaderManager().initLoader(-1, null, this);
                waitDialog = new AlertDialog.Builder(this).setMessage(StringRes.mcm_login_configuration_wait_title).show();
            }
        }
    }

    @Override
    public boolean onIsMultiPane() {
        // Since isConfigurationHidden is the negation of isTablet, this is true exactly on
        // tablets.
        return Preferences.isTablet(this) && !isConfigurationHidden(this);
    }

    /** Only the fragments of this activity may be loaded */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isValidFragment(String fragmentName) {
        // Only the four nested fragment classes may be instantiated from headers.
        return ConnectionPreferenceFragment.class.getName().equals(fragmentName) ||
                ApplicationPreferenceFragment.class.getName().equals(fragmentName) ||
                AboutPreferenceFragment.class.getName().equals(fragmentName) ||
                DebugPreferenceFragment.class.getName().equals(fragmentName);
    }

    /** Load the headers; the debug header is removed when debug is disabled */
    @Override
    public void onBuildHeaders(List<Header> target) {
        // Headers are loaded only on tablets; elsewhere the list stays empty and onPostCreate
        // builds a single screen instead.
        if (!isConfigurationHidden(this)) {
            loadHeadersFromResource(XmlRes.mcm_pref_headers, target);
            if (!debugEnabled) {
                Header debugHeader = null;
                // The match is only noted inside the loop and removed afterwards, because removing
                // from the list during the for-each would throw ConcurrentModificationException.
                for (Header header : target) {
                    if (DebugPreferenceFragment.class.getName().equals(header.fragment)) {
                        debugHeader = header;
                        break;
                    }
                }
                if (debugHeader != null) {
                    target.remove(debugHeader);
                }
            }
        }
    }

    /**
     * true when Preferences.isTablet is false, meaning the single-screen layout is used.
     */
    public static boolean isConfigurationHidden(Context context) {
        return !Preferences.isTablet(context);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Context context = this;
        if (isConfigurationHidden(context)) {
            // The empty resource creates the root screen so categories can be added. Each category
            // is added just before its resource, so its title appears above the items that
            // resource appends.
            addPreferencesFromResource(XmlRes.mcm_pref_empty);
            PreferenceCategory connPref = new PreferenceCategory(context);
            PreferenceScreen screen = getPreferenceScreen();
            connPref.setTitle(StringRes.pref_header_connection);
            screen.addPreference(connPref);
            addPreferencesFromResource(XmlRes.mcm_pref_connection);

            PreferenceCategory appPref = new PreferenceCategory(context);
            appPref.setTitle(StringRes.pref_header_application);
            screen.addPreference(appPref);
            addPreferencesFromResource(XmlRes.mcm_pref_application);

            // Drops the update-frequency entry when alarms are disabled.
            if (!showUpdateFrequency) {
                screen.removePreference(screen.findPreference("updateFrequency"));
            }

            if (debugEnabled) {
                PreferenceCategory debugPref = new PreferenceCategory(context);
                debugPref.setTitle(StringRes.pref_header_debug);
                screen.addPreference(debugPref);
                addPreferencesFromResource(XmlRes.mcm_pref_debug);
            }

            PreferenceCategory aboutPref = new PreferenceCategory(context);
            aboutPref.setTitle(StringRes.pref_header_about);
            screen.addPreference(aboutPref);
            addPreferencesFromResource(XmlRes.mcm_pref_about);
        }

        // When the single-screen list was not built the screen can be null; the nested fragments
        // then do their own binding.
        PreferenceScreen prefScreen = getPreferenceScreen();
        if (prefScreen != null) {
            updateDomainSummary(prefScreen);
            bindVersionPreference(this, prefScreen);
            if (showUpdateFrequency) {
                // Same summary logic as updateUpdateFrequencySummary, followed by the
                // minimum-value check.
                SharedPreferences pref = prefScreen.getSharedPreferences();
                String value = pref.getString("updateFrequency", null);
                Preference d = prefScreen.findPreference("updateFrequency");
                d.setSummary(value);
                bindUpdateFrequencyPreference(prefScreen);
            }
            BasePreferencesActivity.PreferenceClickHandler pch = new BasePreferencesActivity.PreferenceClickHandler(this);
            Preference clearData = prefScreen.findPreference("clearData");
            if (clearData != null) {
                clearData.setOnPreferenceClickListener(pch);
            }
            disableMasterHostAndDomain(prefScreen);
            // The clear-submit-buffer entry comes from the debug resource, so it is bound only in
            // debug builds.
            if (debugEnabled) {
                BasePreferencesActivity.PreferenceClickHandler clearBufferDebug = new BasePreferencesActivity.PreferenceClickHandler(this);
                Preference clearSubmitBuffer = prefScreen.findPreference("clearSubmitBuffer");
                if (clearSubmitBuffer != null) {
                    clearSubmitBuffer.setOnPreferenceClickListener(clearBufferDebug);
                }
            }
            // The listener exists only on the single-screen path; onResume registers it only when
            // this is non-null.
            preferenceChangeListener = new SharedPrefsChangeHandler(this, prefScreen);
        }
    }

    /**
     * SharedPreferences keeps listeners weakly, so this field holds the strong reference that
     * keeps the handler alive.
     */
    public SharedPrefsChangeHandler preferenceChangeListener;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same keys in onCreate.
        outState.putBoolean("clearDone", clearDone);
        outState.putBoolean("fetchMasterHostIsPending", fetchMasterHostPending);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
          // The toolbar's Up button behaves like Back.
          onBackPressed();
          return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (preferenceChangeListener != null) {
            // Registered here and unregistered in onPause, so the domain dialog and fetches are
            // triggered only while the screen is in the foreground.
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            defaultSharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (preferenceChangeListener != null) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            defaultSharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
    }

    public static class DebugPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loads the debug entries on the header path and binds the clear-submit-buffer
            // handler, which casts getActivity() to BasePreferencesActivity.
            addPreferencesFromResource(XmlRes.mcm_pref_debug);
            bindClearSubmitBufferPreference(getActivity(), getPreferenceScreen());
        }
    }

    public static class AboutPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loads the about entries and fills in and binds the version entry.
            addPreferencesFromResource(XmlRes.mcm_pref_about);
            bindVersionPreference(getActivity(), getPreferenceScreen());
        }
    }

    public static class ApplicationPreferenceFragment extends PreferenceFragment {

        public SharedPrefsChangeHandler preferenceChangeListener;

        public boolean updateFrequencyEnabled;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            BasePreferencesActivity fullActivity = (BasePreferencesActivity)activity;
            // onAttach runs before onCreate, so the flag is ready when onCreate decides whether to
            // keep the update-frequency entry.
            updateFrequencyEnabled =  BaseApplication.alarmsEnabled;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(XmlRes.mcm_pref_application);
            PreferenceScreen prefScreen = getPreferenceScreen();
            if (updateFrequencyEnabled) {
                updateUpdateFrequencySummary(prefScreen);
                bindUpdateFrequencyPreference(prefScreen);
            } else {
                // The entry must exist in the application resource; findPreference would otherwise
                // return null.
                prefScreen.removePreference(prefScreen.findPreference("updateFrequency"));
            }

            Activity activity = getActivity();
            bindClearDataPreference(activity, prefScreen);
            // The handler needs the hosting BasePreferencesActivity for the domain dialog and
            // fetches, while this fragment's screen supplies its preferences and context.
            preferenceChangeListener = new SharedPrefsChangeHandler(activity, prefScreen);
        }

        @Override
        public void onResume() {
            super.onResume();
            SharedPreferences pref = getPreferenceManager().getSharedPreferences();
            // Registration is paired with onPause, mirroring the activity's own single-screen
            // listener.
            pref.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onPause() {
            super.onPause();
            SharedPreferences pref = getPreferenceManager().getSharedPreferences();
            pref.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
    }

    public static class ConnectionPreferenceFragment extends PreferenceFragment {

        public SharedPrefsChangeHandler preferenceChangeListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(XmlRes.mcm_pref_connection);
            PreferenceScreen prefScreen = getPreferenceScreen();
            // Disables the fields first when connection details are locked, then shows the stored
            // domain as the summary.
            disableMasterHostAndDomain(prefScreen);
            updateDomainSummary(prefScreen);
            // Domain edits on this screen go through the same confirm-and-reset flow as the single
            // screen.
            preferenceChangeListener = new SharedPrefsChangeHandler(getActivity(), getPreferenceScreen());
        }

        @Override
        public void onResume() {
            super.onResume();
            SharedPreferences pref = getPreferenceManager().getSharedPreferences();
            pref.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onPause() {
            super.onPause();
            SharedPreferences pref = getPreferenceManager().getSharedPreferences();
            pref.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
    }

}
