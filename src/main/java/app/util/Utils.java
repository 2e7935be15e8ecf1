package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.braletix.mobile.crm.model.Opportunity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.communication.CommunicationHelper;
import app.communication.DataException;
import app.communication.ErrorAction;
import app.formatting.DateUtils2;
import app.io.chunk.Base64InputStream;
import app.log.Logger;
import app.m1x.client.ClientException;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.net.body.UserAgentInterceptor;
import okhttp3.OkHttpClient;

/**
 * Static helpers shared by the application: error entries, content change notifications, stored
 * flags, files to upload and log messages that also reach the server log.
 */
public final class Utils {

    /** Receivers registered for a content uri, with the observer that forwards to each. */
    public static final Map<BroadcastReceiver, ContentObserver> uriReceivers = new HashMap<>();

    private Utils() {
    }

    /* Error entries of a communication result */

    /** Adds an authentication error. */
    public static void addTypeOneEntry(List<DataException> errors) {
        errors.add(new DataException(DataException.EXCEPTION_AUTHENTICATION, (ErrorAction) null));
    }

    /** Adds a parsing error. */
    public static void addTypeTwoEntry(List<DataException> errors) {
        errors.add(new DataException(DataException.EXCEPTION_PARSING, (ErrorAction) null));
    }

    /** Adds the error the server reported; retrying the call would fail the same way. */
    public static void addServerError(List<DataException> errors, ClientException exception) {
        if (TextUtils.isEmpty(exception.message)) {
            errors.add(new DataException(DataException.EXCEPTION_SERVER, (ErrorAction) null));
        } else {
            errors.add(new DataException(DataException.EXCEPTION_SERVER_CUSTOM, exception.message, null));
        }
    }

    /**
     * Adds a communication error whose action calls the operation again with the same parameters.
     */
    public static void addRetryableError(List<DataException> errors, ClientException exception,
                                         int operationId, Object[] params, CommunicationHelper<?> helper) {
        errors.add(new DataException(DataException.EXCEPTION_COMMUNICATION, exception.message,
                new ErrorAction(1, operationId, params, helper)));
    }

    /* Content change notifications */

    /** Tells the loaders and receivers that observe the uri that its content changed. */
    public static void notifyContentChanged(Context context, Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Calls the receiver on the main thread each time the content under the uri changes, until it
     * is unregistered. The intent it gets carries the changed uri.
     */
    public static void registerUriReceiver(Context context, final BroadcastReceiver receiver, final Uri uri) {
        final Context appContext = context.getApplicationContext();
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                receiver.onReceive(appContext, new Intent(Intent.ACTION_PROVIDER_CHANGED, changed != null ? changed : uri));
            }
        };
        unregisterUriReceiver(context, receiver);
        synchronized (uriReceivers) {
            uriReceivers.put(receiver, observer);
        }
        appContext.getContentResolver().registerContentObserver(uri, true, observer);
    }

    public static void unregisterUriReceiver(Context context, BroadcastReceiver receiver) {
        ContentObserver observer;
        synchronized (uriReceivers) {
            observer = uriReceivers.remove(receiver);
        }
        if (observer != null) {
            context.getApplicationContext().getContentResolver().unregisterContentObserver(observer);
        }
    }

    /* Stored values */

    /** The clean level that SessionExecutionManager applies when no operation is running. */
    public static void saveCleanLevel(Context context, int level) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putInt("_pendingCleanLevel", level).apply();
    }

    /** The time the application was last seen, read back by IdleTimeoutManager. */
    public static void saveLastVisibleTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putLong("_lastVisibleTime", time).apply();
    }

    /**
     * The account the device is registered under for notifications, sent with the login and
     * logout events; empty when the device has none.
     */
    public static String getSessionInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("notificationToken", "");
    }

    /* Records */

    /**
     * Reads an opportunity sent by the server, with the keys that Opportunity.toJson writes and the
     * read-only names of its client, office and contact.
     *
     * @param isMy whether the opportunity is in the user's own list
     */
    public static Opportunity parseOpportunity(JSONObject json, boolean isMy) {
        DateUtils2 utils = DateUtils2.instance;
        return new Opportunity(-1, utils.getStringOrEmpty(json, "externalRef"),
                utils.getStringOrEmpty(json, "pij_num"), utils.getStringOrEmpty(json, "pij_name"),
                utils.getStringOrEmpty(json, "pij_dispno"), utils.getStringOrEmpty(json, "RO_cim_name"),
                utils.getStringOrEmpty(json, "RO_cim_logo"), json.optInt("cim_intref"),
                utils.getStringOrEmpty(json, "RO_cio_knownas"), json.optInt("cio_intref"),
                utils.getStringOrEmpty(json, "RO_ppc_searchname"), json.optInt("ppc_seq"),
                utils.getStringOrEmpty(json, "pij_desc__1"), utils.getStringOrEmpty(json, "pty_type"),
                utils.getStringOrEmpty(json, "pst_type"), utils.getStringOrEmpty(json, "pij_winprob"),
                utils.getStringOrEmpty(json, "por_type"), utils.getStringOrEmpty(json, "pij_marketSector"),
                json.optDouble("pij_value", 0), json.optDouble("pij_tend_value", 0),
                utils.parseVisitDateToMillis(utils.getStringOrEmpty(json, "pij_sdate")),
                utils.parseVisitDateToMillis(utils.getStringOrEmpty(json, "pij_edate")),
                utils.parseVisitDateToMillis(utils.getStringOrEmpty(json, "pij_biddue")),
                utils.parseVisitDateToMillis(utils.getStringOrEmpty(json, "nextActionDate")),
                utils.parseVisitDateToMillis(utils.getStringOrEmpty(json, "estimatedCloseDate")),
                utils.parseVisitDateToMillis(utils.getStringOrEmpty(json, "closeDate")),
                json.optInt("daysOpen"), utils.getStringOrEmpty(json, "mkg_code"),
                utils.getStringOrEmpty(json, "msg_code"), utils.getStringOrEmpty(json, "mk2_code"),
                utils.getStringOrEmpty(json, "mk3_code"), utils.getStringOrEmpty(json, "pij_leadno"),
                utils.getStringOrEmpty(json, "pij_tenderno"), utils.getStringOrEmpty(json, "pij_contractno"),
                utils.getStringOrEmpty(json, "SalesRepName"), utils.getStringOrEmpty(json, "ppo_seq"),
                isMy, json.optBoolean("applyFieldSecurity"));
    }

    /* Network and files */

    /** A client that sends the given User-Agent with every request. */
    public static OkHttpClient createHttpClient(String userAgent) {
        return new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptor(userAgent)).build();
    }

    /** The paths of a request's files, which are kept joined by the path separator. */
    public static String[] splitPaths(String paths) {
        return TextUtils.split(paths, Pattern.quote(File.pathSeparator));
    }

    /** Deletes the files of a request once it was sent. */
    public static void deleteFiles(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            for (String path : splitPaths(paths)) {
                Preferences.deleteFile(path);
            }
        }
    }

    /**
     * Opens a file for a request body with its length in bytes. The JSON bodies (flags 0 and 2)
     * carry the file Base64 encoded; the other ones carry its bytes.
     */
    public static Pair<InputStream, Long> openStreamForUpload(int flags, String path) {
        File file = new File(path);
        InputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("Fail to open the file '" + path + "'", e);
        }
        long length = file.length();
        if (flags == 0 || flags == 2) {
            return Pair.create((InputStream) new Base64InputStream(stream, Base64.NO_WRAP, true),
                    (length + 2) / 3 * 4);
        }
        return Pair.create(stream, length);
    }

    /* Logs: the warnings and errors given details are also sent to the server log */

    public static void logError(String tag, String message) {
        Logger.error(tag, message);
    }

    public static void logWarning(String tag, String message, String details) {
        Logger.warn(tag, message + "\n" + details);
        M1xWebServiceConsumer.sendLogEntry(tag, "WARN", message, details);
    }

    public static void logParseError(String tag, String message, Exception exception) {
        Logger.error(tag, message, exception);
    }

    public static void logErrorWithStack(String tag, String message, Exception exception) {
        Logger.error(tag, message, exception);
        M1xWebServiceConsumer.sendLogEntry(tag, "ERROR", message, android.util.Log.getStackTraceString(exception));
    }

    /** Reports a call that failed with an error the client can't recover from. */
    public static void logClientError(String service, String operation, String transactionId, ClientException exception) {
        String message = "Error calling " + service + "/" + operation + " in transaction " + transactionId;
        Logger.error("M1xWebServiceConsumer", message + " " + exception);
        M1xWebServiceConsumer.sendLogEntry("M1xWebServiceConsumer", "ERROR", message, String.valueOf(exception));
    }
}
