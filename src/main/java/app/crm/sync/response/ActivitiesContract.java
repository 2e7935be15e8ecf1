/*
 * Gives the content URI for activity rows and the columns read from them. Every column is
 * qualified with the Activities table name, so names such as _id or uuid stay unambiguous when a
 * query joins other tables.
 */
package app.crm.sync.response;

import android.net.Uri;

@SuppressWarnings("unused")
public final class ActivitiesContract {

    public static final Uri contentUri = Uri.parse("content://com.coinsglobal.crm/activities");

    /**
     * Cursor columns come back in this array's order when it is passed unchanged as a query
     * projection, so any reading by column index depends on it.
     */
    public static final String[] projection = new String[]{"Activities._id", "Activities.uuid", "Activities.opportunityId", "Activities.seq", "Activities.userId", "Activities.contactId", "Activities.companyId", "Activities.opportunityId", "Activities.pij_num", "Activities.cim_intref", "Activities.ppcSeq", "Activities.typeCode", "Activities.subject", "Activities.actType", "Activities.contactName", "Activities.companyName", "Activities.opportunityName", "Activities.location", "Activities.startTime", "Activities.endTime", "Activities.description", "Activities.reminder", "Activities.reminderTime", "Activities.reminderDate", "Activities.recurrence", "Activities.recurrenceType", "Activities.recurrenceEndDate", "Activities.complete", "Activities.myData", "Activities.activityDate", "Activities.dueDate", "Activities.endDate", "Activities.status", "Activities.priority", "Activities.pcentComplete", "Activities.internal_status"};

}
