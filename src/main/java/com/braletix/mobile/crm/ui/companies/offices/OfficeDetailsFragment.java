/*
 * Shows one office of a company read-only: the company logo and name, then rows for office type,
 * office name, address, phone, fax, work groups and sales rep. onCreate reads the company and the
 * office from the fragment arguments, and onCreateView fills the layout from them. Each optional
 * row is made visible only when FieldSecurityHelper does not mark its field key as hidden. Its
 * label comes from the helper's translate, called with that key and a local string. Tapping the
 * phone number dials it through Preferences.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Office;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

import com.bumptech.glide.DrawableRequestBuilder;
import app.crm.sync.response.FieldSecurityHelper;
import app.crm.screens.CrmAppHelper;

public class OfficeDetailsFragment extends CrmAppHelper {

	/**
	 * These must match the keys the activity uses when it builds this fragment's arguments.
	 */
	private static final String KEY_COMPANY = "company";
	private static final String KEY_OFFICE = "office";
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
	public TextView phone;

	@BindView(R.id.fax_row)
	public TableRow faxRow;
	@BindView(R.id.fax_label)
	public TextView faxLabel;
	@BindView(R.id.fax)
	public TextView fax;
	@BindView(R.id.company_web_site_row)
	public TableRow webSiteRow;

	@BindView(R.id.company_type_row)
	public TableRow companyTypeRow;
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

	public Unbinder unbinder;
	public DrawableRequestBuilder<String> imageLoader;
	public Company company;
	public Office office;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		company = args.getParcelable(KEY_COMPANY);
		office = args.getParcelable(KEY_OFFICE);
		// The logo request builder is made once here and reused each time the view is created. 0
		// is passed as both the placeholder and the error value.
		DrawableRequestBuilder<String> imageLoader = Preferences.createStringRequest(getContext());
		imageLoader.placeholder(0);
		imageLoader.error(0);
		this.imageLoader = imageLoader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.company_office_details, container, false);
		unbinder = ButterKnife.bind(this, view);

		FieldSecurityHelper helper = FieldSecurityHelper.getInstance();
		// With no logo, the image view keeps the visibility the layout gives it.
		if (!TextUtils.isEmpty(company.logo)) {
			companyLogoImage.setVisibility(View.VISIBLE);
			imageLoader.load(company.logo);
			imageLoader.into(companyLogoImage);
		}
		{
			// The name row has no hidden check, so the company name always shows.
			nameLabel.setText(helper.translate("cim_name", getString(R.string.name_label)));
			name.setText(company.name);
		}
		{
			if (!helper.isHidden("cot_code")) {
				officeTypeRow.setVisibility(View.VISIBLE);
				officeTypeLabel.setText(helper.translate("cot_code", getString(R.string.office_type)));
				// Shows the linked office type's description when there is one, and otherwise the
				// raw cotCode.
				officeType.setText(office.officeType != null ? office.officeType.description : office.cotCode);
			}
		}
		{
			if (!helper.isHidden("cio_knownas")) {
				officeNameRow.setVisibility(View.VISIBLE);
				officeNameLabel.setText(helper.translate("cio_knownas", getString(R.string.office_name)));
				officeName.setText(office.knownAs);
			}
		}
		{
			// Each address part is checked on its own, and the row shows if any single part is
			// visible. For example, if only the post code is visible, the row still shows. All six
			// flags are then passed to buildAddress.
			boolean hiddenAddr1 = helper.isHidden("cio_MainAdd__1");
			boolean hiddenAddr2 = helper.isHidden("cio_MainAdd__2");
			boolean hiddenAddr3 = helper.isHidden("cio_MainAdd__3");
			boolean hiddenAddr4 = helper.isHidden("cio_MainAdd__4");
			boolean hiddenPostCode = helper.isHidden("cio_MainPCode");
			boolean hiddenCountry = helper.isHidden("cio_MainCountry");
			if (!hiddenAddr1 || !hiddenAddr2 || !hiddenAddr3 || !hiddenAddr4 || !hiddenPostCode || !hiddenCountry) {
				addressRow.setVisibility(View.VISIBLE);
				address.setText(office.buildAddress(hiddenAddr1, hiddenAddr2, hiddenAddr3, hiddenAddr4, hiddenPostCode,
						hiddenCountry));
			}
		}
		{
			if (!helper.isHidden("cio_MainPhone")) {
				phoneRow.setVisibility(View.VISIBLE);
				phoneLabel.setText(helper.translate("cio_MainPhone", getString(R.string.phone)));
				phone.setText(office.mainPhone);
			}
		}
		{
			if (!helper.isHidden("cio_MainFax")) {
				faxRow.setVisibility(View.VISIBLE);
				faxLabel.setText(helper.translate("cio_MainFax", getString(R.string.fax)));
				fax.setText(office.mainFax);
			}
		}
		{
			// The web site and company type rows are always hidden on this screen.
			webSiteRow.setVisibility(View.GONE);
		}
		{
			companyTypeRow.setVisibility(View.GONE);
		}
		{
			if (!helper.isHidden("mkg_code")) {
				workGroupRow.setVisibility(View.VISIBLE);
				workGroupLabel.setText(helper.translate("mkg_code", getString(R.string.work_group)));
				// Decides with hasWorkGroup rather than a null check, and falls back to
				// marketingCode.
				workGroup.setText(office.hasWorkGroup() ? office.workGroup.description : office.marketingCode);
			}
		}
		{
			if (!helper.isHidden("msg_code")) {
				subGroupRow.setVisibility(View.VISIBLE);
				subGroupLabel.setText(helper.translate("msg_code", getString(R.string.sub_group)));
				// Each sub-group falls back to its raw code when its linked object is null.
				subGroup.setText(office.subWorkGroup != null ? office.subWorkGroup.description : office.msgCode);
			}
		}
		{
			if (!helper.isHidden("mk2_code")) {
				subGroup2Row.setVisibility(View.VISIBLE);
				subGroup2Label.setText(helper.translate("mk2_code", getString(R.string.sub_group2)));
				subGroup2.setText(office.subWorkGroup2 != null ? office.subWorkGroup2.description : office.mk2Code);
			}
		}
		{
			if (!helper.isHidden("mk3_code")) {
				subGroup3Row.setVisibility(View.VISIBLE);
				subGroup3Label.setText(helper.translate("mk3_code", getString(R.string.sub_group3)));
				subGroup3.setText(office.subWorkGroup3 != null ? office.subWorkGroup3.description : office.mk3Code);
			}
		}
		{
			if (!helper.isHidden("RO_ppo_marketeer")) {
				salesRepRow.setVisibility(View.VISIBLE);
				salesRepLabel.setText(helper.translate("RO_ppo_marketeer", getString(R.string.sales_rep)));
				salesRep.setText(office.salesRep);
			}
		}

		return view;
	}

	/**
	 * Reads the number from the office rather than from the text view, and does nothing when it is
	 * null or empty.
	 */
	@OnClick(R.id.phone)
	public void onCompanyPhoneClick() {
		String phone = office.mainPhone;
		if (!TextUtils.isEmpty(phone)) {
			Preferences.dialPhone(getContext(), phone);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the bound views when the view is destroyed. The fragment keeps company and
		// office, so a later onCreateView can bind a fresh layout.
		unbinder.unbind();
	}

}
