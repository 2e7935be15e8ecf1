/*
 * Binds OpportunitiesFragment's add button from the inflated view and sets a debounced click that
 * opens OpportunityEditActivity with -1L as the id. unbind clears the field and the listener, and
 * it can run only once.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.FloatingActionButton;

public class OpportunitiesFragment_ViewBinding implements Unbinder {
    public OpportunitiesFragment target;

    public View clickableView;

    public OpportunitiesFragment_ViewBinding(final OpportunitiesFragment target, final View source) {
        this.target = target;

        // findRequiredView throws when the layout has no add_button.
        View view = Utils.findRequiredView(source, R.id.add_button, "field 'addButton' and method 'OnEditButtonClick'");
        target.addButton = Utils.castView(view, R.id.add_button, "field 'addButton'", FloatingActionButton.class);
        clickableView = view;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                OpportunityEditActivity.start(target.host, -1L);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is cleared on the first one.
        if(this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target.addButton = null;
            this.target = null;
            this.clickableView.setOnClickListener(null);
            this.clickableView = null;
        }
    }
}
