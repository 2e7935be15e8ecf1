/*
 * Binds each search condition to a row holding a label and a spinner whose first choice is a
 * "none" item, followed by that condition's entries. Rows read their item under the inherited
 * lock. Each spinner's tag carries the condition key, so one shared selection listener can tell
 * the rows apart and find the condition again through itemsByTag. The selected entry comes from
 * criteria, which the owner must assign before any row is bound.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.adapter.SyncListAdapter;
import app.search2.Labeled;
import app.search2.SearchCondition;
import app.search2.SearchCriteria;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.NoneItem;
import com.belroren.mcommons.model.SearchConditionEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiFilterAdapter extends SyncListAdapter {
    public final Context context;

    /**
     * Row labels, read by the same position as the items list, so there must be at least as many
     * names as items.
     */
    public final String[] names;

    /**
     * Listener attached to the spinner of each filter.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public SearchCriteria criteria;

    /**
     * Filled in the constructor from the given list; the fragment looks up a spinner's tag here to
     * find the chosen condition.
     */
    public Map<String, SearchCondition> itemsByTag;

    public class MultiFilterViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public final Spinner spinner;

        public MultiFilterViewHolder(final View view) {
            super(view);
            this.label = (TextView)Preferences.findRequiredView(view, ViewIds.search_filter_label);
            this.spinner = (Spinner)Preferences.findRequiredView(view, ViewIds.search_filter_spinner);
            // The listener is read when the holder is created, so it must be set on the adapter
            // before the first row is inflated; assigning it later leaves existing spinners
            // unchanged.
            this.spinner.setOnItemSelectedListener(MultiFilterAdapter.this.itemSelectedListener);
        }
    }

    public MultiFilterAdapter(Context context, List<SearchCondition> items, String[] names) {
        super(items);
        this.context = context;
        this.names = names;
        itemsByTag = SearchCondition.indexByKey(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MultiFilterAdapter.MultiFilterViewHolder itemHolder = (MultiFilterAdapter.MultiFilterViewHolder)holder;
        Object entry;
        synchronized (lock) {
            // Only the list read is done under the lock; the rest of binding works on the fetched
            // entry.
            entry = items.get(position);
        }
        SearchCondition item = (SearchCondition)entry;
        Context context = this.context;
        // For enabled conditions, each entry with a nonzero description resource gets its resolved
        // text stored in descriptionResValue; an id of 0 leaves that value as it was.
        if (item.enabled) {
            for (SearchConditionEntry condition : item.conditions) {
                int id = condition.descriptionRes;
                if (id != 0) {
                    String name = context.getString(id);
                    condition.descriptionResValue = name;
                }
            }
        }
        String tag = item.key;
        ArrayList<Labeled> conditions = new ArrayList<>();
        // Position 0 is always the none item, so spinner index i maps to item.conditions index i -
        // 1; the fragment's selection handler relies on this offset.
        conditions.add(new NoneItem(this.context));
        conditions.addAll(item.conditions);
        ArrayAdapter<Labeled> adapter = new ArrayAdapter<>(this.context,
                android.R.layout.simple_list_item_1, conditions);
        itemHolder.label.setText(names[position]);
        itemHolder.spinner.setAdapter(adapter);
        // The tag is the condition key the fragment uses to find, update or remove the matching
        // filter entry.
        itemHolder.spinner.setTag(tag);

        // With no filter for this key, value stays null and the scan compares every subtitle with
        // null.
        SearchCriteria.FilterEntry filter = criteria.filters.get(tag);
        String value = filter != null ? filter.value : null;
        int selected = -1;
        int i = 0;
        for (int n = conditions.size(); i < n; i++) {
            Labeled labeled = conditions.get(i);
            if (Preferences.isEqual(labeled.getSubtitle(), value)) {
                selected = i;
                break;
            }
        }

        // Example: if the filter value equals the subtitle of the second condition, that entry
        // sits at index 2 and is selected; with no match, the none item at 0 is shown.
        if (selected > -1) {
            itemHolder.spinner.setSelection(selected);
        } else {
            itemHolder.spinner.setSelection(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(LayoutIds.mcm_search_multi_filter_item,
                parent, false);
        return new MultiFilterAdapter.MultiFilterViewHolder(view);
    }

}
