/*
 * Pairs a country code with its description, read from a joined cursor row, parsed from JSON or
 * passed through a parcel. Equality and hashing use only the code, ignoring case, and toString
 * returns the description for display.
 */
package app.activity.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.formatting.DateUtils2;
import app.util.common.text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Country
  implements Parcelable {

  public String       code;
  public String       description;

  /**
   * Starts with empty strings instead of nulls, so equals can be called on a blank instance.
   */
  public Country() { code = ""; description = ""; }

  public Country( Cursor c ) {
    code = c.getString( c.getColumnIndex( "Country_code" ) );
    description = c.getString( c.getColumnIndex( "Country_description" ) );
  }

  public Country( Parcel in ) {
    code = in.readString();
    description = in.readString();
  }

  /**
   * The code is required, so getString throws JSONException when it is absent; a missing
   * description becomes an empty string.
   */
  public Country( JSONObject obj ) throws JSONException {
    code = obj.getString( "code" );
    description = DateUtils2.instance.getStringOrEmpty( obj, "description" );
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the code and then the description, the order the Parcel constructor reads them.
   */
  @Override
  public void writeToParcel( Parcel dest, int flags ) {
    dest.writeString( code );
    dest.writeString( description );
  }

  public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
    @Override
    public Country createFromParcel( Parcel in ) {
      return new Country(in);
    }

    @Override
    public Country[] newArray( int size ) {
      return new Country[size];
    }
  };

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( !( o instanceof Country ) ) return false;

    Country c = (Country)o;

    return code.equalsIgnoreCase( c.code );
  }

  @Override
  public int hashCode() {
    return StringUtils.hashIgnoreCase( code );
  }

  @Override
  public String toString() {
    return description;
  }
}
