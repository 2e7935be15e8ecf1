/*
 * Gives the contacts content URI, the Contacts columns, and a wider projection that adds
 * work-group descriptions and grade columns for queries that join those tables. Contact rows hold
 * their own company and office names and address lines alongside the company_id and office_id
 * links.
 */
package app.crm.sync.response;

import android.net.Uri;

import com.belroren.mcommons.controller.datahandling.Preferences;

@SuppressWarnings("unused")
public final class ContactsContract {

    public static final Uri contentUri = Uri.parse("content://com.coinsglobal.crm/contacts");

    public static final String[] projection = new String[]{"Contacts._id", "Contacts.uuid", "Contacts.seq", "Contacts.userId", "Contacts.myData", "Contacts.fullContName", "Contacts.photo", "Contacts.title", "Contacts.name", "Contacts.middleName", "Contacts.surname", "Contacts.letters", "Contacts.nick", "Contacts.positionTitle", "Contacts.phone", "Contacts.extension", "Contacts.mobile", "Contacts.fax", "Contacts.email", "Contacts.notMail", "Contacts.notMailReason", "Contacts.linkedin", "Contacts.facebook", "Contacts.twitter1", "Contacts.twitter2", "Contacts.youtube", "Contacts.cim_intref", "Contacts.company_id", "Contacts.companyName", "Contacts.officeName", "Contacts.cio_intref", "Contacts.office_id", "Contacts.address1", "Contacts.address2", "Contacts.address3", "Contacts.address4", "Contacts.postCode", "Contacts.country", "Contacts.marketeer", "Contacts.ppo_seq", "Contacts.workgroup", "Contacts.subGroup", "Contacts.subGroup2", "Contacts.subGroup3", "Contacts.internal_status", "Contacts.gradeCode"};
    /**
     * GradeContract.projection is aliased (Grade__id, Grade_code and so on), so the grade's _id
     * does not clash with Contacts._id in the same cursor.
     */
    public static final String[] allProjection = Preferences.concatArrays(new String[][]{projection, WorkGroupColumns.workGroupDescColumns, GradeContract.projection});

}
