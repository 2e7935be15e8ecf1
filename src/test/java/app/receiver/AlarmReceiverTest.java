/*
 * Delivers one alarm intent to AlarmReceiver and checks, through Robolectric's record of started
 * services, that CrmFetchUpdatesService is the next service started.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.braletix.mobile.crm.service.CrmFetchUpdatesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmReceiverTest {

    @Test
    public void eachAlarmTickStartsTheUpdateService() {
        Application app = RuntimeEnvironment.getApplication();

        // The receiver is called directly with an intent whose action is
        // BaseApplication.alarmAction; no broadcast registration is involved.
        new AlarmReceiver().onReceive(app, new Intent(BaseApplication.alarmAction));

        assertEquals(CrmFetchUpdatesService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
