/*
 * Shows a cursor of opportunities as cards in a RecyclerView. onCreateViewHolder inflates the card
 * layout, and the holder's ButterKnife binding resolves its views. bindView then reads the current
 * cursor row into those views, showing or hiding each guarded field as the field security helper
 * decides for that row. The click handling lives in the generated binding, which reaches this
 * adapter through getOwnerAdapter to use its cursor and listener. One Glide request builder,
 * created in the constructor, loads every client logo.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.formatting.DateUtils2;
import app.crm.sync.response.FieldSecurityHelper;
import app.ui.adapter.CursorListAdapter;
import com.bumptech.glide.DrawableRequestBuilder;

/**
 * Adapter that displays the list of Opportunites
 */
public class OpportunitiesAdapter extends CursorListAdapter {

    /**
     * Built once and reused by every bindView call. Each bind sets a new URL and a new target
     * image on it.
     */
    public final DrawableRequestBuilder<String> imageLoader;
    public final FieldSecurityHelper fieldSecurity;

    /**
     * Set from outside. The click bindings act only when it is non-null, and they cast it to
     * OpportunitiesFragment.
     */
    public OpportunityActionListener listener;

    public OpportunitiesAdapter(Context context) {
        super(context, null);

        imageLoader = Preferences.createStringRequest(context);
        imageLoader.placeholder(0);
        imageLoader.error(0);
        // Decides, per column name, whether a value is hidden and which label text to show.
        fieldSecurity = FieldSecurityHelper.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. Passing parent
        // still lets the card's layout params be applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.opportunity_card, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder itemHolder, int position, Cursor cursor) {
        ViewHolder holder = (ViewHolder) itemHolder;

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        long comIntref = cursor.getLong(cursor.getColumnIndex("companyId"));
        long officeIntref = cursor.getLong(cursor.getColumnIndex("officeId"));
        long perIntref = cursor.getLong(cursor.getColumnIndex("contactId"));
        String pijNum = cursor.getString(cursor.getColumnIndex("pij_num"));
        String pijName = cursor.getString(cursor.getColumnIndex("pij_name"));
        String pijDispNo = cursor.getString(cursor.getColumnIndex("pij_dispno"));
        String clientName = cursor.getString(cursor.getColumnIndex("clientName"));
        String clientLogoUrl = cursor.getString(cursor.getColumnIndex("clientLogo"));
        long cimIntref = cursor.getLong(cursor.getColumnIndex("cim_intref"));
        String clientOfficeName = cursor.getString(cursor.getColumnIndex("clientOfficeName"));
        long cioIntref = cursor.getLong(cursor.getColumnIndex("cio_intref"));
        String clientContactName = cursor.getString(cursor.getColumnIndex("clientContactName"));
        long ppcSeq = cursor.getLong(cursor.getColumnIndex("ppc_seq"));
        String description = cursor.getString(cursor.getColumnIndex("pij_desc__1"));
        String refId = cursor.getString(cursor.getColumnIndex("pty_type"));
        String subStatus = cursor.getString(cursor.getColumnIndex("pst_type"));
        String winProbability = cursor.getString(cursor.getColumnIndex("pij_winprob"));
        String projectOrigin = cursor.getString(cursor.getColumnIndex("por_type"));
        String marketSector = cursor.getString(cursor.getColumnIndex("pij_marketSector"));
        double value = cursor.getDouble(cursor.getColumnIndex("pij_value"));
        double tenderValue = cursor.getDouble(cursor.getColumnIndex("pij_tend_value"));
        // The isNull check keeps an unset date as a null Long rather than 0. An unset date then
        // shows as empty text instead of being formatted from 0.
        Long startDate = null;
        int startDateIndex = cursor.getColumnIndex("pij_sdate");
        if (!cursor.isNull(startDateIndex))
            startDate = cursor.getLong(startDateIndex);
        Long endDate =  null;
        int endDateIndex = cursor.getColumnIndex("pij_edate");
        if (!cursor.isNull(endDateIndex))
            endDate = cursor.getLong(endDateIndex);
        Long bidDue = null;
        int dateDueIndex = cursor.getColumnIndex("pij_biddue");
        if (!cursor.isNull(dateDueIndex))
            bidDue = cursor.getLong(dateDueIndex);
        Long nextActionDate = null;
        int nextActionDateIndex = cursor.getColumnIndex("nextActionDate");
        if (!cursor.isNull(nextActionDateIndex))
            nextActionDate = cursor.getLong(nextActionDateIndex);
        Long estimatedCloseDate = null;
        int estimatedCloseDateIndex = cursor.getColumnIndex("estimatedCloseDate");
        if (!cursor.isNull(estimatedCloseDateIndex))
            estimatedCloseDate = cursor.getLong(estimatedCloseDateIndex);
        Long closeDate = null;
        int closeDateIndex = cursor.getColumnIndex("closeDate");
        if (!cursor.isNull(closeDateIndex))
            closeDate = cursor.getLong(closeDateIndex);
        int daysOpen = cursor.getInt(cursor.getColumnIndex("daysOpen"));
        String mkgCode = cursor.getString(cursor.getColumnIndex("mkg_code"));
        String msgCode = cursor.getString(cursor.getColumnIndex("msg_code"));
        String mk2Group = cursor.getString(cursor.getColumnIndex("mk2_group"));
        String mk3Group = cursor.getString(cursor.getColumnIndex("mk3_group"));
        String leadNo = cursor.getString(cursor.getColumnIndex("pij_leadno"));
        String tenderNo = cursor.getString(cursor.getColumnIndex("pij_tenderno"));
        String contractNo = cursor.getString(cursor.getColumnIndex("pij_contractno"));
        String salesRepName = cursor.getString(cursor.getColumnIndex("SalesRepName"));
        String ppoSeq = cursor.getString(cursor.getColumnIndex("ppo_seq"));
        int isMy = cursor.getInt(cursor.getColumnIndex("is_my"));
        // The description columns are optional. When the cursor lacks one, getColumnIndex gives
        // -1, the read is skipped and the text stays null.
        String mkgDesc = null;
        int mkgDescIndex = cursor.getColumnIndex("mkg_desc");
        if (mkgDescIndex > 0)
            mkgDesc = cursor.getString(mkgDescIndex);
        String msgDesc = null;
        int msgDescIndex = cursor.getColumnIndex("msg_desc");
        if (msgDescIndex > 0)
            msgDesc = cursor.getString(msgDescIndex);
        String mk2Desc = null;
        int mk2DescIndex = cursor.getColumnIndex("mk2_desc");
        if (mk2DescIndex > 0)
            mk2Desc = cursor.getString(mk2DescIndex);
        String mk3Desc = null;
        int mk3DescIndex = cursor.getColumnIndex("mk3_desc");
        if (mk3DescIndex > 0)
            mk3Desc = cursor.getString(mk3DescIndex);
        String statusDesc = null;
        int statusDescIndex = cursor.getColumnIndex("desc");
        if (statusDescIndex > 0)
            statusDesc = cursor.getString(statusDescIndex);
        String subStatusDesc = null;
        int subStatusDescIndex = cursor.getColumnIndex("sub_desc");
        if (subStatusDescIndex > 0)
            subStatusDesc = cursor.getString(subStatusDescIndex);
        String winProbabilitiesDesc = null;
        int winProbabilitiesDescIndex = cursor.getColumnIndex("WinProbabilities_desc");
        if (winProbabilitiesDescIndex > 0)
            winProbabilitiesDesc = cursor.getString(winProbabilitiesDescIndex);
        String projectOriginsDesc = null;
        int projectOriginsDescIndex = cursor.getColumnIndex("ProjectOrigins_desc");
        if (projectOriginsDescIndex > 0)
            projectOriginsDesc = cursor.getString(projectOriginsDescIndex);
        String marketSectorsDesc = null;
        int marketSectorsDescIndex = cursor.getColumnIndex("MarketSectors_desc");
        if (marketSectorsDescIndex > 0)
            marketSectorsDesc = cursor.getString(marketSectorsDescIndex);
        int internalStatus = cursor.getInt(cursor.getColumnIndex("internal_status"));
        // The row's own flag goes to every isFieldHidden call below, so the same field can be
        // shown on one card and hidden on another.
        boolean applyFieldSecurity = cursor.getInt(cursor.getColumnIndex("applyFieldSecurity")) != 0;

        holder.nameView.setText(pijName);

        // Each guarded field is made visible and filled only when the helper does not hide it for
        // this row. Hidden fields are set to GONE.
        if (!fieldSecurity.isFieldHidden("pij_dispno", applyFieldSecurity)) {
            // VISIBLE is set explicitly because holders are recycled. Without it, a view hidden
            // for an earlier row would stay GONE on this one.
            holder.pijDispNoView.setVisibility(View.VISIBLE);
            holder.pijDispNoView.setText(pijDispNo);
        } else {
            holder.pijDispNoView.setVisibility(View.GONE);
        }

        // The status line is not guarded by field security. It shows statusDesc, which is null
        // when the desc column is absent.
        holder.statusView.setText(statusDesc);

        if (!fieldSecurity.isFieldHidden("pst_type", applyFieldSecurity)) {
            holder.subStatusView.setVisibility(View.VISIBLE);
            holder.subStatusView.setText(subStatusDesc);
        } else {
            holder.subStatusView.setVisibility(View.GONE);
        }

        if (!fieldSecurity.isFieldHidden("pij_biddue", applyFieldSecurity)) {
            holder.pijBidDueView.setVisibility(View.VISIBLE);
            holder.bidDueLabelView.setVisibility(View.VISIBLE);

            // The label text comes from the helper for this column name, which is given the app's
            // own string resource as its second argument.
            holder.bidDueLabelView.setText(fieldSecurity.getFieldLabel("pij_biddue", context.getString(R.string.bid_due_label)));
            // A null bid due date shows as empty text. Any other value is formatted as a local
            // date through DateUtils2.
            holder.pijBidDueView.setText(bidDue == null ? "" : DateUtils2.instance.formatLocalDate(context, bidDue));
        } else {
            holder.pijBidDueView.setVisibility(View.GONE);
            holder.bidDueLabelView.setVisibility(View.GONE);
        }

        // Each later date pair repeats the bid due pattern: the value and its label are shown or
        // hidden together, and a null date becomes empty text.
        if (!fieldSecurity.isFieldHidden("nextActionDate", applyFieldSecurity)) {
            holder.nextActionDateView.setVisibility(View.VISIBLE);
            holder.nextActionDateLabelView.setVisibility(View.VISIBLE);

            holder.nextActionDateView.setText(nextActionDate == null ? "" : DateUtils2.instance.formatLocalDate(context, nextActionDate));
            holder.nextActionDateLabelView.setText(fieldSecurity.getFieldLabel("nextActionDate", context.getString(R.string.next_action_label)));
        } else {
            holder.nextActionDateView.setVisibility(View.GONE);
            holder.nextActionDateLabelView.setVisibility(View.GONE);
        }

        if (!fieldSecurity.isFieldHidden("estimatedCloseDate", applyFieldSecurity)) {
            holder.estimatedCloseDateView.setVisibility(View.VISIBLE);
            holder.estimatedCloseDateLabelView.setVisibility(View.VISIBLE);

            holder.estimatedCloseDateView.setText(estimatedCloseDate == null ? "" : DateUtils2.instance.formatLocalDate(context, estimatedCloseDate));
            holder.estimatedCloseDateLabelView.setText(fieldSecurity.getFieldLabel("estimatedCloseDate", context.getString(R.string.est_close_label)));
        } else {
            holder.estimatedCloseDateView.setVisibility(View.GONE);
            holder.estimatedCloseDateLabelView.setVisibility(View.GONE);
        }

        if (!fieldSecurity.isFieldHidden("closeDate", applyFieldSecurity)) {
            holder.closeDateView.setVisibility(View.VISIBLE);
            holder.closeDateLabelView.setVisibility(View.VISIBLE);

            holder.closeDateView.setText(closeDate == null ? "" : DateUtils2.instance.formatLocalDate(context, closeDate));
            holder.closeDateLabelView.setText(fieldSecurity.getFieldLabel("closeDate", context.getString(R.string.close_label)));
        } else {
            holder.closeDateView.setVisibility(View.GONE);
            holder.closeDateLabelView.setVisibility(View.GONE);
        }

        if (!fieldSecurity.isFieldHidden("daysOpen", applyFieldSecurity)) {
            holder.daysOpenView.setVisibility(View.VISIBLE);
            holder.daysOpenLabelView.setVisibility(View.VISIBLE);

            // daysOpen is read with getInt and no null check, so the text is always a number.
            holder.daysOpenView.setText(String.valueOf(daysOpen));
            holder.daysOpenLabelView.setText(fieldSecurity.getFieldLabel("daysOpen", context.getString(R.string.days_open_label)));
        } else {
            holder.daysOpenView.setVisibility(View.GONE);
            holder.daysOpenLabelView.setVisibility(View.GONE);
        }

        // Loading into the image view replaces any Glide request still running for that view. A
        // recycled card therefore does not end up showing the previous row's logo.
        imageLoader.load(clientLogoUrl);
        imageLoader.into(holder.companyLogoImage);

        // A non-zero is_my picks R.drawable.start, and zero picks R.drawable.start_o. The star
        // click handler writes the inverse of this value.
        int drawableId = isMy != 0 ? R.drawable.start : R.drawable.start_o;
        holder.siteFavoriteStarImage.setImageResource(drawableId);
    }

    /**
     * Declared as an inner class so getOwnerAdapter can return the enclosing adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pij_name) public TextView nameView;
        @BindView(R.id.pij_dispno) public TextView pijDispNoView;
        @BindView(R.id.status) public TextView statusView;
        @BindView(R.id.sub_status) public TextView subStatusView;

        @BindView(R.id.pij_biddue) public TextView pijBidDueView;
        @BindView(R.id.bid_due_label) public TextView bidDueLabelView;
        @BindView(R.id.next_action_label) public TextView nextActionDateLabelView;
        @BindView(R.id.next_action_date) public TextView nextActionDateView;
        @BindView(R.id.estimated_close_date) public TextView estimatedCloseDateView;
        @BindView(R.id.est_close_label) public TextView estimatedCloseDateLabelView;
        @BindView(R.id.close_date) public TextView closeDateView;
        @BindView(R.id.close_label) public TextView closeDateLabelView;
        @BindView(R.id.days_open) public TextView daysOpenView;
        @BindView(R.id.days_open_label) public TextView daysOpenLabelView;

        @BindView(R.id.opportunity_is_my_star) public ImageView siteFavoriteStarImage;
        @BindView(R.id.logo_image) public ImageView companyLogoImage;

        public ViewHolder(View view) {
            super(view);

            // ButterKnife.bind creates the generated binding for this class, which fills the
            // @BindView fields and attaches the star and card click handlers.
            ButterKnife.bind(this, view);
        }

        // The adapter that owns this holder, used by the generated click bindings
        OpportunitiesAdapter getOwnerAdapter() {
            return OpportunitiesAdapter.this;
        }
    }

    /**
     * An empty type. The bindings only check it for null and then cast it to
     * OpportunitiesFragment.
     */
    public interface OpportunityActionListener {
    }
}
