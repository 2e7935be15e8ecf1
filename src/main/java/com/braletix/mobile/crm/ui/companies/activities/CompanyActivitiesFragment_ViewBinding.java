/*
 * Wires the getMoreFooter view to onGetMoreClick through a debouncing click listener. On unbind it
 * removes that listener before the parent binding clears its own views.
 */
package com.braletix.mobile.crm.ui.companies.activities;

import android.view.View;

import com.braletix.mobile.crm.ui.activities.ActivitiesFragment_ViewBinding;
import com.coinsglobal.crm.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CompanyActivitiesFragment_ViewBinding extends ActivitiesFragment_ViewBinding {
    public CompanyActivitiesFragment target2;

    public View getMoreFooterView;

    public CompanyActivitiesFragment_ViewBinding(final CompanyActivitiesFragment target, View source) {
        super(target, source);

        this.target2 = target;

        // findRequiredView throws if the layout has no getMoreFooter view.
        View view = Utils.findRequiredView(source, R.id.getMoreFooter, "method 'onGetMoreClick'");
        getMoreFooterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGetMoreClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target2 is nulled on the first call.
        if (this.target2 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;

        getMoreFooterView.setOnClickListener(null);
        getMoreFooterView = null;

        super.unbind();
    }
}
