/*
 * Gives the content URI for company notes and the Notes table columns read through it, each
 * qualified with the table name.
 */
package app.crm.sync.response;

import android.net.Uri;

@SuppressWarnings("unused")
public final class CompanyNotesContract {

    public static final Uri contentUri = Uri.parse("content://com.coinsglobal.crm/CompanyNotes");

    public static final String[] projection = new String[]{"Notes._id", "Notes.uuid", "Notes.parentId", "Notes.noteType", "Notes.kco", "Notes.reference", "Notes.colPage", "Notes.cldLibrary", "Notes.text", "Notes.fullName", "Notes.date", "Notes.colRedFlag", "Notes.internalStatus", "Notes.photo"};

}
