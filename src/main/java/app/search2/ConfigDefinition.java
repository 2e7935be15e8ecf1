/*
 * Immutable description of a configuration setting: a code, a data type name and a default value
 * kept as a string.
 */
package app.search2;

public class ConfigDefinition {
    public final String code;    // key
    public final String dataType;
    public final String defaultValue;    // string value

    public ConfigDefinition(String code, String dataType, String defaultValue) {
        this.code = code;
        this.dataType = dataType;
        this.defaultValue = defaultValue;
    }

    /**
     * Equality and the hash use code alone, so two definitions with the same code but a different
     * type or default count as one; code must be non-null, and subclasses never compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ConfigDefinition.class != o.getClass()) {
            return false;
        }

        ConfigDefinition that = (ConfigDefinition) o;

        return code.equals(that.code);

    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return "ConfigDefinition{"
                + "code='" + code + '\''
                + ", dataType='" + dataType + '\''
                + ", defaultValue='" + defaultValue + '\''
                + '}';
    }
}
