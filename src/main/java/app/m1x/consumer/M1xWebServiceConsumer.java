/*
 * Sends JSON requests to the M1x web services over OkHttp and keeps all client state in static
 * fields: the current user session, a router of hosts per service, an LRU cache of results keyed
 * by transaction id, and an SQLite outbound buffer for deferred requests. initialise must run
 * first. A login then calls callSystemService, which stores the returned hosts. Each later call
 * goes through callM1xWebService, which checks the session, resolves a host, builds the body and
 * posts it with executePost. readResponse parses the reply and caches it, and the
 * isResponseSuccessful, isCoinsTransaction and getResponseHeader lookups read that cache.
 * Pass-through replies for CRM records are applied to the local database by
 * processPassThroughResponse.
 */
package app.m1x.consumer;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;

import app.communication.BaseDao;
import app.communication.CommunicationHelper;
import app.search2.ReferenceTriple;
import app.crm.opportunity.store.ActivitiesDao;
import app.crm.opportunity.store.ContactTable;
import app.crm.opportunity.store.NotesTable;
import app.crm.opportunity.store.SqliteOfficeTable;
import app.crm.sync.response.CompaniesContract;
import app.crm.sync.response.CompanyNotesContract;
import app.crm.sync.response.ContactsContract;
import app.crm.sync.response.OfficesContract;
import app.crm.sync.response.OpportunitiesContract;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.activity.model.Activity2;
import app.activity.model.Note;
import app.crm.util.JsonUtils;
import app.net.body.MultiStreamRequestBody;
import app.net.body.ResponseCloser;
import app.m1x.client.ClientException;
import app.m1x.client.ServiceInfo;
import app.m1x.client.ServiceResult;
import app.m1x.client.model.JsonPayload;
import app.m1x.client.model.RawBody;
import app.m1x.client.model.RequestHeader;
import app.m1x.consumer.model.message.RequestHeaderLabel;
import app.m1x.client.model.ResponseHeader;
import app.m1x.client.model.ServiceResponse;
import app.m1x.client.oa.ErrorResponseHeader;
import app.m1x.client.oa.UpdateRequestHeader;
import m1x.service.json.ResponseParser;

import app.util.Utils;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.NoteType;
import com.braletix.mobile.crm.model.Office;
import com.braletix.mobile.crm.model.Opportunity;
import com.braletix.semver.Version;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.belroren.comms.M1xBufferFlushService;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.comms.model.m1x.M1xWebServiceConnectionDetails;
import com.belroren.comms.model.m1x.M1xWebServiceConnectionRouter;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.others.ObjectsUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

/**
 * Holds only static members, so every field below is process-wide state shared by all threads.
 * Some methods synchronize on the class and others do not.
 */
public final class M1xWebServiceConsumer {
    /**
     * Integer form of the library's own version. It becomes the M1x version when the hand-shake
     * reports none or cannot be parsed, and reset restores it.
     */
    public static final int libraryVersion = Version.parse("2.3").toInt();
    /**
     * Last M1x version seen. saveM1xVersion keeps it in step with the default shared preferences
     * key "M1xVersion", which initWithLogging reads back at start-up.
     */
    public static int m1xVersion;
    /**
     * Set by initialise to an ApiClient. executePost casts it to that type and throws when it is
     * still null.
     */
    public static ServiceBase transport;

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * Host lists are keyed by the service name lower-cased with Locale.US. Each list has a BitSet
     * of hosts with problems and a currently selected host. Code here that edits those maps
     * directly locks the router first.
     */
    public static M1xWebServiceConnectionRouter connectionRouter = new M1xWebServiceConnectionRouter();
    /**
     * Names passed to initialise. Element 0 is the application name in generated request headers
     * and in the hand-shake body, and the whole array is sent to FetchServiceConnectionDetails.
     */
    public static String[] appNames;
    public static String appVersionName;
    @SuppressLint("SimpleDateFormat")
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Set by the login methods and setSession. callM1xWebService and handleResponseError compare
     * it with a request header's session key, user id and domain to decide whether a call belongs
     * to the active session.
     */
    public static M1xWebServiceUser currentUser;
    /**
     * Supplies fresh transaction ids through getName(). processPassThroughResponse casts it to
     * CommunicationHelper and then to CrmSyncHandler, so the handler must be of those types for
     * CRM updates.
     */
    public static NamedEndpoint m1xHandler;
    /**
     * Its database holds the Submit_Requests table of queued requests, which callM1xWebService
     * fills and clearOutboundBuffer empties.
     */
    public static EOutboundBuffer outboundBuffer;
    /**
     * Base URL for system service calls made with an explicit environment. callSystemService
     * overwrites it with the environment of each hand-shake.
     */
    public static String environmentName = "";
    /**
     * Names from the hand-shake "applications" array, or null when that array is missing or empty.
     */
    public static String[] applications;
    /**
     * Checked by callM1xWebService, which throws while it is false. initialise sets it as its very
     * last step.
     */
    public static boolean initialised = false;
    /**
     * True only for debuggable builds. It gates logPayload, so request and response bodies are
     * never logged in release builds.
     */
    public static boolean debugMode = false;
    /**
     * Supplies the random part of the transaction id suffix for requests replayed from the queue.
     */
    public static final Random random = new Random();
    /**
     * Read once from AppConfig. When true, a request sent with fromQueue gets a random suffix on
     * the transaction id in its header, while its cache entry stays under the unsuffixed id.
     */
    public static final boolean transactionIdSuffixEnabled;

    /**
     * Results per transaction id, sized by AppConfig.cacheSize. Older entries are evicted once
     * more ids are stored, and every lookup method logs a missing entry and falls back to a
     * failure value.
     */
    public static final LruCache<String, ServiceResult> responseCache;

    /**
     * Decides which client exceptions are ignored and which operations may have an older session
     * header refreshed with the current session.
     */
    public static final ResponseHandlerChain handlerChain;

    static {
        // AppConfig is read once when the class loads, so the cache size and the suffix flag
        // cannot change for the life of the process.
        AppConfig appConfig = AppConfig.getInstance();
        transactionIdSuffixEnabled = appConfig.transactionIdSuffix;
        responseCache = new LruCache<>(appConfig.cacheSize);
        ResponseHandlerChain chain = new ResponseHandlerChain();
        chain.filters.add(new DomainActivityFilter());
        chain.filters.add(new LoggingRequestFilter());
        handlerChain = chain;
    }

    /**
     * Logs the tag, then at most the first 4096 characters of the payload. For example, a
     * 10,000-character body logs characters 0 to 4095 only. A null payload is never reached in
     * release builds because of the early return.
     */
    public static void logPayload(String tag, String payload) {
        if (!debugMode) return;
        Timber.tag("M1xWebServiceConsumer").v(tag);
        if (payload.length() > 4096) {
            Timber.tag("M1xWebServiceConsumer").v(payload.substring(0, 4096));
        } else {
            Timber.tag("M1xWebServiceConsumer").v(payload);
        }
    }

    /**
     * Parses every entry before taking the lock. A missing "server", "svc" or "port" throws
     * JSONException and leaves the router untouched, so one bad entry rejects the whole list.
     * Under the lock an empty list removes the service. A non-empty list replaces the hosts and
     * starts a new problem BitSet sized to the host count, which clears all earlier marks. The
     * selected host is dropped only if the new list no longer contains an equal entry.
     */
    public static void updateHosts(JSONArray connections, String serviceName) throws JSONException {
        int len = connections.length();
        ArrayList<M1xWebServiceConnectionDetails> retrievedHosts = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            JSONObject host = connections.getJSONObject(i);
            retrievedHosts.add(new M1xWebServiceConnectionDetails(host.getString("server"), host.getString("svc"), host.getInt("port")));
        }
        M1xWebServiceConnectionRouter router = connectionRouter;
        synchronized (router) {
            // For example, "M1xDomainService" is stored as "m1xdomainservice", matching the
            // lookups in selectConnectionDetails and callM1xWebService.
            String key = serviceName.toLowerCase(Locale.US);
            ArrayList<M1xWebServiceConnectionDetails> newHosts = new ArrayList<>(retrievedHosts);
            if (newHosts.isEmpty()) {
                router.hosts.remove(key);
                router.hostsWithProblems.remove(key);
            } else {
                router.hosts.put(key, newHosts);
                router.hostsWithProblems.put(key, new BitSet(newHosts.size()));
            }
            M1xWebServiceConnectionDetails current = router.selectedHosts.get(key);
            if (current != null && !newHosts.contains(current)) router.selectedHosts.remove(key);
        }
    }

    /**
     * Posts the request to the given url and reads the response.
     */
    public static ServiceInfo executePost(String oaService, String oaOperation, M1xWebServiceConnectionDetails connection,
                                          String webServicePath, String transactionId, RequestHeader header,
                                          int requestType, int fileType, String filePath,
                                          String content, boolean passThrough, boolean compress,
                                          boolean fromQueue) {
        final String logger = "OkHttpM1xServiceClient";
        int code = 0;
        String error = null;
        String payload = null;

        // The transport must be the ApiClient created by initialise, because both OkHttp clients
        // and reportFailure come from it.
        ApiClient client = (ApiClient) transport;
        if (client == null) throw new RuntimeException("No valid M1x client");

        // Bit 0 of requestType picks the client: when it is set the base client is used, otherwise
        // the timeout client. For example, requestType 2 has bit 0 clear and uses the timeout
        // client.
        boolean submit = (requestType & 1) == 1;
        if (fromQueue) {
            Timber.tag(logger).d("Post from queue to %s", webServicePath);
        } else {
            Timber.tag(logger).v("Post to %s", webServicePath);
        }

        // HttpUrl.get throws IllegalArgumentException on a malformed URL. This happens before the
        // try below, so the exception reaches the catch in callM1xWebService instead of becoming a
        // ServiceInfo error.
        HttpUrl url = HttpUrl.get(webServicePath);
        // Bit 0x100 means the header travels outside the body: header values become query
        // parameters and session values become X-M1x headers. callM1xWebService adds the JSON
        // header envelope only when this bit is clear. For example, 260 is 256 + 4, so its headers
        // are added here and bit 0 is clear.
        boolean addHeaders = (requestType & 0x100) == 256;

        if (addHeaders) {
            HttpUrl.Builder builder = url.newBuilder();
            ArrayMap<String, String> headers = new ArrayMap<>();
            // The extras go in first, so the four named keys below replace any extra with the same
            // name.
            headers.putAll(header.extras);
            headers.put("transactionId", header.transactionId);
            headers.put("authToken", header.authToken);
            headers.put("AppName", header.applicationName);
            headers.put("domain", header.domain);

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build();
        }

        RequestBody requestBody;

        // File types 0 and 1 stream a single path, and 2 and 3 stream the list that
        // Utils.splitPaths cuts from filePath. Any other value, including the -1 used by system
        // calls, sends the content alone. A null path throws here, outside the try, and propagates
        // to the caller.
        switch (fileType) {
            case 0:
            case 1: {
                if (filePath == null) throw new NullPointerException("filePath cannot be null");
                requestBody = new MultiStreamRequestBody(fileType, content, filePath);
                break;
            }
            case 2:
            case 3: {
                if (filePath == null) throw new NullPointerException("filePath cannot be null");
                String[] files = Utils.splitPaths(filePath);

                requestBody = new MultiStreamRequestBody(fileType, content, files);
                break;
            }
            default: {
                // plain body encoded with the charset of the client's content type, utf-8 when it has none
                requestBody = RequestBody.create(ApiClient.jsonMediaType, content);
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        requestBuilder.method("POST", requestBody);

        // Built only when bit 0x100 is set. The header log line below therefore dereferences this
        // map only under the same condition.
        ArrayMap<String, String> sessionHeaders = null;
        if (addHeaders) {
            sessionHeaders = new ArrayMap<>();
            sessionHeaders.put("X-M1x-SessionId", header.sessionKey);
            sessionHeaders.put("X-M1x-sessionEndDT", header.sessionEndDT);
            sessionHeaders.put("X-M1x-userId", header.userId);
            sessionHeaders.put("X-M1x-password", header.password);

            for (Map.Entry<String, String> entry : sessionHeaders.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = requestBuilder.build();
        OkHttpClient httpClient = submit ? client.baseClient : client.timeoutClient;

        if (addHeaders) Timber.tag(logger).v("Headers are %s", sessionHeaders.keySet());
        Response response = null;

        try {
            // ResponseCloser wraps the live response so readResponse can reach its body through
            // the delegate field.
            response = httpClient.newCall(request).execute();

            ResponseCloser closer = new ResponseCloser(response);
            // Only 2xx responses are read. Any other status records the HTTP message and code
            // without reading the body.
            if (response.isSuccessful()) {
                payload = readResponse(oaService, oaOperation, transactionId,
                        header, closer, passThrough, filePath, compress, fromQueue, requestType);
                code = response.code();
            } else {
                error = response.message();
                code = response.code();
                Timber.tag(logger).e("Unsuccessful %s:%s with %d", oaService, oaOperation, code);
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            error = "Response - service name:" + oaService + " operation:" + oaOperation + "  - " + webServicePath + "- " + e.getClass() + " : " + e.getMessage();
            Timber.tag(logger).e(e, "Error on %s:%s", oaService, oaOperation);
        } catch (IOException e) {
            client.reportFailure(connection, oaService);
            error = "Response - service name:" + oaService + " operation:" + oaOperation + "  - " + webServicePath + "- " + e.getClass() + " : " + e.getMessage();
            Timber.tag(logger).e(e, "Error on %s:%s", oaService, oaOperation);
        } catch (Exception e) {
            error = "Response - service name:" + oaService + " operation:" + oaOperation + "  - " + webServicePath + "- " + e.getClass() + " : " + e.getMessage();
            Timber.tag(logger).e(e, "Error on %s:%s", oaService, oaOperation);
        } finally {
            // The response is closed on every path, including after readResponse has consumed the
            // body.
            Util.closeQuietly(response);
        }

        // callM1xWebService reads these three values back as label (the payload), value (the
        // error) and code.
        return new ServiceInfo(payload, error, code);
    }

    /**
     * Writes the response into a file when it is compressed without pass through or expected as a file,
     * otherwise parses it and caches its result.
     */
    public static String readResponse(String oaService, String oaOperation, String transactionId,
                                      RequestHeader requestHeader, ResponseCloser closer,
                                      boolean passThrough, String filePath, boolean compress,
                                      boolean fromQueue, int requestType) throws IOException, JSONException {
        // Tracks the body so the finally block can close it even when the copy into the file
        // fails.
        Closeable responseBody = null;
        // Since && binds tighter than ||, this is (compress and not pass-through) or requestType
        // 264. For example, compress=false with type 264 writes the raw body to filePath, and
        // compress=true with passThrough=false deflates it into a temp file. Either way the method
        // returns the file path and writes no cache entry. callM1xWebService then fills the
        // missing entry.
        if (compress && !passThrough || requestType == 264) {
            File targetFile;
            OutputStream outputStream;
            // When compression is on, the temp file is used even with type 264, so a given
            // filePath is ignored.
            if (compress) {
                targetFile = createTempRequestFile();
                outputStream = new DeflaterOutputStream(new FileOutputStream(targetFile));
            } else {
                if (filePath == null) throw new NullPointerException("filePath cannot be null");
                targetFile = new File(filePath);
                outputStream = new FileOutputStream(targetFile);
            }

            // Okio copies the whole body stream into the file in one writeAll call.
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(outputStream));
            try {
                ResponseBody body = closer.delegate.body();
                responseBody = body;
                bufferedSink.writeAll(body.source());
            } finally {
                Util.closeQuietly(bufferedSink);
                Util.closeQuietly(responseBody);
            }
            Util.closeQuietly(outputStream);
            Timber.tag("M1xWebServiceConsumer").d("Downloaded into file %d bytes", targetFile.length());
            return targetFile.getAbsolutePath();
        }

        // Reaching this point with compress set implies passThrough is also set, because the other
        // compress case returned above. In that case the parser is given a deflated temp file to
        // write the pass-through content into, and its path is recorded.
        ResponseParser parser = new ResponseParser();
        parser.passThrough = passThrough;
        if (compress) {
            File targetFile = createTempRequestFile();
            FileOutputStream fos = new FileOutputStream(targetFile);
            DeflaterOutputStream compressed = new DeflaterOutputStream(fos);
            String path = targetFile.getAbsolutePath();
            parser.outputStream = compressed;
            parser.outputPath = path;
        }

        ResponseBody body = closer.delegate.body();
        // The body is read as characters, so the response charset comes from OkHttp's handling of
        // the content type.
        Reader reader = body.charStream();

        RawBody content = new RawBody("");
        ServiceResponse response;
        JsonParser jsonParser = null;
        try {
            try {
                // An empty body or a literal JSON null becomes a response with a null header and
                // empty content. Any top-level value other than an object throws
                // IllegalStateException, which is not caught here.
                jsonParser = parser.jsonFactory.createParser(reader);
                JsonToken token = jsonParser.nextToken();
                if (token != JsonToken.VALUE_NULL && token != null) {
                    if (token != JsonToken.START_OBJECT) {
                        throw new IllegalStateException("Expected content to be an object");
                    }
                    ResponseHeader header = null;
                    ErrorResponseHeader passThroughHeader = null;
                    // Each iteration reads a field name and then advances to its value. Only
                    // "header" and "body" are parsed, and any other field is skipped whole with
                    // skipChildren.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String name = jsonParser.getCurrentName();
                        jsonParser.nextToken();
                        switch (name) {
                            case "header":
                                header = parser.parseResponse(jsonParser);
                                break;
                            case "body":
                                // In pass-through mode the body is parsed as the wrapped service's
                                // header. Otherwise it is parsed as plain entity content.
                                if (parser.passThrough) {
                                    passThroughHeader = parser.parseCoins(jsonParser);
                                } else {
                                    content = parser.parseEntity(jsonParser);
                                }
                                break;
                            default:
                                jsonParser.skipChildren();
                                break;
                        }
                    }
                    // Decides the response shape in this order. First, pass-through output written
                    // to a file yields the file path as content. Next, a parsed pass-through
                    // header is attached. Otherwise the plain content is used.
                    if (parser.passThrough && parser.outputStream != null) {
                        response = new ServiceResponse(header, passThroughHeader, new RawBody(parser.outputPath));
                    } else if (parser.passThrough && passThroughHeader != null) {
                        response = new ServiceResponse(header, passThroughHeader);
                    } else {
                        response = new ServiceResponse(header, content);
                    }
                } else {
                    response = new ServiceResponse(null, content);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } finally {
            // Closing the Jackson parser also closes the reader it wraps.
            Util.closeQuietly(jsonParser);
        }

        // A response counts as empty only when it has both no text and no header. A header with an
        // empty body still gets cached.
        String text = response.payload.text;
        ResponseHeader responseHeader = response.header;
        boolean empty = text == null || text.length() == 0;
        empty = empty && response.header == null;

        // The cached header is stamped with the caller's transaction id. Errors are then reported
        // to the remote log only for calls not replayed from the queue, because sendError is
        // !fromQueue.
        if (!empty) {
            responseHeader.transactionId = transactionId;
            ServiceResult res = new ServiceResult(response.header, response.body);
            responseCache.put(transactionId, res);
            logPayload("Response ", text);
            handleResponseError(oaService, oaOperation, transactionId, requestHeader, !fromQueue);
        } else {
            // An empty reply to a type 260 request is cached as a success with no exception. An
            // empty reply to any other type leaves no entry, and callM1xWebService later fills it.
            if (requestType == 260) {
                ServiceResult res = new ServiceResult(new ResponseHeader(true, null, null, transactionId));
                responseCache.put(transactionId, res);
                Timber.tag("M1xWebServiceConsumer").d("Upload result is empty");
            } else {
                Timber.tag("M1xWebServiceConsumer").d("Response is empty");
            }
        }

        return text;
    }

    /**
     * Looks the transaction up in the cache. A missing entry counts as
     * ClientException.UNKNOWN_EXCEPTION, and a result without an exception ends the method.
     * Exceptions ignored by the handler chain end it too. Otherwise the exception may invalidate
     * the current user and is then logged locally or remotely.
     */
    public static synchronized void handleResponseError(String oaService, String oaOperation, String transactionId, RequestHeader requestHeader, boolean sendError) {
        ClientException clientException = getResponseHeader(transactionId);
        if (clientException == null) return;
        if (handlerChain.shouldIgnore(oaService, oaOperation, clientException)) {
            Timber.tag("M1xWebServiceConsumer").d("Ignoring response exception for " + oaService + ":" + oaOperation);
            return;
        }
        if (currentUser != null) {
            // The exception only affects the current user when the failed request used the same
            // session key (exact match) and the same user id and domain (case-insensitive), so
            // replies for an older session leave the current one alone.
            boolean sameUser = currentUser.sessionKey.equals(requestHeader.sessionKey) && currentUser.id.equalsIgnoreCase(requestHeader.userId) && currentUser.domain.equalsIgnoreCase(requestHeader.domain);
            if (sameUser) {
                int exceptionCode = clientException.exceptionCode;
                // Only exceptions whose source is "M1x" invalidate the user. Codes 1000, 1001 and
                // 1002 pass -3, code 1003 passes -2, and any other code changes nothing.
                if ("M1x".equals(clientException.source)) {
                    switch (exceptionCode) {
                        case 1000:
                            currentUser.invalidate(-3);
                            break;
                        case 1001:
                            currentUser.invalidate(-3);
                            break;
                        case 1002:
                            currentUser.invalidate(-3);
                            break;
                        case 1003:
                            currentUser.invalidate(-2);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Non-recoverable exceptions are sent to the remote log through Utils.logClientError only
        // when sendError is true and the service is not M1xLogging. A failed logging call is
        // therefore only written to the local log. Recoverable ones are always logged locally as
        // session exceptions.
        if (!clientException.isRecoverable()) {
            if (sendError && !oaService.equalsIgnoreCase("M1xLogging")) {
                Utils.logClientError(oaService, oaOperation, transactionId, clientException);
            } else {
                Timber.tag("M1xWebServiceConsumer").e("Exception \n %s", clientException);
            }
        } else {
            Timber.tag("M1xWebServiceConsumer").e("Session Exception \n %s", clientException);
        }
    }

    /**
     * Writes to preferences only when the value changes. apply() saves asynchronously, and
     * appContext must already be set by initialise.
     */
    public static void saveM1xVersion(int newVersion) {
        if (m1xVersion != newVersion) {
            m1xVersion = newVersion;
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putInt("M1xVersion", newVersion).apply();
        }
    }

    /**
     * Removes the last colon so pattern Z can parse the offset, turning "+01:00" into "+0100". A
     * string with no colon makes deleteCharAt throw, which is caught like any parse error, so the
     * result is null. Null or empty input also gives null, and callM1xWebService treats null as a
     * session that has not expired.
     */
    public static synchronized Date parseDate(String date) {
        Date result = null;
        try {
            if (date != null && !date.isEmpty()) {
                StringBuilder b = new StringBuilder(date);
                b.deleteCharAt(date.lastIndexOf(':'));
                result = dateFormat.parse(b.toString());
            }
        } catch (Exception e) {
            Timber.tag("M1xWebServiceConsumer").e(e, "Fail to parse date");
        }

        return result;
    }

    /**
     * Updates the security provider through Google Play services when its library is included.
     * Skipped when running under Robolectric.
     */
    public static void initProviderUpdate(Context context) {
        // Detects Robolectric by whether its class can be loaded, so tests never call the Google
        // Play services installer.
        boolean robolectric = false;
        try {
            Class.forName("org.robolectric.Robolectric");
            robolectric = true;
        } catch (ClassNotFoundException ex) {
        }
        if (robolectric) {
            return;
        }

        try {
            // Loading the class by name confirms the optional Play services library is present, so
            // the direct reference below cannot fail with NoClassDefFoundError.
            Class.forName("com.google.android.gms.security.ProviderInstaller");
        } catch (ClassNotFoundException ex) {
            Timber.tag("M1xWebServiceConsumer").d("Updating provider: Google Play services library is not included");
            return;
        }

        try {
            // installIfNeeded throws when Play services is missing or out of date. That is only
            // logged as a warning, and initialisation carries on.
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(context);
            Timber.tag("M1xWebServiceConsumer").v("Updating provider: Done");

        } catch (Exception ex) {
            Timber.tag("M1xWebServiceConsumer").w(ex, "Updating provider: Google Play services is not available/updated");

        }
    }

    /**
     * Performs a hand-shake validation with the system service and stores the returned hosts and applications.
     */
    public static RawBody callSystemService(String transactionId, String environmentName, final String operation) {
        // Records the environment and clears every known host before the call. Only the hosts
        // returned by this hand-shake, or those loaded later from file, remain.
        M1xWebServiceConsumer.environmentName = environmentName;
        connectionRouter.clearAll();
        JsonPayload data;

        try {
            JSONObject json = new JSONObject();
            // The hand-shake body names only the first application given to initialise.
            json.put("applicationName", M1xWebServiceConsumer.appNames[0]);
            data = new JsonPayload(json);
        } catch (JSONException e) {
            throw new RuntimeException("Invalid json creation", e);
        }

        // Posts to environment + "/M1xSystemService.svc/" + operation with no request header, so
        // callM1xWebService builds one from currentUser. requestType 2 keeps the JSON header
        // envelope and the timeout client, and fileType -1 sends the body alone.
        RawBody body = callServiceWithHeader(transactionId, "", environmentName, "M1xSystemService.svc",
                operation, null, data, -1, null, 2,
                false, false,
                false, false, false);
        boolean successful = M1xWebServiceConsumer.isResponseSuccessful(transactionId);
        if (successful) {
            // The version comes from the pass-through body header when there is one, otherwise
            // from the response header. A missing or unparsable version leaves libraryVersion, and
            // the result is saved either way.
            final ServiceResult entry = responseCache.get(transactionId);
            int m1xVersion = M1xWebServiceConsumer.libraryVersion;
            try {
                ErrorResponseHeader header = entry.body;
                String m1xVersionStr = (header == null) ? entry.header.version : header.version;
                if (!TextUtils.isEmpty(m1xVersionStr)) {
                    m1xVersion = Version.parse(m1xVersionStr).toInt();
                } else {
                    Timber.tag("M1xWebServiceConsumer").w("M1x Version not present");
                }
            } catch (Exception e) {
                Timber.tag("M1xWebServiceConsumer").e(e, "Failed to parse version");
            }

            M1xWebServiceConsumer.saveM1xVersion(m1xVersion);

            try {
                JSONObject jResult = new JSONObject(body.text);

                // A token login returns the real user id. The session is rebuilt with that id and
                // the other fields of the user created by loginWithToken. setSession reloads the
                // router from file here, before updateHosts below, so the freshly returned hosts
                // replace the loaded ones.
                if (operation.equalsIgnoreCase("NewAADSession")) {
                    String userId = jResult.optString("userId");
                    if (userId.isEmpty()) {
                        throw new RuntimeException("Missing userId in M1x NewAADSession response");
                    }
                    M1xWebServiceUser user = M1xWebServiceConsumer.currentUser;
                    M1xWebServiceConsumer.setSession(userId, user.password, user.domain, user.sessionKey, user.authToken, user.sessionEndDT);
                }

                JSONArray domainConnections = jResult.optJSONArray("domainServices");
                JSONArray systemConnections = jResult.optJSONArray("systemServices");
                JSONArray servicesNames = jResult.optJSONArray("applications");

                // domainServices is required, and its absence throws an unchecked exception out of
                // this method rather than being logged like a parse error. systemServices is
                // optional.
                if (domainConnections == null) {
                    throw new RuntimeException("Missing domainServices in M1x " + operation + "  response");
                }
                M1xWebServiceConsumer.updateHosts(domainConnections, "M1xDomainService");
                if (systemConnections != null) {
                    M1xWebServiceConsumer.updateHosts(systemConnections, "M1xSystemService");
                }
                // Leaves applications null when the array is missing or empty. Otherwise copies
                // each name in order, and a non-string element throws JSONException, which is
                // logged below.
                if (servicesNames == null || servicesNames.length() == 0) {
                    M1xWebServiceConsumer.applications = null;
                } else {
                    int size = servicesNames.length();
                    M1xWebServiceConsumer.applications = new String[size];
                    for (int i = 0; i < size; i++) {
                        M1xWebServiceConsumer.applications[i] = servicesNames.getString(i);
                    }
                }
            } catch (JSONException e) {
                Timber.tag("M1xWebServiceConsumer").e(e, "Error parsing authentication response");
            }
        } else {
            Timber.tag("M1xWebServiceConsumer").d("The " + operation + " was not successful");
        }

        return body;
    }

    /**
     * Performs a hand-shake validation with the system service with an authentication token.
     */
    public static RawBody loginWithToken(String transactionId, String domain, String environment, final String token, String userId) {
        // The token goes into the authToken slot, matching the argument order setSession uses,
        // while password, session key and end time stay empty until the hand-shake fills the
        // session.
        Timber.tag("M1xWebServiceConsumer").v("Instantiate user %s@%s with a token", userId, domain);
        M1xWebServiceConsumer.currentUser = new M1xWebServiceUser(userId, "", domain, "", "", token, "");
        return callSystemService(transactionId, environment, "NewAADSession");
    }

    /**
     * Performs a hand-shake validation with the system service with a clear password.
     */
    public static RawBody loginWithPassword(String transactionId, String username, String password, String domain, String environmentName) {
        // Only the user name, password and domain are known at this point. The session key is
        // empty, and callM1xWebService lets the NewSession call to the system service through
        // despite the invalid header.
        M1xWebServiceUser user = new M1xWebServiceUser(username, password, domain, "", "", "", "");
        Timber.tag("M1xWebServiceConsumer").v("Instantiate user %s@%s with a clean password", user.id, user.domain);
        M1xWebServiceConsumer.currentUser = user;
        return callSystemService(transactionId, environmentName, "NewSession");
    }

    /**
     * Fetches connections details.
     */
    public static boolean fetchConnectionDetails(String oaService, RequestHeader requestHeader) {
        // Returns true only when the service list was fetched and saved. Every failure returns
        // false: an invalid header, a failed domain lookup, an unsuccessful call or a JSON error.
        // The unsuccessful call is also passed to handleResponseError without remote logging.
        try {
            if (!requestHeader.isValid()) {
                Timber.tag("M1xWebServiceConsumer").w("Invalid request header");
                return false;
            }

            // The domain service itself is resolved by fetchDomainServices alone. Every other
            // service first needs a domain host, because the next call goes to M1xDomainService
            // through the router.
            if (oaService.equals("M1xDomainService")) return fetchDomainServices(oaService, requestHeader);

            if (M1xWebServiceConsumer.connectionRouter.getHost("M1xDomainService") == null &&
                    !fetchDomainServices(oaService, requestHeader)) return false;
            String transactionId = m1xHandler.getName();
            // A new header is passed because callM1xWebService writes the transaction id and
            // possibly session fields into the header object it receives.
            RequestHeader header = new RequestHeader(requestHeader);
            JSONArray services = new JSONArray();
            for (int i = 0; i < M1xWebServiceConsumer.appNames.length; i++) {
                services.put(M1xWebServiceConsumer.appNames[i]);
            }
            // The body is {"serviceNames":[...]} listing every name from appNames, including the
            // M1xLogging entry that initWithLogging adds.
            String data = "{\"serviceNames\":" + services.toString() + "}";

            RawBody response = callServiceWithHeader(transactionId, "M1xDomainService", null, "M1xSystemService.svc",
                    "FetchServiceConnectionDetails", header, new JsonPayload(data),
                    -1, null, 2,
                    false, false,
                    false, false, false);

            if (isResponseSuccessful(transactionId)) {
                JSONObject json = new JSONObject(response.text);
                JSONArray connections = json.getJSONArray("serviceConnections");
                // Each entry replaces the host list of its "serviceName" with its "connections"
                // array. The whole router is then saved for the current environment so initialise
                // and setSession can load it later.
                for (int i = 0; i < connections.length(); i++) {
                    JSONObject connection = connections.getJSONObject(i);
                    JSONArray hosts = connection.getJSONArray("connections");
                    updateHosts(hosts, connection.getString("serviceName"));
                }
                M1xWebServiceConsumer.connectionRouter.saveToFile(M1xWebServiceConsumer.appContext, M1xWebServiceConsumer.environmentName);
                Timber.tag("M1xWebServiceConsumer").v(M1xWebServiceConsumer.connectionRouter.toString());

            } else {
                handleResponseError("M1xSystemService", "FetchServiceConnectionDetails", transactionId, header, false);
                return false;
            }

            return true;
        } catch (JSONException e) {
            Timber.tag("M1xWebServiceConsumer").e(e, "Error parsing fetch connections details response");
            return false;
        }
    }

    /**
     * Fetches domain services.
     */
    public static boolean fetchDomainServices(String oaService, RequestHeader requestHeader) {
        // Returns true only after the "domainServices" array of a successful reply has replaced
        // the M1xDomainService hosts. An invalid header returns false without any call.
        try {
            if (requestHeader.isValid()) {
                String transactionId = m1xHandler.getName();
                RequestHeader header = new RequestHeader(requestHeader);

                // Calls the system service directly through environmentName, so it works even when
                // the router has no host at all. This is what breaks the recursion when
                // callM1xWebService needs a domain host.
                RawBody responseBody = callServiceWithHeader(transactionId, oaService, environmentName,
                        "M1xSystemService.svc", "FetchDomainServices", header, new JsonPayload(""),
                        -1, null, 2,
                        false, false,
                        false, false, false);
                boolean successful = isResponseSuccessful(transactionId);
                if (successful) {
                    JSONObject rootJson = new JSONObject(responseBody.text);

                    JSONArray hosts = rootJson.getJSONArray("domainServices");
                    updateHosts(hosts, "M1xDomainService");
                    return true;
                } else {
                    handleResponseError("M1xSystemService", "FetchDomainServices", transactionId, header, false);
                    return false;
                }
            }
            return false;

        } catch (JSONException e) {
            Timber.tag("M1xWebServiceConsumer").e(e, "Error fetching connections");
            return false;
        }
    }

    /**
     * Submits a log entry in the background.
     */
    public static void sendLogEntry(String tag, String level, String message, String exception) {
        // Needs m1xHandler for the transaction id. Without it the entry is dropped and only a
        // local error is logged.
        if (m1xHandler != null) {
            String transactionId = m1xHandler.getName();
            // Double-checked creation, so concurrent callers share one LogSubmitter and its
            // executor. The task then runs off the calling thread.
            if (LogSubmitter.instance == null) {
                synchronized (LogSubmitter.class) {
                    if (LogSubmitter.instance == null) {
                        LogSubmitter.instance = new LogSubmitter();
                    }
                }
            }
            LogSubmitter submitter = LogSubmitter.instance;
            LogSubmitTask task = new LogSubmitTask(message, tag, level, exception, transactionId, null);
            submitter.executor.execute(task);
        } else {
            Timber.tag("M1xWebServiceConsumer").e("There is no valid m1xHandler");
        }
    }

    /**
     * Calls a service for a request coming from the outbound queue, with its serialized header and body.
     */
    public static RawBody callService(String transactionId, String oaService, String oaOperation,
                                      String serializedHeader, String serializedBody, int fileType, String filePath,
                                      int requestType, boolean saveToQueue,
                                      boolean passThrough, boolean asynchronous) {
        // Rebuilds the header and body from their serialized forms and marks the call as
        // fromQueue, which enables the id suffix. With no environment and no path, the host always
        // comes from the router. A malformed serialized header or body is rethrown unchecked.
        try {
            RequestHeader requestHeader = new RequestHeader(serializedHeader);
            JsonPayload payload = new JsonPayload(serializedBody);
            return callM1xWebService(transactionId, oaService, null, null, oaOperation, requestHeader,
                    payload, fileType, filePath, false,
                    requestType, saveToQueue, null, true, passThrough,
                    false, asynchronous, null);
        } catch (JSONException e) {
            throw new RuntimeException("Exception creating json request", e);
        }
    }

    /**
     * Fixes the parameters this overload does not expose: files are never deleted after sending,
     * the queued tag is null and no extra header values are added.
     */
    public static RawBody callServiceWithHeader(String transactionId,
                                                String oaService, String environment, String webServicePath, String oaOperation,
                                                RequestHeader requestHeader, JsonPayload payload, int fileType, String filePath,
                                                int requestType, boolean saveToQueue,
                                                boolean fromQueue, boolean passThrough, boolean compressResponse,
                                                boolean asynchronous) {
        return callM1xWebService(transactionId, oaService, environment, webServicePath, oaOperation,
                requestHeader, payload, fileType, filePath, false,
                requestType, saveToQueue, null,
                fromQueue, passThrough, compressResponse, asynchronous, null);
    }

    /**
     * Calls the passed oaService and oaOperation, sending the payload, or stores the request in the
     * outbound buffer when it is saved to the queue.
     *
     * @param deleteFilesAfterSend if true the sent files are deleted once the call succeeded or failed with a Coins exception
     * @return the response body, or null when the call failed or was queued
     */
    public static RawBody callM1xWebService(String transactionId,
                                            String oaService, String environment, String webServicePath, String oaOperation,
                                            RequestHeader header, JsonPayload payload, int fileType, String filePath,
                                            boolean deleteFilesAfterSend, int requestType,
                                            boolean saveToQueue, String tag,
                                            boolean fromQueue, boolean passThrough, boolean compressResponse,
                                            boolean asynchronous, Map<String, String> extras) {
        String logger = "M1xWebServiceConsumer";
        // The cache key is always transactionId. headerTransactionId is what the server sees and
        // differs only when a suffix is added.
        String headerTransactionId = transactionId;
        String operation = oaOperation;
        RequestHeader requestHeader = header;

        // initialise must have run, otherwise the outbound buffer, transport and appNames used
        // below are not set.
        if (!initialised) {
            throw new RuntimeException("the library has not been initialized.");
        }
        RequestHeaderLabel callLabel = new RequestHeaderLabel(oaService, oaOperation);
        boolean callRequestWebService = false;
        String request;

        // With neither a user nor a header nothing is sent or queued, no cache entry is written,
        // and a body with null text is returned.
        if (currentUser == null && header == null) {
            Timber.tag(logger).e("No valid instance value, user and header not set");
            request = null;
        } else {

            // For example, id "abc" with a random int of -1 becomes "abc-ffffffff";
            // Integer.toHexString prints negative numbers as eight hex digits.
            if (transactionIdSuffixEnabled && fromQueue) {
                headerTransactionId = transactionId + "-" + Integer.toHexString(random.nextInt());
            }

            boolean isSessionvalid = true;
            // With no header, one is built from appNames[0], the app version, the current user,
            // the current time and the header id. Extras are merged only on this path, and a
            // header passed by the caller ignores them.
            if (header == null) {
                requestHeader = new RequestHeader(appNames[0], appVersionName, currentUser, formatDate(new Date()), headerTransactionId);
                if (oaService.equals("M1xLogging")) {
                    requestHeader.logLevel = "PRODUCTION";
                }

                if (extras != null) {
                    requestHeader.extras.putAll(extras);
                }

            } else {
                // Checks a given header in this order. The first branch fits a header from the
                // current session, which goes out unchanged. The second fits a header from an
                // older session of the same user and domain, and fills in the current session's
                // password, key, token and end time when the handler chain allows this operation;
                // both session fields must be non-empty.
                if (currentUser != null && !currentUser.sessionKey.isEmpty() && currentUser.sessionKey.equals(header.sessionKey) &&
                        currentUser.id.equalsIgnoreCase(header.userId) && currentUser.domain.equalsIgnoreCase(header.domain)) {
                    Timber.tag(logger).v("Continue to call to operation - %s", callLabel);

                } else if (currentUser != null && !currentUser.sessionKey.isEmpty() && !currentUser.sessionEndDT.isEmpty() &&
                        currentUser.id.equalsIgnoreCase(header.userId) && currentUser.domain.equalsIgnoreCase(header.domain) &&
                        handlerChain.allowsHeaderUpdate(oaService, oaOperation)) {
                    Timber.tag(logger).w("Updating request header - %s", callLabel);
                    header.password = currentUser.password;
                    header.sessionKey = currentUser.sessionKey;
                    header.authToken = currentUser.authToken;
                    header.sessionEndDT = currentUser.sessionEndDT;

                } else if (currentUser != null && oaService.equals("M1xLogging")) {
                    Timber.tag(logger).w("Updating log submission request header - %s", callLabel);
                    Timber.tag(logger).w("Current user %s", currentUser.id);
                    Timber.tag(logger).w("Request user %s", header.userId);
                    header.userId = currentUser.id;
                    header.password = currentUser.password;
                    header.sessionKey = currentUser.sessionKey;
                    header.authToken = currentUser.authToken;
                    header.sessionEndDT = currentUser.sessionEndDT;
                    header.domain = currentUser.domain;
                    header.role = currentUser.role;

                } else if (!header.isValid() &&
                        (webServicePath != null && webServicePath.equalsIgnoreCase("M1xSystemService.svc") && oaOperation.equalsIgnoreCase("NewSession"))) {
                    Timber.tag(logger).i("Continue to call to new session - %s", callLabel);

                } else {
                    Timber.tag(logger).w("Ignoring call from different user/domain - %s", callLabel);
                    ServiceResult result = ServiceResult.fromError(transactionId, -3, "M1x session not valid.", "M1xWebServiceConsumer.callM1xWebService()");
                    responseCache.put(transactionId, result);
                    isSessionvalid = false;
                }

                // Every given header, including a rejected one, carries the possibly suffixed id
                // from here on.
                header.transactionId = headerTransactionId;
            }

            // Expiry is tested against the end time in the header actually used. A missing or
            // unparsable end time counts as not expired.
            Date endDT = parseDate(requestHeader.sessionEndDT);
            boolean sessionExpired;
            if (endDT != null) {
                sessionExpired = new Date().after(endDT);
            } else {
                sessionExpired = false;
            }

            // Both checks write the cache after the header checks above, so the last write wins.
            // For example, a header rejected above with -3 whose end time has passed ends up
            // cached with -2.
            if (sessionExpired) {
                ServiceResult result = ServiceResult.fromError(transactionId, -2, "M1x session has expired.", "M1xWebServiceConsumer.callM1xWebService()");
                responseCache.put(transactionId, result);
                Timber.tag(logger).w("Request session is expired");
                isSessionvalid = false;

            } else if (!requestHeader.isValid() &&
                    (webServicePath == null || !webServicePath.equalsIgnoreCase("M1xSystemService.svc")) &&
                    !oaOperation.equalsIgnoreCase("NewSession")) {
                ServiceResult result = ServiceResult.fromError(transactionId, -3, "M1x session not valid.", "M1xWebServiceConsumer.callM1xWebService()");
                responseCache.put(transactionId, result);
                Timber.tag(logger).w("Request session needs to be valid for this request");
                isSessionvalid = false;
            }

            // A request queued now is later replayed with fromQueue, which appends the suffix.
            // That is why the warning says its response cannot be fetched under the given id.
            if (asynchronous) {

                if (transactionIdSuffixEnabled && !fromQueue && saveToQueue) {
                    Timber.tag(logger).w("Asynchronous requests that deferred do not use the given transactional id when there are transmitted to m1x, so will be impossible to retrieve the response via fetchResponse call");
                }
                requestHeader.asynchronous = true;

            }

            // Direct send path. The call only goes out when the network is up and the session
            // checks passed. With no network a -4 result is cached and nothing is posted.
            if (!saveToQueue) {

                if (!isNetworkAvailable()) {
                    ServiceResult result = ServiceResult.fromError(transactionId, -4, "Device does not have connectivity.", "M1xWebServiceConsumer.callM1xWebService()");
                    responseCache.put(transactionId, result);
                } else {
                    callRequestWebService = isSessionvalid;
                }

                String files;
                if (callRequestWebService && fileType != -1) {
                    // files that no longer exist are looked up under the app's other data folders
                    Context context = appContext;
                    // Each path that no longer exists is cut at the package name, and the part
                    // after it is tried under the parent of each external files folder and then
                    // under the parent of the internal files folder. For example,
                    // "/old/<pkg>/files/a.jpg" is retried as "<root>/files/a.jpg" for each root,
                    // and the first one that exists is used. Paths with no match are dropped.
                    String[] paths = Utils.splitPaths(filePath);
                    ArrayList<String> existingPaths = new ArrayList<>();
                    for (String absolutePath : paths) {
                        if (TextUtils.isEmpty(absolutePath)) {
                            continue;
                        }
                        if (!new File(absolutePath).exists()) {
                            Timber.d("Trying to find the new place for %s", absolutePath);
                            String[] parts = TextUtils.split(absolutePath, context.getPackageName());
                            String newPath = null;
                            if (parts.length >= 2) {
                                String relativePath = parts[parts.length - 1];
                                File[] externalFilesDirs = context.getExternalFilesDirs(null);
                                ArrayList<File> roots = new ArrayList<>();
                                for (File dir : externalFilesDirs) {
                                    roots.add(dir.getParentFile());
                                }
                                roots.add(context.getFilesDir().getParentFile());
                                for (File root : roots) {
                                    File candidate = new File(root, relativePath);
                                    if (candidate.exists()) {
                                        newPath = candidate.getAbsolutePath();
                                        break;
                                    }
                                }
                                if (newPath == null) {
                                    Timber.w("New place not found");
                                } else {
                                    Timber.d("Found new place on %s", newPath);
                                }
                            }
                            absolutePath = newPath;
                        }
                        if (!TextUtils.isEmpty(absolutePath)) {
                            existingPaths.add(absolutePath);
                        }
                    }
                    files = TextUtils.join(File.pathSeparator, existingPaths);
                    String fileId = extras == null ? null : extras.get("fileId");
                    // When no file survives, the call is skipped and a WARN entry naming extras'
                    // "fileId" is sent to the remote log. files keeps the original paths, so a
                    // later deletion still targets them.
                    if (TextUtils.isEmpty(files)) {
                        String message = "File '" + fileId + "' no longer exists, skipping request";
                        Timber.tag(logger).w(message);
                        sendLogEntry("M1xWebServiceConsumer", "WARN", message, "");
                        files = filePath;
                        callRequestWebService = false;
                    }
                } else {
                    files = filePath;
                }

                String validationEx;
                int exception;
                // In pass-through mode the wrapped request's header JSON is placed in
                // {"coins":{"header":[...]}}. That text is Base64-encoded without line breaks into
                // {"oaServiceName": operation, "requestString": ...}, and the post goes to
                // operation "PassThrough" instead of oaOperation.
                if (callRequestWebService) {
                    String content;
                    if (passThrough) {
                        String headerJson;
                        try {
                            headerJson = new UpdateRequestHeader(transactionId, oaOperation, requestHeader, payload).toJsonString();
                        } catch (JSONException e) {
                            Timber.tag(logger).e(e, "Error wrap response");
                            headerJson = null;
                        }

                        String data = "{\"coins\":{\"header\":[" + headerJson + "]}}";
                        data = "{\"oaServiceName\":\"" + oaOperation + "\", \"requestString\":\"" + Base64.encodeToString(data.getBytes(), Base64.NO_WRAP) + "\"}";
                        content = data;

                    } else {
                        content = payload.json;
                    }

                    // Without bit 0x100 the header travels inside the body as {"header" : H,"body"
                    // : B}. When the payload's JSON is empty, only pass-through calls keep a body.
                    // For example, requestType 2 with payload "{}" sends {"header" : H,"body" :
                    // {}}.
                    if ((requestType & 0x100) != 256) {
                        String val;
                        try {
                            val = requestHeader.toJson();
                        } catch (JSONException e) {
                            throw new RuntimeException("Fail to create header json");
                        }

                        if (payload.json == null || payload.json.length() == 0) {
                            content = "{\"header\" : " + val + (passThrough ? ",\"body\" : " + content : "") + "}";
                        } else {
                            content = "{\"header\" : " + val + ",\"" + "body" + "\" : " + content + "}";
                        }
                    }

                    Timber.tag(logger).d("Request to %s", callLabel);

                    logPayload("Request", content);
                    if (passThrough) {
                        logPayload("OA unwrapped request ", payload.json);
                    }

                    // An explicit environment builds environment/path/operation and has no router
                    // connection. Otherwise the router supplies the host.
                    try {
                        if (passThrough) {
                            operation = "PassThrough";
                        }
                        String webServicesToCall;
                        M1xWebServiceConnectionDetails connection;
                        if (environment != null) {
                            webServicesToCall = environment + "/" + webServicePath + "/" + operation;
                            connection = null;
                        } else {
                            connection = connectionRouter.getHost(oaService);
                            if (connection == null) {
                                Timber.tag(logger).v(M1xWebServiceConsumer.connectionRouter.toString());
                                Timber.tag(logger).w("There is no healthy host for %s", oaService);
                                // Counts the known services other than documents and the system
                                // service. When none remain, every connection detail is fetched
                                // again. Otherwise selectConnectionDetails resets or refreshes
                                // only this service.
                                M1xWebServiceConnectionRouter router = M1xWebServiceConsumer.connectionRouter;
                                int servicesCount;
                                synchronized (router) {
                                    HashSet<String> services = new HashSet<>(router.hosts.keySet());
                                    services.remove("M1xDocuments".toLowerCase(Locale.US));
                                    services.remove("M1xSystemService".toLowerCase(Locale.US));
                                    servicesCount = services.size();
                                }
                                if (servicesCount == 0) {
                                    if (fetchConnectionDetails(oaService, requestHeader)) connection = connectionRouter.getHost(oaService);
                                } else {
                                    connection = selectConnectionDetails(oaService, requestHeader);
                                }
                            }
                            if (connection != null) {
                                webServicesToCall = connection.buildUrl(operation);
                            } else {
                                Timber.tag(logger).d(M1xWebServiceConsumer.connectionRouter.toString());
                                Timber.tag(logger).e("Can not get a host for %s", oaService);
                                // Thrown so the catch below turns a missing host into a client
                                // error result like any other send failure.
                                throw new Exception("The app can not get a host.");
                            }
                        }

                        // The id stamped into readResponse's cache entry is transactionId, not the
                        // suffixed header id, so callers can look results up under the id they
                        // passed.
                        ServiceInfo serviceInfo = executePost(oaService, oaOperation, connection, webServicesToCall, transactionId,
                                requestHeader, requestType, fileType, files,
                                content, passThrough, compressResponse, fromQueue);
                        request = serviceInfo.label;
                        validationEx = serviceInfo.value;
                        exception = serviceInfo.code;

                    } catch (Exception e) {
                        request = null;
                        validationEx = "- " + e.getClass() + " : " + e.getMessage();
                        Timber.tag(logger).e(e);
                        exception = 0;
                    }
                } else {
                    request = null;
                    validationEx = null;
                    exception = 0;
                }

                // Any error text becomes a failed header with a ClientException that carries the
                // HTTP status, or 0, and has source "Client Library". It replaces whatever entry
                // the id had.
                if (validationEx != null) {
                    ClientException clientException = new ClientException(-1, validationEx, "", "Client Library", exception);
                    ServiceResult result = new ServiceResult(new ResponseHeader(false, clientException, null, transactionId));
                    responseCache.put(transactionId, result);

                } else {
                    // Fills an id that still has no entry. This happens with file downloads, empty
                    // replies and calls skipped for missing files. A synchronous call then reads
                    // as an unknown failure (-1) and an asynchronous one as a success. Entries
                    // written earlier for no network or an invalid session are kept.
                    if (responseCache.get(transactionId) == null) {
                        ServiceResult result;
                        if (!asynchronous) {
                            result = ServiceResult.fromError(transactionId, -1, "Unknown exception occurred.", "M1xWebServiceConsumer.callM1xWebService()");
                        } else {
                            ResponseHeader respHeader = new ResponseHeader(true, null, null, transactionId);
                            result = new ServiceResult(respHeader);
                        }
                        responseCache.put(transactionId, result);
                    }
                }

                // Files are deleted after a success or a Coins-sourced failure. Any other failure
                // keeps them so the request can be sent again. The resolved paths are used, not
                // the original ones.
                if (deleteFilesAfterSend && (isResponseSuccessful(transactionId) || isCoinsTransaction(transactionId))) {
                    Utils.deleteFiles(files);
                }

            } else {

                // An expired session on a request with bit 2 set is answered at once as a
                // pass-through response with an empty body instead of being buffered.
                if (sessionExpired && (requestType & 2) == 2) {
                    processPassThroughResponse(transactionId, oaService, oaOperation, new RawBody(""), fileType, filePath, deleteFilesAfterSend, requestType);

                } else {
                    String val;
                    try {
                        val = requestHeader.toJson();
                    } catch (JSONException e) {
                        throw new RuntimeException("Fail to create header json");
                    }

                    // The duplicate checks and the insert run in one database transaction. The
                    // duplicate branches end it without marking success, and they have written
                    // nothing.
                    EOutboundBuffer buffer = outboundBuffer;
                    String sessionKey = requestHeader.sessionKey;
                    String body = payload.json;
                    Timber.tag("M1xBufferHelper").d("Add to outbound buffer the transaction " + transactionId + " - " + oaService + ":" + oaOperation);
                    buffer.database.beginTransaction();
                    int fetchFlag = requestType & 2;
                    try {
                        // A fetch request (bit 2) is skipped when a row with the same service,
                        // operation and body is stored with request type exactly 2 or 258. Another
                        // type that also has bit 2, such as 6, is not matched.
                        if (fetchFlag == 2 && DatabaseUtils.longForQuery(buffer.database,
                                "SELECT COUNT(*) FROM Submit_Requests WHERE (request_type=? OR request_type=?) AND app_name=? AND operation=? AND serialized_body=?",
                                new String[]{Integer.toString(2), Integer.toString(258), oaService, oaOperation, body}) > 0L) {
                            Timber.tag("M1xBufferHelper").w("Fetch transaction is already in the outbound buffer");
                        } else if ((requestType & 1) == 1 && "M1xLogging".equalsIgnoreCase(oaService)
                                && "SubmitLog".equalsIgnoreCase(oaOperation) && DatabaseUtils.longForQuery(buffer.database,
                                "SELECT COUNT(*) FROM Submit_Requests WHERE (request_type=? OR request_type=?) AND app_name=? AND operation=? AND serialized_body=?",
                                new String[]{Integer.toString(1), Integer.toString(257), oaService, oaOperation, body}) > 0L) {
                            Timber.tag("M1xBufferHelper").w("Submit log transaction is already in the outbound buffer");
                        } else {
                            // The row keeps the original transaction id and the whole serialized
                            // header. When replayed, callService rebuilds the header from it and
                            // the cache entry uses the same id.
                            ContentValues values = new ContentValues();
                            values.put("transaction_id", transactionId);
                            values.put("app_name", oaService);
                            values.put("session_id", sessionKey);
                            values.put("operation", oaOperation);
                            values.put("serialized_header", val);
                            values.put("serialized_body", body);
                            values.put("file_type", Integer.valueOf(fileType));
                            values.put("file_path", filePath);
                            values.put("delete_file_after_send", Boolean.valueOf(deleteFilesAfterSend));
                            values.put("request_type", Integer.valueOf(requestType));
                            values.put("pass_through", Boolean.valueOf(passThrough));
                            values.put("asynchronous", Boolean.valueOf(asynchronous));
                            values.put("tag", tag);
                            values.put("date_time_request", formatDate(new Date()));
                            // insertWithOnConflict returns -1 when no row was inserted. Only a
                            // real insert starts the flush service, and only when the buffer has
                            // auto-flush enabled.
                            if (buffer.database.insertWithOnConflict("Submit_Requests", null, values, 4) != -1L) {
                                if (buffer.autoFlush) {
                                    M1xBufferFlushService.start(buffer.context);
                                }
                            } else {
                                Timber.tag("M1xBufferHelper").e("Transaction fail to be inserted into outbound buffer");
                            }
                            buffer.database.setTransactionSuccessful();
                        }
                    } finally {
                        buffer.database.endTransaction();
                    }
                }
                // A queued request returns a body with null text. Its cache entry is written only
                // when it is replayed, apart from the expiry or session entries written above.
                request = null;
            }

        }

        return new RawBody(request, compressResponse);
    }

    /**
     * Clears the outbound buffer, the hosts and the cached responses, and restores the library's M1x version.
     */
    public static synchronized void reset() {
        // Stops and empties the outbound buffer, forgets every host and cached result, and saves
        // the library's own version as the M1x version.
        clearOutboundBuffer();
        connectionRouter.clearAll();
        responseCache.evictAll();
        saveM1xVersion(libraryVersion);
    }

    /**
     * Stops the flush service before deleting, when a context exists. The where clause "1" matches
     * every row, so the whole Submit_Requests table is emptied.
     */
    public static synchronized void clearOutboundBuffer() {
        if (appContext != null) {
            M1xBufferFlushService.stop(appContext);
        }
        if (outboundBuffer != null) {
            EOutboundBuffer buffer = outboundBuffer;
            buffer.database.beginTransaction();
            try {
                buffer.database.delete("Submit_Requests", "1", null);
                buffer.database.setTransactionSuccessful();
            } finally {
                buffer.database.endTransaction();
            }
        }
    }

    /**
     * Creates a temporary file in the external cache, or in the internal cache when that one is
     * unavailable or has more free space.
     */
    public static File createTempRequestFile() throws IOException {
        // Uses the internal cache instead of the external one when there is no external cache,
        // when it is not mounted, or when the internal cache has more free space. The temp file is
        // named mxreq*.tmp, and nothing in this method deletes it.
        File externalCacheDir = appContext.getExternalCacheDir();
        File cacheDir = appContext.getCacheDir();
        if (externalCacheDir == null || !"mounted".equals(Environment.getExternalStorageState(externalCacheDir))
                || cacheDir.getFreeSpace() > externalCacheDir.getFreeSpace()) {
            Timber.tag("M1xWebServiceConsumer").i("External cache not available");
            externalCacheDir = cacheDir;
        }
        return File.createTempFile("mxreq", ".tmp", externalCacheDir);
    }

    /**
     * For example, a formatted offset "+0100" becomes "+01:00" by inserting a colon two characters
     * from the end. A null date or a formatting failure returns null.
     */
    public static synchronized String formatDate(Date date) {
        StringBuilder builder = null;
        if (date != null) {
            try {
                builder = new StringBuilder(dateFormat.format(date));
                // the time zone offset gets a colon between hours and minutes
                builder.insert(builder.length() - 2, ':');
            } catch (Exception e) {
                Timber.tag("M1xWebServiceConsumer").w(e, "Fail to format date");
            }
        }
        return builder != null ? builder.toString() : null;
    }

    /**
     * Stores the references returned for a submitted CRM record, or reports its failure.
     */
    public static void processPassThroughResponse(String transactionId, String oaService, final String oaOperation, final RawBody payload,
                                                  int fileType, String filePath, final boolean deleteFilesAfterSend,
                                                  int requestType) {
        // Applies the references the server returns for a submitted CRM record to the local
        // database. On a Coins-sourced failure it resynchronises the record instead. All of this
        // needs m1xHandler to be a CrmSyncHandler whose database is open.
        if (m1xHandler != null) {
            // Bit 0x100 is cleared for every type except 260 and 264. For example, 257 becomes 1
            // and 260 stays 260. Only an effective type of 1 updates records.
            int effectiveType = requestType != 260 && requestType != 264 ? requestType & ~0x100 : requestType;
            CommunicationHelper<?> syncHandler = (CommunicationHelper<?>) m1xHandler;
            if (syncHandler.database != null) {
                CrmSyncHandler crmHandler = (CrmSyncHandler) syncHandler;
                if (effectiveType == 1) {
                    // A Coins-sourced exception in the cached result means the server rejected the
                    // record. Most operations then resynchronise the record instead of reading the
                    // reply.
                    boolean coinsError = isCoinsTransaction(transactionId);

                    // Each operation has its own labelled block. break leaves only that block, so
                    // a parse failure skips the rest of the block but not the file handling at the
                    // end. The activity block reads "mkj_seq" and stores it on the activity whose
                    // local id is ref1 of this transaction's reference. A missing or non-numeric
                    // value logs the error and resynchronises.
                    activityUpdate:
                    if (oaOperation.equalsIgnoreCase("mku020")) {
                        if (coinsError) {
                            crmHandler.syncActivity(transactionId);
                        } else {
                            ActivitiesDao activities = crmHandler.database.companyTypeTable;
                            long activitySeq;
                            try {
                                Preferences.requireBody(payload);
                                String text = payload.text;
                                activitySeq = new JSONObject(text).getLong("mkj_seq");
                            } catch (JSONException | NumberFormatException | ObjectsUtils.EmptyResponseBodyException e) {
                                CommunicationHelper.logResponseError("M1xPassThrough", "mku020", transactionId, e);
                                crmHandler.syncActivity(transactionId);
                                break activityUpdate;
                            }
                            crmHandler.database.database.beginTransaction();
                            try {
                                Activity2 activity = activities.getActivity(Long.parseLong(crmHandler.database.getReference(transactionId).ref1));
                                activity.activitySeq = activitySeq;
                                crmHandler.pushActivity(activity);
                                crmHandler.database.database.setTransactionSuccessful();
                            } finally {
                                crmHandler.database.database.endTransaction();
                            }
                        }
                    }

                    // The opportunity block needs all five fields, because getString throws when
                    // any is missing. The opportunity is found by its local uuid, "externalRef".
                    // If it is not found, the break ends the database transaction without marking
                    // success.
                    opportunityUpdate:
                    if (oaOperation.equalsIgnoreCase("mku045")) {
                        if (coinsError) {
                            crmHandler.syncOpportunity(transactionId);
                        } else {
                            BaseDao opportunities = crmHandler.database.activityTable;
                            String number;
                            String leadNumber;
                            String tenderNumber;
                            String contractNumber;
                            String externalRef;
                            try {
                                Preferences.requireBody(payload);
                                String text = payload.text;
                                JSONObject object = new JSONObject(text);
                                number = object.getString("pij_num");
                                leadNumber = object.getString("pij_leadno");
                                tenderNumber = object.getString("pij_tenderno");
                                contractNumber = object.getString("pij_contractno");
                                externalRef = object.getString("externalRef");
                            } catch (JSONException | NumberFormatException | ObjectsUtils.EmptyResponseBodyException e) {
                                CommunicationHelper.logResponseError("M1xPassThrough", "mku045", transactionId, e);
                                crmHandler.syncOpportunity(transactionId);
                                break opportunityUpdate;
                            }
                            crmHandler.database.database.beginTransaction();
                            try {
                                Cursor cursor = opportunities.database.query("Opportunities LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Opportunities.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Opportunities.mkg_code AND SubWorkGroups.msg_code=Opportunities.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Opportunities.mkg_code AND SubWorkGroups2.msg_code=Opportunities.msg_code AND SubWorkGroups2.mk2_code=Opportunities.mk2_group LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Opportunities.mkg_code AND SubWorkGroups3.msg_code=Opportunities.msg_code AND SubWorkGroups3.mk2_code=Opportunities.mk2_group AND SubWorkGroups3.mk3_code=Opportunities.mk3_group LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type LEFT OUTER JOIN MarketSectors ON MarketSectors.code=Opportunities.pij_marketSector LEFT OUTER JOIN WinProbabilities ON WinProbabilities.code=Opportunities.pij_winprob LEFT OUTER JOIN ProjectOrigins ON ProjectOrigins.code=Opportunities.por_type",
                                        OpportunitiesContract.allProjection, "Opportunities.uuid=?", new String[]{externalRef}, null,
                                        null, null);
                                Opportunity opportunity;
                                if (!cursor.moveToFirst()) {
                                    BaseDao.closeCursor(cursor);
                                    opportunity = null;
                                    Utils.logError("b", "Opportunity couldn't be found by local uuid" + externalRef);
                                    break opportunityUpdate;
                                } else {
                                    opportunity = new Opportunity(cursor);
                                    BaseDao.closeCursor(cursor);
                                }
                                // Stores the server numbers on the opportunity. Every activity
                                // linked to its row then gets the opportunity number, and the pins
                                // are updated with the same number, all inside one transaction.
                                opportunity.pijNum = number;
                                opportunity.leadNo = leadNumber;
                                opportunity.tenderNo = tenderNumber;
                                opportunity.contractNo = contractNumber;
                                crmHandler.pushOpportunity(opportunity);
                                long opportunityId = opportunity.rowId;
                                Cursor activityCursor = crmHandler.database.companyTypeTable.queryByOpportunityId(opportunityId);
                                while (activityCursor.moveToNext()) {
                                    Activity2 activity = new Activity2(activityCursor);
                                    activity.opportunityNum = number;
                                    crmHandler.pushActivity(activity);
                                }
                                activityCursor.close();
                                crmHandler.pushOpportunityPins(opportunity.rowId, number);
                                crmHandler.database.database.setTransactionSuccessful();
                            } finally {
                                crmHandler.database.database.endTransaction();
                            }
                        }
                    }

                    // Runs even when coinsError is set, since it has no resync branch. It updates
                    // "pin_seq" of the opportunity note with the returned uuid directly, without a
                    // database transaction, and an empty uuid is only logged.
                    opportunityNoteUpdate:
                    if (oaOperation.equalsIgnoreCase("mku050")) {
                        BaseDao opportunityNotes = crmHandler.database.salesReporterTable;
                        String noteSeq;
                        String externalRef;
                        try {
                            Preferences.requireBody(payload);
                            String text = payload.text;
                            JSONObject object = new JSONObject(text);
                            noteSeq = object.getString("pin_seq");
                            externalRef = object.getString("externalRef");
                        } catch (JSONException | NumberFormatException | ObjectsUtils.EmptyResponseBodyException e) {
                            CommunicationHelper.logResponseError("M1xPassThrough", "mku050", transactionId, e);
                            break opportunityNoteUpdate;
                        }
                        if (TextUtils.isEmpty(externalRef)) {
                            Log.e("NotesDAOImpl", "Invalid note uuid");
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("pin_seq", noteSeq);
                            opportunityNotes.database.update("OpportunityNotes", values, "OpportunityNotes.uuid=?",
                                    new String[]{externalRef});
                        }
                    }

                    // The company block needs "cim_intref". "offices" is optional and maps each
                    // office uuid to its "cio_intref"; optLong yields 0 when that is absent. The
                    // company's local id is ref1 of this transaction's reference.
                    companyUpdate:
                    if (oaOperation.equalsIgnoreCase("mku026")) {
                        if (coinsError) {
                            crmHandler.syncCompany(transactionId);
                        } else {
                            CrmDatabase crmDatabase = crmHandler.database;
                            ContactTable companies = crmDatabase.contactTable;
                            BaseDao offices = crmDatabase.opportunityTable;
                            androidx.collection.SimpleArrayMap<String, Long> officeRefs = new androidx.collection.ArrayMap<>();
                            long companyIntref;
                            try {
                                Preferences.requireBody(payload);
                                String text = payload.text;
                                JSONObject object = new JSONObject(text);
                                companyIntref = object.getLong("cim_intref");
                                JSONArray array = object.optJSONArray("offices");
                                if (array == null) {
                                    array = new JSONArray();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    officeRefs.put(JsonUtils.Companion.getNullableString(jsonObject, "externalRef"),
                                            jsonObject.optLong("cio_intref"));
                                }
                            } catch (JSONException | NumberFormatException | ObjectsUtils.EmptyResponseBodyException e) {
                                CommunicationHelper.logResponseError("M1xPassThrough", "mku026", transactionId, e);
                                crmHandler.syncCompany(transactionId);
                                break companyUpdate;
                            }
                            crmHandler.database.database.beginTransaction();
                            long companyId;
                            boolean needsRefresh;
                            try {
                                companyId = Long.parseLong(crmHandler.database.getReference(transactionId).ref1);
                                Company company = companies.getCompanyById(companyId);
                                // Reads the pending flag before the company is saved.
                                // setCompanyFavourite then runs after the transaction has ended,
                                // and only for such a company.
                                needsRefresh = company != null && company.isMyDataUpdatePending;
                                if (company != null) {
                                    company.cimIntref = companyIntref;
                                    companies.saveCompany(company);
                                    crmHandler.updateCompanyRelatedEntities(companyId, companyIntref, company.externalRef);
                                    Utils.notifyContentChanged(crmHandler.application, CompaniesContract.contentUri);
                                }
                                // Each office found by uuid takes both the company and office
                                // references and is pushed under the company's external reference.
                                // Offices not found are passed over without logging.
                                for (int i = 0; i < officeRefs.size(); i++) {
                                    String officeRef = (String) officeRefs.keyAt(i);
                                    Long officeIntref = (Long) officeRefs.valueAt(i);
                                    Cursor cursor = offices.database.query("Offices LEFT OUTER JOIN Country ON Offices.cio_MainCountry=Country.code LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=Offices.cot_code LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Offices.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Offices.mkg_code AND SubWorkGroups.msg_code=Offices.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Offices.mkg_code AND SubWorkGroups2.msg_code=Offices.msg_code AND SubWorkGroups2.mk2_code=Offices.mk2_code LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Offices.mkg_code AND SubWorkGroups3.msg_code=Offices.msg_code AND SubWorkGroups3.mk2_code=Offices.mk2_code AND SubWorkGroups3.mk3_code=Offices.mk3_code",
                                            OfficesContract.allProjection, "Offices.uuid=?", new String[]{officeRef}, null, null,
                                            null);
                                    Office office;
                                    if (!cursor.moveToFirst()) {
                                        BaseDao.closeCursor(cursor);
                                        office = null;
                                    } else {
                                        office = new Office(cursor);
                                        BaseDao.closeCursor(cursor);
                                    }
                                    if (office != null) {
                                        office.cimIntref = companyIntref;
                                        office.cioIntref = officeIntref;
                                        crmHandler.pushOffice(company.externalRef, office);
                                        crmHandler.updateOfficeRelatedEntities(office.rowId, officeIntref);
                                    }
                                }
                                Utils.notifyContentChanged(crmHandler.application, OfficesContract.getOfficeUri(companyId));
                                crmHandler.database.database.setTransactionSuccessful();
                            } finally {
                                crmHandler.database.database.endTransaction();
                            }
                            if (needsRefresh) {
                                crmHandler.setCompanyFavourite(companyId);
                            }
                        }
                    }

                    // The contact block needs "ppc_seq" and "externalRef". A contact found by uuid
                    // takes the sequence, and so does each activity linked to it, and its related
                    // opportunities are updated. The transaction is marked successful only when
                    // the contact was found.
                    contactUpdate:
                    if (oaOperation.equalsIgnoreCase("mku018")) {
                        if (coinsError) {
                            crmHandler.syncContact(transactionId);
                        } else {
                            BaseDao contacts = crmHandler.database.gradeTable;
                            long contactSeq;
                            String externalRef;
                            try {
                                Preferences.requireBody(payload);
                                String text = payload.text;
                                JSONObject object = new JSONObject(text);
                                contactSeq = object.getLong("ppc_seq");
                                externalRef = object.getString("externalRef");
                            } catch (JSONException | NumberFormatException | ObjectsUtils.EmptyResponseBodyException e) {
                                CommunicationHelper.logResponseError("M1xPassThrough", "mku018", transactionId, e);
                                crmHandler.syncContact(transactionId);
                                break contactUpdate;
                            }
                            crmHandler.database.database.beginTransaction();
                            try {
                                Cursor cursor = contacts.database.query("Contacts", ContactsContract.projection, "Contacts.uuid=?",
                                        new String[]{externalRef}, null, null, null);
                                Contact contact;
                                if (!cursor.moveToFirst()) {
                                    BaseDao.closeCursor(cursor);
                                    contact = null;
                                } else {
                                    contact = new Contact(cursor);
                                    BaseDao.closeCursor(cursor);
                                }
                                if (contact == null) {
                                    Utils.logError("b", "Contact couldn't be found by local uuid" + externalRef);
                                } else {
                                    contact.seq = contactSeq;
                                    crmHandler.pushContact(contact);
                                    long contactId = contact.id;
                                    Cursor activityCursor = crmHandler.database.companyTypeTable.queryByContactId(contactId);
                                    while (activityCursor.moveToNext()) {
                                        Activity2 activity = new Activity2(activityCursor);
                                        activity.contactSeq = contactSeq;
                                        crmHandler.pushActivity(activity);
                                    }
                                    activityCursor.close();
                                    crmHandler.updateContactRelatedOpportunities(contact.id, contactSeq);
                                    crmHandler.database.database.setTransactionSuccessful();
                                }
                            } finally {
                                crmHandler.database.database.endTransaction();
                            }
                        }
                    }

                    // The office block takes the local office id from ref1 and the parent passed
                    // to pushOffice from ref2 of the transaction's reference. It then stores
                    // "cio_intref" and refreshes the office's related entities.
                    officeUpdate:
                    if (oaOperation.equalsIgnoreCase("mku027")) {
                        if (coinsError) {
                            crmHandler.syncOffice(transactionId);
                        } else {
                            CrmDatabase crmDatabase = crmHandler.database;
                            SqliteOfficeTable offices = crmDatabase.opportunityTable;
                            ReferenceTriple record = crmDatabase.getReference(transactionId);
                            String parentId = record.ref2;
                            long officeIntref;
                            try {
                                Preferences.requireBody(payload);
                                String text = payload.text;
                                officeIntref = new JSONObject(text).getLong("cio_intref");
                            } catch (JSONException | NumberFormatException | ObjectsUtils.EmptyResponseBodyException e) {
                                CommunicationHelper.logResponseError("M1xPassThrough", "mku027", transactionId, e);
                                crmHandler.syncOffice(transactionId);
                                break officeUpdate;
                            }
                            crmHandler.database.database.beginTransaction();
                            try {
                                long officeId = Long.parseLong(record.ref1);
                                Office office = offices.findById(officeId);
                                if (office != null) {
                                    office.cioIntref = officeIntref;
                                    crmHandler.pushOffice(parentId, office);
                                    crmHandler.updateOfficeRelatedEntities(officeId, officeIntref);
                                    Utils.notifyContentChanged(crmHandler.application, OfficesContract.getOfficeUri(office.companyId));
                                }
                                crmHandler.database.database.setTransactionSuccessful();
                            } finally {
                                crmHandler.database.database.endTransaction();
                            }
                        }
                    }

                    // mku030 replies are treated as company notes and mku063 replies as contact
                    // notes. "col_page" and "kco" are required, "cld_library" may be null. The
                    // transaction is committed only when the note whose local id is ref1 exists.
                    noteUpdate:
                    if (oaOperation.equalsIgnoreCase("mku030") || oaOperation.equalsIgnoreCase("mku063")) {
                        if (coinsError) {
                            crmHandler.syncNote(transactionId);
                        } else {
                            NoteType noteType = oaOperation.equals("mku030") ? NoteType.COMPANY : NoteType.CONTACT;
                            NotesTable notes = crmHandler.database.projectSubStatusTable;
                            long page;
                            String library;
                            int kco;
                            try {
                                Preferences.requireBody(payload);
                                String text = payload.text;
                                JSONObject object = new JSONObject(text);
                                page = object.getLong("col_page");
                                library = JsonUtils.Companion.getNullableString(object, "cld_library");
                                kco = object.getInt("kco");
                            } catch (JSONException | NumberFormatException | ObjectsUtils.EmptyResponseBodyException e) {
                                CommunicationHelper.logResponseError("M1xPassThrough", noteType.getOperation(), transactionId, e);
                                crmHandler.syncNote(transactionId);
                                break noteUpdate;
                            }
                            crmHandler.database.database.beginTransaction();
                            try {
                                Note note = notes.findNote(Long.parseLong(crmHandler.database.getReference(transactionId).ref1));
                                if (note != null) {
                                    note.page = page;
                                    note.library = library;
                                    note.kco = kco;
                                    crmHandler.pushNote(note);
                                    Utils.notifyContentChanged(crmHandler.application, CompanyNotesContract.contentUri);
                                    crmHandler.database.database.setTransactionSuccessful();
                                }
                            } finally {
                                crmHandler.database.database.endTransaction();
                            }
                        }
                    }
                }
            }
            // A submitted file is reported to Preferences only after a successful submit-type
            // reply. Deletion below happens whatever the outcome, unlike in callM1xWebService.
            if (filePath != null && !filePath.isEmpty() && effectiveType == 1 && isResponseSuccessful(transactionId)) {
                Preferences.onFileSubmitted(filePath);
            }
            if (deleteFilesAfterSend) {
                Utils.deleteFiles(filePath);
            }

        } else {
            Timber.tag("M1xWebServiceConsumer").e("There is no valid m1xHandler");
        }
    }

    /**
     * Returns the exception of the cached result, or null when the result has none.
     * ClientException.UNKNOWN_EXCEPTION comes back when the id is not cached, so callers can tell
     * an error-free result from a missing one.
     */
    public static ClientException getResponseHeader(String transactionId) {
        ClientException exception;

        ServiceResult result = responseCache.get(transactionId);
        if (result == null) {
            Timber.tag("M1xWebServiceConsumer").e("Request header for transaction '" + transactionId + "' not found");
            exception = ClientException.UNKNOWN_EXCEPTION;
        } else {
            exception = result.getException();
        }
        return exception;
    }

    /**
     * Counts the queued rows. Returns 0 when there is no buffer or the count query returns no row.
     */
    public static long getOutboundBufferSize() {
        long size = 0;
        if (outboundBuffer != null) {
            Cursor cursor = outboundBuffer.database.rawQuery("SELECT COUNT(*) FROM Submit_Requests", new String[0]);
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getLong(0);
            } else {
                Timber.tag("M1xBufferHelper").e("Problem getting the outbound buffer size");
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * Returns the "created" field of the body header when the result has one, otherwise that of
     * the response header, and an empty string for an unknown id.
     */
    public static String getTransactionTag(String transactionId) {
        String tag;
        ServiceResult result = responseCache.get(transactionId);
        if (result == null) {
            Timber.tag("M1xWebServiceConsumer").e("Request header for transaction '" + transactionId + "' not found");
            tag = "";
        } else {
            tag = result.body == null ? result.header.created : result.body.created;
        }
        return tag;
    }

    /**
     * Returns the host to be used.
     * When every host has problems, the connection details are fetched again; if that fails the
     * problems of the service's hosts are reset.
     */
    public static M1xWebServiceConnectionDetails selectConnectionDetails(String service, RequestHeader requestHeader) {
        // getHost returning null means no usable host for the service. The connection details are
        // fetched again first. If that fails, the service's problem marks and selected host are
        // cleared so every host can be tried again.
        M1xWebServiceConnectionDetails connection = connectionRouter.getHost(service);
        if (connection == null) {
            Timber.tag("M1xWebServiceConsumer").w("We have problems with all hosts");
            if (!fetchConnectionDetails(service, requestHeader)) {
                M1xWebServiceConnectionRouter router = connectionRouter;
                synchronized (router) {
                    String key = service.toLowerCase(Locale.US);
                    List<M1xWebServiceConnectionDetails> list = router.hosts.get(key);
                    if (list != null) {
                        // updateHosts adds and removes a service in both maps together, so a
                        // service with a host list also has a BitSet here.
                        router.hostsWithProblems.get(key).clear();
                        router.selectedHosts.remove(key);
                    } else {
                        Timber.tag("M1xWebServiceRouter").w("Service '" + key + "' not found");
                    }
                }
            }
            connection = connectionRouter.getHost(service);
            if (connection == null) {
                Timber.tag("M1xWebServiceConsumer").v(M1xWebServiceConsumer.connectionRouter.toString());
                Timber.tag("M1xWebServiceConsumer").e("No host available for %s", service);
            }
        }
        return connection;
    }

    /**
     * Adds "M1xLogging" to the application names so its hosts are fetched with the others. The M1x
     * version is restored from preferences, with libraryVersion as the default.
     */
    public static synchronized void initWithLogging(Context context, NamedEndpoint handler,
                                                   String[] applications, String environment) {
        String[] newApplications = Arrays.copyOf(applications, applications.length + 1);
        newApplications[applications.length] = "M1xLogging";
        initialise(context, handler, newApplications, environment, null, null,
                PreferenceManager.getDefaultSharedPreferences(context).getInt("M1xVersion", libraryVersion),
                false, null);
    }

    /**
     * Initialises the library; it must be called once, before any other call.
     * The application context of the given context is kept.
     */
    public static synchronized void initialise(Context context, NamedEndpoint handler,
                                              String[] applications, final String environment,
                                              M1xWebServiceUser user,
                                              M1xWebServiceConnectionRouter router, int version,
                                              boolean needsInit, String[] applicationNames) {
        // A second call only logs an error and changes nothing, so the first environment, handler
        // and application names stay in effect.
        if (initialised) {
            Timber.tag("M1xWebServiceConsumer").e("Library has already been initialised.");
            return;
        }
        appContext = context.getApplicationContext();

        initProviderUpdate(appContext);

        outboundBuffer = EOutboundBuffer.getInstance(context);
        transport = new ApiClient();
        m1xHandler = handler;

        m1xVersion = version;

        environmentName = environment;
        M1xWebServiceConsumer.appNames = applications;
        String versionName = null;
        // Starts with no user and no application list, so a login or restoreSession must follow
        // before any call with a generated header.
        M1xWebServiceConsumer.currentUser = null;
        M1xWebServiceConsumer.applications = null;
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // "N/A" is used when the package information cannot be read or has no version name.
        appVersionName = (versionName == null) ? "N/A" : versionName;

        // Hosts saved by fetchConnectionDetails for this environment are loaded, so calls can
        // resolve hosts without a new hand-shake.
        connectionRouter.loadFromFile(context, environment);

        boolean robolectric = false;
        try {
            Class.forName("org.robolectric.Robolectric");
            robolectric = true;
        } catch (ClassNotFoundException e) {
        }
        if (!robolectric) {
            ContextInitializer.initialize(context);
        }

        // Show logging only on debug builds
        debugMode = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        initialised = true;
    }


    /**
     * Creates a new current user from a saved user's id, password, domain, session key, token and
     * end time, and reloads the saved hosts.
     */
    public static void restoreSession(M1xWebServiceUser user) {
        setSession(user.id, user.password, user.domain, user.sessionKey, user.authToken, user.sessionEndDT);
    }

    public static void setSession(final String userId,
                                  final String password,
                                  final String domain,
                                  final String sessionKey,
                                  final String authToken,
                                  final String sessionEndDT) {
        Timber.tag("M1xWebServiceConsumer").v("Instantiate user %s@%s with session end time %s", userId, domain, sessionEndDT);
        // The fourth constructor argument is always empty here, and the user's session fields come
        // straight from the arguments.
        M1xWebServiceConsumer.currentUser = new M1xWebServiceUser(userId, password, domain, "", sessionKey, authToken, sessionEndDT);
        connectionRouter.loadFromFile(appContext, environmentName);
    }

    /**
     * Returns whether the transaction failed with an exception from the Coins source.
     */
    public static boolean isCoinsTransaction(String transactionId) {
        // True only when a cached result carries an exception whose source is exactly "Coins". A
        // missing entry is logged and gives false.
        boolean result = false;

        ServiceResult entry = responseCache.get(transactionId);
        if (entry != null) {
            ClientException exception = entry.getException();
            if (exception != null) {
                result = "Coins".equals(exception.source);
            }
        } else {
            Timber.tag("M1xWebServiceConsumer").e("Request header for transaction '" + transactionId + "' not found");
        }
        return result;
    }

    /**
     * Returns if the exception of the passed transactionId should be ignored
     */
    public static boolean shouldIgnoreException(String oaService, String oaOperation, String transactionId) {
        // Applies the handler chain to the cached exception. It gives false when the id is unknown
        // or its result has no exception.
        boolean result = false;
        ServiceResult entry = responseCache.get(transactionId);
        if (entry != null) {
            ClientException exception = entry.getException();
            if (exception != null) {
                result = handlerChain.shouldIgnore(oaService, oaOperation, exception);
            }
        } else {
            Timber.tag("M1xWebServiceConsumer").e("Request header for transaction '" + transactionId + "' not found");
        }
        return result;
    }

    /**
     * Verifies if there is an active and connected network.
     */
    public static boolean isNetworkAvailable() {
        // Returns false before initialise has set appContext. Otherwise it is true only when an
        // active network exists and reports itself connected.
        boolean isConnected = false;
        if (appContext == null) {
            Timber.tag("M1xWebServiceConsumer").e("The library has not been initialized");
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return isConnected;
    }


    /**
     * Success needs the response header's flag and, when a pass-through body header exists, that
     * flag as well. For example, a header with success true and a body with success false gives
     * false. An unknown id also gives false.
     */
    public static boolean isResponseSuccessful(String createdTransactionId) {
        final ServiceResult entry = responseCache.get(createdTransactionId);
        boolean result;
        if (entry == null) {
            Timber.tag("M1xWebServiceConsumer").e("Request header for transaction '" + createdTransactionId + "' not found");
            result = false;
        } else {
            result = entry.header.success;
            if (entry.body != null) {
                result = result & entry.body.success;
            }
        }

        return result;
    }

}
