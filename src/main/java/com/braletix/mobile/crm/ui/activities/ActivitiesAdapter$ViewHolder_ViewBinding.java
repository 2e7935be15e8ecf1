/*
 * Binds the ViewHolder's view fields to views looked up by id in one inflated activity item, and
 * routes clicks on the activity card to the holder's onActivityCardClick. The constructor does
 * every lookup at once. unbind reverses this by dropping its holder reference, clearing each field
 * it set and detaching the click listener. The order must be constructor, then a single unbind,
 * because a second unbind finds target already null and throws.
 */
package com.braletix.mobile.crm.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.BaseCardView;

public class ActivitiesAdapter$ViewHolder_ViewBinding implements Unbinder
{
	/**
	 * Holder whose fields are filled here; unbind sets it to null, and that null is how a finished
	 * binding is recognised.
	 */
	public ActivitiesAdapter.ViewHolder target;

	/**
	 * Kept so unbind can still remove the click listener after it has already nulled the holder's
	 * activityCard field.
	 */
	public View activityCardView;

	public ActivitiesAdapter$ViewHolder_ViewBinding(final ActivitiesAdapter.ViewHolder target, View source)
	{
		this.target = target;

		View view;
		// Each required lookup throws if source has no view with the id or the view is of another
		// type; the quoted text names the field in that error.
		target.headerMonthYear = Utils.findRequiredViewAsType(source, R.id.activity_header_month_year, "field 'headerMonthYear'", TextView.class);
		target.headerDayContainer = Utils.findRequiredViewAsType(source, R.id.activity_header_day_container, "field 'headerDayContainer'", ViewGroup.class);
		target.headerDay = Utils.findRequiredViewAsType(source, R.id.activity_header_day, "field 'headerDay'", TextView.class);
		target.headerDayOfWeek = Utils.findRequiredViewAsType(source, R.id.activity_header_day_of_week, "field 'headerDayOfWeek'", TextView.class);
		target.footerDayContainer = Utils.findRequiredViewAsType(source, R.id.activity_footer_day_container, "field 'footerDayContainer'", ViewGroup.class);
		target.footerDay = Utils.findRequiredViewAsType(source, R.id.activity_footer_day, "field 'footerDay'", TextView.class);
		target.footerDayOfWeek = Utils.findRequiredViewAsType(source, R.id.activity_footer_day_of_week, "field 'footerDayOfWeek'", TextView.class);
		target.subject = Utils.findRequiredViewAsType(source, R.id.activity_subject, "field 'subject'", TextView.class);
		// The card is looked up once as a plain View, so the same instance is both cast into the
		// holder field and given the click listener.
		view = Utils.findRequiredView(source, R.id.activity_card, "field 'activityCard' and method 'onActivityCardClick'");
		target.activityCard = Utils.castView(view, R.id.activity_card, "field 'activityCard'", BaseCardView.class);
		activityCardView = view;
		// A debouncing listener ignores further clicks that arrive before the first one has been
		// handled, so a quick double tap calls the holder once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				// Forwards the card's activity to the adapter's listener, if one is set
				target.onActivityCardClick(clickedView);
			}
		});
		target.contactName = Utils.findRequiredViewAsType(source, R.id.activity_contacts_name, "field 'contactName'", TextView.class);
		target.companyName = Utils.findRequiredViewAsType(source, R.id.activity_company_name, "field 'companyName'", TextView.class);
		target.opportunity = Utils.findRequiredViewAsType(source, R.id.activity_opportunity, "field 'opportunity'", TextView.class);
		target.location = Utils.findRequiredViewAsType(source, R.id.activity_location, "field 'location'", TextView.class);
		target.status = Utils.findRequiredViewAsType(source, R.id.activity_status, "field 'status'", TextView.class);
		target.startEndTime = Utils.findRequiredViewAsType(source, R.id.activity_start_end_time, "field 'startEndTime'", TextView.class);
	}

	@Override
	public void unbind()
	{
		ActivitiesAdapter.ViewHolder target = this.target;
		// The holder reference doubles as the bound flag, so a repeated unbind is refused here.
		if(target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.headerMonthYear = null;
		target.headerDayContainer = null;
		target.headerDay = null;
		target.headerDayOfWeek = null;
		target.footerDayContainer = null;
		target.footerDay = null;
		target.footerDayOfWeek = null;
		target.subject = null;
		target.activityCard = null;
		target.contactName = null;
		target.companyName = null;
		target.opportunity = null;
		target.location = null;
		target.status = null;
		target.startEndTime = null;

		// Detaches the listener so the card no longer calls into the released holder.
		activityCardView.setOnClickListener(null);
		activityCardView = null;
	}
}
