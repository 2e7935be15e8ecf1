/*
 * Checks that escapeLikePattern wraps the text in % and backslash-escapes every %, _ and backslash
 * inside it.
 */
package app.formatting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtils2Test {

    @Test
    public void aSearchTextMatchesItsOwnWildcardsLiterally() {
        assertEquals("%50\\%\\_a\\\\b%", DateUtils2.instance.escapeLikePattern("50%_a\\b"));
    }
}
