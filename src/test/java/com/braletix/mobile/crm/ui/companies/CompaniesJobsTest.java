package com.braletix.mobile.crm.ui.companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braletix.mobile.crm.CrmTestSupport;
import com.braletix.mobile.crm.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompaniesJobsTest {

    private CrmTestSupport crm;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        crm = CrmTestSupport.start();
        main = crm.loginAndDownload();
    }

    @After
    public void tearDown() {
        crm.stop();
    }

    private CompaniesFragment companies() {
        main.drawerHelper.navigateTo(1);
        crm.idle();
        return (CompaniesFragment) main.getSupportFragmentManager().findFragmentById(app.res.ViewIds.mcm_activity_content);
    }

    @Test
    public void browse() {
        CompaniesFragment list = companies();
        assertEquals(2, list.adapter.getItemCount());
    }
}
