/*
 * Holds a user's security level, prime group and group memberships, built directly or from a JSON
 * object. Groups are kept in a case-insensitive sorted set that includes the prime group whenever
 * it is non-empty. Equality and hashing use only the level and the prime group, compared ignoring
 * case.
 */
package com.belroren.mcommons.model;

import android.text.TextUtils;

import com.belroren.mcommons.controller.datahandling.Preferences;

import app.log.Logger;
import app.util.common.text.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent the security details.
 */
public class SecurityDetails implements Serializable {

    public static final long serialVersionUID = 3L;

    /**
     * Shared value with no prime group, no groups and level -1.
     */
    public static final SecurityDetails EMPTY = new SecurityDetails("", Collections.emptyList(), -1);

    public final String primeGroup;
    public final Set<String> groups;

    public final int securityLevel;

    public SecurityDetails(String primeGroup, List<String> groups, int securityLevel) {
        Preferences.requireNonNull(primeGroup);
        Preferences.requireNonNull(groups);
        this.primeGroup = primeGroup;
        // A case-insensitive TreeSet collapses groups that differ only in case and keeps the first
        // spelling added. Groups ["sales", "hr"] with prime group "SALES" end up as {"hr",
        // "sales"}.
        this.groups = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        this.securityLevel = securityLevel;
        this.groups.addAll(groups);
        if (!TextUtils.isEmpty(primeGroup)) {
            this.groups.add(primeGroup); // add the prime group to the supported values
        }
    }

    /**
     * A missing or null sur_primegroup leaves the prime group empty. A JSONException is logged,
     * not thrown, and groups are added only at the end, so any failure leaves the group list
     * empty. A missing su-security keeps level -1 along with whatever prime group was already
     * read.
     */
    public static SecurityDetails fromJson(JSONObject json) {
        String primeGroup = "";
        List<String> groups = new ArrayList<>();
        int security = -1;
        try {
            if (!json.isNull("sur_primegroup")) {
                primeGroup = json.getString("sur_primegroup");
            }
            security = json.getInt("su-security");
            JSONArray grArray = json.optJSONArray("su-group");
            String[] grStrings;
            if (grArray == null || grArray.length() == 0) {
                grStrings = new String[0];
            } else {
                int length = grArray.length();
                grStrings = new String[length];
                for (int i = 0; i < length; i++) {
                    grStrings[i] = grArray.getString(i);
                }
            }
            groups.addAll(Arrays.asList(grStrings));
        } catch (JSONException e) {
            Logger.error("SecurityDetails", "Error parsing ", e);
        }
        return new SecurityDetails(primeGroup, groups, security);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SecurityDetails)) return false;
        SecurityDetails that = (SecurityDetails) o;
        if (securityLevel != that.securityLevel) return false;
        return primeGroup.equalsIgnoreCase(that.primeGroup);
        // we do not use the groups in equality
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with the prime group hashed without regard to
        // case.
        int result = StringUtils.hashIgnoreCase(primeGroup);
        result = 31 * result + securityLevel;
        return result;
    }

    @Override
    public String toString() {
        return "SecurityDetails{" +
                "primeGroup='" + primeGroup + '\'' +
                ", securityLevel=" + securityLevel +
                '}';
    }

}
