/*
 * Binds companyNameView to the company_name_layout view on top of the parent dialog's bindings,
 * and clears it on unbind before the parent's cleanup.
 */
package com.braletix.mobile.crm.ui.companies.contacts;

import android.view.View;

import com.braletix.mobile.crm.ui.contacts.ContactSearchCriteriaDialogFragment_ViewBinding;
import com.coinsglobal.crm.R;

import butterknife.internal.Utils;

public class CompanyContactSearchCriteriaDialogFragment_ViewBinding extends ContactSearchCriteriaDialogFragment_ViewBinding {
    public CompanyContactSearchCriteriaDialogFragment target3;

    public CompanyContactSearchCriteriaDialogFragment_ViewBinding(CompanyContactSearchCriteriaDialogFragment target, View source) {
        super(target, source);

        this.target3 = target;

        // Throws if the layout has no company_name_layout view.
        target.companyNameView = Utils.findRequiredView(source, R.id.company_name_layout, "field 'companyNameView'");
    }

    @Override
    public void unbind() {
        CompanyContactSearchCriteriaDialogFragment target = target3;
        // A second unbind throws, since target3 is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target3 = null;

        target.companyNameView = null;

        super.unbind();
    }
}
