/*
 * Binds each row of an offices cursor to a card showing name, address, sales rep, phone icon,
 * favourite star and distance from the last known location. Field-security checks, made once in
 * the constructor, decide which address parts are passed to the address builder and whether the
 * phone and sales rep appear. The selected office and favourite ids decide which star is drawn.
 * The owning fragment sets lastLocation and swaps cursors. The view binding holds the click
 * handling, which reads the tags set here and changes the selection fields.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braletix.mobile.crm.model.Office;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.BaseCardView;

import app.ui.adapter.CursorListAdapter;
import app.ui.adapter.ItemCallback;
import app.crm.sync.response.FieldSecurityHelper;

public class OfficesAdapter extends CursorListAdapter {
    /**
     * Starts from the company's saved favourite row id; the star click handler changes it and uses
     * -1 for none.
     */
    public long selectedOfficeId;
    /**
     * cioIntref of the favourite; 0 means none and disables the intref match in bindView.
     */
    public long selectedFavouriteId;
    /**
     * Each of these flags holds the result of a field-security restriction check for one office
     * field, fixed when the adapter is built.
     */
    public boolean showAddressLine1;
    public boolean showAddressLine2;
    public boolean showAddressLine3;
    public boolean showAddressLine4;
    public boolean showPostCode;
    public boolean showCountry;
    public boolean showPhone;
    /**
     * Set by the fragment before each cursor change; null leaves every distance text empty.
     */
    public Location lastLocation;
    public boolean hideSalesRep;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.office_card) public BaseCardView officeCard;
        @BindView(R.id.office_name) public TextView officeName;
        @BindView(R.id.full_office_address) public TextView fullOfficeAddress;
        @BindView(R.id.sales_rep_name) public TextView salesRepName;
        @BindView(R.id.office_is_favourite_star) public ImageView isFavourite;
        @BindView(R.id.office_phone) public ImageView phone;
        @BindView(R.id.distance) public TextView distance;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields and attaches the card, star and phone click handlers.
            ButterKnife.bind(this, view);
        }

        // The enclosing adapter, reached from the generated view binding
        OfficesAdapter getAdapter() {
            return OfficesAdapter.this;
        }
    }


    //region Constructor
    public interface OfficeSelectionListener extends ItemCallback<Office> {

    }

    /**
     * While this is null, all three click handlers in the view binding do nothing.
     */
    public OfficeSelectionListener listener;

    public OfficesAdapter(Context context, OfficeSelectionListener listener, final long selectedOfficeId, final long selectedFavouriteId) {
        super(context, null);
        this.listener = listener;

        // The checks run only here, so a change in field security shows only in a newly built
        // adapter.
        FieldSecurityHelper fsh = FieldSecurityHelper.getInstance();
        showAddressLine1 = fsh.isRestricted("cio_MainAdd__1");
        showAddressLine2 = fsh.isRestricted("cio_MainAdd__2");
        showAddressLine3 = fsh.isRestricted("cio_MainAdd__3");
        showAddressLine4 = fsh.isRestricted("cio_MainAdd__4");
        showPostCode = fsh.isRestricted("cio_MainPCode");
        showCountry = fsh.isRestricted("cio_MainCountry");
        showPhone = fsh.isRestricted("cio_MainPhone");
        hideSalesRep = fsh.isRestricted("RO_ppo_marketeer");
        this.selectedOfficeId = selectedOfficeId;
        this.selectedFavouriteId = selectedFavouriteId;
    }
    //endregion

    //region Overrides
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.office_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Office reads the cursor's current row.
        Office office = new Office(cursor);
        viewHolder.officeName.setText(office.knownAs);

        viewHolder.fullOfficeAddress.setText(office.buildAddress(showAddressLine1, showAddressLine2,
                showAddressLine3, showAddressLine4, showPostCode, showCountry));

        // The tags carry the Office to the card and star click handlers.
        viewHolder.officeCard.setTag(office);
        viewHolder.isFavourite.setTag(office);

        // The star is filled when the office's intref matches a non-zero favourite intref, or when
        // its row id matches the selected id. With selectedFavouriteId 0 and selectedOfficeId 12,
        // only rowId 12 is starred; with -1 and 0, no row is.
        final int favouredOfficeStar = !(selectedFavouriteId == 0 || office.cioIntref != selectedFavouriteId) || office.rowId == selectedOfficeId ?
                R.drawable.start : R.drawable.start_o;
        viewHolder.isFavourite.setImageResource(favouredOfficeStar);

        // The icon is hidden when there is no number or the phone field is restricted. INVISIBLE
        // keeps its space in the layout, and the null tag leaves nothing to dial.
        if (TextUtils.isEmpty(office.mainPhone) || showPhone) {
            viewHolder.phone.setVisibility(View.INVISIBLE);
            viewHolder.phone.setTag(null);
        } else {
            viewHolder.phone.setVisibility(View.VISIBLE);
            viewHolder.phone.setTag(office.mainPhone);
        }

        // GONE removes the sales rep line from the layout. The else branch restores it because
        // holders are reused.
        if (hideSalesRep) {
            viewHolder.salesRepName.setVisibility(View.GONE);
        } else {
            viewHolder.salesRepName.setVisibility(View.VISIBLE);
            viewHolder.salesRepName.setText(office.salesRep);
        }

        // Distance needs both the device location and the office coordinates. Otherwise the text
        // is cleared so a reused holder shows no old value.
        if (lastLocation != null && office.longitude != null && office.latitude != null) {
            float[] distanceArr = new float[1];
            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    office.latitude, office.longitude, distanceArr);

            // Converts the metres from distanceBetween to miles: 1609 m × 0.0006213712 ≈ 1.0 mile.
            float distanceMiles = distanceArr[0] * 0.0006213712F;

            viewHolder.distance.setText(context.getString(R.string.miles_away, distanceMiles));

        } else {
            viewHolder.distance.setText("");
        }

    }
    //endregion
}
