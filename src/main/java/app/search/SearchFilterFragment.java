/*
 * Shows a search panel whose text field, sort and group captions, per-condition spinners, two
 * checkboxes and buttons edit a SearchCriteria object and report changes to a host found at attach
 * time. onCreate reads the SearchState, and the criteria from arguments or saved state, then
 * derives which controls to show. onCreateView wires only those controls and then calls
 * updateViews to copy the criteria into them. Sort and group choices go through the nested dialog
 * fragments and come back through onItemsSelected with request code 2 or 1, while barcode scans
 * return through onActivityResult. Edits to criteria are followed by onCriteriaChanged, which
 * forwards them to the host when one is attached.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.base.BaseActivity;
import app.base.BaseFragment;
import app.base.SearchCallback;
import app.log.Logger;
import app.search2.SearchCondition;
import app.search2.SearchCriteria;
import app.search2.SearchState;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class SearchFilterFragment<T extends BaseActivity<?, ?>> extends
        BaseFragment<T> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ListSelectDialogFragment.SelectionListener<SearchCriteria.SortField>,
        AdapterView.OnItemSelectedListener, TextWatcher {
    private static final String LOG_TAG = "SearchFilterFragment";

    /**
     * Key shared by the arguments bundle and the saved state, so a recreated fragment reads
     * criteria under the same key it saved them.
     */
    protected static final String SEARCH_CRITERIA_ARG = "SEARCH_CRITERIA_ARG";

    private static final String SEARCH_STATE_INFO_ARG = "SEARCH_STATE_INFO_ARG";

    /**
     * Request code for the scanner activity; its result arrives in onActivityResult, a separate
     * path from the dialog codes 1 and 2 handled in onItemsSelected.
     */
    private static final int REQUEST_CODE_CAPTURE = 1;

    /**
     * Implemented by the activity or the parent fragment to receive taps on the filter button.
     */
    public interface FilterListener {
        void onFilterClick();
    }

    /**
     * Read from the arguments in onCreate; supplies the sort, group and filter fields and the
     * values that decide which controls appear.
     */
    public SearchState searchState;

    /**
     * Current criteria: restored from saved state when there is one, replaced as a whole by reset,
     * and passed to the listener after each edit.
     */
    public SearchCriteria criteria;

    public EditText searchText;

    public TextView groupByText;

    public TextView sortByText;

    /**
     * These flags are set in onCreate from searchState and decide both which views onCreateView
     * reveals and which sections updateViews fills in.
     */
    public boolean showSortBy;

    public boolean showGroupBy;

    public boolean showMultiFilter;

    public boolean showBooleanFilter;

    public boolean showAnotherBooleanFilter;

    public boolean showFilterButton;

    public CompoundButton booleanFilterCheckBox;

    public CompoundButton anotherBooleanCheckBox;

    /** Filter conditions */
    public List<SearchCondition> multiFilterItems;

    /** Names for the filter conditions */
    public String[] multiFilterNames;

    /**
     * Created only when showMultiFilter is true, and updateViews touches it only under the same
     * flag.
     */
    public MultiFilterAdapter multiFilterAdapter;

    /**
     * Set in onAttach and cleared in onDetach, so it can be null and is checked before each use.
     */
    public SearchCallback listener;

    public FilterListener filterListener;

    /**
     * Multi-select sort list: selectedItems is ordered by priority, and each checked row shows its
     * 1-based rank and an ascending toggle.
     */
    public static class MultiSortAdapter extends ArrayAdapter<String> implements View.OnClickListener {
        public SearchCriteria.SortField[] sortItems;

        public List<SearchCriteria.SortField> selectedItems;

        public SortChangeListener listener;

        /**
         * Returns where this row's field sits in selectedItems, matched by matchesField, or -1
         * when it isn't chosen; the index is both the sort priority and the slot to remove.
         */
        public final int indexOfSelected(final int position) {
            SearchCriteria.SortField sortItem = sortItems[position];
            int selectedPosition = -1;
            for (int i = 0; i < selectedItems.size(); i++) {
                SearchCriteria.SortField selectedItem= selectedItems.get(i);
                if (selectedItem.matchesField(sortItem.field)) {
                    selectedPosition = i;
                    break;
                }
            }
            return selectedPosition;
        }

        public interface SortChangeListener {
        }

        /**
         * Each items string becomes a SortField for its row, while labels supply the shown text;
         * both arrays are read by row position.
         */
        public MultiSortAdapter(Context context, int resourceId, int textViewId, String[] items,
                String[] labels, List<SearchCriteria.SortField> selectedItems, SortChangeListener listener) {
            super(context, resourceId, textViewId, labels);
            this.sortItems = new SearchCriteria.SortField[items.length];
            for (int i = 0; i < items.length; i++) {
                this.sortItems[i] = new SearchCriteria.SortField(items[i]);
            }
            this.selectedItems = selectedItems;
            this.listener = listener;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View ret = super.getView(position, convertView, parent);

            ToggleButton orderType = (ToggleButton)ret.findViewById(ViewIds.search_sort_order_type);
            orderType.setOnClickListener(this);
            // The row position is stored as a tag so the shared onClick can tell which row was
            // tapped and, by view id, which control.
            orderType.setTag(position);

            TextView orderNumber = (TextView)ret.findViewById(ViewIds.search_sort_order_number);

            CheckedTextView caption = (CheckedTextView)ret.findViewById(android.R.id.text1);
            caption.setOnClickListener(this);
            caption.setTag(position);

            int selectedPosition = indexOfSelected(position);
            if (selectedPosition >= 0) {
                SearchCriteria.SortField selectedItem= selectedItems.get(selectedPosition);
                caption.setChecked(true);
                orderType.setVisibility(View.VISIBLE);
                orderType.setChecked(selectedItem.ascending);
                // Example: with selectedItems [date, name], the name row shows rank 2 and its
                // toggle shows name's ascending flag.
                orderNumber.setText(String.valueOf(selectedPosition + 1));
            } else {
                caption.setChecked(false);
                orderType.setVisibility(View.INVISIBLE);
                orderNumber.setText("");
            }

            return ret;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            int id = v.getId();
            SearchCriteria.SortField sortItem = sortItems[position];
            int selectedPosition = indexOfSelected(position);
            // Tapping the caption removes a chosen field or appends an unchosen one at the end, so
            // the newest choice gets the lowest priority; for example [date] plus a tap on name
            // gives [date, name].
            if (id == android.R.id.text1) {
                if (selectedPosition >= 0) {
                    selectedItems.remove(selectedPosition);
                }
                else {
                    selectedItems.add(sortItem);
                }
                boolean showOkButton = !selectedItems.isEmpty();
                // The listener must be a SortByDialogFragment; its OK button is shown only while
                // at least one field is chosen.
                SortByDialogFragment fragment = (SortByDialogFragment)listener;
                if (showOkButton) {
                    fragment.okButton.setVisibility(View.VISIBLE);
                }
                else {
                    fragment.okButton.setVisibility(View.GONE);
                }
            }
            else if (id == ViewIds.search_sort_order_type) {
                // The order toggle only flips the direction of a field that is already chosen; on
                // an unchosen row, only the redraw below happens.
                if (selectedPosition >= 0) {
                    SearchCriteria.SortField selectedItem= selectedItems.get(selectedPosition);
                    selectedItem.ascending = !selectedItem.ascending;
                }
            }
            // Every row is redrawn because removing one field shifts the rank of each later one.
            notifyDataSetChanged();
        }
    }

    /**
     * Dialog for picking several sort fields in order; the fragment opens it with request code 2,
     * which onItemsSelected applies to the sort fields.
     */
    public static class SortByDialogFragment extends ListSelectDialogFragment<SearchCriteria.SortField>
            implements MultiSortAdapter.SortChangeListener {
        public static SortByDialogFragment newInstance(int requestCode, int titleId, String[] items,
                String[] labels, List<SearchCriteria.SortField> selectedItems) {
            Bundle args = createArguments(requestCode, titleId, items, labels, selectedItems);
            SortByDialogFragment ret = new SortByDialogFragment();
            ret.setArguments(args);
            return ret;
        }

        @Override
        public ArrayAdapter<String> createAdapter() {
            // Each selected entry is swapped for its clone() before the adapter receives the list,
            // so the direction toggles act on those clones.
            int n = selectedItems.size();
            for (int i = 0; i < n; i++) {
                selectedItems.set(i, selectedItems.get(i).clone());
            }
            return new MultiSortAdapter(getContext(), LayoutIds.mcm_search_sort_by_item,
                    android.R.id.text1, items, itemLabels, selectedItems, this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Same rule as in MultiSortAdapter.onClick: OK stays hidden while nothing is chosen.
            if (!selectedItems.isEmpty()) {
                okButton.setVisibility(View.VISIBLE);
            }
            else {
                okButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single-choice group list whose row 0 means no grouping and whose row p stands for
     * itemLabels[p - 1]; only slot 0 of selectedItems is used.
     */
    public static class GroupByAdapter extends ArrayAdapter<String> implements View.OnClickListener {
        public List<SearchCriteria.SortField> selectedItems;

        public SearchCriteria.SortField selectedItem;

        public String[] itemLabels;

        public GroupByAdapter(Context context, int resourceId, int textViewId, String[] labels,
                String[] items, List<SearchCriteria.SortField> selectedItems) {
            super(context, resourceId, textViewId, labels);
            this.selectedItems = selectedItems;
            // The list must hold at least one entry; GroupByDialogFragment.createAdapter makes
            // sure it does.
            selectedItem = selectedItems.get(0);
            this.itemLabels = items;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View ret = super.getView(position, convertView, parent);

            ToggleButton orderType = ret.findViewById(ViewIds.search_sort_order_type);
            orderType.setOnClickListener(this);
            orderType.setTag(position);

            CheckedTextView caption = ret.findViewById(android.R.id.text1);
            caption.setOnClickListener(this);
            caption.setTag(position);

            // Row 0 is checked when the selection is blank and never shows a direction toggle.
            if (position == 0) {
                caption.setChecked(selectedItem.isBlank());
                orderType.setVisibility(View.INVISIBLE);
            }
            else {
                // Example: with itemLabels ["a", "b"] the list has three rows, and row 2 maps to
                // "b".
                String field = itemLabels[position - 1];
                boolean selected = selectedItem.matchesField(field);
                caption.setChecked(selected);
                if (selected) {
                    orderType.setVisibility(View.VISIBLE);
                    orderType.setChecked(selectedItem.ascending);
                } else {
                    orderType.setVisibility(View.INVISIBLE);
                }
            }
            return ret;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            int id = v.getId();
            String field;
            boolean selected;
            // Row 0 stands for the empty field, so choosing it stores a SortField built from "".
            if (position == 0) {
                field = "";
                selected = selectedItem.isBlank();
            }
            else {
                field = itemLabels[position - 1];
                selected = selectedItem.matchesField(field);
            }
            if (id == android.R.id.text1) {
                // Tapping an already checked row does nothing; a new choice puts a fresh SortField
                // built from the field into slot 0, so the previous object's direction is not
                // carried over.
                if (!selected) {
                    selectedItem = new SearchCriteria.SortField(field);
                    // only one field can be selected
                    selectedItems.set(0, selectedItem);
                    notifyDataSetChanged();
                }
            }
            else if (id == ViewIds.search_sort_order_type) {
                if (selected) {
                    selectedItem.ascending = !selectedItem.ascending;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Dialog for choosing one group field; the fragment opens it with request code 1, which
     * onItemsSelected applies to criteria.groupBy.
     */
    public static class GroupByDialogFragment extends ListSelectDialogFragment<SearchCriteria.SortField> {

        public static GroupByDialogFragment newInstance(int requestCode, int titleId, String[] items,
                String[] labels, List<SearchCriteria.SortField> selectedItems) {
            Bundle args = createArguments(requestCode, titleId, items, labels, selectedItems);
            GroupByDialogFragment ret = new GroupByDialogFragment();
            ret.setArguments(args);
            return ret;
        }

        @Override
        public ArrayAdapter<String> createAdapter() {
            // Makes sure slot 0 exists for GroupByAdapter: an empty list gets a blank SortField,
            // which checks the none row; otherwise slot 0 is swapped for its clone() before the
            // adapter edits it.
            if (selectedItems.isEmpty()) {
                selectedItems.add(new SearchCriteria.SortField());
            }
            else {
                selectedItems.set(0, selectedItems.get(0).clone());
            }
            return new GroupByAdapter(getContext(), LayoutIds.mcm_search_group_by_item,
                    android.R.id.text1, itemLabels, items, selectedItems);
        }
    }

    @Override
    public boolean handleEvent(int id, int code, Object argument) {
        // Handles no events and returns false for every id.
        return false;
    }

    /**
     * Copies criteria into the visible controls; sections for hidden controls are skipped by the
     * same flags onCreateView used.
     */
    public final void updateViews() {
        // The watcher is detached while the text is set so this update doesn't reach onTextChanged
        // and get reported as a user change.
        searchText.removeTextChangedListener(this);
        searchText.setText(criteria.textQuery);
        searchText.addTextChangedListener(this);

        if (showSortBy) {
            List<SearchCriteria.SortField> items = criteria.getSortFields();
            Context ret = getContext();
            String caption;
            if (items.isEmpty()) {
                caption = ret.getString(StringRes.none);
            }
            else {
                String ascText = ret.getString(StringRes.ascending);
                String descText = ret.getString(StringRes.descending);
                StringBuilder buffer = new StringBuilder();
                boolean first = true;
                // The caption lists each sort field found in searchState.sortFields with its label
                // and direction, separated by commas; fields not found there are left out
                // entirely.
                List<String> fields = Arrays.asList((String[])searchState.sortFields.clone());
                String[] labels = searchState.getSortLabels(ret);
                for (SearchCriteria.SortField item : items) {
                    String field = item.field;
                    String label;
                    // Example: sortFields ["name", "date"], labels ["Name", "Date"] and criteria
                    // [date descending, name ascending] give Date then Name, each followed by the
                    // descending or ascending string in parentheses.
                    int fieldIndex = fields.indexOf(field);
                    if (fieldIndex != -1) {
                        // first suppresses the separator before the first shown entry, so skipped
                        // fields never leave a leading comma.
                        if (first) {
                            first = false;
                        }
                        else {
                            buffer.append(", ");
                        }
                        label = fieldIndex > -1 ? labels[fieldIndex] : field;
                    }
                    else {
                        continue;
                    }
                    buffer.append(label);
                    buffer.append(" (");
                    String text = item.ascending ? ascText : descText;
                    buffer.append(text);
                    buffer.append(')');
                }
                caption = buffer.toString();
            }
            sortByText.setText(caption);
        }

        if (showGroupBy) {
            SearchCriteria.SortField item = criteria.groupBy;
            Context ret = getContext();
            String caption;
            // A blank groupBy shows the none string; otherwise the label is looked up by the
            // field's index in groupFields, falling back to the raw field when it isn't listed.
            if (item.isBlank()) {
                caption = ret.getString(StringRes.none);
            }
            else {
                List<String> fields = Arrays.asList((String[])searchState.groupFields.clone());
                String[] labels = searchState.getGroupLabels(ret);
                String field = item.field;
                int idx = fields.indexOf(field);
                String text = ret.getString(item.ascending ? StringRes.ascending :
                        StringRes.descending);
                caption = (idx > -1 ? labels[idx] : field) + " (" + text + ")";
            }
            groupByText.setText(caption);
        }

        if (showMultiFilter) {
            // The adapter reads filters from this criteria while binding, so it is reassigned here
            // each time, including after reset replaces the object.
            multiFilterAdapter.criteria = criteria;
            multiFilterAdapter.notifyDataSetChanged();
        }

        if (showBooleanFilter) {
            booleanFilterCheckBox.setChecked(criteria.booleanFilter);
        }

        if (showAnotherBooleanFilter) {
            anotherBooleanCheckBox.setChecked(criteria.anotherBooleanFilter);
        }
    }

    /**
     * Passes the current criteria to the listener, if one is attached.
     */
    public final void onCriteriaChanged() {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        SearchCallback listener = this.listener;
        if (listener != null) {
            listener.onCriteriaChanged(criteria);
        }
    }

    /**
     * Only delegates to the superclass.
     */
    public @Override void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Matches one or more characters, none of which is a backslash, comma, pipe, tilde, single
     * quote or double quote.
     */
    private static final Pattern VALID_SEARCH_TEXT_PATTERN = Pattern.compile("[^\\\\,|~'\"]+");

    /**
     * Scanned text longer than this many characters is dropped.
     */
    private static final int SEARCH_STRING_MAX_LENGTH = 100;

    public @Override void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result with the scanner's request code is handled; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAPTURE) {
            String text = null;
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
            if (result != null) {
                // Ensure that the string is not too long and that it has no weird characters
                if (result.getContents().length() <= SEARCH_STRING_MAX_LENGTH
                        && VALID_SEARCH_TEXT_PATTERN.matcher(result.getContents()).matches()) {
                    text = result.getContents();
                }
            }
            // Setting the text goes through the attached watcher, so an accepted scan that differs
            // from the current query updates textQuery and notifies the listener through
            // onTextChanged.
            if (text != null) {
                searchText.setText(text);
            }
        }
    }

    public @Override void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is looked up first in the activity, then in the parent fragment; when neither
        // implements SearchCallback, a message is logged and listener stays null.
        if (activity instanceof SearchCallback) {
            listener = (SearchCallback)activity;
        } else {
            Fragment parent = getParentFragment();
            if (parent instanceof SearchCallback) {
                listener = (SearchCallback)parent;
            }
            else {
                Logger.log(LOG_TAG, activity.toString()
                        + " or the parent fragment need to implement SearchableActivityListener");
            }
        }
        // The filter-button listener uses the same lookup order but stays null without logging
        // when neither matches.
        if (activity instanceof FilterListener) {
            filterListener = (FilterListener)activity;
        }
        else {
            Fragment parent = getParentFragment();
            if (parent instanceof FilterListener) {
                filterListener = (FilterListener)parent;
            }
        }
    }

    public @Override void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Each checkbox writes its own flag in criteria before the listener is notified.
        if (buttonView.getId() == ViewIds.search_boolean_filter_checkbox) {
            criteria.booleanFilter = isChecked;
            onCriteriaChanged();
        }
        else if (buttonView.getId() == ViewIds.search_another_boolean_filter_checkbox) {
            criteria.anotherBooleanFilter = isChecked;
            onCriteriaChanged();
        }
    }

    public @Override void onClick(View view) {
        int id = view.getId();
        // Close hides the keyboard for the search field and tells the listener the search was
        // cleared.
        if (id == ViewIds.search_close_button) {
            Preferences.hideKeyboard(getContext(), searchText, true);
            if (listener != null) {
                listener.onSearchCleared();
            }
        }
        else if (id == ViewIds.search_reset_button) {
            // Reset rebuilds criteria from searchState, refreshes every shown control from the new
            // object, then notifies the listener.
            criteria = new SearchCriteria(searchState);
            updateViews();
            onCriteriaChanged();
        }
        else if (id == ViewIds.search_sort_by_frame) {
            // Request code 2 marks the result as sort fields in onItemsSelected.
            String[] items = (String[])searchState.sortFields.clone();
            String[] labels = searchState.getSortLabels(getContext());
            SortByDialogFragment dialog = SortByDialogFragment.newInstance(2, StringRes.sort_by,
                    items, labels, criteria.getSortFields());
            dialog.show(getChildFragmentManager(), "SelectListDialogFragment");
        }
        else if (id == ViewIds.search_group_by_frame) {
            // Group rows are offset by one because row 0 is the none label: labels get an extra
            // leading entry while items keep the group fields, so two group fields give three
            // rows.
            List<SearchCriteria.SortField> selected = Collections.singletonList(criteria.groupBy);
            String[] labels = searchState.getGroupLabels(getContext());
            // Need to add space to labels for "none"
            String[] newLabels = new String[labels.length + 1];
            newLabels[0] = getString(StringRes.none);
            System.arraycopy(labels, 0, newLabels, 1, labels.length);
            String[] items = (String[])searchState.groupFields.clone();
            // Request code 1 marks the result as the group field in onItemsSelected.
            GroupByDialogFragment dialog = GroupByDialogFragment.newInstance(1, StringRes.group_by,
                    items, newLabels, selected);
            dialog.show(getChildFragmentManager(), "SelectListDialogFragment");
        }
        else if (id == ViewIds.search_filter_button) {
            if (filterListener != null) {
                filterListener.onFilterClick();
            }
        }
        else if (id == ViewIds.search_barcode_button) {
            // Launches the scanner activity; its result comes back in onActivityResult under
            // REQUEST_CODE_CAPTURE.
            Context context = getContext();
            Intent intent = new Intent(context, CaptureActivity.class);
            intent.setAction("com.google.zxing.client.android.SCAN");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        }
    }

    public @Override void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the search state; criteria come from the arguments on first
        // creation and from saved state after recreation, so edits survive.
        Bundle args = getArguments();
        this.searchState = args.getParcelable(SEARCH_STATE_INFO_ARG);
        if (savedInstanceState == null)  {
            this.criteria = args.getParcelable(SEARCH_CRITERIA_ARG);
        }
        else {
            this.criteria = savedInstanceState.getParcelable(SEARCH_CRITERIA_ARG);
        }
        // Each control is shown by a nonzero value or a non-empty array: startIndex and endIndex
        // for the two checkboxes, pageSize for the filter button, and the group, sort and
        // condition arrays for the rest.
        showGroupBy = searchState.groupFields.length > 0;
        showSortBy = searchState.sortFields.length > 0;
        showBooleanFilter = searchState.startIndex != 0;
        showAnotherBooleanFilter = searchState.endIndex != 0;
        showFilterButton = searchState.pageSize != 0;
        showMultiFilter = searchState.filterConditions.length > 0;
        if (showMultiFilter) {
            this.multiFilterItems = Arrays.asList((SearchCondition[])searchState.filterConditions.clone());
            Context context = getContext();
            // Names come from resource ids when filterLabelIds is set and otherwise from
            // filterLabels; either way they must line up by position with filterConditions.
            this.multiFilterNames = searchState.filterLabelIds != null
                    ? searchState.resolveStrings(context, searchState.filterLabelIds)
                    : searchState.filterLabels.clone();
        }
    }

    public @Override View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View content = inflater.inflate(LayoutIds.mcm_search_fragment_layout, container, false);

        searchText = content.findViewById(ViewIds.search_fragment_text_view);
        searchText.addTextChangedListener(this);

        View barcode = content.findViewById(ViewIds.search_barcode_button);
        // The barcode button is made visible and clickable only when the search state enables it;
        // otherwise its layout visibility is left unchanged.
        if (searchState.barcodeEnabled) {
            barcode.setVisibility(View.VISIBLE);
            barcode.setOnClickListener(this);
        }

        groupByText = content.findViewById(ViewIds.search_group_by_text);
        View groupByLabel = content.findViewById(ViewIds.search_group_by_label);
        View groupByFrame = content.findViewById(ViewIds.search_group_by_frame);
        if (showGroupBy) {
            groupByLabel.setVisibility(View.VISIBLE);
            groupByFrame.setVisibility(View.VISIBLE);
            groupByFrame.setOnClickListener(this);
        }

        sortByText = content.findViewById(ViewIds.search_sort_by_text);
        View sortByFrame = content.findViewById(ViewIds.search_sort_by_frame);
        View sortByLabel = content.findViewById(ViewIds.search_sort_by_label);
        if (showSortBy) {
            sortByLabel.setVisibility(View.VISIBLE);
            sortByFrame.setVisibility(View.VISIBLE);
            sortByFrame.setOnClickListener(this);
        }

        if (showMultiFilter) {
            RecyclerView filterList = content.findViewById(ViewIds.search_multi_filter_list);
            filterList.setVisibility(View.VISIBLE);
            multiFilterAdapter = new MultiFilterAdapter(getContext(), multiFilterItems,
                    multiFilterNames);
            // Set right after construction and before setAdapter, since each view holder reads the
            // listener when it is created.
            multiFilterAdapter.itemSelectedListener = this;
            filterList.setAdapter(multiFilterAdapter);
        }

        booleanFilterCheckBox = content.findViewById(ViewIds.search_boolean_filter_checkbox);
        TextView booleanFilterLabel = content.findViewById(ViewIds.search_boolean_filter_label);
        if (showBooleanFilter) {
            booleanFilterLabel.setVisibility(View.VISIBLE);
            booleanFilterCheckBox.setVisibility(View.VISIBLE);
            // TextView.setText with an int treats it as a string resource id, so the same nonzero
            // startIndex both reveals the checkbox and labels it.
            booleanFilterLabel.setText(searchState.startIndex);
            booleanFilterCheckBox.setOnCheckedChangeListener(this);
        }

        anotherBooleanCheckBox = content.findViewById(ViewIds.search_another_boolean_filter_checkbox);
        TextView anotherBooleanFilterLabel = content.findViewById(ViewIds.search_another_boolean_filter_label);
        if (showAnotherBooleanFilter) {
            anotherBooleanFilterLabel.setVisibility(View.VISIBLE);
            anotherBooleanCheckBox.setVisibility(View.VISIBLE);
            anotherBooleanFilterLabel.setText(searchState.endIndex);
            anotherBooleanCheckBox.setOnCheckedChangeListener(this);
        }

        Button filterButton = content.findViewById(ViewIds.search_filter_button);
        if (showFilterButton) {
            int res = searchState.pageSize;
            filterButton.setVisibility(View.VISIBLE);
            // As with the checkboxes, pageSize serves as the string resource id for the button
            // text.
            filterButton.setText(res);
            filterButton.setOnClickListener(this);
        }

        ImageView closeButton = content.findViewById(ViewIds.search_close_button);
        closeButton.setOnClickListener(this);

        TextView resetButton = content.findViewById(ViewIds.search_reset_button);
        resetButton.setOnClickListener(this);

        // Update with defaults
        updateViews();

        return content;
    }

    public @Override void onDetach() {
        super.onDetach();
        // Dropping the host references on detach means later edits no longer reach the old
        // activity or fragment.
        listener = null;
        filterListener = null;
    }

    public @Override void onItemSelected(final AdapterView<?> spinner, final View arg1,
            final int itemIndex, final long id) {
        // The tag is the condition key MultiFilterAdapter set on this spinner.
        String tag = (String)spinner.getTag();
        SearchCriteria criteria = this.criteria;
        // Index 0 is the none item, so the filter for this key is removed.
        if (itemIndex == 0) {
            criteria.filters.remove(tag);
            onCriteriaChanged();
        }
        else {
            MultiFilterAdapter adapter = multiFilterAdapter;
            SearchCondition item = adapter.itemsByTag.get(tag);
            // The spinner index is one past the condition index because of the leading none item.
            String value = item.conditions.get(itemIndex - 1).getSubtitle();
            SearchCriteria.FilterEntry filter = this.criteria.filters.get(tag);
            String selected = filter != null ? filter.value : null;
            // Binding re-selects the stored value, so comparing first keeps that from being
            // reported as a change; a null value removes the filter, otherwise the entry is
            // updated in place or added.
            if (!Preferences.isEqual(value, selected)) {
                if (value == null) {
                    criteria.filters.remove(tag);
                }
                else {
                    filter = criteria.filters.get(tag);
                    if (filter != null) {
                        filter.value = value;
                    }
                    else {
                        filter = new SearchCriteria.FilterEntry(tag, value);
                        criteria.filters.put(tag, filter);
                    }
                }
                onCriteriaChanged();
            }
        }
    }

    public @Override void onNothingSelected(AdapterView<?> adapterView) {
    }

    public @Override void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads on recreation.
        outState.putParcelable(SEARCH_CRITERIA_ARG, criteria);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Differences in case alone are not a change, so typing "Abc" over "abc" leaves textQuery
        // and the listener untouched.
        if (!criteria.textQuery.equalsIgnoreCase(text)) {
            criteria.textQuery = text != null ? text : "";
            onCriteriaChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemsSelected(int requestCode, List<SearchCriteria.SortField> items) {
        // Code 1 comes from the group dialog and keeps only the first item, with null replaced by
        // a blank field; code 2 comes from the sort dialog and replaces the whole sort list in
        // order.
        if (requestCode == 1) {
            SearchCriteria.SortField first = items.get(0);
            criteria.groupBy = first != null ? first : new SearchCriteria.SortField();
        }
        else if (requestCode == 2) {
            criteria.sortFields.clear();
            criteria.sortFields.addAll(items);
        }
        // Captions are refreshed before the listener is notified, whatever the request code.
        updateViews();
        onCriteriaChanged();
    }

}
