/*
 * Single-choice list dialog: the options come from the fragment arguments, and the chosen code is
 * kept in selectedElemCode, which survives recreation through the saved state. Tapping a row
 * stores that row's subtitle as the selected code and redraws the list with the adapter's
 * highlight. OK and Cancel share one DialogButtonListener built with this dialog. Receivers read
 * the choice through getSelectedElemCode and hasSelection.
 */
package app.navigation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.ListDialogElem;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.adapter.DialogListAdapter;
import app.base.BaseDialogFragment;

import java.util.ArrayList;

public class ListDialog extends BaseDialog<ListDialogView> implements ListDialogView {
    public DialogListAdapter adapter;
    public ArrayList<ListDialogElem> options;
    public String selectedElemCode;

    @Override
    public String getSelectedElemCode() {
        return this.selectedElemCode;
    }

    @Override
    public boolean hasSelection() {
        // Null until a row is tapped or a saved code is restored.
        return this.selectedElemCode != null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onValueSelected(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options list is read from the arguments on every creation, so only the selection
        // needs saving.
        this.options = (ArrayList) getArguments().getSerializable("options");
        if (savedInstanceState != null) {
            this.selectedElemCode = savedInstanceState.getString("selectedElemCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.mcm_list_dialog, container, false);
        ListView listView = (ListView) view.findViewById(ViewIds.mcm_list_dialog_list);
        // The adapter receives the current code so that a restored selection shows highlighted.
        DialogListAdapter dialogListAdapter = new DialogListAdapter(getContext(), LayoutIds.mcm_list_dialog_item, ViewIds.list_dialog_code, ViewIds.list_dialog_desc, this.options, this.selectedElemCode);
        this.adapter = dialogListAdapter;
        listView.setAdapter(dialogListAdapter);
        listView.setOnItemClickListener(new ListDialogItemClickListener());
        Button okButton = (Button) view.findViewById(ViewIds.dialog_ok);
        Button cancelButton = (Button) view.findViewById(ViewIds.dialog_cancel);
        BaseDialogFragment.DialogButtonListener listener = new BaseDialogFragment.DialogButtonListener<>(this, this);
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        Dialog dialog = getDialog();
        // getDialog may still be null here, in which case the cancellable flag is left unchanged.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // View.post runs the refresh later on the UI thread instead of inside onResume.
        getView().post(new Runnable() {
            @Override
            public void run() {
                ListDialog.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null code is saved as null, so onCreate restores no selection.
        outState.putString("selectedElemCode", this.selectedElemCode);
    }

    public class ListDialogItemClickListener implements AdapterView.OnItemClickListener {
        public ListDialogItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row's subtitle serves as its code.
            String code = ((DialogListAdapter) adapterView.getAdapter()).getItem(i).getSubtitle();
            // Tapping the row that is already selected changes nothing; otherwise the adapter's
            // selectedValue is updated as well, and the list is invalidated so every row redraws
            // its highlight.
            if (!Preferences.isEqual(ListDialog.this.selectedElemCode, code)) {
                ListDialog.this.selectedElemCode = code;
                DialogListAdapter listAdapter = ListDialog.this.adapter;
                listAdapter.selectedValue = code;
                listAdapter.notifyDataSetInvalidated();
            }
        }
    }
}
