/*
 * Collects static helpers used across the app: typed reads and writes of keys in the default
 * shared preferences, handling of managed app restrictions that can reset the session, intents for
 * email, phone and log sharing, and file, SQLite, date, location and image-loading utilities. The
 * preference keys are state shared between methods: applyRestrictions writes "domain", clears
 * "masterHost" and sets "connectionDetailsLocked", and setMasterHost reads that same lock before
 * it writes. The two static flags link applyRestrictions and resetSession. If resetSession runs
 * while the application has no previous session, it only records the reset in pendingSessionReset,
 * unless sessionLocked is set. The next applyRestrictions call that finds the managed domain
 * already stored then performs that reset. Most other helpers keep no state of their own.
 */
package com.belroren.mcommons.controller.datahandling;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroren.comms.M1xRemoteDocument;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.comms.model.m1x.M1xWebServiceConnectionDetails;
import com.belroren.mcommons.others.ObjectsUtils;

import app.m1x.consumer.M1xWebServiceConsumer;
import app.m1x.client.model.RequestHeader;
import app.m1x.client.model.RawBody;
import app.res.StringRes;
import app.base.BaseApplication;
import app.base.CleanDataRunnable;
import app.base.SessionExecutionManager;
import app.communication.CommunicationHelper;
import app.mobile.commons.imageloading.model.LastModifiedSignature;
import app.mobile.commons.imageloading.model.RemoteDocumentImage;
import app.geocode.GoogleGeocoder;
import app.log.Logger;
import app.mobile.commons.logs.LogFileFilter;
import app.mobile.commons.res.Drawables;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.EmptySignature;

import okhttp3.HttpUrl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import timber.log.Timber;

public class Preferences {
    /**
     * Set when a session reset has to run on the next restrictions check
     */
    public static boolean pendingSessionReset;

    /**
     * When set, no pending session reset is scheduled
     */
    public static boolean sessionLocked;

    public static BroadcastReceiver networkReceiver;

    /**
     * Falls back to the bundled default string when "domain" was never written, so
     * applyRestrictions compares the managed domain, ignoring case, against that default until a
     * managed domain has been stored.
     */
    public static String getDomain(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String domain = preferences.getString("domain", null);
        if (domain == null) {
            domain = context.getString(StringRes.mcm_preferences_default_domain);
        }

        return domain;
    }

    /**
     * The value is kept as a string, so a stored or default value that is not a decimal integer
     * makes Integer.parseInt throw NumberFormatException; e.g. "15" yields 15.
     */
    public static int getUpdateFrequency(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String frequency = preferences.getString("updateFrequency", null);
        if (frequency == null) {
            frequency = context.getString(StringRes.mcm_preferences_default_update_frequency);
        }
        return Integer.parseInt(frequency);
    }
    public static boolean isAzureAd(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getBoolean("azuread", false);
    }
    /**
     * Returns an empty string, not null, both when the key was never written and after
     * applyRestrictions clears it on a domain change, so callers must test for emptiness rather
     * than null.
     */
    public static String getMasterHost(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getString("masterHost", "");
    }
    /**
     * While applyRestrictions holds the lock, the user's changes are dropped with only a warning.
     * applyRestrictions clears masterHost, and writeMsalConfig stores the managed domain's host
     * from the central config, by writing the key directly, because this setter would ignore it.
     */
    public static void setMasterHost(Context context, String masterHost){
        // When the lock is off, apply() updates the in-memory preferences at once and writes to
        // disk asynchronously, so a getMasterHost call straight after sees the new value.
        if (isConnectionDetailsLocked(context)){
            Logger.warn("Preferences", "Ignoring master host change");
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putString("masterHost", masterHost).apply();
    }

    /**
     * applyRestrictions sets this to false when there are no usable restrictions and to true once
     * the managed domain matches the stored one or has just been stored.
     */
    public static void setConnectionDetailsLocked(Context context, boolean connectionDetailsLocked){
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putBoolean("connectionDetailsLocked", connectionDetailsLocked).apply();
    }
    public static void setSyncMarker(Context context, String syncMarker) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("syncMarker", syncMarker).apply();
    }

    public static boolean isConnectionDetailsLocked(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getBoolean("connectionDetailsLocked",false);
    }

    /**
     * Null-safe equality: the identity test makes two nulls equal, and a null first argument with
     * a non-null second gives false without calling equals; e.g. isEqual(null, "a") is false.
     */
    public static boolean isEqual(Object o1, Object o2){
        return (o1 == o2 || o1 != null && o1.equals(o2));
    }

    /**
     * ACTION_SEND with the message/rfc822 type asks for an email-capable app, and EXTRA_EMAIL
     * takes a String array, hence the one-element array. A null address is only logged, and a
     * missing handler shows a long toast instead of crashing.
     */
    public static void sendEmail(Context activity, String email) {
        try {
            if (email != null) {
                String[] recipient = {email};
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);
                intent.setType("message/rfc822");
                activity.startActivity(intent);
            } else {
                Logger.error("GenericUtils", "Null number");
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity,
                    StringRes.no_email_application, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ACTION_VIEW with a tel: URI hands the number to the dialing app rather than placing the
     * call, so no call permission is needed; a null number is only logged.
     */
    public static void dialPhone(Context activity, String phone) {
        try {
            if (phone != null) {
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + phone));
                activity.startActivity(callIntent);
            } else {
                Logger.error("GenericUtils", "Null number");
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity,
                    StringRes.no_phone_application, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns null without any lookup when all three parts are empty. Commas in the street become
     * spaces so the only commas are the joining delimiters. If the full query finds nothing,
     * postal code and country alone are tried; e.g. street "Main St, 5", code "1000", country "BE"
     * first queries "Main St  5, 1000, BE", then "1000, BE".
     */
    public static Address geocodeAddress(Context context, final String street, final String postalCode, final String country) {
        requireNonNull(context);
        if (TextUtils.isEmpty(street) && TextUtils.isEmpty(postalCode) && TextUtils.isEmpty(country)) {
            return null;
        }
        String address = joinNonEmpty(", ", street == null ? street : street.replace(',', ' '), postalCode, country);
        String fallbackAddress = joinNonEmpty(", ", postalCode, country);
        GoogleGeocoder geocoder;
        // Lazily created shared geocoder
        synchronized (GoogleGeocoder.class) {
            // Locking on the class object means that callers of this method create at most one
            // instance; only the first caller's context is used to build it.
            if (GoogleGeocoder.instance == null) {
                GoogleGeocoder.instance = new GoogleGeocoder(context);
            }
            geocoder = GoogleGeocoder.instance;
        }
        Address location = geocoder.getAddress(address);
        if (location == null) {
            location = geocoder.getAddress(fallbackAddress);
        }
        return location;
    }

    /**
     * Skips null and empty parts and puts the delimiter only between kept parts, so no delimiter
     * is leading, trailing or doubled; e.g. ("-", "a", null, "", "b") gives "a-b", and all-empty
     * input gives "".
     */
    @NonNull
    public static String joinNonEmpty(String delimiter, @NonNull CharSequence... cs) {
        StringBuilder joiner = new StringBuilder();
        boolean append = false;
        for (CharSequence c : cs) {
            if (!TextUtils.isEmpty(c)) {
                if (append) {
                    joiner.append(delimiter);
                }
                joiner.append(c);
                append = true;
            }
        }
        return joiner.toString();
    }

    /**
     * Maps the stored int back to the enum by a linear search over values(). A missing key reads
     * as 0, which is TOUCH_ID_NOT_SET. An unknown code also ends as TOUCH_ID_NOT_SET, because that
     * is the starting value; e.g. a stored 2 gives TOUCH_ID_DISABLED.
     */
    public static BiometricEnabled getBiometricEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        BiometricEnabled biometricEnabled = BiometricEnabled.TOUCH_ID_NOT_SET;
        int code = preferences.getInt("touchIdEnabled", biometricEnabled.code);
        for (int i=0; i<BiometricEnabled.values().length; i++) {
            if (code == BiometricEnabled.values()[i].code) {
                biometricEnabled = BiometricEnabled.values()[i];
                break;
            }
        }
        return biometricEnabled;
    }
    /**
     * Persists the enum's code rather than its name or ordinal, so reordering the constants does
     * not change saved values; a null argument throws NullPointerException.
     */
    public static void setBiometricEnabled(Context context, BiometricEnabled biometricEnabled){
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putInt("touchIdEnabled", biometricEnabled.code).apply();
    }

    /**
     * Shares the files in the cache directory's "logs" folder that pass LogFileFilter. listFiles
     * returns null when the folder is missing, which is handled like an empty folder. Any other
     * failure while building or starting the intent, such as FileProvider rejecting a path, is
     * logged and shown as a generic error toast.
     */
    public static void shareLogs(Activity activity) {
        File path = activity.getCacheDir();
        File[] logFiles = new File(path,"logs").listFiles(new LogFileFilter());
        if (logFiles == null || logFiles.length == 0) {
            Toast.makeText(activity, "No logs to share", Toast.LENGTH_SHORT).show();
        } else {
            try {
                activity.startActivity(createShareIntent(activity, logFiles));
            } catch (ActivityNotFoundException noShareTargets) {
                Toast.makeText(activity, "No application found to share", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Timber.e(e);
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A grant of either the coarse or the fine permission is enough to return true.
     */
    public static boolean hasLocationPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Concat the array of Ts in one single array of Ts
     * @param arrays The arrays of Ts to concats, must not be null
     * @param <T> The type of the resulting array
     * @return The concatenated array
     * @throws IllegalArgumentException if result array is too big
     * @throws NullPointerException if the arrays is null
     */
    @SafeVarargs
    public static <T> T[] concatArrays(@NonNull T[] ... arrays) {
        // With no arguments the varargs parameter is a T[][]. Taking its component type twice
        // yields T's runtime class, so an empty array of that type is returned instead of reading
        // arrays[0].
        if (arrays.length == 0) {
            Class<?> component = arrays.getClass().getComponentType().getComponentType();
            return (T[]) Array.newInstance(component, 0);
        }

        // The total is summed in a long so an overflow of int can be detected before the cast;
        // null entries add nothing.
        long resultLength = 0;
        for (T[] array : arrays) {
            if (array == null) continue;
            resultLength += array.length;
            if (resultLength > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Resulting array is too big");
            }
        }
        // copyOf copies the first array and pads it to the full length, which also gives the
        // result the runtime type of arrays[0], so that entry must be non-null while later nulls
        // are skipped. E.g. {1,2}, null, {3} gives length 3, the offset starts at 2, and 3 lands
        // at index 2.
        Object[] result = Arrays.copyOf(arrays[0], (int) resultLength);
        int offset = arrays[0].length;
        for (int i = 1; i < arrays.length; ++i) {
            if (arrays[i] == null) continue;

            System.arraycopy(arrays[i], 0, result, offset, arrays[i].length);
            offset += arrays[i].length;
        }
        return (T[]) result;
    }

    /**
     * Use to throw a NPE
     * @param t The object to check if is null
     * @param <T> Object type
     * @throws NullPointerException if t is null
     */
    public static <T> void requireNonNull(T t) {
        if (t == null) {
            throw new NullPointerException("The value cannot be null");
        }
    }

    /**
     * Use to throw an exception when the response has no body
     * @param response The response to check
     * @throws ObjectsUtils.EmptyResponseBodyException if the response or its body is null or empty
     */
    public static void requireBody(RawBody response) {
        if (response != null) {
            String body = response.text;
            if (body != null && body.length() != 0) {
                return;
            }
        }
        throw new ObjectsUtils.EmptyResponseBodyException();
    }

    /**
     * Use to throw a IAE
     * @param array The array to check if is null or empty
     * @param <T> Values type
     * @throws IllegalArgumentException if array is null or empty
     */
    public static <T> void requireNonEmpty(T[] array) {
        if (array == null || array.length == 0) {
            throw new IllegalArgumentException("The value cannot be null or empty");
        }
    }

    /**
     * Use to throw a IAE
     * @param value The text to check if is null or empty
     * @throws IllegalArgumentException if value is null or empty
     */
    public static void requireNonEmptyString(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("The value cannot be null or empty");
        }
    }

    /**
     * Names the file prefix + current milliseconds + suffix. If createNewFile returns false
     * because that name exists, the loop retries with a later timestamp; e.g. prefix "img" with a
     * null suffix gives img<millis>.tmp. An IOException from createNewFile, such as for a missing
     * directory, propagates to the caller.
     */
    public static File createTempFile(String prefix, String suffix, File directory) throws IOException {
        // check if the prefix is >= 3 chars
        if (prefix.length() < 3) {
            throw new IllegalArgumentException("prefix must be at least 3 characters");
        }

        // if the suffix is null default it to .tmp
        if (suffix == null) {
            suffix = ".tmp";
        }

        // generate the file
        File result;
        do {
            result = new File(directory, prefix + System.currentTimeMillis() + suffix);
        } while (!result.createNewFile());

        return result;
    }

    /**
     * Creates the destination's parent directories first. Returns true only after every byte has
     * been transferred; an IOException, including a missing source, is logged and returns false.
     * Both channels are closed in finally whether or not the copy succeeded, and close errors are
     * ignored.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            destFile.getParentFile().mkdirs();
            source = new RandomAccessFile(sourceFile, "r").getChannel();
            destination = new RandomAccessFile(destFile, "rw").getChannel();

            long position = 0;
            long count    = source.size();

            // transferTo may move fewer bytes than requested, so the loop resumes from the current
            // position. A zero or negative return is treated as failure, which keeps the loop from
            // spinning; e.g. 10 MB copied as 8 MB then 2 MB ends with position at 10 MB.
            while (position < count) {
                long transferred = source.transferTo(position, count - position, destination);
                if (transferred <= 0) {
                    throw new IOException("Incomplete copy of '" + sourceFile + "'");
                }
                position += transferred;
            }
            // drop leftover bytes of a longer previous destination file
            destination.truncate(count);
            return true;

        } catch (FileNotFoundException fnfe) {
            Logger.exception("GenericUtils", "Fail to copy file", fnfe);
        } catch (IOException ioe) {
            Logger.exception("GenericUtils", "Fail to copy file", ioe);
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ex) {
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException ex) {
                }
            }
        }

        return false;
    }

    /**
     * Each file becomes a content URI from the FileProvider whose authority is the package name
     * plus ".fileprovider", so getUriForFile throws for files outside the paths that provider
     * exposes. The application context must be a BaseApplication, or the cast throws
     * ClassCastException. The subject and text carry the app name, package and version.
     */
    public static Intent createShareIntent(Context activity, File ... files) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);


        ArrayList<Uri> attachments = new ArrayList<Uri>();

        for (File file: files) {
            Uri logsUri = FileProvider.getUriForFile(activity, ((BaseApplication)activity.getApplicationContext()).getPackageName() + ".fileprovider", file);
            attachments.add(logsUri);
        }
        BaseApplication application = (BaseApplication)activity.getApplicationContext();
        String versionName = application.getAppVersion();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, application.getAppName() + " logs");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ("App " + activity.getPackageName() + " " + versionName));
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        shareIntent.setType("text/plain");

        return shareIntent;
    }

    /**
     * Decides whether a new fix should replace the current best, and a missing current fix always
     * loses. Outside a two-minute window, age decides: more than 120000 ms newer wins, and more
     * than 120000 ms older loses. Inside it, a more accurate fix wins. A newer fix also wins if it
     * is not less accurate, or if it is at most 200 m worse and comes from the same provider. E.g.
     * 30 s newer, 50 m worse and the same provider wins; from another provider it loses.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        // two minutes in milliseconds
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000L;
        boolean isSignificantlyOlder = timeDelta < -120000L;
        boolean isNewer              = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // The float difference is truncated to int, so a gap under one metre counts as zero,
        // neither better nor worse; e.g. 10.4 against 10.0 gives 0.
        int accuracyDelta    = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate       = accuracyDelta > 0;
        boolean isMoreAccurate       = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        String locationProvider        = location.getProvider();
        String currentBestLocProvider = currentBestLocation.getProvider();
        // Compares providers without a NullPointerException; two null providers count as the same.
        boolean isFromSameProvider   = locationProvider == null ? currentBestLocProvider == null : locationProvider.equals(currentBestLocProvider);

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }
    /**
     * Keeps the stored domain and lock flag in step with the managed app configuration. Empty
     * restrictions, a "restrictions_pending" key or an empty "M1xDomain" unlock the connection
     * details and stop. A domain equal to the stored one, ignoring case, locks the details and
     * runs a reset left pending by resetSession. A different domain resets the session, then
     * stores the new domain, clears masterHost and locks in a single edit.
     */
    public static void applyRestrictions(Context context) {
        RestrictionsManager restrictionsManager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        // Make sure we have a manager first.
        if (restrictionsManager == null) {
            return;
        }

        // Get the provided restrictions and process app configuration
        Bundle restrictions = restrictionsManager.getApplicationRestrictions();
        if (restrictions == null || restrictions.isEmpty()) {
            Logger.debug();
            Preferences.setConnectionDetailsLocked(context, false);
            return;
        } else if (restrictions.containsKey("restrictions_pending")) {
            Logger.debug();
            Preferences.setConnectionDetailsLocked(context, false);
            return;
        } else {
            Logger.debug();
        }

        String domain = restrictions.getString("M1xDomain");
        if (TextUtils.isEmpty(domain)) {
            Logger.warn("ProfileRestrictions", "Domain value is empty");
            Preferences.setConnectionDetailsLocked(context, false);
            return;
        }

        if (domain.equalsIgnoreCase(Preferences.getDomain(context))) {
            // Restrictions already applied, lock the connection details
            Preferences.setConnectionDetailsLocked(context, true);
            // The flag is cleared after resetSession returns, whichever branch resetSession took.
            if (pendingSessionReset) {
                resetSession(context);
                pendingSessionReset = false;
            }
        } else {
            // Session reset
            resetSession(context);
            // Domain changed and master host does not match so remove the value
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            // One editor holds all three keys, so the new domain, the empty master host and the
            // lock become visible together.
            preferences.edit()
                    .putString("domain", domain)
                    .putString("masterHost", "")
                    .putBoolean("connectionDetailsLocked", true)
                    .apply();
        }
    }

    /**
     * Within the previous-session branch the order matters. pendingTask is assigned before
     * requestCleanLevel and runIfIdle, so the clean task is already in place if the manager runs
     * at once. hasPreviousSession is cleared and the session nulled last, so a second call takes
     * the deferred branch instead of cleaning again.
     */
    public static void resetSession(Context context) {
        BaseApplication application = ((BaseApplication)context.getApplicationContext());
        if (application.hasPreviousSession) {
            if (application.visible) {
                application.restartApp();
            }
            SessionExecutionManager.pendingTask = new CleanDataRunnable(application);
            SessionExecutionManager.requestCleanLevel(application, 3);
            SessionExecutionManager.runIfIdle();
            Logger.info("BaseApplication", "Reset session" , null);
            application.hasPreviousSession = false;
            application.saveSession(null);
            application.session = null;
        } else {
            if (!sessionLocked) {
                pendingSessionReset = true;
            }
        }
    }

    /**
     * Returns null unless the consumer is initialised and has a current user with session data
     * that is neither expired nor invalid, and selectConnectionDetails yields details for
     * "M1xDocuments". m1xHandler must be a CommunicationHelper or the cast throws. HttpUrl.get
     * throws IllegalArgumentException if the built download URL is malformed. When no details are
     * found, the router state is logged before the error.
     */
    public static RemoteDocumentImage createRemoteDocument(@NonNull BaseApplication application, String documentOrigin) {
        M1xRemoteDocument document = null;
        HttpUrl baseUrl = null;
        if (M1xWebServiceConsumer.initialised) {
            M1xWebServiceUser currentUser = M1xWebServiceConsumer.currentUser;
            if (currentUser != null && currentUser.hasSessionData()
                    && !M1xWebServiceConsumer.currentUser.isSessionExpired() && M1xWebServiceConsumer.currentUser.valid) {
                String identifier = ((CommunicationHelper) M1xWebServiceConsumer.m1xHandler).getName();
                M1xWebServiceConnectionDetails details = M1xWebServiceConsumer.selectConnectionDetails("M1xDocuments",
                        new RequestHeader(M1xWebServiceConsumer.appNames[0], M1xWebServiceConsumer.appVersionName,
                                M1xWebServiceConsumer.currentUser, M1xWebServiceConsumer.formatDate(new Date()), identifier));
                if (details != null) {
                    baseUrl = HttpUrl.get(details.buildUrl("Streaming/DownloadStreamFile"));
                } else {
                    Timber.tag("M1xWebServiceConsumer").v(M1xWebServiceConsumer.connectionRouter.toString());
                    Timber.tag("M1xWebServiceConsumer").e("There is no host selected for document service");
                }
            }
        }
        if (baseUrl != null) {
            document = new M1xRemoteDocument(M1xWebServiceConsumer.currentUser,
                    M1xWebServiceConsumer.m1xHandler, baseUrl.toString(), M1xWebServiceConsumer.appNames[0], documentOrigin, "Document");
        } else {
            Logger.error("ImageLoadingHelper", "Not valid session or base url available to calculate the url");
            return null;
        }
        return new RemoteDocumentImage(document);
    }

    public static Key getFileSignature(String path) {
        if (path == null || path.isEmpty()) {
            return EmptySignature.obtain();
        }

        if (!(path.startsWith("/") || path.startsWith("file://")))
            return EmptySignature.obtain();

        try {
            File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
            Key result;
            try {
                result = new LastModifiedSignature(file.lastModified());
            } catch (Exception ex) {
                result = EmptySignature.obtain();
            }
            return result;
        } catch (Exception ex) {
            return EmptySignature.obtain();
        }
    }

    /**
     * Sets up a Glide request for the given model type with a fade-in animation, placeholder and
     * error drawables and no transformation. DiskCacheStrategy.RESULT keeps the final decoded
     * result on disk rather than the source data.
     */
    public static <T> DrawableRequestBuilder<T> createImageRequest(Context context, Class<T> type) {
        DrawableTypeRequest<T> imageLoader = Glide.with(context).from(type);
        imageLoader.animate(android.R.anim.fade_in);
        imageLoader.placeholder(Drawables.mcm_ic_image_placeholder);
        imageLoader.error(Drawables.mcm_ic_image_error);
        imageLoader.dontTransform();
        imageLoader.diskCacheStrategy(DiskCacheStrategy.RESULT);
        return imageLoader;
    }

    public static DrawableRequestBuilder<String> createStringRequest(Context context) {
        return createImageRequest(context, String.class);
    }

    /**
     * Helper method for determining if the device has an extra-large screen.
     */
    public static boolean isTablet(Context context) {
        // The masked size bucket is compared with >=, so only XLARGE and any larger bucket count;
        // LARGE screens return false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * A null view does nothing. With showKeyboard true the flag is 0, which hides the keyboard
     * even if the user opened it explicitly. With false, HIDE_IMPLICIT_ONLY hides it only when it
     * was shown implicitly.
     */
    public static void hideKeyboard(Context context, View view, boolean showKeyboard) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), showKeyboard ? 0 : InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Called when a request carrying the file was sent successfully.
     */
    public static void onFileSubmitted(String path) {
        Logger.info("GenericUtils", "File '" + path + "' submitted", null);
    }

    /**
     * A null or empty path returns false without touching the file system. File.delete also
     * returns false for a missing file or a non-empty directory, and a SecurityException is logged
     * and gives false.
     */
    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
           try {
               File file = new File(path);
               return file.delete();
           } catch (SecurityException se) {
               Logger.error("GenericUtils", "Fail to delete the '" + path + "' for security manager check fails");
           }
        }
        return false;
    }

    public static boolean hasColumn(SQLiteDatabase database, String tableName, String column) {
        boolean hasColumn = false;
        Cursor c = database.rawQuery("PRAGMA table_info(" + tableName + ")",
                null);
        if (c != null) {
            int nameColumnIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                String name = c.getString(nameColumnIndex);
                if (column.equalsIgnoreCase(name)) {
                    hasColumn = true;
                    break;
                }
            }
            c.close();
        }
        return hasColumn;
    }

    /**
     * Works like String.trim on any CharSequence, but also strips char 160, the non-breaking
     * space, which Character.isWhitespace does not count. E.g. a non-breaking space, "ab" and
     * another space become "ab". Blank input ends with start equal to end, and the result is
     * empty; null input throws NullPointerException.
     */
    public static CharSequence trimWhitespace(CharSequence s)
    {
        int start = 0;
        int end = s.length();


        while ((start < end) && (Character.isWhitespace(s.charAt(start)) ||
                s.charAt(start) == 160/*&nbsp;*/)) {
            start++;
        }

        while ((end > start) && (Character.isWhitespace(s.charAt(end - 1))  ||
                s.charAt(end - 1) == 160/*&nbsp;*/)) {
            end--;
        }


        s = s.subSequence(start, end);

        return s;
    }

    /**
     * Joins the user's date pattern and time pattern with a space, so the result follows the
     * locale and the 12- or 24-hour setting; e.g. "M/d/yy" and "h:mm a" give "M/d/yy h:mm a". The
     * casts require both Android formats to be SimpleDateFormat instances.
     */
    public static DateFormat getDateTimeFormat(Context context) {
        SimpleDateFormat dateFormat = (SimpleDateFormat)android.text.format.DateFormat.getDateFormat(context);
        SimpleDateFormat timeFormat = (SimpleDateFormat)android.text.format.DateFormat.getTimeFormat(context);
        String pattern = dateFormat.toPattern() + " " + timeFormat.toPattern();
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * EXISTS returns 1 at the first row found and 0 for no rows, so the table is not counted in
     * full.
     */
    public static boolean isTableEmpty(SQLiteDatabase database, String tableName) {
        String sql = "SELECT EXISTS(SELECT 1 FROM "+tableName+")";
        long scalar = DatabaseUtils.longForQuery(database, sql, null);
        return (scalar == 0);
    }

    /**
     * Builds SELECT 1 FROM table WHERE selection LIMIT 1 and wraps it in EXISTS, with
     * selectionArgs bound to the ? marks in selection. E.g. "name = ?" with {"x"} gives 1 when a
     * match exists, so the method returns false. A null selection tests the whole table.
     */
    public static boolean isQueryEmpty(SQLiteDatabase database, String tableName, String selection, String[] selectionArgs) {
        String sql = SQLiteQueryBuilder.buildQueryString(false,tableName, new String[] {"1"}, selection, null,null,null,"1");

        sql = "SELECT EXISTS("+sql+")";
        long scalar = DatabaseUtils.longForQuery(database, sql, selectionArgs);
        return (scalar == 0);
    }

    /**
     * Parses the pattern yyyy-MM-dd'T'HH:mm:ss in the default time zone. A null value or a parse
     * failure returns the current time instead of null, and a failure is logged as a warning.
     * DateFormat.parse(String) needs only a matching prefix, so text after the seconds is ignored.
     */
    public static Date parseDate(String value) {
        DateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        parserSDF.setTimeZone(TimeZone.getDefault());
        Date result = new Date();
        if (value != null) {
            try {
                result = parserSDF.parse(value);
            } catch (ParseException pe) {
                Logger.warn("DateUtils",pe.getMessage());
            }
        }
        return result;
    }

    /**
     * Required view.
     *
     * @param <T>  the type parameter
     * @param view the view
     * @param id   the id
     * @return the view
     */
    public static <T extends View> T findRequiredView(@NonNull View view, @IdRes int id) {
        T FindViewById = view.findViewById(id);
        // A missing id fails with IllegalArgumentException instead of returning null to the
        // caller.
        if (FindViewById == null) {
            throw new IllegalArgumentException("View doesn't exist");
        }
        return FindViewById;
    }
    
    /**
     * The codes, not the ordinals, are what is persisted under "touchIdEnabled", so they must stay
     * stable; code 0 matches the default read when the key is absent.
     */
    public enum BiometricEnabled {
        TOUCH_ID_ENABLED(1), TOUCH_ID_DISABLED(2), TOUCH_ID_NOT_SET(0);
        public final int code;
        BiometricEnabled(int value) {
            this.code = value;
        }
        @Override
        public String toString() {
            return "BiometricEnabled{" +
                    "code=\'" + code + '\'' +
                    '}';
        }
    }
}
