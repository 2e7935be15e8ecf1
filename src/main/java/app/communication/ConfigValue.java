package app.communication;

import java.util.HashMap;
import java.util.Map;

/**
 * A configuration code with its stored values: the definition's default and the values set for
 * the user, per job, for the company and for the group.
 */
public class ConfigValue {

    public final String code;

    public String userValue;

    public final String defaultValue;

    public String companyValue;

    public String groupValue;

    /**
     * The values set per job, by job code.
     */
    public final Map<String, String> jobValues = new HashMap<>();

    public ConfigValue(String code, String userValue, String defaultValue, String companyValue,
                       String groupValue) {
        this.code = code;
        this.userValue = userValue;
        this.defaultValue = defaultValue;
        this.companyValue = companyValue;
        this.groupValue = groupValue;
    }

    /**
     * The most specific value set: the user's, else the company's, else the group's, else the
     * definition's default, else the given default.
     */
    public String getValue(String defaultValue) {
        if (userValue != null) {
            return userValue;
        }
        if (companyValue != null) {
            return companyValue;
        }
        if (groupValue != null) {
            return groupValue;
        }
        return this.defaultValue != null ? this.defaultValue : defaultValue;
    }
}
