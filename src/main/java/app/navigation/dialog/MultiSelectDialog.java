/*
 * Multiple-choice list dialog that keeps two lists: the selection passed in the arguments, and the
 * current one that the user edits by tapping rows. OK reports the current list. Cancel and back
 * cancellation first put the initial list back, so the receiver sees the selection unchanged. The
 * current list is saved across recreation, while the initial one is read from the arguments again
 * each time.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belroren.mcommons.model.ListDialogElem;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.search2.Labeled;
import app.ui.adapter.ElementOrderComparator;
import app.ui.adapter.MultiSelectListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class MultiSelectDialog extends BaseDialog<MultiSelectDialogView> implements MultiSelectDialogView {
    public ArrayList<ListDialogElem> initialSelectedOptions;
    public ArrayList<ListDialogElem> options;
    public ArrayList<ListDialogElem> selectedOptions;

    public static void sendOkResult(MultiSelectDialog receiver, Object result, int resultCode) {
        receiver.onDialogResult(result, resultCode);
    }

    @Override
    public ArrayList<ListDialogElem> getSelectedOptions() {
        return this.selectedOptions;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same rollback as the Cancel button, then the result is reported through onValueSelected.
        this.selectedOptions = this.initialSelectedOptions;
        onValueSelected(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        this.options = (ArrayList) arguments.getSerializable("options");
        ArrayList<ListDialogElem> arrayList = (ArrayList) arguments.getSerializable("selectedOptions");
        this.initialSelectedOptions = arrayList;
        if (savedInstanceState == null) {
            // On a fresh start both fields refer to the same list object.
            this.selectedOptions = arrayList;
        } else {
            this.selectedOptions = (ArrayList) savedInstanceState.getSerializable("selectedOptions");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.mcm_list_dialog, container, false);
        ListView listView = (ListView) view.findViewById(ViewIds.mcm_list_dialog_list);
        // The adapter is given the current selection, so after recreation the restored choices
        // show as selected.
        listView.setAdapter(new MultiSelectListAdapter(getContext(), LayoutIds.mcm_multi_selection_dialog_item, this.options, this.selectedOptions));
        listView.setOnItemClickListener(new MultiSelectItemClickListener());
        View okBtn = view.findViewById(ViewIds.dialog_ok);
        View cancelBtn = view.findViewById(ViewIds.dialog_cancel);
        MultiSelectClickListener ml = new MultiSelectClickListener();
        okBtn.setOnClickListener(ml);
        cancelBtn.setOnClickListener(ml);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated dialog keeps edits that were not yet confirmed.
        outState.putSerializable("selectedOptions", this.selectedOptions);
    }

    public class MultiSelectItemClickListener implements AdapterView.OnItemClickListener {
        public MultiSelectItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
            MultiSelectListAdapter adapter = (MultiSelectListAdapter) parentView.getAdapter();
            // A null item skips the toggle, but the selection is still copied and sorted below.
            Labeled item = (Labeled) adapter.getItem(position);
            // toggle the clicked item's selection
            if (item != null) {
                if (adapter.selectedItems.contains(item)) {
                    adapter.selectedItems.remove(item);
                } else {
                    adapter.selectedItems.add(item);
                }
            }
            MultiSelectDialog dialog = MultiSelectDialog.this;
            // selectedOptions is replaced by a new list built from the adapter's set and sorted
            // with ElementOrderComparator, rather than edited in place, so the initial list object
            // is not changed here.
            ArrayList items = new ArrayList<>(adapter.selectedItems);
            Collections.sort(items, new ElementOrderComparator(adapter));
            dialog.selectedOptions = items;
            // Redraws the rows so the toggled state shows.
            adapter.notifyDataSetChanged();
        }
    }

    public class MultiSelectClickListener implements View.OnClickListener {
        public MultiSelectClickListener() {
        }

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == app.res.ViewIds.dialog_ok) {
                // OK reports the dialog itself with code -1, and the receiver reads the choice
                // through getSelectedOptions.
                MultiSelectDialog.sendOkResult(MultiSelectDialog.this, MultiSelectDialog.this, -1);
            } else if (i == app.res.ViewIds.dialog_cancel) {
                // Cancel discards the edits before reporting with code -2.
                MultiSelectDialog.this.selectedOptions = MultiSelectDialog.this.initialSelectedOptions;
                MultiSelectDialog.this.onDialogResult(MultiSelectDialog.this, -2);
            }
        }
    }
}
