/*
 * Carries the credentials, session and client details sent with each service request, plus an
 * extras map for any other keys. It can be built field by field, from a user object, by copying
 * another header, or by parsing JSON, and toJson writes it back out. Both directions use the key
 * "authenticationToken" for authToken. isValid reports whether a session key and an end time are
 * both set.
 */
package app.m1x.client.model;

import android.util.ArrayMap;

import com.belroren.comms.model.M1xWebServiceUser;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class RequestHeader implements Cloneable {

    public String password;
    public String authToken;
    public String sessionKey;
    public String userId;
    public String domain;

    public String role;
    public final String applicationName;
    public final String applicationVersion;
    public String sessionEndDT;
    public final String clientDT;
    public String transactionId;
    public String logLevel;
    public boolean asynchronous;
    /**
     * Holds JSON keys that have no named field. Every constructor creates it empty, so the copy
     * constructor does not carry the source's extras over.
     */
    public final Map<String, String> extras;

    public boolean hasSessionEnd() {
        return sessionEndDT != null && !sessionEndDT.isEmpty();
    }

    /**
     * A header is valid once it carries a session: a session key and its end time.
     */
    public boolean isValid() {
        // Example: sessionKey "abc" with sessionEndDT "" gives false, since hasSessionEnd rejects
        // empty strings as well as null.
        return sessionKey != null && !sessionKey.isEmpty() && hasSessionEnd();
    }

    @Override
    public String toString() {
        return "M1xWebServiceRequestHeader{" +
                "appName='" + applicationName + '\'' +
                ", domain='" + domain + '\'' +
                ", transactionId='" + transactionId + '\'' +
                '}';
    }

    /**
     * Primary constructor that the user and copy constructors delegate to; it creates the empty
     * extras map.
     */
    public RequestHeader(
            String applicationName,
            String applicationVersion,
            String userId,
            String password,
            String sessionKey,
            String authToken,
            String domain,
            String role,
            String clientDT,
            String sessionEndDT,
            String transactionId,
            String logLevel,
            boolean asynchronous) {
        this.applicationName = applicationName;
        this.applicationVersion = applicationVersion;
        this.userId = userId;
        this.password = password;
        this.sessionKey = sessionKey;
        this.authToken = authToken;
        this.domain = domain;
        this.role = role;
        this.clientDT = clientDT;
        this.sessionEndDT = sessionEndDT;
        this.transactionId = transactionId;
        this.logLevel = logLevel;
        this.asynchronous = asynchronous;
        this.extras = new ArrayMap<>();
    }

    public RequestHeader(
            String applicationName,
            String applicationVersion,
            M1xWebServiceUser user,
            String clientDT,
            String transactionId
    ) {
        // Takes credentials and session from the user, with log level fixed at "PRODUCTION" and
        // asynchronous false.
        this(
                applicationName,
                applicationVersion,
                user.id,
                user.password,
                user.sessionKey,
                user.authToken,
                user.domain,
                user.role,
                clientDT,
                user.sessionEndDT,
                transactionId,
                "PRODUCTION",
                false
        );
    }

    public RequestHeader(RequestHeader header) {
        this(
                header.applicationName,
                header.applicationVersion,
                header.userId,
                header.password,
                header.sessionKey,
                header.authToken,
                header.domain,
                header.role,
                header.clientDT,
                header.sessionEndDT,
                header.transactionId,
                header.logLevel,
                header.asynchronous
        );
    }

    public RequestHeader(String json) throws JSONException {
        // getString throws JSONException for any required key that is missing, so parsing fails as
        // a whole rather than leaving fields unset.
        JSONObject jsonObject = new JSONObject(json);

        applicationName = jsonObject.getString("applicationName");
        applicationVersion = jsonObject.getString("applicationVersion");
        userId = jsonObject.getString("userId");
        password = jsonObject.getString("password");
        // Only this key and role, logLevel and asynchronous are optional; authToken becomes an
        // empty string when it is absent.
        authToken = jsonObject.optString("authenticationToken");
        sessionKey = jsonObject.getString("sessionKey");
        domain = jsonObject.getString("domain");
        clientDT = jsonObject.getString("clientDT");
        sessionEndDT = jsonObject.getString("sessionEndDT");
        transactionId = jsonObject.getString("transactionId");
        role = jsonObject.optString("role", "");
        logLevel = jsonObject.optString("logLevel", "PRODUCTION");
        asynchronous = jsonObject.optBoolean("asynchronous", false);

        // Removing the mapped keys keeps them out of extras. role, logLevel and asynchronous are
        // not removed, so after parsing they also appear in extras.
        jsonObject.remove("applicationName");
        jsonObject.remove("applicationVersion");
        jsonObject.remove("userId");
        jsonObject.remove("password");
        jsonObject.remove("authenticationToken");
        jsonObject.remove("sessionKey");
        jsonObject.remove("domain");
        jsonObject.remove("clientDT");
        jsonObject.remove("sessionEndDT");
        jsonObject.remove("transactionId");

        this.extras = new ArrayMap<>();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            this.extras.put(key, jsonObject.getString(key));
        }
    }


    public String toJson() throws JSONException {
        try {

            JSONObject jsonObject = new JSONObject();
            // Extras are written first so that the named fields below overwrite any extra with the
            // same key.
            for (Map.Entry<String, String> entry : this.extras.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            // JSONObject.put drops a null field, which also removes a same-named extra written
            // above.
            jsonObject.put("applicationName", this.applicationName);
            jsonObject.put("applicationVersion", this.applicationVersion);
            jsonObject.put("userId", this.userId);
            jsonObject.put("password", this.password);
            jsonObject.put("sessionKey", this.sessionKey);
            jsonObject.put("authenticationToken", this.authToken);
            jsonObject.put("domain", this.domain);
            jsonObject.put("role", this.role);
            jsonObject.put("clientDT", this.clientDT);
            jsonObject.put("sessionEndDT", this.sessionEndDT);
            jsonObject.put("transactionId", this.transactionId);
            jsonObject.put("logLevel", this.logLevel);
            jsonObject.put("asynchronous", this.asynchronous);


            return jsonObject.toString();


        } catch (Throwable thrown) {
            // Any failure, including the checked JSONException, propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
