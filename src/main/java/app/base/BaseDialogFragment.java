/*
 * Bottom sheet dialog base that takes its title from the arguments, shows it in the title view
 * when it is not empty, and opens fully expanded once shown. Results go through onDialogResult to
 * the hosting BaseActivity, and DialogButtonListener maps the ok and cancel buttons to positive
 * and negative responses.
 */
package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.res.ViewIds;

/**
 * Bottom sheet dialog fragment with an optional title taken from its arguments.
 *
 * @param <T> type of the value passed to the result callbacks
 */
public abstract class BaseDialogFragment<T> extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public CharSequence title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No platform title is shown; the layout's own title view is used instead.
        setStyle(STYLE_NO_TITLE, 0);
        // Arguments are read without a null check, so they must be set before the fragment is
        // created.
        Bundle arguments = getArguments();

        // Title from a resource id or from plain text
        int titleRes = arguments.getInt("titleRes");

        // A non-zero titleRes wins over the title text; getInt returns 0 when the key is absent,
        // which falls back to title.
        if (titleRes != 0) {
            title = getString(titleRes);
        } else {
            title = arguments.getCharSequence("title");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) view.findViewById(ViewIds.mcm_dialog_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        Dialog dialo = getDialog();
        if (dialo != null) {
            // The listener runs once the sheet is shown, when its height is known.
            dialo.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                    FrameLayout bottomSheet = (FrameLayout) d
                            .findViewById(ViewIds.design_bottom_sheet);
                    CoordinatorLayout coordinatorLayout =
                            (CoordinatorLayout) bottomSheet.getParent();
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    // A peek height equal to the full sheet height, plus STATE_EXPANDED, shows the
                    // whole content with no half-open state.
                    behavior.setPeekHeight(bottomSheet.getHeight());
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    // Asks the coordinator's parent to lay out again after the change.
                    coordinatorLayout.getParent().requestLayout();
                }
            });
        }
    }

    /**
     * Hands the result to the activity that showed this dialog.
     */
    public void onDialogResult(Object code, int response) {
        // Results are dropped when the host activity is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?, ?>) getActivity()).onDialogResult(this, code, response);
        }
    }

    /**
     * The dialog was cancelled (back key or outside touch).
     */
    public void onValueSelected(T position) {
        // Sends response 0, which differs from BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2).
        onDialogResult(position, 0);
    }

    public static class DialogButtonListener<D extends BaseDialogFragment<S>, S> implements View.OnClickListener {
        public final D dialog;
        public final S value;

        public DialogButtonListener(D alarmDialog, S value) {
            this.dialog = alarmDialog;
            this.value = value;
        }

        @Override
        public void onClick(View view) {
            // Clicks on any other view are ignored.
            int id = view.getId();
            if (id == ViewIds.dialog_ok) {
                dialog.onDialogResult(value, Dialog.BUTTON_POSITIVE);
            } else if (id == ViewIds.dialog_cancel) {
                dialog.onDialogResult(value, Dialog.BUTTON_NEGATIVE);
            }
        }
    }
}
