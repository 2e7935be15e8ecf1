/*
 * Holds an immutable semantic version: three non-negative numbers plus pre-release and
 * build-metadata strings. parse tries a strict, a plain and a lenient parser in that order and
 * keeps the first result that is not null. Ordering, equality and hashing use only major, minor
 * and patch, so 1.2.3-beta and 1.2.3 compare as equal. toString appends the two strings only when
 * they are non-empty.
 */
package com.braletix.semver;

import app.suite.semver.LenientVersionParser;
import app.suite.semver.StrictVersionParser;
import app.version.VersionParser;
import app.suite.semver.VersionParserStrategy;

import java.io.Serializable;
import java.util.Arrays;

public class Version implements Comparable, Serializable {

    public final int major;
    public final int minor;
    public final int patch;
    public final String preRelease;
    public final String buildMetadata;

    /**
     * Only negative numbers are rejected; both strings are stored as given, and toString calls
     * isEmpty on them.
     */
    public Version(int major, int minor, int patch, String preRelease, String buildMetadata) {
        if (major < 0 || minor < 0 || patch < 0) {
            throw new IllegalArgumentException("Invalid version values");
        }
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
        this.buildMetadata = buildMetadata;
    }

    /**
     * Order matters: the first parser returning non-null wins, and the later, looser ones are
     * tried only after a null. If all return null, the exception includes the input.
     */
    public static Version parse(String dependencyString) {
        Version version = null;
        for (VersionParserStrategy strategy : Arrays.asList(new StrictVersionParser(), new VersionParser(), new LenientVersionParser())) {
            version = strategy.parse(dependencyString);
            if (null != version) {
                break;
            }
        }
        if (null == version) {
            throw new IllegalArgumentException("The input '" + dependencyString + "' is not a valid version string");
        }
        return version;
    }

    @Override
    public int compareTo(Object o) {
        Version another = (Version)o;

        int comparisonResult = 0;

        if (this == another) {
            return 0;
        }
        else {
            comparisonResult = this.major - another.major;
            if (comparisonResult == 0) {
                comparisonResult = this.minor - another.minor;
                if (comparisonResult == 0) {
                    comparisonResult = this.patch - another.patch;
                }
            }
        }
        return comparisonResult;
    }

    /**
     * Packs two decimal digits per part, so 1.2.3 becomes 10203 and 2.10.0 becomes 21000. Any part
     * above 99 would overlap its neighbour, so it is rejected.
     */
    public int toInt(){
        if(this.major>99 || this.minor>99 || this.patch>99){
            throw new RuntimeException("Not possible to convert into a int, value are out of range");
        }
        return major*10000 + minor*100 + patch;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        else if (!(another instanceof Version)) {
            return false;
        }
        else {
            Version anotherVersion = (Version)another;
            if (major != anotherVersion.major) {
                return false;
            }
            else if (minor != anotherVersion.minor) {
                return false;
            }
            return patch == anotherVersion.patch;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starting from 0, the version 1.2.3 hashes to ((1 * 31) + 2) * 31 + 3 = 1026.
        int result = 0;
        result = prime * result + major;
        result = prime * result + minor;
        result = prime * result + patch;
        return result;
    }

    /**
     * <p>Get string representation of the semantic version</p>
     *
     * @return String
     */
    public String toString() {
        // For example, 1.0.0 with pre-release "rc.1" and build metadata "b7" gives
        // "1.0.0-rc.1+b7".
        StringBuilder versionString = new StringBuilder();
        String version = major + "." + minor + "." + patch;
        versionString.append(version);
        if (!preRelease.isEmpty()) {
            versionString.append("-").append(preRelease);
        }
        if (!buildMetadata.isEmpty()) {
            versionString.append("+").append(buildMetadata);
        }
        return versionString.toString();
    }
}
