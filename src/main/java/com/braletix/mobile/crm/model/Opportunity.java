/*
 * Holds one sales opportunity as a mutable record of public fields, with four ways to build it:
 * from explicit values, from the current row of a Cursor, as a blank unsaved record with a fresh
 * external reference, or rebuilt from a Parcel. The Cursor constructor and the nested Factory turn
 * query rows into objects. writeToParcel and the Parcel constructor carry the record between
 * Android components and must keep one shared field order. toJson builds an insert-or-update
 * payload, and isValidForType checks that the reference numbers a given type needs are present.
 * Nullable Long dates mean "unset" and are shown or sent as empty strings.
 */
package com.braletix.mobile.crm.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.formatting.DateUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class Opportunity implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild an Opportunity written by writeToParcel, and
     * newArray when it needs a typed array for a parcelled list.
     */
    public static final Parcelable.Creator<Opportunity> CREATOR = new Creator() {
        public Opportunity createFromParcel(Parcel in) {
            return new Opportunity(in);
        }

        public Opportunity[] newArray(int size) {
            return new Opportunity[size];
        }
    };
    /**
     * Local database id; -1 marks a record that has not been stored yet, which is what isSaved
     * tests.
     */
    public long rowId;
    /**
     * Comes from the "uuid" column when loaded and is generated fresh for a blank record; toJson
     * always sends it as "externalRef".
     */
    public String externalRef;
    public String clientName;
    public String clientLogo;
    public String clientOfficeName;
    public String clientContactName;
    public String desc;
    public String subDesc;
    public String pijName;
    public String pijNum;
    public String mkgDesc;
    public String mkgCode;
    public String msgDesc;
    public String msgCode;
    public String mk2Desc;
    public String mk2Code;
    public String mk3Desc;
    public String mk3Code;
    /**
     * Read from the integer column is_my as any nonzero value meaning true; blank records start
     * with it set to true.
     */
    public boolean isMy;
    public String projectOriginDesc;
    public String porType;
    public String contractNo;
    public String ptyType;
    public String leadNo;
    public String pstType;
    /**
     * ppcSeq, cioIntRef and cimIntRef are the numeric client links; 0 means no link, and toJson
     * leaves a key out while its value is 0.
     */
    public long ppcSeq;
    public long cioIntRef;
    public long cimIntRef;
    public String marketSectorDesc;
    public String pijMarketSector;
    /**
     * Both amounts are compared with Double.compare in equals, so NaN equals NaN but 0.0 and -0.0
     * differ.
     */
    public double pijValue;
    public double pijTendValue;
    public int daysOpen;

    public String ppoSeq;
    /**
     * Dates are boxed so that null can mean "not set"; the format methods turn null into an empty
     * string and toJson sends "" for it.
     */
    public Long bidDueDate;
    public Long startDate;
    public Long endDate;
    public String winProbDesc;
    public String pijWinProb;
    public String pijDispNo;
    public Long closeDate;
    public Long nextActionDate;
    public String salesRepName;
    public Long estimatedCloseDate;
    public String tenderNo;
    /**
     * Local ids of the linked company, office and contact; -1 means none, as set by reset and the
     * explicit-value constructor.
     */
    public long companyId;
    public long officeId;
    public long contactId;
    public String pijDesc;
    /**
     * Read from the database and carried through a Parcel, but left out of equals, hashCode and
     * toJson.
     */
    public boolean applyFieldSecurity;
    /**
     * Derived from internal_status when loaded from a Cursor; both flags may be true at once.
     */
    public boolean isOpenStatus;
    public boolean isClosedStatus;

    /**
     * Builds a record from explicit values, widening the int client links to long. Local company,
     * office and contact ids start at -1, the record counts as open and not closed, and every
     * description field starts null because only codes are passed in.
     */
    public Opportunity(long rowId, String externalRef, String pijNum, String pijName, String pijDispNo,
            String clientName, String clientLogo, int cimIntRef, String clientOfficeName, int cioIntRef,
            String clientContactName, int ppcSeq, String pijDesc, String ptyType, String pstType, String pijWinProb,
            String porType, String pijMarketSector, double pijValue, double pijTendValue, Long startDate,
            Long endDate, Long bidDueDate, Long nextActionDate, Long estimatedCloseDate, Long closeDate,
            int daysOpen, String mkgCode, String msgCode, String mk2Code, String mk3Code, String leadNo,
            String tenderNo, String contractNo, String salesRepName, String ppoSeq, boolean isMy,
            boolean applyFieldSecurity) {
        this.rowId = rowId;
        this.externalRef = externalRef;
        this.companyId = -1;
        this.officeId = -1;
        this.contactId = -1;
        this.isOpenStatus = true;
        this.isClosedStatus = false;
        this.pijNum = pijNum;
        this.pijName = pijName;
        this.pijDispNo = pijDispNo;
        this.clientName = clientName;
        this.clientLogo = clientLogo;
        this.cimIntRef = cimIntRef;
        this.clientOfficeName = clientOfficeName;
        this.cioIntRef = cioIntRef;
        this.clientContactName = clientContactName;
        this.ppcSeq = ppcSeq;
        this.pijDesc = pijDesc;
        this.ptyType = ptyType;
        this.pstType = pstType;
        this.pijWinProb = pijWinProb;
        this.porType = porType;
        this.pijMarketSector = pijMarketSector;
        this.pijValue = pijValue;
        this.pijTendValue = pijTendValue;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bidDueDate = bidDueDate;
        this.nextActionDate = nextActionDate;
        this.estimatedCloseDate = estimatedCloseDate;
        this.closeDate = closeDate;
        this.daysOpen = daysOpen;
        this.mkgCode = mkgCode;
        this.msgCode = msgCode;
        this.mk2Code = mk2Code;
        this.mk3Code = mk3Code;
        this.leadNo = leadNo;
        this.tenderNo = tenderNo;
        this.contractNo = contractNo;
        this.salesRepName = salesRepName;
        this.ppoSeq = ppoSeq;
        this.isMy = isMy;
        this.mkgDesc = null;
        this.msgDesc = null;
        this.mk2Desc = null;
        this.mk3Desc = null;
        this.desc = null;
        this.subDesc = null;
        this.winProbDesc = null;
        this.projectOriginDesc = null;
        this.marketSectorDesc = null;
        this.applyFieldSecurity = applyFieldSecurity;
    }

    /**
     * Reads the row the cursor is currently on without moving or closing it, so the caller must
     * position the cursor first. Column names here are the query's names and differ from some JSON
     * keys, e.g. mk2_group here versus mk2_code in toJson.
     */
    public Opportunity(Cursor cursor) {
        this.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        this.externalRef = cursor.getString(cursor.getColumnIndex("uuid"));
        this.companyId = cursor.getLong(cursor.getColumnIndex("companyId"));
        this.officeId = cursor.getLong(cursor.getColumnIndex("officeId"));
        this.contactId = cursor.getLong(cursor.getColumnIndex("contactId"));
        this.pijNum = cursor.getString(cursor.getColumnIndex("pij_num"));
        this.pijName = cursor.getString(cursor.getColumnIndex("pij_name"));
        this.pijDispNo = cursor.getString(cursor.getColumnIndex("pij_dispno"));
        this.clientName = cursor.getString(cursor.getColumnIndex("clientName"));
        this.clientLogo = cursor.getString(cursor.getColumnIndex("clientLogo"));
        this.cimIntRef = cursor.getLong(cursor.getColumnIndex("cim_intref"));
        this.clientOfficeName = cursor.getString(cursor.getColumnIndex("clientOfficeName"));
        this.cioIntRef = cursor.getLong(cursor.getColumnIndex("cio_intref"));
        this.clientContactName = cursor.getString(cursor.getColumnIndex("clientContactName"));
        this.ppcSeq = cursor.getLong(cursor.getColumnIndex("ppc_seq"));
        this.pijDesc = cursor.getString(cursor.getColumnIndex("pij_desc__1"));
        this.ptyType = cursor.getString(cursor.getColumnIndex("pty_type"));
        this.pstType = cursor.getString(cursor.getColumnIndex("pst_type"));
        this.pijWinProb = cursor.getString(cursor.getColumnIndex("pij_winprob"));
        this.porType = cursor.getString(cursor.getColumnIndex("por_type"));
        this.pijMarketSector = cursor.getString(cursor.getColumnIndex("pij_marketSector"));
        this.pijValue = cursor.getDouble(cursor.getColumnIndex("pij_value"));
        this.pijTendValue = cursor.getDouble(cursor.getColumnIndex("pij_tend_value"));
        // Each date column is checked with isNull first, because getLong on a NULL column gives 0,
        // which would turn "unset" into a real date.
        final int startDateColIndex = cursor.getColumnIndex("pij_sdate");
        this.startDate = cursor.isNull(startDateColIndex) ? null : cursor.getLong(startDateColIndex);
        final int endDateColIndex = cursor.getColumnIndex("pij_edate");
        this.endDate = cursor.isNull(endDateColIndex) ? null : cursor.getLong(endDateColIndex);
        final int bidDueDateColIndex = cursor.getColumnIndex("pij_biddue");
        this.bidDueDate = cursor.isNull(bidDueDateColIndex) ? null : cursor.getLong(bidDueDateColIndex);
        final int nextActionDateColIndex = cursor.getColumnIndex("nextActionDate");
        this.nextActionDate = cursor.isNull(nextActionDateColIndex) ? null : cursor.getLong(nextActionDateColIndex);
        final int estimatedCloseDateColIndex = cursor.getColumnIndex("estimatedCloseDate");
        this.estimatedCloseDate = cursor.isNull(estimatedCloseDateColIndex) ? null : cursor.getLong(estimatedCloseDateColIndex);
        final int closeDateColIndex = cursor.getColumnIndex("closeDate");
        this.closeDate = cursor.isNull(closeDateColIndex) ? null : cursor.getLong(closeDateColIndex);
        this.daysOpen = cursor.getInt(cursor.getColumnIndex("daysOpen"));
        this.mkgCode = cursor.getString(cursor.getColumnIndex("mkg_code"));
        this.msgCode = cursor.getString(cursor.getColumnIndex("msg_code"));
        this.mk2Code = cursor.getString(cursor.getColumnIndex("mk2_group"));
        this.mk3Code = cursor.getString(cursor.getColumnIndex("mk3_group"));
        this.leadNo = cursor.getString(cursor.getColumnIndex("pij_leadno"));
        this.tenderNo = cursor.getString(cursor.getColumnIndex("pij_tenderno"));
        this.contractNo = cursor.getString(cursor.getColumnIndex("pij_contractno"));
        this.salesRepName = cursor.getString(cursor.getColumnIndex("SalesRepName"));
        this.ppoSeq = cursor.getString(cursor.getColumnIndex("ppo_seq"));
        // Any nonzero stored value counts as true; for example 1 or -1 both give isMy = true.
        this.isMy = cursor.getInt(cursor.getColumnIndex("is_my")) != 0;
        // getColumnIndex returns -1 for a column the query did not select, so each description is
        // read only when its index is above zero and otherwise stays null; the same query can feed
        // this constructor with or without the joined descriptions.
        final int mkgDescColIndex = cursor.getColumnIndex("mkg_desc");
        this.mkgDesc = mkgDescColIndex > 0 ? cursor.getString(mkgDescColIndex) : null;
        final int msgDescColIndex = cursor.getColumnIndex("msg_desc");
        this.msgDesc = msgDescColIndex > 0 ? cursor.getString(msgDescColIndex) : null;
        final int mk2DescColIndex = cursor.getColumnIndex("mk2_desc");
        this.mk2Desc = mk2DescColIndex > 0 ? cursor.getString(mk2DescColIndex) : null;
        final int mk3DescColIndex = cursor.getColumnIndex("mk3_desc");
        this.mk3Desc = mk3DescColIndex > 0 ? cursor.getString(mk3DescColIndex) : null;
        final int descColIndex = cursor.getColumnIndex("desc");
        this.desc = descColIndex > 0 ? cursor.getString(descColIndex) : null;
        final int subDescColIndex = cursor.getColumnIndex("sub_desc");
        this.subDesc = subDescColIndex > 0 ? cursor.getString(subDescColIndex) : null;
        final int winProbDescColIndex = cursor.getColumnIndex("WinProbabilities_desc");
        this.winProbDesc = winProbDescColIndex > 0 ? cursor.getString(winProbDescColIndex) : null;
        final int projectOriginDescColIndex = cursor.getColumnIndex("ProjectOrigins_desc");
        this.projectOriginDesc = projectOriginDescColIndex > 0 ? cursor.getString(projectOriginDescColIndex) : null;
        final int marketSectorDescColIndex = cursor.getColumnIndex("MarketSectors_desc");
        this.marketSectorDesc = marketSectorDescColIndex > 0 ? cursor.getString(marketSectorDescColIndex) : null;

        // status 3 sets both flags
        final int internalStatus = cursor.getInt(cursor.getColumnIndex("internal_status"));
        // Value 1 gives open only, 2 gives closed only, and any other value, such as 0, leaves
        // both flags false.
        this.isOpenStatus = internalStatus == 3 || internalStatus == 1;
        this.isClosedStatus = internalStatus == 3 || internalStatus == 2;

        // Stored as an integer flag; any nonzero value turns field security on.
        this.applyFieldSecurity = cursor.getInt(cursor.getColumnIndex("applyFieldSecurity")) != 0;
    }

    /**
     * Creates a blank, unsaved record of the given type and status for data entry. Its status
     * flags and description fields are left at their defaults, false and null, unlike the
     * explicit-value constructor, which marks the record open.
     */
    public Opportunity(String ptyType, String pstType) {
        // -1 keeps isSaved false until a real row id is assigned.
        this.rowId = -1;

        // A fresh reference is made here so the record has an identity in toJson before it has a
        // pij_num or a row id.
        this.externalRef = DateUtils2.instance.generateUuid();
        this.ptyType = ptyType;
        this.pstType = pstType;
        this.pijNum = "";
        this.pijName = "";
        startDate = null;
        endDate = null;
        bidDueDate = null;
        nextActionDate = null;
        estimatedCloseDate = null;
        closeDate = null;
        // reset runs after the basic fields are set and clears all client links to their "none"
        // values: -1 ids, 0 links and empty names.
        reset();

        // The text fields are set to "" rather than null, so toJson sends empty strings for them
        // instead of dropping the keys.
        isMy = true;
        pijDispNo = "";
        clientName = "";
        clientLogo = "";
        pijDesc = "";
        pijWinProb = "";
        porType = "";
        pijMarketSector = "";
        mkgCode = "";
        msgCode = "";
        mk2Code = "";
        mk3Code = "";
        leadNo = "";
        tenderNo = "";
        contractNo = "";
        salesRepName = "";
        ppoSeq = "";
    }

    /**
     * Leaves every field at the Java default, so rowId is 0 and isSaved returns true for such an
     * object.
     */
    public Opportunity() {

    }

    /**
     * Clears the company, office and contact links together: each local id goes to -1, each
     * numeric link to 0 and each name to "". clientLogo is not touched. After this, toJson leaves
     * out cim_intref, cio_intref and ppc_seq.
     */
    public void reset() {
        companyId = -1;
        cimIntRef = 0;
        clientName = "";
        officeId = -1;
        cioIntRef = 0;
        clientOfficeName = "";
        contactId = -1;
        ppcSeq = 0;
        clientContactName = "";
    }

    public long getCloseDate() {
        return closeDate;
    }

    /**
     * Each format method returns "" for an unset date and otherwise asks DateUtils2 to format the
     * Long using the context, so the screen can show the result directly.
     */
    public String formatBidDueDate(Context context) {
        if (bidDueDate == null)
            return "";

        return DateUtils2.instance.formatLocalDate(context, bidDueDate);
    }

    public String formatEndDate(Context context) {
        if (endDate == null)
            return "";

        return DateUtils2.instance.formatLocalDate(context, endDate);
    }

    public String formatStartDate(Context context) {
        if (startDate == null)
            return "";

        return DateUtils2.instance.formatLocalDate(context, startDate);
    }

    public String formatEstimatedCloseDate(Context context) {
        if (estimatedCloseDate == null)
            return "";

        return DateUtils2.instance.formatLocalDate(context, estimatedCloseDate);
    }

    public String formatCloseDate(Context context) {
        if (closeDate == null)
            return "";

        return DateUtils2.instance.formatLocalDate(context, closeDate);
    }

    /**
     * Compares every field except applyFieldSecurity. Strings and boxed dates are null-safe: two
     * nulls are equal, and a null never equals a value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is required, so a subclass instance never equals an Opportunity, which
        // keeps the check symmetric.
        if (o == null || Opportunity.class != o.getClass()) return false;

        Opportunity that = (Opportunity) o;

        // Cheap primitive comparisons come first so most unequal pairs return before any string is
        // compared.
        if (rowId != that.rowId) return false;
        if (externalRef != null ? !externalRef.equals(that.externalRef) : that.externalRef != null)
            return false;
        if (companyId != that.companyId) return false;
        if (officeId != that.officeId) return false;
        if (contactId != that.contactId) return false;
        if (cimIntRef != that.cimIntRef) return false;
        if (cioIntRef != that.cioIntRef) return false;
        if (ppcSeq != that.ppcSeq) return false;
        if (Double.compare(that.pijValue, pijValue) != 0) return false;
        if (Double.compare(that.pijTendValue, pijTendValue) != 0) return false;
        if (daysOpen != that.daysOpen) return false;
        if (isMy != that.isMy) return false;
        if (isOpenStatus != that.isOpenStatus) return false;
        if (isClosedStatus != that.isClosedStatus) return false;
        if (pijNum != null ? !pijNum.equals(that.pijNum) : that.pijNum != null) return false;
        if (pijName != null ? !pijName.equals(that.pijName) : that.pijName != null) return false;
        if (pijDispNo != null ? !pijDispNo.equals(that.pijDispNo) : that.pijDispNo != null)
            return false;
        if (clientName != null ? !clientName.equals(that.clientName) : that.clientName != null)
            return false;
        if (clientLogo != null ? !clientLogo.equals(that.clientLogo) : that.clientLogo != null)
            return false;
        if (clientOfficeName != null ? !clientOfficeName.equals(that.clientOfficeName) : that.clientOfficeName != null)
            return false;
        if (clientContactName != null ? !clientContactName.equals(that.clientContactName) : that.clientContactName != null)
            return false;
        if (pijDesc != null ? !pijDesc.equals(that.pijDesc) : that.pijDesc != null) return false;
        if (ptyType != null ? !ptyType.equals(that.ptyType) : that.ptyType != null) return false;
        if (pstType != null ? !pstType.equals(that.pstType) : that.pstType != null) return false;
        if (pijWinProb != null ? !pijWinProb.equals(that.pijWinProb) : that.pijWinProb != null)
            return false;
        if (porType != null ? !porType.equals(that.porType) : that.porType != null) return false;
        if (pijMarketSector != null ? !pijMarketSector.equals(that.pijMarketSector) : that.pijMarketSector != null)
            return false;
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
            return false;
        if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null) return false;
        if (bidDueDate != null ? !bidDueDate.equals(that.bidDueDate) : that.bidDueDate != null)
            return false;
        if (nextActionDate != null ? !nextActionDate.equals(that.nextActionDate) : that.nextActionDate != null)
            return false;
        if (estimatedCloseDate != null ? !estimatedCloseDate.equals(that.estimatedCloseDate) : that.estimatedCloseDate != null)
            return false;
        if (closeDate != null ? !closeDate.equals(that.closeDate) : that.closeDate != null)
            return false;
        if (mkgCode != null ? !mkgCode.equals(that.mkgCode) : that.mkgCode != null) return false;
        if (msgCode != null ? !msgCode.equals(that.msgCode) : that.msgCode != null) return false;
        if (mk2Code != null ? !mk2Code.equals(that.mk2Code) : that.mk2Code != null) return false;
        if (mk3Code != null ? !mk3Code.equals(that.mk3Code) : that.mk3Code != null) return false;
        if (leadNo != null ? !leadNo.equals(that.leadNo) : that.leadNo != null) return false;
        if (tenderNo != null ? !tenderNo.equals(that.tenderNo) : that.tenderNo != null)
            return false;
        if (contractNo != null ? !contractNo.equals(that.contractNo) : that.contractNo != null)
            return false;
        if (salesRepName != null ? !salesRepName.equals(that.salesRepName) : that.salesRepName != null)
            return false;
        if (ppoSeq != null ? !ppoSeq.equals(that.ppoSeq) : that.ppoSeq != null) return false;
        if (mkgDesc != null ? !mkgDesc.equals(that.mkgDesc) : that.mkgDesc != null) return false;
        if (msgDesc != null ? !msgDesc.equals(that.msgDesc) : that.msgDesc != null) return false;
        if (mk2Desc != null ? !mk2Desc.equals(that.mk2Desc) : that.mk2Desc != null) return false;
        if (mk3Desc != null ? !mk3Desc.equals(that.mk3Desc) : that.mk3Desc != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        if (subDesc != null ? !subDesc.equals(that.subDesc) : that.subDesc != null) return false;
        if (winProbDesc != null ? !winProbDesc.equals(that.winProbDesc) : that.winProbDesc != null)
            return false;
        if (projectOriginDesc != null ? !projectOriginDesc.equals(that.projectOriginDesc) : that.projectOriginDesc != null)
            return false;
        // The last field's result is returned directly instead of through another if statement.
        return marketSectorDesc != null ? marketSectorDesc.equals(that.marketSectorDesc) : that.marketSectorDesc == null;

    }

    /**
     * Combines the same fields as equals, again without applyFieldSecurity, with the usual
     * multiply-by-31 chain, so equal objects always give equal hashes. Because the fields are
     * public and mutable, changing one after putting the object in a hash set or map changes its
     * hash.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        // A long is folded into an int by XOR-ing its high and low 32 bits; for example rowId -1
        // gives 0xFFFFFFFF00000000, whose low int is 0, and rowId 5 gives 5.
        result = (int) (rowId ^ (rowId >>> 32));
        result = 31 * result + (externalRef != null ? externalRef.hashCode() : 0);
        result = 31 * result + (int) (companyId ^ (companyId >>> 32));
        result = 31 * result + (int) (officeId ^ (officeId >>> 32));
        result = 31 * result + (int) (contactId ^ (contactId >>> 32));
        result = 31 * result + (pijNum != null ? pijNum.hashCode() : 0);
        result = 31 * result + (pijName != null ? pijName.hashCode() : 0);
        result = 31 * result + (pijDispNo != null ? pijDispNo.hashCode() : 0);
        result = 31 * result + (clientName != null ? clientName.hashCode() : 0);
        result = 31 * result + (clientLogo != null ? clientLogo.hashCode() : 0);
        result = 31 * result + (int) (cimIntRef ^ (cimIntRef >>> 32));
        result = 31 * result + (clientOfficeName != null ? clientOfficeName.hashCode() : 0);
        result = 31 * result + (int) (cioIntRef ^ (cioIntRef >>> 32));
        result = 31 * result + (clientContactName != null ? clientContactName.hashCode() : 0);
        result = 31 * result + (int) (ppcSeq ^ (ppcSeq >>> 32));
        result = 31 * result + (pijDesc != null ? pijDesc.hashCode() : 0);
        result = 31 * result + (ptyType != null ? ptyType.hashCode() : 0);
        result = 31 * result + (pstType != null ? pstType.hashCode() : 0);
        result = 31 * result + (pijWinProb != null ? pijWinProb.hashCode() : 0);
        result = 31 * result + (porType != null ? porType.hashCode() : 0);
        result = 31 * result + (pijMarketSector != null ? pijMarketSector.hashCode() : 0);
        // A double is hashed through its raw bits with the same fold, which matches Double.compare
        // in equals: 0.0 and -0.0 hash differently.
        temp = Double.doubleToLongBits(pijValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(pijTendValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (bidDueDate != null ? bidDueDate.hashCode() : 0);
        result = 31 * result + (nextActionDate != null ? nextActionDate.hashCode() : 0);
        result = 31 * result + (estimatedCloseDate != null ? estimatedCloseDate.hashCode() : 0);
        result = 31 * result + (closeDate != null ? closeDate.hashCode() : 0);
        result = 31 * result + daysOpen;
        result = 31 * result + (mkgCode != null ? mkgCode.hashCode() : 0);
        result = 31 * result + (msgCode != null ? msgCode.hashCode() : 0);
        result = 31 * result + (mk2Code != null ? mk2Code.hashCode() : 0);
        result = 31 * result + (mk3Code != null ? mk3Code.hashCode() : 0);
        result = 31 * result + (leadNo != null ? leadNo.hashCode() : 0);
        result = 31 * result + (tenderNo != null ? tenderNo.hashCode() : 0);
        result = 31 * result + (contractNo != null ? contractNo.hashCode() : 0);
        result = 31 * result + (salesRepName != null ? salesRepName.hashCode() : 0);
        result = 31 * result + (ppoSeq != null ? ppoSeq.hashCode() : 0);
        result = 31 * result + (isMy ? 1 : 0);
        result = 31 * result + (mkgDesc != null ? mkgDesc.hashCode() : 0);
        result = 31 * result + (msgDesc != null ? msgDesc.hashCode() : 0);
        result = 31 * result + (mk2Desc != null ? mk2Desc.hashCode() : 0);
        result = 31 * result + (mk3Desc != null ? mk3Desc.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (subDesc != null ? subDesc.hashCode() : 0);
        result = 31 * result + (winProbDesc != null ? winProbDesc.hashCode() : 0);
        result = 31 * result + (projectOriginDesc != null ? projectOriginDesc.hashCode() : 0);
        result = 31 * result + (marketSectorDesc != null ? marketSectorDesc.hashCode() : 0);
        result = 31 * result + (isOpenStatus ? 1 : 0);
        result = 31 * result + (isClosedStatus ? 1 : 0);
        return result;
    }

    /**
     * Only the -1 marker counts as unsaved; any other id, including 0, counts as saved.
     */
    public boolean isSaved() {
        return rowId != -1;
    }

    /**
     * Requires a non-empty pijNum. In addition, type "L" needs a lead number, "T" a tender number
     * and "C" a contract number; the letters are matched ignoring case. For example, ptyType "t"
     * with tenderNo "" fails, while ptyType "X" needs only pijNum. Because of short-circuiting,
     * ptyType is read only when pijNum is present and the number being checked is empty.
     */
    public boolean isValidForType() {
        return (hasPijNum()
                && (hasLeadNo() || !ptyType.equalsIgnoreCase("L"))
                && (hasTenderNo() || !ptyType.equalsIgnoreCase("T"))
                && (hasContractNo() || !ptyType.equalsIgnoreCase("C")));
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so each has-method is false for both.
     */
    public boolean hasPijNum() {
        return !TextUtils.isEmpty(pijNum);
    }

    public boolean hasContractNo() {
        return !TextUtils.isEmpty(contractNo);
    }

    public boolean hasLeadNo() {
        return !TextUtils.isEmpty(leadNo);
    }

    public boolean hasTenderNo() {
        return !TextUtils.isEmpty(tenderNo);
    }

    /**
     * Builds the upload payload. When pijNum is present the action is "U" and pij_num is sent;
     * otherwise the action is "I". Local ids, isMy, the status flags, applyFieldSecurity and all
     * description fields are not sent.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("rsp_action", hasPijNum() ? "U" : "I");
        if (hasPijNum()) {
            jsonObject.put("pij_num", pijNum);
        }
        // Zero means no link, for example after reset, so that key is left out rather than sent as
        // 0.
        if (ppcSeq != 0) {
            jsonObject.put("ppc_seq", ppcSeq);
        }
        if (cioIntRef != 0) {
            jsonObject.put("cio_intref", cioIntRef);
        }
        if (cimIntRef != 0) {
            jsonObject.put("cim_intref", cimIntRef);
        }
        // With the org.json put, a null value removes the key, so a null text field, such as one
        // read as NULL from the database, is left out of the payload instead of being sent as an
        // empty string.
        jsonObject.put("externalRef", externalRef);
        jsonObject.put("pij_name", pijName);
        jsonObject.put("pij_dispno", pijDispNo);
        jsonObject.put("pij_desc__1", pijDesc);
        jsonObject.put("pty_type", ptyType);
        jsonObject.put("pst_type", pstType);
        jsonObject.put("pij_winprob", pijWinProb);
        jsonObject.put("por_type", porType);
        jsonObject.put("pij_marketSector", pijMarketSector);
        jsonObject.put("pij_value", pijValue);
        jsonObject.put("pij_leadno", leadNo);
        jsonObject.put("pij_tenderno", tenderNo);
        jsonObject.put("pij_contractno", contractNo);
        jsonObject.put("pij_tend_value", pijTendValue);
        // Unset dates are sent as "" and set ones use DateUtils2.formatVisitDate, a different
        // format from the screen format used by the format methods.
        jsonObject.put("pij_sdate", startDate == null ? "" : DateUtils2.instance.formatVisitDate(startDate));
        jsonObject.put("pij_edate", endDate == null ? "" : DateUtils2.instance.formatVisitDate(endDate));
        jsonObject.put("pij_biddue", bidDueDate == null ? "" : DateUtils2.instance.formatVisitDate(bidDueDate));
        jsonObject.put("nextActionDate", nextActionDate == null ? "" : DateUtils2.instance.formatVisitDate(nextActionDate));
        jsonObject.put("estimatedCloseDate", estimatedCloseDate == null ? "" : DateUtils2.instance.formatVisitDate(estimatedCloseDate));
        jsonObject.put("closeDate", closeDate == null ? "" : DateUtils2.instance.formatVisitDate(closeDate));
        jsonObject.put("daysOpen", daysOpen);
        jsonObject.put("mkg_code", mkgCode);
        jsonObject.put("msg_code", msgCode);
        jsonObject.put("mk2_code", mk2Code);
        jsonObject.put("mk3_code", mk3Code);
        jsonObject.put("SalesRepName", salesRepName);
        jsonObject.put("ppo_seq", ppoSeq);

        return jsonObject;
    }

    /**
     * 0 because the parcel holds only plain values and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back in the same
     * order; adding, removing or moving a field here needs the same change there, or every later
     * field is read from the wrong place.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rowId);
        dest.writeString(this.externalRef);
        dest.writeLong(this.companyId);
        dest.writeLong(this.officeId);
        dest.writeLong(this.contactId);
        dest.writeString(this.pijNum);
        dest.writeString(this.pijName);
        dest.writeString(this.pijDispNo);
        dest.writeString(this.clientName);
        dest.writeString(this.clientLogo);
        dest.writeLong(this.cimIntRef);
        dest.writeString(this.clientOfficeName);
        dest.writeLong(this.cioIntRef);
        dest.writeString(this.clientContactName);
        dest.writeLong(this.ppcSeq);
        dest.writeString(this.pijDesc);
        dest.writeString(this.ptyType);
        dest.writeString(this.pstType);
        dest.writeString(this.pijWinProb);
        dest.writeString(this.porType);
        dest.writeString(this.pijMarketSector);
        dest.writeDouble(this.pijValue);
        dest.writeDouble(this.pijTendValue);
        // writeValue is used for the boxed dates because it records null as well as the number, so
        // an unset date comes back as null rather than 0.
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeValue(this.bidDueDate);
        dest.writeValue(this.nextActionDate);
        dest.writeValue(this.estimatedCloseDate);
        dest.writeValue(this.closeDate);
        dest.writeInt(this.daysOpen);
        dest.writeString(this.mkgCode);
        dest.writeString(this.msgCode);
        dest.writeString(this.mk2Code);
        dest.writeString(this.mk3Code);
        dest.writeString(this.leadNo);
        dest.writeString(this.tenderNo);
        dest.writeString(this.contractNo);
        dest.writeString(this.salesRepName);
        dest.writeString(this.ppoSeq);
        // isMy is written as a single byte and read back with readByte.
        dest.writeByte((byte) (this.isMy ? 1 : 0));
        dest.writeString(this.mkgDesc);
        dest.writeString(this.msgDesc);
        dest.writeString(this.mk2Desc);
        dest.writeString(this.mk3Desc);
        dest.writeString(this.desc);
        dest.writeString(this.subDesc);
        dest.writeString(this.winProbDesc);
        dest.writeString(this.projectOriginDesc);
        dest.writeString(this.marketSectorDesc);
        dest.writeInt((byte) (this.isOpenStatus ? 1 : 0));
        dest.writeInt((byte) (this.isClosedStatus ? 1 : 0));
        dest.writeInt((byte) (this.applyFieldSecurity ? 1 : 0));
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; the Parcel has no field
     * names, only position.
     */
    public Opportunity(Parcel in) {
        this.rowId = in.readLong();
        this.externalRef = in.readString();
        this.companyId = in.readLong();
        this.officeId = in.readLong();
        this.contactId = in.readLong();
        this.pijNum = in.readString();
        this.pijName = in.readString();
        this.pijDispNo = in.readString();
        this.clientName = in.readString();
        this.clientLogo = in.readString();
        this.cimIntRef = in.readLong();
        this.clientOfficeName = in.readString();
        this.cioIntRef = in.readLong();
        this.clientContactName = in.readString();
        this.ppcSeq = in.readLong();
        this.pijDesc = in.readString();
        this.ptyType = in.readString();
        this.pstType = in.readString();
        this.pijWinProb = in.readString();
        this.porType = in.readString();
        this.pijMarketSector = in.readString();
        this.pijValue = in.readDouble();
        this.pijTendValue = in.readDouble();
        // readValue returns Object and gives back null for a date written as null; the cast
        // restores the Long.
        this.startDate = (Long) in.readValue(Long.class.getClassLoader());
        this.endDate = (Long) in.readValue(Long.class.getClassLoader());
        this.bidDueDate = (Long) in.readValue(Long.class.getClassLoader());
        this.nextActionDate = (Long) in.readValue(Long.class.getClassLoader());
        this.estimatedCloseDate = (Long) in.readValue(Long.class.getClassLoader());
        this.closeDate = (Long) in.readValue(Long.class.getClassLoader());
        this.daysOpen = in.readInt();
        this.mkgCode = in.readString();
        this.msgCode = in.readString();
        this.mk2Code = in.readString();
        this.mk3Code = in.readString();
        this.leadNo = in.readString();
        this.tenderNo = in.readString();
        this.contractNo = in.readString();
        this.salesRepName = in.readString();
        this.ppoSeq = in.readString();
        // Any nonzero byte means true.
        this.isMy = in.readByte() != 0;
        this.mkgDesc = in.readString();
        this.msgDesc = in.readString();
        this.mk2Desc = in.readString();
        this.mk3Desc = in.readString();
        this.desc = in.readString();
        this.subDesc = in.readString();
        this.winProbDesc = in.readString();
        this.projectOriginDesc = in.readString();
        this.marketSectorDesc = in.readString();
        this.isOpenStatus = in.readByte() != 0;
        this.isClosedStatus = in.readByte() != 0;
        this.applyFieldSecurity = in.readByte() != 0;
    }

    /**
     * Factories
     */

    public static class Factory implements EntityFactory {
        /**
         * Lets generic loading code build an Opportunity from the cursor's current row without
         * knowing this class; it simply delegates to the Cursor constructor.
         */
        @Override
        public Parcelable fromCursor(Cursor cursor) {
            return new Opportunity(cursor);
        }
    }
}
