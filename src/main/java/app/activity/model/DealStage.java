/*
 * Holds one deal stage, built from a code and sub-description or from the current row of a
 * database cursor. It is compared by code and displayed by its sub-description.
 */
package app.activity.model;

import android.database.Cursor;

public class DealStage  {

    // region constructors
    public DealStage(){}

    /**
     * Builds a stage that is not yet stored, so the id is -1; the other fields keep Java defaults
     * (null, false and 0).
     */
    public DealStage(String code, String subDesc) {
        this.id = -1;

        this.code = code;
        this.subDesc = subDesc;
    }

    public DealStage(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.code = cursor.getString(cursor.getColumnIndex("code"));
        this.subDesc = cursor.getString(cursor.getColumnIndex("sub_desc"));

        this.defaultWinProbability = cursor.getString(cursor.getColumnIndex("def_win_prob"));
        this.status = cursor.getString(cursor.getColumnIndex("status"));
        // Integer flag columns become booleans by > 0, so 0 reads false and 1 reads true; dormant
        // is read the same way.
        this.defaultCloseDateToToday = cursor.getInt(cursor.getColumnIndex("defaultCloseDateToToday")) > 0;
        this.dormant = cursor.getInt(cursor.getColumnIndex("dormant")) > 0;
        this.stageSequence = cursor.getLong(cursor.getColumnIndex("stageSequence"));
        this.stageQualifier = cursor.getString(cursor.getColumnIndex("stageQualifier"));
    }

// instance variables
    public long id;
    public String code;
    public String subDesc;


    public String defaultWinProbability;
    public String status;
    public boolean defaultCloseDateToToday;
    public boolean dormant;
    public long  stageSequence;
    public String stageQualifier;
//endregion

// region overrides
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof DealStage)) {
            return false;
        }
        // Equality uses the code alone, ignoring case, so stages "won" and "WON" are equal
        // whatever their other fields hold.
        DealStage route = (DealStage) o;
        return this.code.equalsIgnoreCase(route.code);
    }


    @Override
    public String toString() {
        return this.subDesc;
    }
//endregion
}
