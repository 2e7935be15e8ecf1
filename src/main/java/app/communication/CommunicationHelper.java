/*
 * Wires communication listeners, resolves which web service apps the session needs, and drives
 * password and token login, configuration sync, activity reports and password changes. The
 * constructor gathers listeners from the built-in features and every module, gives each one a
 * back-reference, merges their required app names into the static resolvedAppNames, and then
 * initializes M1xWebServiceConsumer. Login goes from loginWithPassword or loginWithToken through
 * buildAuthResult and fetchUserData, and ends in setCurrentUser. fetchDefinitions,
 * applyConfigUpdates and sendUserActivity read that shared currentUser and do nothing while it is
 * null. Request failures do not throw: they are collected as DataException entries inside the
 * returned CommunicationResult, often with the call's arguments attached.
 */
package app.communication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.UserPasswordExpirationInfo;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;
import com.belroren.mcommons.model.Company;
import com.belroren.mcommons.model.PersonnelData;
import com.belroren.mcommons.model.SecurityDetails;
import com.belroren.mcommons.model.User;

import app.R;
import app.base.BaseApplication;
import app.base.ComponentHost;
import app.base.SessionExecutionManager;
import app.crm.sync.response.CrmDatabase;
import app.location.DisabledFeature;
import app.location.LocationFeature;
import app.location.UnknownFeature;
import app.log.Logger;
import app.m1x.client.ClientException;
import app.m1x.client.model.JsonPayload;
import app.m1x.consumer.ApiClient;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.m1x.consumer.NamedEndpoint;
import app.m1x.consumer.RequestBuilder;
import app.module.loader.CommonsModule;
import app.search2.ConfigDefinition;
import app.search2.ConfigValue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

/**
 * Handles the communication with the M1x web services.
 */
public abstract class CommunicationHelper<T extends CacheHelper> implements NamedEndpoint, ErrorMessageSource {

    /**
     * Log tag for the Timber and Logger calls in this class.
     */
    private static final String TAG = "CommunicationHelper";

    /**
     * Tag for the warnings logged when writeMsalConfig skips a locked connection setting.
     */
    private static final String PREFERENCES_TAG = "Preferences";

    /**
     * Values are weak references, so holding an entry here does not keep a ComponentHost
     * reachable; clearCache empties the whole table.
     */
    public final Hashtable<String, WeakReference<ComponentHost>> asyncRequestsMap;

    /**
     * Supplies the modules, device identifier, config flags and the Context used for preferences,
     * files and system services.
     */
    public final BaseApplication<?> application;

    /**
     * Null until setCurrentUser runs after a successful login; fetchDefinitions,
     * applyConfigUpdates and sendUserActivity skip their work while it is null.
     */
    public User currentUser;

    /**
     * Supplies the random part of each transaction id built by getName.
     */
    public final Random random;

    /**
     * The cache helper.
     */
    public T database;

    /**
     * The communication listeners.
     */
    public List<CommunicationListener> listeners = new ArrayList<>();

    /**
     * The location communication listener.
     */
    public LocationFeature locationFeature;

    /**
     * Added to listeners in the constructor and given this helper as its back-reference, like the
     * other features.
     */
    public DisabledFeature disabledFeature;

    /**
     * Also registered as a listener in the constructor.
     */
    public UnknownFeature unknownFeature;

    /**
     * The web service apps names.
     */
    public static String[] resolvedAppNames;

    /**
     * Config updates type.
     */
    private static final int UPDATES_TYPE_DEFINITIONS = 0;

    /**
     * Constructor.
     *
     * @param appNames the web service app names
     * @param application the application
     */
    public CommunicationHelper(String[] appNames, BaseApplication<?> application,
                               String baseUrl) {
        // Order matters here: listeners are assembled and linked first, the app names are then
        // derived from them, and the consumer is initialized last so it receives the final
        // resolvedAppNames.
        this.application = application;

        asyncRequestsMap = new Hashtable<>();

        random = new Random();

        // initialize
        locationFeature = new LocationFeature();
        disabledFeature = new DisabledFeature();
        unknownFeature = new UnknownFeature();

        // add listeners
        listeners.add(locationFeature);
        // The three features come first in the list, followed by the menu items of each module.
        listeners.add(disabledFeature);
        listeners.add(unknownFeature);
        listeners.addAll(Collections.emptyList());

        // Each module's menu items join as listeners, so a module list with no items adds nothing
        // beyond the three features.
        List<CommonsModule> modules = application.getModules();
        ArrayList<CommunicationListener> menuItems = new ArrayList<>();
        for (CommonsModule module : modules) {
            menuItems.addAll(module.getMenuItems());
        }
        listeners.addAll(menuItems);

        // Every listener, including those from modules, gets the back-reference before any of them
        // is asked for flags or message types below.
        for (CommunicationListener listener : listeners) {
            listener.communicationHelper = this;
        }

        // get the app names
        if (appNames == null || appNames.length == 0) {
            // The check runs after the listeners are wired but before the consumer is initialized,
            // so an empty name list stops construction before any service setup.
            throw new IllegalArgumentException("AppNames is null or empty");
        }

        // A set, so an app requested by several listeners is added only once.
        androidx.collection.ArraySet<String> requiredApps = new androidx.collection.ArraySet<>(0);

        // Arrays.asList has a fixed size, so it is copied into an ArrayList that can grow; the
        // caller's order is kept and the caller's names stay first.
        ArrayList<String> appsList = new ArrayList<>(Arrays.asList(appNames));
        for (CommunicationListener listener : listeners) {
            // Only listeners with positive flags add their message types as required apps;
            // listeners with zero or negative flags add nothing.
            if (listener.getFlags() > 0) {
                requiredApps.addAll(Arrays.asList(listener.getMessageTypes()));
            }
        }

        // Add app required by location
        if (locationFeature.active) {
            // An active location feature adds its own app name even when no listener asked for it.
            requiredApps.addAll(Arrays.asList("M1xLocation"));
        }

        // Ensure there are no duplicates
        requiredApps.removeAll(appsList);
        // Names the caller already gave are removed from the required set first, so only new ones
        // are appended. For example, appNames {"A","B"} with required {"B","C"} gives [A, B, C].
        appsList.addAll(requiredApps);

        String appsMessage = "Apps/Services = " + appsList;
        Logger.trace();

        // Static, so each construction overwrites it; sendUserActivity uses element 0, which is
        // always the first name the caller passed.
        resolvedAppNames = appsList.toArray(new String[0]);

        // initialize M1x web service
        M1xWebServiceConsumer.initWithLogging(application, this, resolvedAppNames, baseUrl);
    }

    /**
     * Fetches the connection configuration from the central base url and writes the msal config.
     *
     * @param context the context
     * @return the {@code File} where the msal config is stored, otherwise {@code null}
     */
    public static File fetchMasterHostFile(Context context) {
        // Reads the stored domain, derives a path segment and a central base URL from it, sends a
        // GET to baseUrl/segment, and passes the response body to writeMsalConfig. For domain
        // "QA.site" the parts are ["QA","site"], so the test base URL is used with segment "site".
        // Null is returned for an empty domain, an empty base URL, a non-success HTTP status, an
        // IOException, or when writeMsalConfig itself returns null.
        File connectionConfig = null;

        try {
            String domain = Preferences.getDomain(context);

            // An empty domain means no request is made at all.
            if (domain.isEmpty()) {
                Timber.tag(TAG).w("Domain is empty");
                return connectionConfig;
            }

            // The regex class [.] matches a literal dot; a domain with no dot yields a single
            // element.
            List<String> splitDomain = Arrays.asList(domain.split("[.]"));

            // Three or more parts give an empty segment here, but getCentralBaseUrl also gives an
            // empty URL for them, so the early return below stops the request.
            String pathSegment = getPathSegment(splitDomain);

            String baseUrl = getCentralBaseUrl(context, splitDomain);

            if (baseUrl.isEmpty()) {
                Timber.tag(TAG).w("Base URL is empty");
                return connectionConfig;
            }

            Timber.tag(TAG).d("Getting master host from central base url %s", baseUrl);

            // addPathSegment encodes the segment as a single path part appended to the base URL.
            okhttp3.HttpUrl.Builder urlBuilder = okhttp3.HttpUrl.get(baseUrl).newBuilder();
            urlBuilder.addPathSegment(pathSegment);

            // execute() blocks the calling thread until the response arrives, so this method must
            // not run on the Android main thread.
            okhttp3.OkHttpClient client = ApiClient.createBaseClient();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(urlBuilder.build());
            okhttp3.Call call = client.newCall(requestBuilder.build());

            // try-with-resources closes the response whether or not the call succeeded.
            try (okhttp3.Response response = call.execute()) {
            // A non-success status is only logged, and null is returned.
            if (response.isSuccessful()) {
                okhttp3.ResponseBody body = response.body();
                // The body is read fully before it is closed. The response itself is closed on
                // every path.
                String json = body.string();
                body.close();

                // writeMsalConfig stores the connection settings as a side effect, even on paths
                // where it returns null.
                connectionConfig = writeMsalConfig(context, json);
            } else {
                Timber.tag(TAG).e("Master host was not fetched from central base url due to HTTP %s", response.code());
            }
            }

        } catch (IOException exception) {
            // IOException covers both the network call and reading the body.
            Timber.tag(TAG).e(exception, "Master host was not fetched from central base url");
        }

        return connectionConfig;
    }

    /**
     * Fetches the split domain.
     *
     * @param splitDomain is the domain split by '.'
     * @return the path segment.
     */
    public static String getPathSegment(List<String> splitDomain) {
        // One part returns that part, two parts return the second, and any other count returns "".
        // For example "site" gives "site", "DEV.site" gives "site", and "a.b.c" gives "".
        String pathSegment;
        if (splitDomain.size() == 1) {
            pathSegment = splitDomain.get(0);
        } else if (splitDomain.size() == 2) {
            pathSegment = splitDomain.get(1);
        } else {
            pathSegment = "";
        }
        return pathSegment;
    }

    /**
     * Fetches the central base url.
     *
     * @param context the context
     * @param splitDomain the split domain
     * @return the central base url
     */
    public static String getCentralBaseUrl(Context context, List<String> splitDomain) {
        // One part selects the live URL. Two parts select the test or dev URL when the first part
        // equals "QA" or "DEV", ignoring case. Anything else gives "", which callers treat as "no
        // central config". For example "qa.site" selects the test URL.
        String baseUrl;
        if (splitDomain.size() == 1) {
            // LIVE
            baseUrl = context.getString(R.string.mcm_m1x_central_live_base_url);
        } else if (splitDomain.size() == 2) {
            if (splitDomain.get(0).equalsIgnoreCase("QA")) {
                // TEST
                baseUrl = context.getString(R.string.mcm_m1x_central_test_base_url);
            } else if (splitDomain.get(0).equalsIgnoreCase("DEV")) {
                // DEV
                baseUrl = context.getString(R.string.mcm_m1x_central_dev_base_url);
            } else {
                baseUrl = "";
            }
        } else {
            baseUrl = "";
        }
        return baseUrl;
    }

    /**
     * Writes the msal config file from the given connection configuration response.
     * <p/>
     *
     * @param context the context
     * @param connectionConfigJson the connection configuration response in json format
     * @return the {@code File} where the msal config file is stored
     */
    public static File writeMsalConfig(Context context, String connectionConfigJson) {
        // Parses the first object of a JSON array, stores the master host and, unless connection
        // details are locked, the three Azure settings. It then writes an MSAL config file to
        // private storage and returns it. The return is null on a parse failure, an empty
        // masterhost, a JSON build failure or a write failure.
        File connectionConfig = null;

        String azureTenant;
        String azureClientId;
        String masterhost;
        Boolean azureAd;
        JSONObject jsonConnectionConfigObj;
        try {
            JSONArray jsonConnectionConfigArray = new JSONArray(connectionConfigJson);
            // An empty array makes getJSONObject(0) throw, so "[]" also ends in the null return
            // below.
            jsonConnectionConfigObj = jsonConnectionConfigArray.getJSONObject(0);
            // All four fields are read with throwing getters, so any one of them missing returns
            // null before anything is stored.
            azureTenant = jsonConnectionConfigObj.getString("azure_tenant");
            azureClientId = jsonConnectionConfigObj.getString("azure_client_id");
            masterhost = jsonConnectionConfigObj.getString("masterhost");
            azureAd = jsonConnectionConfigObj.getBoolean("azure_ad");

            Timber.tag(TAG).d("Connection configuration parsed (%s, %s, %s, %s)", masterhost, azureClientId, azureTenant, azureAd);
        } catch (JSONException exception) {
            Timber.tag(TAG).e(exception, "Exception when try to parse connection configuration ");
            return null;
        }

        // With an empty masterhost nothing is stored and no file is written; the method returns
        // null.
        if (!TextUtils.isEmpty(masterhost)) {
            // Store the master host: the central config is where a managed domain's host comes
            // from, so it is stored even while the connection details are locked
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                    .putString("masterHost", masterhost).apply();

            // Store the Azure connection properties
            if (Preferences.isConnectionDetailsLocked(context)) {
                // The lock is checked separately for each of the three settings, and each logs its
                // own warning. While locked, the stored values stay unchanged, but the file below
                // is still built from the freshly fetched client id and tenant.
                Logger.warn(PREFERENCES_TAG, "Ignoring azureClientId change");
            } else {
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                        .putString("azureClientId", azureClientId).apply();
            }
            if (Preferences.isConnectionDetailsLocked(context)) {
                Logger.warn(PREFERENCES_TAG, "Ignoring azuread change");
            } else {
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                        .putBoolean("azuread", azureAd).apply();
            }
            if (Preferences.isConnectionDetailsLocked(context)) {
                Logger.warn(PREFERENCES_TAG, "Ignoring azureTenant change");
            } else {
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                        .putString("azureTenant", azureTenant).apply();
            }

            //Create the MSAL config file
            String path = context.getResources().getString(R.string.mcm_msal_path).replace("/", "");
            Uri redirectUri = new Uri.Builder().scheme("msauth").authority(context.getPackageName()).appendPath(path).build();

            JSONObject json = new JSONObject();
            // Fixed name in the app's private files directory, which getFileStreamPath resolves to
            // the same location below.
            String fileName = "msal_auth_config.json";

            try {
                // The document names the client, single-account mode and one AAD authority whose
                // audience is restricted to the fetched tenant.
                json.put("client_id", azureClientId);
                json.put("authorization_user_agent", "DEFAULT");
                json.put("redirect_uri", redirectUri.toString());
                json.put("account_mode", "SINGLE");
                json.put("broker_redirect_uri_registered", true);

                JSONArray authorities = new JSONArray();

                JSONObject authority = new JSONObject();
                authority.put("type", "AAD");

                JSONObject audience = new JSONObject();
                audience.put("type", "AzureADMyOrg");
                audience.put("tenant_id", azureTenant);

                authority.put("audience", audience);

                authorities.put(authority);

                json.put("authorities", authorities);

                String fileContents = json.toString();

                try {
                    // MODE_PRIVATE replaces any earlier file of the same name instead of appending
                    // to it.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
                    outputStreamWriter.write(fileContents);
                    outputStreamWriter.close();
                } catch (IOException ioe) {
                    Timber.e(ioe, "File to write the msal config", new Object[0]);
                    // A write failure returns null, even though the preferences above have already
                    // been updated.
                    return null;
                }

                // This is only reached after the write completed, so a non-null return means the
                // file was written in this call.
                connectionConfig = context.getFileStreamPath(fileName);

            } catch (JSONException e) {
                // connectionConfig is still null here, so a JSON build failure also returns null.
                Timber.e(e, "Fail to generate the msal config", new Object[0]);
            }
        }

        return connectionConfig;
    }

    /**
     * 	Logs an error that happened while creating a request.
     *
     *  @param logTag The log tag (Classname) to use.
     *  @param name The name of the m1x operation.
     *  @param e The exception that causes the error.
     */
    public static void logRequestError(String logTag, String name, Exception e) {
        // e must not be null; a null message is printed as "null" by the string concatenation.
        String details = e.getMessage();

        app.util.Utils.logWarning(logTag,
                "Error creating request for operation '" + name + "'",
                "Details:'" + details + "'");
    }

    /**
     * 	Logs an error that happened while parsing a response.
     *
     *  @param logTag The log tag (Classname) to use.
     *  @param name The name of the m1x operation.
     *  @param responseTransactionId The unique identifier for the transaction in m1x.
     *  @param e The exception that causes the error.
     */
    public static void logResponseError(String logTag, String name, String responseTransactionId,
                                         Exception e) {
        // As in logRequestError, e must be non-null, and a null message or transaction id appears
        // as "null" in the log.
        String details = e.getMessage();

        app.util.Utils.logWarning(logTag,
                "Error parsing response for operation '" + name + "'",
                "TransactionIdRef:'" + responseTransactionId + "'\nDetails:'" + details + "'");
    }

    @Override
    public String getName() {
        // The id has the form deviceId-hexRandom-hexTime. Integer.toHexString shows negatives in
        // two's complement, so device "d1", random -1 and time 255 give "d1-ffffffff-ff". Callers
        // later look up success and errors by this id, so each request needs its own call.
        long time = System.currentTimeMillis();
        int rand = random.nextInt();
        return application.getDeviceIdentifier() + "-" + Integer.toHexString(rand) + "-" + Long.toHexString(time);
    }

    /**
     * Validates the user credentials with the web service and, if the user was authenticated,
     * retrieves the info of the user together with the session data.
     *
     * @param userId the user id or account
     * @param password the user password
     * @param domain  the domain
     * @param usingMultipleCompanies determines whether to populate list of companies
     * @param populatePersonnelData determines whether to populate personnel data
     *
     * @return the authentication result
     */
    public CommunicationResult loginWithPassword(String userId, String password, String domain,
                                                 boolean usingMultipleCompanies,
                                                 boolean populatePersonnelData) {
        // get the master host
        String masterHost = Preferences.getMasterHost(application);

        // Refreshes the stored master host from the central config. The preference is re-read only
        // when a config file came back; otherwise the value read before the fetch is used.
        File msal = fetchMasterHostFile(application);

        if (msal != null) {
            masterHost = Preferences.getMasterHost(application);
        } else {
            Logger.debug(TAG, "Using previous set master host", "" + masterHost);
        }

        // The wait happens after the central fetch and before the login request is sent.
        SessionExecutionManager.awaitNotBusy();

        // domain must be non-null; the sub-prefix uses the same rule as getPathSegment, so
        // "DEV.site" sends "site".
        String[] domainSplit = domain.split("[.]");
        String domainSubPrefix = getPathSegment(Arrays.asList(domainSplit));

        // setup the response
        Object authResult = null;

        // Starts false so the catch below can tell a failure before authentication from one after
        // it.
        boolean authenticated = false;

        ArrayList<DataException> dataExceptions = new ArrayList<>();

        // let's do the login!
        String transactionId = getName();
        String response = M1xWebServiceConsumer.loginWithPassword(transactionId, userId, password,
                domainSubPrefix, masterHost).text;
        // Success is looked up with the same transaction id that was just sent.
        boolean success = M1xWebServiceConsumer.isResponseSuccessful(transactionId);
        if (success) {
            try {
                JSONObject json = new JSONObject(response);

                // A missing field throws here and lands in the catch as a type-two entry.
                authenticated = json.getBoolean("userAuthenticated");

                if (authenticated) {
                    // buildAuthResult sets up the session, fetches user data and stores the
                    // current user; its errors are merged, and its data is an AuthResult or null.
                    CommunicationResult loginOk = buildAuthResult(userId, password, domainSubPrefix,
                            usingMultipleCompanies, populatePersonnelData, json);

                    authResult = loginOk.data;

                    dataExceptions.addAll(loginOk.getErrors());

                } else {
                    Timber.tag(TAG).w("User fail to authenticate");

                    // A clean "not authenticated" reply gives a null result and one type-one
                    // entry.
                    app.util.Utils.addTypeOneEntry(dataExceptions);
                }

            } catch (Exception exception) {
                // The catch is broad, so a failure after authentication (for example, parsing in
                // buildAuthResult) is logged and recorded as a type-two entry.
                if (authenticated) {
                    app.util.Utils.logParseError(TAG, "Fail to parse the NewSession response", exception);
                }
                app.util.Utils.addTypeTwoEntry(dataExceptions);
            }

        } else {
            // A failed transport is split by the response header: fatal errors become server
            // errors, and the rest become retryable errors carrying this call's arguments in
            // parameter order.
            ClientException clientException = M1xWebServiceConsumer.getResponseHeader(transactionId);
            if (clientException.isFatal()) {
                app.util.Utils.addServerError(dataExceptions, clientException);
            } else {
                Object[] params =  new Object[]{userId, password, domainSubPrefix,
                        usingMultipleCompanies, populatePersonnelData};
                app.util.Utils.addRetryableError(dataExceptions, clientException, -2147483647, params, this);
            }
        }

        return new CommunicationResult(authResult, dataExceptions);
    }

    /**
     * AAD token authentication
     *
     * @param domain the domain
     * @param usingMultipleCompanies determines whether to populate list of companies
     * @param populatePersonnelData determines whether to populate personnel data
     * @param token the AAD token
     * @param userName the username claim of the token
     *
     * @return the authentication result
     */
    public CommunicationResult loginWithToken(String domain, boolean usingMultipleCompanies,
                                              boolean populatePersonnelData, String token,
                                              String userName) {

        // Unlike password login, this uses whatever master host is already stored and does not
        // fetch the central config first.
        ArrayList<DataException> dataExceptions = new ArrayList<>();

        // TextUtils.isEmpty treats null and "" alike; either returns before any wait or request.
        if (TextUtils.isEmpty(userName)) {
            Timber.tag(TAG).e("Token does not include username claim");

            app.util.Utils.addTypeOneEntry(dataExceptions);

            return new CommunicationResult(null, dataExceptions);
        }

        Object authResult = null;

        Timber.tag(TAG).i("Login with ADD username %s", userName);

        // The wait happens only after the username check passed.
        SessionExecutionManager.awaitNotBusy();

        // get the master host
        String masterHost = Preferences.getMasterHost(application);

        String[] domainSplit = domain.split("[.]");
        String domainSubPrefix = getPathSegment(Arrays.asList(domainSplit));

        // setup the response
        boolean authenticated = false;

        // let's do the login!
        String transactionId = getName();
        String response = M1xWebServiceConsumer.loginWithToken(transactionId, domainSubPrefix,
                masterHost, token, userName).text;
        boolean success = M1xWebServiceConsumer.isResponseSuccessful(transactionId);

        if (success) {
            try {
                JSONObject json = new JSONObject(response);

                authenticated = json.getBoolean("userAuthenticated");

                if (authenticated) {
                    // optString returns "" when the response has no userId.
                    String userId = json.optString("userId");
                    // A token login has no password, so an empty string is passed on, and
                    // buildAuthResult stores that encrypted.
                    String password = "";

                    CommunicationResult loginOk = buildAuthResult(userId, password, domainSubPrefix,
                            usingMultipleCompanies, populatePersonnelData, json);

                    authResult = loginOk.data;

                    dataExceptions.addAll(loginOk.getErrors());
                } else {
                    Timber.tag(TAG).w("User fail to authenticate");

                    app.util.Utils.addTypeOneEntry(dataExceptions);
                }

            } catch (Exception exception) {
                if (authenticated) {
                    app.util.Utils.logParseError(TAG, "Fail to parse the NewAADSession response", exception);
                }
                app.util.Utils.addTypeTwoEntry(dataExceptions);
            }
        } else {
            ClientException clientException = M1xWebServiceConsumer.getResponseHeader(transactionId);

            if (clientException.isFatal()) {
                app.util.Utils.addServerError(dataExceptions, clientException);
            } else {
                // The retry arguments take the domain from preferences rather than from the domain
                // parameter, and otherwise follow this method's parameter order.
                Object[] params =  new Object[] {Preferences.getDomain(application),
                        usingMultipleCompanies, populatePersonnelData, token, userName};
                app.util.Utils.addRetryableError(dataExceptions, clientException, -2147483641, params, this);
            }
        }

        return new CommunicationResult(authResult, dataExceptions);
    }

    /**
     * Build a login result
     * <p/>
     *
     * @param userId the user id or account
     * @param password the user password
     * @param domain the domain
     * @param usingMultipleCompanies determines whether to populate list of companies
     * @param populatePersonnelData determines whether to populate personnel data
     * @param json the json
     *
     * @return the response data
     */
    public final CommunicationResult buildAuthResult(String userId, String password, String domain,
                                  boolean usingMultipleCompanies, boolean populatePersonnelData,
                                  JSONObject json) throws JSONException {

        // password, sessionEndDT and sessionKey are required and throw JSONException to the caller
        // when missing. authenticationToken defaults to "" and userName to null. The session is
        // stored before user data is fetched, and the user is kept only when that fetch returns no
        // errors.
        ArrayList<DataException> dataExceptions = new ArrayList<>();

        AuthResult result;

        String serverPassword = json.getString("password");
        String sessionEndDt = json.getString("sessionEndDT");
        String sessionKey = json.getString("sessionKey");
        String authenticationToken = json.optString("authenticationToken");
        String userName = json.optString("userName", null);

        UserPasswordRules passwordRules = new UserPasswordRules();
        // Stays Integer.MAX_VALUE unless passwordRules supplies daysBeforeExpiry.
        int daysBeforePasswordExpires = Integer.MAX_VALUE;
        boolean expired = json.optBoolean("passwordExpired", false);
        boolean warning = json.optBoolean("passwordExpiryWarning", false);
        JSONObject passwordRulesObj = json.optJSONObject("passwordRules");
        // Without passwordRules, a default UserPasswordRules is used and a warning is logged. For
        // {"checkStrength":true,"minLength":8} the rules become (true, 8) and the days stay
        // Integer.MAX_VALUE.
        if (passwordRulesObj != null) {
            boolean strength = passwordRulesObj.optBoolean("checkStrength", false);
            daysBeforePasswordExpires = passwordRulesObj.optInt("daysBeforeExpiry", Integer.MAX_VALUE);
            int length = passwordRulesObj.optInt("minLength", 0);
            passwordRules = new UserPasswordRules(strength, length);
        } else {
            Logger.warn(TAG, "No password rules field present");
        }

        UserPasswordExpirationInfo userPasswordExpirationInfo = new UserPasswordExpirationInfo(expired,
                warning, daysBeforePasswordExpires);

        userPasswordExpirationInfo.toString();
        Logger.trace();

        // store the session data
        M1xWebServiceConsumer.setSession(userId, serverPassword, domain, sessionKey,
                authenticationToken, sessionEndDt);

        // Both the session and the User get the password returned by the server. The caller's
        // password is used only for the encrypted copy stored below.
        CommunicationResult fetchData = fetchUserData(userId, serverPassword, domain,
                sessionEndDt, sessionKey, authenticationToken,
                usingMultipleCompanies, populatePersonnelData);

        // The cast below assumes data is a User whenever the error list is empty.
        if (fetchData.errors.isEmpty()) {

            // provide the user to the caller to signal that login was successful
            User user = (User) fetchData.data;
            user.userPasswordRules = passwordRules;

            // store the user encrypted password
            storeEncryptedPassword(password);

            // save user for later use
            setCurrentUser(user);

            if(!TextUtils.isEmpty(userName)) {
                user.name = userName;
            }

            result = new AuthResult(user, userPasswordExpirationInfo);

        } else {
            // Only the errors travel back; the session set above is left in place.
            result = null;

            dataExceptions.addAll(fetchData.getErrors());
        }

        return new CommunicationResult(result, dataExceptions);
    }

    /**
     * Clears the state of a session.
     * Does not clear database or cache.
     */
    public void clearSessionState() {
        // Throws ClassCastException unless database is a CrmDatabase. Only enabled tables are
        // touched. currentUser is kept.
        CacheHelper crmHelper = (CrmDatabase) this.database;
        crmHelper.ensureOpen();

        for (DatabaseTable table : crmHelper.tables) {
            if (table.isEnabled()) {
                table.deleteRows(3);
            }
        }

        //Setting biometric as not set
        Preferences.setBiometricEnabled(application, Preferences.BiometricEnabled.TOUCH_ID_NOT_SET);

        //Reset web service consumer
        M1xWebServiceConsumer.reset();
    }

    /**
     * Clears the cache database. Does not clear session state or user database.
     */
    public void clearCache() {
        // Pending async request entries are dropped first; as in clearSessionState, database must
        // be a CrmDatabase or the cast throws.
        asyncRequestsMap.clear();
        CacheHelper crmHelper = (CrmDatabase) this.database;
        crmHelper.ensureOpen();

        for (DatabaseTable table : crmHelper.tables) {
            if (table.isEnabled()) {
                table.deleteRows(2);
            }
        }

        // ensureOpen is called again before each sync-date clear, so the activity sync dates for
        // both keys are reset on an open database.
        crmHelper.ensureOpen();
        crmHelper.syncDates.clearTable("CompanyActivities");
        crmHelper.ensureOpen();
        crmHelper.syncDates.clearTable("CompanyOldActivities");
    }

    public CommunicationResult fetchDefinitions(boolean forceRefresh) {
        // With no current user, this returns false with no errors and sends nothing. Otherwise it
        // probes the server for changes since the last stored timestamp, stores the new timestamp,
        // applies deletions and then updates, and returns true if either step succeeded.
        boolean updateAvailable = false;
        ArrayList<DataException> dataExceptions = new ArrayList<>();

        User user = currentUser;

        if (user != null) {
            final int kco = user.kco;
            final String domain = user.domain;
            final String userId = user.id;

            // Probe for configuration updates
            Collection<String> sectionsToLoad = application.collectUpdateFlags(forceRefresh);

            // For userId "u1" and a flag collection whose hashCode is 123, the key is
            // "CONFIG_u1_123"; each distinct flag set keeps its own timestamp.
            final String configKey = buildConfigKey(userId, sectionsToLoad);

            // The -1 here must match the -1 in both setLastUpdate calls below, or the stored
            // timestamp would never be found.
            String updatesSince = database.getLastUpdate(domain, kco, -1, configKey);

            // Prepare empty lots
            List<ConfigDefinition> definitionUpdates = new ArrayList<>();
            List<ConfigValue> valueUpdates = new ArrayList<>();
            List<ConfigDefinition> definitionDeletions = new ArrayList<>();
            List<ConfigValue> valueDeletions = new ArrayList<>();

            // Call the webservice
            JSONObject requestBodyJson = new JSONObject();
            try {
                // A failed put is only logged, and the request is still sent with whatever fields
                // were added.
                requestBodyJson.put("mcd_codes", new JSONArray(sectionsToLoad));
                requestBodyJson.put("kco", kco);
                requestBodyJson.put("updatesSince", updatesSince);
            } catch (JSONException jsonException) {
                Logger.exception(TAG, "JSON Exception", jsonException);
            }

            String transactionRef = getName();

            try {
                String response = M1xWebServiceConsumer.callServiceWithHeader(
                        transactionRef, "M1xDomainService", null, null,
                        "FetchMobileSetup", null, new JsonPayload(requestBodyJson),
                        -1, null, 2, false/*retryOnServerMismatch*/,
                        false/*handleMessages*/, false/*forceNewSession*/,
                        false/*validatePersonnelRefreshDate*/,
                        false/*retryAfterAdditionalAuthorization*/).text;

                // A failed call adds one DataException whose action carries forceRefresh so the
                // fetch can be repeated.
                if (M1xWebServiceConsumer.isResponseSuccessful(transactionRef)) {
                    // ...and parse the response
                    JSONObject responseBody = new JSONObject(response);
                    // definitions and values are required; a missing array goes to
                    // handleParseError and returns false, because nothing has been applied yet.
                    JSONArray definitions = responseBody.getJSONArray("definitions");
                    int definitionCount = definitions.length();
                    definitionUpdates = new ArrayList<>(definitionCount);
                    for (int i = 0; i < definitionCount; ++i) {
                        final JSONObject definitionJson = definitions.getJSONObject(i);
                        final String mcdCode = definitionJson.getString("mcd_code");
                        final String mcdDatatype = definitionJson.getString("mcd_datatype");
                        final String mcdDefault = definitionJson.getString("mcd_default");
                        definitionUpdates.add(new ConfigDefinition(mcdCode, mcdDatatype, mcdDefault));
                    }

                    JSONArray values = responseBody.getJSONArray("values");
                    valueUpdates = parseConfigValues(values, kco);

                    // Deletion arrays are optional; a missing one is treated as empty.
                    JSONArray deletedDefinitions = responseBody.optJSONArray("deletedDefinitions");
                    if (deletedDefinitions == null) deletedDefinitions = new JSONArray();

                    JSONArray deletedValues = responseBody.optJSONArray("deletedValues");
                    if (deletedValues == null) deletedValues = new JSONArray();

                    int deletedDefinitionCount = deletedDefinitions.length();
                    for (int i = 0; i < deletedDefinitionCount; ++i) {
                        String mcdCode = deletedDefinitions.getString(i);
                        // A definition deletion carries only its code.
                        definitionDeletions.add(new ConfigDefinition(mcdCode, null, null));
                    }

                    int deletedValueCount = deletedValues.length();
                    for (int i = 0; i < deletedValueCount; ++i) {
                        final JSONObject valueJson = deletedValues.getJSONObject(i);
                        final String mcdCode = valueJson.getString("mcd_code");
                        final String mcvKey1 = valueJson.getString("mcv_key1");
                        final String mcvRtype = valueJson.getString("mcv_rtype");

                        // A value deletion is identified by kco, code, first key and rtype only.
                        valueDeletions.add(new ConfigValue(kco, mcdCode, mcvKey1, mcvRtype));
                    }

                    // Store the config
                    final String transactionTimestamp = M1xWebServiceConsumer.getTransactionTag(transactionRef);

                    database.setLastUpdate(
                            domain, kco, -1, configKey, transactionTimestamp
                    );

                    // When not forced, the same timestamp is also stored under the key for the
                    // normal flag set, so a later ordinary fetch does not re-request this range.
                    if (!forceRefresh) {
                        // Also store a timestamp under the current config
                        final String otherKey = buildConfigKey(
                                userId, application.collectUpdateFlags(false)
                        );

                        database.setLastUpdate(
                                domain, kco, -1, otherKey, transactionTimestamp
                        );
                    }

                    // Deletions run first with update type 1, which applyConfigUpdates always
                    // reports as successful.
                    if (!definitionDeletions.isEmpty() || !valueDeletions.isEmpty()) {
                        CommunicationResult result = applyConfigUpdates(
                                definitionDeletions, valueDeletions, 1
                        );

                        // applyConfigUpdates always returns a Boolean, so this unboxing cannot see
                        // null.
                        if ((Boolean) result.data) {
                            updateAvailable = true;
                        } else {
                            dataExceptions.addAll(result.getErrors());
                        }
                    }

                    // Updates use type 0, which succeeds only when every item was synced.
                    if (!definitionUpdates.isEmpty() || !valueUpdates.isEmpty()) {
                        CommunicationResult result = applyConfigUpdates(
                                definitionUpdates, valueUpdates, UPDATES_TYPE_DEFINITIONS
                        );

                        if ((Boolean) result.data) {
                            updateAvailable = true;
                        } else {
                            dataExceptions.addAll(result.getErrors());
                        }
                    }
                } else {
                    ErrorAction action = new ErrorAction(1, -2147483645,
                            new Object[]{forceRefresh}, this);
                    dataExceptions.add(new DataException(3, action));
                }
            } catch (JSONException jsonException) {
                return handleParseError(transactionRef, updateAvailable, dataExceptions, jsonException);
            }
        }

        // updateAvailable is true if either the deletions or the updates were applied.
        return new CommunicationResult(updateAvailable, dataExceptions);
    }

    public CommunicationResult fetchTermCodes(boolean all) {
        application.getConfigValue("SY/TERMCODE", null);

        if (currentUser != null) {
            boolean sessionRestoreEnabled = BaseApplication.sessionRestoreEnabled;
        }

        return new CommunicationResult(Boolean.FALSE, new ArrayList<>());
    }

    /**
     * Fetches the current user's personnel data based on the current session information.
     * The user data is associated to any company the user may have associated.
     * <p/>
     *
     * @param userId the user id or account
     * @param password the user password
     * @param domain the domain
     * @param sessionEndDt the session expire date
     * @param sessionKey the session key
     * @param authenticationToken the auth token
     * @param populateList determines whether to populate list of companies
     * @param populateData determines whether to populate personnel data
     *
     * @return the user, or null if errors
     */
    public CommunicationResult fetchUserData(String userId, String password, String domain,
                                                String sessionEndDt, String sessionKey,
                                                String authenticationToken, boolean populateList,
                                                boolean populateData) {

        // Asks the service for company and personnel data as selected by the two flags, then
        // builds a User from those parts and the session values passed in. A parse failure returns
        // null data with a type-two entry; a failed call returns null data with a retryable error.
        User result;
        ArrayList<DataException> dataExceptions = new ArrayList<>();

        String transactionId = getName();

        // The body is built as text: populateList true and populateData false give
        // {"kcoRequired":true,"personnelDataRequired":false}.
        String paramsJson = "{\"kcoRequired\":" + populateList +
                ",\"personnelDataRequired\":" + populateData + "}";

        String response = M1xWebServiceConsumer.callServiceWithHeader(
                transactionId, "M1xDomainService", null, null,
                "FetchUserData", null, new JsonPayload(paramsJson), -1,
                null, 2, false/*retryOnServerMismatch*/,
                false/*handleMessages*/, false/*forceNewSession*/,
                false/*validatePersonnelRefreshDate*/,
                false/*retryAfterAdditionalAuthorization*/).text;
        boolean success = M1xWebServiceConsumer.isResponseSuccessful(transactionId);
        if (success) {
            try {
                JSONObject responseJson = new JSONObject(response);

                ArrayList<Company> companyList = null;
                int defaultCompanyId = -1;

                // Companies are parsed only on request; otherwise the list stays null and the
                // default id stays -1.
                if (populateList) {
                    JSONObject kcoList = responseJson.getJSONObject("kcoList");
                    JSONObject defaultCompanyKey = kcoList.getJSONObject("defaultCompany");
                    defaultCompanyId = defaultCompanyKey.getInt("kco");

                    JSONArray companies = kcoList.getJSONArray("companies");
                    int companiesCount = companies.length();

                    companyList = new ArrayList<>();

                    for (int i = 0; i < companiesCount; ++i) {
                        JSONObject company = companies.getJSONObject(i);
                        Company companyModel = new Company(company.getInt("kco"), company.getString("company"));
                        companyList.add(companyModel);

                        // The default company goes first
                        if (companyModel.kco == defaultCompanyId) {
                            // The swap moves the match to index 0 and the former first entry to
                            // index i. For ids [10, 20, 30] with default 20, i = 1 gives [20, 10,
                            // 30]. If the default id occurs twice, the later one ends up first.
                            Collections.swap(companyList, 0, i);
                        }
                    }
                }

                PersonnelData personnelData = null;
                if (populateData) {
                    // When requested, personnelData and its fields other than stl_code are
                    // required, and a missing one is a parse error.
                    JSONObject personnelDataJson = responseJson.getJSONObject("personnelData");
                    personnelData = new PersonnelData(
                            personnelDataJson.getInt("kco"),
                            personnelDataJson.getString("pr_persno"),
                            personnelDataJson.getString("pr_name"),
                            personnelDataJson.getString("pr_tradelist"),
                            personnelDataJson.getString("swr_ptrade"),
                            personnelDataJson.getString("fmv_code"),
                            // "stl_code" is allowed to be null.
                            personnelDataJson.isNull("stl_code") ? "" : personnelDataJson.getString("stl_code"),
                            personnelDataJson.getString("swr_email")
                    );
                }

                // securityDetails is optional; without it the User gets null details.
                JSONObject securityDetailsJson = responseJson.optJSONObject("securityDetails");
                SecurityDetails details =
                        securityDetailsJson != null ? SecurityDetails.fromJson(securityDetailsJson) : null;
                // personnelData is non-null whenever populateData is true, because a missing
                // object would have thrown above; without personnel data the kco is -1.
                result = new User(
                        populateData ? personnelData.kco : -1,
                        userId,
                        password,
                        domain,
                        sessionKey,
                        authenticationToken,
                        sessionEndDt,
                        companyList,
                        defaultCompanyId,
                        personnelData,
                        details
                );


            } catch (JSONException jsonException) {
                return handleParseError(transactionId, null, dataExceptions, jsonException);
            }

        } else {
            // The retry arguments follow this method's parameter order.
            Object[] params = new Object[]{userId, password, domain, sessionEndDt, sessionKey,
                    authenticationToken, populateList, populateData};
            app.util.Utils.addRetryableError(dataExceptions, M1xWebServiceConsumer.getResponseHeader(transactionId), -2147483646,
                    params, this);
            result = null;
        }

        return new CommunicationResult(result, dataExceptions);
    }

    public String buildConfigKey(String userId, Collection<String> flags) {
        // The key is "CONFIG_" + userId + "_" + the collection's hashCode. For a List the hash
        // depends on element order, so the same flags in another order give a different key.
        return new StringBuilder("CONFIG_").append(userId).append("_")
                .append(flags.hashCode())
                .toString();
    }

    public CommunicationResult handleParseError(String transactionId, Object response,
                                                List<DataException> dataExceptions,
                                                Exception jsonException) {
        // Adds the entry to the caller's own list and returns it together with the given response
        // as data, for example false from fetchDefinitions or null from fetchUserData.
        app.util.Utils.addTypeTwoEntry(dataExceptions);

        app.util.Utils.logParseError(TAG,
                "Fail to parse the response of transaction " + transactionId, jsonException);

        return new CommunicationResult(response, dataExceptions);
    }

    public final ArrayList<ConfigValue> parseConfigValues(JSONArray values,
                                                     int kco) throws JSONException {
        // All six fields are required in each element; one missing field throws for the whole
        // array, and no partial list is returned.
        int valueCount = values.length();
        ArrayList<ConfigValue> valueUpdates = new ArrayList<>(valueCount);

        for (int i = 0; i < valueCount; ++i) {
            final JSONObject valueJson = values.getJSONObject(i);
            final String mcdCode = valueJson.getString("mcd_code");
            final String mcvKey1 = valueJson.getString("mcv_key1");
            final String mcvKey2 = valueJson.getString("mcv_key2");
            final String mcvKey3 = valueJson.getString("mcv_key3");
            final String mcvRtype = valueJson.getString("mcv_rtype");
            final String mcvValue = valueJson.getString("mcv_value");

            valueUpdates.add(new ConfigValue(kco, mcdCode, mcvKey1, mcvKey2, mcvKey3, mcvRtype, mcvValue));
        }

        return valueUpdates;
    }

    public final CommunicationResult applyConfigUpdates(
            List<ConfigDefinition> definitions,
            List<ConfigValue> values,
            int updateType) {
        // With no current user, this returns false with no errors and touches nothing. Otherwise
        // it syncs everything into the config store and checks the count: 2 definitions plus 3
        // values need a count of 5 for success, while 4 adds a DataException carrying the
        // arguments. Type 1 counts as success whatever the count.
        boolean updateAvailable = false;
        ArrayList<DataException> dataExceptions = new ArrayList<>();

        final M1xWebServiceUser user = currentUser;

        if(user != null) {
            final T cacheHelper = this.database;
            final String domain = user.domain;

            // The cache must be open before the config store is used.
            cacheHelper.ensureOpen();
            int updated = cacheHelper.configStore.sync(
                definitions, values, domain, updateType
            );

            if (definitions.size() + values.size() == updated || updateType == 1) {
                updateAvailable = true;
            } else {
                Object[] params = new Object[]{ definitions, values, updateType };
                ErrorAction action = new ErrorAction(2, -2147483644, params, this);
                dataExceptions.add(new DataException(4, action));
            }
        }

        return new CommunicationResult(updateAvailable, dataExceptions);
    }

    /**
     * Checked keystore and cipher exceptions escape here wrapped in an IllegalStateException. The login methods catch them
     * as a general Exception. submitNewPassword catches only JSONException, so such failures
     * propagate from it. Nothing is stored unless the check on the next line returns 0.
     */
    public void storeEncryptedPassword(String password) {
        try {

        // canAuthenticate() returns 0 (BIOMETRIC_SUCCESS) only when biometrics are usable; in
        // every other case the method returns without storing anything.
        if (androidx.biometric.BiometricManager.from(application).canAuthenticate() == 0) {

            String secretKeyName = application.getString(R.string.secret_key_name);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            SecretKey secretKey;

            KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
            keystore.load(null);

            // The key is looked up by the alias from resources; it is created on first use and
            // reused after that.
            Key secret = keystore.getKey(secretKeyName, null);
            if (secret == null) {
                // Purpose 3 combines the encrypt and decrypt purposes; the key is 256-bit AES-GCM
                // with no padding and needs no user authentication for each use.
                KeyGenParameterSpec.Builder paramsBuilder = new KeyGenParameterSpec.Builder(secretKeyName, 3);
                paramsBuilder.setBlockModes("GCM");
                paramsBuilder.setEncryptionPaddings("NoPadding");
                paramsBuilder.setKeySize(256);
                paramsBuilder.setUserAuthenticationRequired(false);

                KeyGenParameterSpec params = paramsBuilder.build();

                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                keyGenerator.init(params);

                secretKey = keyGenerator.generateKey();

            } else {
                secretKey = (SecretKey) secret;
            }

            // Mode 1 is ENCRYPT_MODE. No IV is supplied, so the cipher generates a fresh one,
            // which getIV reads back below.
            cipher.init(1, secretKey);

            Charset charset = Charset.forName("UTF-8");

            byte[] passwordByteArray = password
                .getBytes(charset);

            // In GCM mode the authentication tag is appended to the ciphertext.
            byte[] encryptedPassword = cipher.doFinal(passwordByteArray);

            byte[] userVector = cipher
                .getIV();

            // Flag 2 is NO_WRAP, so the Base64 text has no line breaks. The IV and the ciphertext
            // go to separate keys, both are overwritten on each call, and they must be read as a
            // pair to decrypt.
            String encodedUserVector = Base64.encodeToString(userVector, 2);
            PreferenceManager.getDefaultSharedPreferences(
                application.getApplicationContext())
                .edit()
                .putString("userVector", encodedUserVector)
                .apply();

            String encryptedPasswordCiphertext = Base64
                .encodeToString(encryptedPassword, 2);
            PreferenceManager.getDefaultSharedPreferences(
                application.getApplicationContext())
                .edit()
                .putString("userEncPassword", encryptedPasswordCiphertext)
                .apply();
        }
        } catch (java.security.GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Includes the cache helper and the pending request table; the listeners and current user
        // are not shown.
        return new StringBuilder("CommunicationHelper{cacheHelper=").append(database)
                .append(", asyncRequestsMap=").append(asyncRequestsMap)
                .append('}')
                .toString();
    }

    /**
     * Reports user activity to the M1x web services.
     *
     * @param event the action occurred.
     * example: (Login, PushNotificationRegister, Logout, Open App, Close App)
     * @param notificationSubscription the notification user account.
     *
     * @return true if it was possible to report the activity, otherwise false.
     */
    @SuppressLint("HardwareIds")
    public boolean sendUserActivity(String event, String notificationSubscription) {
        // With no current user, this logs, returns false and sends nothing. Otherwise it always
        // returns true, whether or not the request was built or sent.
        User user = currentUser;

        if (user != null) {
            String imei = "";
            String imsi = "";
            String phoneNumber = "";

            // check permission for access to phone state
            if (androidx.core.content.ContextCompat.checkSelfPermission(application,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Phone identifiers are read only with READ_PHONE_STATE granted. Any exception is
                // swallowed, so values read before it keep their value and the rest stay "".
                try {
                    TelephonyManager mTelephonyMgr = (TelephonyManager)
                            application.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = mTelephonyMgr.getDeviceId();
                    // Nulls become "" because JSONObject.put with a null value removes the key
                    // instead of sending it.
                    if (imei == null) {
                        imei = "";
                    }
                    imsi = mTelephonyMgr.getSubscriberId();
                    if (imsi == null) {
                        imsi = "";
                    }
                    phoneNumber = mTelephonyMgr.getLine1Number();
                    if (phoneNumber == null) {
                        phoneNumber = "";
                    }
                } catch (Exception exception) {
                    //do nothing
                }
            }

            JSONObject requestBodyJson = new JSONObject();
            String transactionRef = getName();

            // The registration block is added only for a non-empty subscription.
            if (!TextUtils.isEmpty(notificationSubscription)) {
                // notification data for the push registration
                try {
                    JSONObject notification = new JSONObject();
                    // online is false only for the exact, case-sensitive event "Logout".
                    notification.put("online", !"Logout".equals(event));
                    notification.put("kco", user.kco);
                    // Element 0 is the first app name the constructor received.
                    notification.put("appName", resolvedAppNames[0]);
                    notification.put("OSType", "Android");
                    notification.put("userAppId", this.currentUser.id);
                    notification.put("appId", application.getPackageName());
                    notification.put("userAccount", notificationSubscription);

                    // If an earlier put fails, this line is skipped, and the activity is still
                    // sent without the registration block.
                    requestBodyJson.put("registerForNotification", notification);
                } catch (JSONException jsonException) {
                    Logger.error(TAG, "Exception creating notification request");
                }

            }
            try {
                requestBodyJson.put("device", android.os.Build.DEVICE);
                requestBodyJson.put("manufacturer", android.os.Build.MANUFACTURER);
                requestBodyJson.put("model", android.os.Build.MODEL);
                requestBodyJson.put("serial", android.os.Build.SERIAL);
                requestBodyJson.put("os", android.os.Build.VERSION.RELEASE);
                requestBodyJson.put("IMEI", imei);
                requestBodyJson.put("IMSI", imsi);
                requestBodyJson.put("phoneNumber", phoneNumber);
                requestBodyJson.put("event", event);
                // The timestamp is formatted by the consumer, so it matches the format the service
                // expects elsewhere.
                requestBodyJson.put("event_dttm", M1xWebServiceConsumer.formatDate(new Date()));

                // Unlike submitNewPassword, this request uses the secure channel and compression.
                RequestBuilder builder = new RequestBuilder(transactionRef, "M1xDomainService",
                        "SubmitMobileUserActivity");
                builder.operationType = 1;
                builder.setBody(requestBodyJson);
                builder.secureChannel = true;
                builder.compressed = true;

                builder.send();

            } catch (JSONException jsonException) {
                Logger.error(TAG, "Exception creating user activity request");
            }

            return true;
        } else {
            Logger.error(TAG, "No valid user");
            return false;
        }
    }

    /**
     * Sets / updates the current user password.
     *
     * @param newPassword the new password
     *
     * @return the response data
     */
    public CommunicationResult submitNewPassword(String newPassword) {
        // result stays null unless the server reports success. A failed call adds a retryable
        // error carrying the new password. A JSONException is only logged and returns null with no
        // errors.
        Boolean result = null;
        ArrayList<DataException> dataExceptions = new ArrayList<>();

        String transactionId = getName();
        JSONObject json = new JSONObject();

        try {
            json.put("newPassword", newPassword);

            RequestBuilder builder =
                    new RequestBuilder(transactionId, "M1xSystemService", "SubmitUserPassword");

            builder.operationType = 1;
            builder.setBody(json);
            builder.secureChannel = false;
            builder.compressed = false;

            builder.send();

            // Success is checked by the same transaction id right after send().
            boolean success = M1xWebServiceConsumer.isResponseSuccessful(transactionId);

            if (success) {
                // The stored encrypted copy is replaced only after the server accepted the new
                // password.
                result = Boolean.TRUE;

                // store the user encrypted password
                storeEncryptedPassword(newPassword);
            } else {
                ClientException error = M1xWebServiceConsumer.getResponseHeader(transactionId);
                app.util.Utils.addRetryableError(dataExceptions, error, -2147483643, new Object[] {newPassword}, this);
            }
        } catch (JSONException error) {
            Logger.exception(TAG, "submitNewUserPassword fail", error);
        }

        return new CommunicationResult(result, dataExceptions);
    }

    /**
     * Sets the new user.
     *
     * @param user the user to use
     */
    public final void setCurrentUser(User user) {
        // The user is assigned before the check, so a null listener throws after currentUser has
        // already changed; a null user is accepted.
        currentUser = user;

        // Listeners must not be null
        for (CommunicationListener listener : listeners) {
            if (listener == null) {
                throw new NullPointerException();
            }
        }
    }
}
