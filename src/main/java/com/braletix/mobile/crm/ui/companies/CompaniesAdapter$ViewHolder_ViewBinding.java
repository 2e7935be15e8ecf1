/*
 * Wires a CompaniesAdapter.ViewHolder to the views of one inflated company row and later releases
 * them. The constructor looks up each required child of source by id and stores it in the holder's
 * field. For the card, the star and the four social icons, it also keeps the view in a field of
 * its own and attaches a click listener that forwards to the matching holder method. unbind
 * reverses this once: it clears the holder fields, detaches those six listeners and drops the view
 * references.
 */
package com.braletix.mobile.crm.ui.companies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.BaseCardView;

public class CompaniesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the bindings as released.
   */
  public CompaniesAdapter.ViewHolder target;

  /**
   * The six View fields hold only the views that get click listeners, so unbind can detach them;
   * views bound without a handler need no such field.
   */
  public View companyCardView;

  public View isMyStarView;

  public View youtubeView;

  public View facebookView;

  public View linkedinView;

  public View twitterView;

  public CompaniesAdapter$ViewHolder_ViewBinding(final CompaniesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws an exception naming the field if the id is
    // absent or the view is of another type, so a layout lacking any of these ids cannot be bound.
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
    // For views with a handler the lookup and cast are split: the untyped view is kept for the
    // listener, and castView checks its type for the holder field.
    view = Utils.findRequiredView(source, R.id.company_card, "field 'companyCard' and method 'onCompanyCardClick'");
    target.companyCard = Utils.castView(view, R.id.company_card, "field 'companyCard'", BaseCardView.class);
    companyCardView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick; the
    // anonymous class captures target, which stays reachable from the view until unbind removes
    // the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompanyCardClick(p0);
      }
    });
    target.fullCompanyAddress = Utils.findRequiredViewAsType(source, R.id.full_company_address, "field 'fullCompanyAddress'", TextView.class);
    target.companyLogoImage = Utils.findRequiredViewAsType(source, R.id.company_logo_image, "field 'companyLogoImage'", ImageView.class);
    target.officesNumber = Utils.findRequiredViewAsType(source, R.id.company_offices_number, "field 'officesNumber'", TextView.class);
    target.contactsNumber = Utils.findRequiredViewAsType(source, R.id.company_contacts_number, "field 'contactsNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.company_is_my_star, "field 'isMyStarImage' and method 'onIsMyStarClick'");
    target.isMyStarImage = Utils.castView(view, R.id.company_is_my_star, "field 'isMyStarImage'", ImageView.class);
    isMyStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIsMyStarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_youtube, "field 'youtubeImage' and method 'onYoutubeClick'");
    target.youtubeImage = Utils.castView(view, R.id.company_youtube, "field 'youtubeImage'", ImageView.class);
    youtubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYoutubeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_facebook, "field 'facebookImage' and method 'onFacebookClick'");
    target.facebookImage = Utils.castView(view, R.id.company_facebook, "field 'facebookImage'", ImageView.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_linkedin, "field 'linkedinImage' and method 'onLinkedinClick'");
    target.linkedinImage = Utils.castView(view, R.id.company_linkedin, "field 'linkedinImage'", ImageView.class);
    linkedinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkedinClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_twitter, "field 'twitterImage' and method 'onTwitterClick'");
    target.twitterImage = Utils.castView(view, R.id.company_twitter, "field 'twitterImage'", ImageView.class);
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterClick(p0);
      }
    });
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local before it is nulled so the rest of the method can still clear
    // the holder; a second call finds null and throws.
    CompaniesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyName = null;
    target.companyCard = null;
    target.fullCompanyAddress = null;
    target.companyLogoImage = null;
    target.officesNumber = null;
    target.contactsNumber = null;
    target.isMyStarImage = null;
    target.youtubeImage = null;
    target.facebookImage = null;
    target.linkedinImage = null;
    target.twitterImage = null;
    target.distance = null;

    // Removing each listener drops the captured reference to target that the view would otherwise
    // keep alive.
    companyCardView.setOnClickListener(null);
    companyCardView = null;
    isMyStarView.setOnClickListener(null);
    isMyStarView = null;
    youtubeView.setOnClickListener(null);
    youtubeView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    linkedinView.setOnClickListener(null);
    linkedinView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
  }
}
