/*
 * Fragment hosted by SessionCheckActivity that handles no events and exposes the host's
 * application cast to CrmApplication.
 */
package app.crm.screens;

import com.braletix.mobile.crm.CrmApplication;

import app.base.BaseFragment;

public class CrmAppHelper extends BaseFragment<SessionCheckActivity> {
    @Override
    public boolean handleEvent(int i, int i1, Object o) {
        return false;
    }

    public CrmApplication getCrmApplication() {
        return (CrmApplication) host.getApplication();
    }
}
