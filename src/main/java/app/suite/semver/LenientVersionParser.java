package app.suite.semver;

import com.braletix.semver.Version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes up to three leading numbers, missing ones being 0, after an optional v: "2" is 2.0.0 and
 * "v2.3_beta+7" is 2.3.0 with pre-release "beta" and build "7". Anything after the numbers up to a
 * + is the pre-release, without its leading separator.
 */
public class LenientVersionParser implements VersionParserStrategy {

    public final Pattern pattern = Pattern.compile("^\\s*[vV]?(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?[-._ ]?([^+]*)(?:\\+(.*))?$");

    @Override
    public Version parse(String tag) {
        Matcher matcher = pattern.matcher(tag);
        if (!matcher.matches()) {
            return null;
        }
        try {
            return new Version(Integer.parseInt(matcher.group(1)),
                    matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2)),
                    matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3)),
                    matcher.group(4).trim(), matcher.group(5) == null ? "" : matcher.group(5).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
