/*
 * Holds one CRM contact and moves its fields between four forms: server JSON (the JSON constructor
 * and toJson), a local database row (the Cursor constructor, reached through the nested Factory),
 * an Android Parcel (writeToParcel, the Parcel constructor and CREATOR), and in-memory copies (the
 * copy constructor and clone). Two sentinel values steer the flow. An id of -1 means the contact
 * has no local row id. A seq of 0 means the server has not given it a sequence, so toJson asks for
 * an insert instead of an update. The uuid is sent as externalRef and read back from the same key.
 * equals and hashCode compare content and ignore the id.
 */
package com.braletix.mobile.crm.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.common.text.StringUtils;
import app.formatting.DateUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mutable record with public fields that callers read and write directly. The Parcel writer and
 * the Parcel constructor must handle the fields in the same order, so a field added here has to go
 * into both, and also into equals and hashCode if it should count toward equality.
 */
public class Contact implements Parcelable {

    /**
     * Local row id. The local and JSON constructors set -1, which hasId() treats as "no id". The
     * Cursor constructor reads it from the _id column.
     */
    public long id;
    /**
     * External key. toJson sends it as externalRef, and the JSON constructor reads it from that
     * key, so it links a local record to its server copy.
     */
    public String uuid;

    public String userId;
    /**
     * Server sequence number. A value of 0 means none has been assigned; hasSeq() and toJson use
     * that to choose between update and insert.
     */
    public long seq;
    public boolean isMyData;

    public String fullContName;
    public String photo;
    public String title;
    public String name;
    public String middleName;
    public String surname;
    public String letters;
    public String nick;
    public String positionTitle;
    public String phone;
    public String extension;
    public String mobile;
    public String fax;
    public String email;
    public boolean isNotMail;
    public String notMailReason;
    public String linkedin;
    public String facebook;
    public String twitter1;
    public String twitter2;
    public String youtube;

    /**
     * Local ids for company and office. The local and JSON constructors set -1 for officeId and
     * the JSON constructor also sets -1 for companyId. cimIntref and cioIntref are the matching
     * server references, where 0 means unset and toJson leaves them out.
     */
    public long companyId;
    public long cimIntref;
    public String companyName;
    public long officeId;
    public long cioIntref;
    public String officeName;

    public String address1;
    public String address2;
    public String address3;
    public String address4;
    public String postCode;
    public String country;

    public String marketeer;
    public String ppoSeq;
    public String workgroup;
    public String subGroup;
    public String subGroup2;
    public String subGroup3;

    /**
     * Description columns that only the Cursor constructor fills, and only when the query returns
     * them. The Parcel round trip carries them. equals and hashCode ignore them.
     */
    public String mkgDesc;
    public String msgDesc;
    public String mk2Desc;
    public String mk3Desc;

    /**
     * Set from the internal_status column when read from a cursor. The JSON constructor fixes it
     * to true and the local constructor leaves it false.
     */
    public boolean isInternalActive;

    public boolean isInternalLinked;
    public String gradeCode;
    /**
     * Only the Cursor constructor reads this, from an optional Grade_desc column. The other
     * constructors set it to "" or leave it null. It is not sent by toJson and not compared by
     * equals.
     */
    public String gradeDesc;

    /**
     * Leaves every field at its Java default: strings null, numbers 0 and flags false. For such an
     * instance hasId() returns true because id is 0 rather than -1, and hasSeq() returns false.
     */
    public Contact() {}

    /**
     * Creates a new local contact without an id or sequence.
     */
    public Contact(String userId, String firstName, String lastName, long companyId, long cimIntref, String companyName) {
        // id and officeId are set to -1 so that hasId() is false. seq is 0 so that a later toJson
        // sends "I". A fresh uuid is generated so the server copy can be matched through
        // externalRef.
        this.userId = userId; this.uuid = DateUtils2.instance.generateUuid(); this.id = -1; this.companyId = companyId; this.officeId = -1;
        this.isMyData = true; this.seq = 0;
        this.fullContName = StringUtils.concat(firstName, " ", lastName);
        // Null first name, last name and company name are replaced with "" so toJson never puts
        // null into name or surname. Every other text field starts as "".
        this.photo = ""; this.title = ""; this.name = firstName == null ? "" : firstName; this.middleName = ""; this.surname = lastName == null ? "" : lastName;
        this.letters = ""; this.nick = ""; this.positionTitle = ""; this.phone = ""; this.extension = ""; this.mobile = ""; this.fax = "";
        this.email = ""; this.isNotMail = false; this.notMailReason = ""; this.linkedin = ""; this.facebook = ""; this.twitter1 = ""; this.twitter2 = "";
        this.youtube = ""; this.cimIntref = cimIntref; this.companyName = companyName == null ? "" : companyName; this.cioIntref = 0;
        this.officeName = ""; this.address1 = ""; this.address2 = ""; this.address3 = ""; this.address4 = ""; this.postCode = ""; this.country = "";
        this.marketeer = ""; this.ppoSeq = ""; this.workgroup = ""; this.subGroup = ""; this.subGroup2 = ""; this.subGroup3 = "";
        this.gradeCode = ""; this.gradeDesc = "";
    }

    /**
     * Builds a contact from a JSON object.
     */
    public Contact(String userId, boolean isForMe, JSONObject jsonObject) {
        // The server response carries no local ids, so id, companyId and officeId start at -1.
        // Server references such as cim_intref and cio_intref are kept separately.
        this.userId = userId; this.id = -1;
        this.uuid = DateUtils2.instance.getStringOrEmpty2(jsonObject, "externalRef");
        this.companyId = -1; this.officeId = -1;
        // optLong returns 0 when ppc_seq is missing, which leaves hasSeq() false for a record the
        // server sent without a sequence.
        this.isMyData = isForMe; this.seq = jsonObject.optLong("ppc_seq");
        this.fullContName = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_FullContName");
        this.photo = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_photo");
        this.title = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_title");
        this.name = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_name");
        this.middleName = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcn_middlename");
        this.surname = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_surname");
        this.letters = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_letters");
        this.nick = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcn_nick");
        this.positionTitle = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcc_title");
        this.phone = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_phone");
        this.extension = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_extn__1");
        this.mobile = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcn_mobile");
        this.fax = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_fax");
        this.email = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_email");
        // Any positive integer counts as true. A missing key gives 0 through optInt, so the flag
        // is false.
        this.isNotMail = jsonObject.optInt("ppc_notmail") > 0;
        this.notMailReason = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_nmailreason");
        this.linkedin = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcn_linkedin");
        this.facebook = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcn_facebook");
        this.twitter1 = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcn_twitter1");
        this.twitter2 = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcn_twitter2");
        this.youtube = DateUtils2.instance.getStringOrEmpty2(jsonObject, "pcn_youtube");
        this.cimIntref = jsonObject.optLong("cim_intref");
        this.companyName = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_cim_name");
        this.cioIntref = jsonObject.optLong("cio_intref");
        this.officeName = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_cio_knownas");
        this.address1 = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_cdd_add__1");
        this.address2 = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_cdd_add__2");
        this.address3 = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_cdd_add__3");
        this.address4 = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_cdd_add__4");
        this.postCode = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_CoPcode");
        this.country = DateUtils2.instance.getStringOrEmpty2(jsonObject, "cio_MainCountry");
        this.marketeer = DateUtils2.instance.getStringOrEmpty2(jsonObject, "RO_ppo_search_name");
        this.ppoSeq = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppo_seq");
        this.workgroup = DateUtils2.instance.getStringOrEmpty2(jsonObject, "mkg_code");
        this.subGroup = DateUtils2.instance.getStringOrEmpty2(jsonObject, "msg_code");
        this.subGroup2 = DateUtils2.instance.getStringOrEmpty2(jsonObject, "mk2_code");
        this.subGroup3 = DateUtils2.instance.getStringOrEmpty2(jsonObject, "mk3_code");
        // These flags and gradeDesc are not read from the JSON; they take fixed values here.
        this.isInternalActive = true;
        this.isInternalLinked = false;
        this.gradeCode = DateUtils2.instance.getStringOrEmpty2(jsonObject, "ppc_grade");
        this.gradeDesc = "";
    }

    /**
     * Copies field references one by one. Sharing them is fine for the String and primitive
     * fields, because Strings cannot change. clone() uses this constructor.
     */
    public Contact(Contact from) {
        this.id = from.id; this.uuid = from.uuid; this.seq = from.seq; this.userId = from.userId;
        this.isMyData = from.isMyData;
        this.fullContName = from.fullContName;
        this.photo = from.photo; this.title = from.title; this.name = from.name; this.middleName = from.middleName; this.surname = from.surname;
        this.letters = from.letters; this.nick = from.nick; this.positionTitle = from.positionTitle; this.phone = from.phone; this.extension = from.extension;
        this.mobile = from.mobile; this.fax = from.fax; this.email = from.email;
        this.isNotMail = from.isNotMail; this.notMailReason = from.notMailReason;
        this.linkedin = from.linkedin; this.facebook = from.facebook; this.twitter1 = from.twitter1; this.twitter2 = from.twitter2; this.youtube = from.youtube;
        this.cimIntref = from.cimIntref; this.companyId = from.companyId; this.companyName = from.companyName;
        this.officeId = from.officeId; this.cioIntref = from.cioIntref; this.officeName = from.officeName;
        this.address1 = from.address1; this.address2 = from.address2; this.address3 = from.address3; this.address4 = from.address4;
        this.postCode = from.postCode; this.country = from.country;
        this.marketeer = from.marketeer; this.ppoSeq = from.ppoSeq; this.workgroup = from.workgroup; this.subGroup = from.subGroup;
        this.subGroup2 = from.subGroup2; this.subGroup3 = from.subGroup3;
        this.isInternalActive = from.isInternalActive; this.isInternalLinked = from.isInternalLinked;
        this.gradeCode = from.gradeCode; this.gradeDesc = from.gradeDesc;
    }

    /**
     * Reads the current row of the cursor by column name, so the query must include every column
     * named here except the optional description columns. The caller positions the cursor and
     * keeps ownership of it. A SQL NULL in a text column becomes a null field.
     */
    public Contact(Cursor rs) {
        this.id = rs.getLong(rs.getColumnIndex("_id")); this.uuid = rs.getString(rs.getColumnIndex("uuid"));
        this.seq = rs.getLong(rs.getColumnIndex("seq")); this.userId = rs.getString(rs.getColumnIndex("userId"));
        // Stored as an integer, and any value above 0 counts as true. notMail on the line further
        // down is decoded the same way.
        this.isMyData = rs.getInt(rs.getColumnIndex("myData")) > 0;
        this.fullContName = rs.getString(rs.getColumnIndex("fullContName"));
        this.photo = rs.getString(rs.getColumnIndex("photo"));
        this.title = rs.getString(rs.getColumnIndex("title")); this.name = rs.getString(rs.getColumnIndex("name"));
        this.middleName = rs.getString(rs.getColumnIndex("middleName")); this.surname = rs.getString(rs.getColumnIndex("surname"));
        this.letters = rs.getString(rs.getColumnIndex("letters")); this.nick = rs.getString(rs.getColumnIndex("nick"));
        this.positionTitle = rs.getString(rs.getColumnIndex("positionTitle"));
        this.phone = rs.getString(rs.getColumnIndex("phone")); this.extension = rs.getString(rs.getColumnIndex("extension"));
        this.mobile = rs.getString(rs.getColumnIndex("mobile")); this.fax = rs.getString(rs.getColumnIndex("fax"));
        this.email = rs.getString(rs.getColumnIndex("email"));
        this.isNotMail = rs.getInt(rs.getColumnIndex("notMail")) > 0; this.notMailReason = rs.getString(rs.getColumnIndex("notMailReason"));
        this.linkedin = rs.getString(rs.getColumnIndex("linkedin")); this.facebook = rs.getString(rs.getColumnIndex("facebook"));
        this.twitter1 = rs.getString(rs.getColumnIndex("twitter1")); this.twitter2 = rs.getString(rs.getColumnIndex("twitter2"));
        this.youtube = rs.getString(rs.getColumnIndex("youtube"));
        this.cimIntref = rs.getLong(rs.getColumnIndex("cim_intref")); this.companyId = rs.getLong(rs.getColumnIndex("company_id"));
        this.companyName = rs.getString(rs.getColumnIndex("companyName"));
        this.officeId = rs.getLong(rs.getColumnIndex("office_id")); this.cioIntref = rs.getLong(rs.getColumnIndex("cio_intref"));
        this.officeName = rs.getString(rs.getColumnIndex("officeName"));
        this.address1 = rs.getString(rs.getColumnIndex("address1")); this.address2 = rs.getString(rs.getColumnIndex("address2"));
        this.address3 = rs.getString(rs.getColumnIndex("address3")); this.address4 = rs.getString(rs.getColumnIndex("address4"));
        this.postCode = rs.getString(rs.getColumnIndex("postCode")); this.country = rs.getString(rs.getColumnIndex("country"));
        this.marketeer = rs.getString(rs.getColumnIndex("marketeer")); this.ppoSeq = rs.getString(rs.getColumnIndex("ppo_seq"));
        this.workgroup = rs.getString(rs.getColumnIndex("workgroup")); this.subGroup = rs.getString(rs.getColumnIndex("subGroup"));
        this.subGroup2 = rs.getString(rs.getColumnIndex("subGroup2")); this.subGroup3 = rs.getString(rs.getColumnIndex("subGroup3"));
        // These four joined columns are optional. When getColumnIndex returns -1 the field stays
        // null instead of being read.
        int mkgDescIndex = rs.getColumnIndex("mkg_desc"); this.mkgDesc = mkgDescIndex > 0 ? rs.getString(mkgDescIndex) : null;
        int msgDescIndex = rs.getColumnIndex("msg_desc"); this.msgDesc = msgDescIndex > 0 ? rs.getString(msgDescIndex) : null;
        int mk2DescIndex = rs.getColumnIndex("mk2_desc"); this.mk2Desc = mk2DescIndex > 0 ? rs.getString(mk2DescIndex) : null;
        int mk3DescIndex = rs.getColumnIndex("mk3_desc"); this.mk3Desc = mk3DescIndex > 0 ? rs.getString(mk3DescIndex) : null;
        // internal_status: 1 = active, 2 = linked, 3 = both
        int internalStatus = rs.getInt(rs.getColumnIndex("internal_status"));
        // For example, status 2 gives active false and linked true, status 3 sets both, and 0 or
        // any other value clears both.
        this.isInternalActive = internalStatus == 3 || internalStatus == 1;
        this.isInternalLinked = internalStatus == 3 || internalStatus == 2;
        this.gradeCode = rs.getString(rs.getColumnIndex("gradeCode"));
        int gradeDescIndex = rs.getColumnIndex("Grade_desc");
        // The column may be missing (index -1) or hold NULL. Both cases give "" rather than null.
        this.gradeDesc = gradeDescIndex != -1 && !rs.isNull(gradeDescIndex) ? rs.getString(gradeDescIndex) : "";
    }

    /**
     * Joins the non-empty address lines and the postcode in order, using the platform line
     * separator. Each flag set to true drops its part. country is never included. For example,
     * address1 "1 High St", an empty address2, address3 "Leeds" and postCode "LS1" with every flag
     * false gives three lines: "1 High St", "Leeds" and "LS1".
     */
    public String buildAddress(boolean noOne, boolean noTwo, boolean noThree, boolean noFour, boolean noPostcode) {
        String LINE_SEPARATOR = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(address1) && !noOne) sb.append(address1);
        if (!TextUtils.isEmpty(address2) && !noTwo) {
            // A separator is added only when something has already been appended. Skipped or empty
            // earlier parts therefore leave no leading or doubled line breaks, and an empty result
            // stays "".
            if (sb.length() > 0) sb.append(LINE_SEPARATOR);
            sb.append(address2);
        }
        if (!TextUtils.isEmpty(address3) && !noThree) {
            if (sb.length() > 0) sb.append(LINE_SEPARATOR);
            sb.append(address3);
        }
        if (!TextUtils.isEmpty(address4) && !noFour) {
            if (sb.length() > 0) sb.append(LINE_SEPARATOR);
            sb.append(address4);
        }
        if (!TextUtils.isEmpty(postCode) && !noPostcode) {
            if (sb.length() > 0) sb.append(LINE_SEPARATOR);
            sb.append(postCode);
        }
        return sb.toString();
    }

    /**
     * Returns the first non-empty value among phone, mobile and extension. When all three are
     * empty it still returns extension, which may be "" or null.
     */
    public String getPreferredPhone() {
        if (!TextUtils.isEmpty(phone)) return phone;
        else if (!TextUtils.isEmpty(mobile)) return mobile;
        else return extension;
    }

    /**
     * -1 is the only "no id" value. An id of 0, as left by the no-argument constructor, counts as
     * present.
     */
    public boolean hasId() {
        return this.id != -1;
    }

    /**
     * Counts how many of phone, mobile and extension are non-empty, and is true only when the
     * count is exactly one. For example, phone "123" with an empty mobile and a null extension
     * gives 1 + 0 + 0 = 1, so it returns true. fax is not counted.
     */
    public boolean hasSinglePhone() {
        return (!TextUtils.isEmpty(phone) ? 1 : 0) + (!TextUtils.isEmpty(mobile) ? 1 : 0) + (!TextUtils.isEmpty(extension) ? 1 : 0) == 1;
    }


    /**
     * Content equality over the fields listed below. id, uuid, the four description fields, the
     * two internal flags and gradeDesc are not compared, so two rows with different ids can be
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses an exact class check instead of instanceof, so an instance of a subclass is never
        // equal to a plain Contact.
        if (obj == null || Contact.class != obj.getClass()) return false;

        Contact that = (Contact) obj;

        if (seq != that.seq) return false;
        if (isMyData != that.isMyData) return false;
        if (isNotMail != that.isNotMail) return false;
        if (cimIntref != that.cimIntref) return false;
        if (companyId != that.companyId) return false;
        if (cioIntref != that.cioIntref) return false;
        if (officeId != that.officeId) return false;
        // Two nulls count as equal, but null and "" do not. A contact from the local constructor,
        // with "" fields, can therefore differ from one read from a cursor whose columns hold
        // NULL.
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (fullContName != null ? !fullContName.equals(that.fullContName) : that.fullContName != null) return false;
        if (photo != null ? !photo.equals(that.photo) : that.photo != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (middleName != null ? !middleName.equals(that.middleName) : that.middleName != null) return false;
        if (surname != null ? !surname.equals(that.surname) : that.surname != null) return false;
        if (letters != null ? !letters.equals(that.letters) : that.letters != null) return false;
        if (nick != null ? !nick.equals(that.nick) : that.nick != null) return false;
        if (positionTitle != null ? !positionTitle.equals(that.positionTitle) : that.positionTitle != null)
            return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        if (extension != null ? !extension.equals(that.extension) : that.extension != null) return false;
        if (mobile != null ? !mobile.equals(that.mobile) : that.mobile != null) return false;
        if (fax != null ? !fax.equals(that.fax) : that.fax != null) return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (notMailReason != null ? !notMailReason.equals(that.notMailReason) : that.notMailReason != null)
            return false;
        if (linkedin != null ? !linkedin.equals(that.linkedin) : that.linkedin != null) return false;
        if (facebook != null ? !facebook.equals(that.facebook) : that.facebook != null) return false;
        if (twitter1 != null ? !twitter1.equals(that.twitter1) : that.twitter1 != null) return false;
        if (twitter2 != null ? !twitter2.equals(that.twitter2) : that.twitter2 != null) return false;
        if (youtube != null ? !youtube.equals(that.youtube) : that.youtube != null) return false;
        if (companyName != null ? !companyName.equals(that.companyName) : that.companyName != null) return false;
        if (officeName != null ? !officeName.equals(that.officeName) : that.officeName != null) return false;
        if (address1 != null ? !address1.equals(that.address1) : that.address1 != null) return false;
        if (address2 != null ? !address2.equals(that.address2) : that.address2 != null) return false;
        if (address3 != null ? !address3.equals(that.address3) : that.address3 != null) return false;
        if (address4 != null ? !address4.equals(that.address4) : that.address4 != null) return false;
        if (postCode != null ? !postCode.equals(that.postCode) : that.postCode != null) return false;
        if (country != null ? !country.equals(that.country) : that.country != null) return false;
        if (marketeer != null ? !marketeer.equals(that.marketeer) : that.marketeer != null) return false;
        if (ppoSeq != null ? !ppoSeq.equals(that.ppoSeq) : that.ppoSeq != null) return false;
        if (workgroup != null ? !workgroup.equals(that.workgroup) : that.workgroup != null) return false;
        if (subGroup != null ? !subGroup.equals(that.subGroup) : that.subGroup != null) return false;
        if (subGroup2 != null ? !subGroup2.equals(that.subGroup2) : that.subGroup2 != null) return false;
        if (subGroup3 != null ? !subGroup3.equals(that.subGroup3) : that.subGroup3 != null) return false;
        // gradeCode is the only field compared without regard to case, so "b1" and "B1" match.
        return !(gradeCode != null ? !gradeCode.equalsIgnoreCase(that.gradeCode) : that.gradeCode != null);

    }

    /**
     * Hashes the same set of fields that equals compares, in the standard 31-multiplier chain, so
     * equal contacts get equal hashes.
     */
    @Override
    public int hashCode() {
        // Each long is folded into an int by xor-ing its high half onto its low half. For example,
        // 1L << 32 gives 0x100000001, which folds to 1. The value -1 folds to 0. The id is not
        // hashed, because equals does not compare it.
        int result = 0;
        result = 31 * result + (int) (seq ^ (seq >>> 32));
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (isMyData ? 1 : 0);
        result = 31 * result + (fullContName != null ? fullContName.hashCode() : 0);
        result = 31 * result + (photo != null ? photo.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (middleName != null ? middleName.hashCode() : 0);
        result = 31 * result + (surname != null ? surname.hashCode() : 0);
        result = 31 * result + (letters != null ? letters.hashCode() : 0);
        result = 31 * result + (nick != null ? nick.hashCode() : 0);
        result = 31 * result + (positionTitle != null ? positionTitle.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (extension != null ? extension.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + (fax != null ? fax.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (isNotMail ? 1 : 0);
        result = 31 * result + (notMailReason != null ? notMailReason.hashCode() : 0);
        result = 31 * result + (linkedin != null ? linkedin.hashCode() : 0);
        result = 31 * result + (facebook != null ? facebook.hashCode() : 0);
        result = 31 * result + (twitter1 != null ? twitter1.hashCode() : 0);
        result = 31 * result + (twitter2 != null ? twitter2.hashCode() : 0);
        result = 31 * result + (youtube != null ? youtube.hashCode() : 0);
        result = 31 * result + (int) (cimIntref ^ (cimIntref >>> 32));
        result = 31 * result + (int) (companyId ^ (companyId >>> 32));
        result = 31 * result + (companyName != null ? companyName.hashCode() : 0);
        result = 31 * result + (int) (cioIntref ^ (cioIntref >>> 32));
        result = 31 * result + (int) (officeId ^ (officeId >>> 32));
        result = 31 * result + (officeName != null ? officeName.hashCode() : 0);
        result = 31 * result + (address1 != null ? address1.hashCode() : 0);
        result = 31 * result + (address2 != null ? address2.hashCode() : 0);
        result = 31 * result + (address3 != null ? address3.hashCode() : 0);
        result = 31 * result + (address4 != null ? address4.hashCode() : 0);
        result = 31 * result + (postCode != null ? postCode.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (marketeer != null ? marketeer.hashCode() : 0);
        result = 31 * result + (ppoSeq != null ? ppoSeq.hashCode() : 0);
        result = 31 * result + (workgroup != null ? workgroup.hashCode() : 0);
        result = 31 * result + (subGroup != null ? subGroup.hashCode() : 0);
        result = 31 * result + (subGroup2 != null ? subGroup2.hashCode() : 0);
        result = 31 * result + (subGroup3 != null ? subGroup3.hashCode() : 0);
        // gradeCode goes through a case-ignoring hash because equals compares it with
        // equalsIgnoreCase. Contacts that are equal with "b1" and "B1" must hash alike.
        result = 31 * result + StringUtils.hashIgnoreCase(gradeCode);
        return result;
    }

    /**
     * True if the contact has a sequence number.
     */
    public boolean hasSeq() {
        // A seq of 0 is the "not yet on the server" value. Both the local constructor and a JSON
        // record without ppc_seq leave it at 0.
        return this.seq != 0;
    }

    /**
     * Generates the JSON object for this contact.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // rsp_action is "U" (update) when a server sequence exists and "I" (insert) otherwise. For
        // example, a contact from the local constructor has seq 0 and is sent as "I".
        jsonObject.put("rsp_action", hasSeq() ? "U" : "I");

        if (hasSeq()) jsonObject.put("ppc_seq", seq);
        // References still at 0 are left out of the payload rather than sent as 0.
        if (cioIntref != 0) jsonObject.put("cio_intref", cioIntref);
        if (cimIntref != 0) jsonObject.put("cim_intref", cimIntref);

        // Only editable contact fields and the external key are sent. fullContName, photo, the
        // company and office names, the address lines, the postcode, country, gradeDesc and the
        // local ids stay out of the payload.
        jsonObject.put("externalRef", uuid);
        jsonObject.put("ppc_title", title);
        jsonObject.put("ppc_name", name);
        jsonObject.put("pcn_middlename", middleName);
        jsonObject.put("ppc_surname", surname);
        jsonObject.put("ppc_letters", letters);
        jsonObject.put("pcn_nick", nick);
        jsonObject.put("pcc_title", positionTitle);
        jsonObject.put("ppc_phone", phone);
        jsonObject.put("ppc_extn__1", extension);
        jsonObject.put("pcn_mobile", mobile);
        jsonObject.put("ppc_fax", fax);
        jsonObject.put("ppc_email", email);
        jsonObject.put("ppc_notmail", isNotMail);
        jsonObject.put("ppc_nmailreason", notMailReason);
        jsonObject.put("pcn_linkedin", linkedin);
        jsonObject.put("pcn_facebook", facebook);
        jsonObject.put("pcn_twitter1", twitter1);
        jsonObject.put("pcn_twitter2", twitter2);
        jsonObject.put("pcn_youtube", youtube);
        jsonObject.put("RO_ppo_search_name", marketeer);
        jsonObject.put("ppo_seq", ppoSeq);
        jsonObject.put("mkg_code", workgroup);
        jsonObject.put("msg_code", subGroup);
        jsonObject.put("mk2_code", subGroup2);
        jsonObject.put("mk3_code", subGroup3);
        jsonObject.put("ppc_grade", gradeCode);

        return jsonObject;
    }

    /**
     * Returns 0 because the parcel holds only primitives and strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format for the Parcel constructor, which must read the same
        // types in the same order. Reordering, adding or removing a field on one side only shifts
        // every later value.
        dest.writeLong(this.id);
        dest.writeString(this.uuid);
        dest.writeLong(this.companyId);
        dest.writeLong(this.officeId);
        dest.writeLong(this.cimIntref);
        dest.writeLong(this.cioIntref);
        dest.writeLong(this.seq);
        dest.writeString(this.userId);
        // Booleans are stored as a single byte, 1 for true and 0 for false, and the reader treats
        // any non-zero byte as true.
        dest.writeByte((byte) (this.isMyData ? 1 : 0));
        dest.writeString(this.fullContName);
        dest.writeString(this.photo);
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.middleName);
        dest.writeString(this.surname);
        dest.writeString(this.letters);
        dest.writeString(this.nick);
        dest.writeString(this.positionTitle);
        dest.writeString(this.phone);
        dest.writeString(this.extension);
        dest.writeString(this.mobile);
        dest.writeString(this.fax);
        dest.writeString(this.email);
        dest.writeByte((byte) (this.isNotMail ? 1 : 0));
        dest.writeString(this.notMailReason);
        dest.writeString(this.linkedin);
        dest.writeString(this.facebook);
        dest.writeString(this.twitter1);
        dest.writeString(this.twitter2);
        dest.writeString(this.youtube);
        dest.writeString(this.companyName);
        dest.writeString(this.officeName);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.address3);
        dest.writeString(this.address4);
        dest.writeString(this.postCode);
        dest.writeString(this.country);
        dest.writeString(this.marketeer);
        dest.writeString(this.ppoSeq);
        dest.writeString(this.workgroup);
        dest.writeString(this.subGroup);
        dest.writeString(this.subGroup2);
        dest.writeString(this.subGroup3);
        dest.writeString(this.mkgDesc);
        dest.writeString(this.msgDesc);
        dest.writeString(this.mk2Desc);
        dest.writeString(this.mk3Desc);
        dest.writeInt((byte) (this.isInternalActive ? 1 : 0));
        dest.writeInt((byte) (this.isInternalLinked ? 1 : 0));
        dest.writeString(this.gradeCode);
        dest.writeString(this.gradeDesc);
    }

    /**
     * Rebuilds a contact by reading values in exactly the order writeToParcel wrote them. CREATOR
     * calls it.
     */
    public Contact(Parcel in) {
        this.id = in.readLong();
        this.uuid = in.readString();
        this.companyId = in.readLong();
        this.officeId = in.readLong();
        this.cimIntref = in.readLong();
        this.cioIntref = in.readLong();
        this.seq = in.readLong();
        this.userId = in.readString();
        this.isMyData = in.readByte() != 0;
        this.fullContName = in.readString();
        this.photo = in.readString();
        this.title = in.readString();
        this.name = in.readString();
        this.middleName = in.readString();
        this.surname = in.readString();
        this.letters = in.readString();
        this.nick = in.readString();
        this.positionTitle = in.readString();
        this.phone = in.readString();
        this.extension = in.readString();
        this.mobile = in.readString();
        this.fax = in.readString();
        this.email = in.readString();
        this.isNotMail = in.readByte() != 0;
        this.notMailReason = in.readString();
        this.linkedin = in.readString();
        this.facebook = in.readString();
        this.twitter1 = in.readString();
        this.twitter2 = in.readString();
        this.youtube = in.readString();
        this.companyName = in.readString();
        this.officeName = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.address4 = in.readString();
        this.postCode = in.readString();
        this.country = in.readString();
        this.marketeer = in.readString();
        this.ppoSeq = in.readString();
        this.workgroup = in.readString();
        this.subGroup = in.readString();
        this.subGroup2 = in.readString();
        this.subGroup3 = in.readString();
        this.mkgDesc = in.readString();
        this.msgDesc = in.readString();
        this.mk2Desc = in.readString();
        this.mk3Desc = in.readString();
        this.isInternalActive = in.readByte() != 0;
        this.isInternalLinked = in.readByte() != 0;
        this.gradeCode = in.readString();
        this.gradeDesc = in.readString();
    }

    /**
     * Does not call super.clone() and Contact does not implement Cloneable. The copy comes from
     * the copy constructor, so it has the same field references.
     */
    @Override
    public Object clone(){
        return new Contact(Contact.this);
    }

    /**
     * The Android framework uses this to rebuild contacts, or arrays of them, from a Parcel, for
     * example when a contact is passed in an Intent or Bundle.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }
        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * Lets generic cursor-reading code build a Contact from the current row without naming the
     * class. It carries the column requirements of the Cursor constructor.
     */
    public static class Factory implements EntityFactory {
        @Override
        public Parcelable fromCursor(Cursor resultSet) {
            return new Contact(resultSet);
        }
    }


}
