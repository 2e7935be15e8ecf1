/*
 * Connects one contact card row holder to the views of its inflated item layout. For each required
 * id the constructor stores a typed view into the holder's fields. On the card, the star and the
 * four link icons it also sets a click listener that passes the clicked view to the matching
 * holder method, which reads that view's tag. Each of those six clickable views is kept in a
 * field, so unbind can detach its listener. unbind may run only once per binding: it nulls the
 * holder fields, clears the listeners and then throws on any later call.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.BaseCardView;

/**
 * Holds the ViewHolder while bound. unbind sets target to null, and that null is how a repeated
 * unbind is detected.
 */
public class ContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ContactsAdapter.ViewHolder target;

  /**
   * These six views are kept only so unbind can remove their click listeners.
   */
  public View contactCardView;

  public View isMyStarView;

  public View facebookView;

  public View linkedinView;

  public View emailView;

  public View phoneView;

  public ContactsAdapter$ViewHolder_ViewBinding(final ContactsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The name, company, position and photo views get no listener, so no copy of them is kept
    // here.
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", TextView.class);
    // The description string names the field and method so that a missing view produces a readable
    // exception.
    view = Utils.findRequiredView(source, R.id.contact_card, "field 'contactCard' and method 'onCompanyCardClick'");
    target.contactCard = Utils.castView(view, R.id.contact_card, "field 'contactCard'", BaseCardView.class);
    contactCardView = view;
    // Clicks are debounced, so a quick double tap reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the card itself, and the holder reads from it the Contact that bindView set as its
        // tag.
        target.onCompanyCardClick(p0);
      }
    });
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company, "field 'companyName'", TextView.class);
    target.contactPosition = Utils.findRequiredViewAsType(source, R.id.position, "field 'contactPosition'", TextView.class);
    target.contactPhoto = Utils.findRequiredViewAsType(source, R.id.contact_photo, "field 'contactPhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contact_is_my_star, "field 'isMyStarImage' and method 'onIsMyStarClick'");
    target.isMyStarImage = Utils.castView(view, R.id.contact_is_my_star, "field 'isMyStarImage'", ImageView.class);
    isMyStarView = view;
    // The star handler gets the star view, whose tag is also the bound Contact.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIsMyStarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "field 'facebookImage' and method 'onFacebookClick'");
    target.facebookImage = Utils.castView(view, R.id.facebook, "field 'facebookImage'", ImageView.class);
    facebookView = view;
    // For facebook and linkedin the tag is the link string rather than a Contact, so the holder
    // casts it to String.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linkedin, "field 'linkedinImage' and method 'onLinkedinClick'");
    target.linkedinImage = Utils.castView(view, R.id.linkedin, "field 'linkedinImage'", ImageView.class);
    linkedinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkedinClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'emailImage' and method 'onEmailClick'");
    target.emailImage = Utils.castView(view, R.id.email, "field 'emailImage'", ImageView.class);
    emailView = view;
    // For email and phone the tag is the Contact, so the listener receives the whole record.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_number, "field 'phoneImage' and method 'onPhoneClick'");
    target.phoneImage = Utils.castView(view, R.id.phone_number, "field 'phoneImage'", ImageView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactsAdapter.ViewHolder target = this.target;
    // A second call fails here before touching any of the already nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field on the holder so that it no longer points into the layout.
    target.personName = null;
    target.contactCard = null;
    target.companyName = null;
    target.contactPosition = null;
    target.contactPhoto = null;
    target.isMyStarImage = null;
    target.facebookImage = null;
    target.linkedinImage = null;
    target.emailImage = null;
    target.phoneImage = null;

    // Each saved clickable view loses its listener, and with it the reference back to the holder,
    // before the view field itself is set to null.
    contactCardView.setOnClickListener(null);
    contactCardView = null;
    isMyStarView.setOnClickListener(null);
    isMyStarView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    linkedinView.setOnClickListener(null);
    linkedinView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
  }
}
