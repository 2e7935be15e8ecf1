/*
 * Shows an editable form for one office record, with text fields, cascading group spinners and a
 * sales rep picker, and validates and submits the edit. onCreate takes the Office from the
 * fragment arguments or from saved state and keeps a second Office as the baseline. onCreateView
 * fills or hides rows according to FieldSecurityHelper, then starts OfficeDataLoader, whose
 * OfficeSpinnerData result populateSpinners turns into spinner adapters. The selection handlers
 * write the chosen objects and codes back into office, and the work group, sub group and sub group
 * 2 handlers rebuild the next spinner down from the lists kept by populateSpinners. Saving runs
 * the validate operation through invokeMethod for duplicate checks, then handleEvent adds
 * required-field messages and either submits through prepareCall or reports the joined errors.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.braletix.mobile.crm.model.Office;
import com.braletix.mobile.crm.model.SalesReporter;
import com.braletix.mobile.crm.ui.CursorSelectionListDialogFragment;
import com.coinsglobal.crm.R;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.activity.model.Country;
import app.activity.model.OfficeType;
import app.activity.model.SubWorkGroup;
import app.activity.model.SubWorkGroup2;
import app.activity.model.SubWorkGroup3;
import app.activity.model.WorkGroup;
import app.base.BaseApplication;
import app.communication.AsyncCursorLoader;
import app.communication.BaseDao;
import app.communication.CommunicationResult;
import app.communication.CursorLoaderBase;
import app.crm.opportunity.store.ActivityNoteTable;
import app.crm.opportunity.store.OfficeTypesTable;
import app.crm.opportunity.store.ProjectStatusTable;
import app.crm.opportunity.store.WorkGroupTable;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.FieldSecurityHelper;
import app.formatting.DateUtils2;
import app.util.common.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public class OfficeEditFragment extends CrmAppHelper
		implements LoaderManager.LoaderCallbacks, CursorSelectionListDialogFragment.OnSelectionDialogListener {

	/**
	 * Bundle keys for the loader arguments built in onCreateView and read back in onCreateLoader;
	 * SEARCH_TEXT_KEY is read from the bundle given to createSelectionLoader.
	 */
	private static final String WORK_GROUP_CODE_KEY = "work_group_code";
	private static final String SUB_GROUP_CODE_KEY = "sub_group_code";
	private static final String SUB_GROUP2_CODE_KEY = "sub_group2_code";
	private static final String SUB_GROUP3_CODE_KEY = "sub_group3_code";
	private static final String SEARCH_TEXT_KEY = "search_text";

	/**
	 * Saved-state key for defaultSalesRepWasSet, so the once-only default sales rep is not applied
	 * again after the fragment is recreated.
	 */
	private static final String DEFAULT_SALES_REP_WAS_SET_KEY = "default_sales_rep_was_set";

	/**
	 * LOADER_ID_DATA drives the spinner data load; LOADER_ID_SEARCH is handed to the sales rep
	 * dialog and is the only id createSelectionLoader answers.
	 */
	private static final int LOADER_ID_DATA = 1;
	private static final int LOADER_ID_SEARCH = 2;

	/**
	 * Both ids are read from data[0] in invokeMethod and prepareCall: CONFIRM_ID_SAVE pushes the
	 * office, OPERATION_ID_VALIDATE runs the duplicate checks. Loader and dialog ids are separate
	 * namespaces, so their equal values do not clash with these.
	 */
	private static final int CONFIRM_ID_SAVE = 1;
	private static final int OPERATION_ID_VALIDATE = 2;

	private static final int DIALOG_ID_SALES_REP = 1;

	/**
	 * OFFICE_KEY is used both in the fragment arguments and in saved state; ORIGINAL_OFFICE_KEY is
	 * only read from saved state.
	 */
	private static final String OFFICE_KEY = "office";
	private static final String ORIGINAL_OFFICE_KEY = "originalOffice";

	private static final String USER_ID_KEY = "userId";

	/**
	 * ButterKnife views; they are only valid between the bind in onCreateView and the unbind in
	 * onDestroyView.
	 */
	@BindView(R.id.office_type_spinner) public Spinner officeTypeSpinner;
	@BindView(R.id.country_spinner) public Spinner countrySpinner;
	@BindView(R.id.work_group_spinner) public Spinner workGroupSpinner;
	@BindView(R.id.office_name_label) public TextView officeNameLabel;
	@BindView(R.id.office_type_label) public TextView officeTypeLabel;
	@BindView(R.id.country_label) public TextView countryLabel;
	@BindView(R.id.work_group_label) public TextView workGroupLabel;

	@BindView(R.id.company_name_row) public TableRow companyNameRow;
	@BindView(R.id.company_type_row) public TableRow companyTypeRow;

	/**
	 * onCreateView sets each of these optional rows to VISIBLE only when FieldSecurityHelper does
	 * not hide its field.
	 */
	@BindView(R.id.address1_row) public TableRow address1Row;
	@BindView(R.id.address1) public EditText address1;
	@BindView(R.id.address2_row) public TableRow address2Row;
	@BindView(R.id.address2) public EditText address2;
	@BindView(R.id.address2_label) public TextView address2Label;
	@BindView(R.id.address3_row) public TableRow address3Row;
	@BindView(R.id.address3) public EditText address3;
	@BindView(R.id.address4_row) public TableRow address4Row;
	@BindView(R.id.address4) public EditText address4;

	@BindView(R.id.postcode_row) public TableRow postcodeRow;
	@BindView(R.id.postcode) public EditText postcode;
	@BindView(R.id.postcode_label) public TextView postcodeLabel;

	@BindView(R.id.webSite_row) public TableRow webSiteRow;

	@BindView(R.id.subGroup_row) public TableRow subGroupRow;
	@BindView(R.id.subGroup) public Spinner subGroupSpinner;
	@BindView(R.id.subGroup_label) public TextView subGroupLabel;

	@BindView(R.id.subGroup2_row) public TableRow subGroup2Row;
	@BindView(R.id.subGroup2) public Spinner subGroup2Spinner;
	@BindView(R.id.subGroup2_label) public TextView subGroup2Label;

	@BindView(R.id.subGroup3_row) public TableRow subGroup3Row;
	@BindView(R.id.subGroup3) public Spinner subGroup3Spinner;
	@BindView(R.id.subGroup3_label) public TextView subGroup3Label;

	@BindView(R.id.office_name) public EditText officeName;
	@BindView(R.id.phone) public EditText phone;
	@BindView(R.id.phone_label) public TextView phoneLabel;
	@BindView(R.id.phone_row) public TableRow phoneRow;
	@BindView(R.id.fax) public EditText fax;
	@BindView(R.id.fax_label) public TextView faxLabel;
	@BindView(R.id.fax_row) public TableRow faxRow;

	/**
	 * The sales rep is shown as plain text; tapping it opens a selection dialog through
	 * onSalesRepClick.
	 */
	@BindView(R.id.sales_rep_row) public TableRow salesRepRow;
	@BindView(R.id.sales_rep_label) public TextView salesRepLabel;
	@BindView(R.id.sales_rep) public TextView salesRep;

	/**
	 * office is the working copy that the handlers edit and that is submitted; originalOffice is
	 * the baseline whose group codes feed the loader and which the duplicate check compares
	 * against.
	 */
	public Office office;
	public Office originalOffice;
	public String userId;
	/**
	 * Becomes true after the first populateSpinners call, whether or not a default was actually
	 * applied.
	 */
	public boolean defaultSalesRepWasSet;

	/**
	 * Full lists from the last load, kept so the selection handlers can refilter the dependent
	 * spinners without loading again; null until the load finishes.
	 */
	public List<SubWorkGroup> subGroupList;
	public List<SubWorkGroup2> subGroup2List;
	public List<SubWorkGroup3> subGroup3List;

	public Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.office_add_edit_fragment, container, false);

		this.unbinder = ButterKnife.bind(this, view);

		final FieldSecurityHelper fieldSecurityHelper = FieldSecurityHelper.getInstance();

		// The company name, web site and company type rows are always hidden on this office form.
		this.companyNameRow.setVisibility(View.GONE);

		this.officeTypeLabel.setText(fieldSecurityHelper.getLabel("cot_code", getString(R.string.office_type)));
		this.officeNameLabel.setText(fieldSecurityHelper.getLabel("cio_knownas", getString(R.string.office_name)));

		this.officeName.setText(this.office.knownAs);
		boolean nameIsEmpty = TextUtils.isEmpty(this.office.knownAs);
		// The label colour reflects whether a name is already filled in; empty or null counts as
		// unset.
		DateUtils2.instance.setNameColor(getResources(), !nameIsEmpty, this.officeNameLabel);

		if (fieldSecurityHelper.isHidden("cio_MainAdd__1")) {
			this.address2Label.setVisibility(View.VISIBLE);
		} else {
			this.address1Row.setVisibility(View.VISIBLE);
			this.address1.setText(this.office.mainAddress1);
		}

		// The optional fields below share one pattern: show the row only when the field is not
		// hidden, take the label from getLabel with the string resource as fallback, and copy the
		// current office value in.
		if (!fieldSecurityHelper.isHidden("cio_MainAdd__2")) {
			this.address2Row.setVisibility(View.VISIBLE);
			this.address2.setText(this.office.mainAddress2);
		}

		if (!fieldSecurityHelper.isHidden("cio_MainAdd__3")) {
			this.address3Row.setVisibility(View.VISIBLE);
			this.address3.setText(this.office.mainAddress3);
		}

		if (!fieldSecurityHelper.isHidden("cio_MainAdd__4")) {
			this.address4Row.setVisibility(View.VISIBLE);
			this.address4.setText(this.office.mainAddress4);
		}

		if (!fieldSecurityHelper.isHidden("cio_MainPCode")) {
			this.postcodeRow.setVisibility(View.VISIBLE);
			this.postcodeLabel.setText(fieldSecurityHelper.getLabel("cio_MainPCode", getString(R.string.postcode)));
			this.postcode.setText(this.office.mainPostCode);
		}

		// Only the label is prepared here; the country spinner itself is filled later by
		// populateSpinners once the load finishes.
		this.countryLabel.setText(fieldSecurityHelper.getLabel("cio_MainCountry", getString(R.string.country)));
		Country _country = this.office.country;
		DateUtils2.instance.setNameColor(getResources(), _country != null, this.countryLabel);

		if (!fieldSecurityHelper.isHidden("cio_MainPhone")) {
			this.phoneRow.setVisibility(View.VISIBLE);
			this.phoneLabel.setText(fieldSecurityHelper.getLabel("cio_MainPhone", getString(R.string.phone)));
			this.phone.setText(this.office.mainPhone);
		}

		if (!fieldSecurityHelper.isHidden("cio_MainFax")) {
			this.faxRow.setVisibility(View.VISIBLE);
			this.faxLabel.setText(fieldSecurityHelper.getLabel("cio_MainFax", getString(R.string.fax)));
			this.fax.setText(this.office.mainFax);
		}

		this.webSiteRow.setVisibility(View.GONE);
		this.companyTypeRow.setVisibility(View.GONE);

		// The work group row has no hidden check, unlike the three sub group rows after it.
		this.workGroupLabel.setText(fieldSecurityHelper.getLabel("mkg_code", getString(R.string.work_group)));

		if (!fieldSecurityHelper.isHidden("msg_code")) {
			this.subGroupRow.setVisibility(View.VISIBLE);
			this.subGroupLabel.setText(fieldSecurityHelper.getLabel("msg_code", getString(R.string.sub_group)));
		}
		if (!fieldSecurityHelper.isHidden("mk2_code")) {
			this.subGroup2Row.setVisibility(View.VISIBLE);
			this.subGroup2Label.setText(fieldSecurityHelper.getLabel("mk2_code", getString(R.string.sub_group2)));
		}
		if (!fieldSecurityHelper.isHidden("mk3_code")) {
			this.subGroup3Row.setVisibility(View.VISIBLE);
			this.subGroup3Label.setText(fieldSecurityHelper.getLabel("mk3_code", getString(R.string.sub_group3)));
		}

		if (!fieldSecurityHelper.isHidden("RO_ppo_marketeer")) {
			this.salesRepRow.setVisibility(View.VISIBLE);
			this.salesRepLabel.setText(fieldSecurityHelper.getLabel("RO_ppo_marketeer", getString(R.string.sales_rep)));
			this.salesRep.setText(this.office.salesRep);
		}

		// All spinners and the sales rep view share one listener that drops focus from any text
		// field before the touch is handled.
		this.officeTypeSpinner.setOnTouchListener(this.officeTouchListener);
		this.countrySpinner.setOnTouchListener(this.officeTouchListener);
		this.workGroupSpinner.setOnTouchListener(this.officeTouchListener);
		this.subGroupSpinner.setOnTouchListener(this.officeTouchListener);
		this.subGroup2Spinner.setOnTouchListener(this.officeTouchListener);
		this.subGroup3Spinner.setOnTouchListener(this.officeTouchListener);
		this.salesRep.setOnTouchListener(this.officeTouchListener);

		// Queue up loading of related spinner data for populating.
		Bundle loaderArgs = new Bundle();
		// Group codes come from originalOffice, so the loader queries receive the codes the edit
		// started with rather than any changed since.
		loaderArgs.putString(WORK_GROUP_CODE_KEY, this.originalOffice.marketingCode);
		loaderArgs.putString(SUB_GROUP_CODE_KEY, this.originalOffice.msgCode);
		loaderArgs.putString(SUB_GROUP2_CODE_KEY, this.originalOffice.mk2Code);
		loaderArgs.putString(SUB_GROUP3_CODE_KEY, this.originalOffice.mk3Code);
		// initLoader reuses a loader that already exists for this id and redelivers its result,
		// ignoring the new arguments; either way onLoadFinished then runs populateSpinners.
		getLoaderManager().initLoader(LOADER_ID_DATA, loaderArgs, this);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife bindings after the view is torn down, so the bound fields must
		// not be used again until the next onCreateView.
		this.unbinder.unbind();
	}

	public View.OnTouchListener officeTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only one view in a window holds focus at a time, so the else-if chain clears
			// whichever field has it.
			if (OfficeEditFragment.this.officeName.hasFocus())
				OfficeEditFragment.this.officeName.clearFocus();
			else if (OfficeEditFragment.this.address1.hasFocus())
				OfficeEditFragment.this.address1.clearFocus();
			else if (OfficeEditFragment.this.address2.hasFocus())
				OfficeEditFragment.this.address2.clearFocus();
			else if (OfficeEditFragment.this.address3.hasFocus())
				OfficeEditFragment.this.address3.clearFocus();
			else if (OfficeEditFragment.this.address4.hasFocus())
				OfficeEditFragment.this.address4.clearFocus();
			else if (OfficeEditFragment.this.postcode.hasFocus())
				OfficeEditFragment.this.postcode.clearFocus();
			else if (OfficeEditFragment.this.phone.hasFocus())
				OfficeEditFragment.this.phone.clearFocus();
			else if (OfficeEditFragment.this.fax.hasFocus())
				OfficeEditFragment.this.fax.clearFocus();
			// Returning false leaves the event unconsumed, so the spinner still opens or the sales
			// rep click still fires.
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		// userId always comes from the arguments, both on first creation and on restore.
		this.userId = arguments.getString(USER_ID_KEY);

		if (savedInstanceState == null) {
			this.office = (Office) arguments.getParcelable(OFFICE_KEY);
			// The office argument is required; without it the fragment fails here instead of later
			// in onCreateView.
			if (this.office == null)
				throw new NullPointerException();
			// The baseline is built from the argument at first creation only; on restore both
			// copies come from saved state so edits made before recreation are kept.
			this.originalOffice = new Office(this.office);
		} else {
			this.office = (Office) savedInstanceState.getParcelable(OFFICE_KEY);
			this.originalOffice = (Office) savedInstanceState.getParcelable(ORIGINAL_OFFICE_KEY);
			this.defaultSalesRepWasSet = savedInstanceState.getBoolean(DEFAULT_SALES_REP_WAS_SET_KEY);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes both copies and the default flag, matching what onCreate reads back.
		outState.putParcelable(OFFICE_KEY, this.office);
		outState.putParcelable(ORIGINAL_OFFICE_KEY, this.originalOffice);
		outState.putBoolean(DEFAULT_SALES_REP_WAS_SET_KEY, this.defaultSalesRepWasSet);
	}

	// Cursor loading callbacks

	@Override
	public Loader<Cursor> createSelectionLoader(int loaderId, Bundle bundle) {
		// Read before the switch, so the bundle must be non-null for any loader id.
		String searchText = bundle.getString(SEARCH_TEXT_KEY);

		switch (loaderId) {
			case LOADER_ID_SEARCH:
				return new SearchCursorLoader(getContext(), searchText);
			default:
				// Any other id yields no loader.
				return null;
		}
	}

	@Override
	public void onSelectionConfirmed(int dialogId, Parcelable selection) {
		switch (dialogId) {
			case DIALOG_ID_SALES_REP: {
				// The dialog was opened with SalesReporter.Factory, so the selection is a
				// SalesReporter.
				SalesReporter salesReporter = (SalesReporter) selection;
				this.salesRep.setText(salesReporter.searchName);
				// The visible text and the office field are updated together so the form matches
				// what will be submitted.
				this.office.setSalesReporter(salesReporter);
				break;
			}
		}
	}

	@Override
	public void onSelectionCleared(int dialogId) {
		switch (dialogId) {
			case DIALOG_ID_SALES_REP:
				// Clearing empties both the displayed name and the sales reporter on the office.
				this.salesRep.setText("");
				this.office.setSalesReporter(null);
				break;
		}
	}

	@OnClick(R.id.sales_rep)
	public void onSalesRepClick() {
		// The dialog receives DIALOG_ID_SALES_REP, which comes back in onSelectionConfirmed and
		// onSelectionCleared, and LOADER_ID_SEARCH, which createSelectionLoader maps to
		// SearchCursorLoader.
		CursorSelectionListDialogFragment.show(getChildFragmentManager(), DIALOG_ID_SALES_REP, "ppo_search_name",
				new SalesReporter.Factory(), getString(R.string.select_sales_reporter), LOADER_ID_SEARCH);
	}


	@Override
	public Loader<OfficeSpinnerData> onCreateLoader(int id, Bundle args) {
		String workGroupCode = args.getString(WORK_GROUP_CODE_KEY);
		String subGroupCode = args.getString(SUB_GROUP_CODE_KEY);
		String subGroup2Code = args.getString(SUB_GROUP2_CODE_KEY);
		String subGroup3Code = args.getString(SUB_GROUP3_CODE_KEY);

		// Any of the four codes may be null when the office has no such group; they are passed as
		// they are.
		return new OfficeDataLoader(getContext(), workGroupCode, subGroupCode, subGroup2Code, subGroup3Code);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The data loader is the only one created by onCreateLoader, so the result is always an
		// OfficeSpinnerData.
		populateSpinners((OfficeSpinnerData) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/**
	 * Builds every spinner adapter from one load result, restores the office's current selections,
	 * keeps the sub group lists for later refiltering and applies the default sales rep at most
	 * once per edit.
	 */
	public void populateSpinners(OfficeSpinnerData data) {
		Context context = getContext();

		FieldSecurityHelper fieldSecurityHelper = FieldSecurityHelper.getInstance();

		// Set office types and select existing or the 'please select'.
		List<OfficeType> officeTypes = data.officeTypes;

		// Each spinner gets a prompt entry at index 0, and the selection handlers treat position 0
		// as "nothing chosen".
		String prompt = context.getString(R.string.please_select);
		List<OfficeType> organisedStatus = new ArrayList<>();
		OfficeType officeType = new OfficeType();
		officeType.description = prompt;
		organisedStatus.add(officeType);
		organisedStatus.addAll(officeTypes);

		ArrayAdapter<OfficeType> adapter = new ArrayAdapter<>(context, R.layout.mcm_simple_spinner_item,
				organisedStatus);
		this.officeTypeSpinner.setAdapter(adapter);

		// Example: loaded types [A, B] become [prompt, A, B]; if office.officeType equals B,
		// position is 2 and the label is coloured as set, while with no type position stays 0.
		int position = 0;
		if (this.office.officeType != null) {
			// indexOf depends on OfficeType equality to match the office's object against the
			// freshly loaded entries.
			position = organisedStatus.indexOf(this.office.officeType);
			this.officeTypeSpinner.setSelection(position);
		}
		DateUtils2.instance.setNameColor(getResources(), position != 0, this.officeTypeLabel);


		List<Country> countries = data.countries;

		prompt = context.getString(R.string.please_select);
		List<Country> organisedCountries = new ArrayList<>();
		Country country = new Country();
		country.description = prompt;
		organisedCountries.add(country);
		organisedCountries.addAll(countries);

		ArrayAdapter<Country> adapterCountries = new ArrayAdapter<>(context, R.layout.mcm_simple_spinner_item,
				organisedCountries);
		this.countrySpinner.setAdapter(adapterCountries);

		// The country label is not recoloured here; its colour was set in onCreateView and changes
		// in onCountryItemSelected.
		if (this.office.country != null) {
			position = organisedCountries.indexOf(this.office.country);
			this.countrySpinner.setSelection(position);
		}

		// Set work groups and select existing or the 'please select'.

		List<WorkGroup> workGroups = data.workGroups;

		prompt = context.getString(R.string.please_select);
		List<WorkGroup> organisedWorkGroup = new ArrayList<>();
		WorkGroup workGroup = new WorkGroup();
		// The prompt work group carries id -1 and an empty code, unlike the other prompt entries,
		// which only set a description.
		workGroup.id = -1L;
		workGroup.code = "";
		workGroup.description = prompt;
		organisedWorkGroup.add(workGroup);
		organisedWorkGroup.addAll(workGroups);

		ArrayAdapter<WorkGroup> adapterWG = new ArrayAdapter<>(context, R.layout.mcm_simple_spinner_item,
				organisedWorkGroup);
		this.workGroupSpinner.setAdapter(adapterWG);

		if (this.office.workGroup != null) {
			position = organisedWorkGroup.indexOf(this.office.workGroup);
			this.workGroupSpinner.setSelection(position);
		}

		// Subgroups
		populateSubGroupSpinner(data.subGroups, context);

		// Subgroups2
		populateSubGroup2Spinner(data.subGroup2s, context);

		// Subgroups3
		populateSubGroup3Spinner(data.subGroup3s, context);

		// The populate calls above use the lists from data directly; these fields are kept for the
		// selection handlers that run later.
		this.subGroupList = data.subGroups;
		this.subGroup2List = data.subGroup2s;
		this.subGroup3List = data.subGroup3s;

		// Set the default sales rep only once.
		// (if check is needed as this could be set if orientation changes. removing this check would overwrite changes)
		if (!this.defaultSalesRepWasSet && data.defaultSalesRep != null) {
			// The default only fills an empty sales rep, and only when the sales rep field is
			// visible to the user.
			if (TextUtils.isEmpty(this.office.salesRep) && !fieldSecurityHelper.isHidden("RO_ppo_marketeer")) {
				this.salesRep.setText(data.defaultSalesRep.searchName);
				this.office.setSalesReporter(data.defaultSalesRep);
				// Setting the default on both copies keeps office and originalOffice in agreement
				// on the sales rep.
				this.originalOffice.setSalesReporter(data.defaultSalesRep);
			}
		}
		// Set even when no default was found, so a later delivery of the load result never applies
		// one.
		this.defaultSalesRepWasSet = true;
	}

	public final void populateSubGroup3Spinner(List<SubWorkGroup3> subGroup3List, Context context) {
		String prompt = context.getString(R.string.please_select);
		List<SubWorkGroup3> subGroup3s = new ArrayList<>();
		// The prompt entry has empty strings for every field except its description.
		subGroup3s.add(new SubWorkGroup3("", "", "", "", prompt));

		List<SubWorkGroup3> organisedSubGroup3 = new ArrayList<>();

		// Sub group 3 entries are listed only when work group, sub group and sub group 2 are all
		// set; otherwise the spinner holds just the prompt.
		if (this.office.hasWorkGroup() && (this.office.subWorkGroup != null) && (this.office.subWorkGroup2 != null)) {
			organisedSubGroup3 = SubWorkGroup3.filterSubWorkGroups3(subGroup3List, this.office.workGroup,
					this.office.subWorkGroup, this.office.subWorkGroup2);
		}

		subGroup3s.addAll(organisedSubGroup3);

		ArrayAdapter<SubWorkGroup3> adapterSubGroup = new ArrayAdapter<>(context, R.layout.mcm_simple_spinner_item,
				subGroup3s);
		this.subGroup3Spinner.setAdapter(adapterSubGroup);

		// The existing selection is restored only if the office already has one; otherwise the
		// spinner stays at the prompt.
		if (this.office.subWorkGroup3 != null) {
			int position = subGroup3s.indexOf(this.office.subWorkGroup3);
			this.subGroup3Spinner.setSelection(position);
		}

	}

	public final void populateSubGroup2Spinner(List<SubWorkGroup2> subGroup2List, Context context) {
		String prompt = context.getString(R.string.please_select);
		List<SubWorkGroup2> subGroup2s = new ArrayList<>();
		subGroup2s.add(new SubWorkGroup2("", "", "", prompt));

		List<SubWorkGroup2> organisedSubGroup2 = new ArrayList<>();

		// Sub group 2 entries need both a work group and a sub group; with either missing only the
		// prompt is shown.
		if (this.office.hasWorkGroup() && (this.office.subWorkGroup != null)) {
			organisedSubGroup2 = SubWorkGroup2.filterSubWorkGroups2(subGroup2List, this.office.workGroup,
					this.office.subWorkGroup);
		}

		subGroup2s.addAll(organisedSubGroup2);

		ArrayAdapter<SubWorkGroup2> adapterSubGroup = new ArrayAdapter<>(context, R.layout.mcm_simple_spinner_item,
				subGroup2s);
		this.subGroup2Spinner.setAdapter(adapterSubGroup);

		if (this.office.subWorkGroup2 != null) {
			int position = subGroup2s.indexOf(this.office.subWorkGroup2);
			this.subGroup2Spinner.setSelection(position);
		}

	}

	public final void populateSubGroupSpinner(List<SubWorkGroup> subGroupList, Context context) {
		String prompt = context.getString(R.string.please_select);
		List<SubWorkGroup> subGroups = new ArrayList<>();
		subGroups.add(new SubWorkGroup("", "", prompt));

		List<SubWorkGroup> organisedSubGroup = new ArrayList<>();

		// Sub groups are filtered by the office's current work group only; with no work group only
		// the prompt is shown.
		if (this.office.hasWorkGroup()) {
			organisedSubGroup = SubWorkGroup.filterSubWorkGroups(subGroupList, this.office.workGroup);
		}

		subGroups.addAll(organisedSubGroup);

		ArrayAdapter<SubWorkGroup> adapterSubGroup = new ArrayAdapter<>(context, R.layout.mcm_simple_spinner_item,
				subGroups);
		this.subGroupSpinner.setAdapter(adapterSubGroup);

		if (this.office.subWorkGroup != null) {
			int position = subGroups.indexOf(this.office.subWorkGroup);
			this.subGroupSpinner.setSelection(position);
		}
	}

	// Data types

	public static class SearchCursorLoader extends CursorLoaderBase {
		/**
		 * Runs the sales rep name search for the selection dialog in the background.
		 */
		public String searchText;

		public SearchCursorLoader(Context context, String searchText) {
			super(context);
			this.searchText = searchText;
		}

		@Override
		public Cursor loadInBackground() {
			// Searches the projectStatusTable of the local cache by the typed text and returns its
			// cursor to the dialog.
			CrmDatabase database = DateUtils2.instance.getCacheHelper(this.context);
			ProjectStatusTable projectStatusTable = database.projectStatusTable;
			return projectStatusTable.searchByName(this.searchText);
		}
	}

	/**
	 * Immutable result of OfficeDataLoader, carrying every spinner list plus the optional default
	 * sales rep to populateSpinners.
	 */
	public static class OfficeSpinnerData {
		public final List<OfficeType> officeTypes;
		public final List<Country> countries;
		public final List<WorkGroup> workGroups;
		public final List<SubWorkGroup> subGroups;
		public final List<SubWorkGroup2> subGroup2s;
		public final List<SubWorkGroup3> subGroup3s;
		public final SalesReporter defaultSalesRep;

		public OfficeSpinnerData(List<OfficeType> officeTypes, List<Country> countries, List<WorkGroup> workGroups,
								  List<SubWorkGroup> subGroups, List<SubWorkGroup2> subGroup2s, List<SubWorkGroup3> subGroup3s, SalesReporter defaultSalesRep) {
			this.officeTypes = officeTypes;
			this.countries = countries;
			this.workGroups = workGroups;
			this.subGroups = subGroups;
			this.subGroup2s = subGroup2s;
			this.subGroup3s = subGroup3s;
			this.defaultSalesRep = defaultSalesRep;
		}
	}

	/**
	 * Reads all spinner lists and the default sales rep from the local cache database in one
	 * background pass.
	 */
	public static class OfficeDataLoader extends AsyncCursorLoader {

		public final String workGroupCode;
		public final String subGroupCode;
		public final String subGroup2Code;
		public final String subGroup3Code;

		public OfficeDataLoader(Context context, String workGroupCode, String subGroupCode,
								String subGroup2Code, String subGroup3Code) {
			super(context);
			this.workGroupCode = workGroupCode;
			this.subGroupCode = subGroupCode;
			this.subGroup2Code = subGroup2Code;
			this.subGroup3Code = subGroup3Code;
		}

		@Override
		public Object loadInBackground() {
			Context context = OfficeDataLoader.this.context;
			BaseApplication application = (BaseApplication) context.getApplicationContext();

			M1xWebServiceUser sessionUser = application.getSessionUser();

			CrmDatabase database = DateUtils2.instance.getCacheHelper(context);
			OfficeTypesTable officeTypesTable = database.statusTable;
			WorkGroupTable activityRateTable = database.officeTypeTable;
			ActivityNoteTable activityNoteTable = database.activityNoteTable;
			ProjectStatusTable projectStatusTable = database.projectStatusTable;
			// Example: with the config value missing it defaults to "", which does not contain
			// "ci_office", so isFiltered is true; a value containing "ci_office" makes it false.
			String string = application.getConfigValue("MK/EXCDENTITY", "");
			boolean isFiltered = !string.contains("ci_office");

			List<OfficeType> officeTypes = officeTypesTable.getOfficeTypes();
			List<Country> countries = activityNoteTable.getAllCountries();
			// Each group query gets the filter flag together with the office's starting code for
			// that level.
			List<WorkGroup> workGroups = activityRateTable.queryWorkGroups(isFiltered, this.workGroupCode);
			List<SubWorkGroup> subGroups = activityRateTable.queryMsgGroups(isFiltered, this.subGroupCode);
			List<SubWorkGroup2> subGroup2s = activityRateTable.queryMk2Groups(isFiltered, this.subGroup2Code);
			List<SubWorkGroup3> subGroup3s = activityRateTable.queryMk3Groups(isFiltered, this.subGroup3Code);
			SalesReporter defaultSalesRep = null;
			// A default sales rep is looked up only when the MK/USERMKTR setting is true and there
			// is a session user; otherwise it stays null and populateSpinners applies none.
			if (application.isConfigTrue("MK/USERMKTR", null) && sessionUser != null) {
				defaultSalesRep = projectStatusTable.findByUserId(sessionUser.id);
			}

			return new OfficeSpinnerData(officeTypes, countries, workGroups, subGroups, subGroup2s, subGroup3s, defaultSalesRep);
		}
	}


	@OnItemSelected(R.id.office_type_spinner)
	public void onOfficeTypeItemSelected(AdapterView<?> parent, int position) {
		// Position 0 is the prompt, so it clears both the object and its code.
		if (position == 0) {
			this.office.officeType = null;
			this.office.cotCode = "";
		} else {
			OfficeType _officeType = (OfficeType) parent.getAdapter().getItem(position);
			this.office.officeType = _officeType;
			// A null item still leaves an empty code rather than a null one.
			if (_officeType == null) {
				this.office.cotCode = "";
			} else {
				this.office.cotCode = _officeType.code;
			}
		}
		// The label colour follows whether a real type is chosen.
		DateUtils2.instance.setNameColor(getResources(), position != 0, this.officeTypeLabel);
	}

	@OnItemSelected(R.id.country_spinner)
	public void onCountryItemSelected(AdapterView<?> parent, int position) {
		if (position == 0) {
			this.office.country = null;
			this.office.mainCountryName = "";
		} else {
			Country country = (Country) parent.getAdapter().getItem(position);
			this.office.country = country;
			if (country == null) {
				this.office.mainCountryName = "";
			} else {
				this.office.mainCountryName = country.code;
			}
		}
		DateUtils2.instance.setNameColor(getResources(), position != 0, this.countryLabel);
	}

	@OnItemSelected(R.id.work_group_spinner)
	public void onWorkGroupItemSelected(AdapterView<?> parent, int position) {
		// Choosing the prompt clears the work group and sets the marketing code to empty.
		if (position == 0) {
			this.office.workGroup = null;
			this.office.marketingCode = "";
		} else {
			WorkGroup workGroup = (WorkGroup) parent.getAdapter().getItem(position);
			this.office.workGroup = workGroup;
			if (workGroup == null) {
				this.office.marketingCode = "";
			} else {
				this.office.marketingCode = workGroup.code;
			}
		}
		Context context = getContext();
		// Rebuilds the sub group spinner under the new work group from the full list kept by
		// populateSpinners.
		populateSubGroupSpinner(this.subGroupList, context);
	}

	@OnItemSelected(R.id.subGroup)
	public void onSubGroupItemSelected(AdapterView<?> parent, int position) {
		if (position == 0) {
			this.office.subWorkGroup = null;
			this.office.msgCode = "";
		} else {
			SubWorkGroup subGroup = (SubWorkGroup) parent.getAdapter().getItem(position);
			this.office.subWorkGroup = subGroup;
			if (subGroup == null) {
				this.office.msgCode = "";
			} else {
				// The sub group's msgCode is stored as the office's msgCode, which later feeds the
				// next load.
				this.office.msgCode = subGroup.msgCode;
			}
		}

		Context context = getContext();
		// Rebuilds the sub group 2 spinner for the new sub group.
		populateSubGroup2Spinner(this.subGroup2List, context);
	}

	@OnItemSelected(R.id.subGroup2)
	public void onSubGroup2ItemSelected(AdapterView<?> parent, int position) {
		if (position == 0) {
			this.office.subWorkGroup2 = null;
			this.office.mk2Code = "";
		} else {
			SubWorkGroup2 subGroup2 = (SubWorkGroup2) parent.getAdapter().getItem(position);
			this.office.subWorkGroup2 = subGroup2;
			if (subGroup2 == null) {
				this.office.mk2Code = "";
			} else {
				this.office.mk2Code = subGroup2.mk2Code;
			}
		}

		Context context = getContext();
		// Rebuilds the sub group 3 spinner for the new sub group 2.
		populateSubGroup3Spinner(this.subGroup3List, context);
	}

	@OnItemSelected(R.id.subGroup3)
	public void onSubGroup3ItemSelected(AdapterView<?> parent, int position) {
		// Sub group 3 is the last level, so no further spinner is rebuilt.
		if (position == 0) {
			this.office.subWorkGroup3 = null;
			this.office.mk3Code = "";
		} else {
			SubWorkGroup3 subGroup3 = (SubWorkGroup3) parent.getAdapter().getItem(position);
			this.office.subWorkGroup3 = subGroup3;
			if (subGroup3 == null) {
				this.office.mk3Code = "";
			} else {
				this.office.mk3Code = subGroup3.mk3Code;
			}
		}
	}

	/* Save Flow */
	/**
	 * Collects the messages for required fields that are not set.
	 */
	List<String> checkValidation(Context context, Office newOffice) {
		List<String> results = new ArrayList<>();

		// The messages are collected in a fixed order: name, then type, then country; an empty
		// list means all three are set.
		if (TextUtils.isEmpty(newOffice.knownAs)) {
			results.add(context.getString(R.string.office_name_not_set_message));
		}

		if (TextUtils.isEmpty(newOffice.cotCode)) {
			results.add(context.getString(R.string.office_type_not_set_message));
		}

		if (TextUtils.isEmpty(newOffice.mainCountryName)) {
			results.add(context.getString(R.string.country_not_set_message));
		}

		return results;
	}

	/**
	 * Handles the result of the validate operation; it acts only when result is -2 and the
	 * operation is OPERATION_ID_VALIDATE, and returns false otherwise so the event is left to
	 * other handlers.
	 */
	@Override
	public boolean handleEvent(int result, int operationId, Object payload) {
		// Only the result of the office check operation is handled here.
		if (result != -2 || operationId != OPERATION_ID_VALIDATE) {
			return false;
		}
		Context context = getContext();

		Office newOffice = this.office;
		List<String> dataErrors = checkValidation(context, newOffice);
		// The payload is taken to be the duplicate-check messages from invokeSubmitOffice and is
		// appended after the required-field messages.
		List<String> validationErrors = (List<String>) payload;
		dataErrors.addAll(validationErrors);
		if (dataErrors.isEmpty()) {
			// Passes CONFIRM_ID_SAVE, the office and userId in the order prepareCall's save case
			// reads them from data[0], data[1] and data[2].
			submitData(CONFIRM_ID_SAVE, OfficeEditFragment.this.office, OfficeEditFragment.this.userId);

			// The host is cast to SessionCheckActivity and finished right after submitting,
			// closing the edit screen.
			SessionCheckActivity host = (SessionCheckActivity) OfficeEditFragment.this.host;
			host.finish();
		} else {
			// Each message is joined with a newline, and trim removes any whitespace left at
			// either end of the result.
			String errorMessage = "";

			for (String dataError : dataErrors) {
				errorMessage = StringUtils.concat(errorMessage, dataError, "\n");
			}
			OfficeEditFragment.this.sendEvent(-7, -1, errorMessage.trim(), true);
		}
		return true;
	}

	/**
	 * Checks the edited office against the local database for a clashing name or a second head
	 * office and returns every message found; data[1] is the old office and data[2] the new one.
	 */
	CommunicationResult invokeSubmitOffice(Object... data) {
		Context context = getContext();
		String resultErrorMessage;
		boolean nameChanged, headOfficeChanged;

		// With CI/HOTYPE unset this is null, so the head office check is skipped entirely.
		String headOfficeCode = getCrmApplication().getConfigValue("CI/HOTYPE", null);

		Office oldOffice = (Office) data[1];
		Office newOffice = (Office) data[2];

		// The comparison ignores case, so a rename that only changes letter case skips the
		// duplicate name check.
		nameChanged = !oldOffice.knownAs.equalsIgnoreCase(newOffice.knownAs);
		// Example: with CI/HOTYPE "HO", an old type "BR" and a new type "ho", the change counts
		// because the new type matches and the old one did not.
		headOfficeChanged = headOfficeCode != null && headOfficeCode.equalsIgnoreCase(newOffice.cotCode) &&
				!headOfficeCode.equalsIgnoreCase(oldOffice.cotCode);

		BaseDao opportunityTable = DateUtils2.instance.getCacheHelper(getContext()).opportunityTable;
		BaseDao contactTable = DateUtils2.instance.getCacheHelper(getContext()).contactTable;

		List<String> errors = new ArrayList<>();

		// The name clashes if an office of the same company already has it; only when no office
		// row matches is the company's own office name checked as well.
		if (nameChanged) {
			if (Preferences.isQueryEmpty(opportunityTable.database, "Offices", "Offices.company_id=? AND Offices.cio_knownas=?",
					new String[]{String.valueOf(newOffice.companyId), newOffice.knownAs})) {
				if (!Preferences.isQueryEmpty(contactTable.database, "Companies", "Companies._id=? AND Companies.officeName=?",
						new String[]{String.valueOf(newOffice.companyId), newOffice.knownAs})) {
					resultErrorMessage = context.getString(R.string.office_name_exists_message, newOffice.knownAs);
					errors.add(resultErrorMessage);
				}
			} else {
				resultErrorMessage = context.getString(R.string.office_name_exists_message, newOffice.knownAs);
				errors.add(resultErrorMessage);
			}
		}

		// The same two-step check is applied to the head office type: first the company's offices,
		// then the company row's office type.
		if (headOfficeChanged) {
			if (Preferences.isQueryEmpty(opportunityTable.database, "Offices", "Offices.company_id=? AND Offices.cot_code=?",
					new String[]{String.valueOf(newOffice.companyId), headOfficeCode})) {
				if (!Preferences.isQueryEmpty(contactTable.database, "Companies", "Companies._id=? AND Companies.officeType=?",
						new String[]{String.valueOf(newOffice.companyId), headOfficeCode})) {
					resultErrorMessage = context.getString(R.string.head_office_exists_message);
					errors.add(resultErrorMessage);
				}
			} else {
				resultErrorMessage = context.getString(R.string.head_office_exists_message);
				errors.add(resultErrorMessage);
			}
		}

		// An empty error list means the edit passed both checks.
		return new CommunicationResult(errors);
	}

	@Override
	public CommunicationResult invokeMethod(Object... data) {
		// data[0] always carries the operation id; the remaining slots depend on that id.
		int operationId = (int) data[0];

		switch (operationId) {
			case OPERATION_ID_VALIDATE:
				return invokeSubmitOffice(data);
		}

		// Any other operation is left to the superclass.
		return super.invokeMethod(data);
	}

	@Override
	public void prepareCall(Object... data) {
		// Both operation ids share data[0], so CONFIRM_ID_SAVE is the only one handled here and
		// everything else falls through to the default branch.
		int operationId = (int) data[0];

		switch (operationId) {
			case CONFIRM_ID_SAVE: {
				Office _office = (Office) data[1];
				String user = (String) data[2];
				CrmSyncHandler syncHandler = (CrmSyncHandler) getSyncHandler();
				// Hands the user id and the office to the sync handler, which pushes the office.
				syncHandler.pushOffice(user, _office);
			}
			break;
			default: {
				// Other operations are forwarded to the host, or logged as not attached when the
				// fragment has no host.
				if (this.host != null) {
					this.host.prepareCall(data);
				} else {
					logNotAttached("submitToComm");
				}
			}
				break;
		}
	}
	/* End save flow */
}
