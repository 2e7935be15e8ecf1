/*
 * Information screen showing the session user, the app and configuration versions, the session
 * start, the number of pending outbound submissions and, when alarms are enabled, the update
 * frequency. onCreateView fills these fields once. onViewCreated sets up a RecyclerView and starts
 * loader 0, whose ConfigCursorLoader builds an in-memory cursor of configuration keys and
 * per-company values. applyCursor hands that cursor to ConfigAdapter while ViewState switches the
 * loading, empty and content views. setFlag restarts the loader to rebuild the list.
 */
package app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.MenuIds;
import app.PluralIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.adapter.CursorListAdapter;
import app.communication.CommunicationHelper;
import app.communication.ConfigValue;
import app.communication.CursorLoaderBase;
import app.ui.ViewState;
import app.m1x.consumer.M1xWebServiceConsumer;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * A simple {@link Fragment} subclass.
 *
 */

@Deprecated
public class InfoFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /*
     * UI components
     */
    public RecyclerView recyclerView;
    /**
     * Created in onViewCreated; applyCursor swaps each loaded cursor into it.
     */
    public ConfigAdapter adapter;
    /**
     * Tracks the loading and empty states and drives their views; onCreate restores it from the
     * keys "loading" and "empty".
     */
    public ViewState viewState;

    /**
     * true shows the app name in the header; false shows the general string instead.
     */
    public final boolean showAppName;

    public BaseApplication app;

    @SuppressWarnings("SameParameterValue")
    @SuppressLint("ValidFragment")
    public InfoFragment(boolean showAppName) {
        this.showAppName = showAppName;
    }

    /**
     * The no-argument constructor that the framework uses to re-create fragments; it shows the app
     * name.
     */
    public InfoFragment(){
        this(true);
    }

    @Override
    public boolean setFlag(int flagId, boolean value) {

        // Only one flag is handled. Restarting loader 0 drops the previous result and runs
        // ConfigCursorLoader again. Every other flag returns false, telling the caller it was not
        // handled.
        switch (flagId){
            case -2147483645: {
                // Reload the configuration list
                getLoaderManager().restartLoader(0, null, this);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean handleEvent(int id, int keyCode, Object metadata) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // host was set in onAttach, and super.onCreate has already registered this fragment with
        // it.
        app = (BaseApplication) host.getApplication();

        // The options menu is offered only in debug builds; onCreateOptionsMenu checks the same
        // condition before inflating it.
        if(app.isDebugBuild()) {
            setHasOptionsMenu(true);
        }

        getContext();
        viewState = new ViewState(true, false);

        // Restored values override the initial state. onViewCreated then re-enters loading only if
        // loading is false.
        if(savedInstanceState != null){
            viewState.loading = savedInstanceState.getBoolean("loading");
            viewState.empty = savedInstanceState.getBoolean("empty");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(app.isDebugBuild()) {
            inflater.inflate(MenuIds.mcm_info, menu);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.mcm_info, container, false);

        TextView text;

        text = (TextView) root.findViewById(ViewIds.info_app_name);
        TextView userText = (TextView) root.findViewById(ViewIds.info_user);
        TextView kcoText = (TextView) root.findViewById(ViewIds.info_kco);
        TextView domainText = (TextView) root.findViewById(ViewIds.info_domain);
        TextView updateFrequencyLabel = (TextView) root.findViewById(ViewIds.info_update_frequency_label);
        TextView updateFrequencyText = (TextView) root.findViewById(ViewIds.info_update_frequency);
        TextView versionText = (TextView) root.findViewById(ViewIds.info_version);
        TextView oaVersionText = (TextView) root.findViewById(ViewIds.info_coins_version);
        TextView sessionText = (TextView) root.findViewById(ViewIds.info_session);
        TextView pendingText = (TextView) root.findViewById(ViewIds.info_pending_submissions);
        recyclerView = (RecyclerView) root.findViewById(ViewIds.info_configuration_recyclerview);

        // Assumes a session user exists; its id, kco and domain fill the user fields.
        User user = app.getSessionUser();

        if(showAppName) {
            text.setText(app.getAppName());
        } else {
            text.setText(StringRes.mcm_general);
        }

        userText.setText(user.id);
        kcoText.setText(Integer.toString(user.kco));
        domainText.setText(user.domain);

        if(BaseApplication.alarmsEnabled){
            updateFrequencyLabel.setVisibility(View.VISIBLE);
            updateFrequencyText.setVisibility(View.VISIBLE);
            int mins = Preferences.getUpdateFrequency(app);
            int days = 0;
            int hours = 0;

            // Compute days
            if(mins >= 24 * 60){
                days = (int) (mins / (24 * 60));
                mins -= days * 24 * 60;
            }

            // Compute hours
            if(mins >= 60){
                hours = (int) (mins / 60);
                mins -= hours * 60;
            }

            Resources res = app.getResources();
            // Slots for zero parts stay null. For example, 90 minutes fills only the hours and
            // minutes slots.
            final String[] values = new String[3];

            if(days > 0){
                values[0] = res.getQuantityString(PluralIds.time_duration_days, days, days);
            }

            if(hours > 0){
                values[1] = res.getQuantityString(PluralIds.time_duration_hours, hours, hours);
            }

            if(mins > 0){
                values[2] = res.getQuantityString(PluralIds.time_duration_minutes, mins, mins);
            }

            updateFrequencyText.setText(Preferences.joinNonEmpty(" ", values));
        } else {
            updateFrequencyLabel.setVisibility(View.GONE);
            updateFrequencyText.setVisibility(View.GONE);
        }

        versionText.setText(app.getAppVersion());
        oaVersionText.setText(app.getConfigValue("OAVERSION", ""));
        Session session = app.session;
        // The session start is shown as a formatted date-time followed by a relative span, such as
        // "<date> (2 hours ago)".
        Date date = new Date(session.startTime);
        String text2 = Preferences.getDateTimeFormat(getContext()).format(date);
        String text3 = DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
        sessionText.setText(text2+" ("+ text3 +")");
        // The count of buffered outbound submissions is read once, when the view is built, and is
        // not refreshed afterwards.
        pendingText.setText(Long.toString(M1xWebServiceConsumer.getOutboundBufferSize()));

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == ViewIds.mcm_menu_clear_buffer){
            // Clears the outbound buffer. The pending count on screen keeps its old value until
            // the view is built again.
            M1xWebServiceConsumer.clearOutboundBuffer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ConfigAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Turning nested scrolling off and auto-measure on lets the list measure itself to its
        // full content.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setAdapter(adapter);

        ViewState state = viewState;
        // Enters the loading state only when not already loading, so a restored loading state is
        // left as it is.
        if(!state.loading){
            state.loading = true;
            state.empty = false;
            state.updateLoadingView();
            state.updateEmptyView();
            state.updateContentView();
        }

        // initLoader reuses an existing loader 0 and its last result when one exists, instead of
        // loading again.
        getLoaderManager().initLoader(0, null, this);
    }

    /*******************************************************************
     * Loader callbacks
     */

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ConfigCursorLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        applyCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Swaps in the new cursor, ends the loading state if it is active, and marks the screen empty
     * when the adapter has no items. It then refreshes the empty and content views in that order.
     */
    public void applyCursor(Cursor data){
        adapter.swapCursor(data);
        ViewState state = viewState;
        boolean empty = adapter.getItemCount() == 0;
        if(state.loading){
            state.loading = false;
            state.updateLoadingView();
        }
        state.empty = empty;
        state.updateEmptyView();
        state.updateContentView();
    }

    @SuppressWarnings("WeakerAccess")
    public static class ConfigViewHolder extends RecyclerView.ViewHolder {

        public final TextView codeView;
        public final TextView companyView;
        public final TextView valueView;

        public ConfigViewHolder(View view) {
            super(view);

            this.codeView = (TextView) view.findViewById(ViewIds.info_configuration_code);
            this.companyView = (TextView) view.findViewById(ViewIds.info_configuration_company);
            this.valueView = (TextView) view.findViewById(ViewIds.info_configuration_value);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class ConfigAdapter extends CursorListAdapter {

        /**
         * Column indexes resolved in initIdColumn; they are -1 when there is no cursor.
         */
        public int codeColumn;
        public int companyColumn;
        public int valueColumn;

        public ConfigAdapter(Context ctx) {
            super(ctx, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.mcm_info_config_item, parent, false);
            return new ConfigViewHolder(view);
        }

        @Override
        public void bindView(RecyclerView.ViewHolder holder, int position, Cursor cursor) {
            ConfigViewHolder vh = (ConfigViewHolder) holder;
            // Reads by the indexes found in initIdColumn. ConfigCursorLoader always supplies all
            // three columns.
            vh.codeView.setText(cursor.getString(codeColumn));
            vh.companyView.setText(cursor.getString(companyColumn));
            vh.valueView.setText(cursor.getString(valueColumn));
        }

        @Override
        public void initIdColumn() {
            // super.initIdColumn runs first; the cursor field is then read to resolve the named
            // columns.
            super.initIdColumn();
            Cursor data = cursor;
            if(data != null) {
                codeColumn = data.getColumnIndex("code");
                companyColumn = cursor.getColumnIndex("company");
                valueColumn = cursor.getColumnIndex("value");
            } else {
                codeColumn = -1;
                companyColumn = -1;
                valueColumn = -1;
            }
        }
    }

    public static class ConfigCursorLoader extends CursorLoaderBase {

        public ConfigCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {

            CommunicationHelper<?> helper = ((BaseApplication) context).commHelper;
            // The "_id" column gives each row the id column that the cursor adapter expects,
            // alongside the three displayed columns.
            String[] cols = {
                    "_id",
                    "code",
                    "company",
                    "value"
            };
            MatrixCursor cursor = new MatrixCursor(cols);

            // Keys come from collectUpdateFlags(false) and are sorted in a copy, so rows appear in
            // alphabetical order.
            Collection<String> keys = helper.application.collectUpdateFlags(false);
            // This is a read-only view rather than a copy, so changes to configMap show through
            // while rows are being built.
            Map<String, ConfigValue> values = Collections.unmodifiableMap(helper.application.configMap);
            final ArrayList<String> list = new ArrayList<>(keys);

            Collections.sort(list);
            int i = 0;

            for (String key : list) {
                ConfigValue value = values.get(key);
                String out = "";

                if(value != null){
                    out = value.getValue(null);
                }

                // Each key first gets a row with company "*" and its general value, or an empty
                // string when the key has no config entry. _id counts up across all rows.
                Object[] row = {i++, key, "*", out};

                cursor.addRow(row);

                Set<Map.Entry<String, String>> set = value == null? null : value.jobValues.entrySet();

                if(set != null){
                    for(Map.Entry<String, String> entry : set){
                        String company = entry.getKey();
                        String value2 = entry.getValue();

                        if(value2 != null && !value2.isEmpty()){
                            Object[] row2 = {i++, key, company, value2};
                            cursor.addRow(row2);
                        }
                    }
                }
            }
            return cursor;
        }
    }
}
