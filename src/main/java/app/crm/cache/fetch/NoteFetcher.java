package app.crm.cache.fetch;

import android.content.Context;

import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.ResponseDataSaver;
import app.communication.CommunicationHelper;
import app.communication.DataException;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.m1x.consumer.RequestBuilder;
import app.m1x.client.model.RawBody;

import app.util.Utils;

import com.braletix.mobile.crm.model.NoteType;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the notes of a {@link NoteType} and stores them in the cache.
 */
public final class NoteFetcher {

    /** Communication helper providing transactions and the database */
    public final CommunicationHelper<CrmDatabase> commHelper;

    public final CrmDatabase database;

    /** Type of notes to fetch */
    public final NoteType noteType;

    /** Application context */
    public final Context context;

    /** Active user */
    public final String userId;

    /** Stores the fetched notes */
    public final ResponseDataSaver noteStore;

    /** M1X transaction to fetch notes */
    public final String transactionId;

    /** Payload to attach to the API request */
    public final JSONObject requestBody;

    /**
     * Constructs a new instance of the note fetcher.
     */
    public NoteFetcher(CommunicationHelper<CrmDatabase> commHelper, Context context, String userId, NoteType noteType) {
        this.commHelper = commHelper;
        this.context = context;
        this.userId = userId;
        this.noteType = noteType;
        transactionId = commHelper.getName();
        requestBody = new JSONObject();
        database = this.commHelper.database;
        noteStore = new ResponseDataSaver(database, this.context);
    }

    /**
     * Requests the notes and stores the response notes.
     */
    public List<DataException> fetchNotes() {
        try {
            JSONObject body = requestBody;
            String operation = noteType.fetchOperation();
            database.ensureOpen();
            // The stored last update stamp for this operation and note type is sent as updateSince, so only
            // notes changed since then are requested.
            String lastUpdate = database.syncDates.getValue("", 0, operation, noteType.getTableName());
            String requestKey = noteType.requestKey();
            JSONArray ids;
            // Numeric-id note types are keyed by the user's company refs, others by the user's
            // contact seqs. Either list goes under noteType.requestKey().
            if (noteType.hasNumericIds()) {
                String userId = this.userId;
                List<Long> list = this.database.contactTable.getCimIntrefs(userId);
                ids = new JSONArray(list);
            } else {
                ArrayList<String> indices = this.database.gradeTable.getSeqsByUserId(this.userId);
                ids = new JSONArray(indices);
            }
            body.put(requestKey, ids);
            // body and requestBody are the same object, so both keys land in one payload. Repeat
            // calls reuse and overwrite these keys.
            requestBody.put("updateSince", lastUpdate);
            RequestBuilder request = new RequestBuilder(transactionId, "M1xPassThrough", noteType.fetchOperation());
            request.setBody(requestBody);
            request.cacheable = true;
            request.compressed = false;
            RawBody response = request.build();
            // A failed, erroneous or empty response stores nothing and leaves the stamp unchanged,
            // so the next fetch asks for the same range.
            if (!M1xWebServiceConsumer.isResponseSuccessful(transactionId) || M1xWebServiceConsumer.isCoinsTransaction(transactionId) || response.text == null) {
                Utils.logError("FetchNotes", M1xWebServiceConsumer.getResponseHeader(transactionId).message);
                return EmptyList.INSTANCE;
            }
            String transactionTag = M1xWebServiceConsumer.getTransactionTag(transactionId);
            // Notes and the new stamp are committed together. If saving throws, endTransaction
            // rolls both back, so the stamp cannot advance past unsaved notes.
            try {
                database.database.beginTransaction();
                noteStore.saveOldNotes(noteType, userId, response.text);
                database.putValue("", 0, noteType.fetchOperation(), noteType.getTableName(), transactionTag);
                database.database.setTransactionSuccessful();
            } finally {
                database.database.endTransaction();
            }
        } catch (JSONException jex) {
            CommunicationHelper.logResponseError("M1xPassThrough", noteType.fetchOperation(), transactionId, jex);
        }
        return EmptyList.INSTANCE;
    }
}
