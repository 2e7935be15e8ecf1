/*
 * Turns JSON responses from the CRM sync service into rows in the local SQLite database, with one
 * public method per kind of response. Each method parses the whole response string, walks its
 * updated and deleted arrays, and writes through the DAO fields of the shared CrmDatabase,
 * sometimes inside a transaction on its database. Several methods end by posting one
 * content-change notification through the context when at least one row changed. Many methods
 * rethrow JSONException unchecked through sneakyThrow, others declare it, and a few only log it.
 * saveCompanies can call into CrmSyncHandler to fetch a company's activities and notes, which come
 * back through the handler's syncService into saveOldActivities and saveOldNotes.
 */
package app.crm.sync.response;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import app.activity.model.Activity2;
import app.activity.model.Country;
import app.activity.model.Note;
import app.activity.model.OfficeType;
import app.activity.model.OpportunityPin;
import app.activity.model.Priority;
import app.activity.model.Status;
import app.activity.model.SubWorkGroup;
import app.activity.model.SubWorkGroup2;
import app.activity.model.SubWorkGroup3;
import app.activity.model.WorkGroup;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.communication.BaseDao;
import app.communication.CommunicationHelper;
import app.crm.opportunity.store.ActivitiesDao;
import app.crm.opportunity.store.ContactTable;
import app.crm.opportunity.store.GradeTable;
import app.crm.opportunity.store.HiddenFieldsTable;
import app.crm.opportunity.store.JournalTable;
import app.crm.opportunity.store.NotesTable;
import app.crm.opportunity.store.OpportunityStore;
import app.crm.opportunity.store.SalesReporterTable;
import app.crm.opportunity.store.SqliteOfficeTable;
import app.crm.opportunity.store.WorkGroupTable;
import app.formatting.DateUtils2;
import app.util.Utils;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.CompanyType;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.NoteType;
import com.braletix.mobile.crm.model.Office;
import com.braletix.mobile.crm.model.Opportunity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state, so one instance can serve many responses. Every method reads its tables
 * from the daos fields on each call, and the context is used only to post content-change
 * notifications.
 */
public class ResponseDataSaver {
    /**
     * Used only as the target of Utils.notifyContentChanged calls.
     */
    public final Context context;
    /**
     * Supplies the DAO fields that each method writes through, the shared database used for
     * multi-table transactions, and putValue for the stored sync end dates.
     */
    public final CrmDatabase daos;

    public ResponseDataSaver(CrmDatabase crmDatabase, Context context) {
        this.daos = crmDatabase;
        this.context = context;
    }

    /**
     * Both arrays are optional: a missing or null array skips its loop. A malformed entry is
     * logged and skipped, so one bad activity never stops the rest. Unparseable response text
     * throws before anything is written. searchResult is passed to each Activity2 as it is built.
     */
    public void parseAndSaveActivities(String userId, boolean searchResult, String response) throws JSONException {
        JSONObject jsonObjects = new JSONObject(response);
        ActivitiesDao activitiesDao = this.daos.companyTypeTable;
        boolean changed = false;
        JSONArray updatedActivities = jsonObjects.optJSONArray("updatedActivities");
        if (updatedActivities != null) {
            for (int i = 0; i < updatedActivities.length(); i++) {
                try {
                    JSONObject activity = updatedActivities.getJSONObject(i);
                    Activity2 activity2 = new Activity2(userId, searchResult, activity);
                    // Local row ids must be filled in before saving, so the stored activity points
                    // at the local contact, company and opportunity rows, or -1 where none is
                    // found.
                    resolveActivityIds(activity2);
                    boolean updated = false;
                    // Any result other than -2 counts as a change.
                    if (activitiesDao.saveActivity(activity2) != -2) {
                        updated = true;
                    }
                    changed = updated || changed;
                } catch (JSONException e) {
                    Utils.logParseError("ResponseDataSaver", "parseAndSaveActivitiesResponse updatedActivities", e);
                }
            }
        }
        JSONArray deletedActivities = jsonObjects.optJSONArray("deletedActivities");
        if (deletedActivities != null) {
            for (int i2 = 0; i2 < deletedActivities.length(); i2++) {
                try {
                    JSONObject deletedActivity = deletedActivities.getJSONObject(i2);
                    // Entries with no mkj_seq, or a null one, are skipped without logging. getLong
                    // would otherwise throw into the catch below.
                    if (!deletedActivity.has("mkj_seq") || deletedActivity.isNull("mkj_seq")) {
                        continue;
                    }
                    long activityId = deletedActivity.getLong("mkj_seq");
                    // The delete is scoped to this user and the server sequence number. Only a
                    // removed row marks the response as changed, so deleting an activity that is
                    // already gone triggers no notification.
                    if (activitiesDao.database.delete("Activities", "Activities.userId=? AND Activities.seq=?", new String[]{userId, String.valueOf(activityId)}) > 0) {
                        changed = true;
                    }
                } catch (JSONException e) {
                    Utils.logParseError("ResponseDataSaver", "parseAndSaveActivitiesResponse deletedActivities", e);
                }
            }
        }
        // A single notification after both loops covers every update and delete in the response.
        if (changed) {
            Context context = this.context;
            Utils.notifyContentChanged(context, ActivitiesContract.contentUri);
        }
    }

    /**
     * For each company, the company row and its office rows are replaced inside one transaction.
     * Unless skipRelatedUpdates is set, listener callbacks, follow-up fetches and notifications
     * then run outside it. The return value is true when any company was reported created or
     * changed; office changes and follow-up fetches do not count. A null array returns false
     * without touching the database.
     */
    public final boolean saveCompanies(String userId, boolean skipRelatedUpdates, boolean isMine, JSONArray jsonArray, CompanyUpdateListener companySyncListener, OfficeUpdateListener officeSyncListener) {
        try {
            if (jsonArray == null) {
                return false;
            }
            ContactTable contactTable = this.daos.contactTable;
            SqliteOfficeTable sqliteOfficeTable = this.daos.opportunityTable;
            boolean isAnyChanged = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject companyJson = jsonArray.getJSONObject(i);
                Company company = new Company(userId, isMine, companyJson);
                // Each company gets its own transaction. A JSONException inside it rolls back only
                // the current company, and companies handled earlier in the array stay committed.
                this.daos.database.beginTransaction();
                boolean isCompanyExists = false;
                boolean isCompanyCreated;
                boolean isCompanyChanged;
                Company findCompany;
                long companyId = -1;
                try {
                    // The existence check runs before saveCompany, so isCompanyExists reflects the
                    // table as it was before this save. Only a row for the same user and uuid with
                    // a non-zero cimIntref counts. An empty externalRef skips the check and leaves
                    // it false.
                    if (!TextUtils.isEmpty(company.externalRef)) {
                        String companyUserId = company.userId;
                        String companyUuid = company.externalRef;
                        Cursor query = contactTable.database.query("Companies", new String[]{"cimIntref"}, "Companies.userId=? AND Companies.uuid=?", new String[]{companyUserId, companyUuid}, null, null, null);
                        if (!query.moveToFirst()) {
                            BaseDao.closeCursor(query);
                        } else {
                            long existingCimIntref = query.getLong(query.getColumnIndex("cimIntref"));
                            BaseDao.closeCursor(query);
                            if (existingCimIntref != 0) {
                                isCompanyExists = true;
                            }
                        }
                    }
                    long saveCompany = contactTable.saveCompany(company);
                    // The save result is split three ways: -1 counts as created, anything above -1
                    // as changed, and anything lower as neither. For example, 0 gives
                    // isCompanyChanged true and isCompanyCreated false.
                    isCompanyCreated = saveCompany == -1;
                    isCompanyChanged = saveCompany > -1;
                    // The local row is looked up again by server cimIntref to get its local id for
                    // the office rows. When it is not found, office handling is skipped and
                    // companyId stays -1.
                    findCompany = contactTable.findCompany(company.userId, company.cimIntref);
                    if (findCompany != null) {
                        companyId = findCompany.id;
                        // Offices with cioIntref 0 are neither collected nor deleted, so they
                        // survive the replacement. Every other office row of the company is
                        // removed and then rebuilt from the offices array below.
                        HashSet<String> existingOfficeUuids = new HashSet<>();
                        Cursor existingOffices = sqliteOfficeTable.database.query("Offices", new String[]{"uuid"}, "Offices.company_id=? AND Offices.cioIntref!=0", new String[]{String.valueOf(companyId)}, null, null, null);
                        while (existingOffices.moveToNext()) {
                            existingOfficeUuids.add(existingOffices.getString(0));
                        }
                        BaseDao.closeCursor(existingOffices);
                        sqliteOfficeTable.database.delete("Offices", "Offices.company_id=? AND Offices.cioIntref!=0", new String[]{String.valueOf(companyId)});
                        JSONArray offices = companyJson.optJSONArray("offices");
                        if (offices != null) {
                            int officePosition = 0;
                            while (officePosition < offices.length()) {
                                // Each office is tied to both the local company id and the
                                // company's server cimIntref.
                                Office office = new Office(companyId, findCompany.cimIntref, offices.getJSONObject(officePosition));
                                boolean isOfficeAdded = false;
                                // Uuids of rows with a non-zero cioIntref are collected before the
                                // delete above, so rows left from before this sync still match here.
                                // isOfficeAdded then stops onOfficeCreated for such a uuid even
                                // when saveOffice reports a creation.
                                if (!TextUtils.isEmpty(office.externalRef)) {
                                    String officeUuid = office.externalRef;
                                    if (existingOfficeUuids.contains(officeUuid)) {
                                        isOfficeAdded = true;
                                    }
                                    // The delete above has already removed this company's rows
                                    // with a non-zero cioIntref. A match here with a non-zero
                                    // cioIntref can therefore only be a row saved earlier in this
                                    // same loop, for example when a uuid appears twice in the
                                    // array.
                                    Cursor officeQuery = sqliteOfficeTable.database.query("Offices", new String[]{"cioIntref"}, "Offices.company_id=? AND Offices.uuid=?", new String[]{String.valueOf(companyId), officeUuid}, null, null, null);
                                    if (officeQuery.moveToFirst()) {
                                        long existingCioIntref = officeQuery.getLong(officeQuery.getColumnIndex("cioIntref"));
                                        BaseDao.closeCursor(officeQuery);
                                        if (existingCioIntref != 0) {
                                            isOfficeAdded = true;
                                        }
                                    } else {
                                        BaseDao.closeCursor(officeQuery);
                                    }
                                }
                                // As with companies, a save result of -1 is read as a newly
                                // created row.
                                boolean isOfficeCreated = sqliteOfficeTable.saveOffice(userId, office) == -1;
                                // The callback runs only for offices that are new to this company.
                                // findOffice's result is used without a null check, so the office
                                // just saved must be findable by company id and cioIntref. The
                                // listener must be a CrmSyncHandler, or the cast throws
                                // ClassCastException.
                                if (officeSyncListener != null && isOfficeCreated && !isOfficeAdded) {
                                    Office findOffice = sqliteOfficeTable.findOffice(companyId, office.cioIntref);
                                    long officeRowId = findOffice.rowId;
                                    long officeId = findOffice.cioIntref;
                                    CrmSyncHandler crmSyncHandler = (CrmSyncHandler) officeSyncListener;
                                    crmSyncHandler.updateOfficeRelatedEntities(officeRowId, officeId);
                                }
                                officePosition++;
                            }
                        }
                    }
                    // Reached only when every office of this company parsed and saved. Otherwise
                    // endTransaction in the finally block rolls the company back.
                    this.daos.database.setTransactionSuccessful();
                } finally {
                    this.daos.database.endTransaction();
                }
                // Office creations do not feed this flag; only the company's own save result does.
                isAnyChanged = isCompanyChanged || isAnyChanged || isCompanyCreated;
                // With skipRelatedUpdates set, everything after the commit is skipped: fetches,
                // callbacks, office notifications and the location update.
                if (!skipRelatedUpdates) {
                    // Follow-up fetches run only for a company that was updated rather than newly
                    // created, and only when it has a server cimIntref and a company listener is
                    // given.
                    if (companySyncListener != null && isCompanyChanged && findCompany.hasCimIntref()) {
                        long cimIntref = findCompany.cimIntref;
                        CrmSyncHandler crmSyncHandler2 = (CrmSyncHandler) companySyncListener;
                        // Request the company's activities when their sync date is known
                        CrmDatabase activitiesDatabase = (CrmDatabase) crmSyncHandler2.database;
                        // The handler's database must be open before its syncDates are read.
                        activitiesDatabase.ensureOpen();
                        // An empty stored value means no activities date has been recorded, so no
                        // request is sent. For a company with cimIntref 42, the body built below
                        // holds cim_intref [42] and an empty updateSince.
                        if (!TextUtils.isEmpty(activitiesDatabase.syncDates.getValue("", 0, "CompanyActivities", ""))) {
                            String requestBody = null;
                            try {
                                JSONObject request = new JSONObject();
                                JSONArray cimIntrefs = new JSONArray();
                                cimIntrefs.put(cimIntref);
                                request.put("cim_intref", cimIntrefs);
                                request.put("updateSince", "");
                                requestBody = request.toString();
                            } catch (JSONException e) {
                                CommunicationHelper.logRequestError("M1xPassThrough", "mku031", e);
                            }
                            if (requestBody != null) {
                                // The same name string is passed to sendRequest and then to both
                                // status checks. Success is therefore judged from that name, not
                                // from the returned response text.
                                String serviceUrl = crmSyncHandler2.getName();
                                String response = crmSyncHandler2.sendRequest("mku031", requestBody, serviceUrl);
                                // The response is stored only when the call succeeded and is not a
                                // coins transaction. A JSON failure while storing it is logged and
                                // does not abort the company loop.
                                if (M1xWebServiceConsumer.isResponseSuccessful(serviceUrl) && !M1xWebServiceConsumer.isCoinsTransaction(serviceUrl)) {
                                    try {
                                        // Saves through the handler's own saver, which also stores
                                        // the CompanyOldActivities date.
                                        crmSyncHandler2.syncService.saveOldActivities(userId, response);
                                    } catch (JSONException e) {
                                        CommunicationHelper.logResponseError("M1xPassThrough", "mku031", serviceUrl, e);
                                    }
                                }
                            }
                        }
                        // Request the company's notes when their sync date is known
                        CrmDatabase notesDatabase = (CrmDatabase) crmSyncHandler2.database;
                        // The handler's database is opened again before the notes date is read.
                        notesDatabase.ensureOpen();
                        // Same pattern as the activity request above, gated on the date that the
                        // company notes sync stores and sent to mku028.
                        if (!TextUtils.isEmpty(notesDatabase.syncDates.getValue("", 0, NoteType.COMPANY.fetchOperation(), NoteType.COMPANY.getTableName()))) {
                            String requestBody = null;
                            try {
                                JSONObject request = new JSONObject();
                                JSONArray cimIntrefs = new JSONArray();
                                cimIntrefs.put(cimIntref);
                                request.put("cim_intref", cimIntrefs);
                                request.put("updateSince", "");
                                requestBody = request.toString();
                            } catch (JSONException e) {
                                CommunicationHelper.logRequestError("M1xPassThrough", "mku028", e);
                            }
                            if (requestBody != null) {
                                String serviceUrl = crmSyncHandler2.getName();
                                // Same request shape as the activity fetch, with operation mku028.
                                // The result is saved as COMPANY notes.
                                String response = crmSyncHandler2.sendRequest("mku028", requestBody, serviceUrl);
                                if (M1xWebServiceConsumer.isResponseSuccessful(serviceUrl) && !M1xWebServiceConsumer.isCoinsTransaction(serviceUrl)) {
                                    try {
                                        crmSyncHandler2.syncService.saveOldNotes(NoteType.COMPANY, userId, response);
                                    } catch (JSONException e) {
                                        CommunicationHelper.logResponseError("M1xPassThrough", "mku028", serviceUrl, e);
                                    }
                                }
                            }
                        }
                    }
                    // Related entities are updated only for a company that saveCompany reports as
                    // created and that had no earlier row, with a non-zero cimIntref, under the
                    // same uuid. companyId is the local id found after the save.
                    if (officeSyncListener != null && isCompanyCreated && !isCompanyExists) {
                        long cimIntref = findCompany.cimIntref;
                        ((CrmSyncHandler) officeSyncListener).updateCompanyRelatedEntities(companyId, cimIntref, userId);
                    }
                    // Observers are notified both before and after deleteOffice geocodes this
                    // company's offices.
                    if (findCompany != null) {
                        Context context = this.context;
                        // The office URI is built from the company's local row id, so observers of
                        // that company's offices are the ones notified.
                        Utils.notifyContentChanged(context, OfficesContract.getOfficeUri(findCompany.id));
                        sqliteOfficeTable.deleteOffice(findCompany.id);
                        Context context2 = this.context;
                        Utils.notifyContentChanged(context2, OfficesContract.getOfficeUri(findCompany.id));
                    }
                    // Runs for every company while related updates are enabled, after the office
                    // notifications.
                    contactTable.updateCompanyLocation(findCompany);
                }
            }
            return isAnyChanged;
        } catch (JSONException e) {
            // The JSONException leaves unchanged despite the method having no throws clause. The
            // throw keyword only satisfies the compiler's flow check, since sneakyThrow never
            // returns.
            throw sneakyThrow(e);
        }
    }

    /**
     * Saves activities, then stores the response's endDate as the CompanyOldActivities date.
     */
    public void saveOldActivities(String userId, String response) throws JSONException {
        // searchResult is false for these activities. If parsing throws here, the end date below
        // is never stored, so the stored date does not advance past a response that failed.
        parseAndSaveActivities(userId, false, response);
        // The date is stored after the save, using the endDate from the same response.
        JSONObject jsonObject = new JSONObject(response);
        String endDate = DateUtils2.instance.getStringOrEmpty2(jsonObject, "endDate");
        // The stored key uses an empty scope, so one CompanyOldActivities date is shared rather
        // than kept per company.
        this.daos.putValue("", 0, "CompanyOldActivities", "", endDate);
    }

    public void saveCompanyTypes(String json) throws JSONException {
        // The company types are written through this DAO's database.
        BaseDao companyTypeTable = this.daos.companyNoteTable;
        // All updated entries are parsed before the first transaction opens, so a bad update entry
        // throws before any row is written.
        ArrayList<CompanyType> companyTypes = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray updatedCompanyTypes = jsonObject.optJSONArray("updatedCompanyTypes");
        if (updatedCompanyTypes != null) {
            for (int i = 0; i < updatedCompanyTypes.length(); i++) {
                JSONObject companyType = updatedCompanyTypes.getJSONObject(i);
                companyTypes.add(new CompanyType(companyType));
            }
        }
        companyTypeTable.database.beginTransaction();
        try {
            for (CompanyType companyType : companyTypes) {
                ContentValues contentValues = companyType.toContentValues();
                // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so an incoming type replaces
                // any row it clashes with.
                companyTypeTable.database.insertWithOnConflict("CompanyType", null, contentValues, 5);
            }
            companyTypeTable.database.setTransactionSuccessful();
        } finally {
            companyTypeTable.database.endTransaction();
        }
        // Deletions are parsed only after the inserts have committed. A bad deletion entry
        // therefore leaves the inserts in place and deletes nothing.
        ArrayList<String> deletedTypes = new ArrayList<>();
        JSONArray deletedCompanyTypes = jsonObject.optJSONArray("deletedCompanyTypes");
        if (deletedCompanyTypes != null) {
            for (int i2 = 0; i2 < deletedCompanyTypes.length(); i2++) {
                JSONObject deletedCompanyType = deletedCompanyTypes.getJSONObject(i2);
                String type = DateUtils2.instance.getStringOrEmpty2(deletedCompanyType, "cit_type");
                // Entries with an empty cit_type are dropped rather than deleting by an empty key.
                if (!TextUtils.isEmpty(type)) {
                    deletedTypes.add(type);
                }
            }
        }
        // Deletes run after inserts, so a type listed in both arrays ends up deleted.
        companyTypeTable.database.beginTransaction();
        try {
            for (String type : deletedTypes) {
                companyTypeTable.database.delete("CompanyType", "CompanyType.type=?", new String[]{type});
            }
            companyTypeTable.database.setTransactionSuccessful();
        } finally {
            companyTypeTable.database.endTransaction();
        }
    }

    /**
     * Hidden fields and field labels are fully replaced, not merged. The HiddenFields table is
     * cleared before the JSON is even parsed, so unparseable input leaves it empty. The four
     * categories are stored with numbers 3, 2, 1 and 0, in that order, and a missing array stores
     * an empty set for its category.
     */
    public void saveFieldSettings(String json) throws JSONException {
        ArrayMap<String, String> fieldLabels = new ArrayMap<>();
        HiddenFieldsTable hiddenFieldsTable = this.daos.opportunityNoteTable;
        hiddenFieldsTable.database.delete("HiddenFields", "1", null);
        // A HashSet drops repeated field names before insertion, and empty names are skipped.
        HashSet<String> hiddenProjectFields = new HashSet<>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray projectFields = jsonObject.optJSONArray("hiddenProjectFields");
        if (projectFields != null) {
            for (int i = 0; i < projectFields.length(); i++) {
                String field = projectFields.getString(i);
                if (!TextUtils.isEmpty(field)) {
                    hiddenProjectFields.add(field);
                }
            }
        }
        // Each category's set is passed with its own number so insertHiddenFields can keep the
        // categories apart.
        hiddenFieldsTable.insertHiddenFields(hiddenProjectFields, 3);
        HashSet<String> hiddenCompanyFields = new HashSet<>();
        JSONArray companyFields = jsonObject.optJSONArray("hiddenCompanyFields");
        if (companyFields != null) {
            for (int i2 = 0; i2 < companyFields.length(); i2++) {
                String field = companyFields.getString(i2);
                if (!TextUtils.isEmpty(field)) {
                    hiddenCompanyFields.add(field);
                }
            }
        }
        hiddenFieldsTable.insertHiddenFields(hiddenCompanyFields, 2);
        HashSet<String> hiddenContactFields = new HashSet<>();
        JSONArray contactFields = jsonObject.optJSONArray("hiddenContactFields");
        if (contactFields != null) {
            for (int i3 = 0; i3 < contactFields.length(); i3++) {
                String field = contactFields.getString(i3);
                if (!TextUtils.isEmpty(field)) {
                    hiddenContactFields.add(field);
                }
            }
        }
        hiddenFieldsTable.insertHiddenFields(hiddenContactFields, 1);
        HashSet<String> hiddenActivityFields = new HashSet<>();
        JSONArray activityFields = jsonObject.optJSONArray("hiddenActivityFields");
        if (activityFields != null) {
            for (int i4 = 0; i4 < activityFields.length(); i4++) {
                String field = activityFields.getString(i4);
                if (!TextUtils.isEmpty(field)) {
                    hiddenActivityFields.add(field);
                }
            }
        }
        hiddenFieldsTable.insertHiddenFields(hiddenActivityFields, 0);
        JSONArray labels = jsonObject.optJSONArray("fieldLabels");
        // Each label object must hold both fieldName and fieldLabel. getString throws otherwise,
        // and the exception leaves this method after the hidden fields are already rewritten but
        // before FieldLabels is touched.
        if (labels != null && labels.length() > 0) {
            for (int i5 = 0; i5 < labels.length(); i5++) {
                JSONObject label = labels.getJSONObject(i5);
                if (label != null) {
                    String fieldName = label.getString("fieldName");
                    String fieldLabel = label.getString("fieldLabel");
                    if (!TextUtils.isEmpty(fieldName) && fieldLabel != null) {
                        // Keyed by field name, so a later label for the same field overwrites an
                        // earlier one.
                        fieldLabels.put(fieldName, fieldLabel);
                    }
                }
            }
        }
        BaseDao fieldLabelsTable = this.daos.officeTable;
        // FieldLabels is cleared and rewritten without a transaction, so a failure between the
        // delete and the inserts leaves it partly filled.
        fieldLabelsTable.database.delete("FieldLabels", "1", null);
        for (Map.Entry<String, String> entry : fieldLabels.entrySet()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("fieldName", entry.getKey());
            contentValues.put("fieldLabel", entry.getValue());
            fieldLabelsTable.database.insert("FieldLabels", null, contentValues);
        }
    }

    /**
     * Each contact is upserted on its own with no transaction, so a bad entry throws after earlier
     * contacts are saved. A null array returns false. Returns true when any upsert result is not
     * -2. No notification is posted here; callers decide that.
     */
    public final boolean saveContacts(String userId, boolean isMine, JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return false;
        }
        GradeTable gradeTable = this.daos.gradeTable;
        boolean isAnyChanged = false;
        for (int i = 0; i < jsonArray.length(); i += 1) {
            JSONObject jsonContactValue = jsonArray.getJSONObject(i);
            Contact contact = new Contact(userId, isMine, jsonContactValue);
            long saveUpdatedContact = gradeTable.upsert(userId, contact);
            boolean isEntryUpdated = saveUpdatedContact != -2;
            isAnyChanged = isAnyChanged || isEntryUpdated;
        }
        return isAnyChanged;
    }

    /**
     * Updated contacts are saved as the user's own contacts. Deleted contacts are not removed:
     * only their myData flag is cleared, so the rows remain. A single notification is posted when
     * either step changed something.
     */
    public void saveContactChanges(String userId, String contactsJson) {
        try {
            JSONObject contactJsonObject = new JSONObject(contactsJson);
            BaseDao baseDao = this.daos.gradeTable;
            boolean isAnyChanged = saveContacts(userId, true, contactJsonObject.optJSONArray("updatedContacts"));
            JSONArray deletedContacts = contactJsonObject.optJSONArray("deletedContacts");
            if (deletedContacts != null) {
                for (int i = 0; i < deletedContacts.length(); i += 1) {
                    JSONObject deletedContactJson = deletedContacts.getJSONObject(i);
                    // Entries without a ppc_seq, or with a null one, are ignored.
                    if (deletedContactJson.has("ppc_seq") && !deletedContactJson.isNull("ppc_seq")) {
                        long seq = deletedContactJson.getLong("ppc_seq");
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("myData", 0);
                        // Matching is by user and server sequence. Zero updated rows means the
                        // contact was absent locally and does not count as a change.
                        if (baseDao.database.update("Contacts", contentValues, "Contacts.userId=? AND Contacts.seq=?", new String[]{userId, String.valueOf(seq)}) != 0) {
                            isAnyChanged = true;
                        }
                    }
                }
            }
            if (isAnyChanged) {
                Utils.notifyContentChanged(this.context, ContactsContract.contentUri);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Countries are only ever added or replaced; nothing is deleted and no notification is posted.
     * All entries are parsed before any insert, so a bad entry stops the method before the table
     * changes.
     */
    public void saveCountries(String jsonString) {
        try {
            JSONArray countries = new JSONObject(jsonString).optJSONArray("Countries");
            if (countries != null) {
                ArrayList<Country> countryList = new ArrayList<Country>();
                for (int i = 0; i < countries.length(); i += 1) {
                    JSONObject countryJson = countries.getJSONObject(i);
                    countryList.add(new Country(countryJson));
                }
                BaseDao baseDao = this.daos.activityNoteTable;
                for (Country country : countryList) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("code", country.code);
                    contentValues.put("description", country.description);
                    // Conflict mode 5 replaces an existing row for the same country. The inserts
                    // run without a transaction.
                    baseDao.database.insertWithOnConflict("Country", null, contentValues, 5);
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Search results are saved with isMine false, keeping them apart from the user's own contacts.
     * A missing or null contacts tag throws JSONException, and the method returns saveContacts'
     * change flag without notifying.
     */
    public boolean parseGlobalSearchContacts(String userId, String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        if (jsonObject.has("contacts")) {
            if (!jsonObject.isNull("contacts")) {
                return saveContacts(userId, false, jsonObject.optJSONArray("contacts"));
            } else {
                throw new JSONException("contacts tag is not in parseAndSaveGlobalSearchContactsResponse body");
            }
        } else {
            throw new JSONException("contacts tag is not in parseAndSaveGlobalSearchContactsResponse body");
        }
    }

    /**
     * Saves opportunities found by a global search. For each newly created opportunity that has a
     * pij number, its activities and notes are fetched through the listener, which must be a
     * CrmSyncHandler. A missing projects tag, or any parse error, is rethrown unchecked.
     */
    public void parseGlobalSearchOpportunities(String userId, String json, CompanyUpdateListener companySyncListener) {
        try {
            OpportunityStore opportunityStore = this.daos.activityTable;
            JSONObject jsonObject = new JSONObject(json);
            new JSONArray();
            if (!jsonObject.has("projects") || jsonObject.get("projects") == null) {
                throw new JSONException("projects tag is not in GlobalSearchOpportunities body");
            }
            JSONArray projects = jsonObject.getJSONArray("projects");
            boolean isAnyChanged = false;
            for (int i = 0; i < projects.length(); i++) {
                Opportunity parseOpportunity = Utils.parseOpportunity((JSONObject) projects.get(i), false);
                // The save result is read three ways. For example, 5 means a new row and a change,
                // -1 a change but no new row, and -2 neither.
                long save = opportunityStore.save(userId, parseOpportunity);
                boolean isNewItemCreated = save > -1;
                boolean isExistingEntryReused = false;
                if (save != -2) {
                    isExistingEntryReused = true;
                }
                isAnyChanged = isExistingEntryReused || isAnyChanged;
                // Fetches are made only for new rows, so repeating a search does not fetch again
                // for opportunities already stored.
                if (isNewItemCreated && parseOpportunity.hasPijNum()) {
                    String pijNum = parseOpportunity.pijNum;
                    CrmSyncHandler crmSyncHandler = (CrmSyncHandler) companySyncListener;
                    crmSyncHandler.fetchOpportunityActivities(userId, pijNum);
                    crmSyncHandler.fetchOpportunityNotes(userId, pijNum);
                }
            }
            // Opportunity changes also notify activity observers.
            if (isAnyChanged) {
                Utils.notifyContentChanged(this.context, OpportunitiesContract.contentUri);
                Utils.notifyContentChanged(this.context, ActivitiesContract.contentUri);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Splits the lookup entries into statuses and priorities, then writes both lists in one
     * transaction on the shared database, so either both are stored or neither is. Entries of any
     * other type are dropped.
     */
    public void saveActivityLookupData(String json) throws JSONException {
        ArrayList<Status> statuses = new ArrayList<>();
        ArrayList<Priority> priorities = new ArrayList<>();
        JSONArray lookupData = new JSONObject(json).optJSONArray("activityLookupData");
        if (lookupData != null) {
            for (int i = 0; i < lookupData.length(); i += 1) {
                JSONObject item = lookupData.getJSONObject(i);
                String type = DateUtils2.instance.getStringOrEmpty2(item, "type");
                // The hashCode comparisons only pre-select a branch; the equals checks decide, so
                // a string that merely shares a hash is still rejected.
                if (type.hashCode() != -1808614382) {
                    if (type.hashCode() == -1100816956) {
                        if (type.equals("Priority")) {
                            priorities.add(new Priority(item));
                        }
                    }
                } else if (type.equals("Status")) {
                    statuses.add(new Status(item));
                }
            }
        }
        // The Pair only bundles the two lists. Statuses are written first, then priorities.
        Pair<ArrayList<Status>, ArrayList<Priority>> entriesByType = new Pair<>(statuses, priorities);
        this.daos.database.beginTransaction();
        try {
            JournalTable journalTable = this.daos.journalTable;
            daos.priorityTable.insertStatuses(entriesByType.first);
            journalTable.savePriorities(entriesByType.second);
            this.daos.database.setTransactionSuccessful();
        } finally {
            this.daos.database.endTransaction();
        }
    }

    /**
     * Journal types are upserted by typeCode and deleted by mjt_code, with no transaction and no
     * notification.
     */
    public void saveJournalTypes(String json) {
        try {
            BaseDao baseDao = this.daos.companyTable;
            JSONObject jsonObject = new JSONObject(json);
            JSONArray updatedJournalType = jsonObject.optJSONArray("updatedJournalType");
            if (updatedJournalType != null) {
                for (int i = 0; i < updatedJournalType.length(); i++) {
                    JSONObject journalType = updatedJournalType.getJSONObject(i);
                    String actType = DateUtils2.instance.getStringOrEmpty2(journalType, "hsa_acttype");
                    String typeCode = DateUtils2.instance.getStringOrEmpty2(journalType, "mjt_code");
                    String typeDescr = DateUtils2.instance.getStringOrEmpty2(journalType, "mjt_desc");
                    // Missing boolean flags read as false and are stored as 0. Present ones are
                    // stored as 1.
                    int isTask = journalType.optBoolean("mkj_todo") ? 1 : 0;
                    int isDormant = journalType.optBoolean("mjt_dormant") ? 1 : 0;
                    String allowedWorkbenches = DateUtils2.instance.getStringOrEmpty2(journalType, "RW_AllowedWorkbenches");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("actType", actType);
                    contentValues.put("typeCode", typeCode);
                    contentValues.put("typeDescr", typeDescr);
                    contentValues.put("isTask", Integer.valueOf(isTask));
                    contentValues.put("dormant", Integer.valueOf(isDormant));
                    contentValues.put("allowedWorkbenches", allowedWorkbenches);
                    // Update first and insert only when no row matched. Conflict mode 4 is
                    // CONFLICT_IGNORE, so the insert never overwrites a row.
                    if (baseDao.database.update("JournalTypes", contentValues, "JournalTypes.typeCode=?", new String[]{typeCode}) <= 0) {
                        baseDao.database.insertWithOnConflict("JournalTypes", null, contentValues, 4);
                    }
                }
            }
            JSONArray deletedJournalType = jsonObject.optJSONArray("deletedJournalType");
            if (deletedJournalType != null) {
                for (int i2 = 0; i2 < deletedJournalType.length(); i2++) {
                    JSONObject deletedType = deletedJournalType.getJSONObject(i2);
                    if (deletedType.has("mjt_code") && !deletedType.isNull("mjt_code")) {
                        String typeCode = deletedType.getString("mjt_code");
                        // Entries without a non-null mjt_code are skipped.
                        baseDao.database.delete("JournalTypes", "JournalTypes.typeCode=?", new String[]{typeCode});
                    }
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each lookup entry names its target table through ctr_rtype, which mapTypeToName turns into a
     * table name. Updates are matched on code within that table, and deletes on the code key. An
     * absent or null array leaves an empty array, so its loop does nothing.
     */
    public void saveLookupData(String jsonString) {
        try {
            BaseDao activityUpdateTable = this.daos.countryTable;
            JSONObject responseJSON = new JSONObject(jsonString);
            JSONArray updatedEntries = new JSONArray();
            if (responseJSON.has("updatedLookupData")) {
                if (!responseJSON.isNull("updatedLookupData")) {
                    updatedEntries = responseJSON.getJSONArray("updatedLookupData");
                }
            }

            for (int entryIndex = 0; entryIndex < updatedEntries.length(); entryIndex += 1) {
                JSONObject updateEntry = updatedEntries.getJSONObject(entryIndex);

                String entryCode = DateUtils2.instance.getStringOrEmpty2(updateEntry, "ctr_code");
                String entryDesc = DateUtils2.instance.getStringOrEmpty2(updateEntry, "ctr_desc");
                boolean isEntryDormant = updateEntry.optBoolean("crt_dormant");

                // Code, description and dormant flag are read first, but an entry without a
                // non-null ctr_rtype is skipped silently and never written.
                if (!updateEntry.has("ctr_rtype")) {
                    continue;
                }
                if (updateEntry.isNull("ctr_rtype")) {
                    continue;
                }

                String entryType = updateEntry.getString("ctr_rtype");
                String updateTableName = DateUtils2.instance.mapTypeToName(entryType);
                // An unknown type is logged with the whole entry and skipped. Processing continues
                // with the next entry.
                if (updateTableName == null) {
                    Utils.logError("ResponseDataSaver", "lookup type is wrong " + updateEntry);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("code", entryCode);
                    values.put("desc", entryDesc);
                    values.put("dormant", isEntryDormant);

                    String[] updateWhereArgs = {entryCode};
                    // The update is scoped to one table, so the same code may exist under several
                    // lookup types without clashing.
                    int updateCount = activityUpdateTable.database.update(updateTableName, values, "code=?", updateWhereArgs);
                    if (updateCount <= 0) {
                        activityUpdateTable.database.insertWithOnConflict(updateTableName, null, values, 4);
                    }
                }
            }
            JSONArray deletedEntries = new JSONArray();
            if (responseJSON.has("deletedLookupData")) {
                if (!responseJSON.isNull("deletedLookupData")) {
                    deletedEntries = responseJSON.getJSONArray("deletedLookupData");
                }
            }

            for (int deleteIndex = 0; deleteIndex < deletedEntries.length(); deleteIndex += 1) {
                JSONObject deletedEntry = deletedEntries.getJSONObject(deleteIndex);

                // Deletes need both a non-null code and a non-null ctr_rtype. Entries missing
                // either are skipped without logging.
                if (!deletedEntry.has("code")) {
                    continue;
                }

                if (deletedEntry.isNull("code")) {
                    continue;
                }

                if (!deletedEntry.has("ctr_rtype")) {
                    continue;
                }

                if (deletedEntry.isNull("ctr_rtype")) {
                    continue;
                }

                String deletedEntryType = deletedEntry.getString("ctr_rtype");
                String deleteTableName = DateUtils2.instance.mapTypeToName(deletedEntryType);
                if (deleteTableName == null) {
                    Utils.logError("ResponseDataSaver", "lookup type is wrong " + deletedEntry);
                } else {
                    String entryCode = deletedEntry.getString("code");
                    activityUpdateTable.database.delete(deleteTableName, "code=?", new String[]{entryCode});
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Updated companies are saved as the user's own companies. A deleted company is not removed;
     * its myData flag is cleared instead. Observers of companies are notified once if either step
     * reported a change. Deleted entries without a non-null cim_intref are ignored.
     */
    public void saveCompanyChanges(String userId, String companiesJson, CompanyUpdateListener companySyncListener, OfficeUpdateListener officeSyncListener, boolean skipRelatedUpdates) {
        try {
            JSONObject jsonObject = new JSONObject(companiesJson);
            BaseDao baseDao = this.daos.contactTable;
            boolean isCompanyChanged = saveCompanies(userId, skipRelatedUpdates, true, jsonObject.optJSONArray("updatedCompanies"), companySyncListener, officeSyncListener);
            JSONArray deletedCompanies = jsonObject.optJSONArray("deletedCompanies");
            if (deletedCompanies != null) {
                for (int index = 0; index < deletedCompanies.length(); index += 1) {
                    JSONObject deletedCompany = deletedCompanies.getJSONObject(index);
                    if (deletedCompany.has("cim_intref") && !deletedCompany.isNull("cim_intref")) {
                        long cimIntRef = deletedCompany.getLong("cim_intref");
                        // Each flag update gets its own transaction on the shared database.
                        this.daos.database.beginTransaction();
                        boolean isCompanyRemoved;
                        try {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("myData", 0);
                            isCompanyRemoved = baseDao.database.update("Companies", contentValues, "Companies.userId=? AND Companies.cimIntref=?", new String[]{userId, String.valueOf(cimIntRef)}) > 0;
                            this.daos.database.setTransactionSuccessful();
                        } finally {
                            this.daos.database.endTransaction();
                        }
                        isCompanyChanged = isCompanyChanged || isCompanyRemoved;
                    }
                }
            }
            if (isCompanyChanged) {
                Utils.notifyContentChanged(this.context, CompaniesContract.contentUri);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Deletions run before updates. A deleted project keeps its row, and only its is_my flag is
     * cleared for this user and pij number. Updated projects are saved after that, but their save
     * results are ignored, so only a cleared flag triggers the opportunity and activity
     * notifications.
     */
    public void saveProjectChanges(String userId, String projectsJson) {
        try {
            OpportunityStore opportunityStore = this.daos.activityTable;
            JSONObject jsonObject = new JSONObject(projectsJson);
            JSONArray deletedProjects = new JSONArray();
            if (jsonObject.has("deletedProjects") && jsonObject.get("deletedProjects") != null) {
                deletedProjects = jsonObject.getJSONArray("deletedProjects");
            }
            boolean isAnyDeleted = false;
            for (int i = 0; i < deletedProjects.length(); i++) {
                // Each array element must be a JSON object, or the cast throws ClassCastException.
                JSONObject deletedProject = (JSONObject) deletedProjects.get(i);
                String pijNum = DateUtils2.instance.getStringOrEmpty2(deletedProject, "pij_num");
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_my", 0);
                boolean isProjectDeleted = opportunityStore.database.update("Opportunities", contentValues, "Opportunities.userId = ? AND Opportunities.pij_num = ?", new String[]{userId, pijNum}) != 0;
                isAnyDeleted = isProjectDeleted || isAnyDeleted;
            }
            JSONArray updatedProjects = new JSONArray();
            if (jsonObject.has("updatedProjects") && jsonObject.get("updatedProjects") != null) {
                updatedProjects = jsonObject.getJSONArray("updatedProjects");
            }
            for (int i2 = 0; i2 < updatedProjects.length(); i2++) {
                // parseOpportunity is given true here, whereas global-search results pass false.
                opportunityStore.save(userId, Utils.parseOpportunity((JSONObject) updatedProjects.get(i2), true));
            }
            if (isAnyDeleted) {
                Utils.notifyContentChanged(this.context, OpportunitiesContract.contentUri);
                Utils.notifyContentChanged(this.context, ActivitiesContract.contentUri);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Notes from the updated array are built with -1 local ids and then given a local parent id.
     * Company notes find their parent by cimIntref in the companies table; every other note type
     * uses findIdBySeq. Deleted notes are matched by type, parent id, kco, page and library, not
     * by externalRef. Any change posts a single notification on the company notes URI, whatever
     * the note type.
     */
    public final void saveNotes(NoteType noteType, String userId, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        NotesTable notesTable = this.daos.projectSubStatusTable;
        ContactTable contactTable = this.daos.contactTable;
        GradeTable gradeTable = this.daos.gradeTable;
        boolean isAnyChanged = false;
        JSONArray updatedNotes = jsonObject.optJSONArray("updatedNotes");
        if (updatedNotes != null) {
            for (int i = 0; i < updatedNotes.length(); i++) {
                JSONObject noteJson = updatedNotes.getJSONObject(i);
                boolean updated = false;
                DateUtils2 dateUtils = DateUtils2.instance;
                String externalRef = dateUtils.getStringOrEmpty2(noteJson, "externalRef");
                int kco = noteJson.optInt("kco");
                // The parent's server key name comes from the note type. A missing key gives 0.
                long parentReference = noteJson.optLong(noteType.getIdKey(), 0);
                long page = noteJson.optLong("col_page");
                String cldLibrary = dateUtils.getStringOrEmpty2(noteJson, "cld_library");
                String colText = dateUtils.getStringOrEmpty2(noteJson, "col_text_extended");
                String colFullName = dateUtils.getStringOrEmpty2(noteJson, "RO_col_fullname");
                // A missing or unparseable col_date gives null, which is stored as 0.
                Long date = dateUtils.parseIsoDateToEpochDay(dateUtils.getStringOrEmpty2(noteJson, "col_date"));
                if (date == null) {
                    date = 0L;
                }
                boolean redFlag = noteJson.optBoolean("col_red_flag");
                String photo = dateUtils.getStringOrEmpty2(noteJson, "ppc_photo");
                Note note = new Note(-1L, externalRef, noteType, -1L, kco, parentReference, page, cldLibrary, colText, colFullName, date, redFlag, false, false, photo);
                long parentId;
                if (noteType.isCompany()) {
                    parentId = contactTable.getIdByCimIntref(userId, note.parentReference);
                } else {
                    parentId = gradeTable.findIdBySeq(userId, note.parentReference);
                }
                note.parentId = parentId;
                long saveValue = notesTable.saveNote(note);
                // Any save result other than -2 counts as a change.
                if (saveValue != -2L) {
                    updated = true;
                }
                isAnyChanged = updated || isAnyChanged;
            }
        }
        JSONArray deletedNotes = jsonObject.optJSONArray("deletedNotes");
        if (deletedNotes != null) {
            for (int i2 = 0; i2 < deletedNotes.length(); i2++) {
                JSONObject deletedNoteJson = deletedNotes.getJSONObject(i2);
                int kco = deletedNoteJson.optInt("kco");
                long parentReference = deletedNoteJson.optLong(noteType.getIdKey(), 0L);
                long page = deletedNoteJson.optLong("col_page");
                String cldLibrary = DateUtils2.instance.getStringOrEmpty2(deletedNoteJson, "cld_library");
                long parentId;
                if (noteType.isCompany()) {
                    // The parent id is resolved the same way as for updates, so a deletion hits a
                    // note only if its parent row exists locally.
                    parentId = contactTable.getIdByCimIntref(userId, parentReference);
                } else {
                    parentId = gradeTable.findIdBySeq(userId, parentReference);
                }

                long deleteCount = notesTable.database.delete("Notes", "Notes.noteType=? AND Notes.parentId=? AND Notes.kco=? AND Notes.colPage=? AND Notes.cldLibrary=?", new String[]{noteType.code, String.valueOf(parentId), String.valueOf(kco), String.valueOf(page), cldLibrary});
                if (deleteCount > 0) {
                    isAnyChanged = true;
                }
            }
        }
        if (isAnyChanged) {
            Utils.notifyContentChanged(this.context, CompanyNotesContract.contentUri);
        }
    }

    /**
     * Saves notes, then stores the response's endDate under that note type's sync name.
     */
    public void saveOldNotes(NoteType noteType, String userId, String json) throws JSONException {
        // The end date is stored only after saveNotes returns, under a key built from the note
        // type's table name with an empty scope.
        saveNotes(noteType, userId, json);
        JSONObject jsonObject = new JSONObject(json);
        DateUtils2 dateUtils = DateUtils2.instance;
        String endDate = dateUtils.getStringOrEmpty2(jsonObject, "endDate");
        this.daos.putValue("", 0, noteType.getTableName(), "", endDate);
    }

    /**
     * Office types follow the same two-pass pattern as company types. All updates are parsed, then
     * written in one transaction with conflict mode 5 (replace). Deleted codes are then parsed,
     * and empty cot_code values dropped, before they are removed in a second transaction. A code
     * in both arrays ends up deleted.
     */
    public void saveOfficeTypes(String jsonString) {
        try {
            BaseDao baseDao = this.daos.statusTable;
            ArrayList<OfficeType> officeTypes = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray updatedOfficeTypes = jsonObject.optJSONArray("updatedOfficeTypes");
            if (updatedOfficeTypes != null) {
                for (int i = 0; i < updatedOfficeTypes.length(); i++) {
                    JSONObject officeTypeJson = updatedOfficeTypes.getJSONObject(i);
                    officeTypes.add(new OfficeType(officeTypeJson));
                }
            }
            baseDao.database.beginTransaction();
            try {
                for (OfficeType officeType : officeTypes) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("code", officeType.code);
                    contentValues.put("description", officeType.description);
                    baseDao.database.insertWithOnConflict("OfficeTypes", null, contentValues, 5);
                }
                baseDao.database.setTransactionSuccessful();
            } finally {
                baseDao.database.endTransaction();
            }
            ArrayList<String> deletedCodes = new ArrayList<>();
            JSONArray deletedOfficeTypes = jsonObject.optJSONArray("deletedOfficeTypes");
            if (deletedOfficeTypes != null) {
                for (int i2 = 0; i2 < deletedOfficeTypes.length(); i2++) {
                    JSONObject deletedOfficeType = deletedOfficeTypes.getJSONObject(i2);
                    String code = DateUtils2.instance.getStringOrEmpty2(deletedOfficeType, "cot_code");
                    if (!TextUtils.isEmpty(code)) {
                        deletedCodes.add(code);
                    }
                }
            }
            baseDao.database.beginTransaction();
            try {
                for (String code : deletedCodes) {
                    baseDao.database.delete("OfficeTypes", "OfficeTypes.code=?", new String[]{code});
                }
                baseDao.database.setTransactionSuccessful();
            } finally {
                baseDao.database.endTransaction();
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads only the activities array; nothing is deleted. Every activity is saved with
     * searchResult false. Any JSON error aborts the rest of the array and is rethrown, whereas
     * parseAndSaveActivities logs and skips bad entries.
     */
    public void saveActivities(String userId, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            ActivitiesDao activitiesDao = this.daos.companyTypeTable;
            JSONArray activities = jsonObject.optJSONArray("activities");
            boolean isAnyChanged = false;
            if (activities != null) {
                for (int i = 0; i < activities.length(); i++) {
                    JSONObject activity = activities.getJSONObject(i);
                    Activity2 activity2 = new Activity2(userId, false, activity);
                    resolveActivityIds(activity2);
                    boolean updated = activitiesDao.saveActivity(activity2) != -2;
                    isAnyChanged = isAnyChanged || updated;
                }
            }
            if (isAnyChanged) {
                Utils.notifyContentChanged(this.context, ActivitiesContract.contentUri);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each note is linked to the local row of the opportunity named by its pij_num before
     * upserting. A missing pi_notes tag leaves an empty array. Observers are notified once when
     * any upsert reports true.
     */
    public void saveOpportunityNotes(String userId, String json) {
        try {
            SalesReporterTable salesReporterTable = this.daos.salesReporterTable;
            JSONObject jsonObject = new JSONObject(json);
            JSONArray notes = new JSONArray();
            if (jsonObject.has("pi_notes") && jsonObject.get("pi_notes") != null) {
                notes = jsonObject.getJSONArray("pi_notes");
            }
            OpportunityStore opportunityStore = this.daos.activityTable;
            boolean isAnyChanged = false;
            for (int i = 0; i < notes.length(); i++) {
                JSONObject note = (JSONObject) notes.get(i);
                boolean saved = salesReporterTable.upsertNote(OpportunityPin.fromJson(opportunityStore.findIdByPijNum(userId, DateUtils2.instance.getStringOrEmpty2(note, "pij_num")), note));
                isAnyChanged = isAnyChanged || saved;
            }
            if (isAnyChanged) {
                Utils.notifyContentChanged(this.context, OpportunityNotesContract.contentUri);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Fills in local row ids for an activity from its server references. A zero reference, or an
     * empty opportunity number, leaves the matching local id untouched. A non-zero reference with
     * no local row sets the id to -1.
     */
    public final void resolveActivityIds(Activity2 activity) {
        long contactSeq = activity.contactSeq;
        long companyRef = activity.companyRef;
        String opportunityNum = activity.opportunityNum;
        if (contactSeq != 0) {
            GradeTable gradeTable = this.daos.gradeTable;
            Contact contact = gradeTable.getBySeq(activity.userId, contactSeq);
            if (contact != null) {
                activity.contactId = contact.id;
            } else {
                activity.contactId = -1;
            }
        }
        if (companyRef != 0) {
            ContactTable contactTable = this.daos.contactTable;
            Company company = contactTable.findCompany(activity.userId, companyRef);
            if (company != null) {
                activity.companyId = company.id;
            } else {
                activity.companyId = -1;
            }
        }
        if (!TextUtils.isEmpty(opportunityNum)) {
            BaseDao baseDao = this.daos.activityTable;
            String userId = activity.userId;
            // The join is needed only to build a full Opportunity from the cursor's projection.
            // Only its rowId is used, and the cursor is closed on both paths.
            Cursor cursor = baseDao.database.query("Opportunities LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type", OpportunitiesContract.projection, "Opportunities.userId = ? AND Opportunities.pij_num = ?", new String[]{userId, opportunityNum}, null, null, null);
            Opportunity opportunity;
            if (!cursor.moveToFirst()) {
                opportunity = null;
                BaseDao.closeCursor(cursor);
            } else {
                opportunity = new Opportunity(cursor);
                BaseDao.closeCursor(cursor);
            }
            if (opportunity != null) {
                activity.opportunityId = opportunity.rowId;
            } else {
                activity.opportunityId = -1;
            }
        }
    }

    /**
     * The response goes to parseAndSaveActivities, so its updatedActivities and deletedActivities
     * arrays are what get stored. The end date is then saved under OpportunityOldNotes, scoped to
     * this user. A JSONException at either step is logged and swallowed, and the date is stored
     * only when both steps succeed.
     */
    public void saveOldOpportunityNotes(String userId, String response) {
        try {
            parseAndSaveActivities(userId, false, response);
            JSONObject jsonObject = new JSONObject(response);
            DateUtils2 dateUtils2 = DateUtils2.instance;
            String endDate = dateUtils2.getStringOrEmpty2(jsonObject, "endDate");
            this.daos.putValue("", 0, "OpportunityOldNotes", userId, endDate);
        } catch (JSONException e) {
            Utils.logErrorWithStack("ResponseDataSaver", "Exception when parsed the reposnse from MKU041", e);
        }
    }

    /**
     * Deletes notes, then saves updated ones, then stores the opportunity's OpportunityOldPins date.
     */
    public void saveOpportunityNoteChanges(String userId, String opportunityNum, String json) {
        // Within one response, deletes run before updates. A note both deleted and updated
        // therefore ends up stored.
        SalesReporterTable salesReporterTable = this.daos.salesReporterTable;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray deletedNotes = new JSONArray();
            if (jsonObject.has("deletedpi_notes") && jsonObject.get("deletedpi_notes") != null) {
                deletedNotes = jsonObject.getJSONArray("deletedpi_notes");
            }
            boolean isAnyChanged = false;
            for (int i = 0; i < deletedNotes.length(); i++) {
                JSONObject deletedNote = (JSONObject) deletedNotes.get(i);
                String pijNum = DateUtils2.instance.getStringOrEmpty2(deletedNote, "pij_num");
                String pinSeq = DateUtils2.instance.getStringOrEmpty2(deletedNote, "pin_seq");
                // Deletion is matched only on pij_num and pin_seq, so it is not limited to this
                // user's opportunities.
                if (salesReporterTable.database.delete("OpportunityNotes", "pij_num=? AND pin_seq=? ", new String[]{pijNum, pinSeq}) != 0) {
                    isAnyChanged = true;
                }
            }
            JSONArray updatedNotes = new JSONArray();
            if (jsonObject.has("updatedpi_notes") && jsonObject.get("updatedpi_notes") != null) {
                updatedNotes = jsonObject.getJSONArray("updatedpi_notes");
            }
            OpportunityStore opportunityStore = this.daos.activityTable;
            for (int i2 = 0; i2 < updatedNotes.length(); i2++) {
                JSONObject updatedNote = (JSONObject) updatedNotes.get(i2);
                String pijNum = DateUtils2.instance.getStringOrEmpty2(updatedNote, "pij_num");
                long findIdByPijNum = opportunityStore.findIdByPijNum(userId, pijNum);
                // Each updated note is linked to the local row of the opportunity named in the
                // note itself, not to the opportunityNum argument.
                if (salesReporterTable.upsertNote(OpportunityPin.fromJson(findIdByPijNum, updatedNote))) {
                    isAnyChanged = true;
                }
            }
            // The date is stored even when no note changed.
            String endDate = DateUtils2.instance.getStringOrEmpty2(jsonObject, "endDate");
            // The date is scoped by opportunity number. It is skipped when any earlier parse
            // throws, since the catch below only logs.
            this.daos.putValue("", 0, "OpportunityOldPins", opportunityNum, endDate);
            if (isAnyChanged) {
                Utils.notifyContentChanged(this.context, OpportunityNotesContract.contentUri);
            }
        } catch (JSONException e) {
            Utils.logErrorWithStack("ResponseDataSaver", "Exception when parsed the reposnse from MKU037", e);
        }
    }

    /**
     * Project statuses and sub-statuses are each upserted and then deleted, in four passes over
     * optional arrays. Absent or null arrays become empty. Each upsert updates by code and inserts
     * only when no row matched, using conflict mode 4 (ignore). Nothing runs in a transaction, and
     * no notification is posted.
     */
    public void saveProjectStatuses(String json) {
        try {
            BaseDao projectStatusLookup = this.daos.projectStatusTable;
            JSONObject jsonObject = new JSONObject(json);
            JSONArray updatedStatuses = new JSONArray();
            if (jsonObject.has("updatedStatus")) {
                if (!jsonObject.isNull("updatedStatus")) {
                    updatedStatuses = jsonObject.getJSONArray("updatedStatus");
                }
            }
            for (int i = 0; i < updatedStatuses.length(); i++) {
                JSONObject status = updatedStatuses.getJSONObject(i);
                String code = DateUtils2.instance.getStringOrEmpty2(status, "code");
                String desc = DateUtils2.instance.getStringOrEmpty2(status, "desc");
                boolean userAllowed = status.optBoolean("userAllowed");
                boolean dormant = status.optBoolean("crt_dormant");
                ContentValues contentValues = new ContentValues();
                contentValues.put("code", code);
                contentValues.put("desc", desc);
                contentValues.put("userAllowed", Boolean.valueOf(userAllowed));
                contentValues.put("dormant", Boolean.valueOf(dormant));
                if (projectStatusLookup.database.update("ProjectStatuses", contentValues, "code=?", new String[]{code}) <= 0) {
                    projectStatusLookup.database.insertWithOnConflict("ProjectStatuses", null, contentValues, 4);
                }
            }
            JSONArray deletedStatuses = new JSONArray();
            if (jsonObject.has("deletedStatus")) {
                if (!jsonObject.isNull("deletedStatus")) {
                    deletedStatuses = jsonObject.getJSONArray("deletedStatus");
                }
            }
            for (int i2 = 0; i2 < deletedStatuses.length(); i2++) {
                JSONObject deletedStatus = deletedStatuses.getJSONObject(i2);
                // Deleted entries without a non-null code are skipped.
                if (deletedStatus.has("code") && !deletedStatus.isNull("code")) {
                    String code = deletedStatus.getString("code");
                    projectStatusLookup.database.delete("ProjectStatuses", "code=?", new String[]{code});
                }
            }
            JSONArray updatedSubStatuses = new JSONArray();
            if (jsonObject.has("updatedSubStatus")) {
                if (!jsonObject.isNull("updatedSubStatus")) {
                    updatedSubStatuses = jsonObject.getJSONArray("updatedSubStatus");
                }
            }
            for (int i3 = 0; i3 < updatedSubStatuses.length(); i3++) {
                JSONObject subStatus = updatedSubStatuses.getJSONObject(i3);
                String code = DateUtils2.instance.getStringOrEmpty2(subStatus, "code");
                String desc = DateUtils2.instance.getStringOrEmpty2(subStatus, "desc");
                String winProbability = DateUtils2.instance.getStringOrEmpty2(subStatus, "def_win_prob");
                String statusCode = DateUtils2.instance.getStringOrEmpty2(subStatus, "status");
                boolean closeDateToToday = subStatus.optBoolean("defaultCloseDateToToday");
                boolean dormant = subStatus.optBoolean("dormant");
                // A missing stageSequence is stored as -1, not 0.
                long stageSequence = subStatus.optLong("stageSequence", -1);
                String stageQualifier = DateUtils2.instance.getStringOrEmpty2(subStatus, "stageQualifier");
                ContentValues contentValues = new ContentValues();
                contentValues.put("code", code);
                // The sub-status description is stored in the sub_desc column, unlike desc for
                // statuses.
                contentValues.put("sub_desc", desc);
                contentValues.put("def_win_prob", winProbability);
                contentValues.put("status", statusCode);
                contentValues.put("defaultCloseDateToToday", Boolean.valueOf(closeDateToToday));
                contentValues.put("dormant", Boolean.valueOf(dormant));
                contentValues.put("stageSequence", Long.valueOf(stageSequence));
                contentValues.put("stageQualifier", stageQualifier);
                if (projectStatusLookup.database.update("ProjectSubStatuses", contentValues, "code=?", new String[]{code}) <= 0) {
                    projectStatusLookup.database.insertWithOnConflict("ProjectSubStatuses", null, contentValues, 4);
                }
            }
            JSONArray deletedSubStatuses = new JSONArray();
            if (jsonObject.has("deletedSubStatus")) {
                if (!jsonObject.isNull("deletedSubStatus")) {
                    deletedSubStatuses = jsonObject.getJSONArray("deletedSubStatus");
                }
            }
            for (int i4 = 0; i4 < deletedSubStatuses.length(); i4++) {
                JSONObject deletedSubStatus = deletedSubStatuses.getJSONObject(i4);
                if (deletedSubStatus.has("code") && !deletedSubStatus.isNull("code")) {
                    String code = deletedSubStatus.getString("code");
                    projectStatusLookup.database.delete("ProjectSubStatuses", "code=?", new String[]{code});
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sales reporters are upserted and deleted by ppo_seq through the projectStatusTable DAO's
     * database. The su-userid value from the server is stored in the userId column; it is not the
     * sync user passed to other methods.
     */
    public void saveSalesReporters(String json) {
        try {
            BaseDao salesRepTable = this.daos.projectStatusTable;
            JSONObject jsonObject = new JSONObject(json);
            JSONArray updatedSalesReps = new JSONArray();
            if (jsonObject.has("updatedSalesRep")) {
                if (!jsonObject.isNull("updatedSalesRep")) {
                    updatedSalesReps = jsonObject.getJSONArray("updatedSalesRep");
                }
            }
            for (int i = 0; i < updatedSalesReps.length(); i++) {
                JSONObject salesRep = updatedSalesReps.getJSONObject(i);
                String ppoSeq = DateUtils2.instance.getStringOrEmpty2(salesRep, "ppo_seq");
                String searchName = DateUtils2.instance.getStringOrEmpty2(salesRep, "ppo_search_name");
                String imageUrl = DateUtils2.instance.getStringOrEmpty2(salesRep, "imageUrl");
                String repUserId = DateUtils2.instance.getStringOrEmpty2(salesRep, "su-userid");
                ContentValues contentValues = new ContentValues();
                contentValues.put("ppo_seq", ppoSeq);
                contentValues.put("ppo_search_name", searchName);
                contentValues.put("imageUrl", imageUrl);
                contentValues.put("userId", repUserId);
                // An update that touches no row falls back to an insert with conflict mode 4
                // (ignore).
                if (salesRepTable.database.update("SalesReporters", contentValues, "ppo_seq=?", new String[]{ppoSeq}) <= 0) {
                    salesRepTable.database.insertWithOnConflict("SalesReporters", null, contentValues, 4);
                }
            }
            JSONArray deletedSalesReps = new JSONArray();
            if (jsonObject.has("deletedSalesRep")) {
                if (!jsonObject.isNull("deletedSalesRep")) {
                    deletedSalesReps = jsonObject.getJSONArray("deletedSalesRep");
                }
            }
            for (int i2 = 0; i2 < deletedSalesReps.length(); i2++) {
                JSONObject deletedSalesRep = deletedSalesReps.getJSONObject(i2);
                if (deletedSalesRep.has("ppo_seq") && !deletedSalesRep.isNull("ppo_seq")) {
                    String ppoSeq = deletedSalesRep.getString("ppo_seq");
                    salesRepTable.database.delete("SalesReporters", "ppo_seq=?", new String[]{ppoSeq});
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Four levels of work groups are synced, each keyed by one more code than the level above it:
     * mkg; mkg and msg; then mk2; then mk3. Updates go through WorkGroupTable.upsert. Deletions
     * depend on isFiltered: when true, only the filtered flag is cleared and the rows stay; when
     * false, the rows are deleted. isFiltered is also passed to each model constructor.
     */
    public final void saveWorkGroups(String json, boolean isFiltered) {
        try {
            WorkGroupTable workGroupTable = this.daos.officeTypeTable;
            JSONObject jsonObject = new JSONObject(json);
            JSONArray updatedWorkGroups = new JSONArray();
            if (jsonObject.has("updatedWorkGroups")) {
                if (!jsonObject.isNull("updatedWorkGroups")) {
                    updatedWorkGroups = jsonObject.getJSONArray("updatedWorkGroups");
                }
            }
            for (int i = 0; i < updatedWorkGroups.length(); i++) {
                JSONObject workGroupJson = updatedWorkGroups.getJSONObject(i);
                WorkGroup workGroup = new WorkGroup(workGroupJson, isFiltered);
                ContentValues values = workGroup.toContentValues();
                // Upsert matches on the work group code alone.
                workGroupTable.upsert("WorkGroups", "mkg_code=?", new String[]{workGroup.code}, values);
            }
            JSONArray deletedWorkGroups = new JSONArray();
            if (jsonObject.has("deletedWorkGroups")) {
                if (!jsonObject.isNull("deletedWorkGroups")) {
                    deletedWorkGroups = jsonObject.getJSONArray("deletedWorkGroups");
                }
            }
            for (int i2 = 0; i2 < deletedWorkGroups.length(); i2++) {
                JSONObject deletedWorkGroup = deletedWorkGroups.getJSONObject(i2);
                if (deletedWorkGroup.has("mkg_code") && !deletedWorkGroup.isNull("mkg_code")) {
                    String code = deletedWorkGroup.getString("mkg_code");
                    // In filtered mode a deleted group keeps its row and only loses the filtered
                    // flag.
                    if (isFiltered) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("filtered", Boolean.FALSE);
                        workGroupTable.database.update("WorkGroups", contentValues, "mkg_code=?", new String[]{code});
                    } else {
                        workGroupTable.database.delete("WorkGroups", "mkg_code=?", new String[]{code});
                    }
                }
            }
            JSONArray updatedSubGroups = new JSONArray();
            if (jsonObject.has("updatedSubGroups")) {
                if (!jsonObject.isNull("updatedSubGroups")) {
                    updatedSubGroups = jsonObject.getJSONArray("updatedSubGroups");
                }
            }
            for (int i3 = 0; i3 < updatedSubGroups.length(); i3++) {
                JSONObject subGroupJson = updatedSubGroups.getJSONObject(i3);
                SubWorkGroup subWorkGroup = new SubWorkGroup(subGroupJson, isFiltered);
                ContentValues values = subWorkGroup.toContentValues();
                workGroupTable.upsert("SubWorkGroups", "mkg_code=? AND msg_code=?", new String[]{subWorkGroup.code, subWorkGroup.msgCode}, values);
            }
            JSONArray deletedSubGroups = new JSONArray();
            if (jsonObject.has("deletedSubGroups")) {
                if (!jsonObject.isNull("deletedSubGroups")) {
                    deletedSubGroups = jsonObject.getJSONArray("deletedSubGroups");
                }
            }
            for (int i4 = 0; i4 < deletedSubGroups.length(); i4++) {
                JSONObject subGroupJson = deletedSubGroups.getJSONObject(i4);
                // Deleted sub-groups are parsed through the full model class only to read their
                // key codes.
                SubWorkGroup subWorkGroup2 = new SubWorkGroup(subGroupJson, isFiltered);
                if (isFiltered) {
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("filtered", Boolean.FALSE);
                    workGroupTable.database.update("SubWorkGroups", contentValues2, "mkg_code=? AND msg_code=?", new String[]{subWorkGroup2.code, subWorkGroup2.msgCode});
                } else {
                    workGroupTable.database.delete("SubWorkGroups", "mkg_code=? AND msg_code=?", new String[]{subWorkGroup2.code, subWorkGroup2.msgCode});
                }
            }
            JSONArray updatedSubGroups2 = new JSONArray();
            if (jsonObject.has("updatedSubGroup2")) {
                if (!jsonObject.isNull("updatedSubGroup2")) {
                    updatedSubGroups2 = jsonObject.getJSONArray("updatedSubGroup2");
                }
            }
            for (int i5 = 0; i5 < updatedSubGroups2.length(); i5++) {
                JSONObject subGroupJson = updatedSubGroups2.getJSONObject(i5);
                SubWorkGroup2 subWorkGroup22 = new SubWorkGroup2(subGroupJson, isFiltered);
                ContentValues values = subWorkGroup22.toContentValues();
                // The key needs all three codes, so sub-groups with equal codes under different
                // parents stay separate rows.
                workGroupTable.upsert("SubWorkGroups2", "mkg_code=? AND msg_code=? AND mk2_code=?", new String[]{subWorkGroup22.code, subWorkGroup22.msgCode, subWorkGroup22.mk2Code}, values);
            }
            JSONArray deletedSubGroups2 = new JSONArray();
            if (jsonObject.has("deletedSubGroup2")) {
                if (!jsonObject.isNull("deletedSubGroup2")) {
                    deletedSubGroups2 = jsonObject.getJSONArray("deletedSubGroup2");
                }
            }
            for (int i6 = 0; i6 < deletedSubGroups2.length(); i6++) {
                JSONObject subGroupJson = deletedSubGroups2.getJSONObject(i6);
                SubWorkGroup2 subWorkGroup23 = new SubWorkGroup2(subGroupJson, isFiltered);
                if (isFiltered) {
                    ContentValues contentValues3 = new ContentValues();
                    contentValues3.put("filtered", Boolean.FALSE);
                    workGroupTable.database.update("SubWorkGroups2", contentValues3, "mkg_code=? AND msg_code=? AND mk2_code=?", new String[]{subWorkGroup23.code, subWorkGroup23.msgCode, subWorkGroup23.mk2Code});
                } else {
                    workGroupTable.database.delete("SubWorkGroups2", "mkg_code=? AND msg_code=? AND mk2_code=?", new String[]{subWorkGroup23.code, subWorkGroup23.msgCode, subWorkGroup23.mk2Code});
                }
            }
            JSONArray updatedSubGroups3 = new JSONArray();
            if (jsonObject.has("updatedSubGroup3")) {
                if (!jsonObject.isNull("updatedSubGroup3")) {
                    updatedSubGroups3 = jsonObject.getJSONArray("updatedSubGroup3");
                }
            }
            for (int i7 = 0; i7 < updatedSubGroups3.length(); i7++) {
                JSONObject subGroupJson = updatedSubGroups3.getJSONObject(i7);
                SubWorkGroup3 subWorkGroup3 = new SubWorkGroup3(subGroupJson, isFiltered);
                ContentValues values = subWorkGroup3.toContentValues();
                // The deepest level is keyed by all four codes.
                workGroupTable.upsert("SubWorkGroups3", "mkg_code=? AND msg_code=? AND mk2_code=? AND mk3_code=?", new String[]{subWorkGroup3.code, subWorkGroup3.msgCode, subWorkGroup3.mk2Code, subWorkGroup3.mk3Code}, values);
            }
            JSONArray deletedSubGroups3 = new JSONArray();
            if (jsonObject.has("deletedSubGroup3")) {
                if (!jsonObject.isNull("deletedSubGroup3")) {
                    deletedSubGroups3 = jsonObject.getJSONArray("deletedSubGroup3");
                }
            }
            for (int i8 = 0; i8 < deletedSubGroups3.length(); i8++) {
                JSONObject subGroupJson = deletedSubGroups3.getJSONObject(i8);
                SubWorkGroup3 subWorkGroup32 = new SubWorkGroup3(subGroupJson, isFiltered);
                if (isFiltered) {
                    ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("filtered", Boolean.FALSE);
                    workGroupTable.database.update("SubWorkGroups3", contentValues4, "mkg_code=? AND msg_code=? AND mk2_code=? AND mk3_code=?", new String[]{subWorkGroup32.code, subWorkGroup32.msgCode, subWorkGroup32.mk2Code, subWorkGroup32.mk3Code});
                } else {
                    workGroupTable.database.delete("SubWorkGroups3", "mkg_code=? AND msg_code=? AND mk2_code=? AND mk3_code=?", new String[]{subWorkGroup32.code, subWorkGroup32.msgCode, subWorkGroup32.mk2Code, subWorkGroup32.mk3Code});
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it in the caller's signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased at run time, so the cast checks nothing and the original exception
        // object is thrown unchanged. The declared RuntimeException is never returned.
        throw (T) thrown;
    }
}
