/*
 * Keeps the local SQLite Opportunities table for each user: it creates and drops the table, reads
 * rows joined with lookup tables, and writes opportunities through save. save first turns the
 * contact, company and office references into local row ids through repositories from the
 * inherited registry. It then picks an update or an insert by whether the opportunity is already
 * saved and whether it has a pij number, and reports most writes to the change notifier. The
 * listener callbacks rewrite copied names and reference columns in rows that point at a changed
 * office, company or contact. All reads and writes use the inherited database handle, which create
 * and drop reassign.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.communication.BaseDao;
import app.communication.DatabaseTable;
import app.crm.sync.response.OpportunitiesContract;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.Office;
import com.braletix.mobile.crm.model.Opportunity;

public class OpportunityStore extends BaseDao implements OfficeChangeListener, DatabaseTable {
	public final Context context;

	public OpportunityStore(Context context) {
		super(OfficeChangeListener.class, true);
		this.context = context;
	}

	/**
	 * Left outer joins bring in the status and sub-status rows by code, so an opportunity whose
	 * pty_type or pst_type has no match is still returned, with null lookup columns. The caller
	 * supplies the where clause, its arguments and the order.
	 */
	public Cursor queryOpportunities(String selection, String[] selectionArgs, String orderBy) {
		return database.query("Opportunities LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type " +
				"LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type", OpportunitiesContract.projection, selection, selectionArgs,
				null, null, orderBy);
	}

	public Opportunity getOpportunity(Long rowId) {
		Cursor cursor = null;
		try {
			// Left outer joins keep the opportunity even when a lookup row is missing. Each work
			// group level matches a longer key prefix, so SubWorkGroups3 fills in only when all
			// four codes match.
			cursor = database.query("Opportunities " +
							"LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Opportunities.mkg_code " +
							"LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Opportunities.mkg_code AND SubWorkGroups.msg_code=Opportunities.msg_code " +
							"LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Opportunities.mkg_code AND SubWorkGroups2.msg_code=Opportunities.msg_code AND SubWorkGroups2.mk2_code=Opportunities.mk2_group " +
							"LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Opportunities.mkg_code AND SubWorkGroups3.msg_code=Opportunities.msg_code AND SubWorkGroups3.mk2_code=Opportunities.mk2_group AND SubWorkGroups3.mk3_code=Opportunities.mk3_group " +
							"LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type " +
							"LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type " +
							"LEFT OUTER JOIN MarketSectors ON MarketSectors.code=Opportunities.pij_marketSector " +
							"LEFT OUTER JOIN WinProbabilities ON WinProbabilities.code=Opportunities.pij_winprob " +
							"LEFT OUTER JOIN ProjectOrigins ON ProjectOrigins.code=Opportunities.por_type"
					, OpportunitiesContract.allProjection, "Opportunities._id = ?", new String[]{String.valueOf(rowId)}, null, null, null);
			// Only the first row is read, since _id is the primary key and at most one row can
			// match. The method returns null when no row has this id.
			if (cursor.moveToNext()) {
				return new Opportunity(cursor);
			}
		} finally {
			// Reached on every exit, including the return inside the try, so the cursor is handed
			// back even after a match.
			closeCursor(cursor);
		}
		return null;
	}

	public long findIdByPijNum(String userId, String pijNum) {
		Cursor cursor = null;
		try {
			cursor = queryOpportunities("userId=?  AND pij_num=?", new String[]{userId, pijNum}, null);
			if (cursor.moveToNext()) {
				return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
			}
		} finally {
			closeCursor(cursor);
		}
		// -1 means this user has no row with this pij number. save passes the result straight to
		// the notifier without checking for it.
		return -1;
	}

	public String getPijNum(Long rowId) {
		Cursor cursor = null;
		try {
			cursor = queryOpportunities("Opportunities._id = ?", new String[]{String.valueOf(rowId)}, null);
			if (cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("pij_num"));
			}
		} finally {
			closeCursor(cursor);
		}
		// An empty string, not null, comes back for an unknown id, so a missing row looks the same
		// as a row whose pij_num holds the column default.
		return "";
	}

	// Returns the new row id after an insert, -1 when an existing row was updated, -2 when nothing was written.
	public long save(String userId, Opportunity opportunity) {
		// A reference of 0 means none, which matches the column defaults. In that case the lookup
		// is skipped and the opportunity keeps its existing local id.
		long ppcseq = opportunity.ppcSeq;
		long cimIntRef = opportunity.cimIntRef;
		long cioIntRef = opportunity.cioIntRef;
		if(ppcseq != 0) {
			// When no contact has this sequence number for the user, contactId keeps the value the
			// opportunity already had.
			Contact contact = registry.resolve(ContactRepository.class).getBySeq(userId, ppcseq);
			if(contact != null)
				opportunity.contactId = contact.id;
		}
		if(cimIntRef != 0) {
			// A found company also supplies its logo, which overwrites clientLogo.
			Company company = registry.resolve(CompanyRepository.class).findCompany(userId, cimIntRef);
			if(company != null) {
				opportunity.companyId = company.id;
				opportunity.clientLogo = company.logo;
			}
		}
		// The office lookup needs a local company id, so it runs only when companyId is not -1,
		// whether that id came from the lookup above or was already on the opportunity.
		if(opportunity.companyId != -1 && cioIntRef != 0) {
			Office office = registry.resolve(OfficeLinkDao.class).findOffice(opportunity.companyId, cioIntRef);
			if(office != null)
				opportunity.officeId = office.rowId;
		}

		ContentValues values = new ContentValues();
		// _id is written only for an existing local row; otherwise it is left out and the insert
		// gets a new AUTOINCREMENT id.
		if (opportunity.rowId != -1) {
			values.put(BaseColumns._ID, opportunity.rowId);
		}
		values.put("uuid", opportunity.externalRef);
		values.put("pij_num", opportunity.pijNum);
		values.put("pij_name", opportunity.pijName);
		values.put("pij_dispno", opportunity.pijDispNo);
		values.put("clientName", opportunity.clientName);
		values.put("clientLogo", opportunity.clientLogo);
		values.put("cim_intref", opportunity.cimIntRef);
		values.put("companyId", opportunity.companyId);
		values.put("officeId", opportunity.officeId);
		values.put("contactId", opportunity.contactId);
		values.put("clientOfficeName", opportunity.clientOfficeName);
		values.put("cio_intref", opportunity.cioIntRef);
		values.put("clientContactName", opportunity.clientContactName);
		values.put("ppc_seq", opportunity.ppcSeq);
		values.put("pij_desc__1", opportunity.pijDesc);
		values.put("pty_type", opportunity.ptyType);
		values.put("pst_type", opportunity.pstType);
		values.put("pij_winprob", opportunity.pijWinProb);
		values.put("por_type", opportunity.porType);
		values.put("pij_marketSector", opportunity.pijMarketSector);
		values.put("pij_value", opportunity.pijValue);
		values.put("pij_tend_value", opportunity.pijTendValue);
		values.put("pij_sdate", opportunity.startDate);
		values.put("pij_edate", opportunity.endDate);
		values.put("pij_biddue", opportunity.bidDueDate);
		values.put("nextActionDate", opportunity.nextActionDate);
		values.put("estimatedCloseDate", opportunity.estimatedCloseDate);
		values.put("closeDate", opportunity.closeDate);
		values.put("daysOpen", opportunity.daysOpen);
		values.put("mkg_code", opportunity.mkgCode);
		values.put("msg_code", opportunity.msgCode);
		values.put("mk2_group", opportunity.mk2Code);
		values.put("mk3_group", opportunity.mk3Code);
		values.put("pij_leadno", opportunity.leadNo);
		values.put("pij_tenderno", opportunity.tenderNo);
		values.put("pij_contractno", opportunity.contractNo);
		values.put("SalesRepName", opportunity.salesRepName);
		values.put("ppo_seq", opportunity.ppoSeq);
		// is_my is written only when true, so an update from a record with isMy false leaves the
		// stored flag as it is, while an insert takes the column default 0.
		if (opportunity.isMy) {
			values.put("is_my", opportunity.isMy);
		}
		values.put("internal_status", getInternalStatus(opportunity));
		values.put("applyFieldSecurity", opportunity.applyFieldSecurity);
		values.put("userId", userId);

		OpportunityChangeNotifier notifier = registry.resolve(OpportunityChangeNotifier.class);
		// Unsaved with a pij number: the row is matched first by uuid and then by user and pij
		// number, and a new row is inserted only when neither update changed a row. A record
		// received again therefore updates its row and does not create a duplicate.
		if (!opportunity.isSaved() && opportunity.hasPijNum()) {
			int updatedRows = 0;
			// The uuid match is tried only for a non-empty externalRef; otherwise the pij number
			// match alone decides.
			if (!TextUtils.isEmpty(opportunity.externalRef))
				updatedRows = database.update("Opportunities", values, "Opportunities.userId=? AND Opportunities.uuid=?", new String[]{userId, opportunity.externalRef});

			if (updatedRows == 0)
				updatedRows = database.update("Opportunities", values, "Opportunities.userId = ? AND Opportunities.pij_num = ?", new String[]{userId, opportunity.pijNum});

			if (updatedRows > 0) {
				// The row id is looked up again because update returns only a count.
				notifier.updateOpportunityName(findIdByPijNum(userId, opportunity.pijNum), opportunity.pijName);
				return -1L;
			} else {
				// CONFLICT_REPLACE deletes a row that collides on _id before inserting, so an _id
				// carried in values replaces that row rather than failing.
				long id = database.insertWithOnConflict("Opportunities", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				if (id != -1) {
					notifier.updateOpportunityForPij(id, userId, opportunity.pijNum, opportunity.pijName);
					return id;
				}
			}
		} else if (!opportunity.isSaved() && !opportunity.hasPijNum()) {
			// Unsaved without a pij number: the opportunity is inserted and the notifier is not
			// called.
			long id = database.insertWithOnConflict("Opportunities", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (id != -1)
				return id;
		} else if (opportunity.isSaved() && !opportunity.hasPijNum()) {
			// Saved rows are matched by local _id. Without a pij number the notifier receives only
			// the name.
			int updatedRows = database.update("Opportunities", values, "Opportunities._id = ?", new String[]{String.valueOf(opportunity.rowId)});
			if (updatedRows > 0) {
				notifier.updateOpportunityName(opportunity.rowId, opportunity.pijName);
				return -1L;
			}
		} else if (opportunity.isSaved() && opportunity.hasPijNum()) {
			int updatedRows = database.update("Opportunities", values, "Opportunities._id = ?", new String[]{String.valueOf(opportunity.rowId)});
			if (updatedRows > 0) {
				// With a pij number the notifier also receives it, since the number may have
				// changed on this row.
				notifier.updateOpportunityDetails(opportunity.rowId, opportunity.pijNum, opportunity.pijName);
				return -1L;
			}
		}
		// -2 results when an insert returned -1 or an update changed no rows, for example a saved
		// opportunity whose _id no longer exists.
		return -2L;
	}

	/**
	 * Packs the two flags into one code: open only gives 1, closed only gives 2, both give 3 and
	 * neither gives 0.
	 */
	private int getInternalStatus(Opportunity opportunity) {
		if (opportunity.isOpenStatus) {
			if (opportunity.isClosedStatus) {
				return 3;
			}
			return 1;
		}
		if (opportunity.isClosedStatus) {
			return 2;
		}
		return 0;
	}

	/**
	 * Sets the code back to 1, the value getInternalStatus gives for open only; an unknown id
	 * changes nothing.
	 */
	public void resetInternalStatus(long rowId) {
		ContentValues values = new ContentValues();
		values.put("internal_status", 1);
		database.update("Opportunities", values, "Opportunities._id = ?", new String[]{String.valueOf(rowId)});
	}

	@Override
	public void onOfficeAdded(String userId, long cioIntref, long rowId, String name) {
		ContentValues values = new ContentValues();
		values.put("cio_intref", cioIntref);
		values.put("clientOfficeName", name);
		database.update("Opportunities", values, "Opportunities.userId=? AND Opportunities.officeId=?", new String[]{userId, String.valueOf(rowId)});
	}

	@Override
	public void onCompanyRenamed(long id, String name) {
		ContentValues values = new ContentValues();
		values.put("clientContactName", name);
		database.update("Opportunities", values, "Opportunities.contactId=?", new String[]{String.valueOf(id)});
	}

	@Override
	public void drop(SQLiteDatabase database) {
		// Later calls on this store use the handle passed in here.
		this.database = database;
		database.execSQL("DROP TABLE IF EXISTS Opportunities");
	}

	@Override
	public void onOfficeKnownAsChanged(long officeId, long userContactId, String name) {
		ContentValues values = new ContentValues();
		values.put("ppc_seq", userContactId);
		values.put("clientContactName", name);
		database.update("Opportunities", values, "Opportunities.contactId=?", new String[]{String.valueOf(officeId)});
	}

	@Override
	public void onOfficeRemoved(String userId, long intRef, long id) {
		ContentValues values = new ContentValues();
		values.put("companyId", id);
		database.update("Opportunities", values, "Opportunities.userId=? AND Opportunities.cim_intref=?",
				new String[]{userId, String.valueOf(intRef)});
	}

	@Override
	public void onOfficeUpdated(long contactId, String userId, long contactSeq, String contactName) {
		ContentValues values = new ContentValues();
		values.put("contactId", contactId);
		values.put("clientContactName", contactName);
		database.update("Opportunities", values, "userId=? AND ppc_seq=?", new String[]{userId, String.valueOf(contactSeq)});
	}

	@Override
	public int deleteRows(int scope) {
		switch (scope) {
			case 3:
				return database.delete("Opportunities", "1", null);
			case 2:
				return database.delete("Opportunities", "is_my=0", null);
		}
		return 0;
	}

	@Override
	public void create(SQLiteDatabase database) {
		// Later calls on this store use the handle passed in here.
		this.database = database;
		// Text columns default to '' with NOCASE collation, so the equality matches on userId,
		// pij_num and uuid ignore case. The id columns default to -1, the same unlinked value that
		// save tests for companyId.
		database.execSQL("CREATE TABLE IF NOT EXISTS Opportunities ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uuid TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "companyId INTEGER NOT NULL DEFAULT -1,"
				+ "contactId INTEGER NOT NULL DEFAULT -1,"
				+ "officeId INTEGER NOT NULL DEFAULT -1,"
				+ "userId TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_num TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_name TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_dispno TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "clientName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "clientLogo TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "cim_intref INTEGER NOT NULL DEFAULT 0,"
				+ "clientOfficeName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "cio_intref INTEGER NOT NULL DEFAULT 0,"
				+ "clientContactName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "ppc_seq INTEGER NOT NULL DEFAULT 0,"
				+ "pij_desc__1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pty_type TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pst_type TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_winprob TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "por_type TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_marketSector TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_value REAL, pij_tend_value REAL, pij_sdate INTEGER DEFAULT NULL,"
				+ "pij_edate INTEGER DEFAULT NULL,"
				+ "pij_biddue INTEGER DEFAULT NULL,"
				+ "nextActionDate INTEGER DEFAULT NULL,"
				+ "estimatedCloseDate INTEGER DEFAULT NULL,"
				+ "closeDate INTEGER DEFAULT NULL,"
				+ "daysOpen INTEGER DEFAULT 0,"
				+ "mkg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "msg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "mk2_group TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "mk3_group TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_leadno TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_tenderno TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "pij_contractno TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "SalesRepName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "ppo_seq TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "is_my INTEGER DEFAULT 0 , internal_status INTEGER NOT NULL DEFAULT 0, applyFieldSecurity INTEGER NOT NULL DEFAULT 0"
				+ " );");

		// These indexes serve the is_my delete, the lookups by user and pij number, and the uuid
		// match in save.
		database.execSQL("CREATE INDEX IF NOT EXISTS myDataIndex ON Opportunities (is_my);");
		database.execSQL("CREATE INDEX IF NOT EXISTS userIdPijNumIndex ON Opportunities (userId,pij_num);");
		database.execSQL("CREATE INDEX IF NOT EXISTS uuidIndex ON Opportunities (uuid);");
	}
}
