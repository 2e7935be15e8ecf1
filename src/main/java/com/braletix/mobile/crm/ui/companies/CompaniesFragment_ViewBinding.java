/*
 * Binds CompaniesFragment's layout. The constructor looks up the required views and installs a
 * debounced click listener on the add button that calls onAddCompanyClick. unbind nulls the
 * fragment's view fields, removes the listener and throws if called a second time.
 */
package com.braletix.mobile.crm.ui.companies;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class CompaniesFragment_ViewBinding implements Unbinder {
    public CompaniesFragment target;

    /**
     * Kept so unbind can remove the add button's click listener.
     */
    public View view2131361852;

    public CompaniesFragment_ViewBinding(final CompaniesFragment target, View source) {
        this.target = target;

        View view;
        target.companyList = Utils.findRequiredViewAsType(source, R.id.cardsRecyclerView, "field 'companyList'", RecyclerView.class);
        target.searchFragmentPlaceholder = Utils.findRequiredView(source, R.id.search_fragment_placeholder, "field 'searchFragmentPlaceholder'");
        view = Utils.findRequiredView(source, R.id.add_button, "method 'onAddCompanyClick'");
        view2131361852 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddCompanyClick();
            }
        });
    }

    @Override
    public void unbind() {
        CompaniesFragment target = this.target;
        // Nulling target below makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.companyList = null;
        target.searchFragmentPlaceholder = null;

        view2131361852.setOnClickListener(null);
        view2131361852 = null;
    }
}
