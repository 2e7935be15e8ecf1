// Stand-in for MSAL's com.microsoft.identity.common.internal.cache.SchemaUtil: the displayable id
// of an account from its token claims.
package com.microsoft.identity.common.internal.cache;

import java.util.Map;

public final class SchemaUtil {

    public static final String MISSING_FROM_THE_TOKEN_RESPONSE = "Missing from the token response";

    private SchemaUtil() {
    }

    /** preferred_username, else upn, else email, else the "missing" text. */
    public static String getDisplayableId(Map<String, String> claims) {
        for (String claim : new String[]{"preferred_username", "upn", "email"}) {
            String value = claims == null ? null : claims.get(claim);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return MISSING_FROM_THE_TOKEN_RESPONSE;
    }
}
