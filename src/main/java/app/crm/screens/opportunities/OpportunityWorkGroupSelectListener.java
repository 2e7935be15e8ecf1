/*
 * Keeps an opportunity's mkgCode in step with the opportunity edit screen's work-group spinner. A
 * new code is stored and msgCode, mk2Code and mk3Code are cleared, then the fragment sets up its
 * three subgroup spinners again.
 */
package app.crm.screens.opportunities;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.braletix.mobile.crm.ui.opportunities.OpportunityEditFragment;

import app.activity.model.WorkGroup;

public class OpportunityWorkGroupSelectListener implements AdapterView.OnItemSelectedListener {

    public final OpportunityEditFragment fragment;

    public OpportunityWorkGroupSelectListener(OpportunityEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        WorkGroup workGroup = (WorkGroup)fragment.workGroupSpinner.getSelectedItem();
        String groupId = workGroup.code;

        // An empty stored code always counts as a change, so the first selection also clears the
        // three other codes; picking the current code again does nothing.
        if(TextUtils.isEmpty(fragment.opportunity.mkgCode) ||
                !fragment.opportunity.mkgCode.equals(groupId)) {
            fragment.opportunity.mkgCode = groupId;
            fragment.opportunity.msgCode = "";
            fragment.opportunity.mk2Code = "";
            fragment.opportunity.mk3Code = "";

            fragment.setupSubGroupSpinner();
            fragment.setupSubGroup2Spinner();
            fragment.setupSubGroup3Spinner();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
