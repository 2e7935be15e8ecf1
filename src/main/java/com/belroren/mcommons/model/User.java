/*
 * Extends the web service user with the login KCO, the available companies, personnel data,
 * security details and password rules. The constructor replaces null companies, personnel data and
 * security details with an empty list or the EMPTY instances, and deserialization does the same
 * for security details.
 */
package com.belroren.mcommons.model;

import android.text.TextUtils;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A user authenticated by the M1X web service.
 */
public class User extends M1xWebServiceUser implements Serializable {

    public static final long serialVersionUID = 4L;

    /**
     * The user KCO used to login to M1X.
     */
    public int kco;

    /**
     * The constructor does not set it, so it starts null and getDisplayName falls back past it.
     */
    public String name;

    /**
     * The companies available to this user.
     */
    public List<Company> kcos;
    /**
     * The default KCO if this user used to login to M1X.
     */
    public int defaultKco;

    public PersonnelData personnelData;

    public SecurityDetails securityDetails;

    public UserPasswordRules userPasswordRules;

    public User(int kco, String userId, String username, String password, String serviceName, String serviceUrl, String serviceLanguage, List<Company> kcos, int defaultKco, PersonnelData data, SecurityDetails details) {
        super(userId, username, password, "", serviceName, serviceUrl, serviceLanguage);
        this.kco = kco;
        this.kcos = Collections.emptyList();
        this.personnelData = PersonnelData.EMPTY;
        this.securityDetails = SecurityDetails.EMPTY;
        this.kcos = kcos == null ? Collections.<Company>emptyList() : kcos;
        this.defaultKco = defaultKco;
        this.personnelData = data == null ? PersonnelData.EMPTY : data;
        this.securityDetails = details == null ? SecurityDetails.EMPTY : details;
        // Password rules start null, and nothing in this class sets them.
        this.userPasswordRules = null;
    }

    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        // always perform the default de-serialization first
        aInputStream.defaultReadObject();
        if (this.securityDetails == null) {
            // fall back when the stream had no security details
            this.securityDetails = SecurityDetails.EMPTY;
        }
    }

    /**
     * Returns the first non-empty value of name, personnel number and id; with name null and
     * prPersno "" the id is returned.
     */
    public String getDisplayName() {
        String displayName = this.name;
        if (TextUtils.isEmpty(displayName)) {
            displayName = personnelData.prPersno;
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = id;
        }
        return displayName;
    }

    @Override
    public String toString() {
        // Leaves out the inherited credentials, the name and the security details.
        return "User{" +
                "kco=" + kco +
                ", kcos=" + kcos +
                ", defaultKco=" + defaultKco +
                ", personnelData=" + personnelData +
                '}';
    }

}
