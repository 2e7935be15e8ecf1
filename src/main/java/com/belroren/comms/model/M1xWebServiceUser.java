/*
 * Holds one web-service login's credentials and session data, plus a mutable validity flag and the
 * last error code. The constructor marks the user valid only when both the session key and the
 * session end time are non-empty. invalidate clears that flag and records why. isSessionExpired
 * parses the stored end time with the consumer's parser and compares it with the current clock.
 */
package com.belroren.comms.model;

import app.m1x.consumer.M1xWebServiceConsumer;

import java.io.Serializable;
import java.util.Date;

public class M1xWebServiceUser implements Serializable
{
    public static final long serialVersionUID = 1L;

    public final String id;
    public final String password;
    public final String domain;
    public final String role;
    public final String sessionKey;
    public final String authToken;
    public final String sessionEndDT;

    public boolean valid;
    public int lastErrorCode;

    public M1xWebServiceUser(
            String id,
            String password,
            String domain,
            String role,
            String sessionKey,
            String authToken,
            String sessionEndDt
    )
    {
        this.id = id;
        this.password = password;
        this.domain = domain;
        this.role = role;
        this.sessionKey = sessionKey;
        this.authToken = authToken;
        this.sessionEndDT = sessionEndDt;
        // Validity comes only from the session fields, so a user built with an empty key or end
        // time starts invalid; a null key or end time makes hasSessionData throw
        // NullPointerException.
        this.valid = hasSessionData();
    }

    public boolean hasSessionData()
    {
        return (!sessionKey.isEmpty() && !sessionEndDT.isEmpty());
    }

    public void invalidate(int code)
    {
        this.valid = false;
        // The code is kept after the flag is cleared, so callers can read the last failure reason.
        this.lastErrorCode = code;
    }

    public boolean isSessionExpired()
    {
        Date sessionEnd = M1xWebServiceConsumer.parseDate(sessionEndDT);
        if (sessionEnd != null)
        {
            Date now = new Date();
            return now.after(sessionEnd);
        }
        // An end time that parseDate cannot turn into a Date counts as not expired rather than
        // expired.
        return false;
    }
}
