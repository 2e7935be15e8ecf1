/*
 * Adds a document id and type to a remote file. The base path gains "/type/id", and the
 * transaction URI gains fileName and fileType parameters on top of the superclass's query.
 * Equality and hashing extend the superclass's baseUrl and domain check with the type and the id.
 */
package com.belroren.comms;

import android.net.Uri;

import com.belroren.comms.model.M1xWebServiceUser;

import app.m1x.consumer.Named;

import java.util.Random;

public final class M1xRemoteDocument extends M1xAbstractRemoteFile {
    public static final long serialVersionUID = 1L;

    public String remoteId;
    public String remoteType;

    public M1xRemoteDocument(M1xWebServiceUser user, Named caller, String baseUrl, String appName, String remoteId, String remoteType) {
        super(user, caller, baseUrl, appName);
        this.remoteId = remoteId;
        this.remoteType = remoteType;
    }

    @Override
    public String buildBaseUrl() {
        // With baseUrl "B", domain "d", type "pdf" and id "42" the result is "B/d/pdf/42".
        return super.buildBaseUrl() + "/" + remoteType + "/" + remoteId;
    }

    @Override
    public Uri buildTransactionUri() {
        Random random = new Random();

        // The superclass URI already holds the random transaction id; this call only appends two
        // parameters, and String.valueOf turns a null type into "null".
        return super.buildTransactionUri().buildUpon()
                .appendQueryParameter("fileName", remoteId)
                .appendQueryParameter("fileType", String.valueOf(remoteType))
                .build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof M1xRemoteDocument)) return false;
        if (!super.equals(o)) return false;

        M1xRemoteDocument remoteDocument = (M1xRemoteDocument) o;

        // Runs after the superclass check, comparing type and id null-safely in the same way.
        return !(remoteType != null ? !remoteType.equals(remoteDocument.remoteType) : remoteDocument.remoteType != null) && !(remoteId != null ? !remoteId.equals(remoteDocument.remoteId) : remoteDocument.remoteId != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds type and then id into the superclass hash with the same multiplier, matching
        // equals.
        result = 31 * result + (remoteType != null ? remoteType.hashCode() : 0);
        result = 31 * result + (remoteId != null ? remoteId.hashCode() : 0);
        return result;
    }
}
