/*
 * Matches the whole tag against the pattern and builds a Version from its groups. Any mismatch
 * gives null.
 */
package app.suite.semver;

import com.braletix.semver.Version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Semantic versioning 2.0.0: major.minor.patch without leading zeros, an optional -pre-release and
 * an optional +build metadata, e.g. "1.2.3-beta.1+exp".
 */
public class StrictVersionParser implements VersionParserStrategy {

    /**
     * Groups 1 to 3 are the numbers, 4 is the pre-release without its hyphen and 5 is the build
     * without its plus. Unmatched optional groups are null and become "".
     */
    public final Pattern pattern = Pattern.compile("^(0|[1-9]\\d*)\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)"
            + "(?:-((?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*)(?:\\.(?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*))*))?"
            + "(?:\\+([0-9a-zA-Z-]+(?:\\.[0-9a-zA-Z-]+)*))?$");

    @Override
    public Version parse(String tag) {
        Matcher matcher = pattern.matcher(tag);
        if (!matcher.matches()) {
            return null;
        }
        try {
            // Digits too large for an int, such as 99999999999.0.0, pass the pattern but fail
            // parseInt, which is caught to return null.
            return new Version(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                    Integer.parseInt(matcher.group(3)), matcher.group(4) == null ? "" : matcher.group(4),
                    matcher.group(5) == null ? "" : matcher.group(5));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
