/*
 * Fills an opportunity card's view fields on its holder and attaches two debounced click handlers,
 * then undoes all of it in unbind. The constructor looks up each view by id and casts it into the
 * target holder. The star view and the card's root view are also kept here so unbind can detach
 * their listeners. Both handlers read the holder's current adapter position, move the owning
 * adapter's cursor to that row and read values from it. They act only while that adapter has both
 * a cursor and a listener.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.braletix.mobile.crm.ui.MainActivity;
import com.coinsglobal.crm.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.base.BaseActivity;
import app.base.BaseFragment;

/**
 * Binds the views and click handlers of an opportunity card
 */
public class OpportunitiesAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled. unbind sets it to null, which is how a second unbind is
     * detected.
     */
    public OpportunitiesAdapter.ViewHolder target;

    /**
     * Kept only so unbind can remove the click listener from the star view.
     */
    public View isMyStarView;
    public View opportunityItemView;

    public OpportunitiesAdapter$ViewHolder_ViewBinding(final OpportunitiesAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the inflated layout or the view
        // is not a TextView. The quoted text names the field in that error.
        target.nameView = Utils.findRequiredViewAsType(source, R.id.pij_name, "field 'nameView'", TextView.class);
        target.pijDispNoView = Utils.findRequiredViewAsType(source, R.id.pij_dispno, "field 'pijDispNoView'", TextView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
        target.subStatusView = Utils.findRequiredViewAsType(source, R.id.sub_status, "field 'subStatusView'", TextView.class);
        target.pijBidDueView = Utils.findRequiredViewAsType(source, R.id.pij_biddue, "field 'pijBidDueView'", TextView.class);
        target.bidDueLabelView = Utils.findRequiredViewAsType(source, R.id.bid_due_label, "field 'bidDueLabelView'", TextView.class);
        target.nextActionDateLabelView = Utils.findRequiredViewAsType(source, R.id.next_action_label, "field 'nextActionDateLabelView'", TextView.class);
        target.nextActionDateView = Utils.findRequiredViewAsType(source, R.id.next_action_date, "field 'nextActionDateView'", TextView.class);
        target.estimatedCloseDateView = Utils.findRequiredViewAsType(source, R.id.estimated_close_date, "field 'estimatedCloseDateView'", TextView.class);
        target.estimatedCloseDateLabelView = Utils.findRequiredViewAsType(source, R.id.est_close_label, "field 'estimatedCloseDateLabelView'", TextView.class);
        target.closeDateView = Utils.findRequiredViewAsType(source, R.id.close_date, "field 'closeDateView'", TextView.class);
        target.closeDateLabelView = Utils.findRequiredViewAsType(source, R.id.close_label, "field 'closeDateLabelView'", TextView.class);
        target.daysOpenView = Utils.findRequiredViewAsType(source, R.id.days_open, "field 'daysOpenView'", TextView.class);
        target.daysOpenLabelView = Utils.findRequiredViewAsType(source, R.id.days_open_label, "field 'daysOpenLabelView'", TextView.class);

        // One lookup serves both the star image field and its click handler, so the description
        // names both.
        View view = Utils.findRequiredView(source, R.id.opportunity_is_my_star, "field 'siteFavoriteStarImage' and method 'onOpportunityStarClick'");
        target.siteFavoriteStarImage = Utils.castView(view, R.id.opportunity_is_my_star, "field 'siteFavoriteStarImage'", ImageView.class);
        isMyStarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Toggles the "is my" flag of the clicked opportunity
                int position = target.getAdapterPosition();
                OpportunitiesAdapter adapter = target.getOwnerAdapter();
                Cursor cursor = adapter.cursor;
                if (cursor != null && adapter.listener != null) {
                    // moveToPosition returns false for a position outside the cursor, such as
                    // NO_POSITION (-1) once the holder has been removed. The click is then dropped
                    // and nothing is toggled.
                    if (!cursor.moveToPosition(position)) return;
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    // A non-zero is_my counts as set, and the new value is its inverse. A row
                    // holding 1 therefore produces false, and a row holding 0 produces true.
                    boolean isMy = cursor.getInt(cursor.getColumnIndex("is_my")) != 0;
                    boolean newIsMy = !isMy;
                    // The listener is cast to the concrete fragment. Any other
                    // OpportunityActionListener implementation would throw ClassCastException
                    // here.
                    BaseFragment fragment = (OpportunitiesFragment) adapter.listener;
                    // Holds code 0, the row id and the new flag for the host's saveData. If the
                    // fragment has no host, only the missed call is logged.
                    Object[] args = {0, id, newIsMy};
                    BaseActivity host = fragment.host;
                    if (host != null) {
                        host.saveData(fragment, args);
                    } else {
                        fragment.logNotAttached("saveData");
                    }
                    // Runs whether or not a host was found, with code 1 and the same id and flag.
                    fragment.submitData(1, id, newIsMy);
                }
            }
        });

        target.companyLogoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'companyLogoImage'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.opportunity_item, "method 'onOpportunityClick'");
        opportunityItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Opens the summary of the clicked opportunity
                int position = target.getAdapterPosition();
                OpportunitiesAdapter adapter = target.getOwnerAdapter();
                Cursor cursor = adapter.cursor;
                if (cursor != null && adapter.listener != null) {
                    // Same guard as the star handler: a stale or removed position ends the click
                    // without reading the cursor.
                    if (!cursor.moveToPosition(position)) return;
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String pijNum = cursor.getString(cursor.getColumnIndex("pij_num"));
                    String pijName = cursor.getString(cursor.getColumnIndex("pij_name"));
                    // The row id is stored in the session before the summary fragment is shown.
                    // The fragment's host is cast to MainActivity, so this click only works inside
                    // that activity.
                    OpportunitiesFragment fragment = (OpportunitiesFragment) adapter.listener;
                    ((CrmSession) fragment.crmApplication.session).opportunityId = id;
                    ((MainActivity) fragment.host).drawerHelper
                            .showFragment(OpportunitySummaryFragment.newInstance(id, pijNum, pijName), OpportunitySummaryFragment.TAG);
                }
            }
        });
    }

    @Override
    public void unbind() {
        OpportunitiesAdapter.ViewHolder target = this.target;
        // target is cleared before anything else, so a repeated unbind throws here instead of
        // nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameView = null;
        target.pijDispNoView = null;
        target.statusView = null;
        target.subStatusView = null;
        target.pijBidDueView = null;
        target.bidDueLabelView = null;
        target.nextActionDateLabelView = null;
        target.nextActionDateView = null;
        target.estimatedCloseDateView = null;
        target.estimatedCloseDateLabelView = null;
        target.closeDateView = null;
        target.closeDateLabelView = null;
        target.daysOpenView = null;
        target.daysOpenLabelView = null;
        target.siteFavoriteStarImage = null;
        target.companyLogoImage = null;

        // Detaching the listeners drops the anonymous handlers, which hold references to the
        // target holder.
        isMyStarView.setOnClickListener(null);
        isMyStarView = null;

        opportunityItemView.setOnClickListener(null);
        opportunityItemView = null;
    }
}
