/*
 * Pairs a code with its description and a dormant flag, built directly or read from a lookup row.
 * Equality uses only the code, ignoring case, and toString shows the description.
 */
package app.activity.model;

import android.database.Cursor;

import app.util.common.text.StringUtils;

public class CodeDescription {

  public String       code;
  public String       description;

  public boolean      dormant;

  public CodeDescription() {

  }

  public CodeDescription( String code, String description ) {
    this.code = code;
    this.description = description;
  }

  public CodeDescription( Cursor c ) {
    c.getLong( c.getColumnIndex( "_id" ) );
    code = c.getString( c.getColumnIndex( "code" ) );
    description = c.getString( c.getColumnIndex( "desc" ) );
    dormant = c.getInt( c.getColumnIndex( "dormant" ) ) > 0;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( !( o instanceof CodeDescription ) ) return false;

    CodeDescription jt = (CodeDescription)o;

    // Codes that differ only in letter case are equal; hashCode applies StringUtils.hashIgnoreCase
    // to the same code field.
    return code.equalsIgnoreCase ( jt.code );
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
