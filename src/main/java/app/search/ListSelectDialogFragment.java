package app.search;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base dialog fragment that shows a list of items with ok and cancel buttons.
 * The adapter to be used must be implemented in subclasses.
 *
 * The subclass must specify its generic type as SelectableItem interface.
 */
abstract public class ListSelectDialogFragment<T extends ListSelectDialogFragment.SelectableItem> extends BaseDialogFragment {

    /**
     * These keys are shared by createArguments, onCreate and onSaveInstanceState.
     */
    static final String DIALOG_TITLE_RES_ARG = "titleRes";
    static final String DIALOG_ID_ARG = "SELECT_LIST_DIALOG_ID_ARG";
    static final String LIST_ITEMS_ARG = "items";
    static final String LIST_ITEMS_LABELS_ARG = "items_labels";
    static final String SELECTED_ITEMS_ARG = "selected_items";

    public int dialogId;
    public String[] items;
    public String[] itemLabels;
    public ArrayList<T> selectedItems;
    public SelectionListener<T> selectionListener;
    public Button okButton;

    /**
     * An item of the dialog, identified by its key.
     */
    public interface SelectableItem extends Parcelable {
        String getKey();
    }

    /**
     * Creates the adapter for the list shown to the user
     * @return The adapter for the items of LIST_ITEMS_ARG and LIST_ITEMS_LABELS_ARG
     */
    public abstract ArrayAdapter<String> createAdapter();

    /**
     * Interface that must be implemented by the host component to get notified about selection
     * @param <T> SelectableItem
     */
    public interface SelectionListener<T> {
        /**
         * Passed to the host component when the dialog's ok button is clicked
         * @param dialogId the dialog identifier
         * @param selectedItems The selected items
         */
        void onItemsSelected(int dialogId, @Nullable List<T> selectedItems);
    }

    /**
     * Creates the arguments needed for this dialog.
     * @param dialogId The dialog identifier
     * @param dialogTitleRes The dialog title res (string resource)
     * @param itemIds All the possible ids that can be selected
     * @param itemIdLabels Labels corresponding to itemIds, which are shown to user
     * @param selectableItems An array containing all possible selectableItems. Only those items which are
     *                        in itemIds are actually used.
     * @return A non null Bundle
     */
    public static <T extends ListSelectDialogFragment.SelectableItem> Bundle createArguments(int dialogId, int dialogTitleRes, String[] itemIds, String[] itemIdLabels, List<T> selectableItems) {
        // Keeps the selectableItems whose key appears in itemIds, in selectableItems order. For
        // itemIds {"a","c"} and keys a, b, c, the result is a and c. Duplicate items are kept.
        List<String> selectedIdList = Arrays.asList(itemIds);
        ArrayList<T> selectedList = new ArrayList<>();

        for (T item : selectableItems) {
            if (selectedIdList.indexOf(item.getKey()) > -1) {
                selectedList.add(item);
            }
        }

        Bundle args = new Bundle();

        args.putInt(DIALOG_TITLE_RES_ARG, dialogTitleRes);
        args.putStringArray(LIST_ITEMS_ARG, itemIds);
        // Labels are matched to itemIds by index.
        args.putStringArray(LIST_ITEMS_LABELS_ARG, itemIdLabels);
        args.putParcelableArrayList(SELECTED_ITEMS_ARG, selectedList);
        args.putInt(DIALOG_ID_ARG, dialogId);

        return args;
    }

    /**
     * Get the parent fragment hosting this dialog and register as selection listener
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only a parent fragment that implements SelectionListener gets the result. Without one,
        // ok just closes the dialog.
        Fragment hostingFragment = getParentFragment();

        selectionListener = null;
        if (hostingFragment instanceof SelectionListener) {
            selectionListener = (SelectionListener<T>) hostingFragment;
        }

        return new com.google.android.material.bottomsheet.BottomSheetDialog(getContext(), getTheme());
    }

    /**
     * Process all arguments and restore any saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Arguments from createArguments are required here.
        items = args.getStringArray(LIST_ITEMS_ARG);
        itemLabels = args.getStringArray(LIST_ITEMS_LABELS_ARG);
        dialogId = args.getInt(DIALOG_ID_ARG);

        // Saved state wins over the arguments, so a changed selection survives recreation.
        if (savedInstanceState == null) {
            selectedItems = args.getParcelableArrayList(SELECTED_ITEMS_ARG);
        } else {
            selectedItems = savedInstanceState.getParcelableArrayList(SELECTED_ITEMS_ARG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.mcm_list_dialog, container, false);

        ListView checkedNestedListView = view.findViewById(ViewIds.mcm_list_dialog_list);
        ArrayAdapter<String> adapter = createAdapter();
        checkedNestedListView.setAdapter(adapter);
        // The ListView tracks no checked state, and the selection is held in selectedItems.
        checkedNestedListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        okButton = view.findViewById(ViewIds.dialog_ok);

        Button cancelButton = view.findViewById(ViewIds.dialog_cancel);
        // One handler serves both buttons and tells them apart by view id.
        ButtonClickHandler buttonClickHandler = new ButtonClickHandler();

        okButton.setOnClickListener(buttonClickHandler);
        cancelButton.setOnClickListener(buttonClickHandler);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the arguments, so onCreate reads either source the same way.
        outState.putParcelableArrayList(SELECTED_ITEMS_ARG, selectedItems);
    }

    /**
     *
     *
     *  View Event Handlers.
     *
     *
     */

    public class ButtonClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == ViewIds.dialog_ok) {
                if (selectionListener != null) {
                    // selectedItems may be null when the arguments had no list.
                    selectionListener.onItemsSelected(dialogId, selectedItems);
                }

                dismiss();
            } else if (id == ViewIds.dialog_cancel) {
                dismiss();
            }
        }
    }
}
