/*
 * Attaches a NumberTextWatcher to an EditText and checks the text it writes back after each
 * setText. Thousands are grouped with commas, and a typed fraction is kept as typed, trailing
 * zeros included.
 */
package app.formatting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberTextWatcherTest {

    @Test
    public void groupsThousandsAndKeepsTypedFractionZeros() {
        EditText value = new EditText(RuntimeEnvironment.getApplication());
        value.addTextChangedListener(new NumberTextWatcher(value));

        value.setText("1234567");
        assertEquals("1,234,567", value.getText().toString());

        // The trailing zero of .50 survives; it is not trimmed to .5.
        value.setText("1234.50");
        assertEquals("1,234.50", value.getText().toString());
    }

    /** Where the locale groups with '.', the typed decimal point still reads as one. */
    @Test
    public void keepsTheDecimalPointWhereTheLocaleGroupsWithADot() {
        // The default locale is shared by the whole process. It is put back in finally, even when
        // an assertion fails, so later tests don't run under the German locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            EditText value = new EditText(RuntimeEnvironment.getApplication());
            value.addTextChangedListener(new NumberTextWatcher(value));

            value.setText("1234.5");
            // Under Locale.GERMANY the output still groups with ',' and not with the locale's '.'.
            assertEquals("1,234.5", value.getText().toString());
            value.setText("1234");
            assertEquals("1,234", value.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
