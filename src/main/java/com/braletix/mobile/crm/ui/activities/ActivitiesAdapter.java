/*
 * Fills each card of a date-ordered, cursor-backed activity list and groups the cards by day and
 * month. bindView builds an Activity2 from the current row and keeps it on the holder. It then
 * reads the activityDate of the previous and next rows to decide whether this row starts or ends
 * its day (headerVisible, footerVisible) and whether a month-year label goes above it. Text fields
 * are filled, and any field the field security helper reports hidden is left out. Day containers
 * are left INVISIBLE here; the fragment's scroll listener later shows them from the holder flags.
 */
package com.braletix.mobile.crm.ui.activities;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.BaseCardView;

import app.crm.sync.response.FieldSecurityHelper;
import app.activity.model.Activity2;
import app.formatting.DateUtils2;
import app.ui.adapter.CursorListAdapter;
import app.ui.adapter.ItemCallback;

import org.threeten.bp.LocalDate;

public class ActivitiesAdapter extends CursorListAdapter
{
	/**
	 * Indexed by ISO day of week minus one, so index 0 is used for Monday and 6 for Sunday.
	 */
	public final String[] daysOfWeek;
	/**
	 * Indexed by month value minus one, so index 0 is used for January.
	 */
	public final String[] months;

	/**
	 * May be null, in which case card clicks do nothing.
	 */
	public ItemCallback<Activity2> listener;
	public final int greenColor;
	public final int blueColor;

	/**
	 * Column of activityDate in the current cursor, or -1 without one; only valid after
	 * initIdColumn has run for that cursor.
	 */
	public int activityDateColumn;

	/**
	 * Every hide flag is read once in the constructor, so a later change in field security only
	 * takes effect in a new adapter.
	 */
	public boolean hideContactName;
	public boolean hideCompanyName;
	public boolean hideOpportunity;
	public boolean hideStatus;
	public boolean hideLocation;
	public boolean hideActivityTime;
	public boolean hideEndTime;
	public boolean hideEndDate;
	public boolean hideDueDate;

	public ActivitiesAdapter(Context context, ItemCallback<Activity2> listener)
	{
		super(context, null);
		FieldSecurityHelper fsh = FieldSecurityHelper.getInstance();
		hideContactName = fsh.isFieldHidden("RO_ppc_searchname");
		hideCompanyName = fsh.isFieldHidden("RO_cim_name");
		hideOpportunity = fsh.isFieldHidden("RO_pij_name");
		hideStatus = fsh.isFieldHidden("hsa_status");
		hideLocation = fsh.isFieldHidden("hsa_location");
		hideActivityTime = fsh.isFieldHidden("hsa_acttimeDesc");
		hideEndTime = fsh.isFieldHidden("hsa_endtimeDesc");
		hideEndDate = fsh.isFieldHidden("hsa_enddate");
		hideDueDate = fsh.isFieldHidden("hsa_duedate");
		this.listener = listener;

		Resources res = context.getResources();
		daysOfWeek = res.getStringArray(R.array.days_of_week);
		months = res.getStringArray(R.array.months);

		greenColor = res.getColor(R.color.coins_card_green);
		blueColor = res.getColor(R.color.coins_card_blue);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because the RecyclerView attaches the item view itself.
		View itemView = layoutInflater.inflate(R.layout.activity_item, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void bindView(RecyclerView.ViewHolder viewHolder0, int position, Cursor cursor)
	{
		ViewHolder viewHolder = (ViewHolder) viewHolder0;
		// Stored on the holder so clicks and the sticky header can read the row later without
		// going back to the cursor.
		Activity2 activity = viewHolder.activity = new Activity2(cursor);

		boolean isTask = activity.isTask;

		long thisDay = activity.activityDate;
		// Example: epoch day 0 is a Thursday, getValue gives 4, so index 3 is used.
		int dayOfWeek = LocalDate.ofEpochDay(thisDay).getDayOfWeek().getValue() - 1;

		boolean hasPrev = position > 0;
		long prevDay = 0;
		if(hasPrev)
		{
			// The Activity2 was already built from this row, so moving the shared cursor only
			// serves to read the neighbour's raw date.
			cursor.moveToPrevious();
			prevDay = cursor.getLong(activityDateColumn);
		}

		boolean hasNext = position < (getItemCount() - 1);
		long nextDay = 0;
		if(hasNext)
		{
			// moveToPosition rather than moveToNext, because the cursor now sits on position - 1,
			// not on position.
			cursor.moveToPosition(position + 1);
			nextDay = cursor.getLong(activityDateColumn);
		}

		ViewGroup headerDayContainer = viewHolder.headerDayContainer;
		// Hidden by default; the scroll listener decides whether this card, its footer or the
		// sticky header shows the day.
		headerDayContainer.setVisibility(View.INVISIBLE);
		// Only the first row of a day gets a header: for dates 100, 100, 101 the header flags come
		// out true, false, true.
		if(hasPrev && thisDay == prevDay)
		{
			viewHolder.headerVisible = false;
		}
		else
		{
			viewHolder.headerDay.setText(String.valueOf(DateUtils2.instance.getDayOfMonth(thisDay)));
			viewHolder.headerDayOfWeek.setText(daysOfWeek[dayOfWeek]);
			viewHolder.headerVisible = true;
		}
		// Mirror rule for the last row of a day: for dates 100, 100, 101 the footer flags come out
		// false, true, true.
		if(hasNext && thisDay == nextDay)
		{
			viewHolder.footerVisible = false;
		}
		else
		{
			viewHolder.footerVisible = true;
		}

		// Single-pass loop, so break can jump to the end as soon as the month label is settled.
		do
		{
			// The first row gets no inline label; its month is shown in the sticky header.
			if(position == 0)
			{
				viewHolder.headerMonthYear.setVisibility(View.GONE);
				break;
			}
			if(hasPrev)
			{
				LocalDate thisDate = LocalDate.ofEpochDay(thisDay);
				LocalDate prevDate = LocalDate.ofEpochDay(prevDay);
				// Year and month must both match, so the same month in a different year still gets
				// a label.
				if(thisDate.getYear() == prevDate.getYear() && thisDate.getMonthValue() == prevDate.getMonthValue())
				{
					viewHolder.headerMonthYear.setVisibility(View.GONE);
					break;
				}
			}
			int monthOdYear = LocalDate.ofEpochDay(thisDay).getMonthValue() - 1;
			int year = LocalDate.ofEpochDay(thisDay).getYear();
			viewHolder.headerMonthYear.setVisibility(View.VISIBLE);
			// Example: epoch day 0 gives index 0 and year 1970, so the text is months[0] followed
			// by " 1970".
			viewHolder.headerMonthYear.setText(months[monthOdYear] + " " + year);
		}
		while(false);

		viewHolder.subject.setText(activity.subject);

		// Footer texts are filled even when footerVisible is false, since the scroll listener may
		// show the container later.
		viewHolder.footerDayContainer.setVisibility(View.INVISIBLE);
		viewHolder.footerDay.setText(String.valueOf(DateUtils2.instance.getDayOfMonth(thisDay)));
		viewHolder.footerDayOfWeek.setText(daysOfWeek[dayOfWeek]);


		// Each optional field sets GONE in its else branch as well, because holders are reused and
		// may still show a previous row's value.
		if(!hideContactName)
		{
			viewHolder.contactName.setVisibility(View.VISIBLE);
			viewHolder.contactName.setText(activity.contactName);
		}else
			viewHolder.contactName.setVisibility(View.GONE);


		// Also checks the overridable hook, so a subclass whose isCompanyNameHidden returns true
		// hides the row regardless of field security.
		if(!hideCompanyName && !isCompanyNameHidden())
		{
			viewHolder.companyName.setVisibility(View.VISIBLE);
			viewHolder.companyName.setText(activity.companyName);
		}else
			viewHolder.companyName.setVisibility(View.GONE);


		if(!hideOpportunity && !isOpportunityHidden())
		{
			viewHolder.opportunity.setVisibility(View.VISIBLE);
			viewHolder.opportunity.setText(activity.opportunityName);
		}else
			viewHolder.opportunity.setVisibility(View.GONE);


		// Status is shown only for tasks and location only for appointments.
		if(!hideStatus && isTask)
		{
			viewHolder.status.setVisibility(View.VISIBLE);
			// Falls back to the raw status code when the row has no status object.
			viewHolder.status.setText(activity.status == null ? activity.statusCode : activity.status.description);
		}else
			viewHolder.status.setVisibility(View.GONE);


		if(!hideLocation && !isTask)
		{
			viewHolder.location.setVisibility(View.VISIBLE);
			viewHolder.location.setText(activity.location);
		}else
			viewHolder.location.setVisibility(View.GONE);




		if(isTask)
		{
			viewHolder.activityCard.setStatusIcon(R.drawable.ic_awesome_list_alt);
			viewHolder.activityCard.setStatusColor(greenColor);
			String examTime;
			// The due date is added only when the row has one and it is not hidden; a hidden start
			// time is passed as an empty string so the format still gets each argument.
			boolean hasDueDate = activity.dueDate != null;
			if(hasDueDate && !hideDueDate)
			{
				examTime = context.getString(R.string.task_start_end_time_with_complete,
						activity.formatActivityDate(context), !hideActivityTime ?activity.formatStartDateTime(context):"", activity.formatDueDate(context));
			}
			else
			{
				examTime = context.getString(R.string.task_start_end_time_without_complete,
						activity.formatActivityDate(context), !hideActivityTime ?activity.formatStartDateTime(context):"");
			}
			viewHolder.startEndTime.setVisibility(View.VISIBLE);
			viewHolder.startEndTime.setText(examTime);
		}
		else
		{
			viewHolder.activityCard.setStatusIcon(R.drawable.ic_awesome_clock_o);
			viewHolder.activityCard.setStatusColor(blueColor);



			// An appointment counts as having an end date only when one is set and it differs from
			// the activity date.
			boolean hasEndDate = activity.endDate != null && activity.endDate != activity.activityDate;
			// A negative endTime means the appointment has no end time.
			boolean hasEndTime = activity.endTime >= 0;

			// The time line shows if any part of it is visible; with end date, end time and start
			// time all hidden it is GONE.
			if((hasEndDate && !hideEndDate) || (hasEndTime && !hideEndTime)||!hideActivityTime)
			{
				String endDate = "";
				if(hasEndDate && !hideEndDate)
				{
					// Label text followed by the formatted date; stays empty when there is no
					// visible end date.
					endDate += context.getString(R.string.end_date) + ' ' + (activity.formatEndDate(context));
				}
				String examTime;
				if(hasEndTime && !hideEndTime)
				{
					examTime = context.getString(R.string.appointment_start_end_time_with_complete, endDate,
							 !hideActivityTime ?activity.formatStartDateTime(context):"", activity.formatEndDateTime(context));
				}
				else
				{
					examTime = context.getString(R.string.appointment_start_end_time_without_complete, endDate,
							 !hideActivityTime ?activity.formatStartDateTime(context):"");
				}
				viewHolder.startEndTime.setVisibility(View.VISIBLE);
				viewHolder.startEndTime.setText(examTime);
			}
			else
			{
				viewHolder.startEndTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hook for subclasses; here opportunity is hidden only through field security.
	 */
	public boolean isOpportunityHidden() {
		return false;
	}

	/**
	 * Hook for subclasses; here company name is hidden only through field security.
	 */
	public boolean isCompanyNameHidden() {
		return false;
	}

	@Override
	public void initIdColumn()
	{
		super.initIdColumn();
		// getColumnIndex also gives -1 when the cursor has no activityDate column, the same value
		// as with no cursor.
		if(cursor != null)
			activityDateColumn = cursor.getColumnIndex("activityDate");
		else
			activityDateColumn = -1;
	}

	/**
	 * Inner class so card clicks can reach the adapter's listener.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.activity_header_month_year)
		public TextView headerMonthYear;
		@BindView(R.id.activity_header_day_container)
		public ViewGroup headerDayContainer;
		@BindView(R.id.activity_header_day)
		public TextView headerDay;
		@BindView(R.id.activity_header_day_of_week)
		public TextView headerDayOfWeek;
		@BindView(R.id.activity_footer_day_container)
		public ViewGroup footerDayContainer;
		@BindView(R.id.activity_footer_day)
		public TextView footerDay;
		@BindView(R.id.activity_footer_day_of_week)
		public TextView footerDayOfWeek;
		@BindView(R.id.activity_subject)
		public TextView subject;

		@BindView(R.id.activity_card)
		public BaseCardView activityCard;
		@BindView(R.id.activity_contacts_name)
		public TextView contactName;
		@BindView(R.id.activity_company_name)
		public TextView companyName;
		@BindView(R.id.activity_opportunity)
		public TextView opportunity;
		@BindView(R.id.activity_location)
		public TextView location;
		@BindView(R.id.activity_status)
		public TextView status;
		@BindView(R.id.activity_start_end_time)
		public TextView startEndTime;
		/**
		 * Set by bindView and read by card clicks and the fragment's sticky header.
		 */
		public Activity2 activity;
		/**
		 * True when this row is the first of its day.
		 */
		public boolean headerVisible;
		/**
		 * True when this row is the last of its day.
		 */
		public boolean footerVisible;

		public ViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Passes the activity of the row last bound to this holder.
		 */
		public void onActivityCardClick(View view)
		{
			if(listener != null)
				listener.onSelected(activity);
		}
	}

}
