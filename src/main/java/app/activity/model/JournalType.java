/*
 * Holds one activity journal type: its code, description, task flag, dormant flag and allowed
 * workbenches. Instances are read from cursor columns prefixed JournalTypes_ (the join the
 * activity cursor constructor expects), copied field by field, or passed through a parcel.
 * Equality uses only the type code, ignoring case, and toString returns the description.
 */
package app.activity.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class JournalType
  implements Parcelable {

  public long       rowId;
  public String     actType;
  public String     typeCode;
  public String     typeDescr;
  /**
   * The activity cursor constructor reads this flag to decide whether an activity is a task.
   */
  public boolean    isTask;
  public boolean    dormant;
  public String     allowedWorkbenches;

  public JournalType() {

  }

  public JournalType( JournalType modelInstance ) {
    rowId = modelInstance.rowId;
    actType = modelInstance.actType;
    typeCode = modelInstance.typeCode;
    typeDescr = modelInstance.typeDescr;
    isTask = modelInstance.isTask;
    dormant = modelInstance.dormant;
    allowedWorkbenches = modelInstance.allowedWorkbenches;
  }

  public JournalType( Cursor c ) {
    rowId = c.getLong( c.getColumnIndex( "JournalTypes__id" ) );
    actType = c.getString( c.getColumnIndex( "JournalTypes_actType" ) );
    typeCode = c.getString( c.getColumnIndex( "JournalTypes_typeCode" ) );
    typeDescr = c.getString( c.getColumnIndex( "JournalTypes_typeDescr" ) );
    // Integer columns become booleans: any value above 0 counts as true.
    isTask = c.getInt( c.getColumnIndex( "JournalTypes_isTask" ) ) > 0;
    dormant = c.getInt( c.getColumnIndex( "JournalTypes_dormant" ) ) > 0;
    allowedWorkbenches = c.getString( c.getColumnIndex ( "JournalTypes_allowedWorkbenches" ) );
  }

  public JournalType( Parcel in ) {
    rowId = in.readLong();
    actType = in.readString();
    typeCode = in.readString();
    typeDescr = in.readString();
    isTask = in.readInt() > 0;
    dormant = in.readInt() > 0;
    allowedWorkbenches = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Booleans are written as int 1 or 0 and read back with readInt() > 0; the field order must
   * match the Parcel constructor.
   */
  @Override
  public void writeToParcel( Parcel dest, int flags ) {
    dest.writeLong( rowId );
    dest.writeString( actType );
    dest.writeString( typeCode );
    dest.writeString( typeDescr );
    dest.writeInt( isTask ? 1 : 0 );
    dest.writeInt( dormant ? 1 : 0 );
    dest.writeString( allowedWorkbenches );
  }

  public static final Parcelable.Creator<JournalType> CREATOR = new Parcelable.Creator<JournalType>() {
    @Override
    public JournalType createFromParcel( Parcel in ) {
      return new JournalType(in);
    }

    @Override
    public JournalType[] newArray( int size ) {
      return new JournalType[size];
    }
  };

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( !( o instanceof JournalType ) ) return false;

    JournalType jt = (JournalType)o;

    // Two types whose codes differ only in letter case are equal, whatever their other fields
    // hold.
    return typeCode.equalsIgnoreCase ( jt.typeCode );
  }

  @Override
  public Object clone() { return new JournalType( this ); }

  @Override
  public String toString() {
    return typeDescr;
  }
}
