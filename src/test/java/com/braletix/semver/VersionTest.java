/*
 * Checks Version.parse on each input form and on text it rejects: strict input keeps its
 * pre-release and build, an SP suffix becomes the build, short forms gain zero parts, and a word
 * throws IllegalArgumentException.
 */
package com.braletix.semver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Version.parse tries the strict, the M1x and the lenient parser in turn.
 */
public class VersionTest {

    @Test
    public void strictFormKeepsPreReleaseAndBuild() {
        Version version = Version.parse("1.2.3-beta.1+exp.7");

        assertEquals("1.2.3-beta.1+exp.7", version.toString());
    }

    @Test
    public void m1xFormTakesTheServicePackAsBuild() {
        Version version = Version.parse("v2.3.1SP4");

        assertEquals("2.3.1+4", version.toString());
        // 2.3 gives 2×10000 + 3×100 + 0 = 20300.
        assertEquals(20300, Version.parse("2.3").toInt());
    }

    @Test
    public void lenientFormFillsMissingParts() {
        assertEquals("7.0.0", Version.parse("7").toString());
        assertEquals("4.1.0-rc2", Version.parse("4.1_rc2").toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void textWithoutVersionIsRejected() {
        Version.parse("latest");
    }
}
