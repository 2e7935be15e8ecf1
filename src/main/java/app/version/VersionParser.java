/*
 * Parses tags such as "v2.5.1SP3-1/2/3" into a Version built from major, minor, incremental and SP
 * number. It returns null for any tag the pattern rejects. The trailing date is matched but
 * dropped.
 */
package app.version;

import app.suite.semver.VersionParserStrategy;

import com.braletix.semver.Version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionParser implements VersionParserStrategy {

    public final Pattern pattern = Pattern.compile("^[vV]?(0|\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:SP(\\d+))?(?:-(\\d+/\\d+/\\d+))?$");

    @Override
    public Version parse(String tag) {
        Matcher matcher = pattern.matcher(tag);
        if (!matcher.matches()) {
            return null;
        }

        // Groups 1 and 2 are mandatory in the pattern, so only the incremental and SP defaults
        // ever apply; "2.5" yields 2, 5, 0 and an empty extra part.
        String majorPart = "1";
        String minorPart = "0";
        String incrementalPart = "0";
        String extraPart = "";

        String match = matcher.group(1);
        if (match != null) {
            majorPart = match;
        }
        match = matcher.group(2);
        if (match != null) {
            minorPart = match;
        }
        match = matcher.group(3);
        if (match != null) {
            incrementalPart = match;
        }
        match = matcher.group(4);
        if (match != null) {
            extraPart = match;
        }
        // This match is date part.
        matcher.group(5);

        // Digit runs beyond the int range make parseInt throw NumberFormatException.
        return new Version(Integer.parseInt(majorPart), Integer.parseInt(minorPart), Integer.parseInt(incrementalPart), "", extraPart);
    }
}
