/*
 * Round-trips an Opportunity through toJson and Utils.parseOpportunity and checks the fields that
 * matter to the server. It also checks that a receiver registered through Utils for a content URI
 * hears a change only while it is registered.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.braletix.mobile.crm.model.Opportunity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void anOpportunityReadsBackAsTheServerGetsIt() throws Exception {
        Calendar day = Calendar.getInstance();
        // clear() drops the current time of day, so the start date is exactly midnight of the day
        // set below and compares exactly after the round trip.
        day.clear();
        day.set(2024, Calendar.MARCH, 5);
        // The arguments are positional. Those checked below are the number, the name, company ref
        // 12, seq 56, the value, the start millis, the null end date, tender T1 and the flag that
        // reads back as isMy.
        Opportunity sent = new Opportunity(-1, "ref-1", "P100", "Bridge", "D1", "", "", 12, "", 34, "", 56,
                "desc", "OPEN", "SUB", "50", "WEB", "MS", 1500.5, 900, day.getTimeInMillis(), null, null, null,
                null, null, 3, "WG", "SG", "S2", "S3", "L1", "T1", "C1", "Rep", "7", true, false);

        Opportunity read = Utils.parseOpportunity(sent.toJson(), true);

        assertEquals("P100", read.pijNum);
        assertEquals("Bridge", read.pijName);
        assertEquals(12, read.cimIntRef);
        assertEquals(56, read.ppcSeq);
        assertEquals(1500.5, read.pijValue, 0);
        assertEquals(Long.valueOf(day.getTimeInMillis()), read.startDate);
        // A null end date comes back as null, not as zero.
        assertEquals(null, read.endDate);
        assertEquals("T1", read.tenderNo);
        assertTrue(read.isMy);
    }

    @Test
    public void aUriReceiverHearsChangesOnlyUntilItIsUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.belroren.mcommons/current_location");
        final AtomicInteger calls = new AtomicInteger();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calls.incrementAndGet();
            }
        };

        Utils.registerUriReceiver(context, receiver, uri);
        Utils.notifyContentChanged(context, uri);
        // Idling the main looper delivers the first notification before unregistering. The second
        // one, sent after unregistering, must not arrive, so the count stays at 1.
        shadowOf(Looper.getMainLooper()).idle();
        Utils.unregisterUriReceiver(context, receiver);
        Utils.notifyContentChanged(context, uri);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls.get());
    }
}
