package app.suite.semver;

import com.braletix.semver.Version;

/**
 * Reads a version from text; null when the text does not have the form it reads.
 */
public interface VersionParserStrategy {

    Version parse(String tag);

}
