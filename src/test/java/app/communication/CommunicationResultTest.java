/*
 * Checks three small parts of the communication layer under Robolectric. A result that carries any
 * error reports failure. The request cache's store hides puts and removes until commit. A config
 * value resolves from the most specific level that is set, falling back to the caller's default.
 */
package app.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunicationResultTest {

    @Test
    public void aResultWithAnErrorFailsWhateverItsData() {
        CommunicationResult<Boolean> result = new CommunicationResult<>(Boolean.TRUE,
                Collections.singletonList(new CommunicationError()));

        // The TRUE data makes no difference here: the error in the list alone makes isSuccess
        // false. A CommunicationError built with no arguments carries
        // DataException.EXCEPTION_COMMUNICATION as its code.
        assertFalse(result.isSuccess());
        assertEquals(DataException.EXCEPTION_COMMUNICATION, result.getErrors().get(0).errorCode);
    }

    @Test
    public void cachedErrorsOfARequestShowOnlyAfterCommit() {
        RequestCache cache = new RequestCache();
        List<DataException> errors = Collections.<DataException>singletonList(new CommunicationError());

        // The put is staged, so get returns the null default until commit. The remove below is
        // staged the same way, and the entry only disappears at the second commit.
        cache.store.put(7, errors);
        assertNull(cache.store.get(7, null));
        cache.store.commit();
        assertSame(errors, cache.store.get(7, null));

        cache.store.remove(7);
        cache.store.commit();
        assertNull(cache.store.get(7, null));
    }

    @Test
    public void configValuePrefersTheMostSpecificLevel() {
        // The fifth argument "30" wins over the third "10". A company value then wins over both,
        // and a user value over all. When nothing is set, the argument passed to getValue comes
        // back.
        ConfigValue value = new ConfigValue("TIMEOUT", null, "10", null, "30");
        assertEquals("30", value.getValue("5"));
        value.companyValue = "20";
        assertEquals("20", value.getValue("5"));
        value.userValue = "15";
        assertEquals("15", value.getValue("5"));
        assertEquals("5", new ConfigValue("X", null, null, null, null).getValue("5"));
    }
}
