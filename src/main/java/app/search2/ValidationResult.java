/*
 * Gathers validation messages for a screen along with error and warning counters. addError appends
 * a non-critical message stamped with this result's source and timestamp and increments
 * errorCount. Equality compares only the set of message resource IDs, because ValidationMessage
 * equality uses messageResId alone, so order, duplicates and counters are ignored. Both classes
 * are Parcelable and write their fields in a fixed order that the matching readers mirror.
 */
package app.search2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArraySet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Data object that represents the result of multiple validations on the screen.
 *
 */
public class ValidationResult implements Parcelable, Iterable<ValidationResult.ValidationMessage> {
    public final ArrayList<ValidationMessage> entries;
    public int errorCount = 0;
    public int warningCount = 0;

    /**
     * The no-argument constructor sets source to null and timestamp to -1, and every message added
     * through addError copies these values.
     */
    public final String source;
    public final long timestamp;

    public ValidationResult() {
        this.entries = new ArrayList<ValidationMessage>();
        this.source = null;
        this.timestamp = -1;
    }

    /**
     * Add a new error message
     *
     * @param messageId    localized validation error text id
     * @param fieldCaption field that has the error
     */
    public void addError(int messageId, String fieldCaption) {
        // The field caption fills the message slot, and the arguments and tag stay null.
        entries.add(new ValidationMessage(messageId, source, timestamp, false, fieldCaption, null, null));
        errorCount++;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ValidationResult)) {
            return false;
        }

        ValidationResult that = (ValidationResult) o;
        // The set comparison drops duplicates and order. Example: messages with IDs [A, A, B]
        // equal [B, A], even if the two errorCount values differ.
        return new ArraySet<ValidationMessage>(entries)
                .equals(new ArraySet<ValidationMessage>(that.entries));
    }

    @Override
    public int hashCode() {
        // Hashes the same set that equals compares, keeping the two methods consistent.
        return new ArraySet<ValidationMessage>(entries).hashCode();
    }

    @Override
    public Iterator<ValidationMessage> iterator() {
        // This is the backing list's iterator, so remove() changes entries without touching
        // errorCount or warningCount.
        return entries.iterator();
    }

    @Override
    public String toString() {
        return "ValidationResult {"
                + errorCount + "E "
                + warningCount + "W"
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in ValidationResult(Parcel).
        dest.writeTypedList(entries);
        dest.writeInt(errorCount);
        dest.writeInt(warningCount);
        dest.writeString(source);
        dest.writeLong(timestamp);
    }

    public ValidationResult(Parcel in) {
        this.entries = in.createTypedArrayList(ValidationMessage.CREATOR);
        this.errorCount = in.readInt();
        this.warningCount = in.readInt();
        this.source = in.readString();
        this.timestamp = in.readLong();
    }

    public static final Creator<ValidationResult> CREATOR = new Creator<ValidationResult>() {
        public ValidationResult createFromParcel(Parcel source) {
            return new ValidationResult(source);
        }

        public ValidationResult[] newArray(int size) {
            return new ValidationResult[size];
        }
    };

    /**
     * A single message: a string resource ID or a literal text, optional format arguments and tag,
     * a critical flag, and its origin and time.
     */
    public static class ValidationMessage implements Parcelable {
        public final int messageResId;
        public final boolean critical;
        public final String message;
        public final String source;
        public final long timestamp;
        public final String[] arguments;
        public final String tag;

        public ValidationMessage(int messageResId, String source, long timestamp, boolean critical, String message,
                                 String[] arguments, String tag) {
            this.messageResId = messageResId;
            this.critical = critical;
            this.message = message;
            this.source = source;
            this.timestamp = timestamp;
            this.arguments = arguments;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ValidationMessage)) {
                return false;
            }

            ValidationMessage that = (ValidationMessage) object;

            // Two messages with the same resource ID are equal even when their text, arguments or
            // flags differ.
            return messageResId == that.messageResId;
        }

        @Override
        public int hashCode() {
            return messageResId;
        }

        public String toString() {
            return "Entry{" +
                    "messageResId=" + Integer.toHexString(messageResId) +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel order differs from the constructor's parameter order. CREATOR reads in
            // this parcel order and then rearranges the values into the constructor call.
            dest.writeString(this.message);
            dest.writeInt(this.messageResId);
            dest.writeStringArray(this.arguments);
            dest.writeString(this.tag);
            dest.writeByte(this.critical ? (byte) 1 : (byte) 0);
            dest.writeString(this.source);
            dest.writeLong(this.timestamp);
        }

        public static final Creator<ValidationMessage> CREATOR = new Creator<ValidationMessage>() {
            public ValidationMessage createFromParcel(Parcel in) {
                String message = in.readString();
                int messageResId = in.readInt();
                String[] arguments = in.createStringArray();
                String tag = in.readString();
                boolean critical = in.readByte() != 0;
                String source = in.readString();
                long timestamp = in.readLong();
                return new ValidationMessage(messageResId, source, timestamp, critical, message, arguments, tag);
            }

            public ValidationMessage[] newArray(int size) {
                return new ValidationMessage[size];
            }
        };
    }
}
