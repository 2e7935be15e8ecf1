/*
 * Shows contacts read from a database cursor as cards in a RecyclerView. The constructor builds
 * one shared photo request that draws a placeholder, an error image and a circular crop. It also
 * reads once which of the facebook, LinkedIn, email and phone fields field security hides. For
 * each row, bindView turns the cursor row into a Contact, fills the card and places the Contact or
 * a link string as a tag on each clickable view. The ViewHolder's click handlers read those tags
 * back and pass them to ContactActionListener. While the listener is null, every click is ignored.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braletix.mobile.crm.model.Contact;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.widget.BaseCardView;

import app.formatting.DateUtils2;
import app.crm.sync.response.FieldSecurityHelper;
import com.bumptech.glide.DrawableRequestBuilder;
import app.ui.adapter.CursorListAdapter;
import app.imageloading.CircleCropTransformation;

public class ContactsAdapter extends CursorListAdapter {
  /**
   * One builder serves every row: each bindView calls load and then into on it with that row's
   * photo.
   */
  public final DrawableRequestBuilder<String> photoRequest;
  public final boolean showCompanyName;
  public final boolean linkedinDisabled;
  public final boolean emailDisabled;
  public final boolean phoneDisabled;
  public final boolean facebookDisabled;
  /**
   * May be null, and each ViewHolder handler checks it before use.
   */
  public ContactActionListener listener;

  public ContactsAdapter(Context context, ContactActionListener listener, boolean showCompanyName) {
    super(context, null);
    this.listener = listener;
    DrawableRequestBuilder<String> request = Preferences.createStringRequest(context);
    request.placeholder(0);
    request.error(0);
    photoRequest = request;
    this.showCompanyName = showCompanyName;
    // The circular crop is applied to every photo loaded through photoRequest, so all contact
    // pictures show as circles.
    CircleCropTransformation circleCropTransform = new CircleCropTransformation(context);
    photoRequest.placeholder(R.drawable.mcm_ic_image_person_circle_placeholder);
    photoRequest.error(R.drawable.mcm_ic_image_person_circle_error);
    photoRequest.bitmapTransform(circleCropTransform);
    // Field security is read only here, so a change in hidden fields shows up only in a newly
    // built adapter.
    FieldSecurityHelper flags = FieldSecurityHelper.getInstance();
    linkedinDisabled = flags.isHidden("pcn_linkedin");
    emailDisabled = flags.isHidden("ppc_email");
    phoneDisabled = flags.isHidden("ppc_phone");
    facebookDisabled = flags.isHidden("pcn_facebook");
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    // attachToRoot is false because the RecyclerView adds the item view to the list itself.
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_card, parent, false);
    return new ViewHolder(item);
  }

  @Override
  public void bindView(RecyclerView.ViewHolder holder, int position, Cursor cursor) {
    ViewHolder viewHolder = (ViewHolder) holder;
    // The Contact is built from the row the cursor currently points at for this position.
    Contact contact = new Contact(cursor);
    viewHolder.personName.setText(contact.fullContName);
    // The card's tag is what onCompanyCardClick reads back to find the contact.
    viewHolder.contactCard.setTag(contact);

    // When showCompanyName is true the line shows the office name, otherwise the company name.
    viewHolder.companyName.setText(showCompanyName ? contact.officeName : contact.companyName);
    viewHolder.contactPosition.setText(String.valueOf(contact.positionTitle));

    // A filled star marks contacts where isMyData is true, and an outlined star marks the rest.
    int drawableResource = contact.isMyData ? R.drawable.start : R.drawable.start_o;
    viewHolder.isMyStarImage.setImageResource(drawableResource);
    viewHolder.isMyStarImage.setTag(contact);
    // INVISIBLE rather than GONE keeps the icon's space, so the icons that remain stay in the same
    // positions on every card.
    if (facebookDisabled || TextUtils.isEmpty(contact.facebook)) {
      viewHolder.facebookImage.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.facebookImage.setVisibility(View.VISIBLE);
      // The facebook and LinkedIn icons carry the raw link string, while email and phone carry the
      // whole Contact.
      viewHolder.facebookImage.setTag(contact.facebook);
    }

    if (linkedinDisabled || TextUtils.isEmpty(contact.linkedin)) {
      viewHolder.linkedinImage.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.linkedinImage.setVisibility(View.VISIBLE);
      viewHolder.linkedinImage.setTag(contact.linkedin);
    }

    if (emailDisabled || TextUtils.isEmpty(contact.email)) {
      viewHolder.emailImage.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.emailImage.setVisibility(View.VISIBLE);
      viewHolder.emailImage.setTag(contact);
    }

    // True if any of phone, mobile or extension is non-empty. For example, a contact with only
    // extension "12" still shows the phone icon.
    boolean telephonesExists = !(TextUtils.isEmpty(contact.phone)
        && TextUtils.isEmpty(contact.mobile)
        && TextUtils.isEmpty(contact.extension));
    if (phoneDisabled || !telephonesExists) {
      viewHolder.phoneImage.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.phoneImage.setVisibility(View.VISIBLE);
      viewHolder.phoneImage.setTag(contact);
    }
    // Each row loads its own photo into its own image view, so a recycled holder is refilled with
    // the current row's picture.
    photoRequest.load(contact.photo);
    photoRequest.into(viewHolder.contactPhoto);
  }

  /**
   * Non-static so that its handlers can reach the adapter's listener field.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.person_name) public TextView personName;
    @BindView(R.id.contact_card) public BaseCardView contactCard;
    @BindView(R.id.company) public TextView companyName;
    @BindView(R.id.position) public TextView contactPosition;
    @BindView(R.id.contact_photo) public ImageView contactPhoto;
    @BindView(R.id.contact_is_my_star) public ImageView isMyStarImage;
    @BindView(R.id.facebook) public ImageView facebookImage;
    @BindView(R.id.linkedin) public ImageView linkedinImage;
    @BindView(R.id.email) public ImageView emailImage;
    @BindView(R.id.phone_number) public ImageView phoneImage;

    public ViewHolder(View itemView) {
      super(itemView);
      // Fills the @BindView fields and attaches the click handlers, both through the binding
      // class.
      ButterKnife.bind(this, itemView);
    }

    public void onCompanyCardClick(View v) {
      if (listener != null) {
        Contact contact = (Contact) v.getTag();
        listener.onContactCardClick(contact);
      }
    }

    public void onIsMyStarClick(View v) {
      if (listener != null) {
        Contact contact = (Contact) v.getTag();
        // Sends the opposite of the current flag as the new value. For example, a starred contact
        // (isMyData true) sends false.
        listener.onIsMyStarClick(contact.id, contact.seq, !contact.isMyData);
      }
    }

    public void onFacebookClick(View v) {
      if (listener != null) {
        String url = (String) v.getTag();
        try {
          // The catch works only if the listener starts the activity straight away and lets
          // ActivityNotFoundException reach this handler.
          listener.onSocialLinkClick("fb://facewebmodal/f?href=" + url);
        } catch (ActivityNotFoundException e) {
          // No app handles the fb:// link, open the plain address instead
          listener.onSocialLinkClick(DateUtils2.instance.normalizeUrl(url));
        }
      }
    }

    public void onLinkedinClick(View v) {
      if (listener != null) {
        String url = (String) v.getTag();
        // LinkedIn has no app-link attempt and always goes to the normalized address.
        listener.onSocialLinkClick(DateUtils2.instance.normalizeUrl(url));
      }
    }

    public void onEmailClick(View v) {
      if (listener != null) {
        Contact contact = (Contact) v.getTag();
        listener.onEmailClick(contact);
      }
    }

    public void onPhoneClick(View v) {
      if (listener != null) {
        Contact contact = (Contact) v.getTag();
        listener.onPhoneClick(contact);
      }
    }
  }

  /**
   * Implemented by the screen that owns the list. It receives contacts, ids and addresses only,
   * never views.
   */
  public interface ContactActionListener {
    void onContactCardClick(Contact contact);

    void onIsMyStarClick(long contactId, long seq, boolean isMyData);

    void onSocialLinkClick(String url);

    void onPhoneClick(Contact contact);

    void onEmailClick(Contact target);
  }
}
