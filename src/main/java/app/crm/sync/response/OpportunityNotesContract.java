/*
 * Gives the opportunity notes URI, the note columns, and a projection that also brings each note's
 * sales reporter search name and image.
 */
package app.crm.sync.response;

import android.net.Uri;

import app.communication.BaseContract;

import com.belroren.mcommons.controller.datahandling.Preferences;

@SuppressWarnings("unused")
public final class OpportunityNotesContract extends BaseContract {
    public static final Uri contentUri = Uri.parse("content://com.coinsglobal.crm/opportunity_notes");

    public static final String[] projection = new String[]{"OpportunityNotes._id", "OpportunityNotes.uuid", "OpportunityNotes.pij_num", "OpportunityNotes.opportunity_id", "OpportunityNotes.pin_date", "OpportunityNotes.ppo_seq", "OpportunityNotes.pin_notes", "OpportunityNotes.pin_seq"};

    /**
     * The added columns come from SalesReporters, so queries with this projection must join that
     * table.
     */
    public static final String[] allProjection = Preferences.concatArrays(new String[][]{projection, SalesReportersContract.searchProjection});

}
