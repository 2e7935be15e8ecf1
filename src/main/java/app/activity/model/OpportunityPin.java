/*
 * Represents a pin linked to an opportunity and converts it between database rows, JSON and
 * parcels. fromCursor reads a row, fromCursorWithImage adds two extra display columns, and
 * fromJson builds an unsaved pin with id -1 for a given opportunity. toContentValues writes back
 * the stored columns and leaves out _id while it is -1. toJson sends only the reference, number,
 * date and notes. pinDate is a nullable Long throughout: it is checked with isNull on reads, sent
 * as an empty string in JSON, and parcelled with writeValue.
 */
package app.activity.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.formatting.DateUtils2;
import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityPin implements Parcelable {

	public long id;
	public String uuid;
	public String pijNum;

	/**
	 * opportunityId and ppoSeq are fixed at construction; the other stored fields can change
	 * afterwards.
	 */
	public final long opportunityId;
	public final String ppoSeq;

	/**
	 * May be null, so callers must check it before unboxing, as getPinDateLabel does by returning
	 * "" for null.
	 */
	public Long pinDate;
	public String pinNotes;
	public String pinSeq;

	//Extra values (not always set)
	public String imageUrl;
	public String ppoSearchName;

	public OpportunityPin(long id, String uuid, String pijNum, long opportunityId, Long pinDate, String ppoSeq,
						  String pinNotes, String pinSeq) {
		this.id = id;
		this.uuid = uuid;
		this.pijNum = pijNum;
		this.opportunityId = opportunityId;
		this.pinDate = pinDate;
		this.ppoSeq = ppoSeq;
		this.pinNotes = pinNotes;
		this.pinSeq = pinSeq;
		//Not used when creating or inserting
		this.imageUrl = null;
		this.ppoSearchName = null;
	}

	public static OpportunityPin fromCursor(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		String pijNum = cursor.getString(cursor.getColumnIndex("pij_num"));
		long opportunityId = cursor.getLong(cursor.getColumnIndex("opportunity_id"));
		// The isNull check keeps a missing date as null rather than taking whatever getLong
		// returns for a null column.
		int pinDateIndex = cursor.getColumnIndex("pin_date");
		Long pinDate = cursor.isNull(pinDateIndex) ? null : cursor.getLong(pinDateIndex);

		String ppoSeq = cursor.getString(cursor.getColumnIndex("ppo_seq"));
		String pinNotes = cursor.getString(cursor.getColumnIndex("pin_notes"));
		String pinSeq = cursor.getString(cursor.getColumnIndex("pin_seq"));
		return new OpportunityPin(id, uuid, pijNum, opportunityId, pinDate, ppoSeq, pinNotes, pinSeq);
	}

	/**
	 * The id -1 marks the pin as not yet stored, so toContentValues leaves _id out for it.
	 */
	public static OpportunityPin fromJson(long opportunityId, JSONObject jsonObject) {
		DateUtils2 dateUtils = DateUtils2.INSTANCE;
		String uuid = dateUtils.getStringOrEmpty2(jsonObject, "externalRef");
		Long pinDate = dateUtils.parseVisitDateToMillis(dateUtils.getStringOrEmpty2(jsonObject, "pin_date"));
		String ppoSeq = dateUtils.getStringOrEmpty2(jsonObject,"ppo_seq");
		String pijNum = dateUtils.getStringOrEmpty2(jsonObject,"pij_num");

		//An empty ppo_seq is kept as null
		if("".equals(ppoSeq)) {
			ppoSeq = null;
		}

		String pinNotes = dateUtils.getStringOrEmpty2(jsonObject,"pin_notes");
		String pinSeq = dateUtils.getStringOrEmpty2(jsonObject,"pin_seq");
		return new OpportunityPin(-1, uuid, pijNum, opportunityId, pinDate, ppoSeq, pinNotes, pinSeq);
	}

	/**
	 * The cursor must also contain imageUrl and ppo_search_name columns besides those fromCursor
	 * reads.
	 */
	public static OpportunityPin fromCursorWithImage(Cursor cursor) {
		OpportunityPin opportunityPin = OpportunityPin.fromCursor(cursor);
		opportunityPin.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
		opportunityPin.ppoSearchName = cursor.getString(cursor.getColumnIndex("ppo_search_name"));
		return opportunityPin;
	}

	public String getPinDateLabel(Context context) {
		if(pinDate == null) {
			return "";
		} else {
			return DateUtils2.INSTANCE.formatLocalDate(context, pinDate);
		}
	}

	public ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		// With id -1 the values carry no _id; any other id, including 0, is written.
		if(id != -1) {
			contentValues.put("_id", id);
		}
		contentValues.put("uuid", uuid);
		contentValues.put("opportunity_id", opportunityId);
		contentValues.put("pij_num",pijNum);
		// A null pinDate is put as a null value for the column.
		contentValues.put("pin_date", pinDate);
		contentValues.put("ppo_seq", ppoSeq);
		contentValues.put("pin_notes", pinNotes);
		contentValues.put("pin_seq", pinSeq);
		return contentValues;
	}

	/**
	 * Only externalRef, pij_num, pin_date and pin_notes are sent; opportunityId, ppo_seq and
	 * pin_seq are left out. A null pinDate goes out as an empty string.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("externalRef", uuid);
		jsonObject.put("pij_num", pijNum);
        jsonObject.put("pin_date", pinDate == null ? "" : DateUtils2.INSTANCE.formatVisitDate(pinDate));
		jsonObject.put("pin_notes", pinNotes);
		return jsonObject;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below. Unlike toContentValues, the parcel
        // also carries imageUrl and ppoSearchName, so these display values survive the round trip.
        dest.writeLong(this.id);
        dest.writeString(this.uuid);
		dest.writeString(this.pijNum);
        dest.writeLong(this.opportunityId);
        // writeValue records a type tag along with the value, so a null date comes back as null
        // through readValue.
        dest.writeValue(this.pinDate);
        dest.writeString(this.ppoSeq);
        dest.writeString(this.pinNotes);
        dest.writeString(this.pinSeq);
        dest.writeString(this.imageUrl);
	    dest.writeString(this.ppoSearchName);
    }

    public OpportunityPin(Parcel in) {
        this.id = in.readLong();
        this.uuid = in.readString();
		this.pijNum = in.readString();
        this.opportunityId = in.readLong();
        this.pinDate = (Long) in.readValue(Long.class.getClassLoader());
        this.ppoSeq = in.readString();
        this.pinNotes = in.readString();
        this.pinSeq = in.readString();
        this.imageUrl = in.readString();
	    this.ppoSearchName = in.readString();
    }

    public static final Parcelable.Creator<OpportunityPin> CREATOR = new Parcelable.Creator<OpportunityPin>() {
        @Override
        public OpportunityPin createFromParcel(Parcel source) {
            return new OpportunityPin(source);
        }

        @Override
        public OpportunityPin[] newArray(int size) {
            return new OpportunityPin[size];
        }
    };
}
