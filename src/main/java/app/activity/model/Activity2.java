/*
 * Holds one activity, either a task or a scheduled entry, and converts it between a new in-memory
 * record, a database cursor row, server JSON and an Android parcel. writeToParcel and toJson
 * handle the outgoing direction. Local row ids use -1 and server keys use 0 or an empty string to
 * mean "not set", and isPersisted, isSynced, the link methods and toJson all depend on those
 * markers. Dates are held as epoch-day counts and times as minutes since midnight, and the format
 * methods turn them into display text through DateUtils2. Whether the record is a task decides
 * whether dueDate or endDate is filled in and sent.
 */
package app.activity.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.Opportunity;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.crm.mobile.core.screens.EditableDateSupport;
import app.formatting.DateUtils2;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoField;

public class Activity2 implements Parcelable {

  /**
   * Local database row id; -1 marks a record not yet stored, which is what isPersisted tests.
   */
  public long       rowId;
  /**
   * Identifier created on the client and sent as externalRef by toJson; records parsed from JSON
   * read it back from that key.
   */
  public String     uuid;
  /**
   * Server sequence number; 0 means the server has not assigned one, which makes isSynced false
   * and makes toJson send an insert.
   */
  public long       activitySeq;
  public String     userId;
  /**
   * Joined journal type row; only the cursor constructor fills it from data, while the copy and
   * parcel paths carry it over and the JSON constructor sets it to null.
   */
  public JournalType   journalType;
  /**
   * Boxed so it can be null: the cursor constructor takes it from journalType and leaves it null
   * when no journal type is joined, and the JSON constructor always sets it to null.
   */
  public Boolean    isTask;

  /**
   * Local row ids of the linked contact, company and opportunity; -1 means no link, as set by the
   * constructors and by the link methods when given null.
   */
  public long       contactId;
  public long       companyId;
  public long       opportunityId;

  /**
   * Server-side keys of the same links; 0 or an empty string means none, and toJson then leaves
   * the matching key out.
   */
  public long       companyRef;
  public long       contactSeq;
  public String     opportunityNum;

  public String     activityType;
  public String     subject;
  public String     typeCode;

  /**
   * Display names that the link methods copy from the linked records, or that the JSON constructor
   * reads from the RO_ keys.
   */
  public String     contactName;
  public String     companyName;
  public String     opportunityName;

  public String     location;
  public int        startTime, endTime; // minutes since midnight (hour * 60 + minute)

  public String     description;

  public boolean    reminder;
  /**
   * A value below 0 means no reminder time is set, and formatReminderDateTime then returns an
   * empty string.
   */
  public int        reminderTime; // minutes since midnight (hour * 60 + minute)
  public Long reminderDate; // Epoch Days date

  public boolean    recurrence;

  public String     recurrenceType;
  public Long recurrenceEndDate; // Epoch Days date

  public boolean    complete;
  public boolean    isMine;

  /**
   * Epoch-day date of the activity; unlike dueDate and endDate it is primitive and always set, and
   * the JSON constructor rejects input that lacks it.
   */
  public long       activityDate;
  /**
   * A new record has only one of these set: dueDate for a task, endDate otherwise.
   */
  public Long dueDate, endDate; // Epoch Days date

  /**
   * Code read from the activity itself; status is the joined lookup row and stays null unless the
   * cursor join supplied one. priorityCode and priority are paired the same way.
   */
  public String     statusCode;
  public Status     status;

  public String     priorityCode;
  public Priority   priority;

  public double     percentComplete;

  /**
   * Derived from the internal_status column by the cursor constructor; the JSON constructor marks
   * records posted and unlocked.
   */
  public boolean    isPosted, isLocked;

  public Activity2() {
  }

  /**
   * Starts a new unsaved, unsynced record for today: ids are -1, server keys 0 and text fields
   * empty. Start and end time are both the current minute, so 14:35 gives 14 * 60 + 35 = 875.
   * reminderTime is -1, meaning no reminder time.
   */
  public Activity2( String userId, boolean isTask ) {
    activityType = "";
    this.userId = userId;
    activityDate = LocalDate.now().getLong( ChronoField.EPOCH_DAY );
    rowId = -1;
    uuid = DateUtils2.instance.generateUuid();
    activitySeq = 0;
    contactId = -1;
    companyId = -1;
    opportunityId = -1;

    companyRef = 0;
    contactSeq = 0;
    opportunityNum = "";
    isMine = true;

    recurrenceType = "";

    startTime = endTime = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
    reminderTime = -1;
    subject = "";
    typeCode = "";
    contactName = "";
    companyName = "";
    opportunityName = "";
    location = "";
    description = "";
    statusCode = "";
    priorityCode = "";

    this.isTask = isTask;
    // A new task gets today as its due date; any other activity gets today as its end date, which
    // toJson sends in place of a due date.
    if (isTask) {
      dueDate = activityDate;
    } else {
      endDate = activityDate;
    }
  }

  /**
   * Reads fields in the sequence writeToParcel lists them. A change to one method must be mirrored
   * in the other, or every field after the change is read from the wrong position.
   */
  public Activity2( Parcel in ) {
    rowId = in.readLong();
    uuid = in.readString();
    activitySeq = in.readLong();
    userId = in.readString();
    contactId = in.readLong();
    companyId = in.readLong();
    opportunityId = in.readLong();

    opportunityNum = in.readString();

    companyRef = in.readLong();
    contactSeq = in.readLong();

    activityType = in.readString();
    subject = in.readString();
    typeCode = in.readString();
    // readValue is used for the nullable objects (journalType, the Long dates, status, priority
    // and isTask), so a null written by writeValue comes back as null.
    journalType = (JournalType) in.readValue( JournalType.class.getClassLoader() );

    contactName = in.readString();
    companyName = in.readString();
    opportunityName = in.readString();

    location = in.readString();

    startTime = in.readInt();
    endTime = in.readInt();

    description = in.readString();

    reminder = in.readByte() != 0;
    reminderTime = in.readInt();
    reminderDate = (Long) in.readValue( Long.class.getClassLoader() );
    recurrence = in.readByte() != 0;
    recurrenceType = in.readString();
    recurrenceEndDate = (Long) in.readValue( Long.class.getClassLoader() );

    complete = in.readByte() != 0;

    isMine = in.readByte() != 0;

    activityDate = in.readLong();
    dueDate = (Long) in.readValue( Long.class.getClassLoader() );
    endDate = (Long) in.readValue( Long.class.getClassLoader() );
    statusCode = in.readString();
    status = (Status) in.readValue( Status.class.getClassLoader() );
    priorityCode = in.readString();
    priority = (Priority) in.readValue( Priority.class.getClassLoader() );
    percentComplete = in.readDouble();

    isPosted = in.readByte() != 0;
    isLocked = in.readByte() != 0;
    isTask = (Boolean) in.readValue( Boolean.class.getClassLoader() );
  }

  /**
   * Copy constructor used by clone. The journal type, status and priority get new instances from
   * their own copy constructors instead of sharing the original's objects. Every other field is a
   * primitive, a string or a boxed value and is assigned directly.
   */
  public Activity2( Activity2 modelInstance ) {
    rowId = modelInstance.rowId;
    uuid = modelInstance.uuid;
    activitySeq = modelInstance.activitySeq;
    contactId = modelInstance.contactId;
    companyId = modelInstance.companyId;
    opportunityId = modelInstance.opportunityId;
    userId = modelInstance.userId;

    opportunityNum = modelInstance.opportunityNum;

    companyRef = modelInstance.companyRef;
    contactSeq = modelInstance.contactSeq;

    activityType = modelInstance.activityType;
    subject = modelInstance.subject;
    typeCode = modelInstance.typeCode;

    journalType = (modelInstance.journalType == null) ? null : new JournalType( modelInstance.journalType );
    isTask = modelInstance.isTask;

    contactName = modelInstance.contactName;
    companyName = modelInstance.companyName;
    opportunityName = modelInstance.opportunityName;

    location = modelInstance.location;

    startTime = modelInstance.startTime;
    endTime = modelInstance.endTime;

    description = modelInstance.description;

    reminder = modelInstance.reminder;
    reminderTime = modelInstance.reminderTime;
    reminderDate = modelInstance.reminderDate;
    recurrence = modelInstance.recurrence;

    recurrenceType = modelInstance.recurrenceType;
    recurrenceEndDate = modelInstance.recurrenceEndDate;

    complete = modelInstance.complete;

    isMine = modelInstance.isMine;

    activityDate = modelInstance.activityDate;
    dueDate = modelInstance.dueDate;
    endDate = modelInstance.endDate;
    statusCode = modelInstance.statusCode;
    status = (modelInstance.status == null) ? null : new Status( modelInstance.status );
    priorityCode = modelInstance.priorityCode;
    priority = (modelInstance.priority == null) ? null : new Priority( modelInstance.priority );

    percentComplete = modelInstance.percentComplete;

    isPosted = modelInstance.isPosted;
    isLocked = modelInstance.isLocked;
  }

  /**
   * Builds an activity from a query row that includes joined journal type, status and priority
   * columns. Each joined object is created only when its key column (JournalTypes__id,
   * Statuses_code or Priorities_code) is non-null; otherwise it stays null.
   */
  public Activity2( Cursor c ) {

    rowId = c.getLong( c.getColumnIndex( "_id" ) );
    uuid = c.getString( c.getColumnIndex( "uuid" ) );
    activitySeq = c.getLong( c.getColumnIndex( "seq" ) );
    contactId = c.getLong( c.getColumnIndex( "contactId" ) );
    companyId = c.getLong( c.getColumnIndex( "companyId" ) );
    opportunityId = c.getLong( c.getColumnIndex( "opportunityId" ) );
    userId = c.getString( c.getColumnIndex( "userId" ) );

    opportunityNum = c.getString( c.getColumnIndex( "pij_num" ) );

    companyRef = c.getLong( c.getColumnIndex( "cim_intref" ) );
    contactSeq = c.getLong( c.getColumnIndex( "ppcSeq" ) );

    activityType = c.getString( c.getColumnIndex( "actType" ) );
    subject = c.getString( c.getColumnIndex( "subject" ) );
    typeCode = c.getString( c.getColumnIndex( "typeCode" ) );

    journalType = c.isNull( c.getColumnIndex( "JournalTypes__id" ) ) ? null : new JournalType( c );
    // isTask follows the joined journal type, so an activity whose type has no joined row gets
    // isTask null.
    isTask = journalType == null ? null : journalType.isTask;

    contactName = c.getString( c.getColumnIndex( "contactName" ) );
    companyName = c.getString( c.getColumnIndex( "companyName" ) );
    opportunityName = c.getString( c.getColumnIndex( "opportunityName" ) );

    location = c.getString( c.getColumnIndex( "location" ) );

    startTime = c.getInt( c.getColumnIndex( "startTime" ) );
    endTime = c.getInt( c.getColumnIndex( "endTime" ) );

    description = c.getString( c.getColumnIndex( "description" ) );

    reminder = c.getInt( c.getColumnIndex( "reminder" ) ) > 0;
    reminderTime = c.getInt( c.getColumnIndex( "reminderTime" ) );
    // Nullable date columns are checked with isNull first, so a NULL column becomes null rather
    // than whatever getLong yields for it.
    final int reminderDateIndex = c.getColumnIndex("reminderDate");
    reminderDate = c.isNull(reminderDateIndex) ? null : c.getLong( reminderDateIndex );
    recurrence = c.getInt( c.getColumnIndex( "recurrence" ) ) > 0;
    recurrenceType = c.getString( c.getColumnIndex( "recurrenceType" ) );
    final int recurrenceEndDateIndex = c.getColumnIndex("recurrenceEndDate");
    recurrenceEndDate = c.isNull(recurrenceEndDateIndex) ? null : c.getLong( recurrenceEndDateIndex );

    complete = c.getInt( c.getColumnIndex( "complete" ) ) > 0;

    isMine = c.getInt( c.getColumnIndex( "myData" ) ) > 0;

    activityDate = c.getLong( c.getColumnIndex( "activityDate" ) );
    final int dueDateIndex = c.getColumnIndex( "dueDate" );
    dueDate = c.isNull( dueDateIndex ) ? null : c.getLong( dueDateIndex );
    final int endDateIndex = c.getColumnIndex("endDate");
    endDate = c.isNull( endDateIndex ) ? null : c.getLong( endDateIndex );
    statusCode = c.getString( c.getColumnIndex( "status" ) );
    status = c.isNull( c.getColumnIndex( "Statuses_code" ) ) ? null : new Status( c );
    priorityCode = c.getString( c.getColumnIndex( "priority" ) );
    priority = c.isNull( c.getColumnIndex( "Priorities_code" ) ) ? null : new Priority( c );

    percentComplete = c.getDouble( c.getColumnIndex( "pcentComplete" ) );

    // internal_status holds both flags: 1 gives posted only, 2 gives locked only, 3 gives both,
    // and any other value gives neither.
    final int internalStatus = c.getInt( c.getColumnIndex( "internal_status" ) );
    isPosted = internalStatus == 3 || internalStatus == 1;
    isLocked = internalStatus == 3 || internalStatus == 2;
  }

  /**
   * Builds an activity from a server JSON object. Local ids are -1 and the record is marked posted
   * and unlocked. Journal type, status and priority objects stay null because the JSON carries
   * only their codes. Missing keys fall back to 0, false or an empty string.
   */
  public Activity2( String userId, boolean isMine, JSONObject jsonActObj ) throws JSONException {

    this.userId = userId;
    rowId = -1;
    contactId = -1;
    companyId = -1;
    opportunityId = -1;
    this.isMine = isMine;
    recurrence = false;
    recurrenceType = "";
    recurrenceEndDate = null;
    journalType = null;
    isTask = null;
    priority = null;
    status = null;
    isPosted = true;
    isLocked = false;

    uuid = DateUtils2.instance.getStringOrEmpty( jsonActObj, "externalRef" );
    activitySeq = jsonActObj.optLong( "mkj_seq", 0 );
    opportunityNum = DateUtils2.instance.getStringOrEmpty( jsonActObj, "pij_num");
    companyRef = jsonActObj.optLong("cim_intref", 0);
    contactSeq = jsonActObj.optLong("ppc_seq", 0);
    activityType = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_acttype");
    subject = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_subject");
    typeCode = DateUtils2.instance.getStringOrEmpty( jsonActObj, "mjt_code");
    contactName = DateUtils2.instance.getStringOrEmpty( jsonActObj, "RO_ppc_searchname");
    companyName = DateUtils2.instance.getStringOrEmpty( jsonActObj, "RO_cim_name");
    opportunityName = DateUtils2.instance.getStringOrEmpty( jsonActObj, "RO_pij_name");
    location = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_location" );
    String startTimeText = DateUtils2.instance.getStringOrEmpty(jsonActObj, "hsa_acttimeDesc");
    // Times arrive as text and parseTimeToMinutes turns them into minutes since midnight; end and
    // reminder times are handled the same way.
    startTime = DateUtils2.instance.parseTimeToMinutes(startTimeText);
    String endTimeText = DateUtils2.instance.getStringOrEmpty(jsonActObj, "hsa_endtimeDesc");
    endTime = DateUtils2.instance.parseTimeToMinutes(endTimeText);
    description = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_desc");
    reminder = jsonActObj.optBoolean("hsa_reminder", false);
    String reminderTimeText = DateUtils2.instance.getStringOrEmpty(jsonActObj, "hsa_remtime");
    reminderTime = DateUtils2.instance.parseTimeToMinutes(reminderTimeText);
    String reminderDateText = DateUtils2.instance.getStringOrEmpty(jsonActObj, "hsa_remdate");
    reminderDate = DateUtils2.instance.parseIsoDateToEpochDay(reminderDateText);
    complete = jsonActObj.optBoolean("hsa_complete", false);

    String dateText = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_actdate");
    Long date = DateUtils2.instance.parseIsoDateToEpochDay( dateText );
    // activityDate is primitive and required, so a missing or unparseable hsa_actdate stops the
    // whole parse with a JSONException naming the server sequence. The optional dates below may
    // stay null.
    if ( date == null ) {
      throw new JSONException("Activity mkj_seq " + activitySeq + " JSON tag " + "hsa_actdate" + " is not set." );
    }
    activityDate = date;

    String dueDateText = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_duedate");
    dueDate = DateUtils2.instance.parseIsoDateToEpochDay( dueDateText );

    String endDateText = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_enddate");
    endDate = DateUtils2.instance.parseIsoDateToEpochDay( endDateText );

    statusCode = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_status" );
    priorityCode = DateUtils2.instance.getStringOrEmpty( jsonActObj, "hsa_priority" );
    // When the key is absent, optDouble falls back to 0.
    percentComplete = jsonActObj.optDouble( "hsa_pcentcomp", 0 );
  }

  /**
   * True once the record has a database row, using -1 as the unsaved marker set by the
   * constructors above.
   */
  public boolean isPersisted() {
    return rowId != -1;
  }

  /**
   * A record counts as synced once the server has assigned it a sequence number; toJson uses this
   * to choose between an update and an insert.
   */
  public boolean isSynced() {
    return activitySeq != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes fields in the order the Parcel constructor reads them; nullable objects go through
   * writeValue so that null survives the round trip.
   */
  @Override
  public void writeToParcel( Parcel dest, int flags ) {
    dest.writeLong( rowId );
    dest.writeString( uuid );
    dest.writeLong( activitySeq );
    dest.writeString( userId );
    dest.writeLong( contactId );
    dest.writeLong( companyId );
    dest.writeLong( opportunityId );

    dest.writeString( opportunityNum );

    dest.writeLong( companyRef );
    dest.writeLong( contactSeq );

    dest.writeString( activityType );
    dest.writeString( subject );
    dest.writeString( typeCode );
    dest.writeValue( journalType );

    dest.writeString( contactName );
    dest.writeString( companyName );
    dest.writeString( opportunityName );

    dest.writeString( location );

    dest.writeInt( startTime );
    dest.writeInt( endTime );

    dest.writeString( description );

    dest.writeByte( (byte) ( reminder ? 1 : 0 ) );
    dest.writeInt( reminderTime );
    dest.writeValue( reminderDate );
    dest.writeByte( (byte) ( recurrence ? 1 : 0 ) );
    dest.writeString( recurrenceType );
    dest.writeValue( recurrenceEndDate );

    dest.writeByte( (byte) ( complete ? 1 : 0 ) );

    dest.writeByte( (byte) ( isMine ? 1 : 0 ) );

    dest.writeLong( activityDate );
    dest.writeValue( dueDate );
    dest.writeValue( endDate );
    dest.writeString( statusCode );
    dest.writeValue( status );
    dest.writeString( priorityCode );
    dest.writeValue( priority );
    dest.writeDouble( percentComplete );

    dest.writeInt((byte) ( isPosted ? 1 : 0 ) );
    dest.writeInt((byte) ( isLocked ? 1 : 0 ) );
    dest.writeValue( isTask );
  }

  /**
   * Lets Android rebuild instances and arrays from a parcel through the Parcel constructor.
   */
  public static final Creator<Activity2> CREATOR = new Creator<Activity2>() {
    @Override
    public Activity2 createFromParcel( Parcel in ) {
      return new Activity2( in );
    }

    @Override
    public Activity2[] newArray( int size ) {
      return new Activity2[size];
    }
  };

  /**
   * Compares business content only. rowId, uuid, journalType, isTask, status, priority, isPosted
   * and isLocked are ignored, strings match ignoring case, and nullable dates use Objects.equals
   * so two nulls count as equal. The string fields of this instance must be non-null because
   * equalsIgnoreCase is called on them; a null on the other side simply gives false.
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( !( o instanceof Activity2 ) ) return false;

    Activity2 a = (Activity2) o;

    return activitySeq == a.activitySeq
            && userId.equalsIgnoreCase( a.userId )
            && contactId == a.contactId
            && companyId == a.companyId
            && opportunityId == a.opportunityId
            && opportunityNum.equalsIgnoreCase( a.opportunityNum )
            && companyRef == a.companyRef
            && contactSeq == a.contactSeq
            && activityType.equalsIgnoreCase( a.activityType )
            && subject.equalsIgnoreCase( a.subject )
            && typeCode.equalsIgnoreCase( a.typeCode )
            && contactName.equalsIgnoreCase( a.contactName )
            && companyName.equalsIgnoreCase( a.companyName )
            && opportunityName.equalsIgnoreCase( a.opportunityName )
            && location.equalsIgnoreCase( a.location )
            && startTime == a.startTime
            && endTime == a.endTime
            && description.equalsIgnoreCase( a.description )
            && reminder == a.reminder
            && reminderTime == a.reminderTime
            && Objects.equals( reminderDate, a.reminderDate )
            && recurrence == a.recurrence
            && recurrenceType.equalsIgnoreCase( a.recurrenceType )
            && Objects.equals( recurrenceEndDate, a.recurrenceEndDate )
            && complete == a.complete
            && isMine == a.isMine
            && activityDate == a.activityDate
            && Objects.equals( dueDate, a.dueDate )
            && Objects.equals( endDate, a.endDate )
            && statusCode.equalsIgnoreCase( a.statusCode )
            && priorityCode.equalsIgnoreCase( a.priorityCode )
            && percentComplete == a.percentComplete;
  }

  /**
   * Delegates to the copy constructor, so the nested journal type, status and priority are new
   * instances.
   */
  @Override
  public Object clone() {
    return new Activity2( this );
  }

  /**
   * Creates a new record tied to an opportunity by local row id only. opportunityNum and
   * opportunityName stay empty, so toJson sends no pij_num until linkOpportunity fills them in.
   */
  public static Activity2 create( String aUserId, boolean isTask, long opportunityId ) {
    final Activity2 activity = new Activity2( aUserId, isTask );
    activity.opportunityId = opportunityId;
    return activity;
  }

  /**
   * Passing null resets the link to the new-record defaults (-1, 0 and an empty name), which makes
   * toJson leave out ppc_seq. The company and opportunity methods below follow the same pattern.
   */
  public void linkContact( Contact contact ) {
    if ( contact == null ) {
      contactId = -1;
      contactSeq = 0;
      contactName = "";
    } else {
      contactId = contact.id;
      contactSeq = contact.seq;
      contactName = contact.fullContName;
    }
  }

  /**
   * Null clears companyId, companyRef and the name, so toJson leaves out cim_intref.
   */
  public void linkCompany( Company company ) {
    if ( company == null ) {
      companyId = -1;
      companyRef = 0;
      companyName = "";
    } else {
      companyId = company.id;
      companyRef = company.cimIntref;
      companyName = company.name;
    }
  }

  /**
   * Null clears the id, name and number; an empty number keeps pij_num out of toJson.
   */
  public void linkOpportunity( Opportunity opportunity ) {
    if ( opportunity == null ) {
      opportunityId = -1;
      opportunityName = "";
      opportunityNum = "";
    } else {
      opportunityId = opportunity.rowId;
      opportunityName = opportunity.pijName;
      opportunityNum = opportunity.pijNum;
    }
  }

  /**
   * Formats the epoch-day date through DateUtils2 using the context; the due and end variants
   * return an empty string when their date is null.
   */
  public String formatActivityDate( Context context ) {
    return DateUtils2.instance.formatDateWithPattern( context, activityDate );
  }

  public String formatDueDate( Context context ) {
    return dueDate == null ? "" : DateUtils2.instance.formatDateWithPattern( context, dueDate );
  }

  public String formatEndDate( Context context ) {
    return endDate == null ? "" : DateUtils2.instance.formatDateWithPattern( context, endDate );
  }

  /**
   * Returns the start time as display text; a negative time means unset and gives an empty string.
   * Otherwise activityDate and startTime are combined into yyyy-MM-dd'T'HH:mm:ss text, parsed back
   * into a date and formatted as a time. EditableDateSupport.prepare() is called before each of
   * these steps.
   */
  public String formatStartDateTime( Context context ) {
    if ( startTime < 0 ) {
      return "";
    }
    EditableDateSupport.prepare();
    final String dateTimeText = DateUtils2.instance.formatDateTime("yyyy-MM-dd'T'HH:mm:ss",
            activityDate, startTime);
    return DateUtils2.instance.formatTime( context, Preferences.parseDate( dateTimeText ) );
  }

  /**
   * Follows the same steps as formatStartDateTime, but takes the date part from endDate instead of
   * activityDate.
   */
  public String formatEndDateTime( Context context ) {
    if ( endTime < 0 ) {
      return "";
    }
    EditableDateSupport.prepare();
    final String dateTimeText = DateUtils2.instance.formatDateTime("yyyy-MM-dd'T'HH:mm:ss", endDate, endTime);
    return DateUtils2.instance.formatTime( context, Preferences.parseDate( dateTimeText ) );
  }

  public String formatReminderDate( Context context ) {
    return reminderDate == null ? "" : DateUtils2.instance.formatDateWithPattern( context, reminderDate );
  }

  /**
   * Combines reminderDate with reminderTime; a reminderTime below 0, as new records have, gives an
   * empty string.
   */
  public String formatReminderDateTime( Context context ) {
    if ( reminderTime < 0 ) {
      return "";
    }
    EditableDateSupport.prepare();
    final String dateTimeText = DateUtils2.instance.formatDateTime("yyyy-MM-dd'T'HH:mm:ss",
            reminderDate, reminderTime);
    return DateUtils2.instance.formatTime( context, Preferences.parseDate( dateTimeText ) );
  }

  public JSONObject toJson() throws JSONException {
    JSONObject jsonActObj = new JSONObject();

    final boolean isSynced = isSynced();
    jsonActObj.put( "rsp_action", isSynced ? "U" : "I" );
    if ( isSynced ) {
      jsonActObj.put( "mkj_seq", activitySeq );
    }

    jsonActObj.put( "externalRef", uuid );
    jsonActObj.put( "mjt_code", typeCode );
    jsonActObj.put( "hsa_subject", subject );
    if ( contactSeq != 0 ) {
      jsonActObj.put( "ppc_seq", contactSeq );
    }
    if ( companyRef != 0 ) {
      jsonActObj.put( "cim_intref", companyRef );
    }
    if (!TextUtils.isEmpty(opportunityNum)) {
      jsonActObj.put( "pij_num", opportunityNum );
    }
    jsonActObj.put( "hsa_location", location );
    // Minute counts are turned back into time text with formatMinutes; the same is done for the
    // end and reminder times.
    jsonActObj.put( "hsa_acttimeDesc", DateUtils2.instance.formatMinutes( startTime ) );
    jsonActObj.put( "hsa_endtimeDesc", DateUtils2.instance.formatMinutes( endTime ) );
    jsonActObj.put( "hsa_desc", description );
    jsonActObj.put( "hsa_reminder", reminder );
    jsonActObj.put( "hsa_remdate", reminderDate == null ? "" : DateUtils2.instance.formatIsoDate( reminderDate ) );
    jsonActObj.put( "hsa_remtime", DateUtils2.instance.formatMinutes( reminderTime ) );

    // hsa_duedate carries dueDate for tasks and endDate for other activities, so a non-task with
    // endDate set sends the same text in both hsa_duedate and hsa_enddate. When the chosen date is
    // null the value is empty.
    final String dueDateText = isTask && dueDate != null ? DateUtils2.instance.formatIsoDate( dueDate )
            : !isTask && endDate != null ? DateUtils2.instance.formatIsoDate( endDate ) : "";
    jsonActObj.put( "hsa_duedate", dueDateText );
    jsonActObj.put( "hsa_enddate", endDate == null ? "" : DateUtils2.instance.formatIsoDate( endDate ) );

    jsonActObj.put( "hsa_actdate", DateUtils2.instance.formatIsoDate( activityDate ) );
    jsonActObj.put( "hsa_status", statusCode );
    jsonActObj.put( "hsa_priority", priorityCode );
    // percentComplete is sent as text, so 50.0 becomes the string 50.0.
    jsonActObj.put( "hsa_pcentcomp", String.valueOf( percentComplete ) );
    jsonActObj.put( "hsa_complete", complete );
    jsonActObj.put( "recurrence", recurrence );
    jsonActObj.put( "recurrenceType", recurrenceType );
    jsonActObj.put( "recurrenceEndDate", recurrenceEndDate != null ? DateUtils2.instance.formatIsoDate( recurrenceEndDate ) : "" );

    return jsonActObj;
  }
}
