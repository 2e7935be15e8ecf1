/*
 * Connects the activities list fragment to its layout and later releases those connections. The
 * constructor finds each required view in the inflated source view and stores it in the matching
 * field on the fragment. unbind() clears those fields and drops the stored fragment, and it must
 * be called only once per binding.
 */
package com.braletix.mobile.crm.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import butterknife.internal.Utils;

public class ActivitiesFragment_ViewBinding implements Unbinder {

    public ActivitiesFragment target;


    /**
     * Each lookup requires the view to exist under that id with the given type, so a layout that
     * lacks one of these ids makes construction fail instead of leaving the field null.
     */
    public ActivitiesFragment_ViewBinding(ActivitiesFragment target, View source) {
        this.target = target;

        target.activitiesRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.activities_list, "field 'activitiesRecyclerView'", RecyclerView.class);
        target.stickyHeaderMonthYear = Utils.findRequiredViewAsType(source,
                R.id.activity_sticky_header_month_year, "field 'stickyHeaderMonthYear'", TextView.class);
        target.stickyHeaderDayContainer = Utils.findRequiredViewAsType(source,
                R.id.activity_sticky_header_day_container, "field 'stickyHeaderDayContainer'", LinearLayout.class);
        target.stickyHeaderDay = Utils.findRequiredViewAsType(source,
                R.id.activity_sticky_header_day, "field 'stickyHeaderDay'", TextView.class);
        target.stickyHeaderDayOfWeek = Utils.findRequiredViewAsType(source,
                R.id.activity_sticky_header_day_of_week, "field 'stickyHeaderDayOfWeek'", TextView.class);
        target.stickyHeaderContainer = Utils.findRequiredViewAsType(source,
                R.id.sticky_header_container, "field 'stickyHeaderContainer'", ViewGroup.class);

        target.getMore = Utils.findRequiredViewAsType(source,
                R.id.getMoreFooter, "field 'getMore'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // The fragment is copied into a local before the field is cleared, so a second unbind()
        // finds null and throws instead of silently doing nothing.
        ActivitiesFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling every view field stops the fragment from holding references to a view hierarchy
        // that has been torn down.
        target.activitiesRecyclerView = null;
        target.stickyHeaderMonthYear = null;
        target.stickyHeaderDayContainer = null;
        target.stickyHeaderDay = null;
        target.stickyHeaderDayOfWeek = null;
        target.stickyHeaderContainer = null;
        target.getMore = null;

    }
}
