/*
 * Runs a CursorLoaderBase subclass through one load, a change notification on its URI and a reset,
 * and checks which cursors are delivered and which are closed. The subclass writes its load count
 * into a one-column cursor and runs background work on the calling thread, so idling the main
 * looper is enough for each delivery to arrive.
 */
package app.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CursorLoaderBaseTest {

    private static final Uri URI = Uri.parse("content://test/notes");

    /**
     * Each load returns a new one-row cursor holding the running load count, 1 on the first load
     * and 2 on the reload.
     */
    static class NotesLoader extends CursorLoaderBase {
        int loads;

        NotesLoader(Context context) {
            super(context, URI);
        }

        @Override
        public Cursor loadInBackground() {
            MatrixCursor cursor = new MatrixCursor(new String[]{"load"});
            cursor.addRow(new Object[]{++loads});
            return cursor;
        }

        @Override
        protected Executor getExecutor() {
            // The work runs inline on the calling thread, so a load has finished by the time the
            // main looper is idled.
            return Runnable::run;
        }
    }

    @Test
    public void deliversItsCursorAndReloadsWhenItsContentChanges() {
        Context context = RuntimeEnvironment.getApplication();
        NotesLoader loader = new NotesLoader(context);
        List<Cursor> delivered = new ArrayList<>();
        loader.registerListener(0, (l, cursor) -> delivered.add(cursor));

        loader.startLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());

        // A change notified on the loader's URI makes it load again. The loader delivers the
        // second cursor and closes the first one it replaced.
        context.getContentResolver().notifyChange(URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, delivered.size());
        assertTrue(delivered.get(0).isClosed());
        assertFalse(delivered.get(1).isClosed());

        // Reset closes the cursor the loader still holds, which is the one it delivered last.
        loader.reset();
        assertTrue(delivered.get(1).isClosed());
    }
}
