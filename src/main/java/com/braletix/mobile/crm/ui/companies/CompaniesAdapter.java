/*
 * Binds rows of a company cursor to card views in a RecyclerView list. The constructor prepares
 * one shared image request and reads, once, which address and social fields field security hides.
 * bindView builds a Company from the cursor row and fills the card, hiding social icons that are
 * restricted or empty and showing a distance in miles when both the device and the company have
 * coordinates. The ViewHolder's click handlers, wired by the generated binding, read the Company
 * or URL stored as view tags during binding and hand the action to the listener, cast to
 * CompaniesFragment.
 */
package com.braletix.mobile.crm.ui.companies;

import android.content.ActivityNotFoundException;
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

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.ui.MainActivity;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.widget.BaseCardView;

import app.crm.sync.response.FieldSecurityHelper;
import app.ui.adapter.CursorListAdapter;
import app.ui.adapter.ItemCallback;
import com.bumptech.glide.DrawableRequestBuilder;

/**
 * Companies cursor item card adapter
 */
public class CompaniesAdapter extends CursorListAdapter {

    // true when field security hides the field
    public final boolean showMainOffAddr1, showMainOffAddr2, showMainOffAddr3, showMainOffAddr4, showMainOffPostCode, showMainOffCountry,
            showLinkedin, showYoutube, showTwitter, showFacebook;
    /**
     * May be null; every click handler then does nothing.
     */
    public CompanyListener listener;
    /**
     * A single request builder reused for every row: bindView sets the logo URL and target view on
     * it each time.
     */
    public final DrawableRequestBuilder<String> imageRequest;
    /**
     * Null by default, so no distance is shown until a caller assigns it; rows bound earlier keep
     * their text until they are bound again.
     */
    public Location currentLocation;

    public CompaniesAdapter(Context context, CompanyListener listener) {
        super(context, null);
        this.listener = listener;
        DrawableRequestBuilder request = Preferences.createStringRequest(context);
        request.placeholder(0);
        request.error(0);
        imageRequest = request;

        FieldSecurityHelper fieldSecurityHelper = FieldSecurityHelper
                .getInstance();
        // The flags are read only here, so a change in field security after construction is seen
        // only by a new adapter.
        showMainOffAddr1 = fieldSecurityHelper.isHidden("cim_MainOffAdd__1");
        showMainOffAddr2 = fieldSecurityHelper.isHidden("cim_MainOffAdd__2");
        showMainOffAddr3 = fieldSecurityHelper.isHidden("cim_MainOffAdd__3");
        showMainOffAddr4 = fieldSecurityHelper.isHidden("cim_MainOffAdd__4");
        showMainOffPostCode = fieldSecurityHelper.isHidden("cim_MainOffPCode");
        showMainOffCountry = fieldSecurityHelper.isHidden("cim_MainOffCountry");

        showLinkedin = fieldSecurityHelper.isHidden("cim_linkedin");
        showYoutube = fieldSecurityHelper.isHidden("cim_youtube");
        showTwitter = fieldSecurityHelper.isHidden("cim_twitter");
        showFacebook = fieldSecurityHelper.isHidden("cim_facebook");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.company_item, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Cursor cursor) {
        ViewHolder vh = (ViewHolder) holder;
        // A new Company is built from the current cursor row on each bind and stored as the tag on
        // the card and star, so their click handlers get the row's data without reading the cursor
        // again.
        Company company = new Company(cursor);
        vh.companyName.setText(company.name);
        vh.companyCard.setTag(company);
        vh.fullCompanyAddress.setText(company.formatAddress(showMainOffAddr1, showMainOffAddr2, showMainOffAddr3, showMainOffAddr4,
                showMainOffPostCode, showMainOffCountry));

        vh.officesNumber.setText(String.valueOf(company.numOffices));
        vh.contactsNumber.setText(String.valueOf(company.numOfContacts));
        // Filled star when myData is true, outline otherwise; onIsMyStarClick submits the opposite
        // of this value.
        int isMyStar = company.myData ? R.drawable.start : R.drawable.start_o;
        vh.isMyStarImage.setImageResource(isMyStar);
        vh.isMyStarImage.setTag(company);
        // A flag of true hides the icon, so an icon shows only when its field is not hidden and
        // its URL is non-empty, and the URL goes into the tag for the click handler. Otherwise the
        // tag keeps whatever an earlier bind put on this recycled view, and INVISIBLE keeps the
        // icon's space so the row does not shift; the next three icons follow the same rule.
        if (!showYoutube && !TextUtils.isEmpty(company.youtube)) {
            vh.youtubeImage.setTag(company.youtube);
            vh.youtubeImage.setVisibility(View.VISIBLE);
        } else {
            vh.youtubeImage.setVisibility(View.INVISIBLE);
        }
        if (!showFacebook && !TextUtils.isEmpty(company.facebook)) {
            vh.facebookImage.setTag(company.facebook);
            vh.facebookImage.setVisibility(View.VISIBLE);
        } else {
            vh.facebookImage.setVisibility(View.INVISIBLE);
        }
        if (!showLinkedin && !TextUtils.isEmpty(company.linkedin)) {
            vh.linkedinImage.setTag(company.linkedin);
            vh.linkedinImage.setVisibility(View.VISIBLE);
        } else {
            vh.linkedinImage.setVisibility(View.INVISIBLE);
        }
        if (!showTwitter && !TextUtils.isEmpty(company.twitter)) {
            vh.twitterImage.setTag(company.twitter);
            vh.twitterImage.setVisibility(View.VISIBLE);
        } else {
            vh.twitterImage.setVisibility(View.INVISIBLE);
        }
        // Distance needs a device location and both company coordinates; if any is missing the
        // text is emptied, which also clears a value left by an earlier row.
        if (currentLocation != null && company.longitude != null && company.latitude != null) {
            float[] results = new float[1];
            // distanceBetween writes meters into results[0]; for 5000 m the factor gives 5000 ×
            // 0.0006213712 ≈ 3.107 miles, formatted through the miles_away string.
            Location.distanceBetween(currentLocation.getLatitude(),
                    currentLocation.getLongitude(), company.latitude, company.longitude, results);
            // meters to miles
            vh.distance.setText(context.getString(R.string.miles_away, results[0] * 0.0006213712F));
        } else {
            vh.distance.setText("");
        }
        // load and into run on the shared builder for each bind; into starts loading the logo into
        // this row's image view.
        imageRequest.load(company.logo);
        imageRequest.into(vh.companyLogoImage);
    }

    /**
     * Inner, non-static class so the click handlers can read the adapter's listener;
     * ButterKnife.bind fills the annotated fields through the generated binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.full_company_address)
        public TextView fullCompanyAddress;
        @BindView(R.id.company_offices_number)
        public TextView officesNumber;
        @BindView(R.id.company_contacts_number)
        public TextView contactsNumber;
        @BindView(R.id.company_name)
        public TextView companyName;
        @BindView(R.id.distance)
        public TextView distance;
        @BindView(R.id.company_logo_image)
        public ImageView companyLogoImage;
        @BindView(R.id.company_is_my_star)
        public ImageView isMyStarImage;
        @BindView(R.id.company_facebook)
        public ImageView facebookImage;
        @BindView(R.id.company_youtube)
        public ImageView youtubeImage;
        @BindView(R.id.company_twitter)
        public ImageView twitterImage;
        @BindView(R.id.company_linkedin)
        public ImageView linkedinImage;
        @BindView(R.id.company_card)
        public BaseCardView companyCard;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The tag is the Company set on the card in bindView; its summary fragment is shown
         * through the host activity's drawer helper under the CompanySummaryFragment tag.
         */
        public void onCompanyCardClick(View view) {
            if (listener != null) {
                // The listener must be a CompaniesFragment whose host is a MainActivity;
                // otherwise these casts throw ClassCastException.
                Company company = (Company) view.getTag();
                ((MainActivity) ((CompaniesFragment) listener).host).drawerHelper
                        .showFragment(CompanySummaryFragment.newInstance(company), "CompanySummaryFragment");
            }
        }

        /**
         * Submits the inverted myData flag for the company's id; the star image is not changed
         * here, so it shows the new value only after the row is bound again.
         */
        public void onIsMyStarClick(View view) {
            if (listener != null) {
                Company company = (Company) view.getTag();
                long id = company.id;
                boolean isMy = !company.myData;
                ((CompaniesFragment) listener).submitData(1, id, isMy);
            }
        }

        /**
         * The tag is the URL stored in bindView, passed unchanged to the fragment; the LinkedIn
         * and Twitter handlers work the same way.
         */
        public void onYoutubeClick(View view) {
            if (listener != null) {
                String url = (String) view.getTag();
                ((CompaniesFragment) listener).openLink(url);
            }
        }

        public void onFacebookClick(View view) {
            if (listener != null) {
                String url = (String) view.getTag();
                try {
                    ((CompaniesFragment) listener).openLink("fb://facewebmodal/f?href=" + url);
                } catch (ActivityNotFoundException e) {
                    // no Facebook app, open the plain link instead
                    ((CompaniesFragment) listener).openLink(url);
                }
            }
        }

        public void onLinkedinClick(View view) {
            if (listener != null) {
                String url = (String) view.getTag();
                ((CompaniesFragment) listener).openLink(url);
            }
        }

        public void onTwitterClick(View view) {
            if (listener != null) {
                String url = (String) view.getTag();
                ((CompaniesFragment) listener).openLink(url);
            }
        }
    }

    /**
     * Adds no members to ItemCallback<Company>.
     */
    public interface CompanyListener extends ItemCallback<Company> {
    }
}
