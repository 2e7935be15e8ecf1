/*
 * Immutable configuration value with a version, key, value and group, plus an optional hint,
 * description and subgroup.
 */
package app.search2;

public class ConfigValue {
    public final int version;   // version
    public final String key;    // key
    public final String value;    // value
    public final String hint;    // hint
    public final String description;    // description
    public final String group;    // group
    public final String subGroup;

    /**
     * The short form leaves hint, description and subGroup null.
     */
    public ConfigValue(int version, String key, String value, String group) {
        this.version = version;
        this.key = key;
        this.value = value;
        this.hint = null;
        this.description = null;
        this.group = group;
        this.subGroup = null;
    }

    public ConfigValue(int version, String key, String value, String hint, String description,
                       String group, String subGroup) {
        this.version = version;
        this.key = key;
        this.value = value;
        this.hint = hint;
        this.description = description;
        this.group = group;
        this.subGroup = subGroup;
    }

    /**
     * Compares only version, key, value and group, ignoring hint, description and subGroup; key,
     * value and group must be non-null here, or a NullPointerException is thrown.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigValue)) {
            return false;
        }

        final ConfigValue that = (ConfigValue) o;

        if (version != that.version) {
            return false;
        }
        if (!key.equals(that.key)) {
            return false;
        }
        if (!value.equals(that.value)) {
            return false;
        }
        return group.equals(that.group);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal values hash alike.
        int result = version;
        result = 31 * result + key.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + group.hashCode();
        return result;
    }

}
