/*
 * Checks the packaged manifest and resources. It confirms the launcher activity, that each
 * declared activity resolves, and the file provider's authority. It checks that the constants in
 * ViewIds, MenuIds and ThemeIds equal the generated R ids. It also confirms that layouts inflate
 * with the views, layout managers, ids and visibility that their code reads.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coinsglobal.crm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void manifestActivitiesResolveWithStartActivityAsLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // setPackage limits resolution to this app's own launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo start = pm.resolveActivity(launcher, 0);
        assertEquals("com.braletix.mobile.crm.ui.StartActivity", start.activityInfo.name);

        ActivityInfo[] activities = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The lower bound fails if the manifest comes back with only a few activities, without
        // pinning the exact count.
        assertTrue(activities.length >= 20);
        for (ActivityInfo info : activities) {
            // Each declared activity must resolve by its explicit class name. The name is the
            // failure message, so a failure says which activity is missing.
            assertNotNull(info.name, pm.resolveActivity(new Intent().setClassName(context, info.name), 0));
        }
        assertEquals("com.coinsglobal.crm.fileprovider",
                pm.resolveContentProvider("com.coinsglobal.crm.fileprovider", 0).authority);
    }

    @Test
    public void pinnedIdsKeepTheValuesTheCodeFixes() {
        // Each fixed constant must equal the id generated into R, so a resource change that shifts
        // an id fails here.
        assertEquals(ViewIds.viewPager, R.id.viewPager);
        assertEquals(ViewIds.mcm_menu_search, R.id.mcm_menu_search);
        assertEquals(MenuIds.mcm_search, R.menu.mcm_search);
        assertEquals(MenuIds.mcm_info, R.menu.mcm_info);
        assertEquals(ThemeIds.isPhone, R.bool.isPhone);
    }

    @Test
    public void layoutsInflateWithWhatTheirCodeNeeds() {
        // Inflated against AppTheme_NoActionBar with no parent, so the results come from the
        // layouts and the theme alone.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(themed);

        View activities = inflater.inflate(R.layout.company_activities_fragment, null);
        RecyclerView list = activities.findViewById(R.id.activities_list);
        // The list's layout manager comes from the layout XML: linear for the activities list and
        // a grid for the cards.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);

        View cards = inflater.inflate(R.layout.list_with_search_fragment, null);
        assertTrue(((RecyclerView) cards.findViewById(R.id.cardsRecyclerView)).getLayoutManager() instanceof GridLayoutManager);

        // These check the root view's id and its type.
        assertEquals(R.id.selection_list_item_id, inflater.inflate(R.layout.selection_list_item, null).getId());
        assertTrue(inflater.inflate(R.layout.mcm_simple_spinner_item, null) instanceof TextView);

        View edit = inflater.inflate(R.layout.activity_edit, null);
        // The location row starts hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.activity_location_row).getVisibility());
        assertNotNull(inflater.inflate(R.layout.mcm_login, null).findViewById(R.id.mcm_password));
    }
}
