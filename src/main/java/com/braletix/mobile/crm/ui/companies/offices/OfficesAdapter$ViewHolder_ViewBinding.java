/*
 * Wires one office card's views into an OfficesAdapter.ViewHolder and attaches click handlers for
 * the card, the favourite star and the phone icon. Each handler reads the Office or phone string
 * that OfficesAdapter.bindView stored as the clicked view's tag. It reaches the adapter through
 * the holder and acts only when the adapter has a listener, which it casts to OfficesFragment. The
 * constructor needs the inflated item view. unbind reverses every assignment and listener and may
 * run only once.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braletix.mobile.crm.model.Office;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.widget.BaseCardView;

public class OfficesAdapter$ViewHolder_ViewBinding implements Unbinder {
  public OfficesAdapter.ViewHolder target;

  /**
   * Kept so unbind can detach the card's click listener; the star and phone fields below serve the
   * same purpose for their views.
   */
  public View officeCardView;

  public View favouriteStarView;

  public View phoneView;

  public OfficesAdapter$ViewHolder_ViewBinding(final OfficesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.officeName = Utils.findRequiredViewAsType(source, R.id.office_name, "field 'officeName'", TextView.class
    );
    view = Utils.findRequiredView(source, R.id.office_card, "field 'officeCard' and method 'onOfficeCardClick'");
    target.officeCard = Utils.castView(view, R.id.office_card, "field 'officeCard'", BaseCardView.class
    );
    officeCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        OfficesAdapter adapter = target.getAdapter();
        if (adapter.listener != null) {
          // The tag is the Office stored on the card in bindView.
          Office office = (Office) clickedView.getTag();
          // The listener must be an OfficesFragment or this cast throws; the fragment supplies the
          // context and the company for the details screen.
          OfficesFragment fragment = (OfficesFragment) adapter.listener;
          OfficeDetailsActivity.start(fragment.getContext(), fragment.company, office);
        }
      }
    });
    target.fullOfficeAddress = Utils.findRequiredViewAsType(source, R.id.full_office_address, "field 'fullOfficeAddress'", TextView.class
    );
    target.salesRepName = Utils.findRequiredViewAsType(source, R.id.sales_rep_name, "field 'salesRepName'", TextView.class
    );
    view = Utils.findRequiredView(source, R.id.office_is_favourite_star, "field 'isFavourite' and method 'onFavouriteStarClick'");
    target.isFavourite = Utils.castView(view, R.id.office_is_favourite_star, "field 'isFavourite'", ImageView.class
    );
    favouriteStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        if (target.getAdapter().listener != null) {
          // The star's tag is the same Office as the card's, set in bindView.
          Office office = (Office) clickedView.getTag();
          final long officeId = office.rowId;
          final long intref = office.cioIntref;
          OfficesAdapter adapter = target.getAdapter();
          // Tapping the star of the office that is already selected clears the choice, so the
          // adapter holds -1 and 0 and the fragment saves those values. Tapping any other office
          // selects it: rowId 12 with cioIntref 340 stores 12 and 340.
          if (adapter.selectedOfficeId == officeId) {
            adapter.selectedOfficeId = -1L;
            adapter.selectedFavouriteId = 0L;
            final long companyId = office.companyId;
            ((OfficesFragment) adapter.listener).saveFavourite(companyId, -1L, 0L);
          } else {
            adapter.selectedOfficeId = officeId;
            adapter.selectedFavouriteId = intref;
            final long companyId = office.companyId;
            ((OfficesFragment) adapter.listener).saveFavourite(companyId, officeId, intref);
          }
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.office_phone, "field 'phone' and method 'onPhoneClick'");
    target.phone = Utils.castView(view, R.id.office_phone, "field 'phone'", ImageView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        OfficesAdapter adapter = target.getAdapter();
        if (adapter.listener != null) {
          // The tag is the main phone string, set only when the icon is shown; bindView otherwise
          // leaves it null and hides the icon.
          String phoneNumber = (String) clickedView.getTag();
          Preferences.dialPhone(((OfficesFragment) adapter.listener).getContext(), phoneNumber);
        }
      }
    });
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    OfficesAdapter.ViewHolder target = this.target;
    // A second call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.officeName = null;
    target.officeCard = null;
    target.fullOfficeAddress = null;
    target.salesRepName = null;
    target.isFavourite = null;
    target.phone = null;
    target.distance = null;

    // Detaching the listeners drops the handlers' references to the holder and its adapter.
    officeCardView.setOnClickListener(null);
    officeCardView = null;
    favouriteStarView.setOnClickListener(null);
    favouriteStarView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
  }
}
