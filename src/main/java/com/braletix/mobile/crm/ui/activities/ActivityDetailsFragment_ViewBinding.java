/*
 * Binds the views of an activity-details layout into fields of an ActivityDetailsFragment and
 * later releases them. The constructor looks up each view by id under the given root, assigns it
 * to the matching fragment field and routes touches on the description view to the fragment's
 * onDescriptionTouch. unbind() nulls those fields and detaches the touch listener. It must be
 * called at most once per binding, after construction.
 */
package com.braletix.mobile.crm.ui.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class ActivityDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null here as its marker that the
   * bindings are already cleared.
   */
  public ActivityDetailsFragment target;

  /**
   * Kept apart from target.description so unbind() can still reach the view to remove its touch
   * listener after that field has been nulled.
   */
  public View descriptionView;

  /**
   * Silences Android lint's accessibility warning for attaching a raw touch listener that does not
   * call performClick; the listener below only forwards to the fragment.
   */
  @SuppressLint("ClickableViewAccessibility")
  public ActivityDetailsFragment_ViewBinding(final ActivityDetailsFragment target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException whose message includes the quoted field
    // text if the id is absent under source or the view has another type, so a layout change
    // breaks binding at once.
    target.typeLabel = Utils.findRequiredViewAsType(source, R.id.activity_type_label, "field 'typeLabel'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.activity_type, "field 'type'", TextView.class);
    target.subjectLabel = Utils.findRequiredViewAsType(source, R.id.activity_subject_label, "field 'subjectLabel'", TextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.activity_subject, "field 'subject'", TextView.class);
    target.locationRow = Utils.findRequiredViewAsType(source, R.id.activity_location_row, "field 'locationRow'", TableRow.class);
    target.locationLabel = Utils.findRequiredViewAsType(source, R.id.activity_location_label, "field 'locationLabel'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.activity_location, "field 'location'", TextView.class);
    target.descriptionRow = Utils.findRequiredViewAsType(source, R.id.activity_description_row, "field 'descriptionRow'", TableRow.class);
    target.descriptionLabel = Utils.findRequiredViewAsType(source, R.id.activity_description_label, "field 'descriptionLabel'", TextView.class);
    // The lookup and the cast are separate here because the same view also gets a listener, and
    // the error text names both the field and the handler method.
    View view = Utils.findRequiredView(source, R.id.activity_description, "field 'description' and method 'onDescriptionTouch'");
    target.description = Utils.castView(view, R.id.activity_description, "field 'description'", TextView.class);
    descriptionView = view;
    // The anonymous listener captures the fragment, so the view keeps the fragment reachable until
    // unbind() removes the listener.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The MotionEvent is dropped; only the view is passed on. Returning true from the fragment
        // consumes the touch, so the TextView's own touch handling does not run for that event.
        return target.onDescriptionTouch(v);
      }
    });
    target.startDateTime = Utils.findRequiredViewAsType(source, R.id.activity_start_datetime, "field 'startDateTime'", TextView.class);
    target.endDateTimeRow = Utils.findRequiredViewAsType(source, R.id.activity_end_datetime_row, "field 'endDateTimeRow'", TableRow.class);
    target.endDateTime = Utils.findRequiredViewAsType(source, R.id.activity_end_datetime, "field 'endDateTime'", TextView.class);
    target.dueDateRow = Utils.findRequiredViewAsType(source, R.id.activity_due_date_row, "field 'dueDateRow'", TableRow.class);
    target.dueDateLabel = Utils.findRequiredViewAsType(source, R.id.activity_due_date_label, "field 'dueDateLabel'", TextView.class);
    target.dueDate = Utils.findRequiredViewAsType(source, R.id.activity_due_date, "field 'dueDate'", TextView.class);
    target.contactRow = Utils.findRequiredViewAsType(source, R.id.activity_contact_row, "field 'contactRow'", TableRow.class);
    target.contactLabel = Utils.findRequiredViewAsType(source, R.id.activity_contact_label, "field 'contactLabel'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.activity_contact, "field 'contact'", TextView.class);
    target.companyRow = Utils.findRequiredViewAsType(source, R.id.activity_company_row, "field 'companyRow'", TableRow.class);
    target.companyLabel = Utils.findRequiredViewAsType(source, R.id.activity_company_label, "field 'companyLabel'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.activity_company, "field 'company'", TextView.class);
    target.projectOpportunityRow = Utils.findRequiredViewAsType(source, R.id.activity_project_opportunity_row, "field 'projectOpportunityRow'", TableRow.class);
    target.projectOpportunityLabel = Utils.findRequiredViewAsType(source, R.id.activity_project_opportunity_label, "field 'projectOpportunityLabel'", TextView.class);
    target.projectOpportunity = Utils.findRequiredViewAsType(source, R.id.activity_project_opportunity, "field 'projectOpportunity'", TextView.class);
    target.reminderRow = Utils.findRequiredViewAsType(source, R.id.activity_reminder_row, "field 'reminderRow'", TableRow.class);
    target.reminderLabel = Utils.findRequiredViewAsType(source, R.id.activity_reminder_label, "field 'reminderLabel'", TextView.class);
    // Bound as a CompoundButton, not a TextView, so a layout that uses a plain TextView for this
    // id fails the type check.
    target.reminder = Utils.findRequiredViewAsType(source, R.id.activity_reminder, "field 'reminder'", CompoundButton.class);
    target.reminderDateTime = Utils.findRequiredViewAsType(source, R.id.activity_reminder_datetime, "field 'reminderDateTime'", TextView.class);
    target.statusRow = Utils.findRequiredViewAsType(source, R.id.activity_status_row, "field 'statusRow'", TableRow.class);
    target.statusLabel = Utils.findRequiredViewAsType(source, R.id.activity_status_label, "field 'statusLabel'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.activity_status, "field 'status'", TextView.class);
    target.priorityRow = Utils.findRequiredViewAsType(source, R.id.activity_priority_row, "field 'priorityRow'", TableRow.class);
    target.priorityLabel = Utils.findRequiredViewAsType(source, R.id.activity_priority_label, "field 'priorityLabel'", TextView.class);
    target.priority = Utils.findRequiredViewAsType(source, R.id.activity_priority, "field 'priority'", TextView.class);
    target.pcentCompleteRow = Utils.findRequiredViewAsType(source, R.id.activity_pcnt_complete_row, "field 'pcentCompleteRow'", TableRow.class);
    target.pcentCompleteLabel = Utils.findRequiredViewAsType(source, R.id.activity_pcnt_complete_label, "field 'pcentCompleteLabel'", TextView.class);
    target.pcentComplete = Utils.findRequiredViewAsType(source, R.id.activity_pcnt_complete, "field 'pcentComplete'", TextView.class);
    target.completeRow = Utils.findRequiredViewAsType(source, R.id.activity_complete_row, "field 'completeRow'", TableRow.class);
    target.completeLabel = Utils.findRequiredViewAsType(source, R.id.activity_complete_label, "field 'completeLabel'", TextView.class);
    // Like reminder, bound as a CompoundButton, so a plain TextView at this id fails the type
    // check.
    target.complete = Utils.findRequiredViewAsType(source, R.id.activity_complete, "field 'complete'", CompoundButton.class);
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be cleared before the fragment's views are
    // released.
    ActivityDetailsFragment target = this.target;
    // A second unbind() throws here rather than touching the already-cleared fields and listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared so the fragment holds no views after its
    // layout is gone; any later use of these fields throws a NullPointerException.
    target.typeLabel = null;
    target.type = null;
    target.subjectLabel = null;
    target.subject = null;
    target.locationRow = null;
    target.locationLabel = null;
    target.location = null;
    target.descriptionRow = null;
    target.descriptionLabel = null;
    target.description = null;
    target.startDateTime = null;
    target.endDateTimeRow = null;
    target.endDateTime = null;
    target.dueDateRow = null;
    target.dueDateLabel = null;
    target.dueDate = null;
    target.contactRow = null;
    target.contactLabel = null;
    target.contact = null;
    target.companyRow = null;
    target.companyLabel = null;
    target.company = null;
    target.projectOpportunityRow = null;
    target.projectOpportunityLabel = null;
    target.projectOpportunity = null;
    target.reminderRow = null;
    target.reminderLabel = null;
    target.reminder = null;
    target.reminderDateTime = null;
    target.statusRow = null;
    target.statusLabel = null;
    target.status = null;
    target.priorityRow = null;
    target.priorityLabel = null;
    target.priority = null;
    target.pcentCompleteRow = null;
    target.pcentCompleteLabel = null;
    target.pcentComplete = null;
    target.completeRow = null;
    target.completeLabel = null;
    target.complete = null;

    // Uses descriptionView because target.description is already null by this point. Removing the
    // listener drops the view's reference to the fragment. A repeat call stops at the state check
    // above, so this field is never read after being nulled.
    descriptionView.setOnTouchListener(null);
    descriptionView = null;
  }
}
