/*
 * Shows an information screen: it sets its layout and titles the action bar with the application
 * name and an information subtitle. It opts out of session tracking, and its data hooks do
 * nothing: prepareCall is empty, fetchData returns null and handleEvent reports events as
 * unhandled.
 */
package com.belroren.mcommons.activity;

import android.os.Bundle;

import app.res.LayoutIds;
import app.res.StringRes;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import androidx.appcompat.app.ActionBar;

public class ApplicationInfoActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>>
        extends BaseActivity<T, U>
{
    @Override
    public boolean supportsSessionTracking()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.mcm_application_info_activity);

        ActionBar toolbar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so titles are set
        // only when one exists.
        if (toolbar != null)
        {
            toolbar.setTitle(application.getAppName());
            toolbar.setSubtitle(StringRes.information);
        }
    }

    @Override
    public void prepareCall(Object... args)
    {

    }

    @Override
    public CommunicationResult fetchData(Object... args)
    {
        return null;
    }

    @Override
    public boolean handleEvent(int eventCode, int typeCode, Object appData)
    {
        // Returning false leaves every event to whatever handles unhandled events.
        return false;
    }
}
