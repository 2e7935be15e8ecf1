package app.crm.sync.response;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.NoteType;
import com.braletix.mobile.crm.model.Office;
import com.braletix.mobile.crm.model.Opportunity;

import app.activity.model.Activity2;
import app.activity.model.Note;
import app.activity.model.OpportunityPin;
import app.communication.BaseDao;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.communication.ErrorAction;
import app.crm.opportunity.store.ActivitiesDao;
import app.crm.opportunity.store.ContactTable;
import app.crm.opportunity.store.GradeTable;
import app.crm.opportunity.store.NotesTable;
import app.crm.opportunity.store.OfficeLinkDao;
import app.crm.opportunity.store.OpportunityStore;
import app.crm.opportunity.store.SqliteOfficeTable;
import app.formatting.DateUtils2;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.m1x.consumer.RequestBuilder;
import app.m1x.client.model.JsonPayload;
import app.log.Logger;
import app.search2.ReferenceTriple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fetchServiceData passes this handler as both the company and the office listener to
 * saveCompanyChanges. Its updateCompanyRelatedEntities and updateOfficeRelatedEntities methods
 * stamp a given server reference on a parent's dependent rows and push each of them again.
 */
public class CrmSyncHandler extends CommunicationHelper<CrmDatabase> implements CompanyUpdateListener, OfficeUpdateListener {
	
	/**
	 * Parses reply text and writes it to the same CrmDatabase instance that the push and sync
	 * methods use. It is created once in the constructor.
	 */
	public final ResponseDataSaver syncService;
	public boolean isUpdating;
	/**
	 * Is true only while globalSearch runs. The finally block there resets it on every exit, early
	 * returns included.
	 */
	public boolean isSearching;
	public boolean isPaused;

	/**
	 * Stores the process-wide CrmDatabase from getInstance in the inherited database field before
	 * syncService is built, so both read and write one database object.
	 */
	public CrmSyncHandler(String[] p_id, CrmApplication app, String broadcastPrefix) {
		super(p_id, app, broadcastPrefix);
        CrmDatabase crmDatabase = CrmDatabase.getInstance(app);
        database = crmDatabase;
		syncService = new ResponseDataSaver(crmDatabase, app);
	}

    /**
     * Fetches the activity history of a single opportunity with action mku041. The reply is saved
     * under containerKey through saveOldOpportunityNotes, which is the same saver method
     * fetchServiceData uses for that action under the user key.
     */
    public final void fetchOpportunityActivities(String containerKey, String opportunityPijNum) {
        String body;
        try {
            JSONObject json1 = new JSONObject();
            
            JSONArray items = new JSONArray();
            items.put(opportunityPijNum);
            json1.put("pij_num", items);
            
            // An empty updateSince is sent instead of the stored date that buildSyncPayload would
            // read, so this request does not depend on the syncDates entry and leaves it
            // unchanged.
            json1.put("updateSince", "");
            body = json1.toString();
        } catch (JSONException ex) {
            // If the body cannot be built, the failure is only logged and nothing is sent, so the
            // caller gets no signal.
            logRequestError("M1xPassThrough", "mku041", ex);
            return;
        }
        
        String clientId = getName();
        // sendRequest blocks until the reply text is returned. Success is then checked separately
        // through the consumer state kept under this clientId.
        String response = sendRequest("mku041", body, clientId);

        // On an unsuccessful or coins-transaction reply, the response is dropped without an error
        // being recorded, unlike in fetchServiceData.
        if (M1xWebServiceConsumer.isResponseSuccessful(clientId) && !M1xWebServiceConsumer.isCoinsTransaction(clientId)) {
            syncService.saveOldOpportunityNotes(containerKey, response);
        }

    }
	
	/**
	 * Does the same as fetchOpportunityActivities, but with action mku037, and stores the reply
	 * through saveOpportunityNotes under containerKey.
	 */
	public final void fetchOpportunityNotes(String containerKey, String opportunityPijNum) {
        String body;
        try {
            JSONObject json1 = new JSONObject();
            JSONArray items = new JSONArray();
            items.put(opportunityPijNum);
            json1.put("pij_num", items);
            json1.put("updateSince", "");
            body = json1.toString();
        } catch (JSONException ex) {
            logRequestError("M1xPassThrough", "mku037", ex);
            return;
        }
        
        String clientId = getName();
        String response = sendRequest("mku037", body, clientId);

        if (M1xWebServiceConsumer.isResponseSuccessful(clientId) && !M1xWebServiceConsumer.isCoinsTransaction(clientId)) {
	        syncService.saveOpportunityNotes(containerKey, response);
        }
	}

    /**
     * Builds the JSON request body for one sync table. A null table gives "{}". Otherwise the body
     * gets any id list the table needs plus updateSince, which is looked up under ("", 0, table,
     * key). Example: "Notes" adds cim_intref with the user's company references and resets key to
     * "", while "OpportunityNotes" adds pij_num of the user's opportunities and keeps the user id
     * as key. An unlisted name such as "Contacts" gets only updateSince under the user id.
     */
    public final String buildSyncPayload(String service) throws JSONException {
	    JSONObject json = new JSONObject();

        if (service == null) {
            return json.toString();
        }

        // The key starts as the current user's id. Only the shared tables in the second group of
        // cases reset it to "", and the same table list gets "" in fetchServiceData when the new
        // sync value is written.
        String key = currentUser.id;
        switch (service) {
            case "CompanyActivities":
            case "Notes":
                {
                    // Company references for the current user, sent so the server can limit
                    // company activities or notes to those companies.
                    List<Long> companies = database.contactTable.getCimIntrefs(key);
                    json.put("cim_intref", new JSONArray(companies));
                }
                // falls through: these services are also synced without a key
            case "JournalTypes":
            case "work_group":
            case "statuses":
            case "lookups":
            case "SalesReporters":
            case "OfficeTypes":
            case "CompanyType":
                key = "";
                break;
            case "OpportunityNotes":
            case "OpportunityActivities":
                {
                    BaseDao projectAdapter = database.activityTable;
                    String userId = currentUser.id;

                    Cursor opportunityQuery = null;
                    ArrayList<String> companyList = new ArrayList<>();
                    try {
                        // Reads the pij_num of every opportunity stored for the current user. The
                        // full list goes into the body, so the request grows with the number of
                        // local opportunities.
                        opportunityQuery = projectAdapter.database.query("Opportunities",
                                new String[]{
                                        // Attributes
                                        "pij_num"},
                                // Selection
                                "Opportunities.userId = ?",
                                // Selection args
                                new String[]{
                                        // userId
                                        userId},
                                // Group by
                                null,
                                // Having
                                null,
                                // Order by
                                null);

                        while (opportunityQuery.moveToNext()) {
                            companyList.add(
                                    opportunityQuery.getString(
                                            opportunityQuery.getColumnIndex(
                                                    "pij_num")));
                        }
                    } finally {
                        // The finally block releases the cursor even when reading a row fails.
                        BaseDao.closeCursor(opportunityQuery);
                    }

                    json.put("pij_num", new JSONArray(companyList));
                    break;
                }
            case "ContactActivities":
                {
                    // Sequence values returned by gradeTable for the current user, sent as the
                    // ppc_seq array.
                    ArrayList<String> contacts = database.gradeTable.getSeqsByUserId(currentUser.id);
                    json.put("ppc_seq", new JSONArray(contacts));
                    break;
                }
            default:
                break;
        }

        CrmDatabase db = database;
        // The database must be open before syncDates is read.
        db.ensureOpen();
        // This four-part key matches the one fetchServiceData writes with database.putValue after
        // a successful reply. As a result, the next request for the same table and key carries the
        // last stored transaction tag.
        json.put("updateSince", db.syncDates.getValue(
                "",
                0,
                service,
                key));
        return json.toString();
    }

	/**
	 * Resolves a stored reference whose ref1 holds the local activity row id; a non-numeric ref1
	 * makes parseLong throw. It clears isPosted and then either pushes a locked activity or just
	 * saves it. pushActivity opens its own transaction nested in this one, and on Android a nested
	 * transaction ended without being marked successful rolls back the outer one as well.
	 */
	public final void syncActivity(String ref) {
		ActivitiesDao helper = database.companyTypeTable;
		long rowId = Long.parseLong(database.getReference(ref).ref1);
		database.database.beginTransaction();
        try {
            Activity2 activity = helper.getActivity(rowId);
            activity.isPosted = false;
            if (activity.isLocked) {
                pushActivity(activity);
            } else {
                helper.saveActivity(activity);
            }
            database.database.setTransactionSuccessful();
        } finally {
        	database.database.endTransaction();
        }
	}
	
	/**
	 * Clears the company's inserted flag and then handles each of its offices the same way as
	 * syncOffice. The company's userId serves as the office contact reference, and everything runs
	 * in one outer transaction.
	 */
	public final void syncCompany(String ref) {
		ContactTable companyTable = database.contactTable;
		SqliteOfficeTable officeTable = database.opportunityTable;
		long rowId = Long.parseLong(database.getReference(ref).ref1);
		database.database.beginTransaction();
        try {
			Company company = companyTable.getCompanyById(rowId);
			company.inserted = false;
            companyTable.saveCompany(company);
			
            // For each office, statusFlagTwo is cleared. An office with statusFlagOne set goes
            // through pushOffice, which may send it; any other office is only saved.
            Cursor offices = officeTable.queryByCompany(rowId);
            while (offices.moveToNext()) {
                Office office = new Office(offices);
                office.statusFlagTwo = false;
                if (office.statusFlagOne) {
                    pushOffice(company.userId, office);
                } else {
                    officeTable.saveOffice(company.userId, office);
                }
            }
            offices.close();
            
			database.database.setTransactionSuccessful();
		} finally {
			database.database.endTransaction();
		}
	}
	
	/**
	 * Clears isInternalActive and upserts the contact under the current user. Unlike the other
	 * sync methods it never calls a push method, so nothing is sent from here.
	 */
	public final void syncContact(String ref) {
		GradeTable contactTable = database.gradeTable;
		long rowId = Long.parseLong(database.getReference(ref).ref1);
		database.database.beginTransaction();
        try {
        	Contact contact = contactTable.getById(rowId);
			if (contact == null) {
			    app.util.Utils.logError("b", "Contact with external Id "+rowId+" could not be found");
			    // Returning before setTransactionSuccessful ends the transaction unmarked, so
			    // nothing done in it is committed.
			    return;
			}
			contact.isInternalActive = false;
			contactTable.upsert(currentUser.id, contact);
			database.database.setTransactionSuccessful();
        } finally {
        	database.database.endTransaction();
        }
	}
	
	/**
	 * Returns quietly when the note row is gone. Otherwise it clears isInserted and pushes the
	 * note when isUpdated is set, or saves it directly when not.
	 */
	public final void syncNote(String ref) {
		NotesTable noteTable = database.projectSubStatusTable;
		long rowId = Long.parseLong(database.getReference(ref).ref1);
		database.database.beginTransaction();
        try {
			Note note = noteTable.findNote(rowId);
			if (note == null) {
				return;
			}
			note.isInserted = false;
			if (note.isUpdated) {
                pushNote(note);
			} else {
                noteTable.saveNote(note);
			}
			database.database.setTransactionSuccessful();
        } finally {
        	database.database.endTransaction();
        }
	}
	
	/**
	 * Here ref2 of the stored reference is the contact reference that pushOffice or saveOffice
	 * receives. pushOffice also writes it as value2 of the association row when the office has no
	 * server reference yet.
	 */
	public final void syncOffice(String ref) {
		SqliteOfficeTable officeTable = database.opportunityTable;
        ReferenceTriple id = database.getReference(ref);
		long rowId = Long.parseLong(id.ref1);
        String extRef = id.ref2;
		database.database.beginTransaction();
        try {
			Office office = officeTable.findById(rowId);
			office.statusFlagTwo = false;
    		if (office.statusFlagOne) {
    			pushOffice(extRef, office);
	        } else {
	            officeTable.saveOffice(extRef, office);
	        }
			database.database.setTransactionSuccessful();
        } finally {
        	database.database.endTransaction();
        }
	}

	/**
	 * This is the only sync method that checks for a missing stored reference; it logs and returns
	 * instead of failing on parseLong. It clears isOpenStatus and saves without sending.
	 */
	public final void syncOpportunity(String ref) {
		OpportunityStore projectTable = database.activityTable;
        ReferenceTriple refTriple = database.getReference(ref);
        if (refTriple == null) {
            Log.e("b", "Data no longer present");
            return;
        }
        long rowId = Long.parseLong(refTriple.ref1);
		database.database.beginTransaction();
        try {
        	Opportunity project = projectTable.getOpportunity(rowId);
			project.isOpenStatus = false;
			projectTable.save(currentUser.id, project);
			database.database.setTransactionSuccessful();
        } finally {
        	database.database.endTransaction();
        }
	}

    /**
     * Rebuilds the field-visibility sets and field labels from the local HiddenFields and
     * FieldLabels tables, using the entity codes written by saveFieldSettings. The result is
     * published into the FieldSecurityHelper singleton under its lock.
     */
    public void loadHiddenFieldsAndLabels() {
        BaseDao hiddenFieldsTable = database.opportunityNoteTable;
        BaseDao labelsTable = database.officeTable;
        FieldSecurityHelper securityHelper = FieldSecurityHelper.getInstance();

        HashSet<String> companyFields = new HashSet<>();
        HashSet<String> contactFields = new HashSet<>();
        HashSet<String> noteFields = new HashSet<>();
        HashSet<String> projectFields = new HashSet<>();

        Cursor fields = hiddenFieldsTable.database.query("HiddenFields", null,
                null, null, null, null, null);
        final int fieldEntityIndex = fields.getColumnIndex("entity");
        final int fieldNameIndex = fields.getColumnIndex("fieldName");
        while (fields.moveToNext()) {
            final int entity = fields.getInt(fieldEntityIndex);
            final String name = fields.getString(fieldNameIndex);
            // Entity codes 2, 1, 0 and 3 (as saveFieldSettings stores them) select company,
            // contact, note and project fields. Rows with any other code are ignored.
            switch (entity) {
                case 2:
                    companyFields.add(name);
                    break;
                case 1:
                    contactFields.add(name);
                    break;
                case 0:
                    noteFields.add(name);
                    break;
                case 3:
                    projectFields.add(name);
                    break;
            }
        }
        BaseDao.closeCursor(fields);


        // Secured field names come from a comma-separated config value. A trailing comma is
        // appended before split: "a,b" gives {a, b}, and a missing value gives "," which splits to
        // an empty array and so an empty set. Without the comma, "" would split to one empty name.
        // Spaces are not trimmed, so "a, b" yields " b".
        String additional = application.getConfigValue("MK/PRFLDSECMOB", null);
        if (additional == null) {
            additional = "";
        }
        additional += ",";
        String[] securedFields = additional.split(",");

        HashSet<String> securedSet = new HashSet<String>(Arrays.asList(securedFields));
        // All five sets are replaced inside one synchronized block, so a reader locking on the
        // helper sees them switch together. The labels are published later in a separate block, so
        // a reader can briefly see new sets alongside the old labels.
        synchronized (securityHelper) {
            securityHelper.pendingNames = companyFields;
            securityHelper.visibleNames = projectFields;
            securityHelper.optionalVisibleNames = securedSet;
            securityHelper.hiddenNames = contactFields;
            securityHelper.allowedNames = noteFields;
        }

        // When several FieldLabels rows share a fieldName, the last row read overwrites the
        // earlier labels.
        androidx.collection.ArrayMap<String, String> labels = new androidx.collection.ArrayMap<>();
        Cursor fieldLabels = labelsTable.database.query("FieldLabels", null,
                null, null, null, null, null);
        final int labelIndex = fieldLabels.getColumnIndex("fieldLabel");
        final int labelNameIndex = fieldLabels.getColumnIndex("fieldName");
        while (fieldLabels.moveToNext()) {
            String newLabel = fieldLabels.getString(labelIndex);
            labels.put(fieldLabels.getString(labelNameIndex), newLabel);
        }

        BaseDao.closeCursor(fieldLabels);

        synchronized (securityHelper) {
            securityHelper.translations = labels;
        }
    }

	/**
	 * Stamps oldId as the company server reference on every activity, opportunity, contact, office
	 * and company note linked to local company rowId, and pushes each one. Every push runs its own
	 * transaction and may send a request now that the reference check can pass. Offices are pushed
	 * with previousId as their contact reference.
	 */
	public void updateCompanyRelatedEntities(long rowId, long oldId, String previousId) {
        Cursor activities = database.companyTypeTable.queryByCompanyId(rowId);
        while (activities.moveToNext()) {
            Activity2 activity = new Activity2(activities);
            activity.companyRef = oldId;
            this.pushActivity(activity);
        }
        activities.close();
        
        // This is the same joined query updateOfficeRelatedEntities and
        // updateContactRelatedOpportunities use to build Opportunity objects; only the filter
        // column differs.
        Cursor projects = database.activityTable.database.query(
                "Opportunities LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type",
                OpportunitiesContract.projection, 
                "Opportunities.companyId=?", 
                new String[]{String.valueOf(rowId)}, null, null, null);
        while (projects.moveToNext()) {
            Opportunity project = new Opportunity(projects);
            project.cimIntRef = oldId;
            this.pushOpportunity(project);
        }
        projects.close();
        
        Cursor contacts = database.gradeTable.database.query("Contacts",
                ContactsContract.projection,
                "Contacts.company_id=?",
                new String[]{String.valueOf(rowId)}, null, null, null);
        while (contacts.moveToNext()) {
            Contact contact = new Contact(contacts);
            contact.cimIntref = oldId;
            this.pushContact(contact);
        }
        contacts.close();
        
        Cursor offices = database.opportunityTable.queryByCompany(rowId);
        while (offices.moveToNext()) {
            Office office = new Office(offices);
            office.cimIntref = oldId;
            this.pushOffice(previousId, office);
        }
        offices.close();
        
        // Only notes of type COMPANY are read here, matching pushNote, which resolves a company
        // note's parent reference from the company table.
        Cursor notes = database.projectSubStatusTable.queryNotesByType(rowId, NoteType.COMPANY);
        while (notes.moveToNext()) {
            Note note = new Note(notes);
            note.parentReference = oldId;
            this.pushNote(note);
        }
        notes.close();
	}
	
	/**
	 * Stamps oldId as the office server reference on the opportunities and contacts linked to
	 * local office rowId and pushes each one, so any of them held back for a missing office
	 * reference can now be sent.
	 */
	public void updateOfficeRelatedEntities(long rowId, long oldId) {
        Cursor projects = database.activityTable.database.query(
                "Opportunities LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type",
                OpportunitiesContract.projection, 
                "Opportunities.officeId=?", 
                new String[]{String.valueOf(rowId)}, null, null, null);
        while (projects.moveToNext()) {
            Opportunity project = new Opportunity(projects);
            project.cioIntRef = oldId;
            this.pushOpportunity(project);
        }
        projects.close();
        
        Cursor contacts = database.gradeTable.database.query("Contacts",
                ContactsContract.projection,
                "Contacts.office_id=?",
                new String[]{String.valueOf(rowId)}, null, null, null);
        while (contacts.moveToNext()) {
            Contact contact = new Contact(contacts);
            contact.cioIntref = oldId;
            this.pushContact(contact);
        }
        contacts.close();
	}
	
	/**
	 * Completes missing references from local tables, saves the activity, and sends it with action
	 * mku020 only when no linked reference is missing, isLocked is set, and it is not an already
	 * posted but unsynced activity. After queuing, it marks the activity posted and unlocked and
	 * saves it again.
	 */
	public void pushActivity(Activity2 activity) {
		ActivitiesDao helper = database.companyTypeTable;
	    database.database.beginTransaction();
        try {
            if (activity.opportunityId != -1L) {
                // When the opportunity name is empty, the name and a non-empty number are copied
                // from the stored opportunity row.
                if (TextUtils.isEmpty(activity.opportunityName)) {
                    // Attempt to load opportunity info.
                    Opportunity opportunity = database.activityTable.getOpportunity(activity.opportunityId);
                    if (!TextUtils.isEmpty(opportunity.pijNum)) {
                        activity.opportunityNum = opportunity.pijNum;
                    }
                    activity.opportunityName = opportunity.pijName;
                }
            }
            // For a stored activity not yet synced, the stored activitySeq and isPosted win over
            // the values the caller passed in.
            if (activity.isPersisted() && !activity.isSynced()) {
                // Keep the stored values of some attributes
        		Activity2 existing = helper.getActivity(activity.rowId);
                if (existing != null) {
                    activity.activitySeq = existing.activitySeq;
                    activity.isPosted = existing.isPosted;
                }
            }

            if (activity.companyId != -1L && activity.companyRef == 0) {
                activity.companyRef = database.contactTable.getCimIntref(activity.companyId);
            }

            if (activity.opportunityId != -1L && TextUtils.isEmpty(activity.opportunityNum)) {
                activity.opportunityNum = database.activityTable.getPijNum(activity.opportunityId);
            }

            if (activity.contactId != -1L && activity.contactSeq == 0) {
                activity.contactSeq = database.gradeTable.getSeqById(activity.contactId);
            }

            // saveActivity returns -1 or -2 in cases that are not a row id, and then the current
            // rowId is kept. Any other value becomes rowId, which is later used as the association
            // key.
            long rowId = helper.saveActivity(activity);
            if (rowId != -1 && rowId != -2) {
    			activity.rowId = rowId;
            }
		    // The transaction is marked successful before any send decision, so the local save
		    // stands even when the method returns early below.
		    database.database.setTransactionSuccessful();

            app.util.Utils.notifyContentChanged(application, ActivitiesContract.contentUri);

            // Any linked parent still without its server reference keeps the activity local only.
            // Example: contactId 42 with contactSeq 0 after the lookup returns here without
            // sending, and the same holds for an opportunity with an empty number or a company
            // with companyRef 0.
            boolean hasReferenceError = //
                    (activity.opportunityId != -1L && //
                            TextUtils.isEmpty(activity.opportunityNum)) ||
                            //
                            (activity.contactId != -1L && //
                                    activity.contactSeq == 0) ||
                            //
                            (activity.companyId != -1L && //
                                    activity.companyRef == 0);

            if (hasReferenceError) {
                return;
            }

            if (!activity.isLocked) {
                return;
            }
            // An activity already posted whose isSynced() is still false is not sent again.
            if (activity.isPosted && !activity.isSynced()) {
                return;
            }

            String clientId = getName();
    
            if (!activity.isSynced()) {
    			String containerKey = String.valueOf(activity.rowId);
                CrmDatabase db = database;
                db.ensureOpen();
                BaseDao entityAssocDao = db.entityAssocDao;
                if (entityAssocDao.enabled) {
                    ContentValues values = new ContentValues();
                    values.put("entity_key", clientId);
                    values.put("value1", containerKey);
                    values.put("value2", "");
                    values.put("value3", "");
                    // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row clashing
                    // on a unique key is replaced. The row links this request's client id to the
                    // local row id.
                    entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, values, 5);
                } else {
                    Logger.log("EntityAssocDelegate", "Entity map data is not enabled");
                }
            }
    		
    		RequestBuilder requestBuilder = new RequestBuilder(clientId,
                    "M1xPassThrough", "mku020");
    		requestBuilder.cacheable = true;
    		requestBuilder.operationType = 1;
    		requestBuilder.setJsonBody(activity.toJson());
    		requestBuilder.compressed = true;
    		// The secure channel is used only for activities that are already synced. A first-time
    		// send goes without it.
    		requestBuilder.secureChannel = activity.isSynced();
    		requestBuilder.build();
    		activity.isPosted = true;
            activity.isLocked = false;
    		helper.saveActivity(activity);
        } catch (JSONException ex) {
            // A JSONException raised after setTransactionSuccessful leaves the earlier save
            // committed but queues no request and leaves the flags unchanged.
            logRequestError("M1xPassThrough", "mku020", ex);
        } finally {
        	database.database.endTransaction();
        }
	}
	
	/**
	 * Fills in the contact seq from the stored row, upserts under the current user, and sends with
	 * action mku018 only when its office and company references are present, isInternalLinked is
	 * set, and it is not an active contact still without a seq. After queuing, resetStatus updates
	 * the stored row rather than this object.
	 */
	public void pushContact(Contact contact) {
		GradeTable contactTable = database.gradeTable;
	    database.database.beginTransaction();
        try {
            if (contact.hasId() && !contact.hasSeq()) {
                contact.seq = contactTable.getSeqById(contact.id);
            }

    		// Example of the result codes: -2 keeps the id and skips the content notification, -1
    		// keeps the id but still notifies, and 57 sets the id to 57 and notifies.
    		long existingId = contactTable.upsert(currentUser.id, contact);
    
                if (existingId != -1 && existingId != -2) {
    			contact.id = existingId;
                }
		
		    database.database.setTransactionSuccessful();

            if (existingId > -2) {
                app.util.Utils.notifyContentChanged(application, ContactsContract.contentUri);
            }
    		
    		// check references
            if ((contact.officeId != -1L && //
                    contact.cioIntref == 0) ||
                    (contact.companyId != -1L && //
                            contact.cimIntref == 0)) {
                return;
            }
            if (!contact.isInternalLinked) {
                return;
            }
            // An active contact without a seq is held back, the same pattern pushNote applies to
            // notes without a page.
            if (contact.isInternalActive && !contact.hasSeq()) {
                return;
            }
    
    		String clientId = getName();
    
            if (!contact.hasSeq()) {
    			// For a contact without a seq, the local id is written as value1 of the
    			// association row.
    			String containerKey = String.valueOf(contact.id);
                CrmDatabase db = database;
                db.ensureOpen();
                BaseDao entityAssocDao = db.entityAssocDao;
                if (entityAssocDao.enabled) {
                    ContentValues values = new ContentValues();
                    values.put("entity_key", clientId);
                    values.put("value1", containerKey);
                    values.put("value2", "");
                    values.put("value3", "");
                    entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, values, 5);
                } else {
                    Logger.log("EntityAssocDelegate", "Entity map data is not enabled");
                }
    		}
    		
    		RequestBuilder requestBuilder = new RequestBuilder(clientId,
                    "M1xPassThrough", "mku018");
    		requestBuilder.cacheable = true;
    		requestBuilder.operationType = 1;
    		requestBuilder.setJsonBody(contact.toJson());
    		requestBuilder.compressed = true;
    		requestBuilder.secureChannel = contact.hasSeq();
    		requestBuilder.build();
    		contactTable.resetStatus(contact.id);
        } catch (JSONException ex) {
            logRequestError("M1xPassThrough", "mku018", ex);
        } finally {
        	database.database.endTransaction();
        }
	}
	
	/**
	 * Fills in stored page, library and isInserted, resolves the parent reference, saves, and
	 * sends the note with the action named by its note type. Sending happens only when the parent
	 * reference is known, isUpdated is set, and the note is not an inserted note still lacking a
	 * page. After sending, it sets isInserted, clears isUpdated, saves again and notifies a second
	 * time.
	 */
	public void pushNote(Note note) {
		NotesTable noteTable = database.projectSubStatusTable;
	    database.database.beginTransaction();
        try {
            // Only a stored note without a page takes its page, library and isInserted from the
            // database, so a caller's cleared isInserted is replaced by the stored value here.
            if (note.id != -1L && !note.hasPage()) {
                Note existing = noteTable.findNote(note.id);
                if (existing != null) {
                    // Keep the stored values of some attributes
                    note.page = existing.page;
                    note.library = existing.library;
                    note.isInserted = existing.isInserted;
                }
            }

            // Company notes take the company's cim intref as parent reference, and other note
            // types take the seq returned by gradeTable for the parent id.
            if (note.parentId != -1L && note.parentReference == 0) {
                note.parentReference = note.noteType.isCompany() ?
                        database.contactTable.getCimIntref(note.parentId) :
                        database.gradeTable.getSeqById(note.parentId);
            }

            long previousId = noteTable.saveNote(note);
            if (previousId != -1 && previousId != -2) {
    			note.id = previousId;
            }
		    database.database.setTransactionSuccessful();

            app.util.Utils.notifyContentChanged(application, CompanyNotesContract.contentUri);

            // Check references
            if (note.parentReference == 0) {
                return;
            }
            if (!note.isUpdated) {
                return;
            }
            // A new note that has been sent once is not sent again until its reply gives it a
            // page; an edit of a note that has one is always sent.
            if (note.isInserted && !note.hasPage()) {
                return;
            }
    
            String clientId = getName();
    
            if (!note.hasPage()) {
                String containerKey = String.valueOf(note.id);
                CrmDatabase db = database;
                db.ensureOpen();
                BaseDao entityAssocDao = db.entityAssocDao;
                if (entityAssocDao.enabled) {
                    ContentValues values = new ContentValues();
                    values.put("entity_key", clientId);
                    values.put("value1", containerKey);
                    values.put("value2", "");
                    values.put("value3", "");
                    entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, values, 5);
                } else {
                    Logger.log("EntityAssocDelegate", "Entity map data is not enabled");
                }
    		}
    		
    		RequestBuilder requestBuilder = new RequestBuilder(clientId,
                    "M1xPassThrough", note.noteType.getServiceName());
            requestBuilder.cacheable = true;
    		requestBuilder.operationType = 1;
    		requestBuilder.setJsonBody(note.toJson());
    		requestBuilder.compressed = true;
    		requestBuilder.secureChannel = note.hasPage();
    		requestBuilder.build();            

    		// isInserted set to true together with a still-missing page makes later calls return
    		// at the check above until a page is stored for the note.
    		note.isInserted = true;
    		note.isUpdated = false;
    		noteTable.saveNote(note);

            app.util.Utils.notifyContentChanged(application, CompanyNotesContract.contentUri);
		} finally {
        	database.database.endTransaction();
        }
	}
	
	/**
	 * Saves an office under the given contact reference and sends it with action mku027 when its
	 * company reference is known, statusFlagOne is set, and it is not flagged with statusFlagTwo
	 * while lacking a cio intref. After queuing, it sets statusFlagTwo, clears statusFlagOne and
	 * saves again.
	 */
	public void pushOffice(String contactRef, Office office) {
		SqliteOfficeTable officeTable = database.opportunityTable;
	    database.database.beginTransaction();
        try {

            // A stored office without a cio intref takes its cio intref and statusFlagTwo from the
            // database row.
            if (office.hasRowId() && !office.hasCioIntref()) {
                Office existing = officeTable.findById(office.rowId);
                if (existing != null) {
                    // Keep the stored values of some attributes
                    office.cioIntref = existing.cioIntref;
                    office.statusFlagTwo = existing.statusFlagTwo;
                }
            }

            if (office.companyId != -1L && office.cimIntref == 0) {
                office.cimIntref = database.contactTable.getCimIntref(office.companyId);
            }

            long previousId = officeTable.saveOffice(contactRef, office);
            if (previousId != -1 && previousId != -2) {
    			office.rowId = previousId;
            }

		    database.database.setTransactionSuccessful();

            app.util.Utils.notifyContentChanged(application, OfficesContract.getOfficeUri(office.companyId));

            // Check references
            if (office.companyId != -1L && //
                    office.cimIntref == 0) {
                return;
            }
            if (!office.statusFlagOne) {
                return;
            }
            if (office.statusFlagTwo && !office.hasCioIntref()) {
                return;
            }
            

            String clientId = getName();

            if (!office.hasCioIntref()) {
                String containerKey = String.valueOf(office.rowId);
                CrmDatabase db = database;
                db.ensureOpen();
                BaseDao entityAssocDao = db.entityAssocDao;
                if (entityAssocDao.enabled) {
                    ContentValues values = new ContentValues();
                    values.put("entity_key", clientId);
                    values.put("value1", containerKey);
                    // Unlike the other push methods, the office association row also stores the
                    // contact reference as value2.
                    values.put("value2", contactRef);
                    values.put("value3", "");
                    entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, values, 5);
                } else {
                    Logger.log("EntityAssocDelegate", "Entity map data is not enabled");
                }
    		}
    		
    		RequestBuilder requestBuilder = new RequestBuilder(clientId, "M1xPassThrough", "mku027");
            requestBuilder.cacheable = true;
    		requestBuilder.operationType = 1;
    		requestBuilder.setJsonBody(office.toJsonObject());
    		requestBuilder.compressed = true;
    		requestBuilder.secureChannel = office.hasCioIntref();
    		requestBuilder.build();
    		
    		office.statusFlagTwo = true;
    		office.statusFlagOne = false;
    		officeTable.saveOffice(contactRef, office);
        } catch (JSONException ex) {
            logRequestError("M1xPassThrough", "mku027", ex);
        } finally {
        	database.database.endTransaction();
        }
        // This geo-location update runs after the transaction has ended and only when the try
        // block finishes normally or the JSONException was caught. The early returns above skip
        // it.
        if (officeTable.updateGeoLocation(office)) {
            app.util.Utils.notifyContentChanged(application, OfficesContract.getOfficeUri(office.companyId));
        }
	}
	
	/**
	 * Fills in pijNum from storage, saves under the current user, and sends with action mku045
	 * only when the contact, office and company references are present, isClosedStatus is set, and
	 * it is not an open-status opportunity still without a pijNum. After queuing,
	 * resetInternalStatus updates the stored row.
	 */
	public void pushOpportunity(Opportunity opportunity) {
		OpportunityStore projectTable = database.activityTable;
	    database.database.beginTransaction();
        try {

            if (opportunity.isSaved() && !opportunity.hasPijNum()) {
                opportunity.pijNum = projectTable.getPijNum(opportunity.rowId);
            }

            long oldId = projectTable.save(currentUser.id, opportunity);
    
                if (oldId != -1 && oldId != -2) {
    			opportunity.rowId = oldId;
            }
		
		    database.database.setTransactionSuccessful();

            // As in pushContact, a -2 result skips the content notification while -1 still sends
            // it.
            if (oldId > -2) {
                app.util.Utils.notifyContentChanged(application, OpportunitiesContract.contentUri);
            }
    		
    		// check references
            if ((opportunity.contactId != -1L && //
                    opportunity.ppcSeq == 0) ||
                    (opportunity.officeId != -1L && //
                            opportunity.cioIntRef == 0) ||
                    (opportunity.companyId != -1L && //
                            opportunity.cimIntRef == 0)) {
                return;
            }
            // Only an opportunity with isClosedStatus set is sent; all others are saved locally
            // only.
            if (!opportunity.isClosedStatus) {
                return;
            }
            if (opportunity.isOpenStatus && !opportunity.hasPijNum()) {
                return;
            }
    
    		String clientId = getName();
    
            if (!opportunity.hasPijNum()) {
    			String containerKey = String.valueOf(opportunity.rowId);
                CrmDatabase db = database;
                db.ensureOpen();
                BaseDao entityAssocDao = db.entityAssocDao;
                if (entityAssocDao.enabled) {
                    ContentValues values = new ContentValues();
                    values.put("entity_key", clientId);
                    values.put("value1", containerKey);
                    values.put("value2", "");
                    values.put("value3", "");
                    entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, values, 5);
                } else {
                    Logger.log("EntityAssocDelegate", "Entity map data is not enabled");
                }
            }
    		
    		RequestBuilder requestBuilder = new RequestBuilder(clientId,
                    "M1xPassThrough", "mku045");
    		requestBuilder.cacheable = true;
    		requestBuilder.operationType = 1;
    		requestBuilder.setJsonBody(opportunity.toJson());
    		requestBuilder.compressed = true;
    		requestBuilder.secureChannel = opportunity.hasPijNum();
    		requestBuilder.build();
    		projectTable.resetInternalStatus(opportunity.rowId);
        } catch (JSONException ex) {
            logRequestError("M1xPassThrough", "mku045", ex);
        } finally {
        	database.database.endTransaction();
        }
	}

    /**
     * Sends each opportunity note row of the given opportunity whose pin_seq is null, stamped with
     * opportunityPijNum, through sendNote. All rows are read and the cursor is closed before the
     * first request is built, so no cursor is held during sending.
     */
    public final void pushOpportunityPins(long opportunityId, String opportunityPijNum) {
        BaseDao pinsTable = database.salesReporterTable;
        ArrayList<OpportunityPin> pins = new ArrayList<>();
        Cursor cursor = pinsTable.database.query("OpportunityNotes", OpportunityNotesContract.projection,
                "opportunity_id =? AND pin_seq ISNULL ",
                new String[]{String.valueOf(opportunityId)}, null, null, null);
        try {
            if (cursor != null) {
                pins.ensureCapacity(cursor.getCount());
                while (cursor.moveToNext()) {
                    pins.add(OpportunityPin.fromCursor(cursor));
                }
            }
        } finally {
            BaseDao.closeCursor(cursor);
        }
        for (OpportunityPin note : pins) {
            note.pijNum = opportunityPijNum;
            sendNote(note);
        }
    }
	
	/**
	 * Stamps newId as ppcSeq on every opportunity linked to local contact rowId and pushes each
	 * one, which lets opportunities held back for a missing contact seq be sent.
	 */
	public final void updateContactRelatedOpportunities(long rowId, long newId) {
        Cursor projects = database.activityTable.database.query(
                "Opportunities LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type",
                OpportunitiesContract.projection, 
                "Opportunities.contactId=?", 
                new String[]{String.valueOf(rowId)}, null, null, null);
        while (projects.moveToNext()) {
            Opportunity project = new Opportunity(projects);
            project.ppcSeq = newId;
            this.pushOpportunity(project);
        }
        projects.close();
	}
	
    /**
     * When the company has no server reference (cim_intref 0), it only sets isMyDataUpdatePending
     * and saves, and nothing is sent. Otherwise it clears the pending flag, commits, and then
     * sends mku024 with ADD or REMOVE depending on the myData value read inside the transaction.
     */
    public void setCompanyFavourite(long rowId) {
        ContactTable companyAdapter = database.contactTable;
        long externalId;
        boolean isFavourite;
        database.database.beginTransaction();
        try {
            Company com = companyAdapter.getCompanyById(rowId);
            externalId = com.cimIntref;
            if (externalId == 0) {
                com.isMyDataUpdatePending = true;
                companyAdapter.saveCompany(com);
                database.database.setTransactionSuccessful();
                return;
            }
            isFavourite = com.myData;
            com.isMyDataUpdatePending = false;
            companyAdapter.saveCompany(com);
            database.database.setTransactionSuccessful();
        } finally {
            database.database.endTransaction();
        }

        // The request is built after endTransaction, so the local change is already committed
        // whether or not the request can be queued.
        JSONObject json = new JSONObject();
        try {
            json.put("cim_intref", externalId);
            json.put("action", isFavourite ? "ADD" : "REMOVE");
        } catch (JSONException ex) {
            logRequestError("M1xPassThrough", "mku024", ex);
        }
        
        String clientId = getName();
        
        RequestBuilder requestBuilder = new RequestBuilder(clientId, "M1xPassThrough", "mku024");
        requestBuilder.cacheable = true;
        requestBuilder.operationType = 1;
        requestBuilder.setJsonBody(json);
        requestBuilder.compressed = true;
        requestBuilder.secureChannel = true;
        requestBuilder.build();
    }

	/**
	 * Builds an uncompressed cacheable request, runs it, and returns the reply text. Unlike the
	 * push methods it leaves operationType unset and uses the result. Success must be read
	 * afterwards through the consumer state for clientId.
	 */
	public final String sendRequest(String action, String requestBody, String clientId) {
		RequestBuilder requestBuilder = new RequestBuilder(clientId, "M1xPassThrough", action);
        requestBuilder.cacheable = true;
        requestBuilder.body = new JsonPayload(requestBody);
        requestBuilder.compressed = false;
        return requestBuilder.build().text;
	}
	
	/**
	 * Sends one opportunity pin with action mku050, using the secure channel only when the pin
	 * already has a pinSeq. A serialization failure is only logged.
	 */
	public final void sendNote(OpportunityPin note) {
		String clientId = getName();
		try {
    		RequestBuilder requestBuilder = new RequestBuilder(clientId, //
                    "M1xPassThrough", //
                    "mku050"); //
            requestBuilder.cacheable = true;
    		requestBuilder.operationType = 1;
    		requestBuilder.setJsonBody(note.toJson());
    		requestBuilder.compressed = true;
    		requestBuilder.secureChannel = !TextUtils.isEmpty(note.pinSeq);
    		requestBuilder.build();
		} catch (JSONException ex) {
			logRequestError("M1xPassThrough", "mku050", ex);
		}
    }

    /**
     * Finds the user's companies that have any non-empty address or country field but no latitude
     * or longitude. For each one it updates the company location and removes the office link rows
     * tied to the company id.
     */
    public void syncCompaniesNeedingLocation(String user) {
        ContactTable contactTable = database.contactTable;
        OfficeLinkDao linkTable = contactTable.registry.resolve(OfficeLinkDao.class);

        // Companies with an address but without coordinates
        Cursor contacts = contactTable.database.query(
                "Companies LEFT OUTER JOIN Offices ON Companies._id=Offices.company_id AND (Companies.favouriteOfficeIntref!=0 AND Companies.favouriteOfficeIntref=Offices.cioIntref OR Companies.favouriteOfficeId=Offices._id) LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=CASE WHEN Offices._id ISNULL THEN Companies.officeType ELSE Offices.cot_code END LEFT OUTER JOIN Country ON Country.code=CASE WHEN Offices._id ISNULL THEN Companies.country ELSE Offices.cio_MainCountry END LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups2.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AND SubWorkGroups2.mk2_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups3.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AND SubWorkGroups3.mk2_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END AND SubWorkGroups3.mk3_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup3 ELSE Offices.mk3_code END LEFT OUTER JOIN CompanyType ON ',' || Companies.companyType || ',' LIKE '%,' || CompanyType.type || ',%'",
                CompaniesContract.allProjection,
                "Companies.userId=? AND (Companies.address1 NOTNULL AND Companies.address1 !='' OR Companies.address2 NOTNULL AND Companies.address2 !='' OR Companies.address3 NOTNULL AND Companies.address3 !='' OR Companies.address4 NOTNULL AND Companies.address4 !='' OR Companies.country NOTNULL AND Companies.country !='' OR Companies.postalCode NOTNULL AND Companies.postalCode !='') AND (Companies.latitude ISNULL OR Companies.longitude ISNULL)",
                new String[]{user},
                "Companies._id",
                null,
                null);

        try {
            while (contacts.moveToNext()) {
                Company contact = new Company(contacts);
                contactTable.updateCompanyLocation(contact);
                linkTable.deleteOffice(contact.id);
            }
        } finally {
            BaseDao.closeCursor(contacts);
        }
    }

    @Override
    public void onStop() {
        // Emptying the singleton on stop and on start means loadHiddenFieldsAndLabels must run
        // again before its sets hold data.
        FieldSecurityHelper.getInstance().clear();
    }

    @Override
    public void onStart() {
        FieldSecurityHelper.getInstance().clear();
    }

	/**
	 * Runs one sync action. It maps the service code to a sync table, builds the body, sends it,
	 * stores a successful reply through the saver method chosen by a second code, and records the
	 * transaction tag under (table, key). Example: mku022 maps to "Companies", so the body holds
	 * only updateSince under the user id; code 12 calls saveCompanyChanges with resolveIds, and
	 * the tag is written under the user id. The returned list is non-empty only when the reply was
	 * unsuccessful.
	 */
	public List<DataException> fetchServiceData(String service, boolean resolveIds) {
        ArrayList<DataException> exceptions = new ArrayList<>();
        // Without a logged-in user nothing is sent, and an empty list is returned as if no error
        // had occurred.
        if (currentUser == null) {
			app.util.Utils.logError("b", "User was not initialized when run fetch for "+service);
            return exceptions;
		}
        String table;
        switch (service) {
            case "mku014":
                table = "Contacts";
                break;
            case "mku019":
                table = "Activities";
                break;
            case "mku021":
                table = "JournalTypes";
                break;
            case "mku022":
                table = "Companies";
                break;
            // mku023, mku047 and mku053 have no sync table. buildSyncPayload(null) gives "{}" for
            // them, and no updateSince is stored after their reply.
            case "mku023":
                table = null;
                break;
            case "mku028":
                table = "Notes";
                break;
            case "mku031":
                table = "CompanyActivities";
                break;
            case "mku033":
                table = "Opportunities";
                break;
            case "mku037":
                table = "OpportunityNotes";
                break;
            case "mku039":
                table = "statuses";
                break;
            case "mku041":
                table = "OpportunityActivities";
                break;
            case "mku043":
                table = "work_group";
                break;
            case "mku044":
                table = "lookups";
                break;
            case "mku047":
                table = null;
                break;
            case "mku048":
                table = "OfficeTypes";
                break;
            case "mku049":
                table = "CompanyType";
                break;
            case "mku052":
                table = "SalesReporters";
                break;
            case "mku053":
                table = null;
                break;
            case "mku056":
                table = "filtered_work_group";
                break;
            case "mku058":
                table = "ContactActivities";
                break;
            default:
                // An unknown service code is a programming error here and fails with an unchecked
                // exception before any request is sent.
                throw new RuntimeException("Table is not known for Service " + service);
        }
        String body;
        try {
            body = buildSyncPayload(table);
        } catch (JSONException ex) {
            logRequestError("M1xPassThrough", service, ex);
            return exceptions;
        }
        
		String clientId = getName();

        String key = currentUser.id;
		String response = sendRequest(service, body, clientId);
        if (M1xWebServiceConsumer.isResponseSuccessful(clientId) && !M1xWebServiceConsumer.isCoinsTransaction(clientId)) {
            // Every service accepted by the first switch gets a flag here, so the default branches
            // of both switches are not reached for those services.
            int flag = -1;
            try {
                switch (service) {
                    case "mku014":
                        flag = 16;
                        break;
                    case "mku019":
                        flag = 3;
                        break;
                    case "mku021":
                        flag = 4;
                        break;
                    case "mku022":
                        flag = 12;
                        break;
                    case "mku023":
                        flag = 9;
                        break;
                    case "mku028":
                        flag = 19;
                        break;
                    case "mku031":
                        flag = 17;
                        break;
                    case "mku033":
                        flag = 0;
                        break;
                    case "mku037":
                        flag = 1;
                        break;
                    case "mku039":
                        flag = 7;
                        break;
                    case "mku041":
                        flag = 2;
                        break;
                    case "mku043":
                        flag = 5;
                        break;
                    case "mku044":
                        flag = 8;
                        break;
                    case "mku047":
                        flag = 10;
                        break;
                    case "mku048":
                        flag = 13;
                        break;
                    case "mku049":
                        flag = 14;
                        break;
                    case "mku052":
                        flag = 11;
                        break;
                    case "mku053":
                        flag = 15;
                        break;
                    case "mku056":
                        flag = 6;
                        break;
                    case "mku058":
                        flag = 18;
                        break;
                    default:
                        break;
                }
		        // resolveIds is passed on only for company changes (code 12). Codes 5 and 6 reuse
		        // saveWorkGroups and differ only in the boolean that separates mku043 from mku056.
		        switch (flag) {
                    case 0:
		                syncService.saveProjectChanges(key, response);
                        break;
                    case 1:
		        		syncService.saveOpportunityNotes(key, response);
                        break;
                    case 2:
		        		syncService.saveOldOpportunityNotes(key, response);
                        break;
                    case 3:
		        		syncService.parseAndSaveActivities(key, true, response);
                        break;
                    case 4:
		        		syncService.saveJournalTypes(response);
                        break;
                    case 5:
		        		syncService.saveWorkGroups(response, false);
                        break;
                    case 6:
		        		syncService.saveWorkGroups(response, true);
                        break;
                    case 7:
		        		syncService.saveProjectStatuses(response);
                        break;
                    case 8:
		        		syncService.saveLookupData(response);
                        break;
                    case 9:
		        		syncService.saveActivityLookupData(response);
                        break;
                    case 10:
		        		syncService.saveFieldSettings(response);
                        break;
                    case 11:
		        		syncService.saveSalesReporters(response);
                        break;
                    case 12:
		        		syncService.saveCompanyChanges(key, response, this, this, resolveIds);
		        		break;
                    case 13:
		        		syncService.saveOfficeTypes(response);
                        break;
                    case 14:
			        	syncService.saveCompanyTypes(response);
	                    break;
                    case 15:
                    	syncService.saveCountries(response);
	                    break;
                    case 16:
                    	syncService.saveContactChanges(key, response);
	                    break;
                    case 17:
                    	syncService.saveOldActivities(key, response);
	                    break;
                    case 19:
                    	syncService.saveOldNotes(NoteType.COMPANY, key, response);
	                    break;
                    case 18:
                    	{
                            // For contact activities, the endDate from the reply is also stored
                            // under ("", 0, "ContactActivities", ""), in addition to the
                            // transaction tag written below under the user id.
                            ResponseDataSaver saver = syncService;
    	                    saver.parseAndSaveActivities(key, false, response);
                            JSONObject json = new JSONObject(response);
                            String endDateResponse = DateUtils2.instance.getStringOrEmpty(json, "endDate");
                            saver.daos.putValue("", 0, "ContactActivities", "", endDateResponse);
                    	}
	                    break;
                    default:
                        break;
                }

                // Services without a table return here after saving, so no sync date is written
                // for them.
                if (table == null) {
                    return exceptions;
                }
                switch (table) {
                    case "JournalTypes":
                    case "work_group":
                    case "statuses":
                    case "lookups":
                    case "SalesReporters":
                    case "OfficeTypes":
                    case "CompanyType":
                    case "CompanyActivities":
                    case "Notes":
                        key = "";
                        break;
                    default:
                        break;
                }

                // The tag is written only after the saver returned without a JSONException. If
                // parsing fails, the old updateSince stays and the next fetch asks again from the
                // earlier point.
                database.putValue(
                        "",
                        0,
                        table,
                        key,
						M1xWebServiceConsumer.getTransactionTag(clientId)
                        );
            } catch (JSONException ex) {
                logResponseError("M1xPassThrough", service, clientId, ex);
            }
            return exceptions;
        }
		String s = M1xWebServiceConsumer.getResponseHeader(clientId).message;
		// For mku058 the server message is only logged, so a failed contact activities fetch does
		// not reach the caller as an error.
		if (service.equals("mku058")) {
			app.util.Utils.logError("b", s);
		} else {
			exceptions.add(new DataException(s));
		}
        return exceptions;
	}

    /**
     * Searches the server with action mku035 scoped to one company when companyRef is non-zero, or
     * with mku017 across all data when it is 0. Matching contacts are parsed through
     * parseGlobalSearchContacts. A failed or coins-transaction reply yields a DataException with
     * code 3, and a parse failure yields code 2. A missing user or an unbuildable body returns an
     * empty error list and a null result.
     */
    public CommunicationResult globalSearch(final long companyRef, final String query) {
        ArrayList<DataException> exceptions = new ArrayList<>();
        isSearching = true;
        try {
            if (currentUser == null) {
                app.util.Utils.logError("b", "User was not initialized when run fetch for GlobalSearch");
                return new CommunicationResult(null, exceptions);
            }

            boolean hasCompany = companyRef != 0;
            String action;
            if (hasCompany) {
                action = "mku035";
            } else {
                action = "mku017";
            }

            String body;
            try {
                JSONObject json = new JSONObject();
                if (hasCompany) {
                    // The company reference is sent as a string here, while setCompanyFavourite
                    // sends cim_intref as a number.
                    json.put("cim_intref", String.valueOf(companyRef));
                }
                json.put("search", query);
                body = json.toString();
            } catch (JSONException ex) {
                logRequestError("M1xPassThrough", action, ex);
                return new CommunicationResult(null, exceptions);
            }
            String clientId = getName();

            String key = currentUser.id;
            String response = sendRequest(action, body, clientId);
            if (!M1xWebServiceConsumer.isResponseSuccessful(clientId) || M1xWebServiceConsumer.isCoinsTransaction(clientId)) {
                DataException ex = new DataException(3, (ErrorAction) null);
                exceptions.add(ex);
                return new CommunicationResult(null, exceptions);
            }

            boolean result;
            try {
                result = syncService.parseGlobalSearchContacts(key, response);
            } catch (JSONException ex1) {
                DataException ex = new DataException(2, (ErrorAction) null);
                exceptions.add(ex);
                logResponseError("M1xPassThrough", action, clientId, ex1);
                return new CommunicationResult(null, exceptions);
            }
            return new CommunicationResult(Boolean.valueOf(result));
        } finally {
            isSearching = false;
        }
    }
}
