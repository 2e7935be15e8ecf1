/*
 * Holds one note attached to a parent record and converts it between a database cursor, an Android
 * parcel and a JSON payload. Rows and parcels store the note type as a code string. initFromCursor
 * and CREATOR match that code against NoteType.values() ignoring case, and throw
 * NoSuchElementException when no type matches. toJson builds the outgoing object, choosing action
 * "U" or "I" through hasPage, and keys the parent reference by the note type. The 16-argument
 * constructor applies a bit mask of defaults and then delegates to the 15-argument one; every
 * constructor sets its fields through initFields.
 */
package app.activity.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.formatting.DateUtils2;
import com.braletix.mobile.crm.model.NoteType;

import java.util.NoSuchElementException;
import java.util.Objects;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoField;

public final class Note implements Parcelable {
    /**
     * The 5-argument constructor sets -1 here for a note that has not been stored yet.
     */
    public long id;
    public String uuid;
    public NoteType noteType;
    public long parentId;
    public int kco;
    public long parentReference;
    public long page;
    public String library;
    public String text;
    public String fullName;
    /**
     * A count of days since the epoch: getDateText reads it with LocalDate.ofEpochDay, and the
     * 5-argument constructor sets it from ChronoField.EPOCH_DAY.
     */
    public long date;
    public boolean isRedFlag;
    /**
     * isInserted and isUpdated come from the row's internalStatus column when the note is loaded
     * from a cursor.
     */
    public boolean isInserted;
    public boolean isUpdated;
    public String photo;

    /**
     * Turns the epoch-day count back into a LocalDate and formats it with the full-year formatter
     * from DateUtils2.
     */
    public final String getDateText() {
        return LocalDate.ofEpochDay(this.date).format(DateUtils2.DATE_FULL_YEAR_OUTPUT_FORMATTER);
    }

    /**
     * Both parts must be present: page 7 with library "" gives false, and so does page 0 with any
     * library.
     */
    public final boolean hasPage() {
        return page != 0 && !TextUtils.isEmpty(library);
    }

    /**
     * With a page, the object gets rsp_action "U" plus col_page and cld_library; without one it
     * gets "I" and neither page key. The parent reference goes under whatever key noteType
     * supplies, so that key name varies with the type.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            boolean hasPage = hasPage();
            json.put("rsp_action", hasPage ? "U" : "I");
            if (hasPage) {
                json.put("col_page", this.page);
                json.put("cld_library", this.library);
            }
            json.put("externalRef", this.uuid);
            json.put(this.noteType.getReferenceKey(), this.parentReference);
            json.put("col_text_extended", this.text);
            json.put("col_red_flag", this.isRedFlag);
            // The stored epoch-day count is passed as is to the DateUtils2 formatter.
            json.put("col_date", DateUtils2.INSTANCE.formatIsoDate(this.date));
            return json;
        } catch (Throwable th) {
            // JSONException is passed on unchecked
            throw rethrow(th);
        }
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Compares every field, including the flags and photo, so two notes with the same id but
     * different text are unequal. noteType is compared by identity, which holds for enum
     * constants.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Note)) {
            return false;
        }
        Note note = (Note) obj;
        return this.id != note.id ? false : !Objects.equals(this.uuid, note.uuid) ? false : this.noteType == note.noteType ? this.parentId != note.parentId ? false : this.kco != note.kco ? false : this.parentReference != note.parentReference ? false : this.page != note.page ? false : !Objects.equals(this.library, note.library) ? false : !Objects.equals(this.text, note.text) ? false : !Objects.equals(this.fullName, note.fullName) ? false : this.date != note.date ? false : this.isRedFlag != note.isRedFlag ? false : this.isInserted != note.isInserted ? false : this.isUpdated != note.isUpdated ? false : Objects.equals(this.photo, note.photo) : false;
    }

    /**
     * Combines the same fields as equals, in the same order, by multiplying by 31 at each step.
     * Null strings count as 0 and booleans as 1 or 0, so equal notes produce equal hashes.
     */
    public final int hashCode() {
        int hashCode = ((((((((((((Long.valueOf(this.id).hashCode() * 31) + (this.uuid == null ? 0 : this.uuid.hashCode())) * 31) + this.noteType.hashCode()) * 31) + Long.valueOf(this.parentId).hashCode()) * 31) + Integer.valueOf(this.kco).hashCode()) * 31) + Long.valueOf(this.parentReference).hashCode()) * 31) + Long.valueOf(this.page).hashCode()) * 31;
        int hashCode2 = this.library == null ? 0 : this.library.hashCode();
        hashCode = (((hashCode + hashCode2) * 31) + (this.text == null ? 0 : this.text.hashCode())) * 31;
        hashCode2 = this.fullName == null ? 0 : this.fullName.hashCode();
        int hashCode3 = (hashCode + hashCode2) * 31;
        hashCode = (hashCode3 + Long.valueOf(this.date).hashCode()) * 31;
        int i = (((hashCode + (this.isRedFlag ? 1 : 0)) * 31) + (this.isInserted ? 1 : 0)) * 31;
        return ((i + (this.isUpdated ? 1 : 0)) * 31) + (this.photo == null ? 0 : this.photo.hashCode());
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Note(id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", uuid=");
        stringBuilder.append(this.uuid);
        stringBuilder.append(", noteType=");
        stringBuilder.append(this.noteType);
        stringBuilder.append(", parentId=");
        stringBuilder.append(this.parentId);
        stringBuilder.append(", kco=");
        stringBuilder.append(this.kco);
        stringBuilder.append(", parentReference=");
        stringBuilder.append(this.parentReference);
        stringBuilder.append(", page=");
        stringBuilder.append(this.page);
        stringBuilder.append(", library=");
        stringBuilder.append(this.library);
        stringBuilder.append(", text=");
        stringBuilder.append(this.text);
        stringBuilder.append(", fullName=");
        stringBuilder.append(this.fullName);
        stringBuilder.append(", date=");
        stringBuilder.append(this.date);
        stringBuilder.append(", isRedFlag=");
        stringBuilder.append(this.isRedFlag);
        stringBuilder.append(", isInserted=");
        stringBuilder.append(this.isInserted);
        stringBuilder.append(", isUpdated=");
        stringBuilder.append(this.isUpdated);
        stringBuilder.append(", photo=");
        stringBuilder.append(this.photo);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    /**
     * The one place that assigns all fields, shared by the cursor path and the 15-argument
     * constructor.
     */
    private final void initFields(long id, String uuid, NoteType noteType, long parentId, int kco, long parentReference, long page, String library, String text, String fullName, long date, boolean isRedFlag, boolean isInserted, boolean isUpdated, String photo) {
        this.id = id;
        this.uuid = uuid;
        this.noteType = noteType;
        this.parentId = parentId;
        this.kco = kco;
        this.parentReference = parentReference;
        this.page = page;
        this.library = library;
        this.text = text;
        this.fullName = fullName;
        this.date = date;
        this.isRedFlag = isRedFlag;
        this.isInserted = isInserted;
        this.isUpdated = isUpdated;
        this.photo = photo;
    }

    /**
     * Creates a note that has not been stored yet: id -1, a fresh uuid from DateUtils2, today's
     * epoch day, page 0, empty library, text and photo, and false flags. Mask 12288 is 4096 +
     * 8192, so only isInserted and isUpdated are replaced by false, which they already are.
     * Because page is 0 and library is empty, toJson sends "I" for such a note.
     */
    public Note(int kco, long parentId, long parentReference, String fullName, NoteType noteType) {
        this(-1L, DateUtils2.INSTANCE.generateUuid(), noteType, parentId, kco, parentReference, 0L, "", "", fullName, LocalDate.now().getLong(ChronoField.EPOCH_DAY), false, false, false, "", 12288);
    }

    private final void initFromCursor(Cursor cursor) {
        // Reads id, uuid and the type code first, then scans the enum in declaration order; the
        // first type whose code matches ignoring case wins, and only then are the remaining
        // columns read.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        String code = cursor.getString(cursor.getColumnIndex("noteType"));
        NoteType[] values = NoteType.values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            NoteType noteType = values[i];
            i++;
            String typeCode = noteType.code;
            // In the call below, internalStatus 1 sets only isInserted, 2 sets only isUpdated, and
            // any value other than 1, 2 or 3 leaves both false. colRedFlag counts as set when it
            // is above zero.
            if (typeCode == null ? false : typeCode.equalsIgnoreCase(code)) {
                // internalStatus 3 marks a note as both inserted and updated
                initFields(id, uuid, noteType, cursor.getLong(cursor.getColumnIndex("parentId")),
                        cursor.getInt(cursor.getColumnIndex("kco")), cursor.getLong(cursor.getColumnIndex("reference")),
                        cursor.getLong(cursor.getColumnIndex("colPage")),
                        cursor.getString(cursor.getColumnIndex("cldLibrary")),
                        cursor.getString(cursor.getColumnIndex("text")),
                        cursor.getString(cursor.getColumnIndex("fullName")),
                        cursor.getLong(cursor.getColumnIndex("date")),
                        cursor.getInt(cursor.getColumnIndex("colRedFlag")) > 0,
                        cursor.getInt(cursor.getColumnIndex("internalStatus")) == 3
                                || cursor.getInt(cursor.getColumnIndex("internalStatus")) == 1,
                        cursor.getInt(cursor.getColumnIndex("internalStatus")) == 3
                                || cursor.getInt(cursor.getColumnIndex("internalStatus")) == 2,
                        cursor.getString(cursor.getColumnIndex("photo")));
                return;
            }
        }
        // Reached when no type code matches, including when the noteType column is null, because
        // equalsIgnoreCase(null) returns false. Types whose code is null never match.
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    public Note(long id, String uuid, NoteType noteType, long parentId, int kco, long parentReference, long page, String library, String text, String fullName, long date, boolean isRedFlag, boolean isInserted, boolean isUpdated, String photo) {
        initFields(id, uuid, noteType, parentId, kco, parentReference, page, library, text, fullName, date, isRedFlag, isInserted, isUpdated, photo);
    }

    public Note(Cursor cursor) {
        initFromCursor(cursor);
    }

    /**
     * Writes fields in exactly the order createFromParcel reads them. The type goes out as its
     * code string and each boolean as one byte, so any change here must be mirrored in CREATOR.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.uuid);
        parcel.writeString(this.noteType.code);
        parcel.writeLong(this.parentId);
        parcel.writeInt(this.kco);
        parcel.writeLong(this.parentReference);
        parcel.writeLong(this.page);
        parcel.writeString(this.library);
        parcel.writeString(this.text);
        parcel.writeString(this.fullName);
        parcel.writeLong(this.date);
        parcel.writeByte(this.isRedFlag ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isInserted ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isUpdated ? (byte) 1 : (byte) 0);
        parcel.writeString(this.photo);
    }

    // Each set bit of defaultsMask replaces the matching parameter with its default value
    public Note(long id, String uuid, NoteType noteType, long parentId, int kco, long parentReference, long page, String library, String text, String fullName, long date, boolean isRedFlag, boolean isInserted, boolean isUpdated, String photo, int defaultsMask) {
        // Bit values: 1 id, 2 uuid, 8 parentId, 16 kco, 32 parentReference, 64 page, 128 library,
        // 256 text, 512 fullName, 1024 date, 2048 isRedFlag, 4096 isInserted, 8192 isUpdated,
        // 16384 photo. noteType is passed through as given. For example, mask 3 turns id into 0
        // and uuid into null.
        this(((defaultsMask & 1) != 0) ? 0L : id,
                ((defaultsMask & 2) != 0) ? null : uuid,
                noteType,
                ((defaultsMask & 8) != 0) ? 0L : parentId,
                ((defaultsMask & 16) != 0) ? 0 : kco,
                ((defaultsMask & 32) != 0) ? 0L : parentReference,
                ((defaultsMask & 64) != 0) ? 0L : page,
                ((defaultsMask & 128) != 0) ? null : library,
                ((defaultsMask & 256) != 0) ? null : text,
                ((defaultsMask & 512) != 0) ? null : fullName,
                ((defaultsMask & 1024) != 0) ? 0L : date,
                ((defaultsMask & 2048) != 0) ? false : isRedFlag,
                ((defaultsMask & 4096) != 0) ? false : isInserted,
                ((defaultsMask & 8192) != 0) ? false : isUpdated,
                ((16384 & defaultsMask) != 0) ? null : photo);
    }

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        public Note createFromParcel(Parcel parcel) {
            long id = parcel.readLong();
            String uuid = parcel.readString();
            // A null type code becomes an empty string before matching, so it still ends in
            // NoSuchElementException unless some type's code is empty.
            String code = parcel.readString();
            if (code == null) {
                code = "";
            }
            NoteType[] values = NoteType.values();
            int length = values.length;
            int i = 0;
            while (i < length) {
                NoteType noteType = values[i];
                i++;
                String typeCode = noteType.code;
                if (typeCode == null ? false : typeCode.equalsIgnoreCase(code)) {
                    // The remaining fields are read only after the type matches, in the order
                    // writeToParcel wrote them; a parcel written in another order would be
                    // misread.
                    long parentId = parcel.readLong();
                    int kco = parcel.readInt();
                    long parentReference = parcel.readLong();
                    long page = parcel.readLong();
                    String library = parcel.readString();
                    String text = parcel.readString();
                    String fullName = parcel.readString();
                    long date = parcel.readLong();
                    boolean isRedFlag = parcel.readByte() != 0;
                    boolean isInserted = parcel.readByte() != 0;
                    boolean isUpdated = parcel.readByte() != 0;
                    String photo = parcel.readString();
                    return new Note(id, uuid, noteType, parentId, kco, parentReference, page, library, text, fullName,
                            date, isRedFlag, isInserted, isUpdated, photo);
                }
            }
            // No NoteType code matched the code read from the parcel.
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }

        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    // Throws the given exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at run time, so the original exception object
        // is thrown unchanged. The RuntimeException return type never yields a value; it lets
        // callers write throw rethrow(th).
        throw (T) thrown;
    }
}
