/*
 * Holds a copy of a web-service user's session details together with a base URL and an app name,
 * and builds addresses for one remote file from them. The constructor copies the domain, session,
 * credential and token fields from the user and takes the transaction prefix from the caller's
 * name. buildBaseUrl joins the base URL and the domain, and toString returns that path.
 * buildTransactionUri builds a query URI with a new random transaction id on each call. Equality
 * and hashing use only the base URL and the domain, and subclasses extend both URL builders.
 */
package com.belroren.comms;

import android.net.Uri;

import com.belroren.comms.model.M1xWebServiceUser;

import app.m1x.consumer.Named;

import java.io.Serializable;
import java.util.Random;

public abstract class M1xAbstractRemoteFile implements Serializable {
    public static final long serialVersionUID = 1L;

    public String baseUrl;
    public String appName;
    public String baseTransactionid;
    public String domain;
    public String sessionId;
    public String sessionEndDT;
    public String userId;
    public String password;
    public String authToken;

    public M1xAbstractRemoteFile(M1xWebServiceUser user, Named caller, String baseUrl, String appName) {
        super();
        this.baseUrl = baseUrl;
        this.appName = appName;
        // The caller's name becomes the prefix of every transaction id that buildTransactionUri
        // creates.
        this.baseTransactionid = caller.getName();
        this.domain = user.domain;
        this.sessionId = user.sessionKey;
        this.sessionEndDT = user.sessionEndDT;
        this.userId = user.id;
        this.password = user.password;
        this.authToken = user.authToken;
    }

    public String buildBaseUrl() {
        return baseUrl + "/" + domain;
    }

    public Uri buildTransactionUri() {
        Random random = new Random();
        // The prefix is followed by a random int in hex, so each call usually yields a new id;
        // with prefix "Upload", 255 gives "Upload-ff" and -1 gives "Upload-ffffffff".
        String transactionid = baseTransactionid + "-" + Integer.toHexString(random.nextInt());

        // The URI is built from baseUrl alone, not from the buildBaseUrl path, so the domain
        // travels as a query parameter; startByte is always 0.
        return Uri.parse(baseUrl)
                .buildUpon()
                .appendQueryParameter("startByte", String.valueOf(0))
                .appendQueryParameter("appName", appName)
                .appendQueryParameter("authToken", authToken)
                .appendQueryParameter("transactionId", transactionid)
                .appendQueryParameter("domain", domain)
                .build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof M1xAbstractRemoteFile)) return false;

        M1xAbstractRemoteFile that = (M1xAbstractRemoteFile) o;

        // Two files are equal when baseUrl and domain are each equal or both null; the session,
        // user, token and app fields play no part.
        return !(baseUrl != null ? !baseUrl.equals(that.baseUrl) : that.baseUrl != null) && !(domain != null ? !domain.equals(that.domain) : that.domain != null);

    }

    @Override
    public int hashCode() {
        int result = baseUrl != null ? baseUrl.hashCode() : 0;
        // Combines the same two fields that equals compares, with null counted as 0, so equal
        // objects hash alike.
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return buildBaseUrl();
    }
}
