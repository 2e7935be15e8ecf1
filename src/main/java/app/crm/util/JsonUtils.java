package app.crm.util;

import org.json.JSONObject;

public final class JsonUtils {

    public static final Companion Companion = new Companion();

    private JsonUtils() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns null for a missing key or a JSON null, otherwise the value as text.
         */
        public String getNullableString(JSONObject json, String key) {
            return json.isNull(key) ? null : json.optString(key);
        }
    }
}
