/*
 * Shows one company's details as a table of label and value rows. onCreateView inflates the
 * layout, binds views through ButterKnife and starts loader 1 with the company id from the
 * fragment arguments. CompanyDetailsLoader fetches the Company, and onLoadFinished hands it to
 * showCompany. showCompany asks FieldSecurityHelper, per field key, whether a row is made visible
 * and which label it gets, and keeps the phone and website for the click handlers that dial or
 * open them. The bound views exist only between onCreateView and onDestroyView, when the unbinder
 * clears them.
 */
package com.braletix.mobile.crm.ui.companies;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braletix.mobile.crm.model.Company;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.communication.AsyncCursorLoader;
import app.formatting.DateUtils2;
import app.crm.screens.CrmAppHelper;
import app.crm.sync.response.CompaniesContract;
import app.crm.sync.response.FieldSecurityHelper;
import com.bumptech.glide.DrawableRequestBuilder;

public class CompanyDetailsFragment extends CrmAppHelper implements LoaderManager.LoaderCallbacks<Company> {
    @BindView(R.id.company_logo_image)
    public ImageView companyLogoImage;
    @BindView(R.id.company_name_label)
    public TextView nameLabel;
    @BindView(R.id.company_name)
    public TextView name;
    @BindView(R.id.office_type_row)
    public TableRow officeTypeRow;
    @BindView(R.id.office_type_label)
    public TextView officeTypeLabel;
    @BindView(R.id.office_type)
    public TextView officeType;
    @BindView(R.id.office_name_row)
    public TableRow officeNameRow;
    @BindView(R.id.office_name_label)
    public TextView officeNameLabel;
    @BindView(R.id.office_name)
    public TextView officeName;
    @BindView(R.id.address_row)
    public TableRow addressRow;
    @BindView(R.id.address)
    public TextView address;
    @BindView(R.id.phone_row)
    public TableRow phoneRow;
    @BindView(R.id.phone_label)
    public TextView phoneLabel;
    @BindView(R.id.phone)
    public TextView phoneTextView;
    @BindView(R.id.fax_row)
    public TableRow faxRow;
    @BindView(R.id.fax_label)
    public TextView faxLabel;
    @BindView(R.id.fax)
    public TextView fax;
    @BindView(R.id.company_web_site_row)
    public TableRow webSiteRow;
    @BindView(R.id.company_web_site_label)
    public TextView webSiteLabel;
    @BindView(R.id.company_web_site)
    public TextView webSiteTextView;
    @BindView(R.id.company_type_row)
    public TableRow typeRow;
    @BindView(R.id.company_type_label)
    public TextView typeLabel;
    @BindView(R.id.company_type)
    public TextView type;
    @BindView(R.id.workgroup_row)
    public TableRow workGroupRow;
    @BindView(R.id.workgroup_label)
    public TextView workGroupLabel;
    @BindView(R.id.workgroup)
    public TextView workGroup;
    @BindView(R.id.subgroup_row)
    public TableRow subGroupRow;
    @BindView(R.id.subgroup_label)
    public TextView subGroupLabel;
    @BindView(R.id.subgroup)
    public TextView subGroup;
    @BindView(R.id.subgroup2_row)
    public TableRow subGroup2Row;
    @BindView(R.id.subgroup2_label)
    public TextView subGroup2Label;
    @BindView(R.id.subgroup2)
    public TextView subGroup2;
    @BindView(R.id.subgroup3_row)
    public TableRow subGroup3Row;
    @BindView(R.id.subgroup3_label)
    public TextView subGroup3Label;
    @BindView(R.id.subgroup3)
    public TextView subGroup3;
    @BindView(R.id.salesrep_row)
    public TableRow salesRepRow;
    @BindView(R.id.salesrep_label)
    public TextView salesRepLabel;
    @BindView(R.id.salesrep)
    public TextView salesRep;
    /**
     * Returned by ButterKnife.bind in onCreateView; its unbind in onDestroyView nulls every bound
     * view field and fails if called a second time.
     */
    public Unbinder unbinder;
    /**
     * Built once in onCreate and reused for every logo load in showCompany, so the same builder
     * instance is pointed at each new logo string.
     */
    public DrawableRequestBuilder<String> imageLoader;
    /**
     * Copied from the loaded company in showCompany; it stays null until the first load, and while
     * it is empty onCompanyPhoneClick does nothing.
     */
    public String phoneNumber;
    public String websiteUrl;

    /**
     * Stores the id under "companyId", the key onCreateView reads back, so a fragment the system
     * recreates from its arguments still knows which company to load.
     */
    public static CompanyDetailsFragment newInstance(long companyId) {
        Bundle args = new Bundle();
        args.putLong("companyId", companyId);
        CompanyDetailsFragment fragment = new CompanyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment's context, which is available once onCreate runs; placeholder and
        // error are set on this shared builder before any logo load uses it.
        DrawableRequestBuilder<String> request = Preferences.createStringRequest(getContext());
        request.placeholder(0);
        request.error(0);
        imageLoader = request;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_office_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A fresh Bundle carries only the id to the loader; onCreateLoader reads it back under the
        // same "companyId" key.
        Bundle args = new Bundle();
        args.putLong("companyId", getArguments().getLong("companyId"));
        // Loader id 1 is the only loader this fragment starts; initLoader reuses an existing
        // loader with that id when the view is recreated and delivers its last result again
        // instead of building a new one.
        getLoaderManager().initLoader(1, args, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; showCompany writes to those fields, so it relies on
        // running while the view is bound.
        unbinder.unbind();
    }

    @Override
    public Loader<Company> onCreateLoader(int id, Bundle args) {
        // If the key were missing, Bundle.getLong would yield 0 and the loader would look up
        // company id 0.
        long companyId = args.getLong("companyId");
        return new CompanyDetailsLoader(getContext(), companyId);
    }

    @Override
    public void onLoadFinished(Loader<Company> loader, Company data) {
        // A null result leaves the screen untouched, because showCompany returns early.
        showCompany(data);
    }

    /**
     * Nothing is released here: the views keep their text, and the stored phone and website stay
     * until the next load.
     */
    @Override
    public void onLoaderReset(Loader<Company> loader) {

    }

    /**
     * Rows are only ever switched to VISIBLE here; nothing in this class hides them again, so a
     * row shown by an earlier load keeps its visibility even if its field is hidden later.
     */
    public void showCompany(Company company) {
        if(company == null) {
            return;
        }
        // Saved first so that the phone and website click handlers work from the loaded values.
        phoneNumber = company.phone;
        websiteUrl = company.website;
        FieldSecurityHelper helper = FieldSecurityHelper.getInstance();
        // An empty or null logo starts no image request and leaves the image view's visibility
        // unchanged.
        if (!TextUtils.isEmpty(company.logo)) {
            companyLogoImage.setVisibility(View.VISIBLE);
            DrawableRequestBuilder<String> loader = imageLoader;
            loader.load(company.logo);
            loader.into(companyLogoImage);
        }
        // The name row has no hidden check and is always filled; each getLabel call passes a field
        // key, and the app's own string as the second argument, and the other rows reuse that same
        // key for their isHidden check.
        String nameLabelText = helper.getLabel("cim_name", getString(R.string.name_label));
        nameLabel.setText(nameLabelText);
        name.setText(company.name);
        if (!helper.isHidden("cim_MainOffType")) {
            officeTypeRow.setVisibility(View.VISIBLE);
            officeTypeLabel.setText(helper.getLabel("cim_MainOffType", getString(R.string.office_type)));
            // Prefers the description of the linked office type object and falls back to the raw
            // officeType string when no object is attached.
            String officeTypeText = company.officeTypes != null
                    ? company.officeTypes.description
                    : company.officeType;
            officeType.setText(officeTypeText);
        }
        if (!helper.isHidden("cim_MainOffName")) {
            officeNameRow.setVisibility(View.VISIBLE);
            officeNameLabel.setText(helper.getLabel("cim_MainOffName", getString(R.string.office_name)));
            officeName.setText(company.officeName);
        }
        // All six address part flags are read first, because together they decide the row's
        // visibility and each of them is passed on to formatAddress.
        boolean addressHidden = helper.isHidden("cim_MainOffAdd__1");
        boolean address2Hidden = helper.isHidden("cim_MainOffAdd__2");
        boolean address3Hidden = helper.isHidden("cim_MainOffAdd__3");
        boolean address4Hidden = helper.isHidden("cim_MainOffAdd__4");
        boolean postCodeHidden = helper.isHidden("cim_MainOffPCode");
        boolean countryHidden = helper.isHidden("cim_MainOffCountry");
        // Show the address row unless every address part is hidden
        if (!addressHidden || !address2Hidden || !address3Hidden || !address4Hidden || !postCodeHidden || !countryHidden) {
            addressRow.setVisibility(View.VISIBLE);
            // For example, with only the post code and country visible the row still shows, and
            // formatAddress receives true for the four line flags and false for the last two.
            String addressText = company.formatAddress(addressHidden,
                    address2Hidden,
                    address3Hidden,
                    address4Hidden,
                    postCodeHidden,
                    countryHidden);
            address.setText(addressText);
        }
        if (!helper.isHidden("cim_MainOffPhone")) {
            phoneRow.setVisibility(View.VISIBLE);
            phoneLabel.setText(helper.getLabel("cim_MainOffPhone", getString(R.string.phone)));
            phoneTextView.setText(company.phone);
        }
        if (!helper.isHidden("cim_MainOffFax")) {
            faxRow.setVisibility(View.VISIBLE);
            faxLabel.setText(helper.getLabel("cim_MainOffFax", getString(R.string.fax)));
            fax.setText(company.fax);
        }
        if (!helper.isHidden("cim_website")) {
            webSiteRow.setVisibility(View.VISIBLE);
            webSiteLabel.setText(helper.getLabel("cim_website", getString(R.string.web_site)));
            webSiteTextView.setText(company.website);
        }
        if (!helper.isHidden("cim_typelist")) {
            typeRow.setVisibility(View.VISIBLE);
            typeLabel.setText(helper.getLabel("cim_typelist", getString(R.string.company_type)));
            type.setText(company.companyTypeDescriptions);
        }
        if (!helper.isHidden("mkg_code")) {
            workGroupRow.setVisibility(View.VISIBLE);
            workGroupLabel.setText(helper.getLabel("mkg_code", getString(R.string.work_group)));
            // Uses hasWorkGroup() here and hasSubWorkGroup() for the first subgroup, while the
            // second and third subgroups test the linked object for null; in every case the plain
            // code string is the fallback.
            String workgroupText = company.hasWorkGroup()
                    ? company.workGroups.description
                    : company.workgroup;
            workGroup.setText(workgroupText);
        }
        if (!helper.isHidden("msg_code")) {
            subGroupRow.setVisibility(View.VISIBLE);
            subGroupLabel.setText(helper.getLabel("msg_code", getString(R.string.sub_group)));
            String subGroupText = company.hasSubWorkGroup()
                    ? company.subWorkGroups.description
                    : company.subGroup;
            subGroup.setText(subGroupText);
        }
        if (!helper.isHidden("mk2_code")) {
            subGroup2Row.setVisibility(View.VISIBLE);
            subGroup2Label.setText(helper.getLabel("mk2_code", getString(R.string.sub_group2)));
            String subGroup2Text = company.subWorkGroups2 != null
                    ? company.subWorkGroups2.description
                    : company.subGroup2;
            subGroup2.setText(subGroup2Text);
        }
        if (!helper.isHidden("mk3_code")) {
            subGroup3Row.setVisibility(View.VISIBLE);
            subGroup3Label.setText(helper.getLabel("mk3_code", getString(R.string.sub_group3)));
            String subgroup3Text = company.subWorkGroups3 != null
                    ? company.subWorkGroups3.description
                    : company.subGroup3;
            subGroup3.setText(subgroup3Text);
        }
        if (!helper.isHidden("RO_ppo_marketeer")) {
            salesRepRow.setVisibility(View.VISIBLE);
            salesRepLabel.setText(helper.getLabel("RO_ppo_marketeer", getString(R.string.sales_rep)));
            // Shown as plain text; unlike the phone and website, the sales rep value has no click
            // handler.
            salesRep.setText(company.salesRep);
        }
    }

    /**
     * Called through the binding class's debounced listener on R.id.phone; it does nothing until a
     * company with a non-empty phone has been shown.
     */
    @OnClick(R.id.phone)
    public void onCompanyPhoneClick() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Preferences.dialPhone(getContext(), phoneNumber);
        }
    }

    @OnClick(R.id.company_web_site)
    public void onWebSiteClick() {
        if (!TextUtils.isEmpty(websiteUrl)) {
            // Default to http when the address has no scheme
            if (!websiteUrl.startsWith("http://") && !websiteUrl.startsWith("https://")) {
                websiteUrl = "http://" + websiteUrl;
            }
            Uri uri = Uri.parse(websiteUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Fetches the company by id for loader 1; the Object it returns is what onLoadFinished
     * receives as a Company, so the lookup has to produce a Company or null.
     */
    public static class CompanyDetailsLoader extends AsyncCursorLoader {
        public long companyId;

        public CompanyDetailsLoader(Context context, long companyId) {
            // Passes the context and the companies content URI from CompaniesContract to the base
            // loader.
            super(context, CompaniesContract.contentUri);
            this.companyId = companyId;
        }

        @Override
        public Object loadInBackground() {
            // The lookup goes through the contact table of the cache helper reached via
            // DateUtils2.instance; a null result makes showCompany leave the screen unchanged.
            return DateUtils2.instance.getCacheHelper(context).contactTable.getCompanyById(companyId);
        }
    }
}
